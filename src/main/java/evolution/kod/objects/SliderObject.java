/*
 * Builds one slider control for a display page from SQLite rows and keeps it in step with the
 * value held in a shared MyConnector. createSliderObject follows the Objectslider2 row's pointer
 * to a Pointer2 row and then to a Connection row. It fills the connector with position, address,
 * protocol command and connection settings. It then adds either a live SeekBar or, when mode is
 * true, a static ImageView drawn to look like one. updateSliderObject later finds the view by the
 * connector's object id and moves it to the connector's result, while the SeekBar's listener
 * writes user changes back into the same connector for sending.
 */
package evolution.kod.objects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import evolution.kod.Colors;
import evolution.kod.DisplayPage;
import evolution.kod.MyConnector;
import evolution.kod.R;
import evolution.kod.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class SliderObject implements SeekBar.OnSeekBarChangeListener
{
	/**
	 * Type code written into every connector this class builds through setType.
	 */
	static int sliderObject = 13;
    /**
     * Holds the SeekBar built by createSliderObject or last found by updateSliderObject; it stays
     * null when the object was built in image mode.
     */
    private SeekBar slider = null;
    private ImageView newImage = null;
    private MyConnector mc = null;
    private Colors colors = null;

    /**
     * Commands for protocols 0 and 2, indexed by the Pointer2 row's command column; an index past
     * the end throws inside createSliderObject, the error is logged and no view is added.
     */
    String[] command_Intset_Modbus =
    {
        "06", "A6"
    };

    /**
     * Commands for protocol 1, indexed the same way; for example command 1 selects "SNF".
     */
    String[] command_Intset_Uni =
    {
        "SW", "SNF", "SND", "SNL"
    };
    
	/**
	 * Runs only when verify differs from result, that is, when a value has arrived that the slider
	 * has not yet taken. It finds the child whose id equals the connector's object id, which
	 * createSliderObject set from objectcounter. If intnoread is set, the slider keeps its
	 * position and the incoming value is discarded; otherwise the slider moves to the result. In
	 * both cases verify is brought level with result, so the same value is not handled twice.
	 */
	public void updateSliderObject(RelativeLayout al, MyConnector mc)
	{
		// Example: verify 10 and result 25 move the slider to 25 and set verify to 25, so later
		// calls do nothing until result changes again.
		if (mc.getVerify() != mc.getResult())
		{
		    int res = mc.getResult();

		    for (int k = 0; k < al.getChildCount(); k++)
		    {
		        int j = al.getChildAt(k).getId();
		        if (j == mc.getObjectId())
		        {
		            // The child with this id must be a SeekBar, so this applies to sliders built
		            // with mode false; in image mode the id belongs to an ImageView.
		            slider = (SeekBar)al.getChildAt(k);
                    if (mc.getIntnoread())
		            {
                        slider.setProgress(slider.getProgress());		            
		                // Verify is still updated here so that the ignored result is not applied
		                // on the next call.
		                mc.setVerify(mc.getResult());
		            }
                    else
                    {   
	                    // The listener sees this change with fromUser false and progress equal to
	                    // the result, so it does not queue the value to be sent back.
	                    slider.setProgress(res);
	                    mc.setVerify(mc.getResult());
                    }   
		        }
		    }
		}
	}

    /**
     * Thumb drawable resource ids in groups of three (pressed, focused, normal), one group for
     * each slider style; createList appends to it on every createSliderObject call, but indexes
     * from sel_slider * 3 still land in the first group of five.
     */
    private List<Integer> drawlist = new ArrayList<Integer>();
    
    /**
     * Three nested queries run in turn: the slider row, its Pointer2 row and that row's Connection
     * row, and only the first row of each is used. objectcounter becomes both the view id and the
     * connector's object id, which is how updateSliderObject finds the view again. Each failure
     * along the way is logged and stops the build at that point.
     */
    public void createSliderObject(Context context, SQLiteDatabase myDB, int obj_id, int objectcounter, RelativeLayout layout, boolean mode)
    {
        Cursor c = null;
        // Used by getCommaSeparatedColor to turn the stored line colour into numeric parts.
        colors = new Colors();
        createList();

        try
        {
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectslider2 WHERE objectid=" + obj_id, null);
            
			int col_id = c.getColumnIndex("id");
			int col_objectid = c.getColumnIndex("objectid");
			int col_pointer = c.getColumnIndex("pointer");
			int col_colorline = c.getColumnIndex("colorline");
			int col_left = c.getColumnIndex("left");
			int col_top = c.getColumnIndex("top");
			int col_width = c.getColumnIndex("width");
			int col_max = c.getColumnIndex("max");
			int col_start = c.getColumnIndex("start");
			int col_slider = c.getColumnIndex("slider");
            
            // If no slider row exists, no connector or view is created and getMC returns whatever
            // the field held before.
            if (c.getCount() > 0)
            {
                c.moveToFirst();

                // The connector is created before the pointer lookup, so getMC returns it with
                // only its SQL ids set if the later steps fail.
                mc = new MyConnector();
                
				int pointer;
                
                mc.setSqlId(c.getInt(col_objectid));
                mc.setSqlObjectId(c.getInt(col_id));
                pointer = c.getInt(col_pointer);
                
                Cursor d = null;
                
                try
                {
                	d = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE id=" + pointer, null);

    				int col_address = d.getColumnIndex("address");
    				int col_connectionid = d.getColumnIndex("connectionid");
    				int col_command = d.getColumnIndex("command");

    				// Moving to the first row before the count check does no harm on an empty
    				// cursor; the check below still guards every read.
    				d.moveToFirst();
                    
                    if (d.getCount() > 0)
                    {
        				int connectionid;
        				int commandPos;
   						int protocol;
        				int type;
        				String cc = ""; 
        				String linecolor;
        				String mycolor;
						int left;
        				int top;
        				int width;
        				int color;
        				int sel_slider;
        				int start;
        				int max;
        				boolean connected;
						short myAddress;       					                    	
                    	
                        connectionid = d.getInt(col_connectionid);
						commandPos = d.getInt(col_command);
					    myAddress =	d.getShort(col_address);
						
						Cursor e = null;

						try
						{
							e = DatabaseManager.getCursor(myDB, "SELECT * FROM Connection WHERE id=" + connectionid, null);

							int col_ipaddress = e.getColumnIndex("ipaddress");
							int col_port = e.getColumnIndex("port");
							int col_modbusid = e.getColumnIndex("modbus_id");
							int col_protocol = e.getColumnIndex("protocol");
							int col_type = e.getColumnIndex("type");
							int col_connected = e.getColumnIndex("connected");
							int col_timeout = e.getColumnIndex("timeout");
							int col_retry = e.getColumnIndex("retry");

		                    if (e.getCount() > 0)
		                    {
		    					e.moveToFirst();

								protocol = e.getInt(col_protocol);
		        				type = e.getInt(col_type);
		                        
		                        // Only the value 1 counts as connected; any other value is treated
		                        // as disconnected.
		                        if (e.getInt(col_connected) == 1)
		                        {
		                            connected = true;
		                        }
		                        else
		                        {
		                            connected = false;
		                        }
		                        
								// Protocols 0 and 2 share the Modbus table. Any other protocol
								// value leaves cc empty, so the connector gets an empty command.
								if (protocol == 0)
								{
									cc = command_Intset_Modbus[commandPos];					
								}
								
								if (protocol == 1)
								{
									cc = command_Intset_Uni[commandPos];					
								}
								
								if (protocol == 2)
								{
									cc = command_Intset_Modbus[commandPos];					
								}
		
								// Geometry and style come from the slider row, and cursor c is
								// still positioned on its first row.
								left = c.getInt(col_left);
								top = c.getInt(col_top);
								width = c.getInt(col_width);
								max = c.getInt(col_max);
								start = c.getInt(col_start);
								sel_slider = c.getInt(col_slider);
								linecolor = c.getString(col_colorline);
                            
                                mc.setX(left);
                                mc.setY(top);
                                mc.setWidth(width);
                                // The stored height is 0; the view's real height comes from the
                                // thumb drawable's intrinsic height.
                                mc.setHeight(0);
                                mc.setType(sliderObject);
                                mc.setAddress(myAddress);
                                mc.setIpnumber(e.getString(col_ipaddress));
                                mc.setPort(e.getInt(col_port));
                                mc.setConnectionId(e.getInt(col_modbusid));
                                mc.setTimeout(e.getInt(col_timeout));
                                mc.setRetry(e.getInt(col_retry));
								mc.setProtocol(protocol);
								mc.setConnectType(type);
                                mc.setConnected(connected);
                                mc.setBit(0);
								mc.setInit(0);
								mc.setInitValue(0);
								mc.setStart(start);
                                mc.setCommand(cc);
                                // Result starts at 0, so until a value is read the listener
                                // compares programmatic positions against 0.
                                mc.setResult(0);
                                mc.setObjectType(0);
                                mc.setCoilbutton(0);
								// This id ties the connector to the view that receives
								// setId(objectcounter) below.
								mc.setObjectId(objectcounter);            
		                        
		                        mycolor = getCommaSeparatedColor(linecolor);
		                        
		                		String[] colorVal = mycolor.split(",");
		                		// The colour text must hold four integers in the order alpha, red,
		                		// green, blue to match Color.argb; a shorter list or a non-number
		                		// throws, and the error is logged by the catch below.
		                		color = Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3]));
		                        
		                        // Thumb drawables: three entries (pressed, focused, normal) per slider style
		                        StateListDrawable states = new StateListDrawable();
		                        // sel_slider picks the group of three: with fifteen entries,
		                        // values 0 to 4 are valid, so 2 uses indices 6, 7 and 8, the red
		                        // images, and a larger value throws.
		                        states.addState(new int [] {android.R.attr.state_pressed},
		                            context.getResources().getDrawable(drawlist.get(sel_slider * 3)));
		                        states.addState(new int [] {android.R.attr.state_focused},
		                        		context.getResources().getDrawable(drawlist.get((sel_slider * 3) + 1)));
		                        // The empty state set matches every state, and StateListDrawable
		                        // uses the first match, so this default must be added after the
		                        // pressed and focused entries.
		                        states.addState(new int [] { },
		                        		context.getResources().getDrawable(drawlist.get((sel_slider * 3) + 2)));
		
		        				// The layout width comes from the row and the height from the
		        				// thumb image.
		        				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
		        					        width,
		        					        states.getIntrinsicHeight());
		                        
		                        layoutParams.leftMargin = left;
		                        layoutParams.topMargin = top;
		
		                        if (mode == false)
		                        {
			                        slider = new SeekBar(context);
			                        slider.setMax(max);
			                        slider.setId(objectcounter);
			                        slider.setThumb(states);
			                        slider.setThumbOffset(0);
			                        
			                        // The progress bitmap is 2 pixels wide with a 4-pixel band
			                        // centred vertically; a thumb 32 pixels tall gives a band from
			                        // y 14 to y 18. As a drawable it is stretched to the track
			                        // bounds.
			                        Bitmap progbm = Bitmap.createBitmap(2, states.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			                        Canvas prog = new Canvas(progbm);
			                        Paint progp = new Paint(Paint.ANTI_ALIAS_FLAG);
			                        RectF rect = new RectF(0,  (states.getIntrinsicHeight() / 2) - 2, width, (states.getIntrinsicHeight() / 2) + 2);
			                        progp.setColor(color);
			
			                        layout.addView(slider, layoutParams);                    
			
			                        prog.drawRect(rect, progp);
			                        
			                        BitmapDrawable progdraw = new BitmapDrawable(progbm);
			                        // The default progress drawable's bounds are copied onto the
			                        // replacement so it fills the same area.
			                        Rect bounds = slider.getProgressDrawable().getBounds();
			                        slider.setProgressDrawable(progdraw);
			                        slider.getProgressDrawable().setBounds(bounds);
			                        slider.refreshDrawableState();  
			
			                        // The listener is a local class and reads and writes the mc
			                        // field directly, so the connector it updates is the one getMC
			                        // returns.
			                        class yourListener implements SeekBar.OnSeekBarChangeListener
			                        {
			                            @Override
			                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			                            {
			                            	// Values are queued for sending only while the display
			                            	// thread runs; a position set in code is queued only when
			                            	// it differs from the last value read.
			                            	if (DisplayPage.threadIsRunning && (fromUser || progress != mc.getResult()))
			                            	{
				                            	// Setting intsend marks a value waiting to be sent.
				                            	// Clearing intnoread lets updateSliderObject apply
				                            	// the next result instead of discarding it.
				                            	mc.setIntsend(true);
				                            	mc.setIntnoread(false);
				                            	mc.setValue(progress);
			                            	}
			                            }
			                            
			                            @Override
			                            public void onStartTrackingTouch(SeekBar seekBar) {}
			                            
			                            @Override
			                            public void onStopTrackingTouch(SeekBar seekBar) {}
			                        }
			
			                        // This local listener, not the enclosing class, receives the
			                        // SeekBar's events.
			                        slider.setOnSeekBarChangeListener(new yourListener());                    
		                        }
		                        else
		                        {
		                            // Image mode draws a still picture of the slider and attaches
		                            // no listener, so its position never changes.
		                            newImage = new ImageView(context);
			
		                            // Here the bitmap spans the full width: the coloured line is
		                            // drawn first, then the pressed thumb image over it.
		                            Bitmap progbm = Bitmap.createBitmap(width, states.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			                        Canvas prog = new Canvas(progbm);
			                        Paint progp = new Paint(Paint.ANTI_ALIAS_FLAG);
			                        progp.setColor(color);
			                        prog.drawRect(0,  (states.getIntrinsicHeight() / 2) - 2, width, (states.getIntrinsicHeight() / 2) + 2, progp);

			                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawlist.get(sel_slider * 3));
			
			                        Canvas prog2 = new Canvas(progbm);
			                        // The thumb is centred horizontally; for example, width 200
			                        // and a thumb 32 pixels wide give x = 100 - 16 = 84.
			                        prog2.drawBitmap(bitmap, (width / 2) - (states.getIntrinsicWidth() / 2), 0, progp);
			                        
			                        newImage.setId(objectcounter);
			                        newImage.setImageBitmap(progbm);
			
		                            layout.addView(newImage, layoutParams);	                           	
		                        }
		                    }                	
		                }
			            catch (Exception ex)
			            {
			                Log.e("Error", "Error Objectslider", ex);
			            }
						
						if (e.getCount() > 0)
						{
							if (!e.isClosed())
							{
								e.close();
							}
						}
                    }
                }
                catch (Exception e)
                {
                    Log.e("Error", "Error", e);
                }

				if (d.getCount() > 0)
				{
					if (!d.isClosed())
					{
						d.close();
					}
				}
            }
        }
        catch (Exception e)
        {
            Log.e("Error", "Error", e);
        }
        
        if (c.getCount() > 0)
        {
        	if (!c.isClosed())
        	{
        		c.close();                		
        	}
        }
    }
    
    /**
     * Fills drawlist with five styles in this order: default, black, red, white and green, each as
     * pressed, focused and normal.
     */
    private void createList()
    {
        drawlist.add(R.drawable.scrubber_control_pressed_holo);
        drawlist.add(R.drawable.scrubber_control_focused_holo);
        drawlist.add(R.drawable.scrubber_control_normal_holo);
        drawlist.add(R.drawable.black_scrubber_control_pressed_holo);
        drawlist.add(R.drawable.black_scrubber_control_focused_holo);
        drawlist.add(R.drawable.black_scrubber_control_normal_holo);
        drawlist.add(R.drawable.red_scrubber_control_pressed_holo);
        drawlist.add(R.drawable.red_scrubber_control_focused_holo);
        drawlist.add(R.drawable.red_scrubber_control_normal_holo);
        drawlist.add(R.drawable.white_scrubber_control_pressed_holo);
        drawlist.add(R.drawable.white_scrubber_control_focused_holo);
        drawlist.add(R.drawable.white_scrubber_control_normal_holo);
        drawlist.add(R.drawable.green_scrubber_control_pressed_holo);
        drawlist.add(R.drawable.green_scrubber_control_focused_holo);
        drawlist.add(R.drawable.green_scrubber_control_normal_holo);
    }
	
    /**
     * Returns null for sliders built in image mode.
     */
    public SeekBar getSlider()
	{
		return slider;
	}
    
    /**
     * Returns null for sliders built with mode false.
     */
    public ImageView getSliderImage()
    {
    	return newImage;
    }
    
    public MyConnector getMC ()
    {
        return mc;
    }
    
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) 
	{
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
	}
	
	/**
	 * The text returned here must split into four comma-separated integers in alpha, red, green,
	 * blue order for the parsing in createSliderObject.
	 */
	private String getCommaSeparatedColor(String color)
    {
        colors.setColors(color);
        return colors.toCommaSeparatedString();
    }

}
