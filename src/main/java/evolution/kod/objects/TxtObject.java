/*
 * Builds a text label for a display page from an Objecttxt2 row and, when the row has a pointer,
 * binds it to a connection through Pointer2 and Connection rows held in a MyConnector.
 * createTextObject sets the connector's defaults first, overwrites them from the bound rows, then
 * adds the TextView and records its size and position. updateTextObject later copies the first
 * string of the connector's object list into the view whose id matches the connector. A label
 * without a pointer keeps address -1, and update never changes it.
 */
package evolution.kod.objects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evolution.kod.MyConnector;
import evolution.kod.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class TxtObject
{
	/**
	 * Type code written into every connector this class builds.
	 */
	static int txtObject = 0;
	
	private int left = 0;
	private int top = 0;
	private int size = 0;
	private String objecttexten = "";
	private String colourtxt = "";
    private TextView tv = null;
    private MyConnector mc = null;

    /**
     * Read commands for protocols 0 and 2, indexed by the Pointer2 command column.
     */
    String command_Int_Modbus[] =
    {
        "03",
        "04"
    };

    /**
     * Read commands for protocol 1; for example command 6 selects "RNF".
     */
    String command_Int_Uni[] =
    {
        "RW",
        "GF",
        "GT",
        "GP",
        "GX",
        "GY",
        "RNF",
        "RND"
    };

	/**
	 * Acts only for bound labels, where the address is not -1, and only once a non-empty first
	 * string is present. An empty list or an empty first string leaves the current text in place.
	 */
	public void updateTextObject(RelativeLayout al, MyConnector mc)
	{
		if (mc.getAddress() != -1)
		{
			List<String> textlist = mc.getObject();
			
			if (textlist.size() != 0)
			{
				String text = textlist.get(0);
		
				if (text.length() > 0)
				{
		            for (int k = 0; k < al.getChildCount(); k++)
		            {
		                int j = al.getChildAt(k).getId();
		                if (j == mc.getObjectId())
		                {
	   		               	tv = (TextView)al.getChildAt(k);
		                	
		                	// setText is called only when the text has changed.
		                	if (!tv.getText().equals(text))
		                	{
		                		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				                	    RelativeLayout.LayoutParams.WRAP_CONTENT,
				                	    RelativeLayout.LayoutParams.WRAP_CONTENT);
				                
				                layoutParams.leftMargin = mc.getX();
				                layoutParams.topMargin = mc.getY();
			                	
			                	tv.setText(text);
		                	}
		                }
		            }			
				}
			}
		}
	}
	
	/**
	 * Only the first Objecttxt2 row is used. Errors in the pointer or connection lookup are logged
	 * and leave the connector with the defaults set below. The view is created after the cursors
	 * are closed, using the row's position, size and colour.
	 */
	public void createTextObject(Context context, SQLiteDatabase myDB, int obj_id, int objectcounter, RelativeLayout layout)
	{
        Cursor c = null;
        Cursor d = null;

        try 
        {
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objecttxt2 WHERE objectid=" + obj_id, null);

			int col_id = c.getColumnIndex("id");
			int col_objecttext = c.getColumnIndex("objecttext");
			int col_colour = c.getColumnIndex("colour");
			int col_left = c.getColumnIndex("left");
			int col_top = c.getColumnIndex("top");
			int col_size = c.getColumnIndex("size");
			int col_objectid = c.getColumnIndex("objectid");
			int col_pointer = c.getColumnIndex("pointer");
			int col_length = c.getColumnIndex("length");
            
            if (c.getCount() > 0)
            {
                int pointer;
				int length;
				
            	c.moveToFirst();
               	objecttexten = c.getString(col_objecttext);
            	// The colour is stored without the leading '#', so "FF0000" becomes "#FF0000" for
            	// Color.parseColor. That call runs outside the try blocks, so an invalid value
            	// throws to the caller.
            	colourtxt = "#" + c.getString(col_colour);
			
				left = c.getInt(col_left);
				top = c.getInt(col_top);
				size = c.getInt(col_size);
				pointer = c.getInt(col_pointer);
				// Address -1 marks a label that is not bound to any connection.
				short myAddress = -1;
				length = c.getInt(col_length);
				
				mc = new MyConnector();
				
				List<String> textlist = new ArrayList<String>();
				// A single empty string makes updateTextObject leave the placeholder text until
				// real data arrives.
				textlist.add("");
				mc.setObject(textlist);
				mc.setType(txtObject);
				mc.setIpnumber("");
				mc.setPort(0);
				mc.setProtocol(0);
				mc.setBit(0);
				// Default command for an unbound label; a bound connection replaces it below.
				mc.setCommand("nA");
                mc.setAddress(myAddress);
                mc.setLength(length);
                mc.setResult(0);
                mc.setObjectId(objectcounter);            
                mc.setSqlId(c.getInt(col_objectid));
                mc.setSqlObjectId(c.getInt(col_id));

				// A pointer of -1 gives a static label with no Pointer2 lookup.
				if (pointer != -1)
				{
					try 
					{
						d = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE id=" + pointer, null);

						int col_address = d.getColumnIndex("address");
						int col_connectionid = d.getColumnIndex("connectionid");
						int col_command = d.getColumnIndex("command");
						
						if (d.getCount() > 0)
						{
							d.moveToFirst();

	        				int connectionid;
							int commandPos;
	
							connectionid = d.getInt(col_connectionid);

							commandPos = d.getInt(col_command);
                    		
							myAddress =	d.getShort(col_address);
							
		                    mc.setAddress(myAddress);
		                    
		                    // Placeholder text: one dash per expected character
		                    if (myAddress != -1)
		                    {
								// For example, text "Temp " with length 4 becomes "Temp ----".
								for (int i = 0; i < length; i++)
								{
									objecttexten= objecttexten + "-";
								}	

		                    }

						
							try
							{
								Cursor e = DatabaseManager.getCursor(myDB, "SELECT * FROM Connection WHERE id=" + connectionid, null);
								
								int col_ipaddress = e.getColumnIndex("ipaddress");
								int col_port = e.getColumnIndex("port");
								int col_modbusid = e.getColumnIndex("modbus_id");
								int col_protocol = e.getColumnIndex("protocol");
								int col_type = e.getColumnIndex("type");
								int col_connected = e.getColumnIndex("connected");
								int col_timeout = e.getColumnIndex("timeout");
								int col_retry = e.getColumnIndex("retry");
								
								boolean connected = false;
								
			                    if (e.getCount() > 0)
			                    {
				    					e.moveToFirst();
				                        
				        				int protocol;
									int type;
									String cc = ""; 
									
									protocol = e.getInt(col_protocol);
									type = e.getInt(col_type);
			                        
		                        // Connected stays false unless the column holds exactly 1.
		                        if (e.getInt(col_connected) == 1)
			                        {
			                            connected = true;
			                        }
			                        
		                        	// Protocols 0 and 2 share the Modbus table, and any other
		                        	// protocol leaves cc empty.
		                        	if (protocol == 0)
									{
										cc = command_Int_Modbus[commandPos];					
									}
									
									if (protocol == 1)
									{
										cc = command_Int_Uni[commandPos];					
									}
									
									if (protocol == 2)
									{
										cc = command_Int_Modbus[commandPos];					
									}
	
				                    mc.setIpnumber(e.getString(col_ipaddress));
				                    mc.setPort(e.getInt(col_port));
				                    mc.setConnectionId(e.getInt(col_modbusid));
				                    mc.setTimeout(e.getInt(col_timeout));
				                    mc.setRetry(e.getInt(col_retry));
									mc.setProtocol(protocol);
									mc.setConnectType(type);
			                        mc.setConnected(connected);
			                        mc.setCommand(cc);
			                    }
		                	}
		                	catch (Exception err)
		                	{
		                		Log.v("Error", "Error", err);
							}
						}
					}
					catch (Exception err) 
					{
						Log.v("Error", "Text Error", err);
					}
				}
            }
        }
        catch (Exception e)
        {
            Log.e("Error", "Error", e); 
        }
        finally
        {
			// Both cursors are closed here whether or not the queries succeeded.
			if (d != null && !d.isClosed())
			{
				d.close();                		
			}
			
			if (c != null && !c.isClosed())
			{
				c.close();                		
			}
        }
		// Without its Objecttxt2 row there is nothing to show; the callers skip a null view.
		if (mc == null) return;

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        	    RelativeLayout.LayoutParams.WRAP_CONTENT,
        	    RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        
        tv = new TextView(context);
        tv.setId(objectcounter);
        tv.setTextSize(size);
		tv.setTextColor(Color.parseColor(colourtxt));
        tv.setText(objecttexten);

        layout.addView(tv, layoutParams);

        Rect bounds = new Rect();
        Paint textPaint = tv.getPaint();
        // The width is measured from the text including any placeholder dashes.
        textPaint.getTextBounds(objecttexten, 0, objecttexten.length(), bounds);
        int width = bounds.width();
        mc.setWidth(width);
        // The view has not yet been measured at this point, and the measured height is 0 until it
        // has.
        mc.setHeight(tv.getMeasuredHeight());
        mc.setX(left);
        mc.setY(top);
	}
    
	public TextView getTextView()
	{
		return tv;
	}
	
	public MyConnector getMC ()
    {
        return mc;
    }
}
