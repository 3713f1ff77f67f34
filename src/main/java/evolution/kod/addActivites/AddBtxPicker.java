/*
 * Fragment that edits Bluetooth connections. A spinner lists the entries of
 * AndroidTabLayoutActivity.myBTXConnections, and the device and id fields show and edit the entry
 * that is selected. All state lives in static fields of AndroidTabLayoutActivity that other
 * fragments such as AddGPSPicker also read and write, so this fragment copies its fields there on
 * pause, on save and on OK, and reads the name back on resume. Selecting a spinner item first
 * writes the fields back to the old entry through storeData, then loads the new entry through
 * getConnectionData. A device picked in a separate activity comes back through onActivityResult,
 * and OK runs storeData before saveConnection hands the name to StorePLChelper.
 */
package evolution.kod.addActivites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import evolution.kod.AndroidTabLayoutActivity;
import evolution.kod.ConnectionList;
import evolution.kod.OnItemSelectedAdapter;
import evolution.kod.R;
import evolution.kod.database.DatabaseManager;
import evolution.kod.database.StorePLChelper;

public class AddBtxPicker extends Fragment implements TextWatcher, View.OnClickListener
{
	/**
	 * Name field, looked up again in several methods; afterTextChanged compares against its
	 * Editable to recognise name edits.
	 */
	private EditText upd_connectionname;
	private EditText upd_ipaddress;
	private EditText upd_id;
	/**
	 * Static, so one flag serves every instance of this class; only setUserVisibleHint sets it,
	 * and onResume and onPause read it.
	 */
	private static boolean visible = false;
	/**
	 * Index into myBTXConnections of the entry the fields show. storeData writes to this index, so
	 * it may move only after the fields have been stored.
	 */
	private int selected = 0;
	Button ok;
	Button cancel;
	ImageButton pickbtx;
	/**
	 * Static, so it holds the layout most recently inflated by any instance; every findViewById in
	 * this class goes through it.
	 */
	private static View rootView;
	private Spinner s;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{		
			
		rootView = inflater.inflate(R.layout.pickbluetooth, container,false);

		// The context comes from the container before createSpinner, which builds its adapter with
		// it; a null container would throw here.
		context = container.getContext();
		
		// Marks this fragment as created, which gates the copying in onResume and onPause; a
		// restored bundle below overwrites it with the saved value.
		AndroidTabLayoutActivity.fragmentStarted2 = true;
		
		// These keys must match the ones written in onSaveInstanceState. "plcname" is written only
		// when position 1 was current, so otherwise the shared name is left as it is.
		if (savedInstanceState != null) 
		{
			AndroidTabLayoutActivity.currentPosition = savedInstanceState.getInt("currentPosition");
			selected = savedInstanceState.getInt("selected");
			if (savedInstanceState.containsKey("plcname"))
				AndroidTabLayoutActivity.plcStationName = savedInstanceState.getString("plcname");
			AndroidTabLayoutActivity.latitude = savedInstanceState.getString("latitude");
			AndroidTabLayoutActivity.longitude = savedInstanceState.getString("longitude");
			AndroidTabLayoutActivity.useCoordinate = savedInstanceState.getInt("useCoordinate");
			
			AndroidTabLayoutActivity.fragmentStarted1 = savedInstanceState.getBoolean("fragmentStarted1");
			AndroidTabLayoutActivity.fragmentStarted2 = savedInstanceState.getBoolean("fragmentStarted2");
			AndroidTabLayoutActivity.fragmentStarted3 = savedInstanceState.getBoolean("fragmentStarted3");
			// The restored lists replace the shared ones, so createSpinner below lists the saved
			// entries together with their stored edits.
			AndroidTabLayoutActivity.myETHConnections = savedInstanceState.getParcelableArrayList("myETHConnections");
			AndroidTabLayoutActivity.myBTXConnections = savedInstanceState.getParcelableArrayList("myBTXConnections");
			
		}
		
		createSpinner();
		// Loads entry 0 into the fields whatever selection was restored, or disables the inputs
		// when the list is empty.
		getConnectionData(0);
		// Cached for afterTextChanged and onSaveInstanceState, which read the name field through
		// this reference.
		upd_connectionname = (EditText) rootView.findViewById(R.id.connectionname);
		
		ok = (Button) rootView.findViewById(R.id.ok);	
		cancel = (Button) rootView.findViewById(R.id.cancel);
		pickbtx = (ImageButton) rootView.findViewById(R.id.image_btn);	
		
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		pickbtx.setOnClickListener(this);
		
		
		return rootView;
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches the three buttons by view id; any other id does nothing.
		switch (v.getId()) 
		{	
		case R.id.image_btn:			
			// Started from the fragment, so that the picked device comes back to onActivityResult here.
			startActivityForResult(new Intent("evolution.bluetooth.server"), 0);
			break;
		case R.id.ok:
			
			// storeData runs first so the typed device and id reach the selected list entry before
			// saveConnection runs.
			storeData();
		
			saveConnection();		
			
			break;
		
		case R.id.cancel:
			// Cancel closes the host activity without storing or saving anything.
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
		
		if(AndroidTabLayoutActivity.currentPosition == 1)
		{
			String plcname;			
			plcname = upd_connectionname.getText().toString();						
			state.putString("plcname", plcname);
		}
					
		state.putString("latitude", AndroidTabLayoutActivity.latitude);
		state.putString("longitude", AndroidTabLayoutActivity.longitude);
		state.putInt("useCoordinate", AndroidTabLayoutActivity.useCoordinate);
		state.putInt("currentPosition", AndroidTabLayoutActivity.currentPosition);			
		state.putInt("selected", selected);
		state.putBoolean("fragmentStarted1", AndroidTabLayoutActivity.fragmentStarted1);
		state.putBoolean("fragmentStarted2", AndroidTabLayoutActivity.fragmentStarted2);
		state.putBoolean("fragmentStarted3", AndroidTabLayoutActivity.fragmentStarted3);			
		// storeData runs before the lists are written, so the bundle holds the field edits for the
		// selected entry.
		storeData();		
		state.putParcelableArrayList("myETHConnections", AndroidTabLayoutActivity.myETHConnections);
		state.putParcelableArrayList("myBTXConnections", AndroidTabLayoutActivity.myBTXConnections);
		
		
	}

	/**
	 * An empty name gets an error mark, but the checks below still run. If both helper checks
	 * return true, the toast is shown. Otherwise the name is passed to StorePLChelper only when it
	 * is non-empty, and the activity closes only when that save returns false.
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
	 * Set in onCreateView; used for the adapter, toasts, the helper save and closing the database.
	 */
	Context context;
	/**
	 * Adds each BTX entry's name in list order, so spinner position i is list index i, the mapping
	 * that storeData and getConnectionData rely on. Any exception is logged, and the spinner may
	 * be left only partly filled.
	 */
	private void createSpinner()
	{
		// Spinner Drop down elements
        try
		{	        	
            
    		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context,android.R.layout.simple_spinner_item);	    				
    		
            s = (Spinner) rootView.findViewById(R.id.connectionspinner);
                        
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	
            
            s.setAdapter(adapter);
    		
            s.setOnItemSelectedListener(new MyOnItemSelectedListener());	           		
    		
	    		for (int i = 0; i < AndroidTabLayoutActivity.myBTXConnections.size(); i++) 
	    		{
	    			ConnectionList connectionlist =  AndroidTabLayoutActivity.myBTXConnections.get(i);
	    			
	    			adapter.add(connectionlist.getConnectName());
	    						
	    	    }   
            
		}
		catch (Exception e)
		{
			   Log.e("Error", "Error spinnerlist with connections", e);
		}       
		
		
	}
	/**
	 * When the list has entries, pos must be a valid index; the entry's address and its id as
	 * decimal text (id 5 shows as "5") fill the fields. With no entries, the name, id, pick button
	 * and OK are disabled, so nothing can be saved.
	 */
	public void getConnectionData(int pos)
	{	
            		
    	if(AndroidTabLayoutActivity.myBTXConnections.size() > 0 )
    	{
    		upd_ipaddress = (EditText) rootView.findViewById(R.id.btxdevice); 
    		upd_ipaddress.setText(AndroidTabLayoutActivity.myBTXConnections.get(pos).getIpnumber());
    		
    		upd_id = (EditText) rootView.findViewById(R.id.idaddress); 
    		upd_id.setText(Integer.toString(AndroidTabLayoutActivity.myBTXConnections.get(pos).getConnectionId()));
    	}
    	else
    	{
    		
    		
    		upd_connectionname = (EditText) rootView.findViewById(R.id.connectionname);
    		upd_connectionname.setEnabled(false);
    		    		
    		upd_id = (EditText) rootView.findViewById(R.id.idaddress);     	
    		upd_id.setEnabled(false);
    		
    		ImageButton btn_Attach = (ImageButton) rootView.findViewById(R.id.image_btn);
    		btn_Attach.setEnabled(false);
    		
    		Button btn_OK = (Button) rootView.findViewById(R.id.ok);
    		btn_OK.setEnabled(false);

    	}			
   	}
    /**
     * Closes the database through DatabaseManager with the context taken in onCreateView.
     */
    public void closeDB()
    {    	    		
		DatabaseManager.closeUniGoDatabase(context);	
    }
    
    /**
     * Writes the device field and the parsed id into entry selected, and does nothing when the
     * list is empty.
     */
    void storeData()
    {
    	if(AndroidTabLayoutActivity.myBTXConnections.size() > 0 )
        {
        	EditText btxaddress_txt = (EditText) rootView.findViewById(R.id.btxdevice);
            String btxaddress = btxaddress_txt.getText().toString();  
            
            AndroidTabLayoutActivity.myBTXConnections.get(selected).setIpnumber(btxaddress);
 
           
            try
            {  
                EditText modbusid_txt = (EditText) rootView.findViewById(R.id.idaddress);            	
            	// "12" stores 12. Text such as "" or "1a" throws NumberFormatException, which is
            	// ignored, so the entry keeps its old id while its address is still updated.
            	int modbusid = Integer.parseInt(modbusid_txt.getText().toString());            	           	
            	AndroidTabLayoutActivity.myBTXConnections.get(selected).setConnectionId(modbusid);
            	
            }
            catch(NumberFormatException nfe)  
            {
            }   
            
        }  
    	
    	
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any request code is handled here, and only RESULT_OK with non-null data is read.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == getActivity().RESULT_OK)
        {

        	Bundle res = data.getExtras();
            // The extras devicename and remotedevice fill the name and address fields; the address
            // reaches the list entry only on the next storeData.
            String result = res.getString("devicename");
                               
            upd_connectionname = (EditText) rootView.findViewById(R.id.connectionname);  
            upd_connectionname.setText(result); 
            
            result = res.getString("remotedevice");
            
            upd_ipaddress = (EditText) rootView.findViewById(R.id.btxdevice);     	   
        	upd_ipaddress.setText(result);     		           
        }
    }
    
    
    /**
     * Keeps the fields and the list in step when the spinner selection changes.
     */
    public class MyOnItemSelectedListener extends OnItemSelectedAdapter
    {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
		{		
			
			// Order matters: the fields are stored into the old index before getConnectionData
			// overwrites them and selected moves. For example, going from 0 to 2 saves entry 0 and
			// then shows entry 2.
			storeData();
			
			getConnectionData(pos);
			
			selected = pos;
		}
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
    @Override
	public void onResume()
    {
        super.onResume();

        // Refreshes the name from shared state when visible and started, so a name stored by
        // another fragment, such as AddGPSPicker's storeData, shows here.
        if(visible && AndroidTabLayoutActivity.fragmentStarted2)
        {
	        upd_connectionname = (EditText) rootView.findViewById(R.id.connectionname);
	        upd_connectionname.setText(AndroidTabLayoutActivity.plcStationName);    
        }
    }
    
    @Override
	public void onPause()
    {
        super.onPause();
        
        // When not visible, the name and the selected entry's fields are copied into shared state
        // for other fragments to read.
        if(!visible && AndroidTabLayoutActivity.fragmentStarted2)
        {
        		EditText upd_connectionname = (EditText) rootView.findViewById(R.id.connectionname);    	            		            	
	            String plcname;	            
	            plcname = upd_connectionname.getText().toString();	            
	            AndroidTabLayoutActivity.plcStationName = plcname;				            
	            storeData();				            	            
        }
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
		// Compares by identity with the name field's Editable, so only edits to that field update
		// plcStationName.
		if (editable == upd_connectionname.getEditableText())
		{
		    String plcname;	            
	        plcname = upd_connectionname.getText().toString();	            
	        AndroidTabLayoutActivity.plcStationName = plcname;		
		}
		
		
	}
	
}
