/*
 * Screen for adding a bar object to a page or editing an existing one, chosen by the "update"
 * extra. In edit mode the name and sort come from Object2, and the bar settings come from
 * Objectbar2. Stored colours are turned into "a,r,g,b" strings and painted as swatches on two
 * colour buttons. createSpinner then lists the Pointer2 rows of type 0 and records their ids in
 * buff in spinner order. colortype, set by whichever colour button was pressed, tells colorChanged
 * which colour to replace. Saving is handed to AddBarButtonClickListener.
 */
package evolution.kod.addActivites;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import evolution.kod.ColorPickerDialog;
import evolution.kod.Colors;
import evolution.kod.OnItemSelectedAdapter;
import evolution.kod.PaletteDialog;
import evolution.kod.R;
import evolution.kod.database.DatabaseManager;

import java.util.ArrayList;

public class Addbar extends Activity implements ColorPickerDialog.OnColorChangedListener, PaletteDialog.OnColorChangedListener {

	public String 				color="255,255,255,255";//color format "a,r,g,b"
	public String 				color2="255,0,0,0";//color format "a,r,g,b"
	String 						backgroundColorfill="ffffffff";
	String 						backgroundColor= "ff000000";
	/**
	 * Selects the target of the next colorChanged callback: 0 is the first colour
	 * (select/pickcolor buttons), 1 is the second (select2/pickcolor2).
	 */
	private int 				colortype=0;
	public String 				newcol="";
	SQLiteDatabase  			myDB = null  ;
	/**
	 * Passed to the save listener as the object type through Objecttype.
	 */
	static int 					barObject=5;
	int							intarg=0;
	int							integerpointer=0;
	String 						TableName="Object";
	String 						TableNameb="Object2";
	String 						TableName2="Pointer2";
	int							tbl_id;
	private String				listItemName="";
	private String				upd_barColor;
	int 						check_id;
	private TextView			upd_name;
	private Colors				colors;
	private Colors				colors2; 
	private Spinner				s;
	private TextView			addbtn;
    private TextView			colorbutton;
	private TextView			colorbutton2;	
	TextView					upd_sort;
	TextView					upd_left;
	TextView					upd_top;
	TextView					upd_width;
	TextView					upd_height;
	TextView					upd_min;
	TextView					upd_max;
	ImageView				    image;	
	boolean						fail=false;
	int							Objecttype=barObject;
	boolean						existFail;
	int							objectid;	
	/**
	 * Pointer ids in the same order as the spinner entries, so spinner position i maps to
	 * buff.get(i).
	 */
	ArrayList<Integer>			buff=new ArrayList<Integer>();
	/**
	 * True only after the whole Objectbar2 row has been read without an exception.
	 */
	private boolean				loadedCorrectly;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbar);	  
		final Bundle extras = getIntent().getExtras(); 
		if (extras != null) { 
			tbl_id=extras.getInt("pageid");
			listItemName=extras.getString("page");
			extras.getString("intname");
			objectid = extras.getInt("objid");
			intarg = extras.getInt("update"); 
			setTitle("UniGO - "+getResources().getString(R.string.Add_Barto)+" '"+listItemName+"'");	
			}//endIf
		
		 colors = new Colors();	
		 colors2 = new Colors();
		 

		// Edit mode: the button label changes and the stored values prefill the form.
		if (intarg==1) { //Update bar if update == 1.
			addbtn=(TextView) findViewById(R.id.addbar_btn);
			addbtn.setText(getResources().getString(R.string.Update_Bar)); 
			try{
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			// myDB opened here is reused by the Objectbar2 query below, so this open must come
			// first.
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM "+TableNameb+" WHERE id="+objectid, null);		    
				int Column1 = c.getColumnIndex("name");
				int Column10 = c.getColumnIndex("sort");
			    c.moveToFirst();

				   if (c != null ) {
					    upd_name = (TextView) findViewById(R.id.integername);
					    upd_name.setText(c.getString(Column1));
					    upd_sort = (TextView) findViewById(R.id.sort);
					    upd_sort.setText(c.getString(Column10));					    	
					    c.close();
				   		}	
			}catch (Exception e) {
 				Log.e("Error", "Error", e);
			}				
		try{
			//Load bar settings from the Objectbar2 table.
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM "+TableName+"bar2 WHERE objectid="+ objectid, null);
				int Column1 = c.getColumnIndex("pointer");
				int Column2 = c.getColumnIndex("colour");
				int Column3 = c.getColumnIndex("backgroundcolour");
				int Column4 = c.getColumnIndex("left");
				int Column5 = c.getColumnIndex("top");
				int Column6 = c.getColumnIndex("width");
				int Column7 = c.getColumnIndex("height");
				int Column8 = c.getColumnIndex("min");
				int Column9 = c.getColumnIndex("max");

			    c.moveToFirst();
					
				   if (c != null ) {

							    // The backgroundcolour column feeds the first colour and the
							    // colour column feeds the second. upd_barColor is reassigned
							    // before each helper call so that each helper sees the matching
							    // stored value.
							    upd_barColor= c.getString(Column3);
							    color=getCommaSeparatedColor(upd_barColor);
							    backgroundColor= getBackgroundColor_internal();
							    upd_barColor= c.getString(Column2);
							    color2=getCommaSeparatedColor(upd_barColor);	
							    backgroundColorfill= getFillColor();
							    String[] colorVal = color.split(",");
							    colorbutton=(TextView) findViewById(R.id.select);
							    // The "a,r,g,b" parts go straight into Color.argb; for example
							    // "255,255,255,255" gives an opaque white swatch.
							    setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]),Integer.parseInt(colorVal[1]),Integer.parseInt(colorVal[2]),Integer.parseInt(colorVal[3])));
							    colorVal = color2.split(",");
							    colorbutton2=(TextView) findViewById(R.id.select2);
							    setup(colorbutton2, Color.argb(Integer.parseInt(colorVal[0]),Integer.parseInt(colorVal[1]),Integer.parseInt(colorVal[2]),Integer.parseInt(colorVal[3])));
							    upd_barColor= c.getString(Column3);								
							    // Stored pointer id; createSpinner compares it with each row id to
							    // preselect the matching entry.
							    integerpointer=c.getInt(Column1);
							    upd_left = (TextView) findViewById(R.id.leftbar);
							    upd_left.setText(c.getString(Column4));
							    upd_top = (TextView) findViewById(R.id.topbar);
							    upd_top.setText(c.getString(Column5));
							    upd_width = (TextView) findViewById(R.id.widthbar);
							    upd_width.setText(c.getString(Column6));
							    upd_height = (TextView) findViewById(R.id.heightbar);
							    upd_height.setText(c.getString(Column7));		
							    upd_min = (TextView) findViewById(R.id.minint);
							    upd_min.setText(c.getString(Column8));			
							    upd_max = (TextView) findViewById(R.id.maxint);
							    upd_max.setText(c.getString(Column9));		
							    // Reached only if every read above succeeded; any exception skips
							    // it and leaves the flag false.
							    loadedCorrectly = true;
							    c.close();
				   	}
			}catch (Exception e) {
 				Log.e("Error", "Error", e);
			}		
		}
		else { // Add New Bar. 
			addbtn=(TextView) findViewById(R.id.addbar_btn);
			addbtn.setText(getResources().getString(R.string.Add_Bar));
			upd_sort = (TextView) findViewById(R.id.sort);
			// New bars start with sort value "001".
			upd_sort.setText("001");		
			colorbutton=(TextView) findViewById(R.id.select);
			// The default swatches match the initial color (white) and color2 (black) strings.
			setup(colorbutton, Color.WHITE);	
			colorbutton2=(TextView) findViewById(R.id.select2);
			setup(colorbutton2, Color.BLACK);
			
		}
	    // Create Spinner Object.  	
	          createSpinner();                				
  		
  		// Color button.
		Button btn = (Button) findViewById(R.id.select);		  
		    btn.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View v) {
				 // colortype must be set before the dialog opens, because the dialog reports back
				 // through colorChanged without saying which button started it.
				 colortype=0;
		       	new ColorPickerDialog(Addbar.this, Addbar.this, color).show();
		
					   }
					});
        
		ImageButton paletteBtn = (ImageButton) findViewById(R.id.pickcolor);
	            paletteBtn.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View v) {
				 colortype=0;
 	            	new PaletteDialog(Addbar.this, Addbar.this, color).show();
				   }
				});
                
                
                
		// Color 2 button.
			Button btn2 = (Button) findViewById(R.id.select2);
			    btn2.setOnClickListener(new View.OnClickListener() {
			     public void onClick(View v) {
					 colortype=1;

			     	new ColorPickerDialog(Addbar.this, Addbar.this, color2).show();
				
						   }
						});
                
            ImageButton paletteBtn2 = (ImageButton) findViewById(R.id.pickcolor2);
			    paletteBtn2.setOnClickListener(new View.OnClickListener() {
			     public void onClick(View v) {
					 colortype=1;

 			     	new PaletteDialog(Addbar.this, Addbar.this, color2).show();
				
						   }
						});		

			// The listener receives the same buff list that createSpinner has already filled, so
			// it can map the selected spinner position to a pointer id.
			Button button = (Button) findViewById(R.id.addbar_btn);
			button.setOnClickListener(new AddBarButtonClickListener(
					this, 
					buff, 
					intarg,
					Objecttype,
					tbl_id,
					objectid
				));
		
	}

	private String getBackgroundColor_internal() {
		return colors.getDefaultColor(upd_barColor);
	}	

	private String getFillColor() {
		return colors2.getDefaultColor(upd_barColor);
	}

	private String getCommaSeparatedColor(String color) {
		colors.setColors(color);
		return colors.toCommaSeparatedString();		
	}

    /**
     * Fills the pointer spinner from Pointer2 rows with type 0. When the table has no such rows,
     * or the read fails, the add button is disabled. Both the cursor and the database are closed
     * at the end, including the connection opened in onCreate.
     */
    private void createSpinner() {
		Cursor c = null;
		try{
		myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		c = DatabaseManager.getCursor(myDB, "SELECT * FROM "+TableName2+" WHERE type=0", null);		    
			int Column1 = c.getColumnIndex("pointername");
			int Column2 = c.getColumnIndex("id");

		    c.moveToFirst();
		
		    if (c.getCount() ==0) {
		    	addbtn=(Button) findViewById(R.id.addbar_btn);
		    	addbtn.setEnabled(false);
		    	
		    }
		    if (c != null ) {
		    	
		        int i=0; 
		        ArrayAdapter<CharSequence> adapter= new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		        s = (Spinner) findViewById(R.id.spinner);
		        adapter.setDropDownViewResource
		        (android.R.layout.simple_spinner_dropdown_item);
		        s.setAdapter(adapter);
		   
		        do{ 
						String Protocol=c.getString(Column1);
						int idbuff=c.getInt(Column2);
						
						buff.add(idbuff);       	
			    		// Preselection happens only in edit mode. For example, if the third row
			    		// has id 7 and integerpointer is 7, position 2 is selected.
			    		if (idbuff==integerpointer&&intarg==1) {
			    		    Spinner s = (Spinner) findViewById(R.id.spinner);
							s.setSelection(i);}				
	
				adapter.add(Protocol);
	
	  	    i++;}while (c.moveToNext());
			 }//endIf
			} catch (Exception e) {
	   		Log.e("Error", "Error", e);	   		
	   		addbtn=(Button) findViewById(R.id.addbar_btn);
	    	addbtn.setEnabled(false);
			} finally   {
		   if (c != null)
		   c.close();
		   // Closing here also ends the connection used by the edit-mode loads, because onCreate
		   // calls this after them.
		   if (myDB != null)
		   myDB.close();
		 }  	  	
	}

	// Set color to button.		
		private void setup(TextView tv, int color) {
	        // setBounds is needed because setCompoundDrawables draws the drawable at its own
	        // bounds, giving a 48x32 rounded swatch left of the text.
	        PaintDrawable box = new PaintDrawable(color);
	        box.setCornerRadius(8f);
	        box.setBounds(0, 0, 48, 32);
	        tv.setCompoundDrawables(box, null, null, null);
	    }

	//	Handles changed color.
		 public void colorChanged(int a, int r, int green, int b) {
			 // The callback stores the colour both as "a,r,g,b" text and as an 8-digit hex string.
			 // For a=255, r=0, g=128, b=10 this gives "255,0,128,10" and "ff00800a".
			 if (colortype==0)
			 {
			
			color=a+","+r+","+green+","+b;
			backgroundColorfill=(GetCol(a)+GetCol(r)+GetCol(green)+GetCol(b));
		    String[] colorVal = color.split(",");
			setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]),Integer.parseInt(colorVal[1]),Integer.parseInt(colorVal[2]),Integer.parseInt(colorVal[3])));
			 }
			 else
			 {
			color2=a+","+r+","+green+","+b;
			backgroundColor=(GetCol(a)+GetCol(r)+GetCol(green)+GetCol(b));
		    String[] colorVal = color2.split(",");
			setup(colorbutton2, Color.argb(Integer.parseInt(colorVal[0]),Integer.parseInt(colorVal[1]),Integer.parseInt(colorVal[2]),Integer.parseInt(colorVal[3])));
				}			
		}

		// Handles Hex color.
		public String GetCol(int col) {
		    // Pads single hex digits so that each channel from 0 to 255 takes two characters, for
		    // example 10 becomes "0a".
		    String mycol=Integer.toHexString(col);
		    if (mycol.length() == 1)
		    	newcol="0"+mycol;
		    else 
		    	newcol=mycol;
		    return newcol;
		}

	//	Get background color as hex value.
		public String getBackgroundColor() {
			// The hex value is rebuilt from the comma string color, not from the stored hex
			// fields.
			Colors colors = new Colors();
			colors.setCommaSeparatedColors(color);				
			return colors.toHexString();
		}	

	//	Get fill color as hex value.
		public String getBackgoundColorFill() {
			Colors colors2 = new Colors();
			colors2.setCommaSeparatedColors(color2);				
			return colors2.toHexString();
		}	

		//Get if loaded correctly, if Upd =1
		public boolean getLoadedCorrectly() {
			return loadedCorrectly;
		}

		//Set pointer in spinner
		public class MyOnItemSelectedListener extends OnItemSelectedAdapter{ 
			
			@Override
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		    	// Stores the spinner position, not the pointer id held in buff.
		    	integerpointer=pos;
		    }
		}		
}
