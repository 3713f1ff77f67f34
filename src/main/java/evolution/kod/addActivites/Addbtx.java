/*
 * Screen for adding or editing a Bluetooth connection row in the Connection table. In edit mode,
 * chosen by the "update" extra, the row is found by name, and its id and protocol are kept. The
 * Apply menu item runs StoreData, which validates the form and rejects duplicate names. It then
 * updates or inserts the row. When an edit changes the protocol, it also resets that connection's
 * Pointer2 rows. The image button opens a device picker through IntentHelper, and onActivityResult
 * copies the returned name and device into the form.
 */
package evolution.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import evolution.kod.IntentHelper;
import evolution.kod.R;
import evolution.kod.database.DatabaseManager;

public class Addbtx extends Activity {
	
	SQLiteDatabase myDB=null;
	private int intarg=0;
	/**
	 * Written into the type column to mark rows saved by this screen.
	 */
	private static final int TYPE_BTX=1;
	private static final String TableName="Connection";
	private static final String TableName2="Pointer2";
	private TextView upd_connectionname; 
	private TextView upd_ipaddress;
	private TextView upd_id;
	private int tbl_id;	
	private String listItemName="";	
	private int protocol=0;
	/**
	 * Protocol as loaded, compared in StoreData to detect a protocol change.
	 */
	private int protocolLoaded=0;
	private Spinner s;	
	public static final int Menu_APPLY = 4;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) { 

		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbluetooth);
		final Bundle extras = getIntent().getExtras();
	
		    if (extras != null) {
		    	intarg=extras.getInt("update");
		    	listItemName=extras.getString("connectionname");
		    	
		    }
		if (intarg==1) { //Load connection if update == 1.
			try{
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			// The name is quoted with sqlEscapeString because it comes from the intent extras.
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM "+ TableName+" WHERE connectionname="+DatabaseUtils.sqlEscapeString(listItemName), null);
				int Column1 = c.getColumnIndex("connectionname");
				int Column2 = c.getColumnIndex("ipaddress");
				int Column4 = c.getColumnIndex("modbus_id");		
				int Column5 = c.getColumnIndex("id");
				int Column6 = c.getColumnIndex("protocol");
			    c.moveToFirst();
				   if (c != null ) {
						    
				    upd_connectionname = (TextView) findViewById(R.id.connectionname);
				    upd_connectionname.setText(c.getString(Column1));
								    
				    upd_ipaddress = (TextView) findViewById(R.id.bluetoothdevice);
				    upd_ipaddress.setText(c.getString(Column2));
					
			    	upd_id = (TextView) findViewById(R.id.idaddress);
				    upd_id.setText(Integer.toString(c.getInt(Column4)));		
					
				    // The row id is kept for the duplicate check and for the UPDATE/WHERE clauses
				    // in StoreData.
				    tbl_id=c.getInt(Column5);
				    
				    protocol=c.getInt(Column6);	
				    protocolLoaded=protocol;

				}
			}catch (Exception e) {
				Log.e("Error", "Error", e);
			}finally   {
			  DatabaseManager.closeUniGoDatabase(this);
			}	
		}
		
        // Create the adapter and set it to the dropdown list.
	    createSpinner();       


		ImageButton button2 = (ImageButton) findViewById(R.id.image_btn); 
		button2.setOnClickListener(new View.OnClickListener() {

		           public void onClick(View v) {

			       IntentHelper ih = IntentHelper.getInstance();
		           ih.toBluetoothServer(Addbtx.this);
		        }
		});		
	
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {    
		// The menu is cleared first because this runs on every prepare, so the Apply item is not
		// added again each time.
		menu.clear();
		menu.add(0, Menu_APPLY, 0, getResources().getString(R.string.applyObject)).setIcon(R.drawable.ic_action_accept).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);		
	    return super.onPrepareOptionsMenu(menu);    
	}    

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

	    boolean result = true;

	    switch (item.getItemId()) {

	    case Menu_APPLY:
			// Insert or Update database.
	        StoreData();
	    result = true;
	        break;
	    default:
	      result = super.onOptionsItemSelected(item);}
	    	    return result;
	    	}   
	
	 private void StoreData() {
			// Initial connectionname.
		 EditText connectionname_txt=(EditText) findViewById(R.id.connectionname);
		 String connectionname=connectionname_txt.getText().toString();
		 // Apostrophes are removed because the name is placed inside single quotes in the SQL
		 // strings below.
		 connectionname=connectionname.replaceAll("'",""); // Remove (')
	
			// Initial ipaddress.
		 String ipaddress;
		 EditText ipaddress_txt=(EditText) findViewById(R.id.bluetoothdevice);
		 // An empty device field is saved as a fixed placeholder value instead of an empty string.
		 if (ipaddress_txt.getText().toString().equals("")){
		 ipaddress="Ka";
		 }else{
		 ipaddress=ipaddress_txt.getText().toString();
		 ipaddress=ipaddress.replaceAll("'",""); // Remove (')
		 }
		 
			// Initial modbus id and protocol.
		 int modbusid=0;
		 Spinner s = (Spinner) findViewById ( R.id.spinner);
		 // The protocol is stored as the spinner position in the Protocol_BTX array.
		 protocol=s.getSelectedItemPosition();
		 
		 boolean fail=false;
		 try{
			EditText modbusid_txt=(EditText) findViewById(R.id.idaddress);
			// An empty or non-numeric id raises NumberFormatException, which sets fail and blocks
			// saving.
			modbusid=Integer.parseInt(modbusid_txt.getText().toString()); 
			      }catch (NumberFormatException e){
			    	  fail=true;
			      }
		// Check values. 
		if (connectionname_txt.getText().toString().equals("")|| fail){
			Context context = getApplicationContext();
			CharSequence text = getResources().getString(R.string.object_Information);
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
			  }
		else
		{
/*check for copy name in database*/
			SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		    Cursor c=DatabaseManager.getCursor(myDB, "SELECT connectionname FROM "+TableName+" where connectionname='"+connectionname+"'"+(intarg==1 ? " AND id<>?" : ""), intarg==1 ? new String[] { String.valueOf(tbl_id) } : null);
		    // Duplicate names are rejected when adding and editing; in edit mode the row being
		    // edited is excluded so it does not match its own name.
		    int count=c.getCount();
		    c.close();
		    // Any other row with the same name stops the save with an error toast and keeps the
		    // screen open.
		    if(count>=1){

			    	myDB.close();
			    	Context context = getApplicationContext();
					CharSequence text = getResources().getString(R.string.object_Error1);
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();		    	
		    }
		    else { //add block	    	
 			// Update rows.
 			if (intarg==1) {
 				// Edits also set port to 0 and connected to 1, while new rows are inserted with
 				// connected 0.
 				myDB.execSQL("UPDATE "+TableName+ " SET connectionname='"+connectionname+"', "+"ipaddress='"+ipaddress+"', "+								
 							"port="+0+", "+"modbus_id="+modbusid+", "+"protocol="+protocol+", "+"type="+TYPE_BTX+", "+"connected="+1+" WHERE id="+tbl_id);
 				if (protocolLoaded!=protocol) {		
 					// A protocol change sets type and command to 0 on every pointer belonging to
 					// this connection.
 					myDB.execSQL("UPDATE "+TableName2+ " SET type=0, command=0 WHERE connectionid="+tbl_id);
 				}
 			}
 			else { // Insert into rows.
 				myDB.execSQL("INSERT INTO " + TableName + " (connectionname, ipaddress, port, modbus_id, protocol, type, connected) VALUES ('" +
 								 connectionname + "','" + ipaddress + "', " + 0 + ", " + modbusid + ", "+protocol+", "+TYPE_BTX+", "+ 0 + ");");
 			}	
		   if (myDB != null)
  			myDB.close();		
 			// The screen closes only after a successful insert or update.
 			finish();
 		}
		}
	}	  

 private void createSpinner() {
		// Create the adapter and set it to the dropdown list.
		// Select the current protocol.
	    s = (Spinner) findViewById(R.id.spinner);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.Protocol_BTX, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        s.setAdapter(adapter);	
        // protocol is 0 for new connections and the loaded value in edit mode.
        s.setSelection(protocol);
    	  	
	}

 @Override
 protected void onActivityResult(int requestCode, int resultCode, 
		 						 Intent data) { 
	     super.onActivityResult(requestCode, resultCode, data); 
	  	
	     // Only RESULT_OK is handled; its extras supply "devicename" for the name field and
	     // "remotedevice" for the device field.
	     switch (resultCode) { 
	     case RESULT_OK: 
		     Bundle res = data.getExtras();
		     String result = res.getString("devicename"); 
		     upd_connectionname = (TextView) findViewById(R.id.connectionname);
		     upd_connectionname.setText(result);
		     result = res.getString("remotedevice");
		    
		     upd_ipaddress = (TextView) findViewById(R.id.bluetoothdevice);
		     upd_ipaddress.setText(result);
	     } 
 	
 	}		
 
}
