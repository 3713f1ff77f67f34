/*
 * Lets the user add an integer display object to a page, or edit an existing one, and saves it to
 * the Object2 and Objectint2 tables in SQLite. onCreate reads the "update" extra. When it is 1, it
 * loads the object's row, its page colour and the linked pointer's connection data into fields;
 * otherwise it fills in defaults and reads only the page colour. The pointer, type and format
 * spinners are then built, and their listeners keep integerpointer, integertype, integerformat,
 * protocol, type, intcommand and state in step. drawInteger then renders a sample value in a
 * preview with the chosen size, colour and suffix. The colour and scale dialogs report back
 * through callbacks, and the add button checks the inputs, then runs an UPDATE or two INSERTs and
 * closes the screen.
 */
package evolution.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import evolution.kod.DownloadFile;
import evolution.kod.IntentHelper;
import evolution.kod.OnItemSelectedAdapter;
import evolution.kod.PaletteDialog;
import evolution.kod.R;
import evolution.kod.database.DatabaseManager;

import java.io.File;
import java.util.ArrayList;

public class Addint extends Activity implements ColorPickerDialog.OnColorChangedListener, Addscale.OnScaleListener, PaletteDialog.OnColorChangedListener, TextWatcher {

	/**
	 * Integer type codes compared with integertype. integertype holds the type spinner's selected
	 * position, so each code is also a position in that spinner.
	 */
	private static final int integer_signed = 0;
	private static final int integer_unsigned = 1;
	private static final int integer_float32 = 2;
	private static final int integer_dsigned = 3;
	private static final int integer_udsigned = 4;

	/**
	 * Command codes compared with intcommand, which getIntInfo reads from the pointer's "command"
	 * column. They choose the type and format layout for protocol_pcom over TCP or UDP.
	 */
	private static final int pcom_signedinteger = 0;
	private static final int pcom_float32 = 6;
	private static final int pcom_DW = 7;
	private static final int pcom_ML = 8;

	/**
	 * Values of the Connection table's protocol column, which getIntInfo copies into protocol.
	 */
	private static final int protocol_modbusip = 0;
	private static final int protocol_pcom = 1;
	private static final int protocol_modbusrtu = 2;

	/**
	 * Values of the Connection table's type column, which getIntInfo copies into type. Any value
	 * other than TCP or UDP leaves the type spinner free for the user.
	 */
	private static final int TYPE_TCP = 0;
	private static final int TYPE_BTX = 1;
	private static final int TYPE_UDP = 2;
	/**
	 * Written into Object2.objecttype, through Objecttype, for every object inserted here.
	 */
	static int intObject = 1;
	private TextView addbtn;
	
	ImageView image;
	private Spinner s;
	private Spinner s2;
	private Spinner s3;
	private Spinner spinnerPosition;
	private TextView colorbutton;
	Colors colors;
	/**
	 * Id of the Object2 row that already carries the entered name in update mode. The update runs
	 * only when this equals objectid or no row has the name.
	 */
	private int check_id;
	/**
	 * Set when a name clash blocks an update, so the screen stays open instead of finishing.
	 */
	private boolean existFail;
	private TextView upd_name;
	private TextView upd_sort;
	private TextView upd_width;
	private TextView upd_height;
	private TextView upd_left;
	private TextView upd_top;
	private EditText upd_textend;
	private EditText upd_intformat;
	private EditText upd_size;
	/**
	 * Stored colour string from Objectint2. getColor and getIntegerColor turn it into the comma
	 * form and the hex form through Colors.
	 */
	private String upd_color;
	/**
	 * Page id from the extras. It is used for the page colour lookup and written as pageid on
	 * insert.
	 */
	private int tbl_id;
	/**
	 * Object id from the extras in update mode. After an insert it is re-read from the new Object2
	 * row before Objectint2 is written.
	 */
	private int objectid;


	/**
	 * Decimal a,r,g,b joined by commas. It feeds the colour swatch and is handed to both colour
	 * dialogs.
	 */
	public String color = "255,255,255,255"; // a,r,g,b
	Context context = this;
	public String newcol = "";

	/**
	 * Size loaded from Objectint2 in update mode. If both stay 0 after setup, onCreate measures
	 * the preview text to fill the width and height fields.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * Preview text size, kept equal to the size field and the seek bar. afterTextChanged caps it
	 * at 200.
	 */
	private int size = 50;
	/**
	 * Position spinner index. It is loaded from and saved to the "position" column.
	 */
	private int textposition = 0;

	SQLiteDatabase myDB = null;

	/**
	 * Volatile because the help thread sets and clears it while the UI thread reads it in the
	 * click handler and in onStop.
	 */
	private volatile boolean helpdownloading = false;
	Thread helpbackground = null;
	/**
	 * Created in onCreate on the main thread. Message 1 shows the wait spinner and message 2 hides
	 * it, so the worker thread never touches views directly.
	 */
	private Handler progressHandler = null;
	private Message msg = null;

	/**
	 * Eight hex digits, aarrggbb, with no '#'. This is the value saved in the colour column;
	 * drawInteger adds '#' before parsing. The default is opaque white.
	 */
	private String integerColor = "ffffffff";
	/**
	 * Background of the preview, taken from Page2.colour. The default is opaque black.
	 */
	private String pageColor = "FF000000";

	/**
	 * 1 means edit an existing object; any other value means add a new one.
	 */
	private int intarg = 0;

	/**
	 * Id of the selected Pointer2 row. The pointer spinner maps positions to ids through buff.
	 */
	private int integerpointer = 0;
	/**
	 * Format spinner position. drawInteger uses it to pick the sample value.
	 */
	private int integerformat = 0;
	private int integertype = 0;
	/**
	 * protocol, type and intcommand are filled by getIntInfo from the selected pointer's Pointer2
	 * and Connection rows. They decide how the type and format spinners are set up.
	 */
	private int protocol = 0;
	private int type = 0;
	private int intcommand = 0;

	/**
	 * Scaling bounds kept as text. They are passed to Addscale, returned through scaleChanged and
	 * saved as strings; scaling is nonzero when scaling is on.
	 */
	private String intMax = "0";
	private String intMin = "0";
	private String scaleMax = "0";
	private String scaleMin = "0";
	private int scaling = 0;

	/**
	 * Sample text last built by drawInteger. calcWidth measures it.
	 */
	private String objectinteger = "";

	String TableName = "Object";
	String TableName2 = "Pointer2";
	private String listItemName = "";

	/**
	 * True when a double-word type or command is active. It selects the long format list and the
	 * nine-digit samples in drawInteger.
	 */
	boolean state = false;
	boolean fail = false;

	private int Objecttype = intObject;

	/**
	 * Pointer2 ids in the same order as the pointer spinner's entries, so spinner position i
	 * refers to buff.get(i).
	 */
	private ArrayList<Integer> buff = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addint);

		// Runs on the main thread, so the help thread can show and hide the wait layout through
		// messages.
		progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LinearLayout waitspinner = (LinearLayout) findViewById(R.id.LayoutSpinner);
				switch (msg.what) {
				case 1:
					waitspinner.setVisibility(View.VISIBLE);
					break;
				case 2:
					waitspinner.setVisibility(View.INVISIBLE);
					break;
				}
			}
		};

		colors = new Colors();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			tbl_id = extras.getInt("pageid");
			listItemName = extras.getString("page");
			extras.getString("intname");
			objectid = extras.getInt("objid");
			intarg = extras.getInt("update");

			// The title names the target page. The update extra only changes the button text and
			// the data loaded below.
			setTitle("UniGO - " + getResources().getString(R.string.Add_Integerto) + " '" + listItemName + "'");
		}

		colors = new Colors();

		// If -> we are updating an integer
		// Else > we are adding an integer
		if (intarg == 1) {
			
			addbtn = (TextView) findViewById(R.id.addint_btn);
			addbtn.setText(getResources().getString(R.string.Update_Int));

			Cursor c = null;

			try {
				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
				// One join returns the object's name and sort together with its page's colour.
				// Object2.pageid links the two tables.
				c = DatabaseManager.getCursor(myDB, "SELECT Page2.colour, Object2.name, Object2.sort as 'objectsort', Page2.sort as 'pagesort' FROM Object2, Page2 WHERE Object2.id = " + objectid
						+ " AND Object2.pageid = Page2.id", null);

				int column1 = c.getColumnIndex("name");
				int column3 = c.getColumnIndex("objectsort");
				int col_color = c.getColumnIndex("colour");

				// An empty result leaves the name, sort and page colour at their defaults.
				c.moveToFirst();

				if (c.getCount() > 0) {
					upd_name = (TextView) findViewById(R.id.integername);
					upd_name.setText(c.getString(column1));

					upd_sort = (EditText) findViewById(R.id.sort);
					upd_sort.setText(c.getString(column3));
					
					pageColor = c.getString(col_color);
				}

			} catch (Exception e) {
				Log.e("Error", "Error", e);
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
			}

			
			try {
				// Reads the integer-specific settings. When several rows share the objectid, only
				// the first is used.
				Cursor d = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectint2 WHERE objectid=" + objectid, null);
				int col_pointer = d.getColumnIndex("pointer");
				int col_format = d.getColumnIndex("format");
				int column3 = d.getColumnIndex("colour");
				int column4 = d.getColumnIndex("textend");
				int column5 = d.getColumnIndex("left");
				int column6 = d.getColumnIndex("top");
				int column7 = d.getColumnIndex("size");
				int col_inttype = d.getColumnIndex("type");
				int column9 = d.getColumnIndex("intformat");
				int column10 = d.getColumnIndex("maxint");
				int column11 = d.getColumnIndex("maxscale");
				int column12 = d.getColumnIndex("minint");
				int column13 = d.getColumnIndex("minscale");
				int column14 = d.getColumnIndex("scaling");
				d.getColumnIndex("init");
				d.getColumnIndex("initvalue");
				int col_width = d.getColumnIndex("width");
				int col_height = d.getColumnIndex("height");
				int col_position = d.getColumnIndex("position");

				if (d.getCount() > 0) {
					d.moveToFirst(); // only the first row is used

					upd_color = d.getString(column3);
					// for update colors
					color = getColor();
					integerColor = getIntegerColor();

					String[] colorVal = color.split(",");

					colorbutton = (TextView) findViewById(R.id.select);

					// For example, "255,0,128,255" is split into four decimal parts and becomes
					// Color.argb(255, 0, 128, 255) on the button swatch.
					setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));

					upd_intformat = (EditText) findViewById(R.id.formatFloat);
					upd_intformat.setText(d.getString(column9));

					// These fields are set before the spinners are built, so createSpinner and
					// setSpinnersIntFormat can select the stored pointer, type and format.
					integerpointer = d.getInt(col_pointer);
					integerformat = d.getInt(col_format);
					integertype = d.getInt(col_inttype);
					intMax = d.getString(column10);
					scaleMax = d.getString(column11);
					intMin = d.getString(column12);
					scaleMin = d.getString(column13);
					scaling = d.getInt(column14);
					setButtonScaleState(scaling);

					upd_textend = (EditText) findViewById(R.id.textend);
					String textend = d.getString(column4);
					// Reverses the save-time replacement of single quotes by "&quot;".
					textend = textend.replaceAll("&quot;", "'");
					upd_textend.setText(textend);

					upd_left = (TextView) findViewById(R.id.leftint);
					upd_left.setText(d.getString(column5));

					upd_top = (TextView) findViewById(R.id.topint);
					upd_top.setText(d.getString(column6));

					width = d.getInt(col_width);
					height = d.getInt(col_height);
					
					upd_width = (TextView) findViewById(R.id.width);
					upd_width.setText(d.getString(col_width));
					upd_height = (TextView) findViewById(R.id.height);
					upd_height.setText(d.getString(col_height));

					upd_size = (EditText) findViewById(R.id.sizeint);
					upd_size.setText(d.getString(column7));
					// A non-numeric size throws here. That skips the rest of this block, and the
					// catch below logs it.
					size = Integer.parseInt(d.getString(column7));

					textposition = d.getInt(col_position);


					SeekBar btnSize = (SeekBar)findViewById(R.id.seekSize);
					btnSize.setProgress(size);
					
					// Must run while myDB is still open, before the finally block closes it. It
					// fills protocol, type and intcommand, which the spinner setup later in
					// onCreate depends on.
					getIntInfo();

				}

			} catch (Exception e) {
				Log.e("Error", "Error", e);
			} finally {
				// Closes the database after both reads in update mode.
				DatabaseManager.closeUniGoDatabase(this);
			}
				
		}
		else {
			
			try {
				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
				// In add mode, only the target page's colour is needed for the preview background.
				Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM Page2 WHERE id = " + tbl_id, null);
				int col_color = c.getColumnIndex("colour");
				
				c.moveToFirst();
				
				if (c != null) {
					pageColor = c.getString(col_color);
				}
				
			} catch (Exception e) {
				Log.e("Error", "Error", e);
			}
			
			addbtn = (TextView) findViewById(R.id.addint_btn);
			addbtn.setText(getResources().getString(R.string.Add_Int));

			upd_sort = (TextView) findViewById(R.id.sort);
			// The default sort key has three characters, the most the save check accepts.
			upd_sort.setText("001");

			colorbutton = (TextView) findViewById(R.id.select);
			// -1 is 0xFFFFFFFF, opaque white. It matches the defaults of color and integerColor.
			setup(colorbutton, -1);

			upd_size = (EditText) findViewById(R.id.sizeint);
			upd_size.setText("50");
			SeekBar btnSize = (SeekBar)findViewById(R.id.seekSize);
			btnSize.setProgress(50);

			upd_intformat = (EditText) findViewById(R.id.formatFloat);
			upd_intformat.setText("#");

			// Fills the width and height fields at once. In add mode width and height stay 0, so
			// the measurement at the end of onCreate replaces these values with the real sample.
			calcWidth("0");
		}

		// The watchers are attached after the fields have been filled, so the setText calls above
		// do not trigger afterTextChanged.
		upd_size = (EditText) findViewById(R.id.sizeint);
		upd_size.addTextChangedListener(this);

		upd_textend = (EditText) findViewById(R.id.textend);
		upd_textend.addTextChangedListener(this);

		// spinner
		createSpinner();
		setSpinnerList();
		setSpinnerPosition();
		drawInteger(state);
		
		// In update mode the stored width and height are kept. Only a row where both are 0, or add
		// mode, gets a fresh measurement.
		if ((width == 0) && (height == 0)) {
			calcWidth(objectinteger);
		}
		

		final Button btn = (Button) findViewById(R.id.select);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// ColorPickerDialog starts from the current a,r,g,b string and reports the choice
				// through colorChanged.
				new ColorPickerDialog(Addint.this, Addint.this, color).show();
			}
		});
		
		final ImageButton paletteBtn = (ImageButton) findViewById(R.id.pickcolor);
		paletteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				new PaletteDialog(Addint.this, Addint.this, color).show();
			}
		});

		final Button btn2 = (Button) findViewById(R.id.scaledialog);
		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Addscale gets the current bounds, the scaling flag and the integer type, and
				// returns its results through scaleChanged.
				new Addscale(Addint.this, Addint.this, intMax, intMin, scaleMax, scaleMin, scaling, integertype).show();
			}
		});

		
		final ImageButton helpbtn = (ImageButton) findViewById(R.id.helpbtn);
		helpbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag stops a second help thread from starting while one is still running.
				if (!helpdownloading) {
					helpdownloading = true;
					helpbackground = new Thread(new Runnable() {
						public void run() {
							helpdownloading = true;
							// The wait spinner is shown and hidden by messages to progressHandler,
							// because this code runs off the main thread.
							msg = progressHandler.obtainMessage();
							msg.what = 1;
							progressHandler.sendMessage(msg);

							String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
							File folder = new File(extStorageDirectory, "pdf");
							folder.mkdir();
							DownloadFile downloadPDF = new DownloadFile();

							String url = "http://www.vendor.example/assets/help/integers.pdf";
							// When prepareFile returns -1, both the download and the viewer are
							// skipped. The spinner is still hidden afterwards.
							if (downloadPDF.prepareFile(url) != -1) {
								downloadPDF.DownloadFromUrl(folder, "Read.pdf");

								File file = new File(Environment.getExternalStorageDirectory() + "/pdf/" + "Read.pdf");

								IntentHelper ih = IntentHelper.getInstance();
								ih.toPDFserver(context, file);
							}
							msg = progressHandler.obtainMessage();
							msg.what = 2;
							progressHandler.sendMessage(msg);

							// Cleared at the end, so the help button works again.
							helpdownloading = false;

						}
					});
					helpbackground.start();
				}
			}
		});

		// Listen for seek changes
		SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
		btnSize.setOnSeekBarChangeListener(seekSizeChangeListener);

		final Button button = (Button) findViewById(R.id.addint_btn);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Spinner s = (Spinner) findViewById(R.id.spinner);
				// The pointer spinner position is turned into a Pointer2 id through buff. The type
				// and format are saved as raw spinner positions.
				integerpointer = buff.get(s.getSelectedItemPosition());

				Spinner s2 = (Spinner) findViewById(R.id.spinner2);
				integerformat = s2.getSelectedItemPosition();

				Spinner s3 = (Spinner) findViewById(R.id.spinner3);
				integertype = s3.getSelectedItemPosition();

				// These locals hide the width and height fields. The saved size is what the width
				// and height boxes show at click time.
				int left_int = 0;
				int top_int = 0;
				int width = 0;
				int height = 0;
				int size_int = 0;
				int init = 0;
				int initvalue = 0;
				
				spinnerPosition = (Spinner) findViewById(R.id.spinnerposition);
				textposition = spinnerPosition.getSelectedItemPosition();
				
				EditText textName_int = (EditText) findViewById(R.id.integername);
				String textName = textName_int.getText().toString();
				// The name is spliced into the name='...' queries below, so single quotes are
				// removed to keep those SQL string literals whole.
				textName = textName.replaceAll("'", "");
				
				EditText textendText = (EditText) findViewById(R.id.textend);
				String textend = textendText.getText().toString();
				// Single quotes in the suffix are stored as "&quot;" and turned back into quotes
				// when the object is loaded.
				textend = textend.replaceAll("'", "&quot;");
				
				upd_sort = (EditText) findViewById(R.id.sort);
				String sort = upd_sort.getText().toString();
				
				upd_intformat = (EditText) findViewById(R.id.formatFloat);
				String formatString = upd_intformat.getText().toString();
				
				// Every field is checked and every bad field gets its own error mark; fail records
				// whether any check failed.
				fail = false;
				try {
					upd_left = (EditText) findViewById(R.id.leftint);
					left_int = Integer.parseInt(upd_left.getText().toString());
				} catch (NumberFormatException nfe) {
					upd_left.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}
				
				try {
					upd_top = (EditText) findViewById(R.id.topint);
					top_int = Integer.parseInt(upd_top.getText().toString());
				} catch (NumberFormatException nfe) {
					upd_top.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}

				try {
					upd_width = (EditText) findViewById(R.id.width);
					width = Integer.parseInt(upd_width.getText().toString());
					// Zero is rejected just like non-numeric text, so a saved object always has a
					// nonzero width and height.
					if (width == 0) {
						upd_width.setError(getResources().getString(R.string.input_Invalid));
						fail = true;
					}
				} catch (NumberFormatException nfe) {
					upd_width.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}
				
				
				try {
					upd_height = (EditText) findViewById(R.id.height);
					height = Integer.parseInt(upd_height.getText().toString());
					if (height == 0) {
						upd_height.setError(getResources().getString(R.string.input_Invalid));
						fail = true;
					}
				} catch (NumberFormatException nfe) {
					upd_height.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}

				try {
					upd_size = (EditText) findViewById(R.id.sizeint);
					size_int = Integer.parseInt(upd_size.getText().toString());			
				} catch (NumberFormatException nfe) {
					upd_size.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}

				// Sort keys longer than three characters, such as "0001", are refused.
				if (sort.length() > 3) {
					upd_sort.setError(getResources().getString(R.string.sort_Invalid));
					fail = true;
				}

				// An empty name gets an error mark but does not set fail. The next condition tests
				// the name itself.
				if (textName_int.getText().toString().equals(""))
					textName_int.setError(getResources().getString(R.string.empty_Invalid));

				if ((!textName_int.getText().toString().equals("")) && (!fail)) {

					myDB = DatabaseManager.getUniGoDatabase(Addint.this, "UniGO.db");

					// The lookup has no pageid filter, so a name clashes with an object of that
					// name on any page.
					Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + "Object2" + " where name='" + textName + "'", null);
					existFail = false;

					// In update mode, records which row holds the name, so the code can tell
					// whether that row is this object.
					if ((intarg == 1) && (c.getCount() > 0)) {

						int column5 = c.getColumnIndex("id");

						if (c.getCount() > 0) {
							c.moveToFirst();
							check_id = c.getInt(column5);

						}
					}
					// In add mode any existing row with this name blocks the insert. A toast is
					// shown and the screen stays open.
					if (c.getCount() >= 1 && intarg != 1) {
						if (c != null && !c.isClosed()) {
							c.close();
						}
						DatabaseManager.closeUniGoDatabase(Addint.this);
						Context context = getApplicationContext();
						CharSequence text = getResources().getString(R.string.object_Error1);
						int duration = Toast.LENGTH_SHORT;
						Toast toast = Toast.makeText(context, text, duration);
						toast.show();
					} else {
						if (intarg == 1) {
							// For example, renaming object 7 to a name that object 9 already has
							// gives check_id 9. The update is skipped, a toast appears and
							// existFail keeps the screen open.
							if ((check_id == objectid) || (c.getCount() == 0)) {

								myDB
								.execSQL("UPDATE " + "Object2" + " SET name=?," + " sort=?" + " WHERE id=" + objectid,
										new Object[] { textName, sort });

								// Numbers are built into the SQL text, while text values are bound
								// in order: colour, textend, intformat, maxint, maxscale, minint,
								// minscale.
								myDB.execSQL("UPDATE " + "Objectint2" + " SET pointer=" + integerpointer + "," + " format=" + integerformat + "," + " colour=?,"
										+ " textend=?," + " left=" + left_int + "," + " top=" + top_int + "," + " size=" + size_int + "," + " type="
										+ integertype + "," + " intformat=?," + " maxint=?," + " maxscale=?," + " minint=?," + " minscale=?,"
										+ " scaling=" + scaling + ", " + " init=" + init + ", " + " initvalue=" + initvalue + ", " + " width=" + width + ", " + " height=" + height + ", " + " position=" + textposition
										+ " WHERE objectid=" + objectid,
										new Object[] { integerColor, textend, formatString, intMax, scaleMax, intMin, scaleMin });

							} else {
								Context context = getApplicationContext();
								CharSequence text = getResources().getString(R.string.object_Error1);
								int duration = Toast.LENGTH_SHORT;
								Toast toast = Toast.makeText(context, text, duration);
								toast.show();
								existFail = true;
							}

							if (c != null && !c.isClosed()) {
								c.close();
							}

						} else {
							if (c != null && !c.isClosed()) {
								c.close();
							}

							// The Object2 row is inserted first, because Objectint2 needs its new
							// id.
							myDB.execSQL("INSERT INTO " + "Object2" + " (pageid, name, sort, objecttype)" + " VALUES (" + tbl_id + ", ?, ?, " + Objecttype
									+ ");", new Object[] { textName, sort });

							try {

								// The new id is found again by name. This depends on the
								// uniqueness check above, which allows only one row with that
								// name.
								c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + "Object2" + " WHERE name='" + textName + "'", null);

								int column1 = c.getColumnIndex("id");
								if (c.getCount() > 0) {
									c.moveToFirst();
									objectid = c.getInt(column1);
								}
							} catch (Exception e) {
								Log.e("Error", "Error", e);
							} finally {
								if (c != null && !c.isClosed()) {
									c.close();
								}
							}

							// init and initvalue are always written as 0 from this screen.
							myDB.execSQL("INSERT INTO " + "Objectint2" + " (objectid, pointer, format, colour, textend, left, top, size, type, intformat, maxint, maxscale, minint, minscale, scaling, init, initvalue, width, height, position)" + " VALUES ("
									+ objectid + ", " + integerpointer + ", " + integerformat + ", ?, ?, " + left_int + ", " + top_int + ", " + size_int + ", "
									+ integertype + ", ?, ?, ?, ?, ?, " + scaling + ", " + init + ", " + initvalue + ", " + width + ", " + height + ", " + textposition + ");",
									new Object[] { integerColor, textend, formatString, intMax, scaleMax, intMin, scaleMin });

						}

						DatabaseManager.closeUniGoDatabase(Addint.this);
						
						// After a successful add or update the screen closes; after a blocked
						// rename it stays open.
						if (!existFail) finish();
					}

				} else {

					Context context = getApplicationContext();
					CharSequence text = getResources().getString(R.string.object_Information);
					// A single quote counts as six characters here, so "0'1" becomes "0&quot;1"
					// with length 8 and gets the sort-specific message.
					if (sort.replaceAll("'", "&quot;").length() > 3) {
						text = getResources().getString(R.string.sort_Invalid2);
					}
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				}

			}
		});

	}

	/**
	 * Hex colour form of upd_color, as given by Colors.getDefaultColor.
	 */
	private String getIntegerColor() {

		return colors.getDefaultColor(upd_color);

	}

	/**
	 * Loads upd_color into the shared Colors object and returns its string form, which callers
	 * split on commas into four decimal components.
	 */
	private String getColor() {

		colors.setColors(upd_color);

		return colors.toColorString();

	}

	/**
	 * Fills the pointer spinner with every Pointer2 row of type 0 and stores their ids in buff in
	 * the same order. The add button is disabled when no rows exist or the query fails, and the
	 * database is closed in every case.
	 */
	private void createSpinner() {

		Cursor c = null;

		try {
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName2 + " WHERE type=" + 0, null);

			int column1 = c.getColumnIndex("pointername");
			int column2 = c.getColumnIndex("id");

			c.moveToFirst();
			if (c.getCount() == 0) {
				addbtn = (Button) findViewById(R.id.addint_btn);
				addbtn.setEnabled(false);
			}
			s = (Spinner) findViewById(R.id.spinner);

			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s.setAdapter(adapter);

			if (c.getCount() > 0) {
				int menuSelected = 0;
				// A do-while loop, because moveToFirst has already placed the cursor on the first
				// row and the count is known to be above 0.
				do {
					String name = c.getString(column1);
					int id = c.getInt(column2);
					buff.add(id);

					// In update mode, the entry whose id matches the loaded pointer is selected.
					if ((id == integerpointer) && (intarg == 1)) {
						Spinner s = (Spinner) findViewById(R.id.spinner);
						s.setSelection(menuSelected);
						integerpointer = menuSelected;
					}
					menuSelected++;

					adapter.add(name);
				} while (c.moveToNext());

				// The listener reloads connection data and rebuilds the type and format spinners
				// whenever a pointer is chosen.
				s.setOnItemSelectedListener(new MyOnItemSelectedListener());
			} 
		} catch (Exception e) {
			Log.e("Error", "Error", e);
			addbtn = (Button) findViewById(R.id.addint_btn);
			addbtn.setEnabled(false);
		} finally { 
			if (c != null && !c.isClosed()) {
				c.close();
			}
			DatabaseManager.closeUniGoDatabase(this);
		}

	}
	
	/**
	 * Fills the position spinner from the PosObj array and selects textposition, which is 0 in add
	 * mode.
	 */
	public void setSpinnerPosition() {
		spinnerPosition = (Spinner) findViewById(R.id.spinnerposition);
		ArrayAdapter<CharSequence> adapter2a = ArrayAdapter.createFromResource(
				this, R.array.PosObj, android.R.layout.simple_spinner_item);
		adapter2a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerPosition.setAdapter(adapter2a);
		
		spinnerPosition.setSelection(textposition);
	}
	
	/**
	 * Draws a rounded 48×32 swatch of the given ARGB colour to the left of the view's text.
	 */
	private void setup(TextView tv, int color) {
		PaintDrawable left = new PaintDrawable(color);
		left.setCornerRadius(8);
		left.setBounds(0, 0, 48, 32);
		tv.setCompoundDrawables(left, null, null, null);
	}

	/**
	 * Keeps both colour forms in step. For example, alpha 255, red 10, green 0, blue 200 gives
	 * "255,10,0,200" and "ff0a00c8". The swatch and the preview are then redrawn.
	 */
	public void colorChanged(int alpha, int red, int green, int blue) {

		color = (Integer.toString(alpha) + "," + Integer.toString(red) + "," + Integer.toString(green) + "," + Integer.toString(blue));

		integerColor =  GetCol(alpha) + GetCol(red) + GetCol(green) + GetCol(blue);

		String[] colorVal = color.split(",");
		setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));

		drawInteger(state);

	}

	@Override
	public void scaleChanged(String intMax, String intMin, String scaleMax, String scaleMin, int scaling) {

		this.intMax = intMax;
		this.intMin = intMin;
		this.scaleMax = scaleMax;
		this.scaleMin = scaleMin;
		this.scaling = scaling;

		setButtonScaleState(scaling);

	}


	/**
	 * Shows a checked box on the scale button when scaling is nonzero and an unchecked box when it
	 * is 0.
	 */
	private void setButtonScaleState(int scaling) {
		final Button btn2 = (Button) findViewById(R.id.scaledialog);

		Drawable scaleImage = null;
		if (scaling == 0) {
			scaleImage= getResources().getDrawable(android.R.drawable.checkbox_off_background);
		} else {
			scaleImage= getResources().getDrawable(android.R.drawable.checkbox_on_background);
		}

		scaleImage.setBounds(0, 0, scaleImage.getIntrinsicWidth(), scaleImage.getIntrinsicHeight());
		btn2.setCompoundDrawables(scaleImage, null, null, null);
	}  
	// Colour component as a hex string, padded to two digits
	public String GetCol(int col) {

		String mycol = Integer.toHexString(col);

		if (mycol.length() == 1) {
			newcol = "0" + mycol;
		} else {
			newcol = mycol;
		}
		return newcol;
	}

	// Shows a sample value for the current format in the preview text view
	public void drawInteger(boolean state) {
		
		EditText textendText = (EditText) findViewById(R.id.textend);
		String textend = textendText.getText().toString();
		
		if (!state) {
			if (integerformat == 0) {
				objectinteger = "12345"+textend;
			}
			if (integerformat == 1) {
				objectinteger = "1234.5"+textend;
			}
			if (integerformat == 2) {
				objectinteger = "123.45"+textend;
			}
			if (integerformat == 3) {
				objectinteger = "12.345"+textend;
			}
		} else {
			if (integerformat == 0) {
				objectinteger = "123456789"+textend;
			}
			if (integerformat == 1) {
				objectinteger = "12345678.9"+textend;
			}
			if (integerformat == 2) {
				objectinteger = "1234567.89"+textend;
			}
			if (integerformat == 3) {
				objectinteger = "123456.789"+textend;
			}
			if (integerformat == 4) {
				objectinteger = "12345.6789"+textend;
			}
			if (integerformat == 5) {
				objectinteger = "1234.56789"+textend;
			}
			
			if (integerformat == 6) {
				objectinteger = "123.456789"+textend;
			}
			if (integerformat == 7) {
				objectinteger = "123.456789"+textend;
			}
			if (integerformat == 8) {
				objectinteger = "12.3456789"+textend;
			}
			
			if (integerformat == 9) {
				objectinteger = "1.23456789"+textend;
			}
		}
		
		TextView preview_Text = (TextView) findViewById(R.id.preview);
		preview_Text.setTextSize(size);
		// integerColor must be eight valid hex digits; Color.parseColor throws on anything else.
		preview_Text.setTextColor(Color.parseColor("#"+integerColor));
		preview_Text.setText(objectinteger);
		
		preview_Text.setBackgroundColor(Color.parseColor("#"+pageColor));
		
		

	}

	/**
	 * Reacts only to user drags. Setting the size text triggers afterTextChanged, which sets the
	 * same progress with fromUser false, so it does not loop. Width and height are then measured
	 * again for the new size.
	 */
	private SeekBar.OnSeekBarChangeListener seekSizeChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				switch (seekBar.getId()) {
				case R.id.seekSize:
					
					SeekBar btnSize = (SeekBar)findViewById(R.id.seekSize);	
					size = btnSize.getProgress();
					
					upd_size = (EditText) findViewById(R.id.sizeint);
					upd_size.setText(Integer.toString(size));
					drawInteger(state);
					calcWidth(objectinteger);
					break;
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};


	@Override
	public void afterTextChanged(Editable s) {

		SeekBar btnSize = (SeekBar)findViewById(R.id.seekSize);
		upd_size = (EditText) findViewById(R.id.sizeint);
		if (! upd_size.getText().toString().equals("")) {
			try {
			if (Integer.parseInt(upd_size.getText().toString()) > 200) {
				upd_size.setText("200");
				btnSize.setProgress(Integer.parseInt(upd_size.getText().toString()));
				size = 200;
				drawInteger(state);
			} else {
				btnSize.setProgress(Integer.parseInt(upd_size.getText().toString()));
				size = Integer.parseInt(upd_size.getText().toString());
				drawInteger(state);
			}
			} catch (NumberFormatException e) {
				Log.e("Error", "Invalid text size", e);
			}
		} else {
			btnSize.setProgress(0);
			size = 0;
			drawInteger(state);
		}

	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		Log.d("Addint.beforeTextChanged", "Not implemented");
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.d("Addint.onTextChanged", "Not implemented");
	}

	/**
	 * Needs myDB to be open; each caller opens and closes it around this call. It follows the
	 * pointer row to its Connection row. When either row is missing, protocol, type and intcommand
	 * keep their earlier values.
	 */
	public void getIntInfo() {

		Cursor d = null;
		Cursor e= null;

		try {

			d = DatabaseManager.getCursor(myDB, "SELECT * FROM " + "Pointer2" + " WHERE id=" + integerpointer, null);
			int column20 = d.getColumnIndex("connectionid");
			int column21 = d.getColumnIndex("command");

			if (d.getCount() > 0) {
				d.moveToFirst(); // only the first pointer is used
				int connectionid = d.getInt(column20);
				intcommand = d.getInt(column21);

				try {

					e = DatabaseManager.getCursor(myDB, "SELECT * FROM " + "Connection" + " WHERE id=" + connectionid, null);
					int column30 = e.getColumnIndex("protocol");
					int column31 = e.getColumnIndex("type");

					if (e.getCount() > 0) {
						e.moveToFirst(); // only the first connection is used

						protocol = e.getInt(column30);
						type = e.getInt(column31);

					}
				} catch (Exception ex) {
					Log.e("Error", "Error2: integer information", ex);
				}

			}
		} catch (Exception ex) {
			Log.e("Error", "Error1: integer information", ex);
		} finally { 
			if (e != null && !e.isClosed()) {
				e.close();
			}
			if (d != null && !d.isClosed()) {
				d.close();
			}
		}

	}

	/**
	 * The format spinner is set up first from the current fields. The type spinner then gets its
	 * adapter and selection before its listener is attached.
	 */
	public void setSpinnerList() {

		// format spinner
		setSpinnersIntFormat();

		// type spinner
		s3 = (Spinner) findViewById(R.id.spinner3);

		ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(
				this, R.array.IntTypelist, android.R.layout.simple_spinner_item);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s3.setAdapter(adapter3);

		setSpinnerIntType();

		s3.setOnItemSelectedListener(new MyOnItemSelectedListener3());

	}

	/**
	 * The short format list has positions 0 to 3, so larger formats carried over from the long
	 * list are clamped to 3. A new adapter resets the selection, so callers set it again
	 * afterwards.
	 */
	private void changeFormat() {

		if (integerformat > 3) {
			integerformat = 3;
		}

		s2 = (Spinner) findViewById(R.id.spinner2);

		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
				this, R.array.Format, android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s2.setAdapter(adapter2);

		s2.setOnItemSelectedListener(new MyOnItemSelectedListener2());

	}
	/**
	 * Installs the long format list for double-word values. Unlike changeFormat, it does not clamp
	 * the format.
	 */
	private void changeFormat2Long() {

		s2 = (Spinner) findViewById(R.id.spinner2);

		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
				this, R.array.FormatLong, android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s2.setAdapter(adapter2);

		s2.setOnItemSelectedListener(new MyOnItemSelectedListener2());

	}

	/**
	 * For non-TCP/UDP transports and for non-PCOM TCP/UDP connections, the choice follows
	 * integertype. Float32 disables the format spinner and enables the float pattern field. 16-bit
	 * types enable the spinner with the short list. Double-word types set state and use the long
	 * list. For PCOM over TCP or UDP, intcommand decides instead: for example, command 7 (pcom_DW)
	 * sets state to true and uses the long list.
	 */
	public void setSpinnersIntFormat() {

		s2 = (Spinner) findViewById(R.id.spinner2);

		if ((type != TYPE_TCP) && (type != TYPE_UDP)) {
			if (integertype == integer_float32) {
				s2.setEnabled(false);
				upd_intformat = (EditText) findViewById(R.id.formatFloat);
				upd_intformat.setEnabled(true);
				state = false;
				if (integerformat > 3) {
					integerformat = 3;
				}
				changeFormat();

			} 
			if ((integertype == integer_signed) || (integertype == integer_unsigned)) {
				s2.setEnabled(true);
				upd_intformat = (EditText) findViewById(R.id.formatFloat);
				upd_intformat.setEnabled(false);
				state = false;
				changeFormat();
			}
			if ((integertype == integer_dsigned) || (integertype == integer_udsigned)) {
				s2.setEnabled(true);
				upd_intformat = (EditText) findViewById(R.id.formatFloat);
				upd_intformat.setEnabled(false);
				state = true;
				changeFormat2Long();
			}

			// Restores the format position, because the adapter that was just replaced reset it.
			s2.setSelection(integerformat);
		} else if (protocol == protocol_pcom) {
			if (intcommand == pcom_float32) {
				s2.setEnabled(false);
				state = false;
				changeFormat();
			}
			if (intcommand == pcom_signedinteger) {
				s2.setEnabled(true);
				state = false;
				changeFormat();
			}
			if ((intcommand == pcom_DW) || (intcommand == pcom_ML)) {
				s2.setEnabled(true);
				state = true;
				changeFormat2Long();
			}

			s2.setSelection(integerformat);

		} else {

			if (integertype == integer_float32) {
				s2.setEnabled(false);
				upd_intformat = (EditText) findViewById(R.id.formatFloat);
				upd_intformat.setEnabled(true);
				state = false;
				changeFormat();

			} 
			if ((integertype == integer_signed) || (integertype == integer_unsigned)) {
				s2.setEnabled(true);
				upd_intformat = (EditText) findViewById(R.id.formatFloat);
				upd_intformat.setEnabled(false);
				state = false;
				changeFormat();
			}
			if ((integertype == integer_dsigned) || (integertype == integer_udsigned)) {
				s2.setEnabled(true);
				upd_intformat = (EditText) findViewById(R.id.formatFloat);
				upd_intformat.setEnabled(false);
				state = true;
				changeFormat2Long();
			}

			s2.setSelection(integerformat);
		}

	}

	/**
	 * For PCOM over TCP or UDP, the type row is hidden and the type spinner is locked to the type
	 * that matches the command: float32 goes to 2, signed to 0, DW to 4 and ML to 3. These
	 * selections can fire MyOnItemSelectedListener3, which copies the position into integertype.
	 * Every other case shows the row and selects integertype.
	 */
	public void setSpinnerIntType() {

		if ((type != TYPE_TCP) && (type != TYPE_UDP)) {
			s3.setEnabled(true);
			s3.setSelection(integertype);
			
			LinearLayout intTypeLayout = (LinearLayout) findViewById(R.id.LayoutIntType);
			intTypeLayout.setVisibility(View.VISIBLE);

		} else if (protocol == protocol_pcom) {
			
			LinearLayout intTypeLayout = (LinearLayout) findViewById(R.id.LayoutIntType);
			intTypeLayout.setVisibility(View.GONE);
			
			if (intcommand == pcom_float32) {
				s3.setEnabled(false);
				s3.setSelection(2);

				upd_intformat = (EditText) findViewById(R.id.formatFloat);
				upd_intformat.setEnabled(true);
			}
			if (intcommand == pcom_signedinteger) {
				s3.setEnabled(false);
				s3.setSelection(0);

				upd_intformat = (EditText) findViewById(R.id.formatFloat);
				upd_intformat.setEnabled(false);
			}
			if (intcommand == pcom_DW) {
				s3.setEnabled(false);
				s3.setSelection(4);

				upd_intformat = (EditText) findViewById(R.id.formatFloat);
				upd_intformat.setEnabled(false);

			}
			if (intcommand == pcom_ML) {
				s3.setEnabled(false);
				s3.setSelection(3);

				upd_intformat = (EditText) findViewById(R.id.formatFloat);
				upd_intformat.setEnabled(false);

			}

		} else {
			s3.setEnabled(true);
			s3.setSelection(integertype);
			
			LinearLayout intTypeLayout = (LinearLayout) findViewById(R.id.LayoutIntType);
			intTypeLayout.setVisibility(View.VISIBLE);

		}

	}
	
	/**
	 * Width is the text's advance measured with the preview's current paint, so the text size
	 * drawInteger set last applies. Height is the preview view's own measured height. Both are
	 * written into the width and height fields.
	 */
	private void calcWidth(String text) {
		
		Rect bounds = new Rect();
		
		TextView preview_Text = (TextView) findViewById(R.id.preview);
		Paint textPaint = preview_Text.getPaint();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		// Measured here, since onCreate runs before the first layout pass.
		preview_Text.measure(0, 0);
		int height = preview_Text.getMeasuredHeight();
		int width = (int) textPaint.measureText(text);
		
		upd_width = (TextView) findViewById(R.id.width);
		upd_width.setText(Integer.toString(width));
		
		upd_height = (TextView) findViewById(R.id.height);
		upd_height.setText(Integer.toString(height));
		
	}
	
	@Override
	public void onStop() {
		super.onStop();

		// A running help download is interrupted, not waited for, when the screen leaves view.
		// The thread clears its own flag at its end.
		if (helpdownloading && helpbackground != null)
			helpbackground.interrupt();
	}

	/**
	 * Clears the field before interrupting, so the same thread is not stopped twice. Then it
	 * blocks until the thread ends. It is synchronized so two callers cannot take the same thread.
	 */
	public synchronized void stopHelpThread() {
		if (helpbackground != null) {
			Thread moribund = helpbackground;
			helpbackground = null;

			moribund.interrupt();

			boolean retry = true;
			// Keeps joining if this thread is itself interrupted while waiting.
			while (retry) {
				try {
					moribund.join();
					retry = false;

				} catch (InterruptedException e) {
				}
			}
		}
	}

	// Pointer selection
	public class MyOnItemSelectedListener extends OnItemSelectedAdapter {

		/**
		 * Maps the chosen position to a Pointer2 id, then opens the database for getIntInfo. The
		 * type and format spinners are rebuilt for the new connection's protocol and command.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

			Spinner s = (Spinner) findViewById(R.id.spinner);
			integerpointer = buff.get(s.getSelectedItemPosition());
			try {
				myDB = DatabaseManager.getUniGoDatabase(Addint.this, "UniGO.db");

				getIntInfo();

			} catch (Exception e) {
				Log.e("Error", "Error: can't get intinfo", e);
			} finally {
				DatabaseManager.closeUniGoDatabase(Addint.this);
			}
			setSpinnersIntFormat();
			setSpinnerIntType();
		}

	}

	// Type selection
	public class MyOnItemSelectedListener3 extends OnItemSelectedAdapter {

		/**
		 * Copies the selected type position into integertype. The format and type spinners are
		 * then rebuilt, which can switch between the short and long format lists.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			integertype = pos;
			setSpinnersIntFormat();

			setSpinnerIntType();

		}

	}

	// Format selection
	public class MyOnItemSelectedListener2 extends OnItemSelectedAdapter {

		/**
		 * Copies the selected format position and redraws the sample with the current state.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

			integerformat = pos;
			drawInteger(state);


		}

	}


}
