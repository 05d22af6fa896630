/*
 * Parses a JSON reply into a FleetData object with Jackson and exposes its status fields and fleet
 * list. The mapper and factory are built once in the constructor. Each init call replaces the
 * stored object, and the find methods read whichever object the last successful init left.
 */
package com.valnobex.taha.controller;

import com.valnobex.taha.model.FleetData;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class FleetDataController {
	
	//JSON Data
	private String json ="";
	
	private ObjectMapper objectMapper = null;
	private JsonFactory jsonFactory = null;
	private JsonParser jp = null;
	
	private ArrayList<FleetData> _Tests = null;
	/**
	 * Filled by init; every find method below dereferences it, so it must be set first.
	 */
	private FleetData	_mData = null;
	
	public FleetDataController()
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
			 
			 // A failed parse only prints the trace and leaves this field unchanged.
			 _mData =objectMapper.readValue(jp, FleetData.class);
			 
					 
			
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
	
	public ArrayList<FleetData.Fleet> findFleets()
	{
		return _mData.getFleets_list();
	}
}
