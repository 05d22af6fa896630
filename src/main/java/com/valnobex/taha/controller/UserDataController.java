/*
 * Parses a user reply with Jackson into a UserData object and exposes its response, message, user
 * status and nested Info. init must succeed before any find method runs, because all of them
 * dereference the stored object.
 */
package com.valnobex.taha.controller;

import com.valnobex.taha.model.UserData;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class UserDataController {


	//JSON Data
		private String json ="";
		
		private ObjectMapper objectMapper = null;
		private JsonFactory jsonFactory = null;
		private JsonParser jp = null;
		
		private ArrayList<UserData> _Tests = null;
		private UserData	_mData = null;
		
		public UserDataController()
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
				 
				 // If parsing throws, the error is only printed and _mData keeps its previous
				 // value.
				 _mData =objectMapper.readValue(jp, UserData.class);
			} catch (JsonParseException e) {
				
				e.printStackTrace();
				
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
		
		public String findResponse()
		{
			return _mData.getResponse();
		}
		public String findMessage()
		{
			return _mData.getMessage();
		}
		public String findUserStatus()
		{
			return _mData.getUser_status();
		}
		public UserData.Info findUserInfo()
		{
			// Returns the nested Info part of the reply and, like the other getters, throws
			// NullPointerException while _mData is null.
			return _mData.getInfo();
		}
		
		
		
}
