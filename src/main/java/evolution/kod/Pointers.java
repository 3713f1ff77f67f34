/*
 * Shows the pointers stored in Pointer2 for one connection, picked by the connection name passed
 * in the "connectionname" intent extra, and lets the user add, edit or delete them. onResume turns
 * that name into the connection id (tbl_id), then createList reads each pointer and its
 * connection's protocol and builds a one-line label for it. While building the labels, createList
 * fills buff1 with pointer ids and buff2 with pointer names. These lists keep the same order as
 * the ListView rows, so the context-menu handlers can look a pointer up by its row position.
 * Deleting first checks alarms and several object tables for references to the pointer and shows a
 * toast instead of deleting when one is found. Each method opens UniGO.db through DatabaseManager
 * and closes it again in its finally block.
 */
package evolution.kod;

import android.app.Activity;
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
import android.widget.Toast;

import evolution.kod.database.DatabaseManager;
import evolution.kod.database.DatabaseManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is activity for the list of Pointers.
 * <br><br>
 * If you want add editing points then 
 * push menu, then add points. There you can add one or more points.
 * <br><br>
 * To select pointers using long touch to select.  <br>
 * When it does the context menu appears with 2 items - Edit, delete.  
 * You can delete when you touch Delete item.<br>  
 * If you want used object has this pointer and it can not delete. 
 * Then will output information that the item is in use.<br> 
 * When you click the Edit item then starts activity PointerServer i.e. if you call it from menu activity to add items. 
 */
public class Pointers extends Activity{
	
	/**
	 * Id of the connection whose pointers are listed. It stays 0 if no connection row matches the
	 * name, and it is both the filter in the Pointer2 query and the value passed to the pointer
	 * editor.
	 */
	private int tbl_id;
	/**
	 * Id and type of the Object2 row currently being scanned during a delete. The checkObject
	 * methods read obj_id from here instead of taking it as a parameter, so it must be set before
	 * they are called.
	 */
	private int obj_id, obj_type;	
	/**
	 * Connection name from the intent. It stays empty when the intent has no extras, and then the
	 * lookup in onResume matches only a connection with an empty name.
	 */
	private String listItemName = "";  
	/**
	 * Set when any reference to the pointer being deleted is found. Once it is true, the remaining
	 * object checks are skipped and the row is not deleted.
	 */
	private boolean existObject = false;
	/**
	 * Name of the object found to use the pointer, shown in the in-use toast. It stays empty when
	 * the reference comes from an alarm.
	 */
	private String selectedObjName = "";
	SQLiteDatabase myDB = null;
    Cursor alarmCursor = null;
    Cursor objectCursor = null;   
	Cursor connectionCursor = null;
	/**
	 * Pointer ids in list-row order. Index i belongs to the i-th adapter item, which is why both
	 * lists are cleared and refilled together with the items.
	 */
	List<Integer> buff1 = new ArrayList<Integer>();
	/**
	 * Pointer names in list-row order. They are used as the context-menu header and passed to the
	 * editor.
	 */
	List<String> buff2 = new ArrayList<String>();

	private static final String TableName3 = "Alarms";	   	
	/**
	 * Connection table, queried by name in onResume and by id for each pointer in createList.
	 */
	private static final String tableName_Connector =  "Connection";	
	
	// register protocols
	private static final int protocol_modbusip =               0;   // Modbus IP
	private static final int protocol_pcom =                   1;   // PCOM	
	private static final int protocol_modbusrtu =             2;
	
	// register PCOM 	
		private static final int pcom_signedinteger_W =              0;				
		private static final int pcom_float32_W =                    1;				
		private static final int pcom_unsignedDW_W =                 2;
		
		private static final int pcom_signedinteger_R =               0;
		private static final int pcom_float32_R  =                    6;
		private static final int pcom_unsignedDW_R =                  7;
		private static final int pcom_readI =                         0;
		private static final int pcom_readO =                         1;
		private static final int pcom_readMB =                        2;
		private static final int pcom_readSB =                        3;
		private static final int pcom_writeO =                        0;
		private static final int pcom_writeMB =                       1;
		private static final int pcom_writeSB =                       2;

		// register modbusip
		private static final int integer_signed =          0;
		private static final int integer_unsigned =      1;
		private static final int integer_float32 =      2;					
		
		/**
		 * Values of the Pointer2 type column, which selects the operation shown in the label.
		 */
		private static final int read_holding =              0;
		private static final int read_coil =                    1;
		private static final int set_coil =                        2;
		private static final int set_holding =                  3;
				
		/**
		 * Values of the Object2 objecttype column. The delete check looks at only ten of these
		 * types; the others are never checked for pointer references.
		 */
		static int txtObject =         0;
		static int intObject =         1;
		static int imageObject =       2;
		static int binaryimageObject = 3; 
		static int binarytextObject = 4; 
		static int barObject =         5;
		static int binarybuttonObject = 6;
		static int inputObject =       7;
		static int jumpObject =        8;
		static int timerObject =       9;
		static int meterObject =       10;
		static int binaryimagebuttonObject =       11;
		static int listtextObject =       12;
		static int sliderObject =       13;
		static int plclistObject =       14;	
		static int inputtextObject =       15;	
        
		/**
		 * Only stores the connection name; the list is built in onResume, so it is also rebuilt
		 * each time the activity comes back from the pointer editor.
		 */
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);		
		
			setContentView(R.layout.pointers);	// pointers.xml
			
			// read the extras passed with the intent			  			
			Bundle extras = getIntent().getExtras();
			
			if (extras != null)
			{					
				listItemName = extras.getString("connectionname");// get connection name						
			}
		}
	
		/**
		 * Resolves the connection name to its id before building the list. Single quotes are
		 * doubled for the SQL literal, so the name O'Neil is sent as 'O''Neil'.
		 */
		public void onResume()
			{
			super.onResume();		
			
	        try {
				
	        	myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
	        			        	
	        	// Get connection by name (quotes escaped for SQL)
	        	   String whereArgs3 = "SELECT * FROM " + tableName_Connector + " WHERE connectionname='"+String.valueOf(listItemName).replace("'", "''")+"'";
 	               connectionCursor = DatabaseManager.getCursor(myDB, whereArgs3, null); 	               
 	              
	 	           // The column index is read before checking the row count. This is harmless
	 	           // because it only depends on the query's columns.
	 	           final int connectionIDIndex = connectionCursor.getColumnIndex("id");
 	              	 	               
	    	        // if a row was found, read its id
	 	            if (connectionCursor.getCount()> 0)
	 	            	{
	 	            		connectionCursor.moveToFirst();			    	       		 	                	
	 	                	tbl_id = connectionCursor.getInt(connectionIDIndex);
	 	                }	    	           	            	
			}catch(Exception e){Log.e("Error", "Error", e);} 
			finally
            {                
                if ((connectionCursor != null) && (!connectionCursor.isClosed())) 
                {
                	connectionCursor.close();	            
                }
                DatabaseManager.closeUniGoDatabase(this);
            }		
				
	        //  must be at the end
			createList();
		}
	
		/**
		 * Builds one label per Pointer2 row of the current connection, in the form "Protocol:
		 * name\nAddress:N Command". For each row it looks up the row's connection to learn the
		 * protocol, then picks the command text from the type, the PCOM command code and the bit
		 * column.
		 */
		private void createList ()

			{ 
			List<String> items = new ArrayList<String>();			
			// Clearing the lists keeps indexes aligned with the fresh adapter items after a
			// rebuild, for example after a delete.
			buff1.clear();
			buff2.clear();
			
			try{
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");	
						
			final Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE connectionid="+tbl_id, null); 
		    final int colIndex1 = c.getColumnIndex("pointername"); // get pointername  column index
		    final int colIndex2 = c.getColumnIndex("address"); // get address  column index
		    final int colIndex3 = c.getColumnIndex("type"); // get type  column index
		    final int colIndex4 = c.getColumnIndex("id"); // get id  column index
		    final int colIndex5 = c.getColumnIndex("bit"); // get bit number column index			
	        final int colIndex6 = c.getColumnIndex("connectionid"); // get connectionid column index    
	        final int colIndex7 = c.getColumnIndex("command"); // get command   column index    

	        // Declared outside the loop, so a row whose connection lookup returns nothing reuses
	        // the protocol of the previous row (0 for the first row).
	        int myprotocol = 0;	
				if (c.getCount() > 0){
	    	        	c.moveToFirst();
	    	        	
	    	        	do
	    	        	{	    	        		
		    	        	int u6 = c.getInt(colIndex6);		    	        	
		    	        	int pcomcmd = c.getInt(colIndex7);
		    	        
		    	        	String u1 = "";
		                	  u1 = c.getString(colIndex1);            	
		                	int u2 = 0;
		                	u2 = c.getInt(colIndex2);		                	
		                	int u3 = c.getInt(colIndex3);// get type
		                	int u5 = c.getInt(colIndex5);// get bit number
		                	String Address = "";
		                	String Comand = "";
		                	String Protocol = "";
		                	
		                try {
		                // retrive from connection
		                String whereArgs4 = "SELECT * FROM " + tableName_Connector + " WHERE id="+u6;
		    	        Cursor d = DatabaseManager.getCursor(myDB, whereArgs4, null);
		                final int colIndex11 = d.getColumnIndex("protocol"); // get protocol index
		                final int colIndex12 = d.getColumnIndex("type"); // get type connection index
		                
		                if (d.getCount() > 0){
			    	        	d.moveToFirst();
			    	        	 // Protocol 0 is Modbus IP, 1 is PCOM and 2 is Modbus RTU. The
			    	        	 // connection type is read but not used.
			    	        	 myprotocol = d.getInt(colIndex11);// 0 = modbus ip, 1 = pcom, 2 = modbus rtu
			    	        	 d.getInt(colIndex12);// get type 
			    	        	 
			    	        	 // Addresses are shown one higher for Modbus than they are stored,
			    	        	 // and as stored for PCOM. For example, a stored 99 shows
			    	        	 // "Address:100" for Modbus and "Address:99" for PCOM.
			    	        	 if (myprotocol != 1)
			    	        	 {
				    	        	u2 = u2 + 1; 
			    	        	 }
			    	        	 
					    	        // Address is only filled when the connection row exists;
					    	        // otherwise it stays empty and the label shows "Address: "
					    	        // with no number.
					    	        Address = Integer.toString(u2);
		                }		                
		                
		                if(myprotocol == 0 || myprotocol == 2)
		                {Protocol = "Modbus";}
		                if(myprotocol == 1)
		                {Protocol = "PCOM";}
		                
		               		                
		                //read holding register
		                if(u3 == read_holding)
		                {    
		                	if(myprotocol == 0 || myprotocol == 2)
		                	{
		                		Comand = getResources().getString(R.string.read_holdingregister);
		                		// A bit value of 0 means the whole register, and n>0 means bit
		                		// n-1. For example, a stored 4 appends " (bit #3)".
		                		if(u5>0)
		                		{
		                			u5 = u5 - 1;
		                			Comand = Comand + " (bit #" + u5 + ")";
		                		}
		                	}
		                	
		                	if(myprotocol == 1)
		                	{
		                		// For PCOM reads, the command code chooses the data type: 0 is
		                		// signed integer (which may carry a bit), 6 is float and 7 is
		                		// unsigned double word. Any other code leaves Comand empty.
		                		if(pcomcmd ==  pcom_signedinteger_R)
			                	{						   
			                		Comand = getResources().getString(R.string.ReadMI);
			                		if(u5>0)
			                		{
			                			u5 = u5 - 1;
			                			Comand = Comand + " (bit #" + u5 + ")";
			                		}
			                	}		                		
		                		// Float and double-word reads never show a bit suffix, even when
		                		// the bit column is set.
		                		if(pcomcmd ==  pcom_float32_R)
			                	{						   
			                		Comand = getResources().getString(R.string.ReadMF);			                	
			                	}		                		
		                		if(pcomcmd ==  pcom_unsignedDW_R)
			                	{						   
			                		Comand = getResources().getString(R.string.ReadDW);
			                	}		                		
		                	}		                		          	                		                
		                }	
		                
		                //read coil
		                if(u3== read_coil)
		                {    
		                	// Modbus has one coil-read label. For PCOM, command codes 0 to 3 each
		                	// pick their own string resource.
		                	if(myprotocol == 0 || myprotocol == 2)
		                	{			                	
		                		Comand = getResources().getString(R.string.read_coil);		                			
		                	}		                	
		                	
		                	if(myprotocol == 1)
		                	{
		                		if(pcomcmd ==  pcom_readI)
			                	{						   
		                			Comand = getResources().getString(R.string.ReadI);			                	
			                	}
		                		if(pcomcmd ==  pcom_readO)
			                	{						   
		                			Comand = getResources().getString(R.string.ReadO);			                	
			                	}
		                		if(pcomcmd ==  pcom_readMB)
				                {						   
			                		Comand = getResources().getString(R.string.ReadMB);			                	
				                }		                		
			                	if(pcomcmd ==  pcom_readSB)
				                {					   
				                	Comand = getResources().getString(R.string.ReadSB);			                	
				                }	
		                	}	
		                	   
			                		                		          	                		                
		                }
		                	
		                // Set coil
		                if(u3== set_coil)
		                {    
			                // For coil writes, PCOM codes 0 to 2 pick the label; any other code
			                // leaves the command text empty.
			                if(myprotocol == 0 || myprotocol == 2)
		                	{
			                Comand = getResources().getString(R.string.set_coil);
			                }
			                
			                if(myprotocol == 1)
		                	{			                
			                	if(pcomcmd ==  pcom_writeO)
				                {						   
			                		Comand = getResources().getString(R.string.WriteO);			                	
				                }		                		
			                	if(pcomcmd ==  pcom_writeMB)
				                {						   
				                   Comand = getResources().getString(R.string.WriteMB);			                	
				                }		                		
	                			if(pcomcmd ==  pcom_writeSB)
				                {				   
				                   Comand = getResources().getString(R.string.WriteSB);			                	
				                }
		                	}

			                		          	                		                
		                }
		                
		                // Set holding register	                	
			                if(u3==set_holding)
		                    {    
				                // Modbus holding-register writes use the same bit rule as reads:
				                // stored n>0 shows bit n-1.
				                if(myprotocol == 0 || myprotocol == 2)
			                	{
			                		Comand = getResources().getString(R.string.set_holdingregister);	                
		                		if(u5>0)
		                		{
		                			u5 = u5 - 1;
		                			Comand = Comand + " (bit #" + u5 + ")";
		                		}
			                	}				                	   
				                	
				             if(myprotocol == 1)
			                	{		                		
			                	 // Only the signed-integer write (code 0) can show a bit. Float
			                	 // and double-word writes ignore the bit column.
			                	 if(pcomcmd ==  pcom_signedinteger_W)
				                 {						   
			                		 Comand = getResources().getString(R.string.WriteMI);
		                		     if(u5>0)
		                		     {
		                			  u5 = u5 - 1;
		                			  Comand = Comand + " (bit #" + u5 + ")";
		                		     }
			                		 
			                	 } 
				                 if(pcomcmd ==  pcom_float32_W)
				                 {						   
				                 	Comand = getResources().getString(R.string.WriteMF);				                	
				                 }				                		
				                 if(pcomcmd ==  pcom_unsignedDW_W)
				                 {						   
				                 	Comand = getResources().getString(R.string.WriteDW);				                	
				                 }
			                	}				                		          	                				               			                
				        } 				                			           
		                		
		                // The id, the name and the label are added together at the end of the try
		                // block. A row that throws before this point is left out of all three
		                // lists, so positions stay matched.
		                buff1.add(c.getInt(colIndex4)); //add pointerid in list
		                buff2.add(u1); // add name in list
		                
		                // Example: a Modbus pointer named Pump with stored address 9 and bit 4 on
		                // a holding-register read gives "Modbus: Pump\nAddress:10 " followed by
		                // the read-holding text and " (bit #3)".
		                items.add(Protocol + ": " + u1 + "\nAddress:" + Address + " " +  Comand);
		                } catch(Exception exception){Log.e("Error", "Error2: tag information", exception);}
	    	        	}while(c.moveToNext());
				}
			  
			  	 // Registering the list for a context menu is what lets a long press open the
			  	 // Edit/Delete menu.
			  	 ListView list = (ListView)findViewById(R.id.list);			  	 
			  	 final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.listitem, items);
			  	 list.setAdapter(adapter);	
			  	 registerForContextMenu(list); 			  	    	
			}catch(Exception e){Log.e("Error", "Error", e);
			} finally
			{
				DatabaseManager.closeUniGoDatabase(this);
			}
		} 

		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
		{		
			// Item ids are the indexes into the menupointer_ctx array, so onContextItemSelected
			// can map an id back to the same array and the same action.
			if (v.getId()==R.id.list) 
						{
							AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			    	
							// info.position indexes buff2, which relies on createList having
							// filled buff2 in adapter order.
							menu.setHeaderTitle(buff2.get(info.position));								    	
							String[] menuItems = getResources().getStringArray(R.array.menupointer_ctx);
								
							for (int i = 0; i<menuItems.length; i++) 
									{
										menu.add(Menu.NONE, i, i, menuItems[i]);
									}
						}			   				 
		}

		/**
		 * Inflates the bottom menu that holds the add-pointer item.
		 */
		public boolean onCreateOptionsMenu(Menu pointers_menu)// add addpointer item into bottom menu
		{			
			MenuInflater blowUp = getMenuInflater();		
			blowUp.inflate(R.menu.pointers_menu, pointers_menu);
			return true;
		}
		
		public boolean onOptionsItemSelected(MenuItem item){					//select what item to do when click it
			IntentHelper ih;	
			
			// Add-pointer opens the pointer editor with only the connection id, meaning a new
			// pointer. Every item, handled or not, returns true.
			switch (item.getItemId())
				{	case R.id.addpointer:					
						ih = IntentHelper.getInstance();
		        		ih.toPointerServer(this,tbl_id);				
						break;       	
	    		    default:
						break;
				}
		    return true;
		}
						
		public boolean onContextItemSelected(MenuItem item)	
		{		
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			
			// The item id equals the array index given in onCreateContextMenu; 0 is edit and 1 is
			// delete.
			int menuItemIndex = item.getItemId();
			String[] menuItems = getResources().getStringArray(R.array.menupointer_ctx);
			String s = menuItems[menuItemIndex];
							
			// This local shadows the field of the same name and holds the pointer name, not the
			// connection name.
			String listItemName = buff2.get(info.position);	//get Name pointer	
			int pointerId = buff1.get(info.position);	//get PointerID		
			
			IntentHelper ih;			
			
				// Edit opens the pointer editor in mode 1 with the connection id and the name of
				// the pointer pressed.
				if(menuItemIndex==0)
				{		
    			  	ih = IntentHelper.getInstance();
    		    	ih.toPointerServer(this,1, tbl_id, listItemName);
				}			
			
				// Delete: it empties the object tables in clipboard.db and then searches UniGO.db
				// for anything that references the pointer. The pointer is removed only if nothing
				// is found.
				if(menuItemIndex==1)      
				{					
					try{	          	
						SQLiteDatabase d2 = DatabaseManager2.getUniGoDatabase(this, "clipboard.db");
						myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");;
						//	Clear all objects	
			            d2.execSQL("DELETE FROM Object2;");
			            d2.execSQL("DELETE FROM Objecttxt2;");
			            d2.execSQL("DELETE FROM Objectint2;");
			            d2.execSQL("DELETE FROM ObjectListtxt;");
			            d2.execSQL("DELETE FROM Objecttimer;");
			            d2.execSQL("DELETE FROM Objectimage;");
			            d2.execSQL("DELETE FROM Objectbinaryimage;");	
			            d2.execSQL("DELETE FROM Objectbinarybutton;");		            
			            d2.execSQL("DELETE FROM Objectbinaryimagebutton;");
			            d2.execSQL("DELETE FROM Objectjump;");		           
			            d2.execSQL("DELETE FROM Objectinput;"); 
			            d2.execSQL("DELETE FROM Objectinputtext;");
			            d2.execSQL("DELETE FROM Objectbinarytext2;");	
			            d2.execSQL("DELETE FROM Objectslider2;");		
			            d2.execSQL("DELETE FROM Objectbar2;");	
			            	            
			            // Both flags are reset so a result from an earlier delete attempt cannot
			            // block or label this one.
			            existObject = false;
			            selectedObjName = "";
			            
	        			String whereArgs2 = "SELECT * FROM Alarmsbinary WHERE coilpointer=" + pointerId;
	        			
	        			alarmCursor = DatabaseManager.getCursor(myDB, whereArgs2, null);
	        				        			

	        		    // A binary alarm whose coilpointer equals this pointer's id marks the
	        		    // pointer as in use without naming an object.
	        		    if (alarmCursor.getCount()>0)  			            		      
	        		    	{
	        		    	  existObject = true;
	        		    	}
			        			        		
	        		    if ((alarmCursor != null) && (!alarmCursor.isClosed())) 
	        				{
	        		    		alarmCursor.close();
	        				}
	        		    
	        		        final Cursor objectCursor = DatabaseManager.getCursor(myDB, "SELECT * FROM Object2", null); 		              			               	               
		 	               
		 	               final int objectIndex = objectCursor.getColumnIndex("id");	
			 	           final int objectTypeIndex = objectCursor.getColumnIndex("objecttype");
		 	             		 	            		 	               
		    	        // if there are objects, check each one for this pointer
			 	        if (objectCursor.getCount()> 0)
			 	        {				                  
			 	            objectCursor.moveToFirst();
			                // Each Object2 row is scanned. obj_id is set before the checks because
			                // they read it from the field, and each check runs only while no
			                // reference has been found yet.
			                do
			                {        		                        		               	                
			                	obj_id = objectCursor.getInt(objectIndex);// get objectid					
			                	obj_type = objectCursor.getInt(objectTypeIndex);// get objecttype		
			              
			                	if(obj_type==intObject && !existObject)
			                	{
			                		checkObjectUsingPointer("Objectint2","pointer",pointerId);		     	    	     		                		
			                	}
			                	if(obj_type==barObject && !existObject)
			                	{
			                		checkObjectUsingPointer("Objectbar2","pointer",pointerId);			     	    	     		                		
			                	}
			                	if(obj_type==inputObject && !existObject)
			                	{
			                		// Input objects use the variant that also looks at the source
			                		// column, so an input counts only when its source is 0.
			                		checkObjectUsingPointerOrSource("Objectinput","pointer",pointerId);					     	    	     		                		
			                	}
			                	if(obj_type==timerObject && !existObject)
			                	{
			                		checkObjectUsingPointer("Objecttimer","pointer",pointerId);						     	    	     		                		
			                	}	
			                	if(obj_type==binarybuttonObject && !existObject)
			                	{
			                		// Binary objects store their pointer in a coilpointer column
			                		// rather than a pointer column.
			                		checkObjectUsingPointer("Objectbinarybutton","coilpointer",pointerId);						     	    	     		                		
			                	}	
			                	if(obj_type==binaryimagebuttonObject && !existObject)
			                	{
			                		checkObjectUsingPointer("Objectbinaryimagebutton","coilpointer",pointerId);							     	    	     		                		
			                	}	
			                	if(obj_type==listtextObject && !existObject)
			                	{
			                		checkObjectUsingPointer("ObjectListtxt","pointer",pointerId);							     	    	     		                		
			                	}
			                	if(obj_type==sliderObject && !existObject)
			                	{
			                		checkObjectUsingPointer("Objectslider2","pointer",pointerId);							     	    	     		                		
			                	}	
			                	if(obj_type==binaryimageObject && !existObject)
			                	{
			                		checkObjectUsingPointer("Objectbinaryimage","coilpointer",pointerId);		     	    	     		                		
			                	}
			                	if(obj_type==binarytextObject && !existObject)
			                	{
			                		checkObjectUsingPointer("Objectbinarytext2","coilpointer",pointerId);		     	    	     		                		
			                	}	
				             
			                }while(objectCursor.moveToNext());
			               		               
			 	        } 			 	         			 	        
			 	        		 	        
		 	        // In use: a toast shows the object name, for example the in-use text followed
		 	        // by " : Tank1". For an alarm-only match it ends in " : " with nothing after
		 	        // it.
		 	        if (existObject)
			        {
			            //Toast to information
				        CharSequence text = getResources().getString(R.string.inuse_Object);
				        text = text + " : " + selectedObjName;
				        final int duration = Toast.LENGTH_SHORT;
					    Toast toast = Toast.makeText(getApplicationContext(), text, duration);
						toast.show();
			        } else
			        {            			        	
            			// The delete happens only when no alarm and none of the checked objects
            			// reference the pointer.
            			myDB.execSQL("DELETE FROM Pointer2 WHERE id="+pointerId);                       
            		
    			  }
			            			        	
			        	
			    	}catch(Exception e){Log.e("Error", "Error", e);
			    	} finally
			    	{
			    		if ((objectCursor != null) && (!objectCursor.isClosed())) 
        				{
			    			objectCursor.close();
        				}
			    		DatabaseManager2.closeUniGoDatabase(this);
	        			DatabaseManager.closeUniGoDatabase(this);
			    	}  
					
	        		// The layout is re-inflated and the list rebuilt after both outcomes, so the
	        		// ListView and the id and name lists match the table again.
	        		setContentView(R.layout.pointers);
	    			createList(); 
			}     
							
			return true;
	}

	/**
	 * Joins the given object table to Object2 for the current obj_id and compares the first row's
	 * fieldName column with pointerId. On a match it records the object name; only the first
	 * joined row is examined.
	 */
	private void checkObjectUsingPointer (String tableName, String fieldName, int pointerId )
		{	
			try
			{
				// The table and column names are concatenated into the SQL, so they must be real
				// identifiers in UniGO.db.
				String whereArgs5 = "SELECT "+tableName+"."+fieldName +", Object2.name FROM "+tableName+", Object2 WHERE "+tableName+".objectid = "+obj_id+" AND "+tableName+".objectid = Object2.id"; 				
				 
				Cursor c = DatabaseManager.getCursor(myDB, whereArgs5, null);

				final int colIndex1 = c.getColumnIndex(fieldName);
				final int colIndex2 = c.getColumnIndex("name");
				

				//check exist pointerid in database
	            if (c.getCount()> 0){	            	
	            	 c.moveToFirst();
		                     
	            	 if(pointerId == c.getInt(colIndex1)){
	            		 existObject = true;	            		
		            	 selectedObjName = c.getString(colIndex2);		            	
		            	 }	
	            	 }   	        
				}catch(Exception e){Log.e("Error", "Error", e);}
				    finally
				    {
		                if ((connectionCursor != null) && (!connectionCursor.isClosed())) 
		                {
		                	connectionCursor.close();
		                }
		             }	
		}
	
	/**
	 * Same join as checkObjectUsingPointer, but it also reads the source column. The pointer
	 * counts as used only when source is 0 and the pointer column equals pointerId.
	 */
	private void checkObjectUsingPointerOrSource (String tableName, String fieldName, int pointerId )
	{	
		try
		{
			String whereArgs5 = "SELECT "+tableName+"."+fieldName +", "+tableName + ".source, Object2.name FROM "+tableName+", Object2 WHERE "+tableName+".objectid = "+obj_id+" AND "+tableName+".objectid = Object2.id"; 
			
			 
			Cursor c = DatabaseManager.getCursor(myDB, whereArgs5, null);

		    final int colIndex1 = c.getColumnIndex(fieldName);
		    final int colIndex2 = c.getColumnIndex("source");
		    final int colIndex3 = c.getColumnIndex("name");
		 		        			          
		    //check exist pointerid in database
	        if (c.getCount()> 0){	       
	        	 c.moveToFirst();
	               
	        	 // Any nonzero source leaves existObject unchanged, whatever the pointer column
	        	 // holds.
	        	 if(c.getInt(colIndex2) == 0)
	        	 {
	        		 if(pointerId == c.getInt(colIndex1))
			            	 {
			            	 	existObject = true;			            	 	
				            	selectedObjName = c.getString(colIndex3);			            	
			            	 }	            	
	        	 }
	        	
	    	 	}   	        
			}catch(Exception e){Log.e("Error", "Error", e);}
			    finally
			    {
		        	if ((connectionCursor != null) && (!connectionCursor.isClosed())) 
		            {
		            	connectionCursor.close();
		            }
		        }	
	}
    
}
