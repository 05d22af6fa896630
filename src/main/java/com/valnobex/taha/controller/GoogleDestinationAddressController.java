/*
 * Parses an address lookup reply into a GoogleDestinationAddress object with Jackson. findStatus
 * and findAddress then read the status string and the result list. The constructor builds the
 * mapper and factory once, and init must run and succeed before either of those getters is used.
 */
package com.valnobex.taha.controller;

import com.valnobex.taha.model.GoogleDestinationAddress;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class GoogleDestinationAddressController {

	//JSON Data
		private String json ="";
		
		private ObjectMapper objectMapper = null;
		private JsonFactory jsonFactory = null;
		private JsonParser jp = null;
		
		private ArrayList<GoogleDestinationAddress> _Tests = null;
		private GoogleDestinationAddress	_mDriver = null;
		
		public GoogleDestinationAddressController()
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
				 
				 // The whole reply is bound in one readValue call; if it throws, _mDriver is not
				 // reassigned.
				 _mDriver =objectMapper.readValue(jp, GoogleDestinationAddress.class);
				 
						 
				
			} catch (JsonParseException e) {
				
				e.printStackTrace();
				
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
		public ArrayList<GoogleDestinationAddress> findAll()
		{
			return _Tests;
		}
		
		public String findStatus()
		{
			// Throws NullPointerException if no init has parsed successfully yet.
			return _mDriver.getstatus();
		}
		
		
		public ArrayList<GoogleDestinationAddress.result> findAddress()
		{
			return _mDriver.getresult();
		}
		
}
