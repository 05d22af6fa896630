/*
 * Parses a distance and duration reply with Jackson into a GoogleGetDirationDistanceMatrix object.
 * The getters then read its status and the distance and duration text of the first element of the
 * first row. init must succeed first, because every getter reads the stored object.
 */
package com.valnobex.taha.controller;

import com.valnobex.taha.model.GoogleGetDirationDistanceMatrix;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class GoogleDurationController {
	//JSON Data
			private String json ="";
			
			private ObjectMapper objectMapper = null;
			private JsonFactory jsonFactory = null;
			private JsonParser jp = null;
			
			private ArrayList<GoogleGetDirationDistanceMatrix> _Tests = null;
			private GoogleGetDirationDistanceMatrix	_mDriver = null;
			
			public GoogleDurationController()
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
					 
					 // On failure only the stack trace is printed, and _mDriver keeps its earlier
					 // value.
					 _mDriver =objectMapper.readValue(jp, GoogleGetDirationDistanceMatrix.class);
					 
							 
					
				} catch (JsonParseException e) {
					
					e.printStackTrace();
					
				} catch (IOException e) {
					
					e.printStackTrace();
				}
			}
			public ArrayList<GoogleGetDirationDistanceMatrix> findAll()
			{
				return _Tests;
			}
			
			public String findStatus()
			{
				return _mDriver.getstatus();
			}
			
			public String findDistance()
			{
				// Reads rows[0].elements[0].distance.text, so the reply needs at least one row
				// holding at least one element, or get(0) throws IndexOutOfBoundsException.
				return _mDriver.getrows().get(0).getelements().get(0).getdistance().gettext();
			}
			public String findDuration()
			{
				// Same path as findDistance, but it takes the duration text instead.
				return _mDriver.getrows().get(0).getelements().get(0).getduration().gettext();
			}
}
