/*
 * Runs the form that creates or edits one input-text object, stored as an Object2 row (page, name,
 * sort, object type) plus an Objectinputtext row (pointers, colours, position, size, keyboard,
 * filter and related flags). onCreate reads the intent extras and, in edit mode, loads both rows
 * into the views before it fills the two pointer spinners, so the saved pointer ids can be
 * preselected. The colour dialogs report back through colorChanged, and the add button validates
 * the form, checks that the name is unique, writes the rows and closes the screen. A help button
 * fetches a PDF on a background thread while a Handler shows and hides a wait indicator. Each
 * database step opens the database through DatabaseManager and releases it with closeDB.
 */
package evolution.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import evolution.kod.ColorPickerDialog;
import evolution.kod.Colors;
import evolution.kod.DownloadFile;
import evolution.kod.IntentHelper;
import evolution.kod.OnItemSelectedAdapter;
import evolution.kod.PaletteDialog;
import evolution.kod.R;
import evolution.kod.database.DatabaseManager;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity passes itself to both colour dialogs, and colortype tells the shared colorChanged
 * callback which of the two colours the user is editing.
 */
public class Addinputtext extends Activity implements ColorPickerDialog.OnColorChangedListener, PaletteDialog.OnColorChangedListener {
	private static final int SOURCE_CONNECTION = 0;
	/**
	 * Written to Object2.objecttype when a new object is inserted.
	 */
	static final int inputtextObject =15; 
	
	/**
	 * Stored as the enter pointer when the "none" entry, always at position 0 of the enter
	 * spinner, is chosen.
	 */
	static int NONE_SELECTEDPAGE = -1;
	private static final int INITTRUE = 1;
	private static final int internal_function_none = 0;
	private static final int internal_function_value = 1;
	private static final int internal_function_initvalue = 2;
	
	/**
	 * Id of the Object2 row found with the name being saved in edit mode, compared with objectid
	 * to detect a clash with another object.
	 */
	private int check_id;
	/**
	 * Page id from the "pageid" extra, written to Object2.pageid on insert.
	 */
	private int tbl_id;
	private int objectid;
	private int type;
	/**
	 * Value 1, from the "update" extra, puts the screen in edit mode; any other value, including
	 * the default 0 when the extra is missing, means add mode.
	 */
	private int intarg; 
	private int intcommand = 0;
	/**
	 * 0 selects the button colour and 1 the text colour; each colour button sets it before it
	 * opens a dialog.
	 */
	private int colortype;
	/**
	 * Pointer2 id chosen for the value pointer; it is loaded from the stored row before
	 * createSpinner runs so the matching entry can be preselected.
	 */
	private int integerpointer;
	private int enterpointer;
	private Spinner s;
	private Spinner s2;
 	private TextView addbtn;
	/**
	 * Comma-separated "alpha,red,green,blue" form of the button colour, handed to the colour
	 * dialogs; buttonColour holds the same colour as eight hex digits for the database.
	 */
	public String color = "255,170,170,170";	
	public String color2 = "255,255,255,255";
	private TextView colorbtntext;
	private TextView colorbutton;
	ImageView image;
	Context context = this;
	private Handler progressHandler = null;
	Thread helpbackground = null;
	private Message msg = null;
	private boolean helpdownloading;
	
	private boolean existFail;
	
	private Colors colors;
	private Colors colors2;
	private String upd_color;
	private EditText upd_filterstring;
	private EditText upd_initstring;
	private TextView upd_left;
	private TextView upd_length;
	private TextView upd_name;
	private TextView upd_size;
	private TextView upd_sort;
	private TextView upd_top;
	private TextView upd_width;
	
	public String newcol = "";
    SQLiteDatabase myDB = null;
    private int source;
    String TableNameb = "Object2";
    private String listItemName = "";
    private String buttonColour;
    private String textColour;
    
    private String initValue;
    boolean fail;
    private int Objecttype = inputtextObject;
	
	/**
	 * buff and functionlist run in step with the entries of the pointer spinner, so a spinner
	 * position indexes the Pointer2 id and function code for that entry; buff2 does the same for
	 * the enter spinner.
	 */
	private ArrayList<Integer> buff = new ArrayList<Integer>();
	private ArrayList<Integer> buff2 = new ArrayList<Integer>();
	private ArrayList<Integer> functionlist = new ArrayList<Integer>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addinputtext);
        // Hex defaults that match the default comma strings in color and color2, for example alpha
        // 255 and red, green and blue 170 give "ffaaaaaa".
        buttonColour = "ffaaaaaa";
		textColour = "ffffffff";
        // Created on the UI thread, so handleMessage runs there and may touch views for the help
        // thread: what 1 makes the wait layout VISIBLE (0) and what 2 makes it INVISIBLE (4).
        progressHandler = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {	
    			LinearLayout waitspinner = (LinearLayout) findViewById(R.id.LayoutSpinner);	
    			switch (msg.what) {
    			case 1:
    				waitspinner.setVisibility(0);
    				break;
    			case 2:
    				waitspinner.setVisibility(4);
    				break;
    			
    			}
    		}
    	};
    	
    	initValue = "";
    	
    	colorbtntext = null;
    	colorbutton = null;
    	image = null;
    	helpdownloading = false;
    	// Initialize colortype to 0
    	colortype = 0;
    	myDB = null;
    	source = SOURCE_CONNECTION;
    	existFail = false;
    	colors = new Colors();
    	colors2 = new Colors();
    	// Get arguments from intent
    	Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		tbl_id = extras.getInt("pageid");
    		listItemName = extras.getString("page");
    		objectid = extras.getInt("objid");
    		intarg = extras.getInt("update");
    		this.setTitle(getResources().getString(R.string.title_Addinputtext)+" '"+listItemName+"'");
    	}
    	// Edit mode: reads the Object2 row for objectid (name, sort), then the Objectinputtext row
    	// linked to it, and copies the values into the form.
    	if (intarg == 1) {
    		addbtn = (TextView) findViewById(R.id.addinput_btn);
        	addbtn.setText(getResources().getString(R.string.Update_Inputtext));
        	Cursor c = null;
    	    try
    	    {
    	    	myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
    	    	c = DatabaseManager.getCursor(myDB, "SELECT * FROM "+TableNameb+" WHERE id="+objectid, null);
    	        int col_name = c.getColumnIndex("name");
    	        int col_sort = c.getColumnIndex("sort");
    	        if (c.getCount()> 0)
    	        {
    	        	c.moveToFirst();
    	        	
    	        	upd_name = (TextView) findViewById(R.id.inputname);
    	        	upd_name.setText(c.getString(col_name));
    	        	
    	        	upd_sort = (TextView) findViewById(R.id.sort);
    	        	upd_sort.setText(c.getString(col_sort));
    	        }
    	    }
    	    catch (Exception e)
    	    {
    	    	Log.e("Error", "Error", e);
    	    }
    	    finally
    	    {
    	        if ((c != null) && (!c.isClosed()) )
    	            c.close();
    	    }
    	    
    	    try
    	    {
    	    	// Runs on the database handle opened by the previous query, since that block does
    	    	// not close it.
    	    	c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectinputtext WHERE objectid="+objectid, null);
    	        
    	        int col_pointer = c.getColumnIndex("pointer");
    	        int col_enter = c.getColumnIndex("enter");
    	        int col_btncolor = c.getColumnIndex("btncolor");
    	        int col_txtcolor = c.getColumnIndex("txtcolor");
    	        int col_left = c.getColumnIndex("left");
    	        int col_top = c.getColumnIndex("top");
    	        int col_width = c.getColumnIndex("width");
    	        int col_textsize = c.getColumnIndex("textsize");
    	        int col_length = c.getColumnIndex("length");
    	        int col_keyboard = c.getColumnIndex("keyboard");
    	        int col_filter = c.getColumnIndex("filter");
    	        // These lookups do not keep their index; init, hide, disable and internalfunction
    	        // are not loaded into the form.
    	        c.getColumnIndex("init");
    	        int col_initstring = c.getColumnIndex("initstring");
    	        c.getColumnIndex("hide");
    	        c.getColumnIndex("disable");
    	        int col_source = c.getColumnIndex("source");
    	        c.getColumnIndex("internalfunction");
		
    	        if (c.getCount()> 0) {
    	        	c.moveToFirst();
    	        
    	        	upd_color = c.getString(col_btncolor);
			
    	        	// The stored colour is converted through the Colors helper into the comma
    	        	// form, and getButtonColor then derives the hex form from the same stored
    	        	// value, so color and buttonColour describe the same colour.
    	        	color = getCommaSeparatedColor(upd_color);
    	        
    	        	buttonColour = getButtonColor();
    	        	
    	        	upd_color = c.getString(col_txtcolor);
		
    	        	color2 = getCommaSeparatedColor(upd_color);
    	        	textColour = getTxtColors();
    	        
    	        	// The comma form must split into exactly four integers in alpha, red, green,
    	        	// blue order for Color.argb; for example "255,170,170,170" yields an opaque
    	        	// grey swatch.
    	        	String[] colorVal = color.split(",");

    	        	colorbutton = (TextView) findViewById(R.id.select);
    	        	setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]),Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
    	        
    	        	
    	        	upd_color = c.getString(col_txtcolor);
    			
    	        
    	        	colorVal = color2.split(",");
    	        	
    	        	colorbtntext = (TextView) findViewById(R.id.select2);
    	        	setup(colorbtntext, Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]),Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
    	        	
    	        	// Kept in fields rather than applied to views, because createSpinner and
    	        	// createSpinner2 later compare each listed id with these values to choose the
    	        	// selection.
    	        	integerpointer = c.getInt(col_pointer);
    	        	
	            	enterpointer = c.getInt(col_enter);
	            	
    	        	// Keyboard 0 checks the first radio button and 1 the second; any other stored
    	        	// value leaves both as the layout defines them.
    	        	if (c.getInt(col_keyboard) == 0) {
 		    		
    	        		RadioButton radiobutton1 = (RadioButton) findViewById(R.id.radioButton1); 
    	        		radiobutton1.setChecked(true);
    	        	}
    	        	else if(c.getInt(col_keyboard) == 1){
    	        		RadioButton radiobutton2 = (RadioButton) findViewById(R.id.radioButton2);
    	        		radiobutton2.setChecked(true);
    	        	}
    	        
    	        	upd_filterstring = (EditText) findViewById(R.id.filter);
    	        	upd_filterstring.setText(c.getString(col_filter));	
    	        	if (intarg ==1) {
    	        		// The stored init string is only kept in initValue and not shown in a
    	        		// view.
    	        		initValue = c.getString(col_initstring);
    	        	
    	        	}
    	        	else {
    	        		upd_initstring = (EditText) findViewById(R.id.initvalue);
    	        		upd_initstring.setText("0");
    	        	
    	        	}
   	        
    	        	source = c.getInt(col_source);
    	        
    	        	upd_length = (TextView) findViewById(R.id.maxlength);
    	        	upd_length.setText(c.getString(col_length));
    	        
    	        	upd_left = (TextView) findViewById(R.id.leftint);
    	        	upd_left.setText(c.getString(col_left));
    	        
    	        	upd_top = (TextView) findViewById(R.id.topint);
    	        	upd_top.setText(c.getString(col_top));
    	        
    	        	upd_width = (TextView) findViewById(R.id.widthbar);
    	        	upd_width.setText(c.getString(col_width));
    	        
    	        	upd_size = (TextView) findViewById(R.id.inputsize);
    	        	upd_size.setText(c.getString(col_textsize));
    	        }
    	    }
    	    catch (Exception e)
    	    {
    	    	Log.e("Error", "Error", e);
    	    }
    	    finally
    	    {
    	        // The database is closed here only together with a still-open cursor.
    	        if ((c != null) && (!c.isClosed()) )
    	        {
    	            c.close();
    	            closeDB();
    	        }
    	    }
    	}
    	else {
    		// Add mode: fills defaults of sort "001", max length 10, a grey button colour and a
    		// white text colour, and selects the first keyboard option.
    		addbtn = (TextView) findViewById(R.id.addinput_btn);
        	addbtn.setText(getResources().getString(R.string.Add_Inputtext));
        	upd_sort = (TextView) findViewById(R.id.sort);
        	upd_sort.setText("001");
        	upd_length = (TextView) findViewById(R.id.maxlength);
        	upd_length.setText("10");
        	colorbutton = (TextView) findViewById(R.id.select);
        	setup(colorbutton, 0xffaaaaaa);
        	colorbtntext = (TextView) findViewById(R.id.select2);
        	setup(colorbtntext, 0xffffffff);
        	RadioButton radiobutton1 = (RadioButton) findViewById(R.id.radioButton1); 
	        radiobutton1.setChecked(true);
	        source = SOURCE_CONNECTION;
    	}

    	// Must follow the loading above, because both builders preselect entries by comparing ids
    	// with integerpointer and enterpointer.
    	createSpinner();
		createSpinner2();
	   
		// Listener to open the color picker dialog
        Button btn = (Button) findViewById(R.id.select);
        btn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// Marks the button colour as the target before the dialog opens, so colorChanged
        		// updates color and buttonColour.
        		colortype = 0;
        		new ColorPickerDialog(Addinputtext.this, Addinputtext.this, color).show();
        	}
        });
        ImageButton paletteBtn = (ImageButton)findViewById(R.id.pickcolor);
        paletteBtn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		colortype = 0;
        		new PaletteDialog(Addinputtext.this, Addinputtext.this, color).show();
        	}
        });
        
        Button btn2 = (Button) findViewById(R.id.select2);
        btn2.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// Marks the text colour as the target, so colorChanged updates color2 and
        		// textColour.
        		colortype = 1;
        		new ColorPickerDialog(Addinputtext.this, Addinputtext.this, color2).show();
        	}
        });
        ImageButton paletteBtn2 = (ImageButton)findViewById(R.id.pickcolor2);
        paletteBtn2.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		colortype = 1;
        		new PaletteDialog(Addinputtext.this, Addinputtext.this, color2).show();
        	}
        });
        ImageButton helpbtn = (ImageButton) findViewById(R.id.helpbtn);
		helpbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag stops a second click from starting another download while one is
				// running; the thread clears it again when it finishes.
				if (!helpdownloading) {
					helpdownloading = true;
					helpbackground = new Thread(new Runnable() {
						public void run() {
							helpdownloading = true;
							msg = progressHandler.obtainMessage();
							msg.what = 1;
							progressHandler.sendMessage(msg);
							// A "pdf" folder is created on external storage; mkdir simply returns
							// false if it already exists.
							String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
							File folder = new File(extStorageDirectory, "pdf");
							folder.mkdir();
							DownloadFile downloadPDF = new DownloadFile();
							String url = "http://www.appvendor.example/assets/help/inputtext.pdf";
			        
							// The file is downloaded and handed to IntentHelper for display only
							// when prepareFile does not return -1; the wait indicator is hidden in
							// both cases.
							if (downloadPDF.prepareFile(url) != -1) {
								downloadPDF.DownloadFromUrl(folder, "Read.pdf");
								File file = new File(Environment.getExternalStorageDirectory() + "/pdf/Read.pdf");
								IntentHelper ih = IntentHelper.getInstance();
								ih.toPDFserver(context, file);
							}
			
			
							msg = progressHandler.obtainMessage();
							msg.what = 2;
							progressHandler.sendMessage(msg);
							helpdownloading = false;
						}
					});
					helpbackground.start();
				}
			}
		});
		
		Button button = (Button) findViewById(R.id.addinput_btn);
	    button.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Cursor c = null;
	    		// take integer vlue of selected Pointer from dropdown list
			
	        	Spinner s = (Spinner) findViewById(R.id.spinner);
			
	        	// createSpinner disables this button when it finds no pointers or fails, so an
	        	// enabled button implies a non-empty list whose position indexes buff.
	        	integerpointer = buff.get(s.getSelectedItemPosition());
	    	
		
	    		int column;
	    		
	         	s2 = (Spinner) findViewById(R.id.spinnerenter);
	        	// Position 0 of the enter spinner maps to NONE_SELECTEDPAGE, so choosing "none"
	        	// stores -1.
	        	enterpointer = buff2.get(s2.getSelectedItemPosition());
		    	
	    		// source is forced to SOURCE_CONNECTION here, so the stored internal function
	    		// stays internal_function_none.
	    		source = SOURCE_CONNECTION;
	    		int internalfunction = internal_function_none;
	    		
	    		if (source != SOURCE_CONNECTION) {
	    			internalfunction = functionlist.get(s.getSelectedItemPosition());
	    		}
	    		// General values with default values
	    		int length = 0;
	    		// Height, hide, disable and init keep these zero defaults and are written as 0.
	    		int left_input = 0;
	    		int top_input = 0;
	    		int width_input = 0;
	    		int height_input = 0;
	    		int size_input = 0;
	    		int keyboard = 0;
	    		int init = 0;
	    		String initstring = "";
	    		int hide = 0;
	    		int disable = 0;
			String sort;
			String filter;
			String textName;

			// Take the values from the objects		
				
				EditText textName_int = (EditText) findViewById(R.id.inputname);
				textName = textName_int.getText().toString();
				// Apostrophes are removed from the name before it is validated, looked up and
				// stored.
				textName = textName.replaceAll("'", "");
				
				upd_sort = (EditText) findViewById(R.id.sort);
				sort = upd_sort.getText().toString();
			
				fail = false;
				
				RadioButton radiobutton1 = (RadioButton) findViewById(R.id.radioButton1); 
				RadioButton radiobutton2 = (RadioButton) findViewById(R.id.radioButton2);
				
				if (radiobutton1.isChecked() == true)
	    			keyboard = 0;
	    		
	    		else if(radiobutton2.isChecked() == true){
	    			keyboard = 1;
	    		}
	    		
	    		if (init == INITTRUE){
	    			upd_initstring = (EditText) findViewById(R.id.initvalue);
	    			initstring = upd_initstring.getText().toString();
	    		}
				upd_filterstring = (EditText) findViewById(R.id.filter);
				filter = upd_filterstring.getText().toString();
			
				// Each numeric field is parsed on its own, so every invalid field gets its own
				// error marker while fail collects them all before any database work; an empty
				// field also fails to parse.
				try {
					upd_left = (EditText) findViewById(R.id.leftint);
					left_input = Integer.parseInt(upd_left.getText().toString());
				} catch (NumberFormatException e) {
					upd_left.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}
				try {
					upd_top = (EditText) findViewById(R.id.topint);
					top_input = Integer.parseInt(upd_top.getText().toString());
				} catch (NumberFormatException e) {
					upd_top.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}
			
				try {
					upd_length  = (EditText) findViewById(R.id.maxlength);
					length = Integer.parseInt(upd_length.getText().toString());
				} catch (NumberFormatException e) {
					upd_length.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}
				try {
					upd_width = (EditText) findViewById(R.id.widthbar);
					width_input = Integer.parseInt(upd_width.getText().toString());
				} catch (NumberFormatException e) {
					upd_width.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}
			
				try {
					upd_size = (EditText) findViewById(R.id.inputsize);
					size_input = Integer.parseInt(upd_size.getText().toString());
				} catch (NumberFormatException e) {
					upd_size.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}
			
				// A sort value of four or more characters is rejected, matching the
				// three-character default "001".
				if (upd_sort.length() > 3){
					upd_sort.setError(getResources().getString(R.string.sort_Invalid));
					fail = true;
				}
				
				if (textName_int.getText().toString().equals("")){
					textName_int.setError(getResources().getString(R.string.empty_Invalid));
				}
				// An empty name or any failed field stops the save, leaves the activity open and
				// shows a toast instead.
				if (textName_int.getText().toString().equals("") || fail == true){
		    		// Do nothing the user didn't type a name
					Context context = getApplicationContext();
					String msg;
					// Each apostrophe counts as five characters here. For example, "a'" becomes
					// "a&quot", length 6, which selects the sort message.
					if (sort.replaceAll("'", "&quot").length() > 3)
						msg = getResources().getString(R.string.sort_Invalid2);
					else
						msg = getResources().getString(R.string.object_Information);
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, msg, duration);
					toast.show();
		    	}
		    	else {
				    	myDB = DatabaseManager.getUniGoDatabase(Addinputtext.this, "UniGO.db");
				    	// Finds existing objects with the same name to enforce unique object names
				    	// across Object2.
				    	c = DatabaseManager.getCursor(myDB, "SELECT * FROM Object2 Where name='"+textName+"'", null);
				    	existFail = false;
				    	
				        // In edit mode the id of the first matching row is remembered, so the
				        // clash check below can tell the object's own row from another object's.
				        if (intarg == 1){
					        int col_id = c.getColumnIndex("id");
		        			if (c.getCount()> 0)
					        {
					        	c.moveToFirst();
					        	check_id = c.getInt(col_id);
					        }
				        }
			    	
				        // Add mode with any existing row of that name: error toast, the database
				        // is released and the screen stays open.
				        if ((c.getCount() >= 1 && intarg != 1))
				        {
				        	// The db have a row with the same name
				        	Context context = getApplicationContext();
							CharSequence text = getResources().getString(R.string.object_Error1);
							int duration = Toast.LENGTH_SHORT;
					
							Toast toast = Toast.makeText(context, text, duration);
							toast.show();
							c.close();
							closeDB();
				        }
				        else {
				        	// The db haven't a row with the same name
				        
				        	
				        	if (intarg == 1) {
				        		// In edit mode a match with a different id is a clash; existFail
				        		// keeps the screen open after the database is closed below.
				        		if (check_id != objectid && c.getCount()!= 0){
				        			Context context = getApplicationContext();
    	        					CharSequence text = getResources().getString(R.string.object_Error1);
    	        					int duration = Toast.LENGTH_SHORT;

    	        					Toast toast = Toast.makeText(context, text, duration);
    	        					toast.show();
    	        				existFail = true;
				        		}
				        		else {
				        			// User text is passed as bound arguments
				        			myDB.execSQL("UPDATE "+TableNameb+" SET name=?,"+
    	        					" sort=?"+
    	        					" WHERE id="+objectid, new Object[] {textName, sort});
				        		
				        			// Rewrites every stored field of the input-text row; filter
				        			// and initstring go in as bound arguments and the numbers and
				        			// hex colours are joined into the statement.
				        			myDB.execSQL("UPDATE Objectinputtext SET pointer="+integerpointer+","+
				        					" enter="+enterpointer+","+
				        					" btncolor='"+buttonColour+"',"+
				        					" txtcolor='"+textColour+"',"+
        									" left="+left_input+","+
        									" top="+top_input+","+
        									" width="+width_input+","+
        									" height="+height_input+","+
        									" textsize="+size_input+","+
        									" length="+length+","+
        									" keyboard="+keyboard+","+
        									" filter=?,"+
        									" init="+init+","+
        									" initstring=?,"+
        									" hide="+hide+","+
        									" disable="+disable+","+
        									" source="+source+","+
        									" internalfunction="+internalfunction+
        									" WHERE objectid="+objectid, new Object[] {filter, initstring});
				        		}
				        	
	        			}
				        	else {
	        				// The Object2 row is inserted first because the Objectinputtext row
	        				// needs its generated id as objectid.
	        				myDB.execSQL("INSERT INTO "+TableNameb+" (pageid, name, sort, objecttype)" +
	        						" VALUES ("+tbl_id+", ?, ?, "+Objecttype+");", new Object[] {textName, sort});
	        				
	        				try {
    	    	    	   
	        					c.close();
	        					// The new id is read back by looking the object up by its name,
	        					// which the uniqueness check above makes unique; objectid is
	        					// overwritten with it.
	        					c = DatabaseManager.getCursor(myDB, "SELECT * FROM "+TableNameb+" WHERE name='"+textName+"'", null);
	        					column = c.getColumnIndex("id");
 
	        					if (c.getCount()> 0)
	        					{
	        						c.moveToFirst();
	        						objectid = c.getInt(column);
	        				
	        					}
	        				}
	        				catch (Exception e)
	        				{
	        					Log.e("Error", "Error", e);
	        				}
    	        			
	        				// Inserts the input-text row for the new object with every form value.
	        				myDB.execSQL("INSERT INTO Objectinputtext (objectid, pointer, enter, btncolor, txtcolor, left, top, width, height, textsize, length, keyboard, filter, init, initstring, hide, disable, source, internalfunction) " +
	        						"VALUES ("+objectid+", "+integerpointer+", "+enterpointer+", '"+buttonColour+"', '"+textColour+"', "+left_input+", "+top_input+", "+width_input+", "+height_input+", "+size_input+", "+length+", "+keyboard+", ?, "+init+", ?,"+hide+", "+disable+", "+source+", "+internalfunction+");", new Object[] {filter, initstring});
	        			
	        			}
	        			// Both edit and add paths end here, and the activity closes unless a name
	        			// clash in edit mode set existFail.
	        			c.close();
	        			closeDB();
	        			if (!existFail){
	        				finish();
	        			}
				    }
		    	}
	        }
	    });
	}
	/**
	 * Derives the hex button colour from upd_color through the Colors helper, giving the form
	 * written to the btncolor column.
	 */
	private String getButtonColor() {
		return colors.getDefaultColor(upd_color);
		
	}
	
	private String getTxtColors() {
		return colors2.getDefaultColor(upd_color);
		
	}
	
	/**
	 * Passes the stored colour through the shared colors helper and returns its comma form, which
	 * onCreate splits into the four ARGB components.
	 */
	private String getCommaSeparatedColor(String color){
		colors.setColors(color);
		return colors.toCommaSeparatedString();
		
	}
	
    /**
     * Fills the source spinner from the sourcepointer array, selects index source and rebuilds the
     * pointer list whenever the choice changes.
     */
    private void createSourceSpinner() {
        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(this, R.array.sourcepointer, android.R.layout.simple_spinner_item);
        Spinner s3 = (Spinner) findViewById(R.id.spinnersource);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s3.setAdapter(adapter3);
    	
        s3.setSelection(source);
        
    	s3.setOnItemSelectedListener(new MyOnItemSelectedListener3());
    	
    }
    
    public class MyOnItemSelectedListener3 extends OnItemSelectedAdapter {

        public void onItemSelected(
            AdapterView<?> parent, View view, int pos, long id) {
           
        	// Rebuilds the pointer spinner, buff and functionlist from the database for the new
        	// source choice.
        	createSpinner();
	
        }

        
    }

	/**
	 * Lists Pointer2 rows of type 3 that have a matching Connection row; both lists are cleared
	 * first so their positions stay aligned with the fresh adapter.
	 */
	private void createSpinner() {
	    	buff.clear();
			functionlist.clear();
	    	boolean trash = false;
	    	
	    	if (!trash) {
			Cursor c = null;
	        try
	        {
		    	myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		    	c = DatabaseManager.getCursor(myDB, "SELECT Pointer2.pointername, Pointer2.id, Pointer2.command, Connection.protocol, Connection.type FROM Pointer2, Connection " +
		    			"WHERE Pointer2.type = 3 AND Connection.id = Pointer2.connectionid", null);
		        int col_command= c.getColumnIndex("command");
		        int col_type= c.getColumnIndex("type");
		        int col_pointername = c.getColumnIndex("pointername");
		        int col_id = c.getColumnIndex("id");
		        
		        addbtn = (Button) findViewById(R.id.addinput_btn);
		        // An empty list disables the add button, so the click handler never indexes an
		        // empty buff.
		        if (c.getCount() == 0){
		        	addbtn.setEnabled(false);
		        }
		        else
					addbtn.setEnabled(true);

		        if (c.getCount() > 0)
		        {
		        	c.moveToFirst();
		        	ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		    		s = (Spinner) findViewById(R.id.spinner);
		        	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        	s.setAdapter(adapter);
		        	// Counts adapter positions; when a row's id equals the loaded integerpointer
		        	// in edit mode, that position is selected and the row's command and connection
		        	// type are kept.
		        	int menuSelected = 0;
		        	do
		        	{
		        		// List the pointer name to the menu
		        		String name = c.getString(col_pointername);
		        		int id = c.getInt(col_id);
		        		buff.add(id);
		        		functionlist.add(internal_function_none);
		        		if (id == integerpointer){
		        			if (intarg == 1){
		        				Spinner s = (Spinner) findViewById(R.id.spinner);
		        				s.setSelection(menuSelected);
		        				intcommand = c.getInt(col_command);
		        				type = c.getInt(col_type);
		        			}
		        		}
		        		adapter.add(name);
		        		menuSelected++;
		        	}
		        	while (c.moveToNext());
		        }
		        else {
		        	ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		    		s = (Spinner) findViewById(R.id.spinner);
		        	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        	s.setAdapter(adapter);
		        }
	        }
	        catch (Exception e)
	        {
	        	// A failed query also disables the add button, and the finally block always
	        	// releases the database.
	        	Log.e("Error", "Error", e);
	        	addbtn = (Button) findViewById(R.id.addinput_btn);
	        	addbtn.setEnabled(false);
	        }
	        finally
	        {
	        	if (c != null && !c.isClosed())
	        		c.close();
	        	closeDB();
	        }
	    }
	    	
	    else
	    {
			CheckBox c1 = (CheckBox) findViewById(R.id.initbox);
			c1.setChecked(false);
			
			LinearLayout initButtonLayout = (LinearLayout) findViewById(R.id.LayoutButtonInit);
			initButtonLayout.setVisibility(View.GONE);
			
			Cursor c = null;
	        try
	        {
		    	myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		    	String sql = "SELECT Object2.name, Objectinputtext.pointer, Objectinputtext.id, Page2.pagename FROM Object2, Objectinputtext, Page2 " +
		    			"WHERE Object2.objecttype = "+ inputtextObject + " AND " +
		    			"Objectinputtext.init = "+INITTRUE+" AND " +
		    			"Object2.pageid = Page2.id AND " +	
		    			"Object2.id =  Objectinputtext.objectid";
		    	
		    	String sqlString = "";
	    	    if (intarg == 1)
	    	    	sqlString = " AND Object2.id != "+objectid;
	    	    
		    	c = DatabaseManager.getCursor(myDB, sql+sqlString, null);
		        int col_name = c.getColumnIndex("name");
		        int col_pagename = c.getColumnIndex("pagename");
		        int col_id = c.getColumnIndex("id");
		        
		        addbtn = (Button) findViewById(R.id.addinput_btn);
		        if (c.getCount() == 0){
		        	addbtn.setEnabled(false);
		        }
		        else
					addbtn.setEnabled(true);

		        if (c.getCount() > 0)
		        {
		        	c.moveToFirst();
		        	ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		    		s = (Spinner) findViewById(R.id.spinner);
		        	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        	s.setAdapter(adapter);
		        	int menuSelected = 0;
		        	do
		        	{
		        		// List the init value name to the menu		
		        		String name = c.getString(col_name);
		        		String pagename = c.getString(col_pagename);
		        		int id = c.getInt(col_id);
		        		buff.add(id);
		        		functionlist.add(internal_function_initvalue);
		        		
		        		if (id == integerpointer){
		        			Spinner s = (Spinner) findViewById(R.id.spinner);
		        			if (intarg == 1)
		        				s.setSelection(menuSelected);
		        		}
		        		adapter.add(pagename +"."+ name+".Initvalue");
		        		menuSelected++;
		        	}
		        	while (c.moveToNext());
		        }
		        else {
		        	ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		    		s = (Spinner) findViewById(R.id.spinner);
		        	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        	s.setAdapter(adapter);
		        }
	        }
	        catch (Exception e)
	        {
	        	Log.e("Error", "Error", e);
	        	addbtn = (Button) findViewById(R.id.addinput_btn);
	        	addbtn.setEnabled(false);
	        }
	        finally
	        {
	        	closeDB();
	        }
	    }
	}
    
	/**
	 * Fills the enter spinner with a leading "none" entry followed by Pointer2 rows of type 2,
	 * keeping buff2 aligned so position 0 maps to -1 and position n to the nth pointer's id.
	 */
	private void createSpinner2() {
		buff2.clear();
		int column1;
		Cursor c2 = null;
        try
        {
        	myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
	    	c2 = DatabaseManager.getCursor(myDB, "SELECT Pointer2.pointername, Pointer2.id, Pointer2.command, Connection.protocol, Connection.type FROM Pointer2, Connection " +
	    			"WHERE Pointer2.type = 2 AND Connection.id = Pointer2.connectionid", null);
	        column1= c2.getColumnIndex("pointername");
	        int col_id = c2.getColumnIndex("id");
	        ArrayAdapter<CharSequence> adapter2 = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
    		s2 = (Spinner) findViewById(R.id.spinnerenter);
        	adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        	s2.setAdapter(adapter2);
        	int menuSelected = 0;
        	
    		adapter2.add(getResources().getString(R.string.none));
    		buff2.add(NONE_SELECTEDPAGE);
    		// Starts the count at 1 because of the "none" entry; for example a saved enter pointer
    		// matching the second listed pointer is selected at position 2.
    		menuSelected++;
        	
	        if (c2.getCount() > 0)
	        {
	    		c2.moveToFirst();
	        	
	        	do
	        	{
	        		String name = c2.getString(column1);
	        		int id = c2.getInt(col_id);
	        		buff2.add(id);
	        		
	        		if (id == enterpointer){
	        			if (intarg == 1){
	        				Spinner s2 = (Spinner) findViewById(R.id.spinnerenter);
	        				s2.setSelection(menuSelected);
	        			}
	        		}
	        		adapter2.add(name);
	        		menuSelected++;
	        	}
	        	while (c2.moveToNext());
	        }
        }
        catch (Exception e)
        {
        	Log.e("Error", "Error", e);
        }
        finally
        {
        	if (c2 != null && !c2.isClosed())
        		c2.close();
        	closeDB();
        }
    }
	
	/**
	 * setCompoundDrawables uses the drawable's existing bounds, so they are set first to a 48 by
	 * 32 pixel swatch with rounded corners, shown to the left of the text.
	 */
	private void setup(TextView tv, int color) {
		PaintDrawable left = new PaintDrawable(color);
		left.setCornerRadius(8);
		left.setBounds(0, 0, 48, 32);
		tv.setCompoundDrawables(left, null, null, null);
	}

	@Override
	public void colorChanged(int alpha, int red, int green, int blue) {
		if (colortype==0){
			// The comma form goes back to the dialogs next time and the hex form goes to the
			// database; for example alpha 255, red 0, green 128, blue 255 gives "255,0,128,255"
			// and "ff0080ff".
			color =""+alpha+","+red+","+green+","+blue;
			
			buttonColour = GetCol(alpha)+GetCol(red)+GetCol(green)+GetCol(blue);
			String[] colorVal = color.split(",");
			setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]),Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
		}
		if (colortype==1){
			color2 =""+alpha+","+red+","+green+","+blue;
			textColour =GetCol(alpha)+GetCol(red)+GetCol(green)+GetCol(blue);
			String[] colorVal = color2.split(",");
			setup(colorbtntext, Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]),Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
		}
	}
	/**
	 * Pads a single hex digit to two so four components always join into eight digits; for example
	 * 10 gives "a" and becomes "0a", while 170 gives "aa" unchanged.
	 */
	public String GetCol(int col) {
		String mycol =Integer.toHexString(col);
		if (mycol.length() ==1){
			newcol = "0"+mycol;
		}
		else {
			newcol = mycol;
		}
		return newcol;
	}
	@SuppressWarnings("unused")
	private void checkBoxlistener(final CheckBox c1){
		c1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				LinearLayout initLayout = (LinearLayout) findViewById(R.id.LayoutInit);			
				if (c1.isChecked()) {
					initLayout.setVisibility(View.VISIBLE);
				}
				else {
					initLayout.setVisibility(View.GONE);
				}
			}
		});
	}
	/**
	 * Once closed, myDB is set to null, so a second call does nothing and the next query reopens
	 * the database through DatabaseManager.
	 */
	public void closeDB(){
		if(myDB != null){
			if(myDB.isOpen()){
				myDB.close();
				myDB = null;
				
			}
		}
	}
    @Override
    public void onStop() {
    	super.onStop();

    	// Leaving the screen interrupts a running help download. The thread is not joined and
    	// clears its own flag at its end.
    	if (helpdownloading && helpbackground != null)
    		helpbackground.interrupt();
    }
    /**
     * Clears the field before interrupting so no other caller reuses the thread, then waits for it
     * to end, retrying the join whenever the waiting thread is itself interrupted.
     */
    public synchronized void stopHelpThread() {
    	if (helpbackground != null) {
    		Thread moribund = helpbackground;
    		helpbackground = null;
    		moribund.interrupt();
			boolean retry = true;
    		while (retry) {
    			try {
    				moribund.join();
    				retry = false;
    			} catch (InterruptedException e) {
    				// Not interested, we're quitting anyway!
    			}
    		}
    	}
    }
}
