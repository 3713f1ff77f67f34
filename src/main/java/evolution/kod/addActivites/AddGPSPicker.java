/*
 * Fragment that sets the station name and optional coordinates, keeping them in static fields of
 * AndroidTabLayoutActivity that it shares with other fragments such as AddBtxPicker. The
 * get-coordinate button registers a GPS listener through GPSStart and then tries a cached fix.
 * Whichever supplies a location first writes it into shared state and into the latitude and
 * longitude fields, and removes the updates. storeData copies the name, coordinates and checkbox
 * from the fields into shared state and runs on pause, save and OK, while onCreateView and
 * onResume fill the fields back from that state. onDestroy removes any listener still registered.
 */
package evolution.kod.addActivites;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import evolution.kod.AndroidTabLayoutActivity;
import evolution.kod.R;
import evolution.kod.database.DatabaseManager;
import evolution.kod.database.StorePLChelper;

public class AddGPSPicker extends Fragment implements TextWatcher, View.OnClickListener
{
	
	/**
	 * Static, so one flag serves every instance; only setUserVisibleHint sets it, and onResume and
	 * onPause read it.
	 */
	private static boolean visible = false;	
	Button ok;
	Button cancel;
	Button getcoord;
	private View rootView;
	/**
	 * Set by GPSStart and null until the coordinate button is first pressed, which is why
	 * onDestroy and GPSStart check it.
	 */
	protected LocationManager locationManager;
	/**
	 * The listener currently registered; GPSStart replaces it on each press, so only one is
	 * registered at a time.
	 */
	private MyLocationListener myLL = null;
	/**
	 * Both limits go to requestLocationUpdates in GPSStart; the listener removes itself on its
	 * first fix.
	 */
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;   // in Meters
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;    // in Milliseconds
	private EditText upd_connectionname;
	public static String plcStationName;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.addgps, container, false);

		// The context is taken before use by the toasts, the save and GPSStart; a null container
		// would throw here.
		context = container.getContext();
		
		// Marks this fragment as created, which gates onResume and onPause; a restored bundle
		// below overwrites it with the saved value.
		AndroidTabLayoutActivity.fragmentStarted3 = true;
		
		if (savedInstanceState != null)
		{
			   if (savedInstanceState.containsKey("plcname"))
				   AndroidTabLayoutActivity.plcStationName = savedInstanceState.getString("plcname");
			   AndroidTabLayoutActivity.latitude = savedInstanceState.getString("latitude");
			   AndroidTabLayoutActivity.longitude = savedInstanceState.getString("longitude");
			   AndroidTabLayoutActivity.useCoordinate = savedInstanceState.getInt("useCoordinate");			
			   AndroidTabLayoutActivity.currentPosition = savedInstanceState.getInt("currentPosition");
			   AndroidTabLayoutActivity.fragmentStarted1 = savedInstanceState.getBoolean("fragmentStarted1");
			   AndroidTabLayoutActivity.fragmentStarted2 = savedInstanceState.getBoolean("fragmentStarted2");
			   AndroidTabLayoutActivity.fragmentStarted3 = savedInstanceState.getBoolean("fragmentStarted3");
			   AndroidTabLayoutActivity.myETHConnections = savedInstanceState.getParcelableArrayList("myETHConnections");
			   AndroidTabLayoutActivity.myBTXConnections = savedInstanceState.getParcelableArrayList("myBTXConnections");			
			}		
		
	    // The fields are filled from shared state after any restore, so they show the stored name
	    // and coordinates.
	    upd_connectionname = (EditText) rootView.findViewById(R.id.connectionname);     		    
	    upd_connectionname.setText(AndroidTabLayoutActivity.plcStationName);
	    
	    CheckBox coordinate_Checkbox = (CheckBox) rootView.findViewById(R.id.checkBox_Coordinate);
	    // The box is only ever checked here, never cleared, so any value other than 1 leaves the
	    // layout default.
	    if(AndroidTabLayoutActivity.useCoordinate == 1)
	    	coordinate_Checkbox.setChecked(true);
	    
	    EditText latitude_field = (EditText) rootView.findViewById(R.id.latitude);
	    latitude_field.setText(AndroidTabLayoutActivity.latitude);
	    
	    EditText longitude_field = (EditText) rootView.findViewById(R.id.longitude);
	    longitude_field.setText(AndroidTabLayoutActivity.longitude);
	    

        // With no ETH and no BTX entries, OK and the text fields are disabled so nothing can be
        // saved; the coordinate button stays active.
        if(AndroidTabLayoutActivity.myETHConnections.size() == 0 && AndroidTabLayoutActivity.myBTXConnections.size() == 0)
        {
            ok = (Button) rootView.findViewById(R.id.ok);
            ok.setEnabled(false);
            
        	upd_connectionname = (EditText) rootView.findViewById(R.id.connectionname);    
        	upd_connectionname.setEnabled(false);
        	
        	EditText latitude = (EditText) rootView.findViewById(R.id.latitude);
        	latitude.setEnabled(false);        		
        	    		
        	EditText longitude = (EditText) rootView.findViewById(R.id.longitude);     	
        	longitude.setEnabled(false);       		       		
           	
        	
        }  
	    
		ok = (Button) rootView.findViewById(R.id.ok);	
		cancel = (Button) rootView.findViewById(R.id.cancel);
		getcoord = (Button) rootView.findViewById(R.id.getcoordinate);
		
		getcoord.setOnClickListener(this);		
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		
		return rootView;
		
	}
	
	@Override
	public void onClick(View v)
	{
		// Dispatches the three buttons by view id; any other id does nothing.
		switch (v.getId()) 
		{
		case R.id.getcoordinate:
			// The listener is registered first, so when no cached fix exists it fills the fields
			// once a fix arrives.
			GPSStart();
			
			try
			{
				// This is null when no fix is cached, so the next line throws. The catch then logs
				// it and the listener fills in the fields when a fix arrives.
				Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			
				// %1$s formats the double as its toString text; for example, 59.3293 becomes
				// "59.3293".
				AndroidTabLayoutActivity.latitude = String.format("%1$s", location.getLatitude());
				AndroidTabLayoutActivity.longitude = String.format("%1$s", location.getLongitude());
				// A cached fix was used, so no further updates are needed.
				locationManager.removeUpdates(myLL);
			
				EditText latitude_field = (EditText) rootView.findViewById(R.id.latitude);
				latitude_field.setText(AndroidTabLayoutActivity.latitude);
			
				EditText longitude_field = (EditText) rootView.findViewById(R.id.longitude);
				longitude_field.setText(AndroidTabLayoutActivity.longitude);
			
			}
			catch(Exception e)
			{
				Log.e("Error", "GPS Error, can't get coordinates", e);
			}
			break;
		case R.id.ok:
			
			// storeData runs first so the shared coordinates and checkbox hold what is on screen
			// before saveConnection runs.
			storeData();
			saveConnection();			
			
			break;
		
		case R.id.cancel:
			getActivity().finish();
			break;
		
		default:
			break;
		}
	}
	@Override
	public void onSaveInstanceState(Bundle state)
	{		
		// Writes the shared state under the same keys that onCreateView reads back.
		super.onSaveInstanceState(state);			
		   // Copies the fields first, so plcStationName holds the typed name before it is written;
		   // the name key is written only when position 2 is current.
		   storeData();
		   if (AndroidTabLayoutActivity.currentPosition == 2)
			   state.putString("plcname", AndroidTabLayoutActivity.plcStationName);
		   state.putString("latitude", AndroidTabLayoutActivity.latitude);
		   state.putString("longitude", AndroidTabLayoutActivity.longitude);
		   state.putInt("useCoordinate", AndroidTabLayoutActivity.useCoordinate);			
		   state.putInt("currentPosition", AndroidTabLayoutActivity.currentPosition);
		   state.putBoolean("fragmentStarted1", AndroidTabLayoutActivity.fragmentStarted1);
		   state.putBoolean("fragmentStarted2", AndroidTabLayoutActivity.fragmentStarted2);
		   state.putBoolean("fragmentStarted3", AndroidTabLayoutActivity.fragmentStarted3);
		   
		   storeData();
		   
		   state.putParcelableArrayList("myETHConnections", AndroidTabLayoutActivity.myETHConnections);
		   state.putParcelableArrayList("myBTXConnections", AndroidTabLayoutActivity.myBTXConnections);
	}

	/**
	 * An empty name gets an error mark, but the checks still run. If both helper checks return
	 * true, a toast is shown. Otherwise the name is passed to StorePLChelper only when it is
	 * non-empty, and the activity closes only when that save returns false.
	 */
	private void saveConnection()
	{
		
		EditText connectionname_txt = (EditText) rootView.findViewById(R.id.connectionname);
		
		if (connectionname_txt.getText().toString().equals(""))
		{
			connectionname_txt.setError(getResources().getString(R.string.empty_Invalid));
		}	            			
		
		StorePLChelper plchelper = new StorePLChelper();		
	    
		boolean ETHexist = plchelper.chkETHConnections();
		boolean BTXexist = plchelper.chkBTXConnections();
		
        if (ETHexist && BTXexist)
        {
        	 missingText();
	
            
        }
        else if (!connectionname_txt.getText().toString().equals(""))
        {
           	String plcName = connectionname_txt.getText().toString();         
               	        			
        	if (!plchelper.saveConnection(context, plcName))
        		getActivity().finish();       				        	      	
        	 
        }
        else
        {                       
	    	missingText();            	
	    }        
		
	}
	
	private void missingText()
    {
    	// Uses the context saved in onCreateView, so this must not run before the view is created.
    	String msg = getResources().getString(R.string.object_Information);
   	 	int duration = Toast.LENGTH_SHORT;
   	 
   	 	Toast toast = Toast.makeText(context, msg, duration);
   	 	toast.show();	
    }

	/**
	 * Set in onCreateView; used for toasts, the helper save, the location service and closing the
	 * database.
	 */
	Context context;
	
    public void closeDB()
    {    	    		
		// Closes the database through DatabaseManager with the context taken in onCreateView.
		DatabaseManager.closeUniGoDatabase(context);	
    }

    @Override
	public void onResume()
    {
        super.onResume();

        // Refreshes the name from shared state when visible and started, so a name stored by
        // AddBtxPicker shows here.
        if(visible && AndroidTabLayoutActivity.fragmentStarted3)
        {
        	upd_connectionname = (EditText) rootView.findViewById(R.id.connectionname);  
            upd_connectionname.setText(AndroidTabLayoutActivity.plcStationName);             
        }
    }
    
    @Override
	public void onPause()
    {
        super.onPause();
        
        // When not visible, the fields are copied into shared state so other fragments read the
        // current name and coordinates.
        if(!visible && AndroidTabLayoutActivity.fragmentStarted3)
        {        
	           
	            storeData();				            	            
        }
    }
	
    
    /**
     * Copies the name, the checkbox and the typed latitude and longitude into shared state.
     */
    private void storeData()
    {    	
    	EditText connectionname_txt = (EditText) rootView.findViewById(R.id.connectionname);    	            		            	
        String plcname;	            
        plcname = connectionname_txt.getText().toString();	            
        AndroidTabLayoutActivity.plcStationName = plcname;
        AndroidTabLayoutActivity.latitude = ((EditText) rootView.findViewById(R.id.latitude)).getText().toString();
        AndroidTabLayoutActivity.longitude = ((EditText) rootView.findViewById(R.id.longitude)).getText().toString();
        
	    CheckBox coordinate_Checkbox = (CheckBox) rootView.findViewById(R.id.checkBox_Coordinate);
	    // 1 means checked and 0 unchecked, matching the test in onCreateView that checks the box
	    // only for 1.
	    if(coordinate_Checkbox.isChecked())
	    	AndroidTabLayoutActivity.useCoordinate = 1;
	    else
	    	AndroidTabLayoutActivity.useCoordinate = 0;
    	        
    	    	
    }
    @Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable editable)
	{
		
	}
	
	/**
	 * Unregisters the previous listener before creating a new one, so repeated presses leave a
	 * single registration. Any exception is discarded here, for example a SecurityException from
	 * requestLocationUpdates when location permission is missing; the cached-fix lookup in onClick
	 * still runs afterwards.
	 */
	private void GPSStart()
	{
		try
		{
			if (locationManager != null && myLL != null)
				locationManager.removeUpdates(myLL);
			myLL = new MyLocationListener();
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, myLL);
		}
		catch(Exception e)
		{
			
		}
	}
	/**
	 * Location listener registered while GPS updates are requested;
	 * it fills in the first fix and toasts changes of the provider state.
	 * */
	private class MyLocationListener implements LocationListener {
		
		

		/**
		 * Fills in the coordinates from the first fix and then removes the updates.
		 */
		@Override
		public void onLocationChanged(Location location) {
			// Formats each coordinate the same way as the cached-fix path in onClick.
			AndroidTabLayoutActivity.latitude = String.format("%1$s", location.getLatitude());
			AndroidTabLayoutActivity.longitude = String.format("%1$s", location.getLongitude());
			EditText latitude_field = (EditText) rootView.findViewById(R.id.latitude);
			latitude_field.setText(AndroidTabLayoutActivity.latitude);
			EditText longitude_field = (EditText) rootView.findViewById(R.id.longitude);
			longitude_field.setText(AndroidTabLayoutActivity.longitude);
			// Removing itself means only the first fix is used; another press of the button
			// registers a fresh listener.
			locationManager.removeUpdates(this);
			
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			
			String msg = "Provider disabled by the user. GPS turned off";
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(context, msg, duration);
			toast.show();
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			
			String msg = "Provider enabled by the user. GPS turned on";
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(context, msg, duration);
			toast.show();
		}
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
	        // Shown for any status change, without the provider name or status value.
	        String msg = "Provider status changed";
	        int duration = Toast.LENGTH_LONG;
	        Toast toast = Toast.makeText(context, msg, duration);
	        toast.show();
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removes the listener if one was created, so no fix reaches this fragment's views after
		// it is destroyed.
		if (locationManager != null && myLL != null)
			locationManager.removeUpdates(myLL);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
    {
    	// Only records visibility in the static flag that onResume and onPause read.
    	super.setUserVisibleHint(isVisibleToUser);
    	if (isVisibleToUser) 
    	{
			// fragment visible
    		visible = true;
		} 
    	else
    	{
			// fragment not visible
    		visible = false;			
		}
    	
	}
	
}
