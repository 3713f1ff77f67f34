/*
 * Edits one play-sound event. It reads the page, the object id and an update flag from the
 * launching intent. It then fills a text field with the stored sound file name and a spinner with
 * pointers from the database. On the accept menu action, StoreData writes the file name and the
 * chosen pointer back and closes the screen. getSounduri must run before createPointerSpinner,
 * because the spinner preselects the row whose id equals the coilpointer that getSounduri loaded.
 * Each database method opens the database itself and closes it in a finally block.
 */
package evolution.kod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import evolution.kod.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventSoundPickerDialog extends Activity {
	static final int PLAYSOUND = 1;
	ImageButton filepicker;
	Button ok;
	Button cancel;	
	/**
	 * Root folder handed to the file picker as its starting directory.
	 */
	private String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();	

	/*custom options menu*/
	public static final int Menu_APPLYMOVE = Menu.FIRST + 3;	

	/**
	 * Reassigned by every database method and closed again in its finally block, so it is not kept
	 * open between calls.
	 */
	SQLiteDatabase myDB = null;
	/**
	 * True only when the intent extra "update" equals 1. It chooses the UPDATE path in StoreData
	 * and turns on the spinner preselect.
	 */
	boolean update = false;
	private EditText upd_sounduri;	
	/**
	 * Holds a Pointer2 row id. getSounduri loads it, the spinner listener overwrites it with a
	 * position, and StoreData resets it from pointerlist before writing.
	 */
	private int coilpointer=0;
	int callpage;
	int page;	
	private Spinner pointerspinner;
	/**
	 * Id of the ObjectEvents row being edited, 0 when the intent has none; after an insert,
	 * StoreData replaces it with the new row's id.
	 */
	private int objectid = 0;
	int pointer;
	Context context = this;
	/**
	 * Runs parallel to the spinner adapter: index i holds the Pointer2 id of the name shown at
	 * position i.
	 */
	private ArrayList<Integer> pointerlist = new ArrayList<Integer>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sound_event);
        
		setTitle(context.getResources().getString(R.string.callpage));			
        
        //load extras from Intent
		Bundle extras = getIntent().getExtras();
		// Without extras, page and objectid stay 0 and update stays false, so StoreData takes the
		// insert path.
		if(extras != null) {
			page = extras.getInt("page");
			objectid = extras.getInt("objectid");
			if(extras.getInt("update") == 1 ) {
				update = true;
			}
			
		}
		upd_sounduri = (EditText) findViewById(R.id.sounduri);
		filepicker = (ImageButton) findViewById(R.id.soundpick_btn);
    	filepicker.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    	    	IntentHelper ih = IntentHelper.getInstance();
    	    	// Only files matching "wav" are offered by the picker.
    	    	List<String> patternlist = new ArrayList<String>(Arrays.asList("wav"));
    			ih.toFileServerGUI(EventSoundPickerDialog.this, extStorageDirectory, 0, (ArrayList<String>) patternlist);
    		}
    	});
    	// Order matters: the stored pointer must be loaded before the spinner is built so the
    	// preselect can match it.
    	getSounduri();
    	createPointerSpinner();
    }
    
    private void StoreData() {
    	String fileName = upd_sounduri.getText().toString();		
		// Turns the spinner position into a pointer id; for example, position 2 gives the third id
		// read from Pointer2.
		coilpointer = pointerlist.get(pointerspinner.getSelectedItemPosition());
		
    	myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");
        try {
			// The update path needs both the flag and an existing ObjectEvents row with this id;
			// otherwise a new event is created, even in update mode.
			Cursor cursor = DatabaseManager.getCursor(myDB, "SELECT * FROM ObjectEvents where id = " + objectid, null);
	        if(update && cursor.getCount() > 0 ){
	        	// update
	        	try{
					// The file name is bound as an argument, while the pointer id and object id
					// are concatenated into the statement.
					myDB.execSQL("UPDATE Eventplaysound SET filename = ?, pointer = " + coilpointer +" WHERE objectid = " + objectid, new Object[]{fileName});
	        	} catch (SQLException sqle) {
					Log.e("Error", "UPDATE Eventplaysound", sqle); 
				}
			}
	        else{
	        	/* create a new ObjectEvents table and remember object id */
	        	try {
	        		// Event type 1 is play sound, the same value Events tests for when it lists
	        		// and deletes play-sound events.
	        		myDB.execSQL("INSERT INTO ObjectEvents (page, eventtype) VALUES (" + page + ", " + 1 + ");");
	        		try {
	        			// Takes the row with the largest id as the one just inserted and uses its
	        			// id for the Eventplaysound row.
	        			Cursor obj = DatabaseManager.getCursor(myDB, "SELECT * FROM ObjectEvents ORDER BY id DESC LIMIT 1;", null);

	        			int col_id = obj.getColumnIndex("id");
	        			obj.moveToFirst();
	        			// If no row comes back, objectid keeps its earlier value.
	        			if(obj.getCount() > 0) {				
	        				objectid = obj.getInt(col_id);
	        			}
	        			try {
	        				myDB.execSQL("INSERT INTO Eventplaysound (objectid, pointer, filename) VALUES (" + objectid + ", " + coilpointer +", ?);", new Object[]{fileName});				 
	        			} catch (SQLException sqle) {
	        				Log.e("Error", "Insert Eventplaysound", sqle);
	        			}
	        		} catch (SQLException sqle) {
	        			Log.e("Error", "Cursor ObjectEvents", sqle);
	        		}  
	        	} catch (SQLException sqle) {
	        		Log.e("Error", "Insert ObjectEvents", sqle);
	        	}  
	        }   
        }catch (SQLException sqle) {
			Log.e("Error", "Cursor", sqle);
        } finally {
			// The database is closed whatever happened, and the activity then finishes even after
			// a failure, which is only logged.
			DatabaseManager.closeUniGoDatabase(context);
        }      	
		finish();
    }   

    /**
     * Copies the stored file name for objectid into the text field and keeps its pointer for the
     * spinner's preselect. When there is no row, the field is left unchanged.
     */
    private void getSounduri() {

    	try {
    		myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");    		
    		Cursor cursor = DatabaseManager.getCursor(myDB,
    				"SELECT * FROM Eventplaysound WHERE objectid = " + objectid, null);

    		int col_filename = cursor.getColumnIndex("filename");

    		cursor.moveToFirst();
    		// With no stored row, the text field and coilpointer keep their current values.
    		if (cursor.getCount() > 0) {
    			String fileName = cursor.getString(col_filename);
    			upd_sounduri.setText(fileName);				 								
    			coilpointer = cursor.getInt(cursor.getColumnIndex("pointer"));
    		}
    	} catch (Exception e) {
    		Log.e("Error", "Error", e);		  
    	} finally {
			DatabaseManager.closeUniGoDatabase(context);    		
    	}    	
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Any request code is accepted; the "filename" extra is read only when the result is
    	// RESULT_OK.
    	if (resultCode == Activity.RESULT_OK)
    		upd_sounduri.setText(data.getExtras().getString("filename"));
    }

    /*** options menu callbacks ***/
    
	public boolean onPrepareOptionsMenu(Menu menu) {
	    // The menu is cleared on every prepare so the accept item is not added twice.
	    menu.clear();

		menu.add(Menu.NONE, Menu_APPLYMOVE, Menu.NONE,  getResources().getString(R.string.applyObject)).setIcon(R.drawable.ic_action_accept).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);		
	    return super.onPrepareOptionsMenu(menu);
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case Menu_APPLYMOVE:
                //apply page changes
            	StoreData();    	
            	return true;       	
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Fills the pointer spinner from Pointer2 rows that have type 1 or a positive bit. Each row's
     * name goes into the adapter and its id into pointerlist at the same index.
     */
    private void createPointerSpinner() {
    	pointerlist.clear();
		Cursor cursor;
    	try {
    		myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");
			cursor = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE type=1 OR bit > 0", null);

    		int col_pointername = cursor.getColumnIndex("pointername");
    		int col_id = cursor.getColumnIndex("id");

    		cursor.moveToFirst();
    		// finish() does not return early; execution goes on, and the next check skips the
    		// adapter work because the count is 0.
    		if(cursor.getCount() == 0) {
    			// no pointers yet: say so and close
    			Toast.makeText(context, R.string.noPointer_Event, Toast.LENGTH_LONG).show();
    			finish();

    		}
    		if(cursor.getCount() > 0 ) {
    			ArrayAdapter<CharSequence> adapter;				 
    			adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item);
    			pointerspinner = (Spinner) findViewById(R.id.spinnerpointer);
    			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    			pointerspinner.setAdapter(adapter);
    			pointerspinner.setOnItemSelectedListener(new MyOnItemSelectedListener2());

    			int menuSelected = 0;
    			do {  
    				String name = cursor.getString(col_pointername);
    				int id = cursor.getInt(col_id);
    				pointerlist.add(id);
    				// Preselect happens only in update mode. menuSelected is the index of the row
    				// being read, so a match on the third row selects position 2.
    				if( id == coilpointer && update) { 
    					Spinner pointerspinner = (Spinner) findViewById(R.id.spinnerpointer);
    					pointerspinner.setSelection(menuSelected);    
    				}
    				adapter.add(name);
    				menuSelected++;
    			} while (cursor.moveToNext());
    		}
    	} catch (Exception e) {
    		Log.e("Error", "Error", e);		  
    	} finally {
			DatabaseManager.closeUniGoDatabase(context);
    	}
    }
	
    /**
     * onItemSelected is empty, so a selection has no effect.
     */
    public class MyOnItemSelectedListener extends OnItemSelectedAdapter {

		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {  
		}
	}
    
    /* listener for the pointers spinner */
    public class MyOnItemSelectedListener2 extends OnItemSelectedAdapter {

		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {  
			// Stores the position, not the pointer id; StoreData recomputes the id from
			// pointerlist before it writes.
			coilpointer = pos;
		}
	}
}
