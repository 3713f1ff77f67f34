/*
 * Lets the user choose a page to call and a pointer for an event and saves the choice to the
 * database. onCreate reads the page, callpage, objectid and update extras, then fills two spinners
 * from Page2 and from Pointer2 rows with type 1 or bit above 0. It keeps parallel id lists so
 * spinner positions map back to row ids. The accept item runs StoreData, which updates the
 * Eventcallpage row or inserts an ObjectEvents row plus an Eventcallpage row pointing to it, then
 * finishes; each helper opens and closes the database.
 */
package evolution.kod;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import evolution.kod.database.DatabaseManager;

import java.util.ArrayList;

public class EventPagePickerDialog extends Activity {
	
	Context context = this;
	/**
	 * page is written to a new ObjectEvents row; callpage is the preselected page and, after
	 * StoreData, the chosen one.
	 */
	int page, callpage;
	SQLiteDatabase myDB = null;
	private Spinner pagespinner;
	boolean update = false;
	private int coilpointer = 0, objectid = 0;
	/**
	 * Entry i holds the database id of the row shown at spinner position i.
	 */
	private ArrayList<Integer> pagelist = new ArrayList<Integer>();
	private ArrayList<Integer> pointerlist = new ArrayList<Integer>();
	int pointer;
	private Spinner pointerspinner;
	Button ok, cancel;
	
	public static final int Menu_APPLYMOVE = Menu.FIRST + 3;
	static final int CALLPAGE = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callpage_event);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			page = extras.getInt("page");
			callpage = extras.getInt("callpage");
			objectid = extras.getInt("objectid");
			// Only the value 1 switches to edit mode; a missing extra reads as 0 and keeps insert
			// mode.
			int u = extras.getInt("update");
			if (u == 1)update = true;
		}
	
		this.setTitle(context.getResources().getString(R.string.callpage));
		createSpinner();
		createPointerSpinner();
	}
	
	
	private void StoreData(){
		// Positions become row ids here, so the id lists and adapters must stay in the same order;
		// coilpointer is overwritten whatever the selection listener stored.
		callpage = pagelist.get(pagespinner.getSelectedItemPosition());
		coilpointer = pointerlist.get(pointerspinner.getSelectedItemPosition());

		myDB = DatabaseManager.getUniGoDatabase(context,"UniGO.db");
		try {
			Cursor c = DatabaseManager.getCursor(myDB,"SELECT * FROM ObjectEvents where id = "+objectid, null);

			// Updates only in edit mode when an ObjectEvents row with objectid exists; otherwise a
			// new event is created even if update was set.
			if (update && c.getCount() > 0){
				try {
					myDB.execSQL(("UPDATE Eventcallpage SET page = " + callpage  + ", pointer = " + coilpointer + " WHERE objectid = " + objectid));
				} catch (SQLException e) {
					Log.e("Error", "UPDATE Eventcallpage", e);
				}
			}else {
				try {
					myDB.execSQL("INSERT INTO ObjectEvents (page, eventtype) VALUES ("+page+", 0);");
					try {
						// The newest row by id is taken as the one just inserted, and its id
						// becomes the objectid of the Eventcallpage row.
						Cursor c1 = DatabaseManager.getCursor(myDB,"SELECT * FROM ObjectEvents ORDER BY id DESC LIMIT 1;", null);	
						int col_id = c1.getColumnIndex("id");
						c1.moveToFirst();
						if (c1.getCount() > 0){
							objectid = c1.getInt(col_id);
						}
						try {
							myDB.execSQL("INSERT INTO Eventcallpage (objectid, page, pointer) VALUES ("+objectid+", "+callpage+", "+coilpointer+");");
						} catch (SQLException e) {
							Log.e("Error", "Insert Eventcallpage", e);
						}
					}catch (SQLException e) {
						Log.e("Error", "Cursor ObjectEvents", e);
					}
				} catch (SQLException e) {
					Log.e("Error", "Insert ObjectEvents", e);
				} finally {
					DatabaseManager.closeUniGoDatabase(context);
				}
			}
		}catch (SQLException e) {
			Log.e("Error", "Cursor", e);
		} finally {
			DatabaseManager.closeUniGoDatabase(context);
		}
		finish();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {	
		menu.clear();
		menu.add(0,Menu_APPLYMOVE,0,getResources().getString(R.string.applyObject))
		.setIcon(R.drawable.ic_action_accept)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean result;
		switch (item.getItemId()){	
		case Menu_APPLYMOVE:
			StoreData();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	private void createSpinner() {
		pagelist.clear();
		Cursor c = null;
		try {
			myDB = DatabaseManager.getUniGoDatabase(context,"UniGO.db");
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM Page2", null); 
			int col_pagename = c.getColumnIndex("pagename");
			int col_id = c.getColumnIndex("id");
			int index = 0;
			
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item);
			pagespinner = (Spinner) findViewById(R.id.spinnerpage);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			pagespinner.setAdapter(adapter);
			pagespinner.setOnItemSelectedListener(new MyOnItemSelectedListener());
			
			if (c.getCount() > 0){
				c.moveToFirst();
				 // Page ids go into pagelist in cursor order next to their names; if the third
				 // row's id equals callpage, index 2 is selected.
				 do {
					String name = c.getString(col_pagename);
					int id = c.getInt(col_id);
				    pagelist.add(id);
					if (id == callpage){
						pagespinner.setSelection(index);
					}
					adapter.add(name);
					index = index+1;
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Log.e("Error", "Error spinnerlist with pages" , e);

		} finally {
			if (c != null && !c.isClosed()) {
			    c.close();
			}
			DatabaseManager.closeUniGoDatabase(context);
		}
	}
	
	private void createPointerSpinner() {
		int col_pointername, col_id;
		pointerlist.clear();
		try {
			myDB = DatabaseManager.getUniGoDatabase(context,"UniGO.db");
			// When editing, the stored pointer is the one to preselect.
			Cursor e = DatabaseManager.getCursor(myDB, "SELECT pointer FROM Eventcallpage WHERE objectid = ?", new String[] { String.valueOf(objectid) });
			if (update && e.moveToFirst()) coilpointer = e.getInt(0);
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE type=1 OR bit > 0", null); 
			col_pointername = c.getColumnIndex("pointername");
			col_id = c.getColumnIndex("id");

			c.moveToFirst();
			if (c.getCount() == 0){
				//no pointers yet: say so and close
				Toast.makeText(context, R.string.noPointer_Event, Toast.LENGTH_LONG).show();
				// finish does not stop this method; the count check below is what keeps the
				// spinner from being built.
				finish();
			}
			if (c.getCount() > 0){
				
				ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item);
				pointerspinner = (Spinner) findViewById(R.id.spinnerpointer);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				pointerspinner.setAdapter(adapter);
				pointerspinner.setOnItemSelectedListener(new MyOnItemSelectedListener2());
				int index = 0;
				do {
					String name1 = c.getString(col_pointername);
					int id = c.getInt(col_id);
					pointerlist.add(id);
					// The stored pointer is preselected only in edit mode; in insert mode the
					// spinner starts at its first entry.
					if (id == coilpointer && update){
						Spinner pointerspinner = (Spinner)findViewById(R.id.spinnerpointer);
						pointerspinner.setSelection(index);
					}
					adapter.add(name1);
					index = index + 1;
				} while (c.moveToNext());
			}			
		} catch (Exception e) {
			Log.e("Error", "Error" , e);
		} finally {
			DatabaseManager.closeUniGoDatabase(context);
		}
	}
	
	/**
	 * Ignores selections; the page is read from the spinner only when the data is stored.
	 */
	public class MyOnItemSelectedListener extends OnItemSelectedAdapter {
		@Override
		public void onItemSelected(AdapterView<?> parent,
				View view, int pos, long id) {
		}
	}
	
	public class MyOnItemSelectedListener2 extends OnItemSelectedAdapter {
		@Override
		public void onItemSelected(AdapterView<?> parent,
				View view, int pos, long id) {
			// Stores the spinner position, not a row id; StoreData replaces it with the id from
			// pointerlist before saving.
			coilpointer = pos;
		}
	}
}
