/*
 * Jackson binding for a Google geocoding-style reply. It holds a status string and a list of
 * results, each with a formatted address, address components, and a geometry that wraps a
 * location. Latitude and longitude are bound as strings, so callers must parse them before doing
 * arithmetic. The results list and each components list start empty, so a reply missing those keys
 * gives empty lists rather than null. A missing geometry, however, leaves null.
 */
package com.valnobex.taha.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GoogleDestinationAddress
{
	/**
	 * Starts as an empty list, so getresult returns null only if setresult was given null.
	 */
	@JsonProperty("results")
	private ArrayList<result> _results = new ArrayList<GoogleDestinationAddress.result>();
	@JsonProperty("status")
	private String _status;
	public GoogleDestinationAddress()
	{
		
	}
	public ArrayList<result> getresult()
	{
		return _results;
	}
	public void setresult(ArrayList<result> resultIs)
	{
		_results =resultIs;
	}
	public String getstatus()
	{
		return _status;
	}
	public void setstatus(String statusIs)
	{
		_status = statusIs;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class result
	{
		
		@JsonProperty("address_components")
		private ArrayList<AddressComponents> _addresscomponents = new ArrayList<>();


		@JsonProperty("formatted_address")
		private String _formattedaddress;
		
		/**
		 * Stays null when a result has no geometry key. Reaching the coordinates goes through
		 * getgeometry().getlocation().getlat(), so each step needs a null check.
		 */
		@JsonProperty("geometry")
		private geometry _geometry;

		public String getformattedaddress()
		{
			return _formattedaddress;
		}
		public geometry getgeometry()
		{
			return _geometry;
		}
		public void setformattedaddress(String formattedaddress)
		{
			 _formattedaddress=formattedaddress;
		}
		public void setgeometry(geometry geometry)
		{
			_geometry=geometry;
		}

		public ArrayList<AddressComponents> get_addresscomponents() {
			return _addresscomponents;
		}

		public void set_addresscomponents(ArrayList<AddressComponents> _addresscomponents) {
			this._addresscomponents = _addresscomponents;
		}

		/**
		 * One part of an address: a long name, a short name, and the list of type tags that
		 * classify that part.
		 */
		public static class AddressComponents{
			@JsonProperty("long_name")
			private String longname;

			@JsonProperty("short_name")
			private String shortname;

			/**
			 * Starts empty, so a component with no types key still returns a usable list.
			 */
			@JsonProperty("types")
			private ArrayList<String> types = new ArrayList<>();

			public String getLongname() {
				return longname;
			}

			public void setLongname(String longname) {
				this.longname = longname;
			}

			public String getShortname() {
				return shortname;
			}

			public void setShortname(String shortname) {
				this.shortname = shortname;
			}

			public ArrayList<String> getTypes() {
				return types;
			}

			public void setTypes(ArrayList<String> types) {
				this.types = types;
			}
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public class geometry
		{
			@JsonProperty("location")
			private location _location;
			
			public location getlocation()
			{
				return _location;
			}
			public void setlocation(location locationIs)
			{
				_location =locationIs;
			}
			/**
			 * Holds the coordinates as the strings given in the JSON. Jackson reads a numeric JSON
			 * value into these String fields as its text.
			 */
			public class location
			{
				@JsonProperty("lat")
				private String _lat;
				@JsonProperty("lng")
				private String _lng;
				//Constructor location
				public location()
				{
					
				}
				public String getlat()
				{
					return _lat;
				}
				public String getlng()
				{
					return _lng;
				}
				/**
				 * Despite the parameter name longIs, this sets the latitude, not the longitude.
				 */
				public void setlat(String longIs)
				{
					_lat=longIs;
				}
				public void setlng(String lngIs)
				{
					_lng = lngIs;
				}
				
			}
		}
	}

}
