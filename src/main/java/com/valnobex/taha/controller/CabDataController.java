/*
 * Turns a JSON reply into a CabData object through Jackson and reads its status fields and cab
 * type list back out. The constructor prepares the mapper and factory. init must then be called
 * before any find method, since all of them dereference the object it stores.
 */
package com.valnobex.taha.controller;

import com.valnobex.taha.model.CabData;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class CabDataController {

	//JSON Data
		private String json ="";
		
		private ObjectMapper objectMapper = null;
		private JsonFactory jsonFactory = null;
		private JsonParser jp = null;
		
		private ArrayList<CabData> _Tests = null;
		/**
		 * Set only by init; null until the first parse succeeds.
		 */
		private CabData	_mData = null;
		
		public CabDataController()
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
				 
				 // readValue binds the whole document from the parser in one call. On a parse or
				 // I/O error the assignment is skipped, so _mData keeps its previous value.
				 _mData =objectMapper.readValue(jp, CabData.class);
				 
						 
				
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
		public String findUserId()
		{
			return _mData.getUser_id();
		}
		
		public ArrayList<CabData.Cab> findCabTypes()
		{
			return _mData.getcab_types_list();
		}
	
}
