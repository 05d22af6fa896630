/*
 * Parses a JSON reply into one ApproachingCabData object with Jackson and hands its fields back
 * through getters. The constructor builds the mapper and parser factory. init must run before any
 * find method, because each of them reads the object that init stores.
 */
package com.valnobex.taha.controller;

import com.valnobex.taha.model.ApproachingCabData;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class ApproachingCabDataController {
	//JSON Data
	private String json ="";
	
	private ObjectMapper objectMapper = null;
	private JsonFactory jsonFactory = null;
	private JsonParser jp = null;
	
	private ArrayList<ApproachingCabData> _Tests = null;
	private ApproachingCabData	_mData = null;
	
	public ApproachingCabDataController()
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
			 
			 // If parsing throws, the catch blocks only print the trace, so _mData keeps its
			 // earlier value, which is null before the first successful init.
			 _mData =objectMapper.readValue(jp, ApproachingCabData.class);
			 
					 
			
		} catch (JsonParseException e) {
			
			e.printStackTrace();
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}
	public String findResponse()
	{
		// Needs a prior successful init; while _mData is null this throws NullPointerException.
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
	public ApproachingCabData FindApproachingCabDataObject()
	{
		return _mData;
	}
	

}
