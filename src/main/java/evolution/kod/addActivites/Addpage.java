/*
 * Screen for creating or editing one row of the Page2 table in UniGO.db, holding a page name, a
 * sort key, a background colour, a background image file name and an orientation. onCreate reads
 * the "update" and "pageid" extras: update 1 fills the views from the stored row, anything else
 * starts from defaults. The colour picker and palette dialogs report back through colorChanged,
 * and the image button opens a file chooser whose pick arrives in onActivityResult. The apply menu
 * item runs StoreData, which checks the input, looks for another page with the same name, then
 * updates or inserts and closes the screen on success.
 */
package evolution.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import evolution.kod.ColorPickerDialog;
import evolution.kod.Colors;
import evolution.kod.IntentHelper;
import evolution.kod.OnItemSelectedAdapter;
import evolution.kod.PaletteDialog;
import evolution.kod.R;
import evolution.kod.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Addpage extends Activity implements ColorPickerDialog.OnColorChangedListener, PaletteDialog.OnColorChangedListener
{ 
	/**
	 * Set true when the row to edit is missing or a name clash blocks saving; StoreData resets it
	 * first and finishes the activity only while it stays false.
	 */
	private boolean existFail;
	/**
	 * Id of the row to edit, taken from the "pageid" extra; only meaningful when intarg is 1.
	 */
	private int pageid;
	protected boolean successfullUpdate;
	/**
	 * Id read back from the loaded row; the UPDATE in StoreData targets this id.
	 */
	private int tbl_id;
	/**
	 * Id of a row found with the same page name, compared with pageid to tell another page from
	 * the edited page itself.
	 */
	private int check_id;
	/**
	 * 1 selects edit mode, from the "update" extra; StoreData also sets it to 1 after an insert.
	 */
	private int intarg;
	
	/**
	 * Decimal "alpha,red,green,blue" form, passed to both colour dialogs and split to draw the
	 * swatch; starts as opaque white.
	 */
	public String color="255,255,255,255";
	public String newcol="";
	
	SQLiteDatabase myDB = null;
	private TextView upd_pagename;
	private TextView upd_backgroundimage;
	private TextView upd_sort;
	private String upd_color;
	
	private Spinner s;
	
	private TextView colorbutton;
	
	private Colors colors;
	
	private int orientation;
	public static final int Menu_APPLY = Menu.FIRST + 3;
	
	ImageView image;
	
	protected ColorPickerDialog colorPickerDialog;
    
	
    String TableName = "Page2";
    
    /**
     * Hex form written to the colour column, e.g. 255,255,0,0 becomes "ffff0000" in colorChanged.
     */
    private String backgroundColor = "ffffffff";
    private String extStorageDirectory;
    
  
	/**
	 * Written to the title column by both insert and update; nothing shown here changes it from 1.
	 */
	private int title = 1;
	
	
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addpage);
      
      
        extStorageDirectory = Environment.getExternalStorageDirectory().
		getAbsolutePath();
        
        // Reset before the extras are read, so a launch without extras means a new page.
        intarg = 0;
        orientation = 0;
        
        
        //Create my new color object 
        colors = new Colors();
        
        //check option
    	Bundle extras = getIntent().getExtras();
		if (extras != null) {
			intarg = extras.getInt("update");
			pageid = extras.getInt("pageid");
		}
        
		// Loading runs before createSpinner so that the spinner selection uses the stored
		// orientation.
		if(intarg == 1){		//Load data for updatestate
			loadExistingPage();
			setTitle("UniGO - " + getResources().getString(R.string.editbackground));
		}else{					//load empty page
			loadEmptyPage();
		}
		       

		//create spinner
		
		createSpinner();

	    // ColorPickerDialog 
        Button btn = (Button) findViewById(R.id.select);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The current colour is passed in so the dialog opens at it; the choice comes back
            	// through colorChanged.
            	colorPickerDialog = new ColorPickerDialog(Addpage.this, Addpage.this, color);
				colorPickerDialog.show();
            }
        });
        
        
      // PaletteDialog
        ImageButton paletteBtn = (ImageButton) findViewById(R.id.pickcolor);

        paletteBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
                new PaletteDialog(Addpage.this, Addpage.this, color).show();
            }
        });

        
        
        ImageButton button2 = (ImageButton)findViewById(R.id.image_btn);
        button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Now launch new activity and select the fileformat
				IntentHelper ih = IntentHelper.getInstance();
				//Allowed pattern for this client
				List<String> patternlist = new ArrayList<String>(Arrays.asList("png","bmp","jpg","tif","gif"));
				// The extension list limits the chooser to image files; the picked name returns in
				// onActivityResult under "filename".
				ih.toFileServer(Addpage.this, extStorageDirectory, 0, (ArrayList<String>) patternlist);
			}
		}); 
      
    }
    
    /**
     * set empty Views
     */
    private void loadEmptyPage()
    {
    	upd_sort = (TextView)findViewById(R.id.sort);
		// The default "001" fits the three-character sort limit checked in StoreData.
		upd_sort.setText("001");
		colorbutton = (TextView) findViewById(R.id.select);
		setup(colorbutton, Color.WHITE);
    }
    
    /** 
     * Load Data from the dataware 
     */
    private void loadExistingPage() {
    	colorbutton = (TextView) findViewById(R.id.select);
    	Cursor c = null ;
    	try {
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		
			// Looks up the single page by pageid; the cursor and database are released in the
			// finally block.
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName + " WHERE id="+pageid, null);
	    	
			int pagenameColumn = c.getColumnIndex("pagename"); 
			final int col_color = c.getColumnIndex("colour"); 
			final int backgroundImageColumn = c.getColumnIndex("backgroundimage"); 
			int idColumn = c.getColumnIndex("id"); 
			final int sortColumn = c.getColumnIndex("sort");
			c.getColumnIndex("titlestate"); 
			int orientationColumn = c.getColumnIndex("orientation"); 
		
			// With no row, existFail is set and the views keep their layout defaults.
			if(c.getCount()>0){
	
				c.moveToFirst();
				upd_color = c.getString(col_color);
				// getColors loads upd_color into colors, so the following toHexString describes
				// the same stored colour in hex form.
				color = getColors();
				backgroundColor = colors.toHexString();
				
				String[] colorVal=color.split(",");
				
				colorbutton = (TextView) findViewById(R.id.select);
				// e.g. "255,0,128,255" splits into four parts and becomes Color.argb(255, 0, 128,
				// 255) for the swatch.
				setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
			
			
		    
		    
		    upd_pagename = (TextView)findViewById(R.id.pagename);
			upd_pagename.setText(c.getString(pagenameColumn));
			upd_backgroundimage = (TextView)findViewById(R.id.loggoname);
			upd_backgroundimage.setText(c.getString(backgroundImageColumn));
		    upd_sort = (TextView)findViewById(R.id.sort);
			upd_sort.setText(c.getString(sortColumn));
			// Applied to the spinner later, when createSpinner calls setSelection.
			orientation = c.getInt(orientationColumn);
			
			tbl_id = c.getInt(idColumn);
			}else{
				this.existFail = true;
				
			}
		}catch (Exception e) {
			// Failures are only logged; views filled before the error keep their values.
			Log.e("Error","Error page, load data",e);
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			DatabaseManager.closeUniGoDatabase(this);
		}
		

	
				}

/**
 * 
 * @return background color hexString
 */
	private String getBackgroundColor() {
		return colors.getDefaultColor(upd_color);
	}

	/**
	 * 
	 * @return color in String format "alpha,red,green,blue"
	 */
	private String getColors() {
		// setColors must run before toColorString, and it also leaves colors holding the value
		// loadExistingPage reads with toHexString.
		colors.setColors(upd_color);
		return colors.toColorString();
	}
	
	@Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    // Only an OK result replaces the image name; cancelling leaves the field as it was.
	    if(resultCode == Activity.RESULT_OK){      
	          String result = data.getExtras().getString("filename");
	       
	          upd_backgroundimage = (TextView)findViewById(R.id.loggoname);
	  		  upd_backgroundimage.setText(result);
	    }
	 } //onActivityResult
	 
	  
    /**
     * Draws a 48x32 rounded swatch left of the text; setBounds is required because
     * setCompoundDrawables uses the drawable's bounds as given.
     */
    private void setup(TextView tv, int color) {
    	PaintDrawable d = new PaintDrawable(color);
    	d.setCornerRadius(8);
    	d.setBounds(0, 0, 48, 32);
        tv.setCompoundDrawables(d, null, null, null);
        
    }
 
@Override
public void colorChanged(int alpha, int red, int green, int blue ){
   
    // Both forms are updated together so the swatch, the next dialog and the saved hex value
    // agree.
    color = alpha+","+red+","+green+","+blue;
    backgroundColor = GetCol(alpha)+GetCol(red)+GetCol(green)+GetCol(blue);
    
    String[] colorVal=color.split(",");
    
    setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
    	
}

public String GetCol(int col)
{
	// Pads single hex digits to two, e.g. 10 gives "a" then "0a", 255 gives "ff", so each channel
	// takes two characters of the hex string.
	String mycol = Integer.toHexString(col);
	
	if (mycol.length() ==1) newcol = "0"+mycol;	else	newcol = mycol;
	
	return newcol;
	
}
    
    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Clearing first keeps the apply item from being added again on every prepare.
		menu.clear();

		menu.add(0, Menu_APPLY, 0, getResources().getString(R.string.applyObject))
				.setIcon(R.drawable.ic_action_accept)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onPrepareOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;

		switch (item.getItemId()) {
		
		// Returning true here marks the selection as handled.
		case Menu_APPLY:
			StoreData();
			break;
			
		default:
			result = super.onOptionsItemSelected(item);
			break;

		}
		return result;
	}
	
	
	private void StoreData()  {
		
		s = (Spinner) findViewById(R.id.spinner);
		// The spinner position is read directly, so the saved orientation does not rely on the
		// listener having fired.
		orientation = s.getSelectedItemPosition();
		
		EditText pageName_txt = (EditText)findViewById(R.id.pagename);
    	// Single quotes are stripped because the name is pasted into the quoted lookup query
    	// below.
    	String pageName = pageName_txt.getText().toString().replaceAll("'","");
		
		EditText sort_txt = (EditText)findViewById(R.id.sort);
		String sort = sort_txt.getText().toString();
		  
		 
		EditText backgroundimage_txt = (EditText)findViewById(R.id.loggoname);
		String backgroundImage = backgroundimage_txt.getText().toString();
		 
    	sort = sort.replaceAll("'","");
		 
		
		// Needs a non-empty name and a sort key of at most three characters, e.g. "001" passes and
		// "0001" is rejected.
		if((!pageName_txt.getText().toString().equals("")) && sort.length() <= 3)
		{
				
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			
			Cursor c = DatabaseManager.getCursor(myDB,"SELECT * FROM " + TableName + " where pagename='" + pageName + "'", null);
			
			this.existFail = false;
			
			// In edit mode the id of the first row with this name is kept for the clash check.
			if( intarg == 1 && c.getCount() > 0){
	    		   
	    		int idColumn = c.getColumnIndex("id");
	    		
	    		if(c.getCount()>0 ){ 
		    		c.moveToFirst();
		    		check_id = c.getInt(idColumn);
	    		}
	    	}
			
			// The count is taken before the cursor is closed, since the decisions below still need
			// it.
			int count = c.getCount();
    		if (c != null && !c.isClosed()) {
				c.close();
			}
    		
    		// Saving goes ahead when the name is unused or when editing; a new page with a taken
    		// name falls to the error toast in the else branch.
    		if( count < 1 || intarg == 1 ){
    			if(intarg == 1){
		    		// A clash counts only when the matching row belongs to another page, so
		    		// keeping the page's own name still updates.
		    		if(check_id != pageid && count != 0){
		    			
		    			Context context = getApplicationContext();
						CharSequence text = getResources().getString(R.string.object_Error1);
	
						int duration = Toast.LENGTH_SHORT;
	
						Toast toast = Toast.makeText(context, text, duration);
						toast.show();
	    			
		    			this.existFail = true;
		    		}else{
		    		
		    			// Text values are bound as parameters, while orientation and title are
		    			// spliced in as integers.
		    			myDB.execSQL("UPDATE " + TableName 
	    					   + " SET pagename=?," 
	    					   + " colour=?," 
							   + " sort=?,"
							   + " backgroundimage=?," 
							   + " orientation="+orientation+","
							   + " title="+title
							   + " WHERE id=" + tbl_id,
							   new Object[] { pageName, backgroundColor, sort, backgroundImage });
		    			
	    			successfullUpdate = true;
		    		 
		    		}
	    			
    			}else{ 
				
				// A new row starts with titlestate 0 and screenshoot 0.
				myDB.execSQL("INSERT INTO "
				   + TableName
				   + " (pagename, colour, sort, backgroundImage, titlestate, orientation, title, screenshoot)"
				   + " VALUES (?, ?, ?, ?, "
					             + 0 +
					             ", "+orientation+","+title+",0);",
				   new Object[] { pageName, backgroundColor, sort, backgroundImage });
				
				intarg = 1;
	    		}
    			DatabaseManager.closeUniGoDatabase(this);
    			if(existFail == false ){finish();}
	
			}else{
			
				DatabaseManager.closeUniGoDatabase(this);
				Context context = getApplicationContext();
		    	CharSequence text = getResources().getString(R.string.object_Error1); 
		    	int duration = Toast.LENGTH_SHORT;
	
		    	Toast toast = Toast.makeText(context, text, duration);
		    	toast.show();
		    				
		     }
		    
		}else {
			  // If both checks fail, the sort message wins because it is assigned last.
			  String error = "";
			  if(pageName_txt.getText().toString().equals("")) error = getResources().getString(R.string.object_Information);
			  if(sort.length() > 3 ) error = getResources().getString(R.string.sort_Invalid2); 
			  Context context = getApplicationContext();
			  CharSequence text = error;
			  int duration = Toast.LENGTH_SHORT;

			  Toast toast = Toast.makeText(context, text, duration);
			  toast.show();
		}
	}
	
	/*
	 * create spinner
	 */
	
	private void createSpinner() {
		s = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
	            this, R.array.myOrientation, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter);
		
		s.setSelection(orientation);
					
		s.setOnItemSelectedListener(new MyOnItemSelectedListener());
	}
	
	/**
	 * Keeps orientation in step with the spinner while the user changes it.
	 */
	public class MyOnItemSelectedListener extends OnItemSelectedAdapter {

		public MyOnItemSelectedListener() {
			super();
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			orientation = pos;
		}
	}
	/**
	 * 
	 * @return true if operation fail
	 */
		public boolean getExistFail(){
			
			return existFail;
		}
	/**
	 * 
	 * @return true if operation success
	 */	
public boolean getSuccesfullUpdate(){
			return successfullUpdate;
		}

/**
 * 
 * @return a colorPickerDialog object
 */
public ColorPickerDialog getColorPickerDialog (){
	// Null until the select button has been pressed once.
	return colorPickerDialog;
}
	
    

}
