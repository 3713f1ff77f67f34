/*
 * Activity listing the alarms of table Alarms in the private alarmList.db, rebuilt each time it
 * resumes. createList reads every row into a SimpleAdapter, pairing an on/off indicator icon
 * chosen by the release column with the name and description. It fills three parallel lists
 * (release, id, name) indexed by list position. A long press offers the myAlarms menu only for
 * alarms whose release is 0; choosing its first item sets release to 1 and reloads the list.
 */
package evolution.kod;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Alarmlist extends Activity {
	
	/**
	 * Map keys shared by createIconDetailListItemMap and the adapter's from array, which binds
	 * them to R.id.icon and R.id.label.
	 */
	private static final String ICON_KEY = "icon";
	private static final String LABEL_KEY = "label";

	static int binaryAlarm = 0;
	SQLiteDatabase alarmDB = null;
	/**
	 * Parallel lists filled in row order by createList: buff holds release, buff1 the id and buff2
	 * the name, so one list position indexes all three.
	 */
	List<Integer> buff = new ArrayList<Integer>();
	List<Integer> buff1 = new ArrayList<Integer>();
	List<String> buff2 = new ArrayList<String>();
	String TableName = "Alarms";
	private int id_int = 0;
	private int objectid;
	private int objectdata;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
			
	}
	
	@Override 
	public void onResume() {
	   super.onResume();
	   
	    // The layout is set and the list rebuilt on every resume, so changes made while away show
	    // on return.
	    setContentView(R.layout.showalarms);
	 	createList();
	}
	
	  private void createList()
	  {
		  // Cleared first so the parallel lists stay aligned with the rows about to be read.
		  buff.clear();
		  buff1.clear();
		  buff2.clear();

		  Cursor c = null;
		  try{
			    // The database is opened, or created if absent, on each build and closed in
			    // finally.
			    alarmDB = openOrCreateDatabase("alarmList.db", MODE_PRIVATE, null);
	            c = alarmDB.rawQuery("SELECT * FROM Alarms", null);
			    int column1 = c.getColumnIndex("id");
			    c.getColumnIndex("objectid");
			    int column3 = c.getColumnIndex("name");
			    int column4 = c.getColumnIndex("description");
			    c.getColumnIndex("value");
			    c.getColumnIndex("time");
			    int column7 = c.getColumnIndex("release");
			    c.getColumnIndex("priority");
			    c.getColumnIndex("objecttype");
			    
			    if(c.getCount() > 0 ) {
			        c.moveToFirst();
			        String name;
			        String description;
			        int release;
			        int status;

			        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		            int onsound = android.R.drawable.button_onoff_indicator_on;
		            int offsound = android.R.drawable.button_onoff_indicator_off;
		            int soundSel;    	
		            		            		    
				    do {
				    	
	                    name = c.getString(column3);
	                    description = c.getString(column4);
	                    release = c.getInt(column7);
	                    id_int = c.getInt(column1);

			    	    //Check Status
			    	    status = c.getInt(column7);
			    		// Release 1 shows the "on" indicator and any other value the "off" one.
			    		if(status==1){
			    			soundSel = onsound;
			    		}else{
			    			soundSel = offsound; 
			    		}
			    		
			    	    buff1.add(id_int); 
				    	buff2.add(name);	
				    	buff.add(release);
					    // Each row's label is its name and description on two lines.
					    data.add(createIconDetailListItemMap(soundSel, 
					    										name + '\n' + description)); 
			    	}while (c.moveToNext());
			    		
				    String[] from = new String[] { ICON_KEY, LABEL_KEY }; 
				    ListView list = (ListView)findViewById(R.id.list) ; 

				    SimpleAdapter adapter = new SimpleAdapter(this, data, 
				    	    R.layout.alarmlist2, from, 
				    	    new int[] { R.id.icon, R.id.label });

				    list.setAdapter(adapter);
		    		// A long press on any row goes through onCreateContextMenu.
		    		registerForContextMenu(list);

		    	}
		      
		} catch (Exception e) { 
			
			Log.e("Error", "Error", e);
			
		} finally {
			if (c != null) {
				c.close();
			}
			if (alarmDB != null) {
				alarmDB.close();
			}
        }        
	  }	
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){      
        if (v.getId() == R.id.list)
        {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
            // Only alarms with release 0 get entries, each with its index in myAlarms as item id;
            // for other alarms the menu is cleared.
            if(buff.get(info.position)==0){//If onMode, menu
                menu.setHeaderTitle(buff2.get(info.position));
                String[] menuItems = getResources().getStringArray(R.array.myAlarms);
                for (int i = 0; i<menuItems.length; i++) {
                    menu.add(Menu.NONE, i, i, menuItems[i]);
                }
            }else{
            	menu.clear();
            }//Close: if(buff.get(info.position)==0){//if onMode	
        }//Close: if (v.getId() == R.id.list)
    }//Close: onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) 

    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        int menuItemIndex = item.getItemId();
        String[] menuItems = getResources().getStringArray(R.array.myAlarms);
        String menuItemName = menuItems[menuItemIndex];
        String listItemName = buff2.get(info.position);
        // The list position is mapped to the alarm id through buff1, which is then used in the
        // queries below.
        id_int = buff1.get(info.position);
        int status;
        
        // Only the first menu entry changes data; any other choice just returns true.
        if (menuItemIndex == 0){//if release
        	Cursor c = null;
        	try{
			    alarmDB = openOrCreateDatabase("alarmList.db", MODE_PRIVATE, null);
	    		c = alarmDB.rawQuery("SELECT * FROM Alarms WHERE id=" + id_int, null);
			    int column1 = c.getColumnIndex("objecttype");
			    int column2 = c.getColumnIndex("id");
			    int column3 = c.getColumnIndex("release");

	            if(c.getCount() > 0 ){   
	                c.moveToFirst();
                	objectdata = c.getInt(column1);
                	objectid = c.getInt(column2);
			  	    status = c.getInt(column3);
	        		// A release of 0 becomes 1; any other value is written back unchanged.
	        		if(status==0){
	        			status = 1;
	        		}
	        		
	            	alarmDB.execSQL("UPDATE Alarms SET release=" + status + " WHERE id=" + id_int);
 
			  }//Close: if(c.getCount() > 0 ){
        	} catch (Exception e) { 
				Log.e("Error", "Error", e);
				
			} finally {
		       	if (c != null) {
		       		c.close();
		       	}
		       	if (alarmDB != null) {
		       		alarmDB.close();
			  	}  
			}
        	//Reload showalarm view 
            setContentView(R.layout.showalarms);
            // The list is rebuilt from the database so the new release state and icon show.
            createList();
            
		}//Close: if (menuItemIndex == 0){
        return true;
    }//Close: public boolean onContextItemSelected(MenuItem item) {   
    
	/**
	 * Builds one row map for the SimpleAdapter: the icon resource id under ICON_KEY and the label
	 * text under LABEL_KEY.
	 */
	public static Map<String, Object> createIconDetailListItemMap(int icon,  		 
				  CharSequence label ) { 
				Map<String, Object> map = new HashMap<String, Object>(); 
				map.put(ICON_KEY, icon); 
				map.put(LABEL_KEY, label); 
				return map; 
	}//Close: public static Map<String, Object> createIconDetailListItemMap(int icon, 
}//Close: public class Alarmlist extends Activity {
