/*
 * Builds an EditText for one Objectinputtext row of a form and, depending on the db flag and the
 * row's source, a MyConnector that carries values to and from it. With db true, only position,
 * width, source and ids go into the connector. With db false, every display setting is read and,
 * for a connection source, the Pointer2 and Connection rows supply address, protocol, command and
 * network settings. The EditText is made and added in both modes. Clicking sets the connector's
 * Intnoread flag, gaining focus clears it, and losing focus or an editor action passes the text
 * through inputWrite; updateInputTextObject copies connector values back into the box.
 */
package evolution.kod.objects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evolution.kod.DisplayPage;
import evolution.kod.MyConnector;
import evolution.kod.Unitronics;
import evolution.kod.database.DatabaseManager;

import java.util.List;

/*
 * A simple class to contain an inputTextObject
 */

public class InputTextObject 
{	
	
	/*
	 * SOURCE_CONNECTION = communication protocol
	 * SOURCE_INTERNAL = local object page
	 */
	private static final int SOURCE_CONNECTION = 0;
	/**
	 * Source value for rows whose pointer column refers to an internal object; with this source no
	 * Pointer2 or Connection lookup is done.
	 */
	private static final int SOURCE_INTERNAL = 1;
	
	/* Default variables */
	private String btnColor;
	/**
	 * Both colours carry a leading # added when read, because Color.parseColor needs that form;
	 * for example, FF0000 becomes #FF0000.
	 */
	private String txtcolor;
	
	/**
	 * These fields keep their values across calls on the same instance, and the view code after
	 * the database block reads them whichever branch ran.
	 */
	private int left = 0;
	private int top = 0;
	private int width = 0;
	private int height = 0;
	private int size = 0;
	private int length = 0;
	
	/**
	 * Read only when db is false, and returned by getEnter.
	 */
	private int enter = 0;
	
	/* Variables used in input textbox */
	int keyboard = 0;
	/**
	 * Empty means no character restriction; otherwise only the listed characters are accepted
	 * through a DigitsKeyListener.
	 */
	String filter = "";

	/**
	 * Type code written into the connector through setType.
	 */
	static int inputtextObject = 15;
	
	/**
	 * Set from the Connection row's connected column; any value other than 1 counts as false.
	 */
	private boolean connected;
	
	/* Displays the value */
	private EditText newInputText = null;
	
	/**
	 * Null until a row is found. With db false it is created only for a connection source whose
	 * connection row exists.
	 */
	private MyConnector mc = null;
	
	/**
	 * Layout the view was added to; the listeners search it for the view matching a connector.
	 */
	RelativeLayout al = null;

	/* Keeps text on screen up to date */
	public void updateInputTextObject( RelativeLayout al,
			   				 	   		     MyConnector mc )
	{

		// Connectors with address -1 are skipped entirely.
		if( mc.getAddress() != -1 )
		{
			// Only the first string of the connector's object list is shown; an empty list leaves
			// the box untouched.
			List<String> textlist = mc.getObject();
			
			try {
				if( textlist.size() != 0 )
				{
					String text = textlist.get( 0 );
				
					// Finds the child whose id equals the connector's object id. If that child is
					// not an EditText, the cast fails and the catch below logs it, then clears
					// newInputText and the verify string.
					for( int k = 0; k < al.getChildCount(); k++ )
					{
						int j = al.getChildAt( k ).getId();
				
						if( j == mc.getObjectId() )
						{
							newInputText = (EditText) al.getChildAt( k );
							
							// The verify string holds the last text written here, so the box is
							// rewritten only when the value changes, not on every update.
							if( mc.getVerifyString().equals( text ) == false )
							{
								
								
								RelativeLayout.LayoutParams lp = null;
	
								lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
								
								lp.leftMargin = mc.getX();
								lp.topMargin = mc.getY();
			
								if( newInputText.getText().equals( text ) == false )
								{
									newInputText.setText( text );
									
									mc.setVerifyString(text);
								}
								
									else {
										newInputText.setText( "" );
										mc.setVerifyString("");
									}
								}
							}
						}
					// Returns after one pass over the children, whether or not a match was found.
					return;
				}
			}
			catch (Exception e) {
				Log.d("Error","Error not a string", e);
				newInputText.setText("");
				mc.setVerifyString("");
			}
		}

	}
	
	/**
	 * Reads the first Objectinputtext row for the form into the fields and mc, then builds the
	 * EditText. The finally block always closes the main cursor. Errors in the view code after it,
	 * such as an unparseable colour when no row was found, are not caught here.
	 */
	public void createInputTextObject( Context context, SQLiteDatabase myDB, final List<MyConnector> myCommandList, 
								  		  	 int obj_id, int objectcounter,
								  		  	 RelativeLayout layout,
								  		 	 boolean db )
	{
		Cursor cur = null;
		
		al = layout;
		
		try {
		// Defaults used when db is true or the row is missing: connection source, init 0 and an
		// empty init string.
		int source = SOURCE_CONNECTION;
		int init = 0;
		String initstring = "";		
		
		/* Runs a query to the table Objectinputtext */
		cur = DatabaseManager.getCursor( myDB, 
					(
						"SELECT * FROM " +
						"Objectinputtext " +
						"WHERE objectid" + " = " + obj_id 
					), null
				);			
				
		/* All available input textbox objects */
		int cur_id = cur.getColumnIndex( "id" );
		int cur_pointer = cur.getColumnIndex( "pointer" );			
		int cur_enter = cur.getColumnIndex( "enter" );
		int cur_btncolor = cur.getColumnIndex( "btncolor" );
		int cur_txtcolor = cur.getColumnIndex( "txtcolor" );  			
		int cur_length = cur.getColumnIndex( "length" );
		int cur_left = cur.getColumnIndex( "left" ); 			
		int cur_top = cur.getColumnIndex( "top" );
		int cur_width = cur.getColumnIndex( "width" ); 			
		int cur_height = cur.getColumnIndex( "height" );
		int cur_objectid = cur.getColumnIndex( "objectid" );			 			
		int cur_textsize = cur.getColumnIndex( "textsize" );
		
		int cur_keyboard = cur.getColumnIndex( "keyboard" );
		int cur_filter = cur.getColumnIndex( "filter" );
		int cur_init = cur.getColumnIndex( "init" );
		
		int cur_initstring = cur.getColumnIndex( "initstring" );
		int cur_source = cur.getColumnIndex( "source" );	
		
		// With db true, only placement and ids go into a fresh connector. No pointer or connection
		// lookup is done, and enter, length, keyboard and filter are not read.
		if( db == true )
		{
			if( cur.getCount() > 0 )
			{
				/* Set the cursor to first row */
				cur.moveToFirst();
			
				mc = new MyConnector();
						
				/* Sets the data to MyConnector */
				mc.setType( inputtextObject );
				mc.setObjectId( objectcounter );
				mc.setSqlId( cur.getInt( cur_objectid ) );
				mc.setSqlObjectId( cur.getInt( cur_id ) );
						
				int ptid_r = cur.getInt( cur_pointer );
				
				/* adds the # in front of starting of the color, ex: #FFFFFF */
				btnColor = ("#"+cur.getString( cur_btncolor ));
				txtcolor = ("#"+cur.getString( cur_txtcolor ));
				
				left = cur.getInt( cur_left );
				top = cur.getInt( cur_top );
				width = cur.getInt( cur_width );					
				height = cur.getInt( cur_height );
						
				size = cur.getInt( cur_textsize );
			
				mc.setX( left );
				mc.setY( top );
				mc.setWidth( width );
				
				// With SOURCE_INTERNAL, the pointer column is kept as the internal id; otherwise
				// the internal id is 0. The row's own id is stored in both cases.
				int r = cur.getInt( cur_source );
				mc.setSource( r );
				
				if(r == SOURCE_INTERNAL)
				{
					mc.setInternalId( ptid_r );
					mc.setmyObjectId(cur.getInt(cur_id));
				
				} else {
					
					mc.setInternalId( 0 );
					mc.setmyObjectId(cur.getInt(cur_id));
				}					
			}
			
			/* 
			 * 		db == false
			 */
			
		} else {
				
				/* value on which pointer the textbox uses */
				if( cur.getCount() > 0 )
				{
					cur.moveToFirst();
					
					int ptid_r = cur.getInt( cur_pointer );	
					
					/* adds the # in front of the color */
					enter = cur.getInt( cur_enter );
					btnColor = ("#"+cur.getString( cur_btncolor ));
					txtcolor = ("#"+cur.getString( cur_txtcolor ));
					
					length = cur.getInt( cur_length );	
					
					left = cur.getInt( cur_left );
					top = cur.getInt( cur_top );
					width = cur.getInt( cur_width );					
					height = cur.getInt( cur_height );			
					size = cur.getInt( cur_textsize );
					
					init = cur.getInt( cur_init );
					
					source = cur.getInt( cur_source );				
					initstring = cur.getString( cur_initstring );
	
					/* Checks if keyboard mode is number or text mode */
					if( cur.getInt(cur_keyboard) == 0 )
					{
						/* Text */
						keyboard = 1;
					} 
					else if( cur.getInt(cur_keyboard) == 1 )
					{
						/* Numbers */
						keyboard = 2;
					}
						
					/* filter is used to limit characters, ex: A-Z / 0-9 */
					filter = cur.getString( cur_filter );
					
					/* runs only inside when table SOURCE_CONNECTION, source = 0 */
					if( source == SOURCE_CONNECTION )
					{	
						// These nested try blocks log a failed pointer or connection lookup. An
						// error before the connector is created leaves mc null, but the view is
						// still built from the fields already read.
						try {
						
							/* Sends a query to the database */
							Cursor cur_point = null;
							cur_point = DatabaseManager.getCursor( myDB, 
											(
												"SELECT * FROM " +
												"Pointer2 " +
												"WHERE id=" + ptid_r 
											), null
										);
							
							int cur_point_address = cur_point.getColumnIndex( "address" );
							int cur_point_ptcon = cur_point.getColumnIndex( "connectionid" );
							int cur_point_command = cur_point.getColumnIndex( "command" );
							
							/* is the pointer available in the database */
							if( cur_point.getCount() > 0 )
							{
								
								cur_point.moveToFirst();
								
								int conid = cur_point.getInt( cur_point_ptcon );
								int ptcom = cur_point.getInt( cur_point_command );
			
								short modbus_addr = cur_point.getShort( cur_point_address );
								
								try {
								
									/* Gets all the connection settings from the table */
									Cursor cur_con = null;
									cur_con = DatabaseManager.getCursor( myDB,
											(
												"SELECT * FROM " +
												"Connection " +
												"WHERE id = " + conid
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
												/* Moves to the first row */
												cur_con.moveToFirst();
										
												/* Gets the data from the result statement */
												int protocol = cur_con.getInt( cur_con_protocol );
												int contype = cur_con.getInt( cur_con_type );
												
												if( cur_con.getInt( cur_con_conned ) == 1 )
													connected = true;
												else
													connected = false;
											
												String cc = "";
																
												// Modbus protocols 0 and 2 use command "16".
												// Protocol 1 gets its command from Unitronics using
												// the pointer's command value. Any other protocol
												// leaves the command empty.
												Unitronics utr = new Unitronics();
			
												if( protocol == 0 )
													cc = "16";
				
												if( protocol == 1 )
													cc = utr.getUnitronicsSetIntCommand( ptcom );
				
												if( protocol == 2 )
													cc = "16";
													
																							
												/* Data to be filled to MyConnector */
												mc = new MyConnector();
		
												mc.setType( inputtextObject );
												mc.setAddress( modbus_addr );
												mc.setLength( length );																		
												mc.setTextEnd( "" );
														
												mc.setIpnumber( cur_con.getString( cur_con_ip ) );
												mc.setPort( cur_con.getInt( cur_con_port ) );
												mc.setConnectionId( cur_con.getInt( cur_con_modid ) );
												mc.setTimeout( cur_con.getInt( cur_con_timeout ) );
												mc.setRetry( cur_con.getInt( cur_con_retry ) );
												mc.setProtocol( protocol );
												mc.setConnectType( contype );
												mc.setConnected( connected );
												mc.setCommand( cc );
												mc.setBit( 0 );	
												mc.setResult( 0 );
												mc.setScaling( 0 );
												mc.setResultString( "" );
																
												mc.setInit( init );
												mc.setInitString( initstring );
																
												mc.setCoilbutton( 0 );
												
												mc.setSource( source );
												mc.setObjectId( objectcounter );
																		
											} // con.getCount() > 0
					
										} catch( Exception e ) {
											Log.e( "Error","Error", e );
										}
									}
									} catch( Exception e ) {
										Log.e( "Error","Error", e );
									}
							}
						}
					}

		} catch( Exception e ) {
			Log.e( "Error","Error", e );
		} finally {
			if( cur!=null && cur.isClosed()==false ) {			
				cur.close();
			}
		}		
			
			
		RelativeLayout.LayoutParams lp = null;
			
		// The view is built even when the queries failed, using whatever the fields hold.
		lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
		
		/* left, top */
		lp.leftMargin = left;
		lp.topMargin = top;
		
		newInputText = new EditText( context );
		newInputText.setId( objectcounter );
		newInputText.setWidth( width );
		newInputText.setHeight( height );
		// Text size is given in pixels, not scaled points.
		newInputText.setTextSize( TypedValue.COMPLEX_UNIT_PX, size );				
		newInputText.setSingleLine();			
		// The default EditText background is multiplied by btnColor, which tints it.
		newInputText.getBackground().setColorFilter( Color.parseColor( btnColor ), PorterDuff.Mode.MULTIPLY );
		newInputText.setTextColor( Color.parseColor( txtcolor ) );	
						
		// keyboard becomes the input type: 1 is InputType.TYPE_CLASS_TEXT and 2 is
		// TYPE_CLASS_NUMBER, from keyboard column values 0 and 1. Any other column value, or db
		// true, leaves the earlier value (0 on a fresh instance).
		newInputText.setInputType( keyboard );
		
		// setFilters replaces any default filters with a single LengthFilter that caps the text at
		// length characters.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter( length );
		newInputText.setFilters( FilterArray );
						
		if( filter.equals( "" ) == false )
			newInputText.setKeyListener( DigitsKeyListener.getInstance( filter ) );			
		
		// Both focus branches act only while DisplayPage.listening is true. Losing focus writes
		// the text of each matching view; gaining focus clears Intnoread on matching connectors.
		newInputText.setOnFocusChangeListener( 
				new View.OnFocusChangeListener()
				{	
					public void onFocusChange( View v, boolean focx )
					{
						if( DisplayPage.listening ) 
						{
							int btncount = myCommandList.size();
						
							/* is focus outside input textbox */
							if( focx == false )
							{
								/* find the inputtextbox object and write */
								for( int w = 0; w < btncount; w++ )
								{
									MyConnector mc = myCommandList.get( w );
									if( v.getId() == mc.getObjectId() )
									{										
										// The view is looked up again in al by id instead of using
										// v, so each child with a matching id is written.
										for( int k = 0; k < al.getChildCount(); k++ )
										{												
											int j = al.getChildAt( k ).getId();
							
											if( j == mc.getObjectId() )
											{
												EditText resp = (EditText) al.getChildAt( k );
												inputWrite( mc, resp );
																																																	
											}
										}
									}
								} // btncount
							
							} else {									
								for( int w = 0; w < btncount; w++ )
								{
									MyConnector mc = myCommandList.get( w );
								
									if( v.getId() == mc.getObjectId() )
									{
										mc.setIntnoread( false );
									}
								} // btncount
				
							} // focx == false	
						} // listening
				}	// onFocusChange()
			} // SetOnFocusChangeListened			
		); // .setOnFocusChangeListened( ...
						
		// A click sets Intnoread on every connector whose object id equals this view's id.
		newInputText.setOnClickListener( new View.OnClickListener()
			{
			public void onClick( View v )
			{
			
				/* Stop reading */
				if( DisplayPage.listening == true ) 
				{
					int btncount = myCommandList.size();
						
					/* Stop reading */
					for( int w = 0; w < btncount; w++ )
					{
						MyConnector mc = myCommandList.get( w );
				
						if( v.getId() == mc.getObjectId() )
						{
							mc.setIntnoread( true );
						}
					} // btncount

				} // listened
		
		
		} // SetOnClick
		} // SetOnClickListened

	);
				
		// Search, done, or an Enter key-down writes the text the same way as losing focus.
		// Returning false leaves the event to the default handling.
		newInputText.setOnEditorActionListener( 
				
				new TextView.OnEditorActionListener() 
				{
					public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
					{
						if( (actionId == EditorInfo.IME_ACTION_SEARCH) 
							|| (actionId == EditorInfo.IME_ACTION_DONE) 
							|| 	(
								(event != null)
								&& (event.getAction() == KeyEvent.ACTION_DOWN ) 
								&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
							) )
						{
								if( DisplayPage.listening ) 
								{								
									int btncount = myCommandList.size();
								
								for( int w = 0; w < btncount; w++ )
								{
		
									MyConnector mc = myCommandList.get( w );
								
									if( v.getId() == mc.getObjectId() )
									{
											
											for( int k = 0; k < al.getChildCount(); k++ )
											{
												
												int j = al.getChildAt( k ).getId();
										
												if( j == mc.getObjectId() )
												{
													EditText resp = (EditText) al.getChildAt( k );
													inputWrite( mc, resp );
																
												}							
										}
									}
										} // btncount

									} // listened
								}
								return false;					
							}
						}	
					);			
										
						// The view is added last, after its listeners are in place.
						layout.addView( newInputText, lp );
						
					} // createInputTextObject

					/* Marks the connector to write the text of the textbox */
					private void inputWrite( MyConnector mc, EditText resp )
					{
				
							// Setting Intsend and clearing Intnoread together hand the current
							// text to the connector; the text is stored as a plain String.
							mc.setIntsend( true );
							mc.setIntnoread( false );
							
							mc.setString( resp.getText().toString() );
							
					}


					/* Returns editview which is inputtextview */
					public EditText getEditView()
					{
						// Returns the EditText made by createInputTextObject, or the one last
						// matched by updateInputTextObject, which reassigns this field.
						return newInputText;
					}

					/* returns MyConnector */
					public MyConnector getMC()
					{
						// Null with db false and an internal source, or when no row or no
						// connection row was found.
						return mc;
					}
					
					public int getEnter()
					{
						// The enter column; still 0 on a fresh instance when db was true.
						return enter;
					}
					
}
