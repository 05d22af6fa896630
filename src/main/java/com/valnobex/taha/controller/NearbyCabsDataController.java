/*
 * Parses a nearby-cabs reply with Jackson into a NearByCabsData object and exposes its status
 * fields and the list of nearby cabs. The constructor creates the mapper and factory once. init
 * must parse successfully before any find method is called, because each dereferences the stored
 * object.
 */
package com.valnobex.taha.controller;

import com.valnobex.taha.model.NearByCabsData;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class NearbyCabsDataController {
	
	//JSON Data
	private String json ="";
	
	private ObjectMapper objectMapper = null;
	private JsonFactory jsonFactory = null;
	private JsonParser jp = null;
	
	private ArrayList<NearByCabsData> _Tests = null;
	/**
	 * Replaced on each successful init; null until the first one.
	 */
	private NearByCabsData	_mData = null;
	
	public NearbyCabsDataController()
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
			 
			 // Parse and I/O errors are caught and printed, so a bad reply leaves the previous
			 // object in place.
			 _mData =objectMapper.readValue(jp, NearByCabsData.class);
			 
					 
			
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
	
	public ArrayList<NearByCabsData.NearbyCabs> findNearByCabs()
	{
		// Depends on init having filled _mData, as every getter here does.
		return _mData.getNearbyCabs_list();
	}

}
