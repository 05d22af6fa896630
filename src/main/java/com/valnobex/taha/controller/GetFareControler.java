/*
 * Parses a fare reply into a GetFareData object with Jackson and exposes its message, user status
 * and nested Result. init must succeed before findMessage, findUserStatus or findResult is called,
 * because each reads the stored object directly.
 */
package com.valnobex.taha.controller;

import com.valnobex.taha.model.GetFareData;

import java.io.IOException;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class GetFareControler {

	//JSON Data
		private String json ="";
		
		private ObjectMapper objectMapper = null;
		private JsonFactory jsonFactory = null;
		private JsonParser jp = null;
		
		private GetFareData	_mData = null;
		
		public GetFareControler()
		{
			//instanciate jackson objects
			objectMapper = new ObjectMapper();
			jsonFactory  = new JsonFactory();
			
		}
		
		public void init(String jsonstr)
		{
			json = jsonstr;
			//create parser
			try {
				 jp = jsonFactory.createJsonParser(json);
				 
				 // On a JsonParseException or IOException the catch blocks print the trace, and
				 // _mData stays null or keeps the last good result.
				 _mData = objectMapper.readValue(jp, GetFareData.class);
				 
			} catch (JsonParseException e) {
				
				e.printStackTrace();
				
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
		
		public String findMessage()
		{
			return _mData.getMessage();
		}
		
		public String findUserStatus()
		{
			return _mData.getUser_status();
		}
		
		public GetFareData.Result findResult()
		{
			return _mData.getResult();
		}
}
