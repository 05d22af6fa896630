/*
 * Shows the assigned driver's live position on a map, refreshed by polling. onCreate sets the
 * shared zoom to 15, centres the map on the phone's own location when one is available, and starts
 * a 15-second CountDownTimer. onResume reads the stored ids and sends one GetDriverLocation
 * request at once. Each time the timer finishes it sends another request and restarts itself, so
 * polling repeats until onDestroy cancels it. Results come back through onTaskCompleted, which
 * replaces the marker and moves the camera using whatever zoom the user last chose.
 */
package com.valnobex.taha.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Window;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valnobex.taha.R;
import com.valnobex.taha.backgroundtasks.GetDriverLocation;
import com.valnobex.taha.controller.ApproachingCabDataController;
import com.valnobex.taha.interfaces.OnTaskCompleted;
import com.valnobex.taha.model.ApproachingCabData;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;
import com.valnobex.taha.util.Constants;
import com.valnobex.taha.util.GPSTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackDriverActivity extends AppBaseActivityMap implements OnTaskCompleted {

    public String mDriverName;
    public String mCabLat;
    public String mCabLong;
    public String mContactNumber;
    public String mDeviceId;
    public String mVehicleNumber;
    public String mUserStatus;
    GoogleMap mMap;
    public String mMessage;
    public String mDriveriD;
    public String mDeviceiD;
    public String mUserId;
    public String mResponse;
    /**
     * Default camera zoom. onCreate copies it into the shared Constants.global_zoom_level before
     * the map is set up, so the first camera move uses 15.
     */
    static int zoom_map = 15;
    /**
     * The repeating refresh timer. It is built and started in onCreate, restarted by its own
     * onFinish, and cancelled in onDestroy so no request fires after the screen is gone.
     */
    MyCount driver_location_refresh_counter;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        driver_location_refresh_counter.cancel();
        unRegisterBaseActivityReceiver();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_track_driver);
        Constants.global_zoom_level = zoom_map;
        initialisation();
        registerBaseActivityReceiver();
        driver_location_refresh_counter = new MyCount(15000, 1000);
        driver_location_refresh_counter.start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ids are re-read on every resume and kept in fields, because the timer's onFinish
        // builds its request from mUserId and mDeviceiD rather than reading preferences again.
        mDriveriD = PreferenceConnector.readString(TrackDriverActivity.this, "driver_id", "");
        mDeviceiD = PreferenceConnector.readString(TrackDriverActivity.this, "approach_device_id", "");
        mUserId = PreferenceConnector.readString(TrackDriverActivity.this, "user_id", "");
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", mUserId);
            json.put("device_id", mDeviceiD);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sends one request straight away; without it the first driver position would only appear
        // after the 15-second timer first finishes.
        new GetDriverLocation(TrackDriverActivity.this, json, TrackDriverActivity.this).execute();

    }

    public void initialisation() {
        Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");

        mMap = ((SupportMapFragment) (getSupportFragmentManager().findFragmentById(R.id.map))).getMap();
        GPSTracker gpsTracker = new GPSTracker(this);
        // The map is centred on the phone's own position only when GPSTracker reports a location;
        // otherwise the camera stays put until the first driver result arrives.
        if (gpsTracker.canGetLocation()) {
            double mLat = gpsTracker.getLatitude();
            double mLong = gpsTracker.getLongitude();
            CameraPosition cp = new CameraPosition.Builder()
                    .target(new LatLng(mLat, mLong))
                    .zoom(Constants.global_zoom_level)
                    .build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
        }


        // Records every camera change, including the user's pinch-zoom, so later driver updates
        // reuse that zoom instead of resetting to 15.
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition position) {
                Constants.global_zoom_level = position.zoom;
            }

        });

    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onStart() {


        super.onStart();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onTaskCompleted(String response, int task_id) {
        // Only results tagged 1000 are handled; any other id is ignored.
        if (task_id == 1000) {
            ApproachingCabDataController approachingCabDataController = new ApproachingCabDataController();
            approachingCabDataController.init(response);
            ApproachingCabData approachingCabData = approachingCabDataController.FindApproachingCabDataObject();
            double d_lat = Double.parseDouble(approachingCabData.getCab_lat());
            double d_lng = Double.parseDouble(approachingCabData.getCab_long());
            // Clearing first removes the previous marker, so the map shows a single driver marker
            // at the newest position rather than a trail.
            mMap.clear();
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(d_lat, d_lng))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_nearby_cab1))
                    .title("Driver")
                    .snippet(approachingCabData.getDevice_id()));
            CameraPosition cp = new CameraPosition.Builder()
                    .target(new LatLng(d_lat, d_lng))
                    .zoom(Constants.global_zoom_level)
                    .build();
            Log.e("Add marker at ", " -- " +  " " + Constants.global_zoom_level);
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
        }

    }

    /**
     * Only the finish callback does any work, since onTick is empty. With 15000 ms the sequence is
     * a request in onResume, then another at roughly 15 s, 30 s, and so on.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            JSONObject json = new JSONObject();
            try {
                json.put("user_id", mUserId);
                json.put("device_id", mDeviceiD);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            new GetDriverLocation(TrackDriverActivity.this, json, TrackDriverActivity.this).execute();
            // Restarting from inside onFinish is what turns the one-shot CountDownTimer into a
            // repeating poll.
            driver_location_refresh_counter.start();

        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    }


}
