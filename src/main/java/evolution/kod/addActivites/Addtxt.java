/*
 * Lets the user add a text object to a page, or edit one, and shows a live preview of the text in
 * its colour and size on the page's background colour. onCreate reads the intent extras. In edit
 * mode it fills the form from Object2, Page2 and Objecttxt2. Otherwise it reads only the page
 * colour and fills in defaults. The size field, label field, seek bar, colour dialogs and pointer
 * spinner all update the shared fields size, color, textColour and tagpointer, and each change
 * redraws the preview through drawText. createSpinner runs after the stored pointer is loaded so
 * it can preselect that pointer. The save button checks the inputs, then either updates the
 * Object2 and Objecttxt2 rows, or inserts an Object2 row, looks up its new id by name and inserts
 * the matching Objecttxt2 row.
 */
package evolution.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import evolution.kod.ColorPickerDialog;
import evolution.kod.Colors;
import evolution.kod.OnItemSelectedAdapter;
import evolution.kod.PaletteDialog;
import evolution.kod.R;
import evolution.kod.database.DatabaseManager;

import java.util.ArrayList;

/**
 * Adds text to an objekt and display in a given color.
 */
public class Addtxt extends Activity implements ColorPickerDialog.OnColorChangedListener, PaletteDialog.OnColorChangedListener, TextWatcher
{

	/**
	 * Decimal "alpha,red,green,blue" form of the chosen colour. The dialogs receive it, and it is
	 * split to paint the swatch. The default of four 255s is opaque white.
	 */
	public String color = "255,255,255,255"; // Kontrollera vilken färg som valts.
	/**
	 * Holds the last result of GetCol.
	 */
	public String newcol = "";
    /**
     * Preview text size, kept in step between the seek bar and the size field. The default of 50
     * matches the defaults set in onCreate.
     */
    private int size = 50;
	/**
	 * Pointer stored in the pointer column. It starts as the loaded value. createSpinner may
	 * replace it with a spinner position. The item listener then sets it to the buff entry for the
	 * selected position.
	 */
	private int tagpointer = 0; // Initierad efter tabel med tag

	/**
	 * Opaque white as ARGB, used for the swatch of a new object.
	 */
	private static final int WHITE = 0xFFFFFFFF;

	private TextView colorbutton;
    ImageView image;
	private EditText upd_sort;
	private EditText upd_size;
	private EditText upd_length;
	private EditText upd_objtext;
	private Spinner s;
	private Button addbtn;

	private EditText upd_left;
	private EditText upd_top;
	private TextView upd_name;
	/**
	 * Raw colour value read from Objecttxt2. getColors and getTextColor both read it, so it must
	 * be set before either is called.
	 */
	private String upd_color;
	private Colors colors;

	SQLiteDatabase myDB = null;
	/**
	 * Maps spinner position to pointer id. Index 0 holds NONE_SELECTEDTAG and the later entries
	 * hold Pointer2 ids in cursor order, so ids 7 and 9 give [-1, 7, 9].
	 */
	private ArrayList< Integer > buff = new ArrayList<>();
	
	/**
	 * The screen edits only when this is 1. Any other value, including 0 when the extra is
	 * missing, means a new object.
	 */
	private int intarg = 0; // Argument för uppdatera = 1
	/**
	 * Page the new Object2 row is attached to.
	 */
	private int tbl_id; // Page.id
	/**
	 * Id of the object being edited, or of the row just inserted, found again by name.
	 */
	private int objectid;
	/**
	 * Id of the Object2 row whose name matches the entered name, used in edit mode to tell this
	 * object from another one.
	 */
	private int check_id;
	/**
	 * Set when a rename collides with another object. It keeps the screen open after the save
	 * attempt.
	 */
	private boolean existFail;
	String TableNameb = "Object2";
	private String listItemName = "";
	/**
	 * Hex colour of the text as aarrggbb with no '#'. It is written to the colour column and drawn
	 * in the preview.
	 */
	private String textColour = "ffffffff";
	/**
	 * Preview background in hex. A page colour read from Page2 replaces it, and black stays only
	 * if that read fails.
	 */
	private String pageColor = "FF000000";

	/**
	 * Validation flag, reset at the start of each save click.
	 */
	boolean fail=false;
	
	/**
	 * Value written to Object2.objecttype for text objects.
	 */
	static int txtObject=0;
	// Start on none pointer selected
	static int NONE_SELECTEDTAG = -1; 
	// Object type stored for text objects
	private int Objecttype = Addtxt.txtObject;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addtxt);
		
		colors = new Colors();
		
		// Plockar in värden
		Bundle extras = getIntent().getExtras();
		// With no extras, tbl_id, objectid and intarg stay 0, so the screen opens in add mode.
		if (extras != null)
		{
			tbl_id = extras.getInt("pageid");
			listItemName = extras.getString("page");
            extras.getString("textname");
			objectid = extras.getInt("objid");
			intarg = extras.getInt("update");
			setTitle("UniGO - " + getResources().getString(R.string.Add_textto) + " '" + listItemName + "'");
		}
			
        // If the intent was to update a text object then we load all the entries from the database
		// and pre-populate all the controls on the screen with those values
		if(intarg == 1)
		{
			addbtn = (Button)findViewById(R.id.addtxt_btn);
		 	addbtn.setText(getResources().getString(R.string.Update_Text));
		 	
		 	try
			{
				// The first query joins the object to its page to get the name, the object sort
				// and the page colour for the preview background.
				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
				
				// retrieve rows from the table
				Cursor c = DatabaseManager.getCursor(
						myDB, "SELECT Page2.colour, Object2.name, Object2.sort as 'objectsort', Page2.sort as 'pagesort' FROM Object2, Page2"
						+" WHERE Object2.id = "+ objectid +
						" AND Object2.pageid = Page2.id", null);
				 		
				int column1 = c.getColumnIndex("name");
				int column3 = c.getColumnIndex("objectsort");
				int col_color = c.getColumnIndex("colour");
	           
				// check if something was retrieved
				c.moveToFirst();
		        // When no row comes back, the name and sort fields keep their layout values and
		        // pageColor stays black.
		        if (c.getCount() > 0)
		        {
		        	upd_name = (TextView)findViewById(R.id.textname);
		        	upd_name.setText(c.getString(column1));
		        	
		        	upd_sort = (EditText)findViewById(R.id.sort);
		        	upd_sort.setText(c.getString(column3));
		        	
		        	pageColor = c.getString(col_color);
		        }
            } catch(Exception e) {
            	// A failure is only logged. The second query below still runs against the same
            	// myDB.
            	Log.e("Error", "Error", e);
            }
						
			try
			{
				// retrieve rows from the table
				Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objecttxt2 WHERE objectid="+ objectid, null);
				
				int column1 = c.getColumnIndex("objecttext");
				int column2 = c.getColumnIndex("colour");
				int column4 = c.getColumnIndex("left");
				int column5 = c.getColumnIndex("top");
				int column6 = c.getColumnIndex("size");
				int col_pointer = c.getColumnIndex("pointer");
				int col_length = c.getColumnIndex("length");
				// check if something was retrieved
				c.moveToFirst();
				if (c.getCount() > 0)
				{
					// upd_color must be set before the two conversions that follow, because both
					// read it.
					upd_color = c.getString(column2);
					color = getColors();
					textColour = getTextColor();
					// The four parts are passed in the order alpha, red, green, blue, which is the
					// argument order of Color.argb.
					String[] colorVal = color.split(",");

					colorbutton = (TextView) this.findViewById(R.id.select);
					setup(colorbutton,
							Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]),
									Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
					
					// The stored pointer id is kept so createSpinner can select the matching
					// entry.
					tagpointer = c.getInt(col_pointer);

					upd_length = (EditText) findViewById(R.id.Objectlength);
					upd_length.setText(c.getString(col_length));

					upd_objtext = (EditText) findViewById(R.id.Objecttext);
					upd_objtext.setText(c.getString(column1));

					upd_left = (EditText) findViewById(R.id.lefttxt);
					upd_left.setText(c.getString(column4));

					upd_top = (EditText) findViewById(R.id.toptxt);
					upd_top.setText(c.getString(column5));

					upd_size = (EditText) findViewById(R.id.sizetxt);
					upd_size.setText(c.getString(column6));
					// A non-numeric stored size throws here and jumps to the catch, so the seek
					// bar below is not adjusted.
					size = Integer.parseInt(c.getString(column6));
					// Adjust slider too
					SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
					// This change is made in code, so the seek bar listener ignores it (fromUser
					// is false).
					btnSize.setProgress(size);
				}
			} catch (Exception e) {
				Log.e("Error", "Error", e);
			}
		}
		else
		{
            // Get the default page color so we can handle new text objects correctly
            try {
                // Add mode reads only the page colour, so the preview shows the text on the page's
                // real background.
                myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");

                Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM Page2 WHERE id = " + tbl_id, null);

                int col_color = c.getColumnIndex("colour");
                c.moveToFirst();
                if (c != null) {
                    // If no page row exists, this read fails and is logged below, and pageColor
                    // keeps its black default.
                    pageColor = c.getString(col_color);
                }

            } catch (Exception e) {
                Log.e("Error", "Error", e);
            }

			// Save a new Text button.
		 	addbtn = (Button)findViewById(R.id.addtxt_btn);
		 	addbtn.setText(getResources().getString(R.string.Add_Text));
		 	
		 	// Sort
			upd_sort = (EditText)findViewById(R.id.sort);
			// "001" has three characters, the most the sort check on save allows.
			upd_sort.setText("001");
		 	
		 	// Color 
		 	colorbutton = (TextView)this.findViewById(R.id.select);
			// White here matches the initial values of color and textColour.
			setup(colorbutton,WHITE);
		 	// Text size
		 	upd_size = (EditText)findViewById(R.id.sizetxt);
		 	// The size field, the seek bar and the size field default all start at 50, so the
		 	// three agree.
		 	upd_size.setText("50");
		 	
		 	// Label text
		 	upd_objtext = (EditText)findViewById(R.id.Objecttext);
			upd_objtext.setText("label");
		 	
		 	SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
		 	btnSize.setProgress(50);
		}
		// Attach a listener so that the size can also be typed in
    	upd_size = (EditText) findViewById(R.id.sizetxt);
    	// The activity itself is the watcher. afterTextChanged fires for both this field and the
    	// label field, and each time it re-reads the size and redraws.
    	upd_size.addTextChangedListener(this);
    	
    	// Do the same for the label text
        upd_objtext = (EditText) findViewById(R.id.Objecttext);
        upd_objtext.addTextChangedListener(this);
	            
    	// Spinner for pointers
	 	createSpinner();
    	// Display text with selected color
	 	drawText();
		//set up button listener
		Button btn = (Button) this.findViewById(R.id.select);
		// The dialog gets the current a,r,g,b string and reports the choice back through
		// colorChanged.
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Color Picker Dialog
				new ColorPickerDialog(Addtxt.this, Addtxt.this, color).show();
			}
		});
		
		// The palette dialog uses the same colorChanged callback as the colour picker.
		ImageButton paletteBtn = (ImageButton) findViewById(R.id.pickcolor);
		paletteBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Color Picker Dialog
				new PaletteDialog(Addtxt.this, Addtxt.this, color).show();
			}
		});
		
		// Attach a seek bar listener to the text size control.
		SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
		// The listener only reacts to user drags. Size changes made in code are handled by
		// afterTextChanged.
		btnSize.setOnSeekBarChangeListener(seekSizeChangeListener);
		
		// set up updatebutton listener
        Button button = (Button) findViewById(R.id.addtxt_btn);
        // Save handler. It checks every input first, then writes to the database only when no
        // check failed and the name is not empty.
        button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // These zeros stay if parsing fails. Saving is then blocked by fail anyway.
                int left_txt=0, top_txt=0, size_txt=0, length=0;
				EditText textName_txt;
				String textName,sort;
				
				textName_txt=(EditText)findViewById(R.id.textname);
                textName = textName_txt.getText().toString();
                
                // Remove single quote from the name if they inserted them
                textName = textName.replaceAll("'", "");

                // Label text, only used when no pointer is selected
                String textObjecttxt = "";

				// Reset on every click so errors from an earlier attempt do not block this one.
				fail=false;
            	upd_sort = (EditText)findViewById(R.id.sort);
                sort = upd_sort.getText().toString();
                
            	// Label text
            	EditText Objecttext_txt = (EditText)findViewById(R.id.Objecttext);
            	Spinner s=(Spinner)findViewById(R.id.spinnerPointer);
            	
                // Position 0 is "none". The label text is then required. With a pointer selected,
                // the label stays "" and the length is checked instead.
                if (s.getSelectedItemPosition() < 1)
                {
                    textObjecttxt = Objecttext_txt.getText().toString();
                    // If none enter, disallow it
                    if(textObjecttxt.equals(""))
                    {
                        fail=true;
                    }
                }
                
                s=(Spinner)findViewById(R.id.spinnerPointer);
                // The length must lie between 1 and 100. "0" gets the zero error, "150" the
                // above-limit error, and "abc" the invalid-input error.
                if (s.getSelectedItemPosition() > 0) 
                {
                    // Check that an entry has been made for the word length
                	try
            		{
                		upd_length = (EditText)findViewById(R.id.Objectlength);
                		length = Integer.parseInt(upd_length.getText().toString());
                        if (length == 0)
                        {
                        	upd_length.setError(getResources().getString(R.string.zero_Invalid));
                        	fail=true;
                        }
                        else if (length > 100)
                        {
                            upd_length.setError(getResources().getString(R.string.input_Above));
                            fail=true;
                        }
            		}
    		   		catch(NumberFormatException ex)
            		{
            			upd_length.setError(getResources().getString(R.string.input_Invalid));
                    	fail=true;
            		}
                }
                
                // Left and top only need to parse as integers. No range is checked.
                try
                {
                	upd_left = (EditText)findViewById(R.id.lefttxt);
                	left_txt = Integer.parseInt(upd_left.getText().toString());
                }
                catch(NumberFormatException ex)
                {
                	upd_left.setError(getResources().getString(R.string.input_Invalid));
                	fail=true;
                }
                try
                {
                	upd_top = (EditText)findViewById(R.id.toptxt);
                	top_txt = Integer.parseInt(upd_top.getText().toString());
                }
                catch(NumberFormatException ex)
                {
                	upd_top.setError(getResources().getString(R.string.input_Invalid));
                	fail=true;
                }
				// A sort of more than three characters is rejected, so "0010" fails while "010"
				// passes.
				if(sort.length()>3)
                {
                    upd_sort.setError(getResources().getString(R.string.sort_Invalid));
                    fail=true;
                }        
                // The field cannot hold more than 200 after editing, because afterTextChanged caps
                // it.
                try
                {
                	upd_size = (EditText)findViewById(R.id.sizetxt);
                	size_txt = Integer.parseInt(upd_size.getText().toString());
                }
                catch(NumberFormatException ex)
                {
                	upd_size.setError(getResources().getString(R.string.input_Invalid));
                	fail=true;
                }

                // An empty name only marks the field here. The combined check below is what stops
                // the save.
                if(textName_txt.getText().toString().equals(""))
                {
                	textName_txt.setError(getResources().getString(R.string.empty_Invalid));
                }
                
                s=(Spinner)findViewById(R.id.spinnerPointer);
                if (s.getSelectedItemPosition() > 0) 
                {
                	if(Objecttext_txt.getText().toString().equals(""))
                		Objecttext_txt.setError(getResources().getString(R.string.empty_Invalid));
                }
                
               
                // Any failed check or an empty name ends in a short toast instead of a database
                // write.
                if(textName_txt.getText().toString().equals("") || fail==true) 
                {
                	Context context;
					String msg;
                	
                	// The toast names the sort problem when the sort is too long, and gives the
                	// general form message otherwise.
                	if(sort.replaceAll("'", "\u00ef\u00bf\u00bd").length()>3)
	                	msg = getResources().getString(R.string.sort_Invalid2);
	                else
		            	msg = getResources().getString(R.string.object_Information);
		            	
                	context = getApplicationContext();            	
                	int duration = Toast.LENGTH_SHORT;
                	Toast toast = Toast.makeText(context, msg, duration);
                	toast.show();
                		
                }
                else
                {
                	// insert the item
                     myDB = DatabaseManager.getUniGoDatabase(Addtxt.this, "UniGO.db");

                    // The name is looked up across every Object2 row, with no page filter, so it
                    // must be unique in the whole table.
                    Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM "+ TableNameb +
                     		" where name='"+ textName +"'", null);
                    existFail=false;
                    
                    // In edit mode, the id of the first row with this name is kept to decide below
                    // whether that row is this object.
                    if(intarg == 1 && c.getCount()>0){	
                        int column5 = c.getColumnIndex("id");
                        c.moveToFirst();
                        if (c != null)
                        {              	
                    		check_id = c.getInt(column5);                   
                        }
                    }      
                    	
                    // In add mode a taken name goes to the else branch. Edit mode always enters
                    // here and decides inside.
                    if (c.getCount() < 1 || intarg == 1)
                    {
	                    if(intarg == 1)
	                    {
	                     	// Editing object 5 and keeping its name matches id 5, so the update
	                     	// goes ahead. Renaming it to the name of object 8 sets check_id to 8
	                     	// and shows the error instead.
	                     	if(check_id== objectid || c.getCount()==0)
	                     	{                 
		                    	// The sort is bound as a parameter. The name is placed inline
		                    	// after its single quotes were removed above.
		                    	myDB.execSQL("UPDATE " + TableNameb + 
										" SET name='"+ textName +"',"
										+" sort=?"
										+" WHERE id="+objectid, new Object[] { sort });
		                    	
		                    	// The label text is bound as a parameter. The colour, position,
		                    	// size, pointer and length are the values gathered in this click.
		                    	myDB.execSQL("UPDATE Objecttxt2"+
										" SET objecttext=?,"
	                                    +" colour='"+ textColour +"',"
	                                    +" left="+ left_txt +","    
	                                    +" top="+ top_txt +","	
	                                    +" size="+ size_txt +","
	                                    +" pointer="+ tagpointer +","
	                                    +" length="+ length
		                                +" WHERE objectid="+objectid, new Object[] { textObjecttxt });		    	            	
	                    	
	                     	}
	                     	else
	                     	{
	                     		Context context = getApplicationContext();
								String msg = getResources().getString(R.string.object_Error1);
		                		int duration = Toast.LENGTH_SHORT;
		                		Toast toast = Toast.makeText(context, msg, duration);
		                		toast.show();
		                		existFail=true;
	                     	}
	                    }
	                    else
	                    {			                    			                     
		                    // insert values into the database
	                    	myDB.execSQL("INSERT INTO "+ TableNameb +
									" (pageid, name, sort, objecttype)"
									+" VALUES "+ "("+ tbl_id +", '"+ textName +"', "
									+"?, "+ Objecttype +");", new Object[] { sort });
	                    	
	                    // Retrieves the id of the object which has been saved.
	                    // Variable object is used in transation of database tables
	                    // which are related together.
	                    try
	                    {
		                    // retrieve rows from the table
		                    c.close();
		                    // The new id is found by name, which relies on the uniqueness check
		                    // above.
		                    c = DatabaseManager.getCursor(myDB, "SELECT * FROM "+ TableNameb +
		                    		" WHERE name='"+ textName +"'", null);
		                    
		                    int column1 = c.getColumnIndex("id");
		                                                                 
		                    // check if something was retrieved
		                    c.moveToFirst();
		                    if (c != null)
		                    {                		
		                		objectid = c.getInt(column1);                	               
		                    }
		                } catch (Exception e) {
		                	Log.e("Error", "Error", e);
		                }
			
            			// This is the child row with the text attributes, tied to the parent by
            			// objectid.
            			myDB.execSQL("INSERT INTO Objecttxt2"+
								" (objectid, objecttext, colour, left, top, size, pointer, length)"
								+" VALUES "+ "("+ objectid +", ?, '"
                                + textColour +"', "+ left_txt + ", " + top_txt + ", "+ size_txt
								+ ", "+ tagpointer + ", " + length + ");", new Object[] { textObjecttxt });
	                    }
	            	                        
	                    // The update path and the insert path both close the cursor and the
	                    // database here.
	                    c.close();
	                    if(myDB!=null)
	                    	myDB.close();

						// Close the screen unless the name was already taken
						if (!existFail) {
							// The screen closes only after a successful write.
							finish();
						}
                    }
                    else
                    {
                    	// Add mode with a name that is already taken: nothing is written and the
                    	// screen stays open.
                    	c.close();
                    	Context context = getApplicationContext();
						String msg = getResources().getString(R.string.object_Error1);                		
                		int duration = Toast.LENGTH_SHORT;
                		Toast toast = Toast.makeText(context, msg, duration);
                		toast.show();
                		
                    }
                                        
                }
            }
        });
	}
	
	// Converts the stored colour into a hex colour string
	private String getTextColor() {
		// Gives the hex form that ends up in textColour and that drawText prefixes with '#'.
		return colors.getDefaultColor(upd_color);
	}

	// Converts the stored colour into the "a,r,g,b" form
	private String getColors() {
		// Loads upd_color into the shared Colors instance, then reads it back as the a,r,g,b
		// string.
		colors.setColors(upd_color);
		return colors.toColorString();
	}

	/**
	 * Draws a rounded colour swatch to the left of the text. setCompoundDrawables does not size
	 * the drawable, so the 48 by 32 bounds are set here.
	 */
	@SuppressWarnings("deprecation")
	private void setup(TextView tv, int color) {
        PaintDrawable left = new PaintDrawable(color);
        left.setCornerRadius(8);
        left.setBounds(0, 0, 48, 32);
        tv.setCompoundDrawables(left, null, null, null);
    }
	 	
	/**
	 * Callback for both dialogs. It updates the decimal and hex forms together: 255,0,128,255
	 * gives color "255,0,128,255" and textColour "ff0080ff".
	 */
	public void colorChanged(int alpha, int red,int green, int blue)
	{
		// Skicka valda färgen till huvudrutan
		color = alpha + "," + red + "," + green + "," + blue;
		textColour = GetCol(alpha) + GetCol(red) + GetCol(green) + GetCol(blue);
		
		// The swatch is repainted from the new string, and the preview is redrawn with the new
		// textColour.
		String[] colorVal = color.split(",");
		setup(colorbutton,
				Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]),
						Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
		drawText();
	}
	
	// Tar antingen 1 eller flera bitar och en byte returneras och konverteras till två nibbles.
	public String GetCol(int col)
	{				
		// toHexString gives lowercase digits with no padding. One digit is padded to two, so 5
		// becomes "05" while 200 stays "c8". Values from 0 to 255 therefore always give two
		// digits.
		String mycol=Integer.toHexString(col);				
		if(mycol.length()==1)
		{
			newcol="0"+mycol;
		}
		else
		{
			newcol=mycol;
		}
		return newcol;
	}

	// Skriver ut valt ord och färg
	public void drawText()
	{
		// The label is read from the field on each call, so the preview follows typing.
		EditText textendText=(EditText)findViewById(R.id.Objecttext);
		// Ordet ändras dynamisk eftersom ett textendText används
		String objectText = textendText.getText().toString();

		TextView preview_Text = (TextView) findViewById(R.id.preview);
		// The single-argument setTextSize uses sp units. An empty size field gives size 0.
		preview_Text.setTextSize(size);
        // The hex strings have eight digits, which parseColor reads as #AARRGGBB.
        preview_Text.setTextColor(Color.parseColor("#" + textColour));
		// Ord skrivs ut
		preview_Text.setText(objectText);
		preview_Text.setBackgroundColor(Color.parseColor("#" + pageColor));
	}
	
	@SuppressWarnings("deprecation")
	public void afterTextChanged(Editable s)
	{
		SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
        upd_size=(EditText)findViewById(R.id.sizetxt);
        // An empty field means size 0 and a seek bar at 0.
        if (!upd_size.getText().toString().equals(""))
        {
        	try {
        	// Typing 250 sets the field to "200". That setText fires this method again, and the
        	// second pass takes the else branch with 200.
        	if(Integer.parseInt(upd_size.getText().toString())>200) // Om textsize är över 200
		    {
		    	upd_size.setText("200");
		      	btnSize.setProgress(Integer.parseInt(upd_size.getText().toString()));
		      	size = 200;
		      	drawText();
		    }
		    else
		    {
		      	btnSize.setProgress(Integer.parseInt(upd_size.getText().toString()));
		      	size=Integer.parseInt(upd_size.getText().toString());
	            drawText();                	
		    }
        	} catch (NumberFormatException e) {
        		Log.e("Error", "Invalid text size", e);
        	}
        }
        else
        {
           	btnSize.setProgress(0);
           	size=0;
            drawText();                	
        }
    }
	 
	/**
	 * Fills the pointer spinner from Pointer2 and fills buff in parallel, so each adapter position
	 * has a matching entry in buff.
	 */
	private void createSpinner()
	{
        Cursor c = null;
		
        try
        {
           	myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
           	
           	// Only pointers of type 0 are listed.
           	c = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE type=0",
           			null);
		 			
			int column1 = c.getColumnIndex("pointername");
			int column2 = c.getColumnIndex("id");
		 			
       	 	ArrayAdapter<CharSequence> adapter = 
       	 				new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
 
       	 	s = (Spinner) findViewById(R.id.spinnerPointer);
       	 	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       	 	s.setAdapter(adapter);
       	 	s.setOnItemSelectedListener(new MyOnItemSelectedListener());
       	 	
       	 	// Counts the adapter position of the next item to add.
       	 	int menuSelected = 0;
	        adapter.add(getResources().getString(R.string.none));
	        // "none" sits at position 0 and is paired with NONE_SELECTEDTAG.
	        buff.add(NONE_SELECTEDTAG);
	        menuSelected++;
	            
	        if (c.getCount() > 0) 
	        {
	            c.moveToFirst();
	                do{
	                    String name = c.getString(column1);
	                    int id = c.getInt(column2);
	                    buff.add(id);
	               
	                    // For a stored id 9 with rows 7 and 9, position 2 is selected. tagpointer
	                    // briefly becomes 2 until the listener sets it back to buff.get(2), which
	                    // is 9.
	                    if(id == tagpointer){
							 s = (Spinner) findViewById(R.id.spinnerPointer);
							 s.setSelection(menuSelected);
		                     tagpointer=menuSelected;   	
	                    }
	                    adapter.add(name);
	                    menuSelected++;
	                }while(c.moveToNext());
	        }
	    }
        catch (Exception e) 
        {
        	Log.e("Error", "Error spinnerlist with pointers", e);
        }
        finally 
        {
            if (c != null && !c.isClosed()) {
                c.close();
            }
 
            // The database is closed after the list is built. The save handler opens it again
            // before writing.
            DatabaseManager.closeUniGoDatabase(this);
        }
	}

	/**
	 * Switches the form between label entry and length entry to match the selected pointer.
	 */
	public class MyOnItemSelectedListener extends OnItemSelectedAdapter
	{
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
		{
			Spinner s = (Spinner) findViewById(R.id.spinnerPointer);
			final LinearLayout Layoutlabel = (LinearLayout) findViewById(R.id.Layoutlabel);
			final LinearLayout Layoutlength = (LinearLayout) findViewById(R.id.Layoutlength);
			
			EditText text = (EditText) findViewById(R.id.Objectlength);
			EditText textBtn = (EditText) findViewById(R.id.Objecttext);
			// The position is turned back into a pointer id through buff, so "none" gives -1.
			tagpointer = buff.get(s.getSelectedItemPosition());
			
			// With "none" only the label row shows. With a pointer only the length row shows, and
			// the label is cleared.
			if(s.getSelectedItemPosition()<1) // If pointer of none is selected
			{
				Layoutlength.setVisibility(View.GONE);
				Layoutlabel.setVisibility(View.VISIBLE);
			}
			else
			{
				Layoutlabel.setVisibility(View.GONE);
				Layoutlength.setVisibility(View.VISIBLE);
				textBtn.setText("");
			}

		}
	}

	/**
	 * Listens for changes to the text size control.
	 */
	private SeekBar.OnSeekBarChangeListener seekSizeChangeListener = new SeekBar.OnSeekBarChangeListener()
    {
        // Value was changed.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
        	// The seek bar events are also called when the progress is changed programatically.
        	// Here we only want to respond to user interaction with the seek bar because we're
        	// setting the progress programmatically in another handler.
        	if (fromUser) {
	        	// Only the seekSize bar is handled. Any other id is ignored.
	        	switch (seekBar.getId())
	            {
		            case R.id.seekSize:
		            	SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
		            	// Writing the size field also fires afterTextChanged, which sets the same
		            	// progress and redraws once more.
		            	size=btnSize.getProgress();
		            	upd_size = (EditText) findViewById(R.id.sizetxt);
		            	upd_size.setText(Integer.toString(size));
		            	drawText();
		                break;
	            }
        	}
        }
        // The touch started to change the value.
        public void onStartTrackingTouch(SeekBar seekBar) {}
        // The touch has stopped changing the value.
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

	/**
	 * Only logs. The size and label work happens in afterTextChanged.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.d("Addtxt.onTextChanged", "Not Implemented");
	}

	/**
	 * Only logs. Nothing needs the text before it changes.
	 */
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		Log.d("AddText.beforeTextChanged", "Not implemented");
	}
}
