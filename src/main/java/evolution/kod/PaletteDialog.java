/*
 * Shows a modal grid of 40 colour swatches drawn in code, reports the picked colour as opaque ARGB
 * to an OnColorChangedListener, then closes. onCreate parses the starting colour, builds parallel
 * lists of swatch bitmaps and hex strings, binds the grid and starts a background thread. While
 * running is true, that thread sends an empty message every 100 ms, and the main-thread handler
 * redraws the visible grid cells from the bitmap list. Picking a swatch, pressing cancel or
 * stopping the dialog sets running to false and then calls stopThread, which interrupts the thread
 * and joins it.
 */
package evolution.kod;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

public class PaletteDialog extends Dialog implements View.OnClickListener{
	
	Button ok,cancel; 
	/**
	 * Receives the pick; cancel never calls it.
	 */
	private OnColorChangedListener mListener;
	private Handler handler = null;
	/**
	 * thread is non-null while a refresh thread is held, and running keeps its loop going. Both
	 * are read across threads, hence volatile.
	 */
	public volatile Thread thread = null;
	public volatile boolean running = false;
	
	/**
	 * Comma-separated decimal fields. Fields 1 to 3 are read as red, green and blue; field 0 is
	 * not read.
	 */
	String color;
	
	int red=0,green=0,blue=0;
	
	/**
	 * The same index in both lists is the same swatch, and that index is also the swatch's grid
	 * position.
	 */
	List<Bitmap> myBitmapList = new ArrayList<Bitmap>();
	private List<String> myColorList = new ArrayList<String>();
	
	private Context context = null;
	
    /**
     * Callback for the chosen colour; this dialog always passes 0xFF as a.
     */
    public interface OnColorChangedListener { 
        void colorChanged(int a, int r, int g, int b);
    }

    public PaletteDialog(Context context, OnColorChangedListener listener, String color) {
        super(context);
        mListener = listener;
        this.color = color;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.palette_layout);
        setTitle(getContext().getResources().getString(R.string.colorPicker));
        
     // Create Handler to call View updates on the main UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                updatePaletteList();
               }
        };
        
        cancel =  (Button) findViewById(R.id.cancel);
        // Needs at least four comma-separated integers. For example, "255,12,34,56" gives red 12,
        // green 34 and blue 56, while fewer fields or non-numbers throw here.
        String[] colorVal = color.split(",");
        red = Integer.parseInt(colorVal[1]);
        green = Integer.parseInt(colorVal[2]);
        blue = Integer.parseInt(colorVal[3]);	
        
        cancel.setOnClickListener(this);
        
        // Back presses and outside touches do not close the dialog; only cancel or a pick does.
        setCancelable(false);
        // The lists must be filled before getGrids hands myBitmapList to the adapter.
        createColors();
        getGrids();   
		// Must be set before the thread starts, or its loop would exit at once.
		running = true;
        paletteList(); 
    }
   
    @Override
    public void onStop(){
    	// Ends the refresh loop whenever the dialog stops.
    	super.onStop();
		running = false;
		stopThread();
    }
    
    private void getGrids(){
    	GridView gridView = (GridView) findViewById(R.id.colorgridview);
		gridView.setAdapter(new ListPaletteAdapter(context, myBitmapList));
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	// Turns the swatch's six-digit hex back into channels; for example, "8b4513" gives
            	// 139, 69 and 19.
            	String hexaDecimalEncoded = myColorList.get(position); 
            	red = Integer.parseInt(hexaDecimalEncoded.substring(0, 2), 16);
            	green = Integer.parseInt(hexaDecimalEncoded.substring(2, 4), 16);
            	blue = Integer.parseInt(hexaDecimalEncoded.substring(4, 6), 16);
            	mListener.colorChanged(0xFF,red,green,blue);
            	// running goes false before stopThread, so the loop cannot continue after the
            	// interrupt.
            	running = false;
            	stopThread();
       		    dismiss();
            }
        });
    }
    
    /**
     * Rebinds each visible cell's image to the bitmap at its adapter position; child i of the grid
     * is at position firstVisible + i.
     */
    private void updatePaletteList() {
   	 GridView gridView = (GridView) findViewById(R.id.colorgridview);
   	 final int childcount = gridView.getLastVisiblePosition()
   	 - gridView.getFirstVisiblePosition() + 1;
   	 final int position = gridView.getFirstVisiblePosition();
   	 for (int i = 0; i < childcount; i++) {
   	 final LinearLayout itemlayout = (LinearLayout) gridView.getChildAt(i);
   	 final ImageView list_image = (ImageView) itemlayout
   	 .findViewById(R.id.grid_item_image);
   	 list_image.setImageBitmap(myBitmapList.get(i + position));
   	 }
    }
   
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onClick(View v) {
		
	    switch(v.getId()){
	    // Closes without calling the listener.
	    case R.id.cancel:
			running = false;
			stopThread();
	    	dismiss();
	    	break; 
	    }
	}

	/**
	 * Builds 40 swatches: 5 fixed colours, then 5 darkening shades of each of the 7 base colours.
	 * Each swatch is a 50x50 bitmap filled with its colour and outlined in gray.
	 */
	private void createColors(){
		String[] myStringArray = {"ffffff", "ff0000", "00ff00", "0000ff", "ff00ff", "00ffff", "ffff00"};
		String[] myColorArray = {"000000", "808080", "8B4513", "FFC0CB", "FFA500"};
		
		for (int j = 0;j < 5;j++){
		    String hexaDecimalEncoded = myColorArray[j];
 	    	int r = Integer.parseInt(hexaDecimalEncoded.substring(0, 2), 16);
 	    	int g = Integer.parseInt(hexaDecimalEncoded.substring(2, 4), 16);
 	    	int b = Integer.parseInt(hexaDecimalEncoded.substring(4, 6), 16);
 	    	
 	    	    Bitmap myBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
 			    Canvas c = new Canvas(myBitmap);
 			    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);  
 			    // ARGB string with full alpha; r, g and b of 128 give "#ff808080".
 			    String boxcolor = "#" + GetCol(0xFF) + GetCol(r) + GetCol(g) + GetCol(b);		    
 			    p.setColor(Color.parseColor(boxcolor));
 			    c.drawRect(0, 0, 50, 50, p);
 			    p.setColor(Color.GRAY);
 			    p.setStyle(Paint.Style.STROKE);
 			    p.setStrokeWidth(1);
 			    c.drawRect(0, 0, 50, 50, p); 
 			    myBitmapList.add(myBitmap);
 			    myColorList.add(GetCol(r)+GetCol(g)+GetCol(b));
		}
		
		for (int k = 0;k < myStringArray.length;k++){
			
		    String hexaDecimalEncoded = myStringArray[k];
 	    	int r = Integer.parseInt(hexaDecimalEncoded.substring(0, 2), 16);
 	    	int g = Integer.parseInt(hexaDecimalEncoded.substring(2, 4), 16);
 	    	int b = Integer.parseInt(hexaDecimalEncoded.substring(4, 6), 16);
 	    	
 	    	// The step is one fifth of the channel by integer division. For ff0000, divr is 51, so
 	    	// red runs 255, 204, 153, 102, 51 and never reaches 0.
 	    	int divr = Math.round(r/5);
 	    	int divg = Math.round(g/5);
 	    	int divb = Math.round(b/5);
 	    	
 			for (int j = 0;j < 5;j++){
 			    Bitmap myBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
 			    Canvas c = new Canvas(myBitmap);
 			    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);  
 			    String boxcolor = "#" + GetCol(0xFF) + GetCol(r) + GetCol(g) + GetCol(b);		    
 			    p.setColor(Color.parseColor(boxcolor));
 			    c.drawRect(0, 0, 50, 50, p);
 			    p.setColor(Color.GRAY);
 			    p.setStyle(Paint.Style.STROKE);
 			    p.setStrokeWidth(1);
 			    c.drawRect(0, 0, 50, 50, p); 
 			    myBitmapList.add(myBitmap);
 			    myColorList.add(GetCol(r)+GetCol(g)+GetCol(b));
 			    r = r-divr;
 			    g = g-divg;
 			    b = b-divb;
 		    }
 		
 		}
	}

	/**
	 * Gives two-digit lowercase hex for 0 to 255, so 5 gives "05" and 255 gives "ff".
	 */
	public String GetCol(int col) {
	    String newcol;
	    String mycol;
	    mycol = Integer.toHexString(col);
	    if (mycol.length() == 1) {
	        newcol= "0" + mycol;
	    } else {
	    	newcol= mycol;
	    }	   
	    return newcol;
	}
	
	/**
	 * Starts the refresh thread only if none is held, so repeated calls add no threads.
	 */
	public synchronized void paletteList() {
        if (thread == null) {
            thread = new Thread(null, doListThreadProcessing,
                    "Processing Listview");
            thread.start();
        }
    }

    private Runnable doListThreadProcessing = new Runnable() {
        public void run() {

    		// sleep clears the interrupt flag when it throws, so after stopThread's interrupt, it
    		// is running being false that ends this loop.
    		while (!Thread.currentThread().isInterrupted() && running) {
    			Message.obtain();
                handler.sendEmptyMessage(0);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                	if (running == true)
                    Log.e("Error: Thread","Gridview Error",e);
                    thread = null;
                }
            }
        }
    };
    
    /**
     * Clears the field before interrupting, so a later paletteList can start a new thread. Callers
     * set running to false first, since the interrupt alone does not end the loop.
     */
    public synchronized void stopThread() {
        if (thread != null) {
            Thread moribund = thread;
            thread = null;
            moribund.interrupt();
 
            // This code waits until the thread has finished.
            boolean retry = true;
            while (retry) {
                try {
                    moribund.join();
                    retry = false;
                } catch (InterruptedException e) {
                    // We were interrupted while waiting for thread to finish. Try again.
                }
            }
        }
    }
}
