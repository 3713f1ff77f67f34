/*
 * Creates or edits one list-widget object, stored as a row in Object2 (page, name, sort, type) and
 * a linked row in ObjectPLClist (image names, sizes, position, three colours, text size and
 * selected item). onCreate reads the launch extras. When "update" is 1 it loads both rows into the
 * form; otherwise it fills in defaults. The colour pickers, the image file picker, the size seek
 * bar and the text watchers all write into shared fields and redraw the preview through drawIcon.
 * The add button validates every field, then inserts or updates both tables and closes the
 * activity. A help button downloads a PDF on a worker thread and shows a spinner through a Handler
 * while it runs.
 */
package evolution.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import evolution.kod.ColorPickerDialog;
import evolution.kod.Colors;
import evolution.kod.DownloadFile;
import evolution.kod.IntentHelper;
import evolution.kod.R;
import evolution.kod.database.DatabaseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddPLCListWidget extends Activity implements ColorPickerDialog.OnColorChangedListener, TextWatcher{

	/**
	 * Opened in onCreate on the update path and opened again on each save; it is closed only at
	 * the end of a save that passes validation.
	 */
	SQLiteDatabase myDB = null;
	/**
	 * The three comma strings hold decimal "a,r,g,b" values and are handed to ColorPickerDialog as
	 * its starting colour. Each one is paired with a hex AARRGGBB string below; for example
	 * 255,255,255,255 pairs with ffffffff.
	 */
	public String color = "255,255,255,255";
	public String color2 = "255,255,255,0";
	public String color3 = "255,0,0,0";
	/**
	 * The hex forms are what gets stored in ObjectPLClist; drawIcon prefixes textcolor with "#" to
	 * parse it.
	 */
	private String backgroundColor="ffffffff";
	private String selectcolor="ffffff00";
	private String textcolor="ff000000";
	private int textsize=0;
	/**
	 * Scratch field that GetCol overwrites on every call.
	 */
	public String newcol = "";
	/**
	 * Tells colorChanged which colour the open dialog edits: 0 is background, 1 is pressed, 2 is
	 * text.
	 */
	private int colortype = 0;
	
	private TextView addbtn;
	private EditText upd_unpressedimage;
	private EditText upd_pressedimage;
	private TextView upd_imagewidth;
	private TextView upd_imageheight;
	private TextView upd_left;
	private TextView upd_top;
	private TextView upd_width;
	private TextView upd_height;
	private TextView upd_name;
	private TextView upd_sort;
	private EditText upd_size;
	private TextView colorbutton;
	private TextView colorbutton2;
	private TextView colorbutton3;
	private String upd_color;
	/**
	 * Tells onActivityResult which image box the picked file goes to: 0 is unpressed, 1 is
	 * pressed.
	 */
	private int sel = 0;
	/**
	 * 1 means edit the existing object objectid; any other value, including a missing extra, means
	 * add.
	 */
	private int intarg = 0;
	/**
	 * In edit mode this is the Object2 id being changed; in add mode it is filled in after the
	 * insert by looking the new row up by name.
	 */
	private int objectid;
	private int tbl_id;
	/**
	 * Set when another object already uses the name, so that the activity stays open.
	 */
	private boolean existFail;
	/**
	 * Id of the Object2 row found with the entered name in edit mode; it keeps its value between
	 * clicks.
	 */
	private int check_id;
	boolean fail = false;
	Context context = this;
	/**
	 * -1 for new objects; in edit mode it is loaded from the row and written back unchanged.
	 */
	private int selectedplc=-1;
	/**
	 * Value written into the objecttype column for objects created here.
	 */
	static int plclistObject = 14;
	
	/**
	 * Created on the main thread in onCreate, so handleMessage runs there even when the help
	 * thread sends the message.
	 */
	private Handler progressHandler = null; 
	Thread helpbackground = null;
	private Message msg = null;
	private boolean helpdownloading = false;
	
	private int Objecttype = plclistObject; 
	String TableName = "Object2";
	private String listItemName ="";
	
	/**
	 * Start directory passed to the image file picker.
	 */
	private String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	Colors colors;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addconnectionchanger);
		
		// what 1 shows the wait spinner (0 is the value of View.VISIBLE) and what 2 hides it; any
		// other code is ignored.
		this.progressHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				LinearLayout waitspinner = (LinearLayout) findViewById(R.id.LayoutSpinner);
				switch(msg.what) {
					case 1:
						waitspinner.setVisibility(0);
						break;

					case 2:
						waitspinner.setVisibility(View.INVISIBLE);
						break;
						
					default:
						break;
				}
			}
			
		};
		
		// Bundle.getInt returns 0 for a missing key, so an absent "update" extra leads to add
		// mode.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			tbl_id = extras.getInt("pageid");
			listItemName = extras.getString("page");
			extras.getString("plclistname");
			objectid = extras.getInt("objid");
			intarg = extras.getInt("update");
			
			setTitle("UniGO - "+getResources().getString(R.string.Add_PLCListto)+" '"+listItemName+"'");
		}
		
		colors = new Colors();
		
		if(intarg==1)
		{
			addbtn = (TextView) findViewById(R.id.addbutton_btn);
			addbtn.setText(getResources().getString(R.string.Update_PLCList));
			try{
				
				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
				
				// First query: the name and sort of the object, read only when a row came back.
				Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM "+TableName+" WHERE id = " + objectid, null);
					   		
			    int col_name = c.getColumnIndex("name");
			    int col_sort = c.getColumnIndex("sort");
			    
			 	c.moveToFirst();
			   	if(c.getCount()>0)
			   	{
			   		upd_name  = (TextView) 	findViewById(R.id.buttonname);
					upd_name.setText(c.getString(col_name));
					upd_sort  = (TextView) 	findViewById(R.id.sort);
					upd_sort.setText(c.getString(col_sort));
			   		
			   		
			   	}  
			   	c.close();
											
			} catch (Exception e) {
				Log.e("Error","Error",e);
			}
			
			// Second query, reusing the connection opened above, loads the widget-specific row.
			try{
				Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM ObjectPLClist WHERE objectid = " + objectid, null);
			 
			 	int col_imageunpressed = c.getColumnIndex("imageunpressed");
			 	int col_imagepressed = c.getColumnIndex("imagepressed");
			 	int col_imagewidth = c.getColumnIndex("imagewidth");
			 	int col_imageheight = c.getColumnIndex("imageheight");
			    int col_backgroundcolor = c.getColumnIndex("backgroundcolor");
			    
			    int col_left = c.getColumnIndex("left");
			    int col_top = c.getColumnIndex("top");
			    int col_width = c.getColumnIndex("width");
			    int col_height = c.getColumnIndex("height");
			    int col_pressedcolor = c.getColumnIndex("pressedcolor");
			    int col_textcolor = c.getColumnIndex("textcolor");
			    int col_textsize = c.getColumnIndex("textsize");
				int col_selectedplc = c.getColumnIndex("selectedplc");
			    
			    c.moveToFirst();
		
			   	if(c.getCount()>0){
			   		
			   		// For each colour, upd_color must be set first, because getColor and
			   		// getIntegerColor both read it. One call gives the comma form for the picker,
			   		// the other the hex form kept for saving, and the swatch is then repainted.
			   		upd_color = c.getString(col_backgroundcolor);
			   		color = getColor();
			   		backgroundColor = getIntegerColor();
					String[] colorVal = color.split(",");
					
					colorbutton = (Button) findViewById(R.id.select);
					
					setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
					
			   		upd_color = c.getString(col_pressedcolor);
			   		color2 = getColor();
			   		selectcolor = getIntegerColor();
					 colorVal = color2.split(",");
					
					colorbutton2 = (Button) findViewById(R.id.select2);
					
					setup(colorbutton2, Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
					
			   		upd_color = c.getString(col_textcolor);
			   		color3 = getColor();
			   		textcolor = getIntegerColor();
					 colorVal = color3.split(",");
					
					colorbutton3 = (Button) findViewById(R.id.select3);
					
					setup(colorbutton3, Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
					
					upd_unpressedimage = (EditText) findViewById(R.id.unpressedimageuri);
			   		upd_unpressedimage.setText(c.getString(col_imageunpressed));
			   		
			   		upd_pressedimage = (EditText) findViewById(R.id.pressedimageuri);
			   		upd_pressedimage.setText(c.getString(col_imagepressed));
			 
			   		upd_imagewidth  = (TextView) 	findViewById(R.id.imagewidthbtn);
			   		upd_imagewidth.setText(c.getString(col_imagewidth));
			   		
			   		upd_imageheight = (TextView) 	findViewById(R.id.imageheightbtn);
			   		upd_imageheight.setText(c.getString(col_imageheight));
			   		
			   		upd_left = (TextView)   findViewById(R.id.leftbtn);
   					upd_left.setText(c.getString(col_left));
   					
			   		upd_top = (TextView)   findViewById(R.id.topbtn);
   					upd_top.setText(c.getString(col_top));
   					
			   		upd_width = (TextView)   findViewById(R.id.widthbtn);
   					upd_width.setText(c.getString(col_width));
   					
			   		upd_height = (TextView)   findViewById(R.id.heightbtn);
   					upd_height.setText(c.getString(col_height));
			   		
			   		// These setText calls run before the text watchers are attached further down,
			   		// so they don't trigger afterTextChanged.
			   		textsize = c.getInt(col_textsize);
			   		SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
					btnSize.setProgress(textsize);
					upd_size = (EditText) findViewById(R.id.textsize);
					upd_size.setText(Integer.toString(textsize));
					
					selectedplc = c.getInt(col_selectedplc);
					
			   	}
			   	c.close();
			} catch (Exception e) {
				Log.e("Error","Error",e);
			}
		}
		else
		{
			
			// Add-mode defaults: the swatches white, yellow and black match the initial hex fields
			// ffffffff, ffffff00 and ff000000. Sort starts as "001" and the text size as 12.
			addbtn = (TextView) findViewById(R.id.addbutton_btn);
			addbtn.setText(getResources().getString(R.string.Add_PLCListto));
			colorbutton= (TextView) findViewById(R.id.select);
			setup(colorbutton, Color.WHITE);
			
			colorbutton2= (TextView) findViewById(R.id.select2);
			setup(colorbutton2, Color.YELLOW);
			
			colorbutton3= (TextView) findViewById(R.id.select3);
			setup(colorbutton3, Color.BLACK);
			
			upd_sort = (TextView) findViewById(R.id.sort);
			upd_sort.setText("001");	
			
			textsize=12;
			SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
			btnSize.setProgress(textsize);
			upd_size = (EditText) findViewById(R.id.textsize);
			upd_size.setText(Integer.toString(textsize));
			
			selectedplc=-1;
		}
		
		// Runs once after the fields are filled, so the preview shows the loaded or default
		// values.
		drawIcon();
		
		// Sets sel to 0 and passes request code 0; only files with these extensions are offered,
		// and the choice comes back in onActivityResult.
		Button imageunpressed_btn = (Button) findViewById(R.id.image_btn);
		imageunpressed_btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				sel=0;
				
				IntentHelper ih= IntentHelper.getInstance();
				List<String> patternlist=new ArrayList<String>(Arrays.asList("png","bmp","jpg","tif","gif"));
				ih.toFileServer(AddPLCListWidget.this,extStorageDirectory,0,(ArrayList<String>)patternlist);
			}
		});
		
		// Same as above but for the pressed image, with sel and the request code set to 1.
		Button imagepressed_btn = (Button) findViewById(R.id.image_btn2);
		imagepressed_btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				sel=1;
				
				IntentHelper ih= IntentHelper.getInstance();
				List<String> patternlist=new ArrayList<String>(Arrays.asList("png","bmp","jpg","tif","gif"));
				ih.toFileServer(AddPLCListWidget.this,extStorageDirectory,1,(ArrayList<String>)patternlist);
			}
		});
		
		// Each colour button records its colortype before opening the dialog. The dialog starts
		// from the current comma string and reports back through colorChanged.
		Button btn = (Button) findViewById(R.id.select);
		btn.setOnClickListener(new Button.OnClickListener() {
		    public void onClick(View v) {
		    	colortype = 0;
		    	new ColorPickerDialog(AddPLCListWidget.this, AddPLCListWidget.this, color).show();
		    }
		});
		
		Button btn2 = (Button) findViewById(R.id.select2);
		btn2.setOnClickListener(new Button.OnClickListener() {
		    public void onClick(View v) {
		    	colortype = 1;
		    	new ColorPickerDialog(AddPLCListWidget.this, AddPLCListWidget.this, color2).show();
		    }
		});
		
		Button btn3 = (Button) findViewById(R.id.select3);
		btn3.setOnClickListener(new Button.OnClickListener() {
		    public void onClick(View v) {
		    	colortype = 2;
		    	new ColorPickerDialog(AddPLCListWidget.this, AddPLCListWidget.this, color3).show();
		    }
		});

		Button helpbtn = (Button) findViewById(R.id.helpbtn);
		helpbtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Prevents a second download from starting while one runs. The flag is cleared
				// when the thread ends.
				if(!helpdownloading)
				{
					helpdownloading = true;
					// Worker body: it shows the spinner, makes a "pdf" folder on external storage,
					// downloads and opens the help file, then hides the spinner.
					helpbackground = new Thread(new Runnable() 
					{
						public void run() {	
							helpdownloading = true;
							msg = progressHandler.obtainMessage();
							msg.what = 1;
							progressHandler.sendMessage(msg);
							String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
							File folder = new File(extStorageDirectory, "pdf");
							folder.mkdir();

							DownloadFile downloadPDF = new DownloadFile();
							String url = "http://www.plcpanel.example/assets/help/binaryimagebuttons.pdf";
							// When prepareFile returns -1 the download and the viewer are skipped;
							// either way the spinner is hidden and the flag cleared afterwards.
							int fileLength = downloadPDF.prepareFile(url);
							if(fileLength != -1)
							{
								downloadPDF.DownloadFromUrl(folder,"Read.pdf");
								String filename = Environment.getExternalStorageDirectory()+"/pdf/"+"Read.pdf";
								File file = new File(filename);
								IntentHelper ih= IntentHelper.getInstance();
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
		
		// The same activity watches three fields. afterTextChanged always re-reads the text-size
		// box and then calls drawIcon, which re-reads width and height, so an edit to any of the
		// three redraws the preview.
		SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
		btnSize.setOnSeekBarChangeListener(seekSizeChangeListener);
		
		upd_size = (EditText) findViewById(R.id.textsize);
		upd_size.addTextChangedListener(this);
		
		upd_imagewidth  = (EditText) 	findViewById(R.id.imagewidthbtn);
		upd_imagewidth.addTextChangedListener(this);
		
		upd_imageheight = (EditText) 	findViewById(R.id.imageheightbtn);
		upd_imageheight.addTextChangedListener(this);
		
		// Save handler: it reads and validates every field, then adds or updates both tables.
		Button btn5 = (Button) findViewById(R.id.addbutton_btn);
		btn5.setOnClickListener(new Button.OnClickListener() {
		    public void onClick(View v) {
		    
		    	// Values stay 0 when their field fails to parse; saving is then blocked by fail.
		    	int imagewidth = 0;
		    	int imageheight = 0;
		    	int left = 0;
		    	int top = 0;
		    	int width = 0;
		    	int height = 0;
		    
				 EditText imagebuttonname_btn =(EditText)findViewById(R.id.buttonname);
				 String textName = imagebuttonname_btn.getText().toString();
				 textName=textName.replaceAll("'",""); // To secure apostrophe in SQL
				 
				 EditText imageunpressed_field =(EditText)findViewById(R.id.unpressedimageuri);
				 String imageunpressed = imageunpressed_field.getText().toString();
				 imageunpressed=imageunpressed.replaceAll("'",""); // To secure apostrophe in SQL
				 
				 EditText imagepressed_field =(EditText)findViewById(R.id.pressedimageuri);
				 String imagepressed = imagepressed_field.getText().toString();
				 imagepressed=imagepressed.replaceAll("'",""); // To secure apostrophe in SQL
				 
				 upd_sort = (EditText) findViewById(R.id.sort);
				 String sort = upd_sort.getText().toString();
				 sort=sort.replaceAll("'",""); // To secure apostrophe in SQL
					
				// fail is reset on each click. Every check marks its own field and carries on, so
				// all errors show at once.
				fail = false;
				SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
				// The size comes from the seek bar; the listeners keep it in step with the text
				// box.
				textsize = btnSize.getProgress();
						
				// Integer.parseInt throws on empty or non-numeric text such as "" or "12px"; that
				// field gets an error and the save is refused.
				try{
					upd_imagewidth = (EditText) findViewById(R.id.imagewidthbtn);
			   		imagewidth=Integer.parseInt(upd_imagewidth.getText().toString());
			   	  		
				} catch (NumberFormatException e) { 
					upd_imagewidth.setError(getResources().getString(R.string.input_Invalid));
					fail = true; 
				}

				try{
				
					upd_imageheight = (EditText) findViewById(R.id.imageheightbtn);
					imageheight=Integer.parseInt(upd_imageheight.getText().toString());
			   		
				} catch (NumberFormatException e) { 
					upd_imageheight.setError(getResources().getString(R.string.input_Invalid));
					fail = true; 
				}

				try{
				
					upd_left = (EditText) findViewById(R.id.leftbtn);
					left=Integer.parseInt(upd_left.getText().toString());
			   		
				} catch (NumberFormatException e) { 
					upd_left.setError(getResources().getString(R.string.input_Invalid));
					fail = true; 
				}

				try{
				
					upd_top = (EditText) findViewById(R.id.topbtn);
					top=Integer.parseInt(upd_top.getText().toString());
			   		
				} catch (NumberFormatException e) { 
					upd_top.setError(getResources().getString(R.string.input_Invalid));
					fail = true; 
				}

				try{
				
					upd_width = (EditText) findViewById(R.id.widthbtn);
					width=Integer.parseInt(upd_width.getText().toString());
			   		
				} catch (NumberFormatException e) { 
					upd_width.setError(getResources().getString(R.string.input_Invalid));
					fail = true; 
				}

				try{
				
					upd_height = (EditText) findViewById(R.id.heightbtn);
					height=Integer.parseInt(upd_height.getText().toString());
			   		
				} catch (NumberFormatException e) { 
					upd_height.setError(getResources().getString(R.string.input_Invalid));
					fail = true; 
				}

				 // Measured on the field text before apostrophes are stripped; "001" passes and
				 // "0001" is rejected.
				 if(upd_sort.length() > 3)
				  {
					  upd_sort.setError("3 chars needed");
					  fail = true;
				   }
				 
				 if(imagebuttonname_btn.getText().toString().equals(""))
				 {
					 imagebuttonname_btn.setError(getResources().getString(R.string.empty_Invalid));
					 fail = true;
				 }
				 
				 if(imageunpressed_field.getText().toString().equals(""))
				 {
					 imageunpressed_field.setError(getResources().getString(R.string.empty_Invalid));
					 fail = true;
				 }
				 
				 if(imagepressed_field.getText().toString().equals(""))
				 {
					 imagepressed_field.setError(getResources().getString(R.string.empty_Invalid));
					 fail = true;
				 }				 
				
				 // Any failed check shows one general toast and saves nothing.
				 if(fail)
				 {
					 Context context = getApplicationContext();
					 CharSequence text = getResources().getString(R.string.object_Information);
					 int duration = Toast.LENGTH_SHORT;
					 Toast toast = Toast.makeText(context, text, duration);
					 toast.show();
				 }
					 else
					 {
						 myDB = DatabaseManager.getUniGoDatabase(AddPLCListWidget.this, "UniGO.db");				
						 // Looks for objects that already use the stripped name; the name is bound
						 // as a parameter.
						 Cursor c = myDB.rawQuery("SELECT * FROM " + TableName+" where name=?", new String[] { textName });
						
						 existFail = false;
						 
						 // In edit mode it remembers the id of the first row with that name for
						 // the ownership check below.
						 if(intarg == 1)
						 {
							 if(c.getCount()>0)
							 {
								 int column5 = c.getColumnIndex("id");
								
								 c.moveToFirst();	
							       if(c.getCount()>0)
							       {	
							    	   check_id = c.getInt(column5);
							       }
							
							}
						 }
						
						// Add mode goes ahead only when no row has the name. Edit mode always
						// enters and decides inside.
						if(c.getCount() < 1 || (intarg == 1))
						{
							if(intarg == 1)
							{
								// An edit is allowed when the name is unused or belongs to this
								// object. For example, editing object 7 without renaming it finds
								// check_id 7, which equals objectid 7.
								if(check_id == objectid || c.getCount() == 0)
								{
									// String values are bound as parameters, while numeric values
									// and ids are concatenated into the SQL.
									myDB.execSQL("UPDATE "+TableName+" SET name=?,"
									+" sort=?"
									+" WHERE id="+objectid, new Object[] { textName, sort });
										
										myDB.execSQL("UPDATE ObjectPLClist SET imageunpressed=?,"
						    							+" imagepressed=?,"
						    							+" imagewidth="+imagewidth+","
						    							+" imageheight="+imageheight+","
						    							+" backgroundcolor = ?,"
						    							+" left="+left+","
						    							+" top="+top+","
						    							+" width="+width+","
						    							+" height="+height+", "
						    							+" pressedcolor=?, "
						    							+" textcolor=?, "
						    							+" textsize="+textsize+", "
				    									+" selectedplc="+selectedplc
						    							+" WHERE objectid="+objectid,
						    							new Object[] { imageunpressed, imagepressed, backgroundColor, selectcolor, textcolor });
									
								}
								else
								{
									Context context = getApplicationContext();
									CharSequence text = getResources().getString(R.string.object_Error1);
									int duration = Toast.LENGTH_SHORT;
		
									Toast toast = Toast.makeText(context, text, duration);
									toast.show();
									
									existFail = true;
								}
							}
							else
							{
								// No row had this name before the insert, so the lookup after it
								// finds the new row and gives its id.
								myDB.execSQL("INSERT INTO "
									 + TableName
									 + " (pageid, name, sort, objecttype)"
									 + " VALUES ("+tbl_id+", ?, ?, "+Objecttype+");",
									 new Object[] { textName, sort }
									  );	
									
								try{
									c.close();
									c = myDB.rawQuery("SELECT * FROM "+TableName+" WHERE name=?", new String[] { textName });
									   
									int column1 = c.getColumnIndex("id");
							        
									c.moveToFirst();
									if(c.getCount()>0) 
									{
										objectid = c.getInt(column1);
						   	
									}			    		
						   		} catch (Exception e) {
								Log.e("Error","Error",e);
						   } 
					
								// The child row is keyed by the objectid just found, so it must be
								// inserted after that lookup.
								myDB.execSQL("INSERT INTO ObjectPLClist (objectid, imageunpressed, imagepressed, imagewidth, imageheight, backgroundcolor, left, top, width, height, pressedcolor, textcolor, textsize, selectedplc)"
										 	+" VALUES ("+objectid+", ?, ?, "+imagewidth+", "+imageheight+", ?, "+left+", "+top+", "+width+", "+height+", ?, ?, "+textsize+", "+selectedplc
										 	+ ");",
										 	new Object[] { imageunpressed, imagepressed, backgroundColor, selectcolor, textcolor });
							}
	
							// The cursor and database are closed on this path too. The activity
							// finishes unless the edit was refused for a duplicate name.
							c.close();
							if (myDB != null)
								myDB.close();
							if(!(existFail))
								finish();
						}
						else
						{
							// Add mode with a name already in use: it shows the error and stays
							// open so the user can change it.
							Context context = getApplicationContext();
							CharSequence text = getResources().getString(R.string.object_Error1);
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(context, text, duration);
							toast.show();
							c.close();
							myDB.close();
						}
					}
				}
		 
		});
		    
	}
	/**
	 * The result is not checked against requestCode; a cancelled pick changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String result;
		
		if (resultCode == RESULT_OK){
			result = data.getExtras().getString("filename");
			sel = data.getExtras().getInt("code", sel);
			// sel records which picker button was pressed last (0 unpressed, 1 pressed); it is
			// taken from the "code" extra the picker sends back, so it survives a recreation. The
			// result is routed by it rather than by requestCode. The filename is relative to
			// UniGOPictures.
			if (sel == 0){
				upd_unpressedimage = (EditText) findViewById(R.id.unpressedimageuri);
				upd_unpressedimage.setText(result);
				// Fills the width and height boxes from the decoded picture. Their watchers then
				// redraw the preview.
				getImageSize(result);
			}
			if (sel == 1){
				upd_pressedimage = (EditText) findViewById(R.id.pressedimageuri);
				upd_pressedimage.setText(result);
				getImageSize(result);
			}
		}
	}
	/**
	 * Does nothing when the name is empty, the file is missing under UniGOPictures, or it cannot
	 * be decoded.
	 */
	private void getImageSize(String result) {
		Bitmap myBitmap;
		// The name is resolved under the UniGOPictures folder on external storage.
		File file = new File (Environment.getExternalStorageDirectory()+"/UniGOPictures/", result);

		if ( file.exists() ){
			if ( false == result.equals("")){
				myBitmap = BitmapFactory.decodeFile( Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/"
						+ result );
		
		
				if (myBitmap == null)
					return;
				int imagewidth = myBitmap.getWidth();
				int imageheight = myBitmap.getHeight();
				// For a 64×48 picture the width box gets "64" and the height box "48".
				upd_width  = (EditText) 	findViewById(R.id.imagewidthbtn);
				upd_width.setText(Integer.toString(imagewidth));
				
				upd_height = (EditText) 	findViewById(R.id.imageheightbtn);
				upd_height.setText(Integer.toString(imageheight));
			}
		}
	}
	@Override
	public void onStop() {
	    super.onStop();

		// The help download is only interrupted, not joined; the thread clears its own flag.
		if(helpdownloading && helpbackground != null)
		{	
			helpbackground.interrupt();
		}
	}
	/**
	 * Clears the field before interrupting, then joins. If the calling thread is interrupted while
	 * waiting, it retries, so it returns only after the help thread has ended. It is synchronized
	 * on the activity.
	 */
	synchronized public void stopHelpThread() {
		  if (helpbackground != null) {
			Thread moribund = helpbackground;
		     helpbackground = null;
		     moribund.interrupt();
		     boolean retry = true;
		     while(retry) {
		       try {
		         moribund.join();
		         retry = false;
		       } catch (InterruptedException e) {
		         // we will try it again and again...
		       }
		     }
		   }
		 }
	
	/**
	 * Paints a 48×32 swatch with rounded corners to the left of the label. setCompoundDrawables
	 * draws with the bounds as given, so setBounds is needed.
	 */
	private void setup(TextView tv, int color) {
	    
	    PaintDrawable left = new PaintDrawable(color);
	    left.setCornerRadius(8);
	    left.setBounds(0, 0, 48, 32);
	    
	    tv.setCompoundDrawables(left, null, null, null);
	}
	
	/**
	 * Fills the comma and hex forms of the colour the dialog edits. For example, a=255, r=0,
	 * g=128, b=15 gives "255,0,128,15" and "ff00800f".
	 */
	@Override
	public void colorChanged(int a, int r, int g, int b) {
		if (colortype == 0)
		{
			color = a+","+r+","+g+","+b;
			backgroundColor = GetCol(a)+GetCol(r)+GetCol(g)+GetCol(b);
			
			// Splitting and parsing the string just built gives back the same four ints for
			// Color.argb.
			String[] colorVal = color.split(",");
			 
			setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
		}
		else if(colortype==1)
		{
			color2 = a+","+r+","+g+","+b;
			selectcolor = GetCol(a)+GetCol(r)+GetCol(g)+GetCol(b);
			
			String[] colorVal = color2.split(",");
			 
			setup(colorbutton2, Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
		}
		else if(colortype==2)
		{
			color3 = a+","+r+","+g+","+b;
			textcolor = GetCol(a)+GetCol(r)+GetCol(g)+GetCol(b);
			
			String[] colorVal = color3.split(",");
			 
			setup(colorbutton3, Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
				
			// Only the text colour is used by the preview, so only this branch redraws it.
			drawIcon();
		}
				
	}
	
	   /**
	    * Pads to two lowercase hex digits: 5 gives "05" and 200 gives "c8", so four calls build an
	    * AARRGGBB string.
	    */
	   public String GetCol (int col) {
			
			String mycol = Integer.toHexString(col);
			if (mycol.length() == 1){
				newcol = "0"+mycol;
			}
			else {
				newcol = mycol;
			}
			return newcol;
			
		}
	   
	   /**
	    * Both helpers read upd_color, so callers set it first; onCreate stores this result as the
	    * hex form.
	    */
	   private String getIntegerColor() {
		   return colors.getDefaultColor(upd_color);
				
		}
	   /**
	    * Loads upd_color into the shared Colors instance and returns its comma string, which is
	    * then split into four ints.
	    */
	   private String getColor() {
		   colors.setColors(upd_color);
			return colors.toColorString();
				
		}
	   
	 /**
	  * Reacts only to drags by the user, so setProgress calls from afterTextChanged don't feed
	  * back into the text box.
	  */
	 private SeekBar.OnSeekBarChangeListener seekSizeChangeListener = new SeekBar.OnSeekBarChangeListener() {

		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		    	
		        if (fromUser) {
					switch(seekBar.getId())
					{
						case R.id.seekSize:
			       
					    	SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
					    	
					    	textsize = btnSize.getProgress();
					    	
					    	upd_size = (EditText) findViewById(R.id.textsize);
					    	
					    	upd_size.setText(Integer.toString(textsize));
					    	
					    	drawIcon();
					    	break;
					    	
						case R.id.imagewidthbtn:
					       
					    	drawIcon();
					    	break;
					    	
						case R.id.imageheightbtn:
						       
					    	drawIcon();
					    	break;
					}
		          
		        }
		    }
		    		
		    public void onStartTrackingTouch(SeekBar seekBar) {
		    }

		    public void onStopTrackingTouch(SeekBar seekBar) {
		    }
	 };
	 /**
	  * Draw the preview icon according to the current parameters
	  */
	private void drawIcon() 
	{
		 // Uses the current textsize, and textcolor as #AARRGGBB, which Color.parseColor accepts.
		 TextView preview_Text = (TextView) findViewById(R.id.icon_text);
		 preview_Text.setTextSize(textsize);
		 preview_Text.setTextColor(Color.parseColor("#"+textcolor));
		 
		 EditText imageunpressed_field = (EditText) findViewById(R.id.unpressedimageuri);
		 String imageunpressed = imageunpressed_field.getText().toString();
		 
		 int imagewidth=0;
		 int imageheight=0;
		 
		 // A bad width or height marks the field, but the preview still draws with 0, which hides
		 // the image below.
		 try{
			    
			 upd_imagewidth = (EditText) findViewById(R.id.imagewidthbtn);
			 imagewidth=Integer.parseInt(upd_imagewidth.getText().toString());
			 	
		 } catch (NumberFormatException e) { 
			 upd_imagewidth.setError(getResources().getString(R.string.input_Invalid));
		 }
		 
		 try{
			    
			 upd_imageheight = (EditText) findViewById(R.id.imageheightbtn);
			 imageheight=Integer.parseInt(upd_imageheight.getText().toString());
			 	
		 } catch (NumberFormatException e) { 
			 upd_imageheight.setError(getResources().getString(R.string.input_Invalid));
		 }
		 
		  File file = new File (Environment.getExternalStorageDirectory()+"/UniGOPictures/", imageunpressed);
		  Bitmap myBitmap = null;
		 
		  ImageView list_image = (ImageView) findViewById(R.id.grid_item_image);
		  // The image is shown only when the file exists, the name is not empty and both sizes are
		  // nonzero. Otherwise myBitmap stays null and the image is cleared.
		  if (file.exists() && (imageunpressed.equals("") == false) && (imagewidth != 0) && (imageheight != 0))
		  {
			  myBitmap = BitmapFactory.decodeFile( Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/"
					  + imageunpressed );
			  
			  list_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			  // The sizes are taken as pixels for the preview image's layout.
			  list_image.setLayoutParams(new LinearLayout.LayoutParams(imagewidth, imageheight));
			  list_image.setPadding(8, 8, 8, 8);
		  }
		  list_image.setImageBitmap(myBitmap);
	}
	/**
	 * Keeps the seek bar, textsize and preview in step with the text-size box.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
	    	SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
	    	
	    	upd_size = (EditText) findViewById(R.id.textsize);
	    	
	    	if (!upd_size.getText().toString().equals(""))
	    	{
	    		// Values over 200 are capped. Writing "200" fires this watcher again, which then
	    		// takes the else branch with 200.
	    		if(ObjectForm.exceedsLimit(upd_size.getText().toString(), 200))
	    		{
	    			upd_size.setText("200");
	    			btnSize.setProgress(Integer.parseInt(upd_size.getText().toString()));
	    			
	    			textsize = 200;
					drawIcon();

	    		}
	    		else{
	    			btnSize.setProgress(Integer.parseInt(upd_size.getText().toString()));
	    			
	    			textsize = Integer.parseInt(upd_size.getText().toString());
					drawIcon();
	    		}
	    	}
	    	else
	    	{
	    		// An empty box counts as size 0.
	    		btnSize.setProgress(0);
	    		textsize = 0;
	    		drawIcon();
	    	}
	    	
	}
	/**
	 * Required by TextWatcher; it only logs.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		Log.d("Addint.beforeTextChanged","Not implemented");
	}
	/**
	 * Required by TextWatcher; it only logs.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.d("Addint.onTextChanged","Not implemented");
	}
	
}
