package evolution.kod;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evolution.kod.database.DatabaseManager;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the display from database rows. Each object row is followed to its Pointer2 row and then
 * to its connection row in TableName3, and each complete chain queues one MyConnector in
 * myCommandList.
 */
public class DisplayPage extends Activity implements UnlockDialog.OnUnlockListener{

	// SQL MANAGERS
	private SQLiteDatabase myDB; 
	private Cursor c;
	private Cursor d,e;
	// connection variables
	private boolean connected;
	//object variables
	private int obj_id;
	/**
	 * Scratch values shared by every Object* builder; each builder overwrites them for the object
	 * it reads.
	 */
	private String textend;
	private int left;
	private int top;
	private int objecttype;
	private String objectinteger;
	/**
	 * Type codes stored with setType so each queued connector can be matched to its kind of
	 * object.
	 */
	static int intObject = 1;
	static int binaryimageObject = 3;
	static int timerObject = 9;
	
	private int pointer;
	private String imageA;
	private String imageB;
	private int format,alpha,size;
	private String cc,colourtxt;

	private int width;
	private int height;

	private List<String> textlist;
	private List<String> images;
	private List<MyConnector> myCommandList;
	private Bitmap myBitmap;

	private String formatString;
	private String intMax;
	private String scaleMax;
	private String intMin;
	private String scaleMin;
	
	private int scaling;

	private int objectcounter;
	
	String TableName2; // define the table to be used
	String TableName3; // define the table to be used

	String[] command_Int_Modbus;
	String[] command_Int_Uni;
	String[] command_Coil_Modbus;
	String[] command_Coil_Uni;

	List<Integer> alphaList;



private void Objectbinaryimage(RelativeLayout layout) {
		try {
			
			// The table name is TableName2 with "binaryimage" appended, and only the first
			// matching row is used.
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName2+"binaryimage WHERE objectid=" + obj_id,	null);

			int col_pointer = c.getColumnIndex("coilpointer");
			int col_imageA = c.getColumnIndex("imageA");
			int col_imageB = c.getColumnIndex("imageB");
			int col_left = c.getColumnIndex("left");
			int col_top = c.getColumnIndex("top");
			int col_alpha1 = c.getColumnIndex("imagealpha1");
			int col_alpha2 = c.getColumnIndex("imagealpha2");
			int col_width = c.getColumnIndex("width");
			int col_height = c.getColumnIndex("height");
			
			// With no matching row, nothing is queued and no view is added.
			if (c.getCount()>0) {
				
				c.moveToFirst();
				pointer = c.getInt(col_pointer);
				imageA = c.getString(col_imageA);
				imageB = c.getString(col_imageB);
				left = c.getInt(col_left);
				top = c.getInt(col_top);
				width = c.getInt(col_width);
				height = c.getInt(col_height);

				
				//for each connector we need to set an array to populate the information of each sensor
				try {

					d = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE id=" + pointer, null);

					int col_address = d.getColumnIndex("address");
					int col_connector = d.getColumnIndex("connectionid");
					int col_command = d.getColumnIndex("command");
					int col_bit = d.getColumnIndex("bit");

					if (d.getCount()>0) {
						
						d.moveToFirst();
						int connectorid= d.getInt(col_connector);
						int command_id= d.getInt(col_command);
						// The address column is read narrowed to a short.
						short myAddress = d.getShort(col_address);
						int myBit = d.getInt(col_bit);

						try {

							e = DatabaseManager.getCursor(myDB, "SELECT * FROM "+TableName3+" WHERE id=" + connectorid, null);

							int col_ipnumber = e.getColumnIndex("ipaddress");
							int col_port = e.getColumnIndex("port");
							int col_modbusId = e.getColumnIndex("modbus_id");
							int col_protocol = e.getColumnIndex("protocol");
							int col_type = e.getColumnIndex("type");
							int col_connectorstatus = e.getColumnIndex("connected");
							int col_timeout = e.getColumnIndex("timeout");
							int col_retry = e.getColumnIndex("retry");
							
							if (e.getCount()>0) {
								
								e.moveToFirst();
								int protocol_n= e.getInt(col_protocol);
								int type= e.getInt(col_type);
								int connectionstatus= e.getInt(col_connectorstatus);
								// Only a stored value of exactly 1 counts as connected.
								if(connectionstatus==1){connected= true;} else {connected= false;}
								
								// Protocols 0 and 2 both take the Modbus command tables and 1
								// takes the Uni tables. A bit value of 0 picks the coil table and
								// anything else the int table; command_id is used directly as the
								// array index.
								if(protocol_n==0){
									if(myBit==0){
										cc=command_Coil_Modbus[command_id];
									} else {cc=command_Int_Modbus[command_id];}
									
								}
								
								if(protocol_n==1){
									if(myBit==0){
										cc=command_Coil_Uni[command_id];
									} else {cc=command_Int_Uni[command_id];}
									
								}
								
								if(protocol_n==2){
									if(myBit==0){
										cc=command_Coil_Modbus[command_id];
									} else {cc=command_Int_Modbus[command_id];}
									
								}

								
								MyConnector mc = new MyConnector();
								// These locals shadow the fields of the same name, so every queued
								// connector gets its own pair of lists.
								List<String> images = new ArrayList<String>();
								// The two lists are paired by index: entry 0 is imageA with
								// imagealpha1 and entry 1 is imageB with imagealpha2.
								List<Integer> alphaList=new ArrayList<Integer>(); 
								alphaList.add(c.getInt(col_alpha1));
								alphaList.add(c.getInt(col_alpha2));
								alpha=c.getInt(col_alpha1);
								images.add(imageA);
								images.add(imageB);
								mc.setAlpha(alphaList);
								mc.setType(binaryimageObject);
								mc.setAddress(myAddress);
								mc.setIpnumber(e.getString(col_ipnumber));
								mc.setPort(e.getInt(col_port));
								mc.setConnectionId(e.getInt(col_modbusId));
								mc.setTimeout(e.getInt(col_timeout));
								mc.setRetry(e.getInt(col_retry));
								mc.setBit(myBit);
								mc.setProtocol(protocol_n);
								mc.setConnectType(type);
								mc.setConnected(connected);
								mc.setObject(images);
								mc.setCommand(cc);
								mc.setResult(0);
								mc.setCoilbutton(0);
							    // objectcounter is used both as the connector's object id and as
							    // the view id, which ties the queued command to its on-screen
							    // view.
							    mc.setObjectId(objectcounter);
								myCommandList.add(mc);
								
							}
							
						} catch (Exception x) {Log.e("Error",
								                     "Error", x);}
					}
					
				} catch (Exception x) {Log.e("Error",
                        						 "Error", x);		}


				// The stored width and height are applied as an exact size in pixels.
				final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
				// Now we just adjust the margins to position the views					
				layoutParams.leftMargin = left;
				layoutParams.topMargin = top;

				ImageView N1 = new ImageView(DisplayPage.this);
				N1.setId(objectcounter);
				// Only imageA is shown at build time, with imagealpha1. An empty name still adds a
				// blank ImageView, and a null name throws into the outer catch, so no view is
				// added.
				if(imageA.length()>0)
				{
					String myPathName = Environment.getExternalStorageDirectory().toString();
					// BitmapFactory.decodeFile returns null when the file is missing or
					// undecodable, which leaves the view without an image.
					Bitmap myBitmap = BitmapFactory.decodeFile(myPathName + "/UniGOPictures/" + imageA);
					N1.setImageBitmap(myBitmap);
					N1.setScaleType(ImageView.ScaleType.FIT_XY);
					// Image alpha runs from 0 (transparent) to 255 (opaque).
					N1.setImageAlpha(alpha);
				}
					 layout.addView(N1, layoutParams);
						
			}	

		} catch (Exception x) {Log.e("Error",
                "Binaryimage Error", x);}

		// Cursors are fields shared by all builders, so d or e may still hold a cursor from an
		// earlier object when this query chain stopped early; the isClosed checks let closing run
		// on both the success and failure paths without closing twice.
		if (c != null && !c.isClosed()) {c.close();} 
		if (d != null && !d.isClosed()) {d.close();} 
		if (e != null && !e.isClosed()) {e.close();} 

	}

	private void Objectint(RelativeLayout layout1) {
		int position = 0;
		try {
			
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectint2 WHERE objectid=" + obj_id,	null);

			int col_pointer = c.getColumnIndex("pointer");
			int col_format = c.getColumnIndex("format");
			int col_rgb = c.getColumnIndex("colour");
			int col_textend = c.getColumnIndex("textend");
			int col_left = c.getColumnIndex("left");
			int col_top = c.getColumnIndex("top");
			int col_size = c.getColumnIndex("size");
			int col_width = c.getColumnIndex("width");
			int col_height = c.getColumnIndex("height");
			int col_type = c.getColumnIndex("type");
			int col_format2 = c.getColumnIndex("intformat");
			int col_intMax = c.getColumnIndex("maxint");
			int col_scaleMax = c.getColumnIndex("maxscale");
			int col_intMin = c.getColumnIndex("minint");
			int col_scaleMin = c.getColumnIndex("minscale");
			int col_scalling = c.getColumnIndex("scaling");
			int col_init = c.getColumnIndex("init");
			int col_initvalue = c.getColumnIndex("initvalue");
			int col_position = c.getColumnIndex("position");
			
			
			if (c.getCount()>0) {

				c.moveToFirst();
				pointer = c.getInt(col_pointer);
				format = c.getInt(col_format);
				colourtxt = "#" + c.getString(col_rgb);
				textend = c.getString(col_textend);
				// The pattern is used as a regex, but it has no special characters; for example
				// "&quotC" becomes "'C".
				textend=textend.replaceAll("&quot","'");
				int init = c.getInt(col_init);
				int initvalue = c.getInt(col_initvalue);
				left = c.getInt(col_left);
				top = c.getInt(col_top);
				size = c.getInt(col_size);
				width = c.getInt(col_width);
				height = c.getInt(col_height);
				position = c.getInt(col_position);
				objecttype = c.getInt(col_type);
				formatString = c.getString(col_format2);
				intMax = c.getString(col_intMax);
				scaleMax = c.getString(col_scaleMax);
				intMin = c.getString(col_intMin);
				scaleMin = c.getString(col_scaleMin);
				scaling = c.getInt(col_scalling);
				

				
				try {

					d = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE id=" + pointer, null);

					int col_address = d.getColumnIndex("address");
					int col_connector = d.getColumnIndex("connectionid");
					int col_command = d.getColumnIndex("command");
					int col_manipulation = d.getColumnIndex("manipulation");

					if (d.getCount()>0) {
						
						d.moveToFirst();
						int connectorid= d.getInt(col_connector);
						int command_id= d.getInt(col_command);
						short myAddress = d.getShort(col_address);
						// manipulation is read as a short and widened to int for the connector.
						int manipulation = d.getShort(col_manipulation);
						
						
						// This is the placeholder text shown until a value arrives. Format 0 gives
						// an integer and 1 to 9 give one decimal, e.g. textend " V" with format 3
						// shows "0.0 V".
						if(format==0){objectinteger= "0"+textend;}
						if(format==1){objectinteger= "0.0"+textend;}
						if(format==2){objectinteger= "0.0"+textend;}
						if(format==3){objectinteger= "0.0"+textend;}
						if(format==4){objectinteger= "0.0"+textend;}
						if(format==5){objectinteger= "0.0"+textend;}
						if(format==6){objectinteger= "0.0"+textend;}
						if(format==7){objectinteger= "0.0"+textend;}
						if(format==8){objectinteger= "0.0"+textend;}
						if(format==9){objectinteger= "0.0"+textend;}
						
						try {

							e = DatabaseManager.getCursor(myDB, "SELECT * FROM "+TableName3+" WHERE id=" + connectorid, null);

							int col_ipnumber = e.getColumnIndex("ipaddress");
							int col_port = e.getColumnIndex("port");
							int col_modbusId = e.getColumnIndex("modbus_id");
							int col_protocol = e.getColumnIndex("protocol");
							int col_conntype = e.getColumnIndex("type");
							int col_connectorstatus = e.getColumnIndex("connected");
							int col_timeout = e.getColumnIndex("timeout");
							int col_retry = e.getColumnIndex("retry");
							
							if (e.getCount()>0) {
								
								e.moveToFirst();
								int protocol_n= e.getInt(col_protocol);
								int type= e.getInt(col_conntype);
								int connectionstatus= e.getInt(col_connectorstatus);
								if(connectionstatus==1){connected= true;} else {connected= false;}
								
								if(protocol_n==0){cc=command_Int_Modbus[command_id];}
								
								if(protocol_n==1){cc=command_Int_Uni[command_id];}
								
								if(protocol_n==2){cc=command_Int_Modbus[command_id];}
								
								
								MyConnector mc = new MyConnector();
								// This single-entry list carries formatString to the connector.
								List<String> textlist = new ArrayList<String>();
								textlist.add(formatString);
								mc.setType(intObject);
								mc.setAddress(myAddress);
								mc.setTextEnd(textend);
								mc.setObject(textlist);
								mc.setIpnumber(e.getString(col_ipnumber));
								mc.setPort(e.getInt(col_port));
								mc.setConnectionId(e.getInt(col_modbusId));
								mc.setTimeout(e.getInt(col_timeout));
								mc.setRetry(e.getInt(col_retry));
								mc.setProtocol(protocol_n);
								mc.setConnectType(type);
								mc.setConnected(connected);
								mc.setCommand(cc);
								mc.setBit(0);
								mc.setResult(0);
								mc.setFormat(format);
								mc.setintMax(intMax);
								mc.setintMin(intMin);
								mc.setscaleMax(scaleMax);
								mc.setscaleMin(scaleMin);
								mc.setScaling(scaling);
								mc.setInit(init);
								mc.setInitValue(initvalue);
								mc.setObjectType(objecttype);
								mc.setCoilbutton(0);
								mc.setManipulation(manipulation);
								mc.setObjectId(objectcounter);
								myCommandList.add(mc);
								
							}
							
						} catch (Exception x) {Log.v("Error",
			                        				  "Error", x);}
					}
					
				} catch (Exception x) {Log.v("Error",
                          			     	 "Integer Error", x);		}
					 
			}	

		} catch (Exception x) {Log.v("Error",
					                     "Error", x);
			// cursors are only released here, on failure
			if (c != null && !c.isClosed()) {c.close();} 
			if (d != null && !d.isClosed()) {d.close();} 
			if (e != null && !e.isClosed()) {e.close();} 
		}

		// -2 is WRAP_CONTENT in both directions; a stored width of 0 keeps the text wrapping,
		// while any other width fixes it.
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);

		// Now we just adjust the margins to position the views					
		layoutParams.leftMargin = left;
		layoutParams.topMargin = top;


		// The view is built after the try, so it is added even when a lookup failed; its position,
		// size, colour and text come from the fields as last set.
		TextView T2 = new TextView(DisplayPage.this);
		T2.setId(objectcounter);
		
		if(width!=0){T2.setWidth(width);}

		T2.setMaxLines(1);
		// setTextSize with no unit takes scaled pixels.
		T2.setTextSize(size);
		// colourtxt is "#" plus the stored colour, so the column must hold 6 or 8 hex digits for
		// Color.parseColor.
		T2.setTextColor(Color.parseColor(colourtxt));
		T2.setText(objectinteger);
		//text position 0 = left 1=center 2=right
		if(position==0){T2.setGravity(Gravity.LEFT);}
		if(position==1){T2.setGravity(Gravity.CENTER);}
		if(position==2){T2.setGravity(Gravity.RIGHT);}
		layout1.addView(T2, layoutParams);	
  
	}
	
	private void Objecttimer(RelativeLayout layout1) {
		try {
			
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objecttimer WHERE objectid=" + obj_id,	null);

			int col_pointer = c.getColumnIndex("pointer");
			int col_format = c.getColumnIndex("format");
			int col_rgb = c.getColumnIndex("colour");
			int col_left = c.getColumnIndex("left");
			int col_top = c.getColumnIndex("top");
			int col_size = c.getColumnIndex("size");

			
			if (c.getCount()>0) {

				c.moveToFirst();
				pointer = c.getInt(col_pointer);
				format = c.getInt(col_format);
				colourtxt = "#" + c.getString(col_rgb);
				left = c.getInt(col_left);
				top = c.getInt(col_top);
				size = c.getInt(col_size);

				
				try {

					d = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE id=" + pointer, null);

					int col_address = d.getColumnIndex("address");
					int col_connector = d.getColumnIndex("connectionid");
					int col_command = d.getColumnIndex("command");

					if (d.getCount()>0) {
						
						d.moveToFirst();
						int connectorid= d.getInt(col_connector);
						int command_id= d.getInt(col_command);
						short myAddress = d.getShort(col_address);
						
						
						// Timer placeholder per format: 0 and 1 give "00", 2 gives "00.00", 3 and
						// 4 give "00:00", 5 gives "00:00.00", 6 gives "00:00:00", 7 gives
						// "00:00:00.00" and 8 gives "000000.00".
						if(format==0){objectinteger= "00";}
						if(format==1){objectinteger= "00";}
						if(format==2){objectinteger= "00.00";}
						if(format==3){objectinteger= "00:00";}
						if(format==4){objectinteger= "00:00";}
						if(format==5){objectinteger= "00:00.00";}
						if(format==6){objectinteger= "00:00:00";}
						if(format==7){objectinteger= "00:00:00.00";}
						if(format==8){objectinteger= "000000.00";}
	
						
						try {

							e = DatabaseManager.getCursor(myDB, "SELECT * FROM "+TableName3+" WHERE id=" + connectorid, null);

							int col_ipnumber = e.getColumnIndex("ipaddress");
							int col_port = e.getColumnIndex("port");
							int col_modbusId = e.getColumnIndex("modbus_id");
							int col_protocol = e.getColumnIndex("protocol");
							int col_type = e.getColumnIndex("type");
							int col_connectorstatus = e.getColumnIndex("connected");
							int col_timeout = e.getColumnIndex("timeout");
							int col_retry = e.getColumnIndex("retry");
							
							if (e.getCount()>0) {
								
								e.moveToFirst();
								int protocol_n= e.getInt(col_protocol);
								int type= e.getInt(col_type);
								int connectionstatus= e.getInt(col_connectorstatus);
								if(connectionstatus==1){connected= true;} else {connected= false;}
								
								// Timers always use the int tables, and protocol 2 shares the
								// Modbus ones.
								if(protocol_n==0){cc=command_Int_Modbus[command_id];}
								
								if(protocol_n==1){cc=command_Int_Uni[command_id];}
								
								if(protocol_n==2){cc=command_Int_Modbus[command_id];}
								
								
								MyConnector mc = new MyConnector();
								mc.setType(timerObject);
								mc.setAddress(myAddress);
								mc.setTextEnd(textend);
								mc.setIpnumber(e.getString(col_ipnumber));
								mc.setPort(e.getInt(col_port));
								mc.setConnectionId(e.getInt(col_modbusId));
								mc.setTimeout(e.getInt(col_timeout));
								mc.setRetry(e.getInt(col_retry));
								mc.setProtocol(protocol_n);
								mc.setConnectType(type);
								mc.setConnected(connected);
								mc.setCommand(cc);
								mc.setBit(0);
								mc.setResult(0);
								mc.setFormat(format);
								mc.setCoilbutton(0);
								mc.setObjectId(objectcounter);
								myCommandList.add(mc);
								
							}
							
						} catch (Exception x) {Log.e("Error",
			                        				  "Timer Error", x);}
					}
					
				} catch (Exception x) {Log.e("Error",
                          			     	 "Timer Error", x);		}
					
					
			}
			
		} catch (Exception x) {Log.e("Error",
                				     "Timer Error", x);		}

		// Cursors are closed on both outcomes before the view is built, since the view needs only
		// the fields already copied out.
		if (c != null && !c.isClosed()) {c.close();} 
		if (d != null && !d.isClosed()) {d.close();} 
		if (e != null && !e.isClosed()) {e.close();} 


			
				
				// -1 is MATCH_PARENT; the margins then offset the text from the parent's top-left
				// corner.
				final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1,-1);

				// Now we just adjust the margins to position the views					
				layoutParams.leftMargin = left;
				layoutParams.topMargin = top;


				TextView T2 = new TextView(DisplayPage.this);
				T2.setId(objectcounter);

				T2.setTextSize(size);
				T2.setTextColor(Color.parseColor(colourtxt));
				T2.setText(objectinteger);	layout1.addView(T2, layoutParams);	

	}

  
}
