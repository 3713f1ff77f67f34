/*
 * Lists the events attached to one page and lets the user filter them by type and edit, delete or
 * add events. The type spinner sets selEvent and objPos and rebuilds the list. createList reads
 * ObjectEvents, looks up details in Eventcallpage with Page2 or in Eventplaysound, and builds both
 * the shown rows and eventList. The two must stay index-aligned, because the context menu uses the
 * clicked position to index eventList. Edits and additions open other screens through
 * IntentHelper, and onResume rebuilds the list when the user returns. Deletion asks for
 * confirmation, then removes the ObjectEvents row and its detail row.
 */
package evolution.kod;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import evolution.kod.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Events extends Activity  {
	
	Context context = this;
	SQLiteDatabase myDB = null;
	/**
	 * -1 means no type filter; 0 shows page-call events and 1 shows play-sound events.
	 */
	private int selEvent = -1;
	/**
	 * Spinner position of the type filter; 0 blocks adding in onOptionsItemSelected.
	 */
	private int objPos = 0;
	private int objectid;
	/**
	 * Filter fragment put in front of the page condition; rebuilt on each createList.
	 */
	private String sql = "";
	private String listItemName = "";
	private String listItemName2 = "";
	View.OnCreateContextMenuListener contextListener;
	//objects components
	static final int CALLPAGE = 0;
	static final int PLAYSOUND = 1;
	List<Eventlist> eventList = new ArrayList<Eventlist>();		
	/**
	 * Maps a spinner position to an eventtype value: position 0 gives -1 (no filter), 1 gives 0
	 * and 2 gives 1.
	 */
	List<Integer> objectSqllist = new ArrayList<Integer>(Arrays.asList(-1, 0, 1));
	
	private int tbl_id; //holds id of table the object is placed
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.events);  

		//load extras from Intent
		Bundle extras = getIntent().getExtras();
		// Without extras, tbl_id stays 0 and the type spinner is not set up.
		if(extras != null) {
			tbl_id = extras.getInt("objectid");
			listItemName = extras.getString("page");
			setTitle("UniGO" + " - " + getResources().getString(R.string.Add_eventto) + " '" + listItemName + "'");

			createSpinner();
		}			
	}  
	
	@Override
	public void onResume() {
		super.onResume();

		// Rebuilt on every resume so that events added or edited on other screens show up.
		createList();
	}
	
	private void createList(){  
		eventList.clear();

		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		try {
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			sql = "";
			// For example, selEvent 1 and tbl_id 5 give "SELECT * FROM ObjectEvents WHERE
			// ObjectEvents.eventtype = 1 AND page = 5".
			if(selEvent !=  -1 ){
				sql = "ObjectEvents.eventtype = " + selEvent + " AND ";
			}
			Cursor event = DatabaseManager.getCursor(myDB, "SELECT * FROM ObjectEvents WHERE " + sql + "page = " + tbl_id, null);

			int col_id = event.getColumnIndex("id");
			int col_page = event.getColumnIndex("page");
			int col_eventtype = event.getColumnIndex("eventtype");
			if(event.getCount() > 0) { 

				event.moveToFirst();
				do {  
					Eventlist data = new Eventlist();

					int id = event.getInt(col_id);
					int page = event.getInt(col_page);
					int eventtype = event.getInt(col_eventtype);
					data.setId(id);
					data.setPage(page);
					data.setEventtype(eventtype);


					if(eventtype == 0) { //page call						
						try {						
							//get page id and name from Page that the call page event called 
							Cursor obj = DatabaseManager.getCursor(myDB, "SELECT Page2.pagename, Page2.id FROM Page2, Eventcallpage WHERE Eventcallpage.objectid = " + id + " AND Page2.id = Eventcallpage.page", null);

							// Only the first matching called page is used for the row label.
							int col_pageid = obj.getColumnIndex("id");
							int col_pagename = obj.getColumnIndex("pagename");
							if(obj.getCount() > 0 ) {			
								obj.moveToFirst();
								String pageName = obj.getString(col_pagename);
								int pageid = obj.getInt(col_pageid);
								data.setPagecall(pageid); //remember called page - used in onContextItemSelected
								int eventicon = R.drawable.ic_action_callpage;

								rows.add(createIconDetailListItemMap(eventicon,"Event - Call page", pageName));
							}
						} catch (SQLException sqle) {
							Log.e("Error", "Error", sqle);
						}
					}
					else if (eventtype == 1) { //play sound
						try {							
							//get filename the Play sound event
							Cursor obj = DatabaseManager.getCursor(myDB, "SELECT * FROM Eventplaysound WHERE objectid = " + id, null);

							// The stored file name becomes the second label of the row.
							int col_filename = obj.getColumnIndex("filename");
							if(obj.getCount() > 0 ) {			
								obj.moveToFirst();
								String fileName = obj.getString(col_filename);
								int eventicon = R.drawable.ic_action_volume_on;

								rows.add(createIconDetailListItemMap(eventicon,"Event - Play sound", fileName));
							}
						} catch (SQLException sqle) {
							Log.e("Error", "Error", sqle);
						}
					}
					// rows grows only when a detail lookup found a row. Comparing the sizes adds
					// the event to eventList in exactly those cases, so list positions match. An
					// event with no detail row, or of another type, is left out of both.
					if (rows.size() > eventList.size()) {
						eventList.add(data);
					}

				} while (event.moveToNext());
			} 
		} 
		catch (Exception e) {
			Log.e("Error", "Error", e);		  
		}
		finally {
			DatabaseManager.closeUniGoDatabase(this);
		}

		// Key order matches the view ids below: the icon key to R.id.icon, label1 to label1 and
		// label2 to label2.
		String[] fromKeys = new String[]{ ICON_KEY, LABEL1_KEY, LABEL2_KEY };
		ListView list = (ListView)findViewById(R.id.list); 
		SimpleAdapter adapter = new SimpleAdapter(
				this,
				rows,
				R.layout.eventlist,
				fromKeys,
				new int[]{ R.id.icon, R.id.label1, R.id.label2 });
		list.setAdapter(adapter);
		// Registered again on each rebuild, for the new adapter.
		registerForContextMenu(list);	
	}  

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		if (v.getId()==R.id.list) {          
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			menu.setHeaderTitle("Event");
			// Each item's id is its array index: onContextItemSelected treats 0 as edit and 1 as
			// delete.
			String[] menuItems = getResources().getStringArray(R.array.menupointer_ctx);
			for (int i = 0; i<menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {  
		  AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		   int menuItemIndex = item.getItemId();
		   if (menuItemIndex == 0) {
		      //Edit
			   IntentHelper ih = IntentHelper.getInstance();
			   // Edit passes update flag 1; a page-call edit also passes the id of the called page
			   // stored during createList.
			   if( eventList.get(info.position).getEventtype() == 0 ) { //if page call event
				   ih.toEventPageServer(this, tbl_id, eventList.get(info.position).getPagecall(), eventList.get(info.position).getId(), 1);
			   } 
			   else if ( eventList.get(info.position).getEventtype() == 1) { //if play sound event
				   ih.toEventSoundServer(this, tbl_id, eventList.get(info.position).getId(), 1);
			   }    

		   } 
		   if( menuItemIndex == 1) {
			   DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        switch (which){
				        case DialogInterface.BUTTON_POSITIVE:
				        	myDB = DatabaseManager.getUniGoDatabase(Events.this, "UniGO.db");
				            try{
				            	// The detail delete runs only if the ObjectEvents delete succeeds;
				            	// a failure in either logs and shows a database error toast.
				            	myDB.execSQL("DELETE FROM ObjectEvents WHERE page = " + tbl_id + " AND id = " + eventList.get(info.position).getId() + "");
				            	try {
				            		if( eventList.get(info.position).getEventtype() == 0 ) { //delete pagecall event
			            				myDB.execSQL("DELETE FROM Eventcallpage WHERE objectid = " + eventList.get(info.position).getId() + ";"); 	
				            		} else if( eventList.get(info.position).getEventtype() == 1 ) { //delete play sound event
			            				myDB.execSQL("DELETE FROM Eventplaysound WHERE objectid = ?", new Object[] { eventList.get(info.position).getId() });
				            		}				            		
				            	} catch (Exception e){
				            		Log.e("Error", "Error", e);
				            		Toast.makeText(Events.this, R.string.error_Database, Toast.LENGTH_SHORT).show();
				            	}
				            } catch (SQLException sqle) {				    
				            	Log.e("Error", "Error", sqle);
				            	Toast.makeText(Events.this, R.string.error_Database, Toast.LENGTH_SHORT).show();
				            }
							// Closed here before createList, which opens the database again to
							// rebuild the rows.
							DatabaseManager.closeUniGoDatabase(Events.this);
							createList();
				            break;
				        }			 
				    }
				};		 
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getResources().getString(R.string.areyousure)).setPositiveButton(getResources().getString(R.string.dialog_yes), dialogClickListener)
				    .setNegativeButton(getResources().getString(R.string.dialog_no), dialogClickListener).show();
		    }
	   // Returns true for every item, handled or not.
	   return true;
	} 
	
	private void createSpinner() {
		/* Event types */
		Spinner s = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
		        R.array.Addeventlist, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter);
		// Restores the last chosen position; objPos is 0 when the activity is first created.
		s.setSelection(objPos);
		s.setOnItemSelectedListener(new MyOnItemSelectedListener());
	}
	
	public class MyOnItemSelectedListener extends OnItemSelectedAdapter {
		
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {  
			
			// pos indexes objectSqllist; for example, pos 2 sets selEvent to 1 and the list then
			// shows only play-sound events.
			if(pos == 0) {
				selEvent = objectSqllist.get(pos);
				objPos = pos;
				createList();
			} else {
				selEvent = (int) objectSqllist.get(pos);
				objPos = pos;
				createList();				
			}   
		}
	}
	
	/*** options menu callbacks **/
    
    @Override
    public boolean onCreateOptionsMenu(Menu object_menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.obj_menu, object_menu);
        
	    return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

    	IntentHelper ih = IntentHelper.getInstance();    	
        switch (item.getItemId()) {
            case R.id.connection:
            	ih.toDigitalwebbServer(this);
            	break;
            
            case R.id.addobject:            	
            	// Position 0 is the unfiltered entry, and adding needs a concrete event type.
            	if (objPos == 0 ){
            		/* No item selected, tell user what to do */
            		AlertDialog LDialog = new AlertDialog.Builder(context)
						.setTitle(getResources().getString(R.string.Alert))
						.setMessage(getResources().getString(R.string.select_Type))
						.setPositiveButton(android.R.string.ok, null)
						.create();
            		LDialog.show();
            		break;
            	}
            	
            	// Types 0 and 1 open the matching editor with new-event arguments; any other value
            	// falls through to the default branch.
            	switch (selEvent) {
            	case 0: 		  //page call event
            		ih.toEventPageServer(this, tbl_id, 0, -1, 0);
            		return true;           		
            	case 1: 		  //play sound event
            		ih.toEventSoundServer(this, tbl_id, 0, 0);
            		return true;           		                		
            	}
            	
            	
            default: break;
        }
        return true;
    }
    /*** end options menu callbacks **/
    
        
    private static final String ICON_KEY = "icon";
    private static final String LABEL1_KEY = "label1";
    private static final String LABEL2_KEY = "label2";
    
    /**
     * Builds one SimpleAdapter row; the keys are the same ones createList passes as fromKeys.
     */
    public static Map<String,Object> createIconDetailListItemMap(
           int icon, CharSequence label1, CharSequence label2)
    {
       Map<String,Object> row = new HashMap<String,Object>();
       row.put(ICON_KEY, icon);
       row.put(LABEL1_KEY, label1);
       row.put(LABEL2_KEY, label2);
       return row;
    }
    
}
