package evolution.kod;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import evolution.kod.database.DatabaseManager;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * UniGO: Main Class which draw display page.
 * 
 */
public class DisplayPage extends Activity implements UnlockDialog.OnUnlockListener {
	public static volatile boolean listening = false;
	private SQLiteDatabase myDB;
	private Cursor c;
	private Cursor d;
	private Cursor e;
	String TableName3;
	private boolean connected;
	private int obj_id;
	private int pointer;
	private int function; 
	private int alpha;
	private String colourtxt, cc, btnText, selbtnText, btnColor, txtcolor, backgroundcolourtxt;

	static int barObject = 5;
	static int binarybuttonObject = 6;
	static int binaryimagebuttonObject = 11;
	private int left;
	private int top;
	private int width;
	private int height;
	private int size;
	private int objectcounter;
	private List<MyConnector> myCommandList;
	private List<String> images;
	private Bitmap myBitmap;
	List<Integer> alphaList;
	String[] command_Int_Modbus;
	String[] command_Intset_Modbus;
	String[] command_Int_Uni;
	String[] command_Intset_Uni;
	String[] command_Coilset_Modbus;
	String[] command_Coilset_Uni;
	
	/**
	 * Builds one bar from its Objectbar2 row, chained through Pointer2 and the connection table.
	 * The command is queued only if all three rows are found. The view is drawn even when they are
	 * not, and then uses whatever geometry and colours the previous object left in the fields.
	 */
	private void Objectbar(RelativeLayout main) {
		
            try {
            	String Query2 = "SELECT * FROM Objectbar2 WHERE objectid="
            		+ obj_id;
            	// The cursors c, d and e are shared fields. The finally block below closes them so
            	// that none stays open into the next object's build.
            	c = DatabaseManager.getCursor(myDB, Query2, null);

            	final int col_pointer = c.getColumnIndex("pointer");
            	final int col_colour = c.getColumnIndex("colour");
            	final int col_backgroundcolour = c
            	.getColumnIndex("backgroundcolour");
            	final int col_left = c.getColumnIndex("left");
            	final int col_top = c.getColumnIndex("top");
            	final int col_width = c.getColumnIndex("width");
            	final int col_height = c.getColumnIndex("height");
            	final int col_min = c.getColumnIndex("min");
            	final int col_max = c.getColumnIndex("max");

            	if (c.getCount() > 0) {
            		c.moveToFirst();

            		// Only the first matching row is used. Any further rows with the same objectid
            		// are ignored.
            		pointer = c.getInt(col_pointer);
            		// Colours are stored without the hash, so "FF0000" becomes "#FF0000" for
            		// Color.parseColor.
            		colourtxt = "#" + c.getString(col_colour);
            		backgroundcolourtxt = "#" + c.getString(col_backgroundcolour);
            		left = c.getInt(col_left);
            		top = c.getInt(col_top);
            		width = c.getInt(col_width);
            		height = c.getInt(col_height);
            		try {
            			String Query3 = "SELECT * FROM Pointer2 WHERE id="
            				+ pointer;

            			d = DatabaseManager.getCursor(myDB, Query3, null);
                		final int col_address = d.getColumnIndex("address");
                		final int col_connectionid = d.getColumnIndex("connectionid");
                		final int col_command = d.getColumnIndex("command");

                		// On an empty cursor this returns false without throwing. The count check
                		// below still guards the reads.
                		d.moveToFirst();

                		if (d.getCount() > 0) {
                			int connectionid = d.getInt(col_connectionid);
                			int commandid = d.getInt(col_command);
                			// The address is read as a short. A stored 40001 comes back as 40001 -
                			// 65536 = -25535.
                			short myaddress = d.getShort(col_address);

                			
                			try {
                				// The connection table name comes from TableName3. It must be set
                				// before any object is built.
                				String Query4 = "SELECT * FROM "
                					+ DisplayPage.this.TableName3 + " WHERE id="
                					+ connectionid;
                				e = DatabaseManager.getCursor(myDB, Query4, null);
                				final int col_ipnumber = e
                				.getColumnIndex("ipaddress");
                				final int col_port = e.getColumnIndex("port");
                				final int col_modbusid = e
                				.getColumnIndex("modbus_id");
                				final int col_protocol = e
                				.getColumnIndex("protocol");
                				final int col_type = e.getColumnIndex("type");
                				final int col_connected = e
                				.getColumnIndex("connected");
                				final int col_timeout = e
                				.getColumnIndex("timeout");
                				final int col_retry = e.getColumnIndex("retry");

                				if (e.getCount() > 0) {
                					// move to first record
                					e.moveToFirst();

                					int protocol = e.getInt(col_protocol);
                					int type = e.getInt(col_type);
                					int con = e.getInt(col_connected);
                					// Only a stored 1 counts as connected. Any other value,
                					// including 2, means not connected.
                					if (con == 1) {
                						connected = true;
                					} else {
                						connected = false;
                					}

                					// Protocols 0 and 2 both read from the Modbus command table,
                					// and 1 reads from the Uni table. Any other protocol leaves cc
                					// holding the command of the previously built object. A
                					// commandid outside the array throws, and the catch below
                					// drops this connector.
                					if (protocol == 0) {
                						cc = command_Int_Modbus[commandid];
                					}

                					if (protocol == 1) {
                						cc = command_Int_Uni[commandid];	
                					}

                					if (protocol == 2) {
                						cc = command_Int_Modbus[commandid];
                					}

                					MyConnector mc = new MyConnector();
                		            mc.setType(barObject); 
                					mc.setAddress(myaddress);
                					mc.setIpnumber(e.getString(col_ipnumber));
                					// Min and max still come from the object row. c is still open
                					// here because it is only closed in the outer finally.
                					mc.setMin(c.getInt(col_min));
                					mc.setMax(c.getLong(col_max));
                					mc.setWidth(width);
                					mc.setHeight(height);
                					mc.setColour(colourtxt);
                					mc.setbackgroundColour(backgroundcolourtxt);
                					mc.setPort(e.getInt(col_port));
                					mc.setConnectionId(e.getInt(col_modbusid));
                					mc.setTimeout((e.getInt(col_timeout)));
                					mc.setRetry((e.getInt(col_retry)));
                					mc.setProtocol(protocol);
                					mc.setConnectType(type);
                					mc.setConnected(connected);
                					mc.setCommand(cc);
                					mc.setBit(0);
                					mc.setResult(0);
                					mc.setCoilbutton(0);
                					// The connector and the view get the same objectcounter value,
                					// which pairs them.
                					mc.setObjectId(objectcounter);

                					myCommandList.add(mc);
                				}
                			} catch (Exception e) {
                				Log.e("Error", "Error", e);
                			}

                		}
            		} catch (Exception e) {
            			Log.e("Error", "Error", e);
            		}

            	}
			
		} catch (Exception e) {
			Log.e("Error", "Error", e);
		} finally {
			// The isClosed check covers a field still pointing at a cursor that an earlier object
			// already closed, for example when this object's query threw before assigning it.
			if (c != null && !c.isClosed()) {
				c.close();
			}

			if (d != null && !d.isClosed()) {
				d.close();
			}
			if (e != null && !e.isClosed()) {
				e.close();
			}
		}

		// Do the bar creation here
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = left; //set the margin left
        lp.topMargin = top; //Set the margin top
        
        // Init a new ImageView object and add it to layout
        ImageView newImage = new ImageView(this);
        newImage.setId(objectcounter);
        // Width and height must both be above zero, or createBitmap throws outside any try block.
        Bitmap myBitmap = Bitmap.createBitmap(
        		width,
        		height,
        		Bitmap.Config.ARGB_8888
        );
        Canvas c = new Canvas(myBitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        // Draw Background color
        p.setColor(Color.parseColor(backgroundcolourtxt));
        c.drawRect(0, 0, width, height, p);
        
        // Draw bar color
        p.setColor(Color.parseColor(colourtxt));
        c.drawRect(0, height, width, height, p);
        
        // Set Image to bitmap
        newImage.setImageBitmap(myBitmap);

        main.addView(newImage, lp); //Adding the view to the main layout
	}

	// Binary Button
	private void Objectbinbtn(RelativeLayout main) {
		

            // Same three-table chain as the bar. Here the bit column also picks between the
            // coil-set and int-set command tables.
            try {
            	String Query2 = "SELECT * FROM Objectbinarybutton WHERE objectid="
            		+ obj_id;
            	c = DatabaseManager.getCursor(myDB, Query2, null);

            	final int col_coilpointer = c.getColumnIndex("coilpointer");
            	final int col_function = c.getColumnIndex("function");
            	final int col_btntext = c.getColumnIndex("btntext");
            	final int col_selbtntext = c.getColumnIndex("selbtntext");
            	final int col_btncolor = c.getColumnIndex("btncolor");
            	final int col_txtcolor = c.getColumnIndex("txtcolor");
            	final int col_left = c.getColumnIndex("left");
            	final int col_top = c.getColumnIndex("top");
            	final int col_width = c.getColumnIndex("width");
            	final int col_height = c.getColumnIndex("height");
            	final int col_textsize = c.getColumnIndex("textsize");

            	if (c.getCount() > 0) {
            		c.moveToFirst();

            		pointer = c.getInt(col_coilpointer);
            		function = c.getInt(col_function);
            		btnText = c.getString(col_btntext);
            		selbtnText = c.getString(col_selbtntext);
            		// Stored text encodes double quotes as &quot;, so Say &quot;on&quot; is shown
            		// as Say 'on'. A null text throws here and skips the rest of the lookup, but
            		// the button is still built.
            		btnText = btnText.replaceAll("&quot;", "'");
            		selbtnText = selbtnText.replaceAll("&quot;", "'");
            		btnColor = "#" + c.getString(col_btncolor);
            		txtcolor = "#" + c.getString(col_txtcolor);
            		left = c.getInt(col_left);
            		top = c.getInt(col_top);
            		width = c.getInt(col_width);
            		height = c.getInt(col_height);
            		size = c.getInt(col_textsize);
            		try {
            			String Query3 = "SELECT * FROM Pointer2 WHERE id="
            				+ pointer;
            			d = DatabaseManager.getCursor(myDB, Query3, null);
            			final int col_address = d.getColumnIndex("address");
            			final int col_connectionid = d
            			.getColumnIndex("connectionid");
            			final int col_command = d.getColumnIndex("command");
            			final int col_bit = d.getColumnIndex("bit");

                		// move to first record
                		if (d.getCount() > 0) {
                			d.moveToFirst();

                			int connectionid = d.getInt(col_connectionid);
                			int commandid = d.getInt(col_command);
                			short myaddress = d.getShort(col_address);
                			int bit = d.getInt(col_bit);
                			
                			try {

                				String Query4 = "SELECT * FROM "
                					+ DisplayPage.this.TableName3 + " WHERE id="
                					+ connectionid;
                				e =	DatabaseManager.getCursor(myDB, Query4, null);
                    			final int col_ipnumber = e
                				.getColumnIndex("ipaddress");
                				final int col_port = e.getColumnIndex("port");
                				final int col_modbusid = e
                				.getColumnIndex("modbus_id");
                				final int col_protocol = e
                				.getColumnIndex("protocol");
                				final int col_type = e.getColumnIndex("type");
                				final int col_connected = e
                				.getColumnIndex("connected");
                				final int col_timeout = e
                				.getColumnIndex("timeout");
                				final int col_retry = e.getColumnIndex("retry");

                				if (e.getCount() > 0) {
                					// move to first record
                					e.moveToFirst();

                					int protocol = e.getInt(col_protocol);
                					int type = e.getInt(col_type);
                					int con = e.getInt(col_connected);
                					if (con == 1) {
                						connected = true;
                					} else {
                						connected = false;
                					}
                							
                					
                					if (protocol == 0) {
                						// A bit of 0 selects the coil-set command and any other
                						// bit selects the int-set command. As with the bar,
                						// protocols 0 and 2 share the Modbus tables.
                						if (bit == 0) {
                							cc = command_Coilset_Modbus[commandid];
                						} else {
                							cc = command_Intset_Modbus[commandid];
                						}
                					}

                					if (protocol == 1) {
                						if (bit == 0) {
                							cc = command_Coilset_Uni[commandid];
                						} else {
                							cc = command_Intset_Uni[commandid];
                						}
                					}

                					if (protocol == 2) {
                						if (bit == 0) {
                							cc = command_Coilset_Modbus[commandid];
                						} else {
                							cc = command_Intset_Modbus[commandid];
                						}
                					}

                					MyConnector mc = new MyConnector();
                		            mc.setType(binarybuttonObject);                		            
                					mc.setAddress(myaddress);
                					mc.setIpnumber(e.getString(col_ipnumber));
                					mc.setPort(e.getInt(col_port));
                					mc.setConnectionId(e.getInt(col_modbusid));
                					mc.setTimeout((e.getInt(col_timeout)));
                					mc.setRetry((e.getInt(col_retry)));
                					mc.setProtocol(protocol);
                					mc.setConnectType(type);
                					mc.setConnected(connected);
                					mc.setCommand(cc);
                					mc.setBit(bit);
                					mc.setResult(0);
                					mc.setCoilbutton(0);
                					mc.setFunction(function);
                					mc.setObjectId(objectcounter);

                					myCommandList.add(mc);
                				}

                			} catch (Exception e) {
                				Log.e("Error", "Error", e);
                			}

                		}
            		} catch (Exception e) {
            			Log.e("Error", "Error", e);
            		}

            	}
				
		} catch (Exception e) {
			Log.e("Error", "Error", e);
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}

			if (d != null && !d.isClosed()) {
				d.close();
			}

			if (e != null && !e.isClosed()) {
				e.close();
			}
		}

		// Do the button creation here
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = left; //set the margin left
        lp.topMargin = top; //Set the margin top
        
        // Button function 0, 2, 3 Normal Button, 1 Toggle button, 4 Hold Button
		if (function == 0 || function == 2 || function == 3) {
			Button newButton;
			newButton = new Button(this);
			newButton.setWidth(width);
			newButton.setHeight(height);
			// MULTIPLY tints the default button background with btnColor rather than replacing it.
			newButton.getBackground().setColorFilter(
					Color.parseColor(btnColor), PorterDuff.Mode.MULTIPLY);
			newButton.setTextColor(Color.parseColor(txtcolor));
			newButton.setText(btnText);
			newButton.setTextSize(size);
			newButton.setId(objectcounter);
			newButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Taps are ignored until listening is set. The field is volatile so that a
					// write made on another thread is seen here on the UI thread.
					if (listening) {
						btnSetBoolean(v, 1);
					}


				}
			});

			main.addView(newButton, lp); //Adding the view to the main layout
		}
				
		// Function for Hold Button
		if (function == 4) {
			Button newButton;
			newButton = new Button(this);
			newButton.setWidth(width);
			newButton.setHeight(height);
			newButton.getBackground().setColorFilter(
					Color.parseColor(btnColor), PorterDuff.Mode.MULTIPLY);
			newButton.setTextColor(Color.parseColor(txtcolor));
			newButton.setText(btnText);
			newButton.setTextSize(size);
			newButton.setId(objectcounter);
			newButton
					.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v,
								MotionEvent event) {
							
							// The hold button sends 1 on press and 2 on release.
							if (listening) {
								// action down event
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									btnSetBoolean(v, 1);
								}

								// action up event
								if (event.getAction() == MotionEvent.ACTION_UP) {
									btnSetBoolean(v, 2);
								}
							}
							// Returning true consumes every touch, so this view keeps receiving
							// the stream up to ACTION_UP. It never gets a click callback, even
							// while listening is false.
							return true;
						}
					});

			main.addView(newButton, lp); //Adding the view to the main layout
		}

		if (function == 1) {
			ToggleButton newButton;
			newButton = new ToggleButton(this);
			newButton.setWidth(width);
			newButton.setHeight(height);
			newButton.getBackground().setColorFilter(
					Color.parseColor(btnColor), PorterDuff.Mode.MULTIPLY);
			newButton.setTextColor(Color.parseColor(txtcolor));
			newButton.setText(btnText);
			// A ToggleButton shows textOff while unchecked and textOn while checked, so btnText
			// and selbtnText alternate with the state.
			newButton.setTextOff(btnText);
			newButton.setTextOn(selbtnText);

			newButton.setTextSize(size);
			newButton.setId(objectcounter);
			newButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (listening) {
						btnSetBoolean(v, 1);
					}

				}
			});

			main.addView(newButton, lp); //Adding the view to the main layout
		}

	}

	// Binary Image Button 		
	private void ObjectBinaryImageButton(RelativeLayout main) {
        
		{
			// This local hides the field c. The cursors d and e are still the shared fields.
			Cursor c = null;
            try {
                String Query2 = "SELECT * FROM Objectbinaryimagebutton WHERE objectid="
                    + obj_id;
                c = DatabaseManager.getCursor(myDB, Query2, null);

                final int col_coilpointer = c.getColumnIndex("coilpointer");
                final int col_function = c.getColumnIndex("function");
                final int col_imageunpressed = c.getColumnIndex("imageunpressed");
                final int col_imageonpress = c.getColumnIndex("imageonpress");
                final int col_imagepressed = c.getColumnIndex("imagepressed");
                final int col_imagealpha = c.getColumnIndex("imagealpha");
                final int col_left = c.getColumnIndex("left");
                final int col_top = c.getColumnIndex("top");
                final int col_width = c.getColumnIndex("width");
                final int col_height = c.getColumnIndex("height");
                final int col_objectid = c.getColumnIndex("objectid");
                
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    MyConnector mc = new MyConnector();
                    List<String> images = new ArrayList<String>();
                    List<Integer> alphaList = new ArrayList<Integer>();

                    mc.setType(binaryimagebuttonObject);
                    // The object id is kept only when no connection row is found. Otherwise it is
                    // replaced below by modbus_id.
                    mc.setConnectionId(c.getInt(col_objectid)); // object id as control identifier
                    function = c.getInt(col_function);
                    String col_imageunpressedVal = c.getString(col_imageunpressed);
                    String col_imageonpressVal = c.getString(col_imageonpress);
                    String col_imagepressedVal = c.getString(col_imagepressed);
                    
                    // The images are kept in a fixed order: index 0 unpressed, 1 on press, 2
                    // pressed.
                    images.add(col_imageunpressedVal);
                    images.add(col_imageonpressVal);
                    images.add(col_imagepressedVal);
                    
                    mc.setObject(images);
                    pointer = c.getInt(col_coilpointer);
                    left = c.getInt(col_left);
                    top = c.getInt(col_top);
                    width = c.getInt(col_width);
                    height = c.getInt(col_height);                        
                    alpha = c.getInt(col_imagealpha);
                    // The alpha list holds exactly one value, read back below with get(0).
                    // Drawable alpha runs from 0, transparent, to 255, opaque.
                    alphaList.add(alpha);

                    mc.setAlpha(alphaList);
                    mc.setX(left);
                    mc.setY(top);
                    mc.setWidth(width);
                    mc.setHeight(height);
                    try {
                    String Query3 = "SELECT * FROM Pointer2 WHERE id="
                        + pointer;
                    d = DatabaseManager.getCursor(myDB, Query3, null);
                    final int column6 = d.getColumnIndex("address");
                    final int column7 = d.getColumnIndex("connectionid");
                    final int column8 = d.getColumnIndex("command");
                    final int bit_col = d.getColumnIndex("bit");

                    if (d.getCount() > 0) {
                        // move to first record
                        d.moveToFirst();

                        
                        int connectionid = d.getInt(column7);
                        int commandid = d.getInt(column8);
                        short myaddress = d.getShort(column6);
                        int bit = d.getInt(bit_col);
                        
                        try {
                            // Unlike the other two builders, this reads the Connection table by
                            // its literal name rather than TableName3.
                            String Query4 = "SELECT * FROM Connection WHERE id="
                                + connectionid;
                            e =	DatabaseManager.getCursor(myDB, Query4, null);
                            final int col_ipnumber3 = e.getColumnIndex("ipaddress");
                            final int col_port3 = e.getColumnIndex("port");
                            final int col_fromaddress3 = e.getColumnIndex("modbus_id");
                            final int col_protocol3 = e.getColumnIndex("protocol");
                            final int col_type3 = e.getColumnIndex("type");
                            final int col_connected2 = e.getColumnIndex("connected");
                            final int col_timeout3 = e.getColumnIndex("timeout");
                            final int col_retry3 = e.getColumnIndex("retry");
                                

                            if (e.getCount() > 0) {
                                // move to first record
                                e.moveToFirst();

                                int protocol = e.getInt(col_protocol3);
                                int type = e.getInt(col_type3);
                                int con = e.getInt(col_connected2);
                                if (con == 1) {
                                    connected = true;
                                } else {
                                    connected = false;
                                }
                                        
                                if (protocol == 0) {
                                    if (bit == 0) {
                                        cc = command_Coilset_Modbus[commandid];
                                    } else {
                                        cc = command_Intset_Modbus[commandid];
                                    }
                                }

                                if (protocol == 1) {
                                    if (bit == 0) {
                                        cc = command_Coilset_Uni[commandid];
                                    } else {
                                        cc = command_Intset_Uni[commandid];
                                    }
                                }

                                if (protocol == 2) {
                                    if (bit == 0) {
                                       cc = command_Coilset_Modbus[commandid];
                                    } else {
                                       cc = command_Intset_Modbus[commandid];
                                    }
                                }

                                mc.setAddress(myaddress);
                                mc.setIpnumber(e.getString(col_ipnumber3));
                                mc.setPort(e.getInt(col_port3));
                                mc.setConnectionId(e.getInt(col_fromaddress3));
                                mc.setTimeout(e.getInt(col_timeout3));
                                mc.setRetry(e.getInt(col_retry3));
                                mc.setProtocol(protocol);
                                mc.setConnectType(type); 
                                mc.setConnected(connected);
                                mc.setCommand(cc);
                                mc.setBit(bit);
                                mc.setResult(0);
                                mc.setCoilbutton(0);       
                                mc.setFunction(function);    
                                mc.setObjectId(objectcounter);

                                myCommandList.add(mc);                               
                            }

                        }
                        catch (Exception e) {
                            Log.e("Error", "Error", e);
                        }
                        finally {
                            // The cursor e is closed here, inside the lookup, and not only at the
                            // end as in the other builders.
                            if (e != null && !e.isClosed()) {
                                e.close();
                            }
                        }
                    }
                        
                    }
                    catch (Exception e) {
                            Log.e("Error", "Error Objectbinaryimagebutton", e);
                    }
                    finally {
                    			if (d != null && !d.isClosed()) {
                    				d.close();
                    			}
                    }

                    myCommandList.add(mc);
                    
                    // The image button is sized exactly to width by height, while the other
                    // objects wrap their content.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            width, height);
                    lp.leftMargin = left; //set the margin left
                    lp.topMargin = top; //Set the margin top
     
                    // Object bitmap
                    ImageButton newImageButton;
                    newImageButton = new ImageButton(this);
                    newImageButton.setId(objectcounter);
     
                    // A null image name throws here. The outer catch then skips the view, but the
                    // connector is already queued. An empty name gives a fully transparent width
                    // by height bitmap instead of a file.
                    if (col_imageunpressedVal.length() > 0) {
                        myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()
                            + "/UniGOPictures/" + col_imageunpressedVal);
                        newImageButton.setScaleType(ImageView.ScaleType.FIT_XY);
                    } else {
                        myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    }

                    // This local d hides the cursor field, which is already closed by this point.
                    Drawable d= new BitmapDrawable(getResources(), myBitmap);
                                        
                    // apply alpha value
                    alphaList = mc.getAlpha();
                    d.setAlpha(alphaList.get(0));

                    newImageButton.setBackground(d); 
                    newImageButton.setId(objectcounter);        
                            
                    imageButtonRegisterListener(newImageButton, mc);                        
                    main.addView(newImageButton, lp); //Adding the view to the main layout
                        

                }


            } catch (Exception e) {
              Log.e("Error", "Error", e);
            } finally {
              if (c != null && !c.isClosed()) {
              c.close();
              }
            }
            
	   }


	}

	
}
