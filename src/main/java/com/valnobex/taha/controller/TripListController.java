/*
 * Parses a trip history reply with Jackson into a TripList object and exposes its status fields
 * and its list of TripData. The constructor sets up the mapper and factory. init must parse
 * successfully before any find method runs, because each one reads the stored object.
 */
package com.valnobex.taha.controller;

import com.valnobex.taha.model.TripData;
import com.valnobex.taha.model.TripList;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class TripListController {
	
	//JSON Data
			private String json ="";
			
			private ObjectMapper objectMapper = null;
			private JsonFactory jsonFactory = null;
			private JsonParser jp = null;
			
			private ArrayList<TripList> _Tests = null;
			/**
			 * Written only by init; stays null until the first parse succeeds.
			 */
			private TripList	_mData = null;
			
			public TripListController()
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
					 
					 // A failed parse is printed and swallowed, so this assignment is skipped and
					 // the old value stays.
					 _mData =objectMapper.readValue(jp, TripList.class);
					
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
			
			public ArrayList<TripData> findTrips()
			{
				// Hands back the trip list held by the parsed TripList.
				return _mData.getTrip_list();
			}
}
