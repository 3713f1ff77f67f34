/*
 * Edits Ethernet connections held in the shared static list myETHConnections from
 * AndroidTabLayoutActivity, one at a time, through a form fragment. The spinner lists the
 * connection names. Choosing one first writes the form back into the entry at index selected
 * (storeData) and then loads the chosen entry into the form (getConnectionData). The timeout and
 * retry seekbars and text fields mirror each other: the seekbar listener writes the text, and the
 * text watcher clamps the value and moves the seekbar. OK writes the form into the list and saves
 * through StorePLChelper; Cancel finishes the activity; lifecycle callbacks carry the station name
 * and lists across recreation.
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
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import evolution.kod.AndroidTabLayoutActivity;
import evolution.kod.ConnectionList;
import evolution.kod.OnItemSelectedAdapter;
import evolution.kod.R;
import evolution.kod.database.DatabaseManager;
import evolution.kod.database.StorePLChelper;

import static evolution.kod.AndroidTabLayoutActivity.currentPosition;
import static evolution.kod.AndroidTabLayoutActivity.fragmentStarted1;
import static evolution.kod.AndroidTabLayoutActivity.fragmentStarted2;
import static evolution.kod.AndroidTabLayoutActivity.fragmentStarted3;
import static evolution.kod.AndroidTabLayoutActivity.latitude;
import static evolution.kod.AndroidTabLayoutActivity.longitude;
import static evolution.kod.AndroidTabLayoutActivity.myBTXConnections;
import static evolution.kod.AndroidTabLayoutActivity.myETHConnections;
import static evolution.kod.AndroidTabLayoutActivity.plcStationName;
import static evolution.kod.AndroidTabLayoutActivity.useCoordinate;

public class AddNetworkPicker extends Fragment implements TextWatcher, View.OnClickListener {

	private View rootView;
	Context context;
	private EditText upd_id;
	private EditText upd_ipaddress;
	private EditText upd_socket;
	private EditText upd_connectionname;
	private EditText upd_retry;
	private EditText upd_timeout;
	private Spinner s;
	/**
	 * Index in myETHConnections that the form currently shows and that storeData writes into.
	 */
	private int selected = 0;
	private int retry = 0;
	private int timeout = 0;
	/**
	 * Static, so one flag is shared by every instance of this fragment; setUserVisibleHint writes
	 * it, and onResume and onPause read it.
	 */
	private static boolean visible = false;

	Button ok;
	Button cancel;

	/**
	 * Both seekbars share this listener and tell themselves apart by view id.
	 */
	private SeekBar.OnSeekBarChangeListener seekTimeoutChangeListener = new SeekBar.OnSeekBarChangeListener() {

		// When progress change the text change too.
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {
			// Only user drags are handled. Calls to setProgress from code report fromUser as
			// false, so setProgress in afterTextChanged does not come back here and rewrite the
			// text.
			if (fromUser) {
				// read the last state
				switch (seekBar.getId()) {


					case R.id.seekTimeout:
						SeekBar btnTimeout = (SeekBar) rootView.findViewById(R.id.seekTimeout);
						timeout = btnTimeout.getProgress();
						// Update the EditText
						upd_timeout = (EditText) rootView.findViewById(R.id.timeouttxt);
						upd_timeout.setText(Integer.toString(timeout));
						break;

					case R.id.seekRetry:
						SeekBar btnRetry = (SeekBar) rootView.findViewById(R.id.seekRetry);
						retry = btnRetry.getProgress();
						// Update the EditText
						upd_retry = (EditText) rootView.findViewById(R.id.retrytxt);
						upd_retry.setText(Integer.toString(retry));
						break;

					default:
						break;

				}

			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.addplc,
				container, false);
		// The context comes from the container and is used later for the spinner adapter, the
		// toast and the database calls.
		context = container.getContext();
		// Marks this tab as started; a restored bundle below may overwrite it with the saved
		// value.
		fragmentStarted1 = true;
		// These keys match those written in onSaveInstanceState. The saved name goes into the
		// shared plcStationName, not straight into the EditText.
		if(savedInstanceState != null){
			plcStationName = savedInstanceState.getString("plcname");
			latitude = savedInstanceState.getString("latitude");
			longitude = savedInstanceState.getString("longitude");
			useCoordinate = savedInstanceState.getInt("useCoordinate");
			currentPosition =savedInstanceState.getInt("currentPosition");
			selected = savedInstanceState.getInt("selected");
			fragmentStarted1 = savedInstanceState.getBoolean("fragmentStarted1");
			fragmentStarted2 = savedInstanceState.getBoolean("fragmentStarted2");
			fragmentStarted3 = savedInstanceState.getBoolean("fragmentStarted3");
			myETHConnections = savedInstanceState.getParcelableArrayList("myETHConnections");
			myBTXConnections = savedInstanceState.getParcelableArrayList("myBTXConnections");
		}
		// The spinner is filled from the restored list, and then entry 0 is shown; when the list
		// is empty, getConnectionData disables the whole form.
		createSpinner();
		getConnectionData(0);

		upd_connectionname = (EditText) rootView.findViewById(R.id.connectionname);

		SeekBar btnTimeout = (SeekBar) rootView.findViewById(R.id.seekTimeout);
		btnTimeout.setOnSeekBarChangeListener(seekTimeoutChangeListener);

		SeekBar btnRetry = (SeekBar) rootView.findViewById(R.id.seekRetry);
		btnRetry.setOnSeekBarChangeListener(seekTimeoutChangeListener);

		upd_timeout = (EditText) rootView.findViewById(R.id.timeouttxt);
		// The same watcher is added to both the timeout and retry fields, so an edit in either one
		// makes afterTextChanged check both.
		upd_timeout.addTextChangedListener(AddNetworkPicker.this);

		upd_retry = (EditText) rootView.findViewById(R.id.retrytxt);
		upd_retry.addTextChangedListener(AddNetworkPicker.this);

		ok = (Button) rootView.findViewById(R.id.ok);
		cancel = (Button) rootView.findViewById(R.id.cancel);

		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ok: {
				// The form is written into the selected list entry before the save runs, so edits
				// made since the last spinner change are included.
				storeData();
				saveConnection();
				break;
			}
			case R.id.cancel:
				getActivity().finish();
				break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle state){
		super.onSaveInstanceState(state);
		String plcname = upd_connectionname.getText().toString();
		state.putString("plcname", plcname);
		state.putString("latitude", latitude);
		state.putString("longitude", longitude);
		state.putInt("useCoordinate", useCoordinate);
		state.putInt("currentPosition", currentPosition);
		state.putInt("selected", selected);
		state.putBoolean("fragmentStarted1", fragmentStarted1);
		state.putBoolean("fragmentStarted2", fragmentStarted2);
		state.putBoolean("fragmentStarted3", fragmentStarted3);
		// storeData runs before the lists are put into the bundle, so the saved state holds the
		// latest form values.
		storeData();
		state.putParcelableArrayList("myETHConnections", myETHConnections);
		state.putParcelableArrayList("myBTXConnections", myBTXConnections);
	}

	/******************************************************************************************************
	 *
	 * Name: saveConnection -- Validate the connection name and save the connection
	 *******************************************************************************************************/

	private void saveConnection() {
		EditText connectionname_txt = (EditText) rootView.findViewById(R.id.connectionname);
		// An empty name only gets an error marker here; the flow continues, and the else branch
		// below shows the toast.
		if (connectionname_txt.getText().toString().equals("")) {
			connectionname_txt.setError(getResources().getString(R.string.empty_Invalid));
		}
		StorePLChelper plchelper = new StorePLChelper();
		// Check if the connections already exist in Device
		boolean ETHexist = plchelper.chkETHConnections();
		boolean BTXexist = plchelper.chkBTXConnections();
		// When both StorePLChelper checks return true, only the toast is shown and nothing is
		// saved.
		if (ETHexist && BTXexist) {
			missingText();
		} else if (!connectionname_txt.getText().toString().equals("")) {
			// Get connectionname string
			String plcName = connectionname_txt.getText().toString();
			// The activity is closed only when saveConnection returns false; on true the form
			// stays open.
			if (!plchelper.saveConnection(context, plcName))
				getActivity().finish();
		} else {
			missingText();
		}
	}

	/******************************************************************************************************
	 *
	 * Display Toast text missing
	 *
	 *******************************************************************************************************/

	private void missingText() {
		// Shows the localized object_Information text as a short toast, using the fragment's
		// stored context.
		String 	msg = getResources().getString(R.string.object_Information);
		//Toast on screen
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, msg, duration);
		toast.show();
	}

	/***********************************************************************************************
	 *
	 * Name:MyOnItemSelectedListener -- Store current entries and load the selected connection
	 *
	 ***********************************************************************************************/
	public class MyOnItemSelectedListener extends OnItemSelectedAdapter {
		/**
		 * The order matters. storeData writes into the old selected index before it changes.
		 * Example: going from entry 0 to entry 2 saves the edits into entry 0, shows entry 2, then
		 * sets selected to 2.
		 */
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			storeData();
			getConnectionData(pos);
			selected = pos;
		}
	}

	/***********************************************************************************************
	 *
	 * Name: createSpinner -- Fill the spinner with the ETH connections
	 *
	 ***********************************************************************************************/
	private void createSpinner() {
		// Any exception, such as a null list, is only logged, and the spinner keeps whatever items
		// were added before it.
		try {
			//Load data to spinner List
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context,android.R.layout.simple_spinner_item);
			s = (Spinner) rootView.findViewById(R.id.connectionspinner);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s.setAdapter(adapter);


			s.setOnItemSelectedListener(new MyOnItemSelectedListener());

			// Items are added in list order, so each spinner position equals the index into
			// myETHConnections that getConnectionData and storeData use.
			for (int i = 0; i < myETHConnections.size(); i++) {
				ConnectionList connectionlist = myETHConnections.get(i);
				adapter.add(connectionlist.getConnectName());

			}

		} catch (Exception e) {
			Log.e("Error", "Error spinnerlist with connections", e);
		}

	}


	/*******************************************************************************************************
	 *
	 * Name:getConnectionData -- Show the connection at the given position
	 *
	 ********************************************************************************************************/

	public void getConnectionData(int pos) {
		// If connections exist in your mobile, show the data of the connection on screen
		if (myETHConnections.size() > 0) {
			// Get IPaddress string and Set item on editext
			upd_ipaddress = (EditText) rootView.findViewById(R.id.ipaddress);
			// pos must be a valid index into myETHConnections; the spinner position guarantees
			// this when the list and the adapter match.
			upd_ipaddress.setText(myETHConnections.get(pos).getIpnumber());

			// Read Port and Set item on editext
			upd_socket = (EditText) rootView.findViewById(R.id.socket);
			upd_socket.setText(Integer.toString(myETHConnections.get(pos).getPort()));

			// Read modbusid and Set item on editext
			upd_id = (EditText) rootView.findViewById(R.id.idaddress);
			upd_id.setText(Integer.toString(myETHConnections.get(pos).getConnectionId()));

			// Read timeout and Set item on editext
			upd_timeout = (EditText) rootView.findViewById(R.id.timeouttxt);
			// Setting this text fires afterTextChanged, which also clamps the value and syncs the
			// seekbar.
			upd_timeout.setText(Integer.toString(myETHConnections.get(pos).getTimeout()));
			SeekBar Timeoutbtn = (SeekBar) rootView.findViewById(R.id.seekTimeout);
			// A setProgress call from code passes fromUser false, so the seekbar listener does not
			// write the text back.
			Timeoutbtn.setProgress(myETHConnections.get(pos).getTimeout());

			// Read retry and Set item on editext
			upd_retry = (EditText) rootView.findViewById(R.id.retrytxt);
			upd_retry.setText(Integer.toString(myETHConnections.get(pos).getRetry()));
			SeekBar Retrybtn = (SeekBar) rootView.findViewById(R.id.seekRetry);
			Retrybtn.setProgress(myETHConnections.get(pos).getRetry());


		} else {
			// If no connection exists, disable all input items and the OK button
			upd_connectionname = (EditText) rootView.findViewById(R.id.connectionname);
			// With no connections, every input and the OK button are disabled, so nothing can be
			// saved; storeData also does nothing when the list is empty.
			upd_connectionname.setEnabled(false);

			// Disable the spinner
			s = (Spinner) rootView.findViewById(R.id.connectionspinner);
			s.setEnabled(false);

			// Disable IPaddress
			upd_ipaddress = (EditText) rootView.findViewById(R.id.ipaddress);
			upd_ipaddress.setEnabled(false);

			// Disable Port
			upd_id = (EditText) rootView.findViewById(R.id.socket);
			upd_id.setEnabled(false);

			// Disable modbusid
			upd_id = (EditText) rootView.findViewById(R.id.idaddress);
			upd_id.setEnabled(false);

			SeekBar btnRetry = (SeekBar) rootView.findViewById(R.id.seekRetry);
			btnRetry.setEnabled(false);

			upd_retry = (EditText) rootView.findViewById(R.id.retrytxt);
			upd_retry.setEnabled(false);

			SeekBar btnTimeout = (SeekBar) rootView.findViewById(R.id.seekTimeout);
			btnTimeout.setEnabled(false);

			// Disable timeout
			upd_timeout = (EditText) rootView.findViewById(R.id.timeouttxt);
			upd_timeout.setEnabled(false);

			// Button OK
			Button btn_OK = (Button) rootView.findViewById(R.id.ok);
			btn_OK.setEnabled(false);

		}
	}

	public void closeDB() {
		// Delegates to DatabaseManager to close the database tied to this fragment's context.
		DatabaseManager.closeUniGoDatabase(context);
	}

	//Put data from the screen to the selected connection in the array
	void storeData() {
		// Copies the form into the entry at index selected. Each number is parsed in its own try
		// block, so one bad field leaves only that field's old value. Example: port "abc" throws
		// NumberFormatException, which is swallowed, and the stored port stays the same.
		if (myETHConnections.size() > 0) {
			// Read IPAdress and send to Array
			EditText ipaddress_txt = (EditText) rootView.findViewById(R.id.ipaddress);
			String ipaddress = ipaddress_txt.getText().toString();
			// The IP text is stored as typed, without parsing.
			myETHConnections.get(selected).setIpnumber(ipaddress);

			// Read Port and send to Array
			try {
				EditText port_txt = (EditText) rootView.findViewById(R.id.socket);
				int port = Integer.parseInt(port_txt.getText().toString());
				myETHConnections.get(selected).setPort(port);
			} catch (NumberFormatException nfe) {
			}

			// Read modbusid and send to Array
			try {
				EditText modbusid_txt = (EditText) rootView.findViewById(R.id.idaddress);
				int modbusid = Integer.parseInt(modbusid_txt.getText().toString());
				myETHConnections.get(selected).setConnectionId(modbusid);
			} catch (NumberFormatException nfe) {
			}

			// Read retry and send to array
			try {
				upd_retry = (EditText) rootView.findViewById(R.id.retrytxt);
				int retries = Integer.parseInt(upd_retry.getText().toString());
				myETHConnections.get(selected).setRetry(retries);
			} catch (NumberFormatException nfe) {
			}

			// Read timeout and send to array
			try {
				upd_timeout = (EditText) rootView.findViewById(R.id.timeouttxt);
				// This local timeout shadows the field of the same name; only the list entry is
				// updated here.
				int timeout = Integer.parseInt(upd_timeout.getText().toString());
				myETHConnections.get(selected).setTimeout(timeout);
			}catch (NumberFormatException nfe) {
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only when the tab is visible and started is the shared plcStationName copied into the
		// name field.
		if (visible && fragmentStarted1){
			upd_connectionname = (EditText) rootView.findViewById(R.id.connectionname);
			upd_connectionname.setText(plcStationName);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// When the tab is no longer visible, the typed name is published to plcStationName and the
		// form is written into the list.
		if (!visible && fragmentStarted1){
			EditText upd_connectionname = (EditText) rootView.findViewById(R.id.connectionname);
			String plcname = upd_connectionname.getText().toString();
			plcStationName = plcname;
			storeData();
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
		//Put plcStationName into an intent bundle
		String plcname = upd_connectionname.getText().toString();
		Intent intent = new Intent(context, AndroidTabLayoutActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("plcname", plcname);
		intent.putExtra("plcname", bundle);
		SeekBar btnTimeout = (SeekBar) rootView.findViewById(R.id.seekTimeout);
		upd_timeout = (EditText) rootView.findViewById(R.id.timeouttxt);
		if (!upd_timeout.getText().toString().equals("")) {
			// Text above the limit is replaced with 10000. That setText call re-enters this
			// watcher, which then sets the seekbar from the new text. Example: typing 12000 leaves
			// "10000" in the field, seekbar progress 10000 and timeout 10000.
			if (ObjectForm.exceedsLimit(upd_timeout.getText().toString(), 10000)) {
				upd_timeout.setText("10000");
				btnTimeout.setProgress(Integer.parseInt(upd_timeout.getText().toString()));
				timeout = 10000;
			} else {
				btnTimeout.setProgress(Integer.parseInt(upd_timeout.getText().toString()));
				timeout = Integer.parseInt(upd_timeout.getText().toString());
			}
		} else {
			// Empty text is left empty, while the seekbar and the timeout field fall back to 0.
			btnTimeout.setProgress(0);
			timeout = 0;
		}
		SeekBar btnRetry = (SeekBar) rootView.findViewById(R.id.seekRetry);
		upd_retry = (EditText) rootView.findViewById(R.id.retrytxt);
		if (!upd_retry.getText().toString().equals("")) {
			// Same clamping as for timeout, with a limit of 10: typing 15 becomes "10", progress
			// 10 and retry 10.
			if (ObjectForm.exceedsLimit(upd_retry.getText().toString(), 10)) {
				upd_retry.setText("10");
				btnRetry.setProgress(Integer.parseInt(upd_retry.getText().toString()));
				retry = 10;
			} else {
				btnRetry.setProgress(Integer.parseInt(upd_retry.getText().toString()));
				retry = Integer.parseInt(upd_retry.getText().toString());
			}
		} else {
			btnRetry.setProgress(0);
			retry = 0;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Only logs; all handling happens in afterTextChanged.
		Log.d("Addconnection.beforeTextChanged", "Not implemented");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only logs, like beforeTextChanged.
		Log.d("Addconnection.onTextChanged", "Not implemented");
	}


	/**
	 * Records whether this page is shown to the user; onResume and onPause use this to decide
	 * whether to load or publish the station name.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			visible = true;
		}else{
			visible = false;
		}

	}

}
