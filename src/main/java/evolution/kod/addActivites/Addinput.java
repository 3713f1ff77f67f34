/*
 * Builds the screen that creates or edits an input object, which is stored as one row in Object2
 * (page, name, sort, object type 7) and one in Objectinput (pointer, format, colors, limits,
 * position, init value, source). onCreate reads the intent extras; with "update" equal to 1 it
 * fills the fields from the stored rows, otherwise from fixed defaults. The source spinner decides
 * whether the pointer spinner lists connection pointers or the init values of other inputs, and
 * createSpinner rebuilds that list along with the parallel id lists buff and functionlist.
 * Choosing a pointer runs setObjectInfo, which loads protocol, connection type and command into
 * shared fields. setSpinnerIntType, setSpinnersIntFormat and setMaxValue then adjust the integer
 * type, the format list and the limits from those fields, and the add button checks every field
 * and writes both tables with SQL strings.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class Addinput extends Activity implements ColorPickerDialog.OnColorChangedListener, PaletteDialog.OnColorChangedListener{
	/**
	 * Id of the Object2 row being edited; after an insert it is replaced by the id of the new row
	 * so the Objectinput row can point to it.
	 */
	private int objectid;
	private String listItemName = "";
	private TextView upd_name;
	private TextView upd_top;
	private TextView upd_left;
	private TextView upd_size;
	private TextView upd_min;
	private TextView upd_max;
	private TextView upd_maxlength;
	private TextView upd_width;
	private EditText upd_initvalue;
	private EditText upd_intformat;
    private Spinner s;
    private Spinner s2;
    private Spinner spinnerIntType;
	private Colors colors;
	private Colors colors2;
    /**
     * Decimal "alpha,red,green,blue" text of the button color, passed to both color dialogs and
     * split again to draw the swatch; the hex form that is saved is kept in buttoncolor.
     */
    public String color="255,170,170,170";
    public String color2="255,255,255,255";
	Context context = this;
	ImageView image;
	/**
	 * Scratch copy of a raw color string read from the database; getButtonColor and getTxtColors
	 * read it, so it must be set just before each of them is called.
	 */
	private String upd_color;
	private int tbl_id;
	/**
	 * Id of the Object2 row that already has the typed name, found at save time in update mode and
	 * compared with objectid.
	 */
	private int check_id;
	private TextView addbtn;
	private TextView colorbutton;
	private TextView colorbtntext;
	/**
	 * Created in onCreate on the UI thread, so messages sent from the help download thread are
	 * handled there: what 1 shows the wait spinner, what 2 hides it.
	 */
	private Handler progressHandler=null;
	Thread helpbackground=null;
	private Message msg=null;
	/**
	 * Volatile because the UI thread reads it to block a second download while the worker thread
	 * sets and clears it.
	 */
	private volatile boolean helpdownloading=false;
	private TextView upd_sort;
	private static final int INITTRUE=1;
	/**
	 * Selects which color a dialog result changes: 0 for the button color, 1 for the text color.
	 * Each click listener sets it before opening its dialog, and colorChanged reads it.
	 */
	private int colortype=0;
	/**
	 * Holds the last string built by GetCol, besides being returned by it.
	 */
	public String newcol="";
	/**
	 * Opened and closed many times during the screen's life; closeDB sets it back to null so a
	 * later open starts fresh.
	 */
	SQLiteDatabase myDB = null;
    /**
     * protocol, type and intcommand come from the Connection and Pointer2 rows of the chosen
     * pointer and steer which integer types and formats are offered.
     */
    private int protocol=0;
    private int type=0;
    /**
     * intarg is 1 in update mode and 0 when adding; inttype is an index that is compared with the
     * integer_ constants below.
     */
    private int intcommand=0;
    private int inttype=0;
    private int intarg=0;
    /**
     * Makes sure the stored init value is written into the init field only once, on the first type
     * and format setup in update mode, so later spinner changes do not overwrite what the user
     * typed.
     */
    private boolean loaded=false;
    /**
     * Holds a Pointer2 id when the source is a connection, and an Objectinput id of another input
     * when the source is an init value.
     */
    private int integerpointer=0;
    /**
     * Position in the Format or FormatLong list; changeFormat clamps it to 3.
     */
    private int integerformat=0;
    /**
     * Position in the source spinner; 0 (source_connection) means a connection pointer, any other
     * position means the init value of another input.
     */
    private int source=0;
    /**
     * Object type written to Object2 for inputs; the init value query in createSpinner filters on
     * the same number 7.
     */
    static final int inputObject = 7;
    String TableNameb ="Object2";
    /**
     * Hex "aarrggbb" forms of the two default colors; 0xaa is 170 and 0xff is 255, so they match
     * the decimal defaults of color and color2.
     */
    private String buttoncolor = "ffaaaaaa";
    private String textcolor = "ffffffff";
    private String initvalue = "";
    private String initfloatvalue = "";
    private final static int source_connection=0;
    private boolean existfail;
    private static final int TYPE_TCP = 0;
    private static final int TYPE_UDP = 2;
    private static final int protocol_pcom = 1;
    /**
     * Values of Pointer2.command for PCOM pointers; setSpinnerIntType compares with the same
     * numbers written as literals.
     */
    private static final int pcom_signedinteger=0;
    private static final int pcom_writefloat32=1;
    private static final int pcom_unsignedDW=2;
    /**
     * Indexes into the integer type spinner, also kept in inttype and stored in Objectinput.type.
     */
    private static final int integer_signed=0;
    private static final int integer_unsigned=1;
    private static final int integer_float32=2;
    private static final int integer_dsigned=3;
    private static final int integer_udsigned=4;
    boolean fail = false;
    private int objecttype = inputObject;
    /**
     * Values stored in Objectinput.internalfunction: connection pointers get none (0), and entries
     * that refer to another input's init value get initvalue (2).
     */
    private static final int internal_function_none=0;
    private static final int internal_function_value=1;
    private static final int internal_function_initvalue=2;
    /**
     * buff and functionlist are kept parallel to the pointer spinner: the item at spinner position
     * p has id buff.get(p) and function functionlist.get(p). createSpinner clears both and refills
     * them together.
     */
    private ArrayList<Integer> buff = new ArrayList<Integer>();
    private ArrayList<Integer> functionlist = new ArrayList<Integer>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addinput);

        progressHandler = new Handler(){ 
            public void handleMessage(Message msg) { 

            	final LinearLayout waitspinner = (LinearLayout) findViewById(R.id.LayoutSpinner);
            	switch(msg.what)
                {
                // Visibility 0 is View.VISIBLE and 4 is View.INVISIBLE, so the layout keeps its
                // space while it is hidden.
                case 1:  waitspinner.setVisibility(0); break;
                case 2:  waitspinner.setVisibility(4); break;
                default: break;
                }
            }
        };

	    colors =new Colors();
	    colors2 =new Colors();
	    // Without extras, intarg stays 0 and the screen opens in add mode with no page id.
	    Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{
			tbl_id = extras.getInt("pageid");
			listItemName = (String)extras.getString("page");
			objectid = extras.getInt("objid");
			intarg = extras.getInt("update");
			setTitle(getResources().getString(R.string.title_Addinput) + " \'" + listItemName + "\'");
		}
		// Update mode: loads the Object2 row and then the Objectinput row of the object, using the
		// same database connection for both queries.
		if (intarg == 1)
		{
			addbtn = (TextView) findViewById(R.id.addinput_btn);
			addbtn.setText(getResources().getString(R.string.Update_Input));
		    Cursor c = null;			
	        try{
	        	myDB = DatabaseManager.getUniGoDatabase(this,"UniGO.db");
	        	c =DatabaseManager.getCursor(myDB, "SELECT * FROM Object2 WHERE id="+ objectid, null);
	            int col_name = c.getColumnIndex("name");
	            int col_sort = c.getColumnIndex("sort");

	            // If no row matches, the name and sort fields stay empty and nothing else changes.
	            if(c.getCount() > 0 )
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
	    		if ( c != null && ! c.isClosed() )
	       			c.close();
		    }
	        try{
	        	c =DatabaseManager.getCursor(myDB, "SELECT * FROM Objectinput WHERE objectid="+ objectid, null);
	            int col_pointer = c.getColumnIndex("pointer");
	            int col_format = c.getColumnIndex("format");
	            int col_btncolor = c.getColumnIndex("btncolor");
	            int col_txtcolor = c.getColumnIndex("txtcolor");
	            int col_min = c.getColumnIndex("min");
	            int col_max = c.getColumnIndex("max");
	            int col_maxlen = c.getColumnIndex("maxlen");
	            int col_left = c.getColumnIndex("left");
	            int col_top = c.getColumnIndex("top");
	            int col_width = c.getColumnIndex("width");
	            int col_textsize = c.getColumnIndex("textsize");
	            int col_type = c.getColumnIndex("type");
	            int col_intformat = c.getColumnIndex("intformat");
	            int col_init = c.getColumnIndex("init");
	            int col_initvalue = c.getColumnIndex("initvalue");
	            int col_initfloatvalue = c.getColumnIndex("initfloatvalue");
	            c.getColumnIndex("hide");
	            c.getColumnIndex("disable");
	            int col_source = c.getColumnIndex("source");
	            c.getColumnIndex("internalfunction");
	            

	            if(c.getCount() > 0 )
	            {
	               c.moveToFirst();
	               // upd_color is loaded before each conversion because getButtonColor and
	               // getTxtColors read it rather than taking a parameter.
	               upd_color = c.getString(col_btncolor);
		  	 	   color = getCommaSeparatedColor(upd_color);
		  	 	   buttoncolor = getButtonColor();
	               upd_color = c.getString(col_txtcolor);
		  	 	   color2 = getCommaSeparatedColor(upd_color);
		  	 	   textcolor = getTxtColors();
	               // The comma string gives four decimal parts in alpha, red, green, blue order;
	               // for example "255,170,170,170" becomes Color.argb(255,170,170,170), which is
	               // 0xFFAAAAAA.
	               String[] colorval = color.split(",");
	               colorbutton = (TextView) findViewById(R.id.select);
	               setup(colorbutton,Color.argb(Integer.parseInt(colorval[0]), Integer.parseInt(colorval[1]), Integer.parseInt(colorval[2]), Integer.parseInt(colorval[3])));
	               upd_color = c.getString(col_txtcolor);
	               colorval = color2.split(",");
	               colorbtntext = (TextView) findViewById(R.id.select2);
	               setup(colorbtntext,Color.argb(Integer.parseInt(colorval[0]), Integer.parseInt(colorval[1]), Integer.parseInt(colorval[2]), Integer.parseInt(colorval[3]))); 
	               // Pointer, format and type are restored before createSpinner and setSpinnerList
	               // run, so those methods can select the stored entries.
	               integerpointer = c.getInt(col_pointer);
		  	 	   integerformat = c.getInt(col_format);
		  	 	   inttype = c.getInt(col_type);
	               upd_intformat = (EditText) findViewById(R.id.formatFloat);
	               upd_intformat.setText(c.getString(col_intformat));
	               CheckBox c1 = (CheckBox) findViewById(R.id.initbox);
	  	        	int init = c.getInt(col_init);
	  	        	// A stored init flag of 1 ticks the box and shows the init value section.
	  	        	if(init == INITTRUE){
	  	        		c1.setChecked(true);
	  	        	    LinearLayout t2 = (LinearLayout) findViewById(R.id.LayoutInit);
	  	        	    t2.setVisibility(0);
	  	        	} 	
		  	        checkBoxlistener(c1);
		  	    if (intarg == 1)
		  	    {
		  	    	// The stored values are only kept here; setSpinnersIntFormat copies the
		  	    	// integer or the float text into the field once the type of the pointer is
		  	    	// known.
		  	    	initvalue = c.getString(col_initvalue);
		  	    	initfloatvalue = c.getString(col_initfloatvalue);
		  	    }
		  	    else
		  	    {
	        	upd_initvalue = (EditText) findViewById(R.id.initvalue);
	        	 	upd_initvalue.setText("0");
		  	    }
	        	// Restored before createSourceSpinner, which selects this position.
	        	source = c.getInt(col_source);
	        	upd_min = (TextView) findViewById(R.id.minint);
	        	upd_min.setText(c.getString(col_min));
	        	upd_max = (TextView) findViewById(R.id.maxint);
	        	upd_max.setText(c.getString(col_max));
	        	upd_maxlength = (TextView) findViewById(R.id.maxlength);
	        	upd_maxlength.setText(c.getString(col_maxlen));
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
	    		// The cursor and the database are closed together in this block, and createSpinner
	    		// opens its own connection afterwards.
	    		if ( c != null && ! c.isClosed() )
		    	{
	    			c.close();
	    			closeDB();
		    	}
	    		
		    }			
				
		}	
		else
		{
			// Add mode defaults: sort "001", the 16-bit signed range -32768 to 32767, a maximum
			// length of 6 (the characters in "-32768"), format "#", and an init value of 0.
			addbtn = (TextView) findViewById(R.id.addinput_btn);
			addbtn.setText(getResources().getString(R.string.Add_Input));
		  	upd_sort = (TextView) findViewById(R.id.sort);
		  	upd_sort.setText("001");
		  	upd_min = (TextView) findViewById(R.id.minint);
        	upd_min.setText("-32768");
        	upd_max = (TextView) findViewById(R.id.maxint);
        	upd_max.setText("32767");
        	upd_maxlength = (TextView) findViewById(R.id.maxlength);
        	upd_maxlength.setText("6");
        	upd_intformat = (EditText) findViewById(R.id.formatFloat);
        	upd_intformat.setText("#");
			colorbutton = (TextView) findViewById(R.id.select);
			// Swatches start with the same colors as the color and color2 defaults.
			setup(colorbutton,0xFFAAAAAA);
			colorbtntext = (TextView) findViewById(R.id.select2);
			setup(colorbtntext,0xFFFFFFFF); 
			CheckBox c1 = (CheckBox) findViewById(R.id.initbox);
			checkBoxlistener(c1);
        	upd_initvalue = (EditText) findViewById(R.id.initvalue);
        	 	upd_initvalue.setText("0");
        	source = 0;
		}
		
		// Order matters: createSpinner reads the source spinner's selection, so that spinner is
		// set up first, and setSpinnerList then sets the integer type from the fields loaded
		// above.
		createSourceSpinner();
		createSpinner();
        setSpinnerList();
        
    	upd_min = (TextView) findViewById(R.id.minint);
    	// Runs the minimum check when the keyboard sends Search, Done or Enter. Returning false
    	// lets the normal editor action still run.
    	upd_min.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    		
    	    @Override
    	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    	        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
    	        		actionId == EditorInfo.IME_ACTION_DONE ||
    	        	  (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
    	                 event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
    	        	verifyMinValue();
    	        }    	
    	        return false;
    	    }
    	});
    	// The check also runs when the field loses focus, so leaving the field without pressing
    	// Done still marks an error.
    	upd_min.setOnFocusChangeListener(new View.OnFocusChangeListener() {

    	    public void onFocusChange(View v, boolean hasFocus) {
    	        if (!hasFocus) {
	        	verifyMinValue();
    	        }
    	    }
    	});
        
    	upd_max = (TextView) findViewById(R.id.maxint);
    	// Same triggers as the minimum field, running the maximum check.
    	upd_max.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    		
    	    @Override
    	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    	        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
    	        		actionId == EditorInfo.IME_ACTION_DONE ||
    	        	  (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
    	                 event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
    	        	verifyMaxValue();
    	        }    	
    	        return false;
    	    }
    	});
    	upd_max.setOnFocusChangeListener(new View.OnFocusChangeListener() {

    	    public void onFocusChange(View v, boolean hasFocus) {
    	        if (!hasFocus) {
	        	verifyMaxValue();
    	        }
    	    }
    	});

        Button btn = (Button) findViewById(R.id.select);
     	btn.setOnClickListener(new Button.OnClickListener() {
        	 public void onClick(View v) {
        		 // colortype 0 sends the dialog result to the button color in colorChanged.
        		 colortype = 0;
         	  new ColorPickerDialog(Addinput.this, Addinput.this, color).show();
        	 }
        	});
         
     	ImageButton btn2 = (ImageButton) findViewById(R.id.pickcolor);
     	btn2.setOnClickListener(new ImageButton.OnClickListener() {
        	 public void onClick(View v) {
        		 colortype = 0;
        		 new PaletteDialog(Addinput.this, Addinput.this, color).show(); 
        	 }
        	});

     	Button btn3 = (Button) findViewById(R.id.select2);
     	btn3.setOnClickListener(new Button.OnClickListener() {
        	 public void onClick(View v) {
        		 // colortype 1 sends the dialog result to the text color.
        		 colortype = 1;
         	  new ColorPickerDialog(Addinput.this, Addinput.this, color2).show();
        	 }
        	});
        
     	ImageButton btn4 = (ImageButton) findViewById(R.id.pickcolor2);
     	btn4.setOnClickListener(new ImageButton.OnClickListener() {
        	 public void onClick(View v) {
        		 colortype = 1;
        		 new PaletteDialog(Addinput.this, Addinput.this, color2).show(); 
        	 }
        	});
     	
     	ImageButton helpbtn = (ImageButton) findViewById(R.id.helpbtn);
     	helpbtn.setOnClickListener(new ImageButton.OnClickListener() {
        	 public void onClick(View v) {
        		 
              	// The flag is set on the UI thread before the thread starts, so a second tap is
              	// ignored until the worker clears it at its end.
              	if(!helpdownloading){
              		helpdownloading = true;
	            helpbackground = new Thread( new Runnable(){
	                public void run(){
	                	helpdownloading = true;
	            		// Sending what 1 shows the wait spinner on the UI thread, since views
	            		// cannot be changed from this worker thread.
	            		msg = progressHandler.obtainMessage(); 
	            		msg.what =  1; 
	                	progressHandler.sendMessage(msg);
	        			String path = Environment.getExternalStorageDirectory().toString();
	        			
	        			File folder = new File(path, "pdf");
	        			// The pdf folder on external storage is created if missing; the result of
	        			// mkdir is not checked, so an existing folder is fine.
	        			folder.mkdir();

	        			int count=0;
	        			DownloadFile helpdownload = new DownloadFile();

	        			String pdfUrl = "http://help.example/assets/help/integers.pdf";
	        			count  = helpdownload.prepareFile(pdfUrl); 

	        			// A result of -1 from prepareFile skips both the download and the viewer.
	        			if(count != -1)
	        			{
	        				helpdownload.DownloadFromUrl(folder,"Read.pdf");
	        				// The same location that was passed to DownloadFromUrl: folder "pdf"
	        				// under external storage, file "Read.pdf".
	        				File pdfFile = new File( Environment.getExternalStorageDirectory() + "/pdf/Read.pdf"); 
	        				IntentHelper ih = IntentHelper.getInstance();
	        				ih.toPDFserver(context, pdfFile);
	        			}
	                	
	            		// The spinner is hidden and the flag cleared whether or not a file was
	            		// shown.
	            		msg = progressHandler.obtainMessage(); 
	            		msg.what =  2; 
	                	progressHandler.sendMessage(msg);
	                	helpdownloading = false;
	            }});
	        	helpbackground.start();
              }
        	 }
        	});
     	
		  //Add button
        Button button = (Button) findViewById(R.id.addinput_btn);
        
        button.setOnClickListener(new Button.OnClickListener() {
       	    public void onClick(View v) {
        		Spinner s = (Spinner) findViewById(R.id.spinner);
        		// Spinner position p is mapped to an id through buff; createSpinner disables this
        		// button when the list is empty.
        		integerpointer = buff.get(s.getSelectedItemPosition());
        		Spinner s2 = (Spinner) findViewById(R.id.spinner2);
        		integerformat = s2.getSelectedItemPosition(); 
        		Spinner s3 = (Spinner) findViewById(R.id.spinnersource);
        		source = s3.getSelectedItemPosition();
        		// With a connection source the internal function stays 0 (none); otherwise it is
        		// taken from functionlist at the same position as the pointer.
        		int internalfunction = 0;
        		if(source != source_connection)
        		{
        			internalfunction = functionlist.get(s.getSelectedItemPosition());

        		}
        		int min_input = 0;
        		// max is a long because the unsigned double word limit 4294967295 does not fit in
        		// an int; height, hide and disable are saved as 0.
        		long max_input = 0;
        		int maxlength = 0;
        		int left_input = 0;
        		int top_input = 0;
        		int width_input = 0;
        		int height_input = 0;
        		int size_input = 0;
        		// These locals hide the initvalue and initfloatvalue fields, so the values loaded
        		// in onCreate are not what gets saved.
        		int initvalue = 0;
        		String initfloatvalue = "0";
        		int hide = 0;
        		int disable = 0;
				EditText textName_int = (EditText) findViewById(R.id.inputname);
				String TextName = textName_int.getText().toString();
				// Apostrophes are removed from the name because it is put into SQL text as a
				// quoted literal; sort and format instead double each apostrophe.
				TextName = TextName.replaceAll("'", "");
	        	upd_sort = (EditText) findViewById(R.id.sort);
	        	String addsort = upd_sort.getText().toString();
	        	upd_intformat = (EditText) findViewById(R.id.formatFloat);
	        	String intformat =  upd_intformat.getText().toString();
	        	// fail is reset on each click. Every failed parse or range check marks its own
	        	// field and sets fail, so all bad fields are shown in one pass.
	        	fail =false;
	        	CheckBox c1 = (CheckBox) findViewById(R.id.initbox);
	      		int init = 0;
	        	if(c1.isChecked())
	        	{
	        		init = INITTRUE;
	        	}
	        	if(init == INITTRUE)
      			{
		        	// The init value is parsed as an integer unless the target is a float: a PCOM
		        	// pointer with the write float command, or another protocol with type float32.
		        	// A float is saved as the raw text, for example "1.5".
		        	if((protocol == protocol_pcom && intcommand !=  pcom_writefloat32) || 
		        			(protocol != protocol_pcom && inttype != integer_float32))
		        	{
		        		try{
			        		upd_initvalue = (EditText) findViewById(R.id.initvalue);
			        		initvalue = Integer.parseInt(upd_initvalue.getText().toString());
		        		}
			        	 catch(NumberFormatException e) {
				        	upd_initvalue.setError( getResources().getString(R.string.input_Invalid));
				        	fail = true;
			        	}		        		
		        	}
		        	else
		        	{
	        		upd_initvalue = (EditText) findViewById(R.id.initvalue);
	        		initfloatvalue = upd_initvalue.getText().toString();
		        	}
      			}
	        	 try{
		        	upd_left = (EditText) findViewById(R.id.leftint);
		        	left_input = Integer.parseInt(upd_left.getText().toString());
				  }
		        	 catch(NumberFormatException e) {
		        	upd_left.setError( getResources().getString(R.string.input_Invalid));
		        	fail = true;
		        	}
	        	 try{
		           	upd_top = (EditText) findViewById(R.id.topint);
		           	top_input = Integer.parseInt(upd_top.getText().toString());
					  }
			        	 catch(NumberFormatException e) {
			        	upd_top.setError( getResources().getString(R.string.input_Invalid));
			        	fail = true;
			        	}
	        	 try{
		        	upd_min = (EditText) findViewById(R.id.minint);
		        	min_input = Integer.parseInt(upd_min.getText().toString());
		        	// verifyMinValue returns true when the value is out of range for the selected
		        	// type.
		        	if(verifyMinValue())
		        	fail = true;
				  }
		        	 catch(NumberFormatException e) {
		        	upd_min.setError( getResources().getString(R.string.input_Invalid));
		        	fail = true;
		        	}
	        	 try{
		        	upd_max = (EditText) findViewById(R.id.maxint);
		        	// Parsed as a long so unsigned double word limits such as 4294967295 can be
		        	// entered.
		        	max_input = Long.parseLong(upd_max.getText().toString());
		        	if(verifyMaxValue())
		        	fail = true;
			   	}
			        	 catch(NumberFormatException e) {
			        	upd_max.setError( getResources().getString(R.string.input_Invalid));
			        	fail = true;
			        	}
	        	 try{
		        	upd_maxlength = (EditText) findViewById(R.id.maxlength);
		        	maxlength = Integer.parseInt(upd_maxlength.getText().toString());
				  }
		        	 catch(NumberFormatException e) {
		        	upd_maxlength.setError( getResources().getString(R.string.input_Invalid));
		        	fail = true;
		        	}
	        	 try{
		           	upd_width = (EditText) findViewById(R.id.widthbar);
		           	width_input = Integer.parseInt(upd_width.getText().toString());
					  }
			        	 catch(NumberFormatException e) {
			        	upd_width.setError( getResources().getString(R.string.input_Invalid));
			        	fail = true;
			        	}
	        	 try{
		        	upd_size = (EditText) findViewById(R.id.inputsize);
		        	size_input = Integer.parseInt(upd_size.getText().toString());
				  }
		        	 catch(NumberFormatException e) {
		        	upd_size.setError( getResources().getString(R.string.input_Invalid));
		        	fail = true;
		        	}
	 	        // Sort text longer than 3 characters is rejected, so "001" passes and "0001"
	 	        // fails.
	 	        if(upd_sort.length() > 3)	
		        {
			        upd_sort.setError( getResources().getString(R.string.sort_Invalid));
			        fail = true;
		        }
		        // An empty name only gets an error mark here; the next condition tests the name
		        // again, so fail does not need to be set.
		        if(textName_int.getText().toString().equals("")){
		        	textName_int.setError( getResources().getString(R.string.empty_Invalid));
		        }
		        if(textName_int.getText().toString().equals("") == false && fail == false){
				
					myDB = DatabaseManager.getUniGoDatabase(Addinput.this, "UniGO.db");
					// Names are looked up so that each name belongs to one object; the same lookup
					// feeds both the add and the update checks.
					Cursor c =DatabaseManager.getCursor(myDB, "SELECT * FROM Object2 Where name='"+ TextName + "'", null);
					existfail = false;
					if(intarg == 1)
					{
					    // In update mode, the id of the row that already has this name is kept for
					    // the check below.
					    int col_id = c.getColumnIndex("id");
					    if(c.getCount() > 0 )
					    {
					       c.moveToFirst();
					       check_id = c.getInt(col_id);
					    }
					}
					// In add mode any row with this name blocks the insert; the screen stays open
					// with a message.
					if(c.getCount() >= 1 && intarg != 1)
				    {
					    	c.close();
					    	closeDB();
					    	Context context = getApplicationContext();
					    	CharSequence text = getResources().getString(R.string.object_Error1);
					   	 	int duration = Toast.LENGTH_SHORT;

					   	 	Toast toast = Toast.makeText(context, text, duration);
					   	 	toast.show();
					}
					
				    else
				    {	
				    	if(intarg == 1)
				    	{
				    		// The name may only already exist on the object being edited
				    		if(check_id == objectid || c.getCount() == 0)
				    		{
					    		// Both tables are updated, found by the object id, with the values
					    		// gathered above.
					    		myDB.execSQL( "UPDATE Object2 SET name='" + TextName
					    				+ "'," + " sort='" + addsort.replace("'", "''")
					    				+ "'" +" WHERE id=" + objectid);
							myDB.execSQL( "UPDATE Objectinput SET pointer=" + integerpointer + "," + " format=" + integerformat
									+ "," + " btncolor='" + buttoncolor
									+ "'," + " txtcolor='" + textcolor
									+ "'," + " min=" + min_input + "," + " max=" + max_input
									+ "," + " maxlen=" + maxlength + "," + " left=" + left_input
									+ "," + " top=" + top_input + "," + " width=" + width_input
									+ "," + " height=" + height_input + "," + " textsize=" + size_input
									+ "," + " type=" + inttype	+ "," + " intformat='" + intformat.replace("'", "''")
									+ "'," + " init=" + init	
									+ "," + " initvalue=" + initvalue + "," + " initfloatvalue='" + initfloatvalue.replace("'", "''")
									+ "'," + " hide=" + hide + "," + " disable=" + disable + "," + " source=" + source 
									+ "," + " internalfunction=" + internalfunction +
									" WHERE objectid=" + objectid );
				    		}
				    		else
				    		{
						    	Context context = getApplicationContext();
						    	CharSequence text = getResources().getString(R.string.object_Error1);
						   	 	int duration = Toast.LENGTH_SHORT;
	
						   	 	Toast toast = Toast.makeText(context, text, duration);
						   	 	toast.show();
						   	 	existfail=true;
				    		}
				    	}
				    	else
				    	{
							// Inserts the Object2 row first so that its generated id can be used
							// as Objectinput.objectid.
							myDB.execSQL( "INSERT INTO "+TableNameb+" (pageid, name, sort, objecttype)" +
									" VALUES (" + tbl_id + ", '" + TextName + "', '" + addsort.replace("'", "''") + "', "
									+ objecttype + ");");
							try{
								c.close();
								// Finds the new row by name to get its id; the name check above
								// means no other row has this name.
								c =DatabaseManager.getCursor(myDB, "SELECT * FROM "+TableNameb+" WHERE name='"+ TextName+ "'", null);
							    int col_id = c.getColumnIndex("id");

							    if(c.getCount() > 0 )
							    {
							       c.moveToFirst();
							       objectid = c.getInt(col_id);
							    }
							} 
							catch (Exception e) 
							{
								Log.e("Error", "Error", e);
							} 

							// Adds the matching Objectinput row for the object id found above.
							myDB.execSQL( "INSERT INTO Objectinput (objectid, pointer, format, " +
									"btncolor, txtcolor, min, max, maxlen, left, top, width, height, textsize, " +
									"type, intformat, init, initvalue, initfloatvalue, hide, disable, source, internalfunction)" +
									" VALUES (" + objectid + ", " 
									+ integerpointer + ", " 
									+ integerformat + ", '" 
									+ buttoncolor + "', '" 
									+ textcolor + "', " 
									+ min_input + ", " 
									+ max_input + ", " 
									+ maxlength + ", " 
									+ left_input + ", " 
									+ top_input + ", " 
									+ width_input + ", "  
									+ height_input + ", " 
									+ size_input + ", " 
									+ inttype + ", '"
									+ intformat.replace("'", "''") + "', "	
									+ init + ", " 
									+ initvalue + ", '" 
									+ initfloatvalue.replace("'", "''") + "', " 
									+ hide + ", " 
									+ disable + ", " 
									+ source + ", " 
									+ internalfunction	+ ");");					
				    	}
						c.close();
						closeDB();
						// The screen closes after a save; after a name clash in update mode it
						// stays open so the name can be changed.
						if(existfail == false)
						{
							finish();
						}
					
				    }
		        }
		        else
		        {
		        	Context context = getApplicationContext();
		        	CharSequence text = "";
		        	// Each apostrophe counts as five characters here, so "a'" becomes "a&quot"
		        	// with length 6 and gets the sort-length message. Without apostrophes, any
		        	// text over 3 characters does.
		        	if(addsort.replaceAll("'", "&quot").length() > 3){
		        		// Chooses between the sort length message and the general message in the
		        		// toast.
		        		text = getResources().getString(R.string.sort_Invalid2);
		        	}
		        	else{
		        		text = getResources().getString(R.string.object_Information);
		        	}
	        	 	int duration = Toast.LENGTH_SHORT;

	        	 	Toast toast = Toast.makeText(context, text, duration);
	        	 	toast.show();
		        }

			}
        });

	}

    private void changeFormat()
    {
		// The Format list is used for 16-bit and float types, so an index taken from the long list
		// is clamped first; for example 5 becomes 3 before setSelection.
		if(integerformat > 3)
		{
			integerformat =3;

		}
		s2 = (Spinner) findViewById(R.id.spinner2);
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
				this, R.array.Format, android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s2.setAdapter(adapter2);
		s2.setSelection(integerformat);
    }
    private void changeFormat2Long()
    {
		s2 = (Spinner) findViewById(R.id.spinner2);
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
				this, R.array.FormatLong, android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s2.setAdapter(adapter2);
		s2.setSelection(integerformat);
    }
    private String getButtonColor()
    {
    	// Reads upd_color, which the caller must set to the button color string just before this
    	// call.
    	return colors.getDefaultColor(upd_color);
    }
    private String getTxtColors()
    {
    	return colors2.getDefaultColor(upd_color);
    }
    private String getCommaSeparatedColor(String mycolor)
    {
    	// Both the button and the text color are converted through the colors object, whose state
    	// is replaced on each call.
    	colors.setColors(mycolor);
  	    return colors.toCommaSeparatedString();
    }

    private void createSourceSpinner() {
        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(
                this, R.array.sourcepointer, android.R.layout.simple_spinner_item);
        // The selection is set before the listener is attached; the listener rebuilds the pointer
        // list through createSpinner when the source changes.
        Spinner s3 = (Spinner) findViewById(R.id.spinnersource);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s3.setAdapter(adapter3);
    	s3.setSelection(source);
        s3.setOnItemSelectedListener(new MyOnItemSelectedListener3());

    }    
    
    // Fills the pointer spinner either with connection pointers or with init values of other inputs
    private void createSpinner() {
    	// Both parallel lists are emptied because the pointer list is rebuilt from scratch on each
    	// source change.
    	buff.clear();
    	functionlist.clear();
        Spinner s3 = (Spinner) findViewById(R.id.spinnersource);
        // For an adapter built from a resource array the item id is its position, so this tests
        // whether the first source (connection) is selected.
        if(s3.getSelectedItemId() == source_connection)
        {
        	 LinearLayout t2 = (LinearLayout) findViewById(R.id.LayoutButtonInit);
        	 t2.setVisibility(View.VISIBLE); 
        	 Cursor c = null;
        	 try{
		        	myDB = DatabaseManager.getUniGoDatabase(this,"UniGO.db");
		    	   	// Lists pointers of type 3 together with the protocol and connection type of
		    	   	// the connection each one belongs to.
		    	   	c =DatabaseManager.getCursor(myDB, "SELECT Pointer2.pointername, Pointer2.id, Pointer2.command, Connection.protocol, Connection.type FROM Pointer2, Connection WHERE Pointer2.type=3 AND Connection.id = Pointer2.connectionid", null);
		
		    	   	int col_command = c.getColumnIndex("command");
		    	   	int col_protocol = c.getColumnIndex("protocol");
		    	   	int col_type = c.getColumnIndex("type");
		    	   	int col_pointername = c.getColumnIndex("pointername");
		    	   	int col_id = c.getColumnIndex("id");
		    	   	addbtn = (Button) findViewById(R.id.addinput_btn);
			   	   	// With no pointers the add button is disabled, so it cannot be used with an
			   	   	// empty pointer list.
			   	   	if(c.getCount () == 0)
			   	   	{
			   	   		addbtn.setEnabled(false);
			   	   	}
			   	   	else
			   	   	{
			   	   		addbtn.setEnabled(true);
			   	   	}		    	   		    	   	
			   	   	
					if( c.getCount() > 0 )
		
					{
					    c.moveToFirst();
					    ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					            this, android.R.layout.simple_spinner_item);
					    s = (Spinner) findViewById(R.id.spinner);
					    String name = "";
					    int id =0;
					    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					    s.setAdapter(adapter);
					    int menuselected = 0;
				        do {
					       
					       name = c.getString(col_pointername);
					       id = c.getInt(col_id);
					       buff.add(id);
					       functionlist.add(internal_function_none);
					       // In update mode the stored pointer is selected and its command,
					       // protocol and type loaded right away, so the type and format spinners
					       // can be set before any pointer selection event.
					       if(id == integerpointer && intarg == 1)
					       {
						    	Spinner s = (Spinner) findViewById(R.id.spinner);
						    	s.setSelection(menuselected);
		        		
					    	   intcommand = c.getInt(col_command);
					    	   protocol = c.getInt(col_protocol);
					    	   type = c.getInt(col_type);
					       }
					       adapter.add(name);
					       menuselected++;
					       
					        }while (c.moveToNext());
				
				        // The listener is attached after the list is filled; later selections call
				        // setObjectInfo.
				        s.setOnItemSelectedListener(new MyOnItemSelectedListener());
			    	   
					}
					else
					{
					    ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					            this, android.R.layout.simple_spinner_item);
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
				 // The database is closed even after an error, and the add button is left disabled
				 // in that case.
				 if ( c != null && ! c.isClosed() )
				 	c.close();
				 closeDB();
				}
        }
        else
        {
        	
        	 // Init value sources have no init value of their own, so the init box is unticked and
        	 // its section hidden.
        	 CheckBox c1 = (CheckBox) findViewById(R.id.initbox);
        	 c1.setChecked(false);
        	 LinearLayout t2 = (LinearLayout) findViewById(R.id.LayoutButtonInit);
        	 t2.setVisibility(View.GONE); 
        	 try{
		        	myDB = DatabaseManager.getUniGoDatabase(this,"UniGO.db");
					String sqlstring = "";
					// In update mode the edited object is left out so it cannot refer to its own
					// init value.
					if(intarg == 1)
						sqlstring = " AND Object2.id != " + objectid;
		    	   	// Lists inputs (object type 7) whose init flag is set, together with the name
		    	   	// of the page each one is on.
		    	   	String comand = "SELECT Object2.name, Objectinput.pointer, Objectinput.id, Page2.pagename FROM Object2, Objectinput, Page2 WHERE Object2.objecttype = 7 AND Objectinput.init = 1 AND Object2.pageid = Page2.id AND Object2.id =  Objectinput.objectid";
					comand += sqlstring;
		    	   	Cursor c =DatabaseManager.getCursor(myDB, comand , null);

		    	   	int col_name = c.getColumnIndex("name");
		    	   	int col_pagename = c.getColumnIndex("pagename");
		    	   	int col_id = c.getColumnIndex("id");
		    	   	addbtn = (Button) findViewById(R.id.addinput_btn);
			   	   	if(c.getCount () == 0)
			   	   	{
			 	   		addbtn.setEnabled(false);
			   	   	}
			   	   	else
			   	   	{
			   	   		addbtn.setEnabled(true);
			   	   	}		    	   		
		    	   	if( c.getCount() > 0 )
		
					{
					    c.moveToFirst();
					    ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					            this, android.R.layout.simple_spinner_item);
					    s = (Spinner) findViewById(R.id.spinner);
					    String name = "";
					    String pagename = "";
					    int id =0;
					    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					    s.setAdapter(adapter);
					    int menuselected = 0;
				        do {
					       
					       name = c.getString(col_name);
					       pagename = c.getString(col_pagename);
					       id = c.getInt(col_id);
					       buff.add(id);
	        		       // Every entry here refers to another input's init value, so its
	        		       // function is internal_function_initvalue.
	        		       functionlist.add(internal_function_initvalue); 
	        		       if(id == integerpointer)
			       			{
						    	   Spinner s = (Spinner) findViewById(R.id.spinner);
						    	   if (intarg == 1)
	        				   
							    	   s.setSelection(menuselected);
			       			}
					       // Label shown as page name, object name and ".Initvalue", for example
					       // "Main.Speed.Initvalue".
					       adapter.add(pagename + "." + name + ".Initvalue");
					       menuselected++;
					       
					        }while (c.moveToNext());
				
				        s.setOnItemSelectedListener(new MyOnItemSelectedListener());
			    	   
					}
					else
					{
					    ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					            this, android.R.layout.simple_spinner_item);
					    s = (Spinner) findViewById(R.id.spinner);
					    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					    s.setAdapter(adapter);
					}
					// The cursor is closed inside the try block; the finally block only closes the
					// database.
					c.close();
		    	   	
					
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

    private void setMaxValue() 
    {
    	
    	// Adapts the maximum field and the maximum length to the protocol and the integer type in
    	// inttype; a maximum that is not a number leaves both unchanged.
    	upd_min = (TextView) findViewById(R.id.minint); 
    	upd_max = (TextView) findViewById(R.id.maxint);
    	long max_input;
    	try{
    		max_input = Long.parseLong(upd_max.getText().toString());
    	}
    	catch(NumberFormatException e) {
    		return;
    	}
        try{    	
        	// PCOM: signed lowers a maximum above 32767 to 32767, float32 sets both limits to 0,
        	// and the double word types widen a maximum of 32767 or more to their full range.
        	if(protocol == protocol_pcom)
        	{
        		if(inttype == integer_signed)
        		{
	     	  		if(max_input > 32767)
	     	  		{	
						upd_max.setText("32767");
						upd_maxlength = (TextView) findViewById(R.id.maxlength);
						upd_maxlength.setText("10");
	     	  		}
        		}
        		if(inttype == integer_float32) 
        		{
        			upd_max.setText("0");
        			upd_min.setText("0");
   	  				upd_maxlength = (TextView) findViewById(R.id.maxlength);
   	  				upd_maxlength.setText("10");      			
        		}
        		if(inttype == integer_dsigned) 
        		{
	     	  		// The condition holds for any maximum of 32767 or more, so a 16-bit default
	     	  		// such as 32767 or 65535 becomes 2147483647 with length 10, while a smaller
	     	  		// maximum such as 1000 stays.
	     	  		if(max_input == 32767 || max_input > 32767 || max_input == 65535)
	     	  		{	
    					upd_max.setText("2147483647");
    					upd_maxlength = (TextView) findViewById(R.id.maxlength);
    					upd_maxlength.setText("10");
	     	  		}
        		}
        		if(inttype == integer_udsigned) 
        		{
	     	  		if(max_input == 32767 || max_input > 32767 || max_input == 65535)
	     	  		{	
    					upd_max.setText("4294967295");
    					upd_maxlength = (TextView) findViewById(R.id.maxlength);
    					upd_maxlength.setText("10");
	     	  		}
        		}
        	}
        	else
        	{
        		// Other protocols: unsigned widens a maximum of 32767 or more to 65535 with length
        		// 6, and signed lowers anything above 32767 to 32767 and always sets length 6.
        		if(inttype == integer_unsigned) 
        		{
	     	  		if(max_input == 32767 || max_input > 32767)
	     	  		{	
						upd_max.setText("65535");
						upd_maxlength = (TextView) findViewById(R.id.maxlength);
						upd_maxlength.setText("6");
	     	  		}
        		}
        		if(inttype == integer_signed) 
        		{
	     	  		if(max_input > 32767)
	     	  		{	
	     	  			upd_max.setText("32767");
	     	  		}
					upd_maxlength = (TextView) findViewById(R.id.maxlength);
					upd_maxlength.setText("6");
        		}
        		// Here float32 only sets the maximum to 0; the minimum is left unchanged.
        		if(inttype == integer_float32)  
        		{
        			upd_max.setText("0");
   	  				upd_maxlength = (TextView) findViewById(R.id.maxlength);
   	  				upd_maxlength.setText("10");      			
        		}
        		
        		if(inttype == integer_dsigned) 
        		{
	     	  		if(max_input == 32767 || max_input > 32767 || max_input == 65535)
	     	  		{	
    					upd_max.setText("2147483647");
    					upd_maxlength = (TextView) findViewById(R.id.maxlength);
    					upd_maxlength.setText("10");
	     	  		}
        		}
        		if(inttype == integer_udsigned) 
        		{
	     	  		if(max_input == 32767 || max_input > 32767 || max_input == 65535)
	     	  		{	
						upd_max.setText("4294967295");
						upd_maxlength = (TextView) findViewById(R.id.maxlength);
						upd_maxlength.setText("10");
	     	  		}
        		}
        	}
    	 }
      	  catch(NumberFormatException e) {
			}

    }

    private void setup(TextView tv,int color) 
    {
    	// Draws a rounded 48 by 32 color swatch. setCompoundDrawables uses the drawable's bounds
    	// as they are, so setBounds is needed for the swatch to show.
    	PaintDrawable rect = new PaintDrawable(color);
    	rect.setCornerRadius(8);
    	rect.setBounds(0, 0, 48, 32);
    	tv.setCompoundDrawables(rect, null, null, null);        
    }
    
    @Override
	public void colorChanged(int alpha, int red, int green,int blue) 
    {
    	
    	if(colortype==0)
    	{
    		color = (alpha + "," + red + "," + green+ "," + blue);
    		buttoncolor = GetCol(alpha)  + GetCol(red)  + GetCol(green) + GetCol(blue) ;
	    	// The comma string just built is split again into its four parts to redraw the swatch
	    	// of the matching view.
	    	String[] colorval = color.split(",");
		    setup(colorbutton,Color.argb(Integer.parseInt(colorval[0]), Integer.parseInt(colorval[1]), Integer.parseInt(colorval[2]), Integer.parseInt(colorval[3]))); 
    	}
    	if(colortype==1)
    	{
    		color2 = (alpha + "," + red + "," + green+ "," + blue);
    		textcolor = GetCol(alpha)  + GetCol(red)  + GetCol(green) + GetCol(blue) ;
	    	String[] colorval = color2.split(",");
		    setup(colorbtntext,Color.argb(Integer.parseInt(colorval[0]), Integer.parseInt(colorval[1]), Integer.parseInt(colorval[2]), Integer.parseInt(colorval[3]))); 
    	}


    }
    
	public String GetCol(int col)
	{
		
		
		// Turns a color part into two hex digits: 10 gives "a", padded to "0a", and 255 gives
		// "ff". Only values 0 to 255 give two digits.
		String mycol = Integer.toHexString(col);
	
	    if(mycol.length() == 1)
	    	newcol="0" + mycol;
	    else
	    	newcol=mycol;
	    
		return newcol;
	}

    public void getIntInfo()
    {
		Cursor d = null;
		// For a connection source the chosen Pointer2 id leads directly to its command and to its
		// connection's protocol and type.
		if(source == source_connection)
		{
			try{
				d =DatabaseManager.getCursor(myDB, "SELECT Connection.type, Connection.protocol, Pointer2.command FROM Pointer2, Connection WHERE Pointer2.id = " + integerpointer + " AND Connection.id = Pointer2.connectionid" , null);

				int col_command = d.getColumnIndex("command");
				int col_protocol = d.getColumnIndex("protocol");
				int col_type = d.getColumnIndex("type");
				
				if(d.getCount() > 0 )
				{
					d.moveToFirst();
	
					intcommand = d.getInt(col_command);
	        	    protocol = d.getInt(col_protocol);
	        	    type = d.getInt(col_type);

				}
			}
			catch(Exception ex)
			{
				Log.e("Error", "Error: Get integer information" , ex);
			} 
			finally
			{
				if ( d != null && ! d.isClosed() )
					d.close();
			}
		}
		else
		{
			try{
				// For an init value source, integerpointer is another input's Objectinput id; its
				// pointer leads to the connection, and its stored type is read as inttype.
				d =DatabaseManager.getCursor(myDB, "SELECT Connection.protocol, Connection.type, Pointer2.command, " +
						"Objectinput.type AS inttype FROM Objectinput, Pointer2, Connection WHERE Objectinput.id = " + integerpointer + " " +
								"AND Pointer2.id = Objectinput.pointer AND Connection.id = Pointer2.connectionid" , null);
					
				int col_command = d.getColumnIndex("command");
				int col_protocol = d.getColumnIndex("protocol");
				int col_type = d.getColumnIndex("type");
				int col_objtype = d.getColumnIndex("inttype");
				if(d.getCount() > 0 )
				{
					d.moveToFirst();

					intcommand = d.getInt(col_command);
        	    	protocol = d.getInt(col_protocol);
        	    	type = d.getInt(col_type);
        	    	// Over TCP or UDP without PCOM, the input takes the integer type of the
        	    	// referenced input; for PCOM the type follows from the command in
        	    	// setSpinnerIntType.
        	    	if(type == TYPE_TCP || type == TYPE_UDP)
        	    	{
        	    		if(protocol!= protocol_pcom)
        	    		{
        	    			inttype =  d.getInt(col_objtype);
        	    		}
        	    	}
				}
			}
			catch(Exception ex)
			{
				Log.e("Error", "Error: Get internal information" , ex);
			} 
			finally
			{
				if ( d != null && ! d.isClosed() )
					d.close();
			}
			// Only this branch adjusts the maximum here; for a connection source setObjectInfo
			// calls setMaxValue afterwards.
			setMaxValue();	
		}
    }
    
    public void setSpinnerList()
    {
	    spinnerIntType = (Spinner) findViewById(R.id.inttypespinner);
	    ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(
	            this, R.array.IntTypelist, android.R.layout.simple_spinner_item);
	    adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinnerIntType.setAdapter(adapter3);             
	    // The type is applied before the listener is attached, so this first setup uses the
	    // inttype loaded in onCreate.
	    setSpinnerIntType();
	    spinnerIntType.setOnItemSelectedListener(new IntTypeSelectedListener());    	
    }

    public void setSpinnersIntFormat()
    {
    	s2 = (Spinner) findViewById(R.id.spinner2);

    	if(type == TYPE_TCP || type == TYPE_UDP)
        {
    		if(protocol== protocol_pcom)
    		{
    			// For PCOM the command decides: write float disables the format spinner, signed
    			// integer uses the short list, and unsigned double word uses the long list.
    			if(intcommand == pcom_writefloat32)
    			{
    				s2.setEnabled(false);
    				changeFormat();
    				if (intarg == 1 && !loaded)
    				{
    					loaded = true;
    					upd_initvalue = (EditText) findViewById(R.id.initvalue);
    					upd_initvalue.setText(initfloatvalue);
    				}
    			}
        		if(intcommand == pcom_signedinteger)
        		{
        			s2.setEnabled(true);
        			changeFormat();
    				if (intarg == 1&& !loaded)
    				{
    					loaded = true;
    					upd_initvalue = (EditText) findViewById(R.id.initvalue);
    					upd_initvalue.setText(initvalue);
    				}
         		}
        		if(intcommand == pcom_unsignedDW)
        		{
        			s2.setEnabled(true);
        			changeFormat2Long();
    				if (intarg == 1&& !loaded)
    				{
    					loaded = true;
    					upd_initvalue = (EditText) findViewById(R.id.initvalue);
    					upd_initvalue.setText(initvalue);
    				}
        		}
 	         	// Reselects the stored format after the list may have been reloaded above.
 	         	s2.setSelection(integerformat);        			
    		}
    		else
    		{
	          // Other protocols over TCP or UDP: float32 enables the float format text and
	          // disables the format spinner, the 16-bit types use the short list, and the double
	          // word types use the long list.
	          if(inttype == integer_float32) 
	          {
	        	  s2.setEnabled(false);
	        	  upd_intformat = (EditText) findViewById(R.id.formatFloat);
	        	  upd_intformat.setEnabled(true);
	    			changeFormat();
	    			if (intarg == 1 && !loaded)
	    			{
	    				loaded = true;
	    				upd_initvalue = (EditText) findViewById(R.id.initvalue);
	    				upd_initvalue.setText(initfloatvalue);
	    			}
	         }
	          if(inttype == integer_signed || inttype == integer_unsigned) 
	         {
	        	 s2.setEnabled(true);
	        	 upd_intformat = (EditText) findViewById(R.id.formatFloat);
	        	 upd_intformat.setEnabled(false);
	 			changeFormat();
	 			if (intarg == 1&& !loaded)
	 			{
	 				loaded = true;
	 				upd_initvalue = (EditText) findViewById(R.id.initvalue);
	 				upd_initvalue.setText(initvalue);
	 			}
	         }
	          if(inttype == integer_dsigned || inttype == integer_udsigned) 
	          {
	        	  s2.setEnabled(true);
	        	  upd_intformat = (EditText) findViewById(R.id.formatFloat);
	        	  upd_intformat.setEnabled(false);
	        	  changeFormat2Long();
	    			if (intarg == 1&& !loaded)
	    			{
	    				loaded = true;
	    				upd_initvalue = (EditText) findViewById(R.id.initvalue);
	    				upd_initvalue.setText(initvalue);
	    			}
	          }    			
	         	s2.setSelection(integerformat);
            }
        }
        else
        {
            // For connection types other than TCP or UDP the same rules apply, except that the
            // float case keeps whatever format list is loaded.
            if(inttype == integer_float32) 
            {
       	    	s2.setEnabled(false);
       	    	upd_intformat = (EditText) findViewById(R.id.formatFloat);
       	    	upd_intformat.setEnabled(true);
       			if (intarg == 1 && !loaded)
       			{
       				loaded = true;
       				upd_initvalue = (EditText) findViewById(R.id.initvalue);
       				upd_initvalue.setText(initfloatvalue);
       			}
            }    			
            if(inttype == integer_signed || inttype == integer_unsigned) 
            {
         	    s2.setEnabled(true);
         	    upd_intformat = (EditText) findViewById(R.id.formatFloat);
         	    upd_intformat.setEnabled(false);
     			changeFormat();
     			if (intarg == 1&& !loaded)
     			{
     				loaded = true;
     				upd_initvalue = (EditText) findViewById(R.id.initvalue);
     				upd_initvalue.setText(initvalue);
     			}
            }    			
            if(inttype == integer_dsigned || inttype == integer_udsigned) 
            {
          	    s2.setEnabled(true);
          	    upd_intformat = (EditText) findViewById(R.id.formatFloat);
          	    upd_intformat.setEnabled(false);
          	    changeFormat2Long();
        			if (intarg == 1&& !loaded)
        			{
        				loaded = true;
        				upd_initvalue = (EditText) findViewById(R.id.initvalue);
        				upd_initvalue.setText(initvalue);
        			}
            }   
         	s2.setSelection(integerformat);
        }
    }



    
    public void setSpinnerIntType() 
    {
        Spinner s3 = (Spinner) findViewById(R.id.spinnersource);

        if(type == TYPE_TCP || type == TYPE_UDP)
        {
    		if(protocol== protocol_pcom)
    		{
    			// PCOM pointers fix the integer type by their command
    			LinearLayout t2 = (LinearLayout) findViewById(R.id.LayoutIntType);
       	        t2.setVisibility(View.GONE);
        		if(intcommand == 1)
        		{
        			spinnerIntType.setEnabled(false);
        			spinnerIntType.setSelection(integer_float32);
        			// Setting inttype here matters because setSpinnersIntFormat and setMaxValue
        			// read the field, not the spinner.
        			inttype = integer_float32;
        			upd_intformat = (EditText) findViewById(R.id.formatFloat);
        			upd_intformat.setEnabled(true);        			
        		}
        		if(intcommand == 2)
        		{
        			spinnerIntType.setEnabled(false);
        			spinnerIntType.setSelection(integer_udsigned);
        			inttype = integer_udsigned;
        			upd_intformat = (EditText) findViewById(R.id.formatFloat);
        			upd_intformat.setEnabled(false);        			
        		}
        		if(intcommand == 0)
        		{
        			spinnerIntType.setEnabled(false);
        			spinnerIntType.setSelection(integer_signed);
        			inttype = integer_signed;
        			upd_intformat = (EditText) findViewById(R.id.formatFloat);
        			upd_intformat.setEnabled(false);        			
        		}	   				
    		}
    		else
    		{
    			ShowIntType(s3);
    		}
        }
        else
        {
			ShowIntType(s3);
        }

    }
    
	private void ShowIntType(Spinner s3) {
		// The type can only be chosen by hand for a connection source; with an init value source
		// it comes from the referenced input, so the spinner is disabled and hidden.
		if(s3.getSelectedItemId() == source_connection)
		{
		    spinnerIntType.setEnabled(true);
	    	spinnerIntType.setSelection(inttype);
		    LinearLayout t2 = (LinearLayout) findViewById(R.id.LayoutIntType);
		    t2.setVisibility(View.VISIBLE);
		}
		else
		{
		    spinnerIntType.setEnabled(false);
	    	spinnerIntType.setSelection(inttype);
		    LinearLayout t2 = (LinearLayout) findViewById(R.id.LayoutIntType);
		    t2.setVisibility(View.GONE);
		}
	}
    
    private boolean verifyMaxValue()
    {
		try{
			spinnerIntType = (Spinner) findViewById(R.id.inttypespinner);
			if(spinnerIntType.getSelectedItemPosition() == integer_signed)  
			{
				EditText text_max = (EditText) findViewById(R.id.maxint);
				long max_input = Long.parseLong(text_max.getText().toString());
				// For example 40000 with signed selected is rejected, since 32767 is the 16-bit
				// signed maximum.
				if( max_input > 32767) 
				{
					text_max.setError( getResources().getString(R.string.signed_plus_Allowed));
				    return true;
				}
			    else
			    {
			    	text_max.setError( null);
			    }
			    return false;
			}
			else if(spinnerIntType.getSelectedItemPosition() == integer_unsigned) 
			{
				EditText text_max = (EditText) findViewById(R.id.maxint);
				int max_input = 0;
				try{
				// Parsed as an int; text that fails, such as 3000000000, gets the double word
				// message and counts as out of range.
				max_input = Integer.parseInt(text_max.getText().toString());										
				}
				catch (Exception e){text_max.setError( getResources().getString(R.string.DWunsigned_plus_Allowed)); return true;}
				// With PCOM any int value is accepted for unsigned; other protocols allow at most
				// 65535, so 70000 is rejected.
				if(protocol==protocol_pcom)
		        {
		        	text_max.setError( null);
					return false;
		        }
				else
				{
					if( max_input > 65535)
					{
						text_max.setError( getResources().getString(R.string.unsigned_plus_Allowed));
				    	return true;
					}
					else
					{
						text_max.setError( null);
						return false;
					}
				}
				
			}
			else if(spinnerIntType.getSelectedItemPosition() == integer_float32) 
			{
				EditText text_max = (EditText) findViewById(R.id.maxint);
				text_max.setError( null);
				return false;
			}
			else if(spinnerIntType.getSelectedItemPosition() == integer_dsigned) 
			{
				EditText text_max = (EditText) findViewById(R.id.maxint);
				// Signed double word allows at most 2147483647; 2147483648 is rejected.
				if( Long.parseLong(text_max.getText().toString()) > Integer.MAX_VALUE)
					{
					text_max.setError( getResources().getString(R.string.dsigned_plus_Allowed));
				    return true;
					}
			    else
			    {
			    	text_max.setError( null);
			    }
			    return false;
			}
			else if(spinnerIntType.getSelectedItemPosition() == integer_udsigned) 
			{
				EditText text_max = (EditText) findViewById(R.id.maxint);
				// Unsigned double word allows at most 4294967295 (0xFFFFFFFF).
				if( Long.parseLong(text_max.getText().toString()) > 0xFFFFFFFFL)
					{
					text_max.setError( getResources().getString(R.string.udsigned_plus_Allowed));
				    return true;
					}
			    else
			    {
			    	text_max.setError( null);
			    }
			    return false;
			}
		}
 	 	catch(NumberFormatException e) {
	} 
		return false;
    }
    private boolean verifyMinValue()
    {
		try{
			spinnerIntType = (Spinner) findViewById(R.id.inttypespinner);
			if(spinnerIntType.getSelectedItemPosition() == integer_signed) 
			{
				EditText text_min = (EditText) findViewById(R.id.minint);
				// Signed allows down to -32768, so -40000 is rejected.
				if( Integer.parseInt(text_min.getText().toString()) < -32768)
				{
					text_min.setError( getResources().getString(R.string.signed_minus_Allowed));
				    return true;
				}
			    else
			    {
			    	text_min.setError( null);
			    }
			    return false;
			}
			else if(spinnerIntType.getSelectedItemPosition() == integer_unsigned) 
			{
				EditText text_min = (EditText) findViewById(R.id.minint);
				int min_input = Integer.parseInt(text_min.getText().toString());
				// The unsigned types need a minimum of 0 or more; -1 is rejected.
				if( min_input < 0)
					{
					text_min.setError( getResources().getString(R.string.unsigned_minus_Allowed));
				    return true;
					}
			    else
			    {
			    	text_min.setError( null);
			    }
			    return false;
			}
			else if(spinnerIntType.getSelectedItemPosition() == integer_float32) 
			{
				EditText text_min = (EditText) findViewById(R.id.minint);
				text_min.setError( null);
				return false;
			}
			else if(spinnerIntType.getSelectedItemPosition() == integer_dsigned) 
			{
				EditText text_min = (EditText) findViewById(R.id.minint);
				if( Integer.parseInt(text_min.getText().toString()) < Integer.MIN_VALUE)
					{
					text_min.setError( getResources().getString(R.string.dsigned_minus_Allowed));
				    return true;
					}
			    else
			    {
			    	text_min.setError( null);
			    }
			    return false;
			}
			else if(spinnerIntType.getSelectedItemPosition() == integer_udsigned) 
			{
				EditText text_min = (EditText) findViewById(R.id.minint);
				int min_input = Integer.parseInt(text_min.getText().toString());
				if( min_input < 0L)
					{
					text_min.setError( getResources().getString(R.string.udsigned_minus_Allowed));
				    return true;
					}
			    else
			    {
			    	text_min.setError( null);
			    }
			    return false;
			}
		}
 	 	catch(NumberFormatException e) {
	} 
		return false;
		
    }

    public class MyOnItemSelectedListener3 extends OnItemSelectedAdapter {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        {  
			// Rebuilds the pointer list for the newly chosen source.
			createSpinner();
        }
    }
            
    public class MyOnItemSelectedListener extends OnItemSelectedAdapter {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        {  
        	// Picking a pointer reloads its connection data and reapplies the type, format and
        	// maximum.
        	setObjectInfo();
      }
    }

    public class IntTypeSelectedListener extends OnItemSelectedAdapter {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {  
        	// The spinner position is taken as the type, matching the integer_ constants from 0 to
        	// 4.
        	inttype = pos;
        	upd_min = (TextView) findViewById(R.id.minint);
			int min_input = 0;
			try{
				min_input = Integer.parseInt(upd_min.getText().toString());
			}
			catch(NumberFormatException e) {
			}
        	try{
	        	// Sets the minimum to the type's lower bound: signed gets -32768, signed double
	        	// word -2147483648 and unsigned double word 0. Unsigned gets 0 only when the
	        	// current minimum is negative, and float32 keeps the minimum.
	        	if(inttype == 0)
	            {
	           		upd_min.setText("-32768");
	            } 
        	}
      	  catch(NumberFormatException e) {
			} 
        	try{
        	if(inttype == 1)
            {
        		if(min_input < 0)
             		upd_min.setText("0");
            } 
        	}
    	  catch(NumberFormatException e) {
			} 
        	try{
        	if(inttype == 3)
            {
           		upd_min.setText("-2147483648");
            }
          }
    	  catch(NumberFormatException e) {
			} 
        	try{
        	if(inttype == 4)
            {
           		upd_min.setText("0");
            }  
          }
    	  catch(NumberFormatException e) {
			} 
        	 
        	// Reapplies type, format and maximum in the same order as setObjectInfo, then
        	// validates both limits for the new type.
        	setSpinnerIntType();
        	setSpinnersIntFormat();
            setMaxValue();
			verifyMinValue();
			verifyMaxValue();
        }
    }
    
    private void checkBoxlistener(CheckBox c1) {  
    	
    	// Ticking the box shows the init value section and unticking hides it; the value field
    	// keeps its text either way.
    	c1.setOnClickListener(new View.OnClickListener() { 
        	public void onClick(View v) {
                final LinearLayout initlayout = (LinearLayout) findViewById(R.id.LayoutInit);   
        		if(c1.isChecked())
        		{
     	        	initlayout.setVisibility(View.VISIBLE); 
        		}
        		else
        		{
        			initlayout.setVisibility(View.GONE); 
        			
        		}
     }});
    }
    
    public void closeDB()
    {
	   	// Safe to call repeatedly: an already closed or null handle is skipped, and the field is
	   	// set to null after closing.
	   	if (myDB != null && myDB.isOpen())      
	      {
	         myDB.close();                        
	         myDB = null;
	      }       
    }    

    @Override
    public void onStop(){
    		super.onStop();
        	// Leaving the screen interrupts a running help download. The thread is not joined and
        	// clears its own flag at its end.
        	if(helpdownloading && helpbackground != null)
        		helpbackground.interrupt();
    }
    /**
     * Clears the field, interrupts the worker and waits for it to end; if the waiting thread is
     * itself interrupted, the wait is simply repeated, so the method returns only after the worker
     * has finished.
     */
    public synchronized void stopHelpThread() {
		Thread moribund = helpbackground;
		if (helpbackground != null && moribund != null)
		{
			helpbackground = null;
			moribund.interrupt();

			boolean retry = true;
			while(retry)
			{
			    try
			    {
			    	moribund.join();
			        retry = false;
			    }
			        catch (InterruptedException ex)
			        {
			        }
			}
		}
    }
    
    private void setObjectInfo()
    {
		Spinner s = (Spinner) findViewById(R.id.spinner);
		// Reads the current spinner positions into integerpointer and source before getIntInfo
		// uses them in its query.
		integerpointer = buff.get(s.getSelectedItemPosition());
		Spinner s3 = (Spinner) findViewById(R.id.spinnersource);
		source = s3.getSelectedItemPosition();
	    try{

	    	// getIntInfo uses the field myDB and does not open a connection itself, so it is
	    	// opened here and closed in the finally block.
	    	myDB = DatabaseManager.getUniGoDatabase(Addinput.this,"UniGO.db");
			getIntInfo();

	    }
		catch(Exception ex)
		{
    	    Log.e("Error", "Error: can't get intinfo" , ex);
		}
		finally
		{
			DatabaseManager.closeUniGoDatabase(Addinput.this);
		}
		// setSpinnerIntType runs first because for PCOM it sets inttype from the command, which
		// setSpinnersIntFormat and setMaxValue then read.
		setSpinnerIntType();
	    setSpinnersIntFormat();
        setMaxValue();
    }

}
