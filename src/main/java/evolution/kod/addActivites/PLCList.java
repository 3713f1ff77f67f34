/*
 * Shows the PLC entries stored in the Plclist table of plclist.db as an icon grid and lets the
 * user open, edit, remove or locate each one. onCreate reads mode and clonedproject from the
 * intent, and each onResume rebuilds the grid through createList, which fills parallel lists
 * indexed by grid position. The context menu handlers read those lists by the touched position and
 * use names to look the row up again in the database. Every database use opens plclist.db through
 * DatabaseManager and closes it in a finally block.
 */
package evolution.kod.addActivites;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import evolution.kod.ClearPLCList;
import evolution.kod.DownloadFile;
import evolution.kod.GetUserTitle;
import evolution.kod.GetVersion;
import evolution.kod.IntentHelper;
import evolution.kod.R;
import evolution.kod.database.DatabaseManager;
import evolution.kod.database.GenericDaoPLC;
import evolution.kod.database.transferPLC;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *         PLCList.class is the standard page for using pre set plc.
 *         From here user have access to main page and change settings.
 *         
 */

public class PLCList extends Activity {

	Context context = this;
	/**
	 * Shared by createList and the remove branch of the context menu; DatabaseManager hands back
	 * the same open instance for this Activity class until it is closed.
	 */
	SQLiteDatabase myDB = null;

	/**
	 * Both stay 0 when the intent has no extras, and then the context menu shows no items because
	 * it needs mode 1.
	 */
	private int mode;
	private int clonedproject;

	
	/**
	 * Index i of ids, names, pages, useCoordinateList, latitudes and longitudes all describe the
	 * same Plclist row, which is grid position i.
	 */
	List<Integer> ids = new ArrayList<Integer>();  
	List<String> names = new ArrayList<String>();
	List<Integer> pages = new ArrayList<Integer>();
	List<Integer> useCoordinateList = new ArrayList<Integer>();
	List<String> latitudes = new ArrayList<String>();
	List<String> longitudes = new ArrayList<String>();

	private static final String LABEL_KEY = "label";
	private static final String ICON_KEY = "icon";
	
	AlertDialog infoDialog;
	
	String TableName2 = "Object2";
	/**
	 * Set only by the remove branch of onContextItemSelected; createList closes it if it is still
	 * open.
	 */
	private Cursor c = null;

	/**
	 * Method is called on create and set mode
	 * 	and get Page Intent
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainswitch); // set current view to .xml file in res/layout
		getWindow().setFormat(PixelFormat.RGBA_8888);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.mode = extras.getInt("mode");
			this.clonedproject = extras.getInt("clonedproject");
		}

	}

	/**
	 * Create options menu when push menu button
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu main) {
		MenuInflater inflater = getMenuInflater();  
		inflater.inflate(R.menu.plclist_user, main);  
		return true;
	}

	/**
	 * Method is called when user select option menu
	 */
	public boolean onOptionsItemSelected(MenuItem item){

		// Each branch either starts another screen through IntentHelper or clears the list in
		// place; the same true is returned for every item.
		IntentHelper ih = IntentHelper.getInstance();
		// Add Function or change layout from .xml file
		switch (item.getItemId()){
		case R.id.usersettings:
			ih.toUserSettingsServer(this, mode);
			break;
		case R.id.addplc:   
			ih.toPLCPicker(this, 0);
			break;
		case R.id.store:
			ih.toXMLDumpServer(this);
			break;
		case R.id.clear:
			cleanPLCList();
			break;
		}
		return true;
	}

	/**
	 * Clean the PLC list and refresh it.
	 */
	private void cleanPLCList(){
		
		// The grid must be rebuilt afterwards, or it keeps showing the cleared entries.
		ClearPLCList clearplclist = new ClearPLCList();
		clearplclist.clearPLCList(context);
		
		// Refresh PLCList
		createList();
	}
	/**
	 * Setup the dialog that presents UniGO's information
	 */
	private void setupInfoDialog(){
		
		GetVersion getversion = new GetVersion();
		String versionNo = getversion.getVersionNumber(context);
		
		// The dialog is kept in infoDialog so getInfoDialog can return it after it is shown.
		infoDialog = new AlertDialog.Builder(this)
		.setTitle("UniGO " + versionNo)
		.setMessage( this.getResources().getString(R.string.Author_Info) + this.getResources().getString(R.string.login_Terms))
		.setPositiveButton(android.R.string.ok, null)
		.create();
		infoDialog.show();
	}
	
	/**
	 * Method for viewing help start guide to user
	 */
	private void helpGettingstarted(){
		String Path = Environment.getExternalStorageDirectory().toString();
		File pdf = new File(Path, "pdf");
		pdf.mkdir();
		
		DownloadFile downloadPDF = new DownloadFile();
		String url = "http://www.vendor.example/assets/help/gettingstarted.pdf";
		
		// The download and the viewer start only when prepareFile does not return -1; otherwise
		// nothing happens.
		if(downloadPDF.prepareFile(url) != -1){
			
		
		downloadPDF.DownloadFromUrl(pdf, "Read.pdf");
		
		File file = new File(Environment.getExternalStorageDirectory() + "/pdf/" + "Read.pdf");
		
		IntentHelper ih = IntentHelper.getInstance();
		ih.toPDFserver(context, file);
	  }
	}

	/**
	 * Method that clean up before quit application
	 */
	public void onDestroy(){
		super.onDestroy();  

	}

	/**
	 * Method on object resumed - start here at application start
	 */
	public void onResume() {
		super.onResume();  // Always call the superclass method first

	   

		// Runs on every resume, so entries added in the picker screen appear when the user comes
		// back.
		setContentView(R.layout.mainswitch); // Set mainswitch layout view

		GetUserTitle getusertitle = new GetUserTitle();
		String titletext = getusertitle.getUserTitle(mode, context);
		// An empty title leaves the current Activity title unchanged.
		if(!titletext.equals(""))setTitle(titletext);
		
		createList();
	}

	/**
	 * Method for creating plc list
	 */
	private void createList(){
 
		ids.clear();
		names.clear();
		
		try{
			myDB = DatabaseManager.getUniGoDatabase(this, "plclist.db");
			
			GenericDaoPLC genericDao = new GenericDaoPLC(this, myDB);
			
		    // The map holds parallel lists; "page" carries the drawable id R.drawable.plc for
		    // every row, used below as the grid icon.
		    HashMap<String, List> map = genericDao.getIdAndNames("Plclist", "plcname", R.drawable.plc);
		    ids = (List<Integer>) map.get("id");
		    useCoordinateList = (List<Integer>) map.get("coordinate");
		    latitudes = (List<String>) map.get("latitude");
		    longitudes = (List<String>) map.get("longitude");
		    names = (List<String>) map.get("name");
		    pages = (List<Integer>) map.get("page");
		    
			List<Map<String,Object>> rows = new ArrayList<Map<String,Object>>();
			
			// Each row map binds its icon to R.id.icon and its name to R.id.label through the
			// matching key arrays below.
			for (int i = 0; i < names.size(); i++) {
				rows.add(createIconDetailListItemMap((int) pages.get(i), names.get(i)));
			}
			
			String[] fromKeys = new String[] { ICON_KEY, LABEL_KEY };
		    int[] toLayoutResourceIds = new int[] { R.id.icon, R.id.label };
			
			GridView list = ((GridView) findViewById(R.id.GridView01));

			SimpleAdapter adapter = new SimpleAdapter(this, rows, R.layout.iconplc, fromKeys, toLayoutResourceIds);

			list.setAdapter(adapter);
			registerForContextMenu(list);
						
		}catch(Exception e) {
			  Log.e("Error", "Error Plclist", e);
		}finally{
			
			if(c != null && c.isClosed() == false)c.close();
			
			// Closing here also closes the cursor GenericDaoPLC registered with DatabaseManager.
			DatabaseManager.closeUniGoDatabase(this);
		}
	}

	/**
	 * Method for creating context menu when user press on GridView
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) { 

		if (v.getId() == R.id.GridView01){
			
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// SimpleAdapter returns the position as the item id, so pos equals info.position.
			int pos = (int) info.id;
			menu.setHeaderTitle(names.get(info.position));
			String[] menuItems = null;

			if(this.mode == 1) menuItems = this.getResources().getStringArray(R.array.PLCGridlist);
			if(menuItems == null) return;
			
			for (int i = 0; i<menuItems.length; i++) {
				// Items 0 to 2 are always added; item 3 only when the row uses coordinates.
				// Example: with four entries and usecoordinate 0, the menu shows items 0, 1 and 2;
				// with usecoordinate 1 it shows all four. Entries past index 3 are never added.
				if(this.useCoordinateList.get(pos) == 1 && i == 3){
					menu.add(Menu.NONE, i, i, menuItems[i]);
				}else{
					if(i < 3) menu.add(Menu.NONE, i, i, menuItems[i]);
				}
			}
		}
	}

	/**
	 * Method is called after creating context menu
	 */
	public boolean onContextItemSelected(MenuItem item) { 

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int menuItemIndex = item.getItemId();
		// The name, not the id, is used to find the row again in the edit and remove branches;
		// with duplicate names the first matching row is taken.
		String listItemName = names.get(info.position); 
		if(menuItemIndex == 0 ){

			int selPLC = ids.get(info.position);
			if (menuItemIndex == 0 ) { // OPEN PLC OBJECT
				transferPLC transferplc = new transferPLC();
				// The main screen opens only when transferPLC reports that the insert succeeded.
				boolean inserted = transferplc.insert(context, selPLC);
				if(inserted){
					IntentHelper ih = IntentHelper.getInstance();
					ih.toMainServer(this, this.mode, this.clonedproject);
				}
			}
		}
		if(menuItemIndex == 1 ) { // CHANGE PLC OBJECT
			try{				
				
				SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase(context, "plclist.db");
				Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM Plclist WHERE plcname=?", new String[] { listItemName });
				int col_id = c.getColumnIndex("id");
				
				// No row with this name means nothing is opened.
				if(c.getCount() > 0){
					c.moveToFirst();
					IntentHelper ih = IntentHelper.getInstance();
					int selectedPLC = c.getInt(col_id);
					ih.toPLCPicker(this, 1, selectedPLC);
				}
			}catch(Exception e) {
				Log.d("Error: database", "Open database");
			}finally{
				
				DatabaseManager.closeUniGoDatabase(context);
			}
		}
		if(menuItemIndex == 2 ){ // REMOVE PLC

			try{
				myDB = DatabaseManager.getUniGoDatabase(this, "plclist.db");
				c = DatabaseManager.getCursor(myDB, "SELECT * FROM Plclist WHERE plcname=?", new String[] { listItemName });
				int col_id = c.getColumnIndex("id");
				
				if(c.getCount() > 0){
					c.moveToFirst();
					int parentid = c.getInt(col_id);
					
					// The id must be read from Plclist before its row is deleted. The delete below
					// removes only the Plclist row with this id.
					myDB.execSQL("DELETE FROM Connectionlist WHERE parent=" + parentid +";");
					// Connectionlist rows with this parent are removed first, then the Plclist row
					// itself.
					myDB.execSQL("DELETE FROM Plclist WHERE id=?;", new Object[] { parentid });
					
				}
			}catch(Exception e) {
				Log.e("Error", "Error", e);
			}finally{
				
				DatabaseManager.closeUniGoDatabase(this);
			}
			// The layout is set again and the grid rebuilt, so the removed entry disappears at
			// once.
			setContentView(R.layout.mainswitch); // set current view to .xml file in res/layout
			createList();
		}
		if(menuItemIndex == 3){ // LOCATION
			
			openMap(latitudes.get(info.position), longitudes.get(info.position));
				
		}
		
		// closeUniGoDatabase checks that a database is kept and open, so this call does nothing
		// after a branch has already closed it.
		DatabaseManager.closeUniGoDatabase(this);
		
		return true;
	}

	public AlertDialog getInfoDialog(){
		return infoDialog;
	}
	/**
	 * Method create representation of GridView
	 * @param imgageId
	 * @param labelText
	 * @return
	 */
	static public Map<String, Object> createIconDetailListItemMap(int imgageId, CharSequence labelText) {
		
		   // Keys must match fromKeys in createList, or SimpleAdapter binds nothing.
		   Map<String, Object> map = new HashMap<String, Object>();

		   map.put(ICON_KEY, imgageId);
		   map.put(LABEL_KEY, labelText);

		   return map;
		
	}
	
	private void openMapGeo(String latitude, String longitude){
		// Example: latitude "59.3" and longitude "18.0" give "geo:59.3,18.0?z=17&q=59.3,18.0",
		// zoom level 17 with a marker at that point.
		Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri
				.parse("geo:" + latitude + "," + longitude + "?z=17&q=" + latitude + "," + longitude));
		startActivity(intent2);
	}
	
	private void openMapUrl(String latitude, String longitude){
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://maps.google.com/?q="
						+ latitude + "," + longitude));
		startActivity(intent);
	}
	
	private void openMap(String latitude, String longitude){
		
		try {
			// getApplicationInfo throws NameNotFoundException when that package is not installed,
			// which switches to the web map URL.
			getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
			this.openMapGeo(latitude, longitude);
		} catch( PackageManager.NameNotFoundException e ) {
			this.openMapUrl(latitude, longitude);
		}
		
	}
	
}
