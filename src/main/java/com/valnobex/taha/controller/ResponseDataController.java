/*
 * Parses a general JSON reply into a ResponseDataModel with Jackson. It exposes the reply's
 * status, ids, token fields and credentials as strings, plus two feature flags turned into
 * booleans. The constructor builds the mapper and factory. init must succeed before any getter is
 * called, because all of them dereference the object it stores.
 */
package com.valnobex.taha.controller;

import com.valnobex.taha.model.ResponseDataModel;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class ResponseDataController {


	//JSON Data
		private String json ="";
		
		private ObjectMapper objectMapper = null;
		private JsonFactory jsonFactory = null;
		private JsonParser jp = null;
		
		private ArrayList<ResponseDataModel> _Tests = null;
		private ResponseDataModel	_mData = null;
		
		public ResponseDataController()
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
				 
				 // If readValue throws, the catch blocks print the trace and _mData is not
				 // reassigned, so it stays null or keeps the previous reply.
				 _mData =objectMapper.readValue(jp, ResponseDataModel.class);
				 
						 
				
			} catch (JsonParseException e) {
				
				e.printStackTrace();
				
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
		
		public String findStatus()
		{
			return _mData.getStatus();
		}
		public String findResponse()
		{
			return _mData.getResponse();
		}
		
		public String findTokenSaleResponse()
		{
			// Returns the model's response code field, not the plain response read by
			// findResponse.
			return _mData.getResponseCode();
		}
		public String findTokenString()
		{
			return _mData.getUser_cc_token();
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
		public String findFleetId()
		{
			return _mData.getFleet_id();
		}
		public String findTripId()
		{
			return _mData.getTrip_id();
		}
		
		public String findRoamPayUsername()
		{
			return _mData.getUsername();
		}
		public String findRoamPaypassword()
		{
			return _mData.getPassword();
		}
		public boolean isPayByDriverOptionEnabled()
		{
			boolean isEnabled = false;
			
			// Only the exact string "1" enables the option: "1" gives true, while null, "0",
			// "true" or " 1" give false. The null check comes first, so equals is never called on
			// null.
			if((_mData.getPay_with_driver_enabled() != null) && _mData.getPay_with_driver_enabled().equals("1"))
			{
				isEnabled=true;
			}
			return isEnabled;
		}
		
		public boolean isFutureOrdersOptionEnabled()
		{
			boolean isEnabled = false;
			
			// Same rule as the pay-by-driver check, applied to the future-orders flag: true only
			// for "1".
			if(_mData.getFuture_orders_enabled() != null && _mData.getFuture_orders_enabled().equals("1"))
			{
				isEnabled=true;
			}
			return isEnabled;
		}
}
