/*
 * Lists the objects stored for one page in table Object2, optionally narrowed to one type code
 * picked in a spinner, and routes to per-type editor screens through IntentHelper. The page id and
 * page name arrive as intent extras in onCreate, and createList rebuilds the list on resume, on
 * every spinner change and after a delete. List row positions index two parallel buffers of ids
 * and names. The context menu uses them to edit a row, routed by its stored type code, or, after
 * confirmation, to delete it from Object2 and from a per-type detail table. The options menu
 * creates a new object of the type selected in the spinner.
 */
package evolution.kod;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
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
import android.widget.Spinner;

import evolution.kod.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Objects extends Activity {
	
	/**
	 * Activity reference used to build the add-object alert dialog.
	 */
	Context context = this;
	View.OnCreateContextMenuListener contextListener;
	SQLiteDatabase myDB= null;
    /**
     * tbl_id is the page id from the "objectid" extra and goes into every pageid clause; objectid
     * holds a row's id, read just before that row is deleted.
     */
    private int tbl_id,objectid;
    /**
     * Type filter for createList; -1 means no filter. It is set from objectSqllist by spinner
     * position.
     */
    private int selObject = -1;
    /**
     * Spinner position. Position 0 is the unfiltered entry, and while it is selected the add menu
     * item shows an alert instead of opening a screen.
     */
    private int objPos = 0;
    /**
     * Type code read from a row's objecttype column; it picks the editor branch or the detail
     * table suffix.
     */
    private int objectdata;
    /**
     * Object2 holds the listed rows; TableName is only a prefix, joined with a per-type suffix to
     * name a detail table.
     */
    String TableName = "Object"; 
    String TableName2 = "Object2"; 
    private String sql = "";
    private String listItemName = "";
    private String listItemName2 = "";
    /**
     * Parallel to the list rows: index i holds the id and the name shown at position i. createList
     * clears and refills both, so positions stay valid only until the next reload.
     */
    List<Integer> buff1 = new ArrayList<Integer>();
    List<String> buff2 = new ArrayList<String>();
    /**
     * Type codes as stored in the objecttype column. No constant takes the value 10.
     */
    static final int txtObject=0,intObject=1,imageObject=2,binaryimageObject=3,binarytextObject=4,barObject=5,binarybuttonObject=6,inputObject=7,jumpObject=8,timerObject=9,binaryimagebuttonObject=11,listtextObject=12,sliderObject=13,plclistObject=14, inputtextObject=15;
    /**
     * Maps spinner position to type code by index, so this order must track the spinner's entries;
     * it is not numeric order. Position 0 gives -1 (no filter), position 8 gives
     * binaryimagebuttonObject (11) and position 14 gives inputtextObject (15).
     */
    List<Integer> objectSqllist = new ArrayList<Integer>(Arrays.asList(-1,txtObject,intObject,imageObject,binaryimageObject,binarytextObject,barObject,binarybuttonObject,binaryimagebuttonObject,inputObject,jumpObject,timerObject,listtextObject,sliderObject,inputtextObject,plclistObject));
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.objects);		
	    
		// Without extras, tbl_id stays 0, the title is not set and the spinner is never built.
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
			tbl_id = extras.getInt("objectid");	
			listItemName = extras.getString("page");
			setTitle("UniGO - "+getResources().getString(R.string.Add_objectto)+" '"+listItemName+"'");
			createSpinner(); 
		}
	 }
	
	@Override
	public void onResume(){
		super.onResume();
		// Reloading here makes additions and edits show up when an editor screen returns.
		createList();
	}
	
	/**
	 * Reads the names and ids for the page, in sort order, into buff1, buff2 and a local list that
	 * backs a fresh adapter. It also registers the list for the context menu.
	 */
	private void createList() {	
		List<String> buff = new ArrayList<String>();
		buff1.clear();
		buff2.clear();
		
		try{
			myDB = DatabaseManager.getUniGoDatabase(this,"UniGO.db");
			sql = "";
			// The type filter is added only when one is set. With selObject 5 and tbl_id 3, the
			// query ends "WHERE objecttype=5 AND pageid=3 ORDER BY sort".
			if(selObject != -1){
				sql = "objecttype="+selObject+" AND ";
			}		
			
			Cursor c = DatabaseManager.getCursor(myDB,"SELECT * FROM " + TableName2 + " WHERE "+sql+"pageid="+tbl_id+" ORDER BY sort", null);
			int column1 = c.getColumnIndex("name");	
			int column2 = c.getColumnIndex("id");
			// An empty result leaves all three lists empty, and the view shows no rows.
			if (c.getCount()>0){
			c.moveToFirst();
				do {
					String name=c.getString(column1);
					int id_int=c.getInt(column2);
					buff1.add(id_int);
					buff2.add(name);	
					buff.add(name);	
				} while (c.moveToNext());
			}	    
		} catch (Exception e) {
			// An exception is only logged. Rows read before it stay in the lists, and the adapter
			// is still set below.
			Log.e("Error","Error", e);  
		} finally {
			// Closes the database on every path, including after an exception.
			DatabaseManager.closeUniGoDatabase(this);
		}
		ListView list = (ListView) findViewById(R.id.list);
		// The adapter is backed by buff, which gets the same names in the same order as buff2, so
		// adapter positions match buff1 and buff2.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.listitem, buff);
		list.setAdapter(adapter);
		registerForContextMenu(list);
	}
	
	@Override 
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
			// Only the object list gets menu items.
			if (v.getId() == R.id.list) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			menu.setHeaderTitle(buff2.get(info.position));
			String[] menuItems = getResources().getStringArray(R.array.menupointer_ctx);
			for (int i = 0; i<menuItems.length; i++) {
			       // Each item id equals its array index, and onContextItemSelected tests ids 0
			       // and 1, so the array order decides which entry edits and which deletes.
			       menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
	}
	
	@Override 
	public boolean onContextItemSelected(MenuItem item) {
		// info.position indexes buff1 and buff2, which still hold the rows from the last
		// createList.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
 			int menuItemIndex = item.getItemId();
				getResources().getStringArray(R.array.menuobject_ctx);
				// Row name, passed to the editor along with the page name.
				listItemName2 = buff2.get(info.position);
				// Item 0 opens the editor for the row's type. The type is looked up by
				// the clicked row's id.
				if(menuItemIndex == 0){ 
					myDB = DatabaseManager.getUniGoDatabase(this,"UniGO.db");
					
					// The row id is bound as a parameter; pageid is concatenated into the SQL.
					Cursor c = DatabaseManager.getCursor(myDB,"SELECT * FROM " + TableName2+" WHERE pageid="+tbl_id+" AND id=?", new String[] { Integer.toString(buff1.get(info.position)) });
			    	int column1 = c.getColumnIndex("objecttype");
					
					c.moveToFirst();    
					if(c!=null) {
						objectdata=c.getInt(column1);
					}
					DatabaseManager.closeUniGoDatabase(this);
					IntentHelper ih = IntentHelper.getInstance();
					
					// Each branch opens the editor for one type code, passing the row id, page
					// name and row name. A code without a branch, such as 10, opens nothing.
					if(0 == objectdata){ih.toTextServer(this, 1, buff1.get(info.position), listItemName, listItemName2, 0x04000000);}
					if(1 == objectdata){ih.toIntegerServer(this, 1, buff1.get(info.position), listItemName, listItemName2, 0x04000000);}
					if(2 == objectdata){ih.toImageServer(this, 1, buff1.get(info.position), listItemName, listItemName2, 0x04000000);}
					if(3 == objectdata){ih.toBinaryImageServer(this, 1, buff1.get(info.position), listItemName, listItemName2, 0x04000000);}
					if(4 == objectdata){ih.toBinaryTextServer(this, 1, buff1.get(info.position), listItemName, listItemName2, 0x04000000);}
					if(5 == objectdata){ih.toBarServer(this, 1, buff1.get(info.position), listItemName, listItemName2, 0x04000000);}
					if(6 == objectdata){ih.toAddBinButtonServer(this, 1, buff1.get(info.position), listItemName, listItemName2, 0x04000000);}
					if(7 == objectdata){ih.toInputServer(this, 1, buff1.get(info.position),listItemName, listItemName2, 0x04000000);}
					if(15 == objectdata){ih.toInputTextServer(this, 1, buff1.get(info.position),listItemName, listItemName2, 0x04000000);}
					if(8 == objectdata){ih.toJumpServer(this, 1, buff1.get(info.position), listItemName, listItemName2, 0x04000000);}
					if(9 == objectdata){ih.toTimerServer(this, 1, buff1.get(info.position), listItemName, listItemName2, 0x04000000);}
					if(11 == objectdata){ih.toAddBinImageButtonServer(this, 1, buff1.get(info.position), listItemName, listItemName2, 0x04000000);}
					if(12 == objectdata){ih.toListtextServer(this, 1, buff1.get(info.position), listItemName, listItemName2, 0x04000000);}
					if(13 == objectdata){ih.toSliderServer(this, 1, buff1.get(info.position), listItemName, listItemName2, 0x04000000);}
					if(14 == objectdata){ih.toPLCListServer(this, 1, buff1.get(info.position), listItemName, listItemName2, 0x04000000);}
				}
				if(menuItemIndex == 1){
				// Captured as final so the dialog listener, which runs later, uses the row clicked
				// now rather than whatever buff1 holds after a reload.
				final int rowId = buff1.get(info.position);
			    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {		
			            switch (which){
			            // On Yes, reads the row's type and id, deletes the row from Object2, then
			            // deletes the matching detail row.
			            case DialogInterface.BUTTON_POSITIVE:									
							myDB = DatabaseManager.getUniGoDatabase(Objects.this,"UniGO.db");
				    		Cursor c = DatabaseManager.getCursor(myDB,"SELECT * FROM " + TableName2 + " WHERE pageid="+tbl_id+" AND id=?", new String[] { Integer.toString(rowId) });
				    		int column1 = c.getColumnIndex("objecttype");	
				    		int column2 = c.getColumnIndex("id");
				    		c.moveToFirst();    
				    		if(c!=null) {
				    			objectdata=c.getInt(column1);
				    			objectid=c.getInt(column2);
				    			// The suffix picks the per-type detail table. Type 5 gives
				    			// "Objectbar2". A code without a case keeps "Na".
				    			String TableTitle="Na";
				    			if(0 == objectdata){TableTitle="txt2";}
				    			if(1 == objectdata){TableTitle="int2";}
				    			if(2 == objectdata){TableTitle="image";}
				    			if(3 == objectdata){TableTitle="binaryimage";}
				    			if(4 == objectdata){TableTitle="binarytext2";}
				    			if(5 == objectdata){TableTitle="bar2";}
				    			if(6 == objectdata){TableTitle="binarybutton";}
				    			if(7 == objectdata){TableTitle="input";}
				    			if(8 == objectdata){TableTitle="jump";}
				    			if(9 == objectdata){TableTitle="timer";}
				    			if(11 == objectdata){TableTitle="binaryimagebutton";}
				    			if(12 == objectdata){TableTitle="Listtxt";}
				    			if(13 == objectdata){TableTitle="slider2";}
				    			if(14 == objectdata){TableTitle="PLClist";}
				    			if(15 == objectdata){TableTitle="inputtext";}
				    			// objectid was read above, before this row is removed. After the
				    			// delete the id no longer finds it.
				    			myDB.execSQL("DELETE FROM " + TableName2 + " WHERE pageid="+tbl_id+" AND id=?", new Object[] { objectid });
				    			// Deletes from Object plus the suffix, matched on objectid. Type 0
				    			// gives "Objecttxt2" and type 13 gives "Objectslider2".
				    			myDB.execSQL("DELETE FROM " + TableName+TableTitle + " WHERE objectid="+objectid+";");
					         }	
			    			// The list is rebuilt after the database is closed, so the deleted row
			    			// disappears and buff1 and buff2 match the view again.
			    			DatabaseManager.closeUniGoDatabase(Objects.this);
			    			createList();
			    			break;
			            // On No, the dialog closes and nothing changes.
			            case DialogInterface.BUTTON_NEGATIVE:
		                	break;
			            }
			        }
			    };
			    // Yes and No share one listener and are told apart by the which argument.
			    AlertDialog.Builder builder = new AlertDialog.Builder(Objects.this);
			    builder.setMessage(getResources().getString(R.string.areyousure))
				   .setPositiveButton(getResources().getString(R.string.dialog_yes),dialogClickListener).setNegativeButton(getResources().getString(R.string.dialog_no),dialogClickListener).show();
			    
				}
			// Returns true for every item, including ids other than 0 and 1, which do nothing.
			return true;
	}

	/**
	 * Fills the spinner from R.array.Addobjectlist and restores objPos; the listener then maps
	 * each selection through objectSqllist.
	 */
	private void createSpinner(){
		 Spinner s = (Spinner) findViewById(R.id.spinner);
		 ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.Addobjectlist , android.R.layout.simple_spinner_item);
		 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 s.setAdapter(adapter);   
		 s.setSelection(objPos);
		 s.setOnItemSelectedListener(new MyOnItemSelectedListener());  
	 }
	 
	/**
	 * Inflates the connection and add-object items handled below.
	 */
	public boolean onCreateOptionsMenu(Menu object_menu) {
		 MenuInflater inflater = getMenuInflater();
		 inflater.inflate(R.menu.obj_menu, object_menu);
		 return true;
	 }
	 
	 public boolean onOptionsItemSelected(MenuItem item) {		 
		 switch (item.getItemId()) {
		 // Opens the connection screen, which needs no page id.
		 case R.id.connection:{
			 IntentHelper ih = IntentHelper.getInstance();
			 ih.toDigitalwebbServer(this);
			 }
			 break;
		 case R.id.addobject:
			 // Position 0 is the unfiltered entry and names no type to create, so the user is
			 // asked to pick one.
			 if(objPos==0){
				 AlertDialog LDialog = new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.Alert)).setMessage(getResources().getString(R.string.select_Type)).setPositiveButton(android.R.string.ok, null).create();
				 LDialog.show();
			 }
			 else{
				IntentHelper ih = IntentHelper.getInstance();
				// Opens the creation screen for the selected type on this page; unlike editing, no
				// row id or row name is passed. selObject comes from the same position as objPos,
				// so it is never -1 here.
				switch(selObject){
				case txtObject:		ih.toTextServer(this, tbl_id, listItemName);		break;	
				case intObject:		ih.toIntegerServer(this, tbl_id, listItemName);	    break;
				case imageObject:	ih.toImageServer(this, tbl_id, listItemName);		break;
				case binaryimageObject:	ih.toBinaryImageServer(this, tbl_id, listItemName);	break;
				case binarytextObject:	ih.toBinaryTextServer(this, tbl_id, listItemName);	break;				
				case barObject:		ih.toBarServer(this, tbl_id, listItemName);     	break;
				case binarybuttonObject:	ih.toAddBinButtonServer(this, tbl_id, listItemName);break;
				case binaryimagebuttonObject:	ih.toAddBinImageButtonServer(this, tbl_id, listItemName);break;
				case inputObject:	ih.toInputServer(this, tbl_id, listItemName);		break;
				case inputtextObject:	ih.toInputTextServer(this, tbl_id, listItemName);	break;
				case jumpObject:	ih.toJumpServer(this, tbl_id, listItemName);		break;
				case timerObject:	ih.toTimerServer(this, tbl_id, listItemName);		break;
				case listtextObject:	ih.toListtextServer(this, tbl_id, listItemName);	break;
				case sliderObject:	ih.toSliderServer(this, tbl_id, listItemName);		break;
				case plclistObject:	ih.toPLCListServer(this, tbl_id, listItemName);		break;
				}
			 }
			 break;	 
		 }
		 return true;
	 }
	 
	 /**
	  * Updates the type filter and spinner position, then reloads, so both the shown rows and the
	  * add target follow the spinner.
	  */
	 public class MyOnItemSelectedListener extends OnItemSelectedAdapter {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
		  	if (pos == 0) {  
		  		selObject = objectSqllist.get(pos);
		  		objPos = pos;
		  		createList();
		  	}else{
		  		selObject = objectSqllist.get(pos);
		  		objPos = pos;
		  		createList();
		  	}
		 }
	  }
}
