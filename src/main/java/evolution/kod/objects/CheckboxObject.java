/*
 * Builds one checkbox widget and its MyConnector from a form's Objectcheckbox row. It follows the
 * row's pointer into Pointer2, and then into Connection, to fill the connector's address,
 * protocol, command and network settings. createSliderObject must run before getCheckbox, getMC or
 * getCommaSeparatedColor return anything useful, because it fills drawlist, creates colors and
 * assigns mc and checkbox. Only the first matching row of each query is used. When db is true the
 * connector is filled but no view is made.
 */
package evolution.kod.objects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import evolution.kod.Colors;
import evolution.kod.MyConnector;
import evolution.kod.R;
import evolution.kod.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class CheckboxObject 
{
		/**
		 * Type code written into the connector through setType.
		 */
		static int checkboxObject = 14;
		
		/* Variables declaration */		
		private CheckBox checkbox = null;
		/**
		 * Connector built by createSliderObject. It stays null when the form has no Objectcheckbox
		 * row, and holds only the sql id when the pointer or connection row is missing.
		 */
		private MyConnector mc = null;
		
		/**
		 * Created at the start of createSliderObject; getCommaSeparatedColor depends on it.
		 */
		private Colors colors = null;
		
		/**
		 * Command code picked by the pointer's command column when the connection protocol is 0 or
		 * 2: 0 gives "06" and 1 gives "A6". Any other value throws an index error, which the
		 * connection block catches and logs.
		 */
		String[] command_Intset_Modbus = {
				"06",
				"A6"
		};
		
		/**
		 * Same lookup for protocol 1; with four entries, command values 0 to 3 are valid.
		 */
		String[] command_Intset_Uni = {
				"SW",
				"SNF",
				"SND",
				"SNL"
		};
		
		/**
		 * Drawable resource ids in groups of three (pressed, focused, normal), filled by
		 * createList and indexed by sel_slider*3.
		 */
		private List<Integer> drawlist = new ArrayList<Integer>();
		
		/* Dummy class needs this */
		public void updateSliderObject( RelativeLayout al,
							  		   				   MyConnector mc )
		{
			
			/* Not needed */
			
		}
	
		/**
		 * Reads the checkbox row, its pointer and its connection in three nested queries. Each
		 * query has its own try block, so a failure deeper in is logged and the outer cursors are
		 * still closed. A cursor is closed only when it returned rows.
		 */
		public void createSliderObject( Context project, SQLiteDatabase myDB,
							  			   int obj_id, int objectcounter,
							  			   RelativeLayout al,
							  			   boolean db )
		{

			colors = new Colors();
			
			Cursor cur = null;
			
			/* Create a list of all defined slider */
			createList();
			
			/* 
			 * Gets from Objectcheckbox table the sliders
			 * that were previously defined for that form (objectid)
			 * 
			 *  cur = Content of the table
			 */			
			try {				
			cur = DatabaseManager.getCursor( myDB, 
						(
							"SELECT * FROM " +
							"Objectcheckbox " + 
							"WHERE objectid" + "=" + obj_id 
						), null
					);			
							
			/* All available checkbox objects, or displays all of the rows */
			int cur_objectid = cur.getColumnIndex( "objectid" );			
			int cur_pointer = cur.getColumnIndex( "pointer" );						
			int cur_checkbox = cur.getColumnIndex( "checkbox" );
			int cur_colortxt = cur.getColumnIndex( "colortext" );
			cur.getColumnIndex( "text" );
			int cur_left = cur.getColumnIndex( "left" );
			int cur_top = cur.getColumnIndex( "top" );			
					
			if( cur.getCount() > 0 )
			{
				
				cur.moveToFirst();
	
				// The connector is created as soon as a checkbox row exists, before the pointer is
				// checked, so getMC can return a connector with only its sql id set.
				mc = new MyConnector();
					
				/* Sets the values */		   	
				mc.setSqlId( cur.getInt( cur_objectid ) );			
				int ptid_r = cur.getInt( cur_pointer );
			
				Cursor cur_point = null;
				try {
				// The Pointer2 row gives the register address, the connection id and the command
				// index used below.
				cur_point = DatabaseManager.getCursor( myDB, 
						(
							"SELECT * FROM " +
							"Pointer2 " +
							"WHERE id" + "=" + ptid_r 
						), null
					);			
			
				int cur_point_address = cur_point.getColumnIndex( "address" );
				int cur_point_ptcon = cur_point.getColumnIndex( "connectionid" );
				int cur_point_command = cur_point.getColumnIndex( "command" );
						
					/* Move to the query */
					cur_point.moveToFirst();
	
					if( cur_point.getCount() > 0 )
					{
							int conid = cur_point.getInt( cur_point_ptcon );
							int ptcom = cur_point.getInt( cur_point_command );
							
							short modbus_addr = cur_point.getShort( cur_point_address );
							
							Cursor cur_con = null;
							try {
							cur_con = DatabaseManager.getCursor( myDB, 
									(
										"SELECT * FROM " +
										"Connection " +
										"WHERE id" + "=" + conid
									), null
								);				
									
								/* Get all available Connection table columns */
								int cur_con_ip = cur_con.getColumnIndex( "ipaddress" );
								int cur_con_port = cur_con.getColumnIndex( "port" );
								int cur_con_modid = cur_con.getColumnIndex( "modbus_id" );
								int cur_con_protocol = cur_con.getColumnIndex( "protocol" );
								int cur_con_type = cur_con.getColumnIndex( "type" );
								int cur_con_conned = cur_con.getColumnIndex( "connected" );
								int cur_con_timeout = cur_con.getColumnIndex( "timeout" );
								int cur_con_retry = cur_con.getColumnIndex( "retry" );
								
								if( cur_con.getCount() > 0 )
								{
									cur_con.moveToFirst();
					
									int protocol = cur_con.getInt( cur_con_protocol );
									int contype = cur_con.getInt( cur_con_type );
									
									boolean connected;
								
									// Any connected value other than 1 counts as not connected.
									if( cur_con.getInt( cur_con_conned ) == 1 )
										connected = true;
									else
										connected = false;
									
									// Stays empty for a protocol value other than 0, 1 or 2.
									String cc = "";
			
									if( protocol == 0 )
										cc = command_Intset_Modbus[ptcom];
									
									if( protocol == 1 )
										cc = command_Intset_Uni[ptcom];
									
									if( protocol == 2 )
										cc = command_Intset_Modbus[ptcom];
									
									int left = cur.getInt( cur_left );
									int top = cur.getInt( cur_top );						
									
									// Index of a three-drawable group in drawlist; for example, 2
									// selects entries 6, 7 and 8. On a fresh instance the list has
									// 15 entries, so a value outside 0 to 4 throws, and the
									// connection catch logs it.
									int sel_slider = cur.getInt( cur_checkbox );
									String textcolor = cur.getString( cur_colortxt );
									
									
									mc.setX( left );
									mc.setY( top );
	
									/* dummy values */
									mc.setWidth( 0 );
									mc.setHeight( 0 );
									mc.setType( checkboxObject );
									mc.setAddress( modbus_addr );
									mc.setIpnumber( cur_con.getString( cur_con_ip ) );
									mc.setPort( cur_con.getInt( cur_con_port ) );
									mc.setConnectionId( cur_con.getInt( cur_con_modid ) );
									mc.setTimeout( cur_con.getInt( cur_con_timeout ) );
									mc.setRetry( cur_con.getInt( cur_con_retry ) );
									mc.setProtocol( protocol );
									mc.setConnectType( contype );
									mc.setConnected( connected );
									mc.setBit( 0 );	
									mc.setCommand( cc );
									mc.setResult( 0 );
									mc.setObjectType( 0 );
									mc.setCoilbutton( 0 );
									mc.setObjectId( objectcounter );
						
									/* String to be split, results to array */
									String mycolor = getCommaSeparatedColor( textcolor );
									
									String[] colorVal = 
											mycolor.split( "," );								
								
									int txtcolor = Color.argb(
											Integer.parseInt( colorVal[0] ),
											Integer.parseInt( colorVal[1] ),
											Integer.parseInt( colorVal[2] ),
											Integer.parseInt( colorVal[3] )
									);
						
			
									// The state list is used only to size the layout params; the
									// checkbox gets a different button drawable below.
									StateListDrawable states = 
											new StateListDrawable();
										
									states.addState( 	new int[] {android.R.attr.state_pressed},
														project.getResources().getDrawable( drawlist.get( sel_slider*3 ) ) 
									);
									
									
									states.addState( 	new int[] {android.R.attr.state_focused},
														project.getResources().getDrawable( drawlist.get( sel_slider*3+1 ) ) 
									);

									// A StateListDrawable matches states in the order they were
									// added, so the empty state set, added last, acts as the
									// fallback.
									states.addState( 	new int[] {},
														project.getResources().getDrawable( drawlist.get( sel_slider*3+2 ) )
									);
	
									RelativeLayout.LayoutParams lp = null;
									
									// Width and height come from the state list's intrinsic size,
									// so the chosen drawable group decides the box size.
									lp = new RelativeLayout.LayoutParams( states.getIntrinsicWidth(), states.getIntrinsicHeight() );
									lp.leftMargin = left;
									lp.topMargin = top;
									
									/* 
									 * Creates the checkbox only when db is false
									 */					
									if( db == false )
									{
										 // checkbox stays null when db is true, so getCheckbox
										 // then returns null.
										 checkbox = new CheckBox( project );
										 
										 // The view id equals objectcounter, the same value stored
										 // as the connector's object id, which links the view to
										 // its connector.
										 checkbox.setId( objectcounter );
										 checkbox.setGravity( Gravity.RIGHT );
										 checkbox.setText( "Kalles" );
										 checkbox.setTextColor( txtcolor );
										 
										 // A new two-pixel-wide bitmap, as tall as the state list,
										 // becomes the button drawable in place of the standard
										 // check mark.
										 Bitmap progbm = Bitmap.createBitmap( 2, states.getIntrinsicHeight(), 
												 				  Bitmap.Config.ARGB_8888 );
										 
										 // The layout params carry the row's left and top as
										 // margins.
										 al.addView( checkbox, lp );
										 
										 BitmapDrawable progdraw = new BitmapDrawable( progbm );
										 
										 checkbox.setButtonDrawable( progdraw ); 
			
									}
			
							}
						
							
							} catch( Exception e ) {
								// Errors from the connection block land here, including bad
								// command or drawable indexes and colour parsing; the connection
								// cursor is still closed afterwards.
								Log.e( "Error", "Error Object checkbox", e );
							}
							// Only cursors that returned rows are closed.
							if( cur_con.getCount() > 0 && cur_con.isClosed() == false)
							{
								cur_con.close();						
							}					
			
						}
					
					} catch( Exception e ) {
						Log.e( "Error","Error", e );
					}
					if( cur_point.getCount() > 0 && cur_point.isClosed() == false)
					{
						cur_point.close();
					}
			}				
		
		} catch( Exception e ) {
			Log.e( "Error","Error", e );
		}
		if( cur.getCount() > 0 && cur.isClosed() == false)
		{
			cur.close();
		}
		}

		/* Called by createSliderObject */
		private void createList()
		{
			drawlist.add( Integer.valueOf( R.drawable.scrubber_control_pressed_holo ) );
			drawlist.add( Integer.valueOf( R.drawable.scrubber_control_focused_holo ) );
			drawlist.add( Integer.valueOf( R.drawable.scrubber_control_normal_holo ) );
			
			drawlist.add( Integer.valueOf( R.drawable.black_scrubber_control_pressed_holo ) );
			drawlist.add( Integer.valueOf( R.drawable.black_scrubber_control_focused_holo ) );
			drawlist.add( Integer.valueOf( R.drawable.black_scrubber_control_normal_holo ) );
			
			drawlist.add( Integer.valueOf( R.drawable.red_scrubber_control_pressed_holo ) );
			drawlist.add( Integer.valueOf( R.drawable.red_scrubber_control_focused_holo ) );
			drawlist.add( Integer.valueOf( R.drawable.red_scrubber_control_normal_holo ) );
			
			drawlist.add( Integer.valueOf( R.drawable.white_scrubber_control_pressed_holo ) );
			drawlist.add( Integer.valueOf( R.drawable.white_scrubber_control_focused_holo ) );
			drawlist.add( Integer.valueOf( R.drawable.white_scrubber_control_normal_holo ) );
			
			drawlist.add( Integer.valueOf( R.drawable.green_scrubber_control_pressed_holo ) );
			drawlist.add( Integer.valueOf( R.drawable.green_scrubber_control_focused_holo ) );
			drawlist.add( Integer.valueOf( R.drawable.green_scrubber_control_normal_holo ) );
		}
		
		/* Returns the selected checkbox object */
		public CheckBox getCheckbox()
		{
			return checkbox;
		}
		
		public MyConnector getMC()
		{
			// Null until createSliderObject finds a checkbox row.
			return mc;
		}
			
		/*
		 * 	Changes the string color to """ "0" , "0", "0", "0" """
		 */	
		private String getCommaSeparatedColor( String color )
		{
			// colors is created only in createSliderObject, so this helper can run only after that
			// method.
			colors.setColors( color );
			return colors.toCommaSeparatedString();
		}
}
