/*
 * Geocodes a search string with the Google Geocoding web service and hands the parsed candidate
 * places to an OnPlaceResult callback. doInBackground biases the query with a bounds parameter
 * built from the saved pickup coordinates, or a fixed pair when none are saved, then downloads the
 * response and fills the list field when the status is "OK". The Location result is always null;
 * onPostExecute delivers the list instead, so the callback runs on every completion. It receives
 * an empty list when search is null, the status is not "OK", or a request or parse error occurred.
 * Arguments passed to execute are ignored; the text comes from the constructor.
 */
package com.valnobex.taha.backgroundtasks;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.valnobex.taha.interfaces.OnPlaceResult;
import com.valnobex.taha.model.SearchPlacesItemList;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;
import com.valnobex.taha.util.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationFromAddressAsyncTask extends AsyncTask<String, Void, Location> {
 

	private HttpPost httppost;
	/**
	 * Written on the worker thread and read in onPostExecute; it starts empty, so a failed lookup
	 * reaches the callback as an empty list rather than null.
	 */
	ArrayList<SearchPlacesItemList> list = new ArrayList<SearchPlacesItemList>();
	OnPlaceResult mcallback;
	String query;
	String search;
	Context ctx;
	
	/**
	 * search is concatenated into the URL without encoding, so it must already be valid query
	 * text, for example with spaces encoded.
	 */
	public LocationFromAddressAsyncTask(Context ctx,OnPlaceResult mcallback, String search) {
		this.mcallback = mcallback;
		this.search=search;
		this.ctx = ctx;
	}
 
  @Override
  protected Location doInBackground(String... address) {
   StringBuilder stringBuilder = new StringBuilder();
   try {

       if(search!=null){

           String boundStr = "";
           String boundsPickupLatString = "";
           String boundsPickupLongString = "";

            boundsPickupLatString = PreferenceConnector.readString(ctx,"pickupAddresslat","");
            boundsPickupLongString = PreferenceConnector.readString(ctx,"pickupAddresslong","");

           // Both stored values must be non-empty. The bounds is a box whose two corners are the
           // same point: lat "1.5" and long "2.5" give "1.5,2.5|1.5,2.5", and encoding turns ","
           // into %2C and "|" into %7C.
           if((!boundsPickupLatString.equals(""))&&(!boundsPickupLongString.equals(""))){
               boundStr = "&bounds=" + URLEncoder.encode(boundsPickupLatString + "," +
                       boundsPickupLongString + "|" +
                       boundsPickupLatString + "," +
                       boundsPickupLongString, "utf-8");
           }else{
               // Fallback box of the same single-point shape, used when no pickup coordinates are
               // stored.
               boundStr = "&bounds=" + URLEncoder.encode("40.6397,-73.7789|40.6397,-73.7789" , "utf-8");
           }

           httppost= new HttpPost("https://maps.google.com/maps/api/geocode/json?address="+
                   search + boundStr  +"&sensor=true");
           HttpClient client = new DefaultHttpClient();

           HttpResponse response;
           stringBuilder = new StringBuilder();


           response = client.execute(httppost);
           HttpEntity entity = response.getEntity();
           InputStream stream = entity.getContent();
           InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
           int b;
           // Reads one character at a time from the UTF-8 reader until end of stream.
           while ((b = reader.read()) != -1) {
               stringBuilder.append((char) b);
           }
           reader.close();
           // Releases the client's connections once the body has been read in full.
           client.getConnectionManager().shutdown();
           JSONObject jsonObject = new JSONObject(stringBuilder.toString());

           String status = jsonObject.getString("status");

           // Any other status, such as "ZERO_RESULTS", leaves the list empty.
           if(status.equals("OK")){
               list.clear();
               JsonParser parser = new JsonParser();
               list = parser.getParsedLocation(jsonObject);
               Log.e("the size of the list array",""+list.size());
           }
       }
   } catch (ClientProtocolException e) {
       e.printStackTrace();
   } catch (IOException e) {
       e.printStackTrace();
   } catch (JSONException e) {
       e.printStackTrace();
   }

   // The outcome is carried by list, not by this return value.
   return null;
  }
 
  @Override
  protected void onPostExecute(Location location) {
    super.onPostExecute(location);
    // Runs on the UI thread whether or not the lookup succeeded.
    mcallback.onPlaceResultList(list);
  }
}
