/*
 * An Android screen that edits an ordered list of text entries and saves it to the Object2 and
 * ObjectListtxt tables, together with a name, a sort key, a pointer id, a position, bounds and a
 * text size. Each entry is a JSON object holding "text" and a "color" of eight hex digits.
 * onCreate fills listofText in one of three ways: from the database when the "update" extra is 1,
 * with one default entry for a new object, or from the arrays saved in the instance state. It then
 * wires up the ListView, the spinners and the buttons. The index pos picks the entry being edited:
 * toStringJSON loads that entry into the text field, colour swatch and preview, and
 * afterTextChanged and colorChanged write edits back into listofText at pos. The Add/Update button
 * validates the fields, checks the name against Object2, writes both tables and finishes.
 */
package evolution.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import evolution.kod.ColorPickerDialog;
import evolution.kod.Colors;
import evolution.kod.MyObjectTxtList;
import evolution.kod.OnItemSelectedAdapter;
import evolution.kod.PaletteDialog;
import evolution.kod.R;
import evolution.kod.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Add Text
public class AddEvents extends Activity implements ColorPickerDialog.OnColorChangedListener, PaletteDialog.OnColorChangedListener, TextWatcher {
	/**
	 * Current colour as decimal "alpha,red,green,blue", the form arrangeColor parses and the
	 * colour dialogs receive; getCommaSeparatedColor and colorChanged keep it in step with
	 * textColour.
	 */
	public String color = "255,255,255,255";
	/**
	 * Holds the last result of GetCol.
	 */
	public String newcol = "";
	/**
	 * Preview text size used by drawText, kept in step with the seek bar and the size field.
	 */
	private int size = 50;
	private TextView upd_name, upd_left, upd_top, upd_height, upd_sort,
			upd_width, upd_size;
	private EditText upd_objtext;
	SQLiteDatabase myDB = null;
	/**
	 * tbl_id is the page id used on insert; objectid is the Object2 row id and the objectid key in
	 * ObjectListtxt; intarg of 1 means update mode; pos is the selected index in listofText;
	 * check_id is the id of the Object2 row that already has the entered name.
	 */
	private int tbl_id, objectid, intarg = 0, pos = 0, check_id;
	/**
	 * integerpointer holds the chosen Pointer2 id written to ObjectListtxt; textposition is the
	 * selected index of the position spinner.
	 */
	private int integerpointer = 0, textposition = 0;
	private Spinner spinnerPointer, spinnerPosition;
	private Button colorbutton, addbtn;
	String TableName = "Object";
	String TableNameb = "Object2";
	private String listItemName = "";
	/**
	 * Colour of the selected entry as eight hex digits AARRGGBB, passed to Color.parseColor with a
	 * leading "#".
	 */
	private String textColour = "ffffffff";
	/**
	 * fail collects validation errors for one click; existFail keeps the activity open when, in
	 * update mode, another row already has the name.
	 */
	boolean fail = false, existFail;
	static int listtextObject = 12;
	/**
	 * Written to the objecttype column when a new Object2 row is inserted.
	 */
	private int Objecttype = listtextObject;
	/**
	 * Pointer2 ids in the order they were added to the pointer spinner, so a spinner position
	 * indexes the matching id.
	 */
	private ArrayList<Integer> buff = new ArrayList<Integer>();
	ImageView image;
	private ArrayAdapter<String> listadapter = null;
	/**
	 * Entries being edited, each {"text", "color"}; this is what is stored as the jsonlist column.
	 */
	private JSONArray listofText = new JSONArray();
	/**
	 * Parallel arrays that carry listofText across the saved instance state, since the bundle
	 * stores them as string arrays.
	 */
	private String [] myColorList;
	private String [] myTextList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addlistoftxt);
		new Colors();
		/* get value from previous activity */
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			tbl_id = extras.getInt("pageid");
			listItemName = extras.getString("page");
			extras.getString("textname");
			objectid = extras.getInt("objid");
			// An "update" extra of 1 selects update mode; without extras intarg stays 0 and the
			// screen adds a new object.
			intarg = extras.getInt("update");
			setTitle("UniGO - "
					+ getResources().getString(R.string.Add_textto) + " '"
					+ listItemName + "'");
		}
		/* setup fields for new text */
		if (savedInstanceState == null) { 
			/* Clicked Update Text */
			if (intarg == 1) { 
				addbtn = (Button) findViewById(R.id.addtxt_btn);
				addbtn.setText(getResources().getString(R.string.Update_Text));
				/* get text information */
				try {
					// The same myDB serves this query and the ObjectListtxt query below, and
					// closeDB closes it after both.
					myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
					String statement = "SELECT * FROM " + TableNameb + " WHERE id=" + objectid;
					Cursor c = DatabaseManager.getCursor(myDB, statement, null);
					int col_name = c.getColumnIndex("name");
					int col_sort = c.getColumnIndex("sort");

					c.moveToFirst();
					if (c != null) {
						upd_name = (TextView) findViewById(R.id.textname);
						upd_name.setText(c.getString(col_name));
						upd_sort = (TextView) findViewById(R.id.sort);
						upd_sort.setText(c.getString(col_sort));
					}
					c.close();

				} catch (Exception e) {
					Log.e("Error", "Error", e);
				}

				/* get objectliststring information */
				try {
					String statement = "SELECT * FROM ObjectListtxt WHERE objectid=" + objectid;
					Cursor c = DatabaseManager.getCursor(myDB, statement, null);
					int col_pointer = c.getColumnIndex("pointer");
					int col_jsonlist = c.getColumnIndex("jsonlist");
					int col_left = c.getColumnIndex("left");
					int col_top = c.getColumnIndex("top");
					int col_width = c.getColumnIndex("width");
					int col_height = c.getColumnIndex("height");
					int col_size = c.getColumnIndex("size");
					int col_position = c.getColumnIndex("position");

					c.moveToFirst();
					if (c != null) {
						upd_left = (TextView) findViewById(R.id.lefttxt);
						upd_left.setText(c.getString(col_left));
						upd_top = (TextView) findViewById(R.id.toptxt);
						upd_top.setText(c.getString(col_top));
						upd_width = (TextView) findViewById(R.id.width);
						upd_width.setText(c.getString(col_width));
						upd_height = (TextView) findViewById(R.id.height);
						upd_height.setText(c.getString(col_height));
						upd_size = (TextView) findViewById(R.id.sizetxt);
						upd_size.setText(c.getString(col_size));
						integerpointer = c.getInt(col_pointer);
						// The size column is read as a string and parsed; if parsing throws, the
						// catch below skips the rest of this setup.
						size = Integer.parseInt(c.getString(col_size));

						SeekBar btnSize;
						btnSize = (SeekBar) findViewById(R.id.seekSize);
						btnSize.setProgress(size);
						textposition = c.getInt(col_position);

						/* Create Objectlist and draw the text */
						String jsonString = new String( c.getBlob(col_jsonlist) );
						listofText = new JSONArray(jsonString);
						upd_objtext = (EditText) findViewById(R.id.Objecttext);
						// The watcher is attached before toStringJSON, which detaches and
						// reattaches it around setText so that loading the entry does not count as
						// an edit.
						upd_objtext.addTextChangedListener(this);
						
						// With pos still 0, this shows the first entry and its colour; createList
						// then fills the ListView and sets the width and height fields to the
						// largest entry.
						toStringJSON();
						createList();
					}
					c.close();
				} catch (Exception e) {
					Log.e("Error", "Error", e);
				}
				closeDB();
			} else { 
				/* Clicked Add Text */
				addbtn = (Button) findViewById(R.id.addtxt_btn);
				addbtn.setText(getResources().getString(R.string.Add_Text));
				upd_sort = (TextView) findViewById(R.id.sort);
				upd_sort.setText("001");
				colorbutton = (Button) findViewById(R.id.select);
				// The swatch starts white, matching the defaults of color "255,255,255,255" and
				// textColour "ffffffff".
				setup(colorbutton, Color.WHITE);
				upd_size = (EditText) findViewById(R.id.sizetxt);
				upd_size.setText("50");
				
				SeekBar btnSize = (SeekBar)findViewById(R.id.seekSize);
				btnSize.setProgress(50);
				
				// A new object starts with one opaque white entry "Text", so listofText is never
				// empty when pos 0 is read.
				JSONObject obj = toJSONString("Text", "ffffffff");
				listofText.put(obj);

				createList();

				upd_objtext = (EditText) findViewById(R.id.Objecttext);
				upd_objtext.addTextChangedListener(this);
				
				/* show the current entry */
				toStringJSON();

				// Runs after createList, so the width and height set from the preview's measure of
				// "Text" are the values that stay.
				calcWidth("Text");
			}
			
			// The activity watches both the size field and the entry field, so afterTextChanged
			// handles edits to either one.
			upd_size = (EditText) findViewById(R.id.sizetxt);
			upd_size.addTextChangedListener(this);
			
		} else {
			setContentView(R.layout.addlistoftxt);
			if (intarg == 1) {
				addbtn = (Button) findViewById(R.id.addtxt_btn);
				addbtn.setText(getResources().getString(R.string.Update_Text));
			} else {
				addbtn = (Button) findViewById(R.id.addtxt_btn);
				addbtn.setText(getResources().getString(R.string.Add_Text));
			}
			/* get the data from the stack */
			String textName = savedInstanceState.getString("name");
			String left = savedInstanceState.getString("left");
			String top = savedInstanceState.getString("top");
			String height = savedInstanceState.getString("height");
			String size = savedInstanceState.getString("size");
			pos = savedInstanceState.getInt("pos");
			textposition = savedInstanceState.getInt("textposition");
			integerpointer = savedInstanceState.getInt("integerpointer");
			myColorList = savedInstanceState.getStringArray("color");
			myTextList = savedInstanceState.getStringArray("text");
			upd_name = (TextView) findViewById(R.id.textname);
			upd_name.setText(textName);
			upd_left = (EditText) findViewById(R.id.lefttxt);
			upd_left.setText(left);
			upd_top = (EditText) findViewById(R.id.toptxt);
			upd_top.setText(top);
			upd_height = (EditText) findViewById(R.id.height);
			upd_height.setText(height);
			upd_size = (EditText) findViewById(R.id.sizetxt);
			upd_size.setText(size);
			upd_size.addTextChangedListener(this);
			
			// Rebuilds listofText from the saved arrays; the new instance starts with an empty
			// JSONArray, so the entries are not doubled.
			copyBackToMem();

			createList();
			
			try {
				String text = listofText.getJSONObject(pos).getString("text");
				textColour = listofText.getJSONObject(pos).getString("color");
				
				upd_objtext = (EditText) findViewById(R.id.Objecttext);
				upd_objtext.removeTextChangedListener(this);
				upd_objtext.setText(text);
				upd_objtext.addTextChangedListener(this);
				
				getCommaSeparatedColor(textColour);
				arrangeColor();
				drawText();
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
		}

		// Runs after all three paths because createSpinner and setSpinnerList read intarg,
		// integerpointer and textposition, which are set above.
		createSpinner();
		setSpinnerList();
		setListlistener();
		
		Button addtoListBtn = (Button) findViewById(R.id.addtolistview);
		addtoListBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The list and its buttons are disabled while listofText and the adapter are
				// rebuilt, and re-enabled at the end of the handler.
				changeStateBtn(false);
				
				// The new blank entry takes the current colour and is appended, so pos moves to
				// the last index and toStringJSON selects it.
				JSONObject obj = toJSONString("", textColour);
				listofText.put(obj);
				
				createList();
				pos = listofText.length() - 1;
				Log.v("Add Pos:", pos + "");
				Log.v("listofText:", listofText.length() + "");
				
				toStringJSON();
				
				changeStateBtn(true);
			}
		});

		Button inserttolistBtn = (Button) findViewById(R.id.Inserttolistview);
		inserttolistBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.v("Insert pos:", pos + "");
				
				changeStateBtn(false);
				
				MyObjectTxtList myTextObj = null;
				List<MyObjectTxtList> myRemoveList = new ArrayList<MyObjectTxtList>();
				int c = 0;
				// Builds a list one longer than listofText, putting a blank entry in the current
				// colour at index pos and copying the others in order through c. For example,
				// [A,B,C] with pos 1 becomes [A,"",B,C], and the unchanged pos selects the blank
				// entry.
				for (int i = 0; i < listofText.length() + 1; i++) {
					try {
						myTextObj = new MyObjectTxtList();
						/* Insert */
						if (i != pos) { 
							JSONObject obj = listofText.getJSONObject(c);
							myTextObj.setText(obj.getString("text"));
							myTextObj.setColor(obj.getString("color"));
							myRemoveList.add(myTextObj);
							c++;
						} else { 
							myTextObj.setText("");
							myTextObj.setColor(textColour);
							myRemoveList.add(myTextObj);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				renewList(myRemoveList);
				
				toStringJSON();
				
				createList();
				setListlistener();

				changeStateBtn(true);
				
				Log.v("New Pos:", pos + "");
				Log.v("New listofText:", listofText.length()+ "");
			}
		});

		Button removefromListBtn = (Button) findViewById(R.id.deletefromlistview);
		removefromListBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.v("Remove Pos:", pos + "");
				
				changeStateBtn(false);
				
				MyObjectTxtList myTextObj = null;
				List<MyObjectTxtList> myRemoveList = new ArrayList<MyObjectTxtList>();
				// Copies every entry except the one at pos. If it is the only entry, a blank white
				// entry takes its place so the list keeps one element. For example, [A,B,C] with
				// pos 2 becomes [A,B].
				for (int i = 0; i < listofText.length(); i++) {
					try {
						myTextObj = new MyObjectTxtList();
						if (i != pos) {
							JSONObject obj = listofText.getJSONObject(i);
							myTextObj.setText(obj.getString("text"));
							myTextObj.setColor(obj.getString("color"));
							myRemoveList.add(myTextObj);
						/* keep one empty entry when the only entry is removed */
						} else if (listofText.length() == 1) { 
							myTextObj.setText("");
							myTextObj.setColor("ffffffff");
							myRemoveList.add(myTextObj);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				renewList(myRemoveList); 
				
				createList();
				
				// Moving back one keeps pos in range after the removal; for example, pos 2 of the
				// old [A,B,C] becomes 1, which is B. At 0 it stays 0 and selects the entry that
				// followed.
				if (pos != 0) {
					pos--;
				}
				
				// Loads the newly selected entry the same way toStringJSON does, with the watcher
				// detached during setText.
				try {
					String text = listofText.getJSONObject(pos).getString("text");
					textColour = listofText.getJSONObject(pos).getString("color");
					
					upd_objtext = (EditText) findViewById(R.id.Objecttext);
					upd_objtext.removeTextChangedListener(AddEvents.this);
					upd_objtext.setText(text);
					upd_objtext.addTextChangedListener(AddEvents.this);
					
					getCommaSeparatedColor(textColour);
					arrangeColor();
					drawText();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				changeStateBtn(true);
			}
		});

		Button btn = (Button) findViewById(R.id.select);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both dialogs receive the current colour string and call colorChanged on this
				// activity with the chosen components.
				new ColorPickerDialog(AddEvents.this, AddEvents.this, color)
						.show();
			}
		});

		ImageButton paletteBtn = (ImageButton) findViewById(R.id.pickcolor);
		paletteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new PaletteDialog(AddEvents.this, AddEvents.this, color).show();
			}
		});

		/* set up the listener for the size seek bar */
		SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
		btnSize.setOnSeekBarChangeListener(seekSizeChangeListener);

		Button button = (Button) findViewById(R.id.addtxt_btn);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int width = 0, height = 0, left = 0, top = 0, txtsize = 0;

				spinnerPosition = (Spinner) findViewById(R.id.spinnerposition);
				// Reads the position spinner directly, so a change there is saved even though it
				// has no listener.
				textposition = spinnerPosition.getSelectedItemPosition();

				EditText textName_txt = (EditText) findViewById(R.id.textname);
				String textName = textName_txt.getText().toString();
				// Quotes are removed from the name because it is concatenated into the quoted SQL
				// literals in the queries below.
				textName = textName.replaceAll("'", "");
				upd_sort = (EditText) findViewById(R.id.sort);
				String sort = upd_sort.getText().toString();

				// Every check below sets fail and marks its own field, so all invalid fields are
				// flagged on one click.
				fail = false;

				/* test the number fields to make sure that they are numbers */
				try {
					upd_left = (EditText) findViewById(R.id.lefttxt);
					left = Integer.parseInt(upd_left.getText().toString());
				} catch (NumberFormatException e) {
					upd_left.setError(getResources().getString(
							R.string.input_Invalid));
					fail = true;
				}
				try {
					upd_top = (EditText) findViewById(R.id.toptxt);
					top = Integer.parseInt(upd_top.getText().toString());
				} catch (NumberFormatException e) {
					upd_top.setError(getResources().getString(
							R.string.input_Invalid));
					fail = true;
				}
				try {
					upd_width = (EditText) findViewById(R.id.width);
					width = Integer.parseInt(upd_width.getText().toString());
				} catch (NumberFormatException e) {
					upd_width
							.setError(getResources().getString(
									R.string.input_Invalid));
					fail = true;
				}
				try {
					upd_height = (EditText) findViewById(R.id.height);
					height = Integer.parseInt(upd_height.getText().toString());
				} catch (NumberFormatException e) {
					upd_height.setError(getResources().getString(
							R.string.input_Invalid));
					fail = true;
				}
				try {
					upd_size = (EditText) findViewById(R.id.sizetxt);
					txtsize = Integer.parseInt(upd_size.getText().toString());
				} catch (NumberFormatException e) {
					upd_size.setError(getResources().getString(
							R.string.input_Invalid));
					fail = true;
				}
				// The sort key may have at most three characters.
				if (sort.length() > 3) {
					upd_sort.setError(getResources().getString(
							R.string.sort_Invalid));
					fail = true;
				}
				if ((textName_txt.getText().toString()).equals("")) {
					textName_txt.setError(getResources().getString(
							R.string.empty_Invalid));
					fail = true;
				}

				EditText Objecttext_txt = (EditText) findViewById(R.id.Objecttext);
				// An empty entry is rejected only when it is the only one; with several entries
				// the selected entry may be blank.
				if ((Objecttext_txt.getText().toString()).equals("") && listofText.length() == 1) {
					Objecttext_txt.setError(getResources().getString(
							R.string.empty_Invalid));
					fail = true;
				}

				if (!(textName_txt.getText().toString()).equals("") && !fail) {
					myDB = DatabaseManager.getUniGoDatabase(AddEvents.this, "UniGO.db");
					String statement = "SELECT * FROM " + TableNameb
							+ " where name='" + textName + "'";
					Cursor c = DatabaseManager
							.getCursor(myDB, statement, null);
					existFail = false;

					/* check if name exists and get id */
					if (intarg == 1 && c.getCount() > 0) {
						int column5 = c.getColumnIndex("id");
						c.moveToFirst();
						if (c != null) {
							check_id = c.getInt(column5);
						}
					}

					// In add mode a name that is already taken shows a toast and writes nothing,
					// and the activity stays open.
					if (c.getCount() >= 1 && intarg != 1) {
						Context context = getApplicationContext();
						String msg = getResources().getString(
								R.string.object_Error1);
						int duration = Toast.LENGTH_SHORT;
						Toast toast = Toast.makeText(context, msg, duration);
						toast.show();
						c.close();
						closeDB();
					} else {
						/* update the object and liststring */
						if (intarg == 1) { 
							// The update is refused only when another row (a different id) has the
							// name; if the only match is this object, check_id equals objectid and
							// the update goes ahead.
							if (check_id != objectid && c.getCount() != 0) {
								Context context = getApplicationContext();
								String msg = getResources().getString(
										R.string.object_Error1);
								int duration = Toast.LENGTH_SHORT;
								Toast toast = Toast.makeText(context, msg,
										duration);
								toast.show();
								existFail = true;
							} else {
								// Name and sort are bound as parameters, while the numeric fields
								// and ids are concatenated into the statement.
								myDB.execSQL("UPDATE "
										+ TableNameb
										+ " SET name=?,"
										+ " sort=?"
										+ " WHERE id="
										+ objectid,
										new Object[] { textName, sort });
								// The whole entry list is written as the JSON text of listofText.
								myDB.execSQL("UPDATE ObjectListtxt SET jsonlist = ?,"
										+ " pointer = "
										+ integerpointer
										+ ","
										+ " left = "
										+ left
										+ ","
										+ " top = "
										+ top
										+ ","
										+ " width = "
										+ width
										+ ","
										+ " height = "
										+ height
										+ ","
										+ " size = "
										+ txtsize
										+ ", "
										+ " position = "
										+ textposition
										+ " WHERE objectid=" + objectid,
										new Object[] { listofText.toString() });
							}
						} else { 
							/* insert into object and liststring */
							myDB.execSQL("INSERT INTO "
									+ TableNameb
									+ " (pageid, name, sort, objecttype)"
									+ " VALUES (" + tbl_id + ", ?, ?, " + Objecttype + ");",
									new Object[] { textName, sort });

							// After the insert, the new row is read back by name to get its id for
							// the ObjectListtxt row; the uniqueness check above is what makes the
							// name identify it.
							c.close();
							try {
								statement = "SELECT * FROM "
										+ TableNameb + " WHERE name='" + textName + "'";
								c = DatabaseManager.getCursor(myDB, statement,
										null);
								int column1 = c.getColumnIndex("id");
								c.moveToFirst();
								if (c != null) {
									objectid = c.getInt(column1);
								}
							} catch (Exception e) {
								Log.e("Error", "Error", e);
							}
							
							myDB.execSQL("INSERT INTO ObjectListtxt (objectid, jsonlist, pointer,  left, top, width, height, size, position) VALUES ("
									+ objectid
									+ ", ?, "
									+ integerpointer
									+ ", "
									+ left
									+ ", "
									+ top
									+ ", "
									+ width
									+ ", "
									+ height
									+ ", "
									+ txtsize
									+ ", "
									+ textposition
									+ ");",
									new Object[] { listofText.toString() });

						}

						c.close();
						if (myDB != null) {
							myDB.close();
						}

						// In update mode, a name collision leaves the screen open so the user can
						// change the name.
						if (!existFail) {
							finish();
						}

					}
				} else {
					// Reached when the name is empty or any check failed.
					Context context = getApplicationContext();
					String msg;
					// Replacing each quote with six characters makes a sort value containing a
					// quote count as too long. For example, "1'" (2 characters) becomes "1&quot;"
					// (7 characters), so the sort-specific message is shown.
					if (sort.replaceAll("'", "&quot;").length() > 3) {
						msg = getResources().getString(R.string.sort_Invalid2);
					} else {
						msg = getResources().getString(R.string.object_Information);
					}
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, msg, duration);
					toast.show();
				}
			}			
		});
	}

	/**
	 * Captures the field texts and the entry list so that onCreate's restore path can rebuild the
	 * screen.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {
		/* get the fields from the view */
		EditText textName_txt = (EditText) findViewById(R.id.textname);
		String textName = textName_txt.getText().toString();
		upd_left = (EditText) findViewById(R.id.lefttxt);
		String left = upd_left.getText().toString();
		upd_top = (EditText) findViewById(R.id.toptxt);
		String top = upd_top.getText().toString();
		upd_height = (TextView) findViewById(R.id.height);
		String height = upd_height.getText().toString();
		upd_size = (TextView) findViewById(R.id.sizetxt);
		String size = upd_size.getText().toString();
		
		// Fills myColorList and myTextList from listofText; they are written to the bundle below.
		copyToMem();

		/* write the fields to the stack */
		savedInstanceState.putString("name", textName);
		savedInstanceState.putString("left", left);
		savedInstanceState.putString("top", top);
		savedInstanceState.putString("height", height);
		savedInstanceState.putString("size", size);
		savedInstanceState.putInt("pos", pos);

		/* get the spinner position */
		spinnerPosition = (Spinner) findViewById(R.id.spinnerposition);
		// Refreshed from the spinner so the saved value matches what is shown.
		textposition = spinnerPosition.getSelectedItemPosition();
		savedInstanceState.putInt("textposition", textposition);
		savedInstanceState.putInt("integerpointer", integerpointer);
		savedInstanceState.putStringArray("color", myColorList);
		savedInstanceState.putStringArray("text", myTextList);

		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * OnSeekBarChangeListener for the size seek bar
	 */
	private SeekBar.OnSeekBarChangeListener seekSizeChangeListener = new SeekBar.OnSeekBarChangeListener() {

		// Acts only on user drags. Setting the size field's text also fires afterTextChanged,
		// because that field has the activity as its watcher, so the preview and sizes update
		// there as well.
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				switch (seekBar.getId()) {
				case R.id.seekSize:
					SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
					size = btnSize.getProgress();
					upd_size = (EditText) findViewById(R.id.sizetxt);
					upd_size.setText(Integer.toString(size));
					drawText();
					refreshSize();
					break;
				}

			}
		}

		public void onStartTrackingTouch(SeekBar seekbar) {
		}

		public void onStopTrackingTouch(SeekBar seekbar) {
		}
	};

	/**
	 * Tapping a row makes it the selected entry and loads its text and colour into the editors.
	 */
	private void setListlistener() {
		ListView list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				pos = position;
				Log.v("Pos:", pos + "");
				Log.v("listofText:", listofText.length() + "");
				toStringJSON();
			}
		});
	}

	/**
	 * Sets the width field to the paint's measured width of the text and the height field to the
	 * preview view's measured height.
	 */
	private void calcWidth(String text) {
		Rect bounds = new Rect();
		TextView preview_Text = (TextView) findViewById(R.id.preview);
		Paint textPaint = preview_Text.getPaint();
		textPaint.getTextBounds(text, 0, text.length(), bounds);

		// The height comes from the preview view's measured height, while the width is the paint's
		// measured width of the text.
		// Measured here, since onCreate runs before the first layout pass.
		preview_Text.measure(0, 0);
		int height = preview_Text.getMeasuredHeight();
		int width = (int) textPaint.measureText(text);

		upd_width = (TextView) findViewById(R.id.width);
		upd_width.setText(Integer.toString(width));
		upd_height = (TextView) findViewById(R.id.height);
		upd_height.setText(Integer.toString(height));

	}

	/**
	 * Parses the four comma-separated integers in color as alpha, red, green and blue, and paints
	 * the swatch with them.
	 */
	private void arrangeColor() {
		String[] colorVal = color.split(",");
		colorbutton = (Button) findViewById(R.id.select);
		setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]), Integer
				.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]),
				Integer.parseInt(colorVal[3])));
	}

	/**
	 * set up the button colour
	 */
	private void setup(TextView tv, int color) {
		// Draws a 48x32 rounded swatch to the left of the button's text.
		PaintDrawable left = new PaintDrawable(color);
		left.setCornerRadius(8);
		left.setBounds(0, 0, 48, 32);
		tv.setCompoundDrawables(left, null, null, null);
	}

	/**
	 * Updates the view's color. This is the callback from the colour dialogs
	 */
	public void colorChanged(int alpha, int red, int green, int blue) {
		// The callback from both colour dialogs; it updates color, textColour, the swatch and the
		// selected entry.
		color = alpha + "," + red + "," + green + "," + blue;
		// For example, alpha 255, red 0, green 128 and blue 10 give "ff" + "00" + "80" + "0a" =
		// "ff00800a".
		textColour = GetCol(alpha) + GetCol(red) + GetCol(green) + GetCol(blue);
		String[] colorVal = color.split(",");
		setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]), Integer
				.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]),
				Integer.parseInt(colorVal[3])));

		try {
			JSONObject obj = listofText.getJSONObject(pos);
			obj.put("color", textColour);
			// Writes the colour into the selected entry, so the list and the saved JSON carry it.
			listofText.put(pos, obj);
		} catch (JSONException e) {
			Log.d("Error:", "JSON");
		}
		
		drawText();
	}

	/**
	 * get the colour component as a two digit hex string
	 */
	public String GetCol(int col) {
		// Pads to two digits; for example, 10 gives "a", which becomes "0a".
		String mycol = (Integer.toHexString(col));
		if (mycol.length() == 1) {
			newcol = "0" + mycol;
		} else {
			newcol = mycol;
		}

		return newcol;
	}

	/**
	 * draw the preview text
	 */
	public void drawText() {
		
		// The preview shows the text field's current content, not the stored entry.
		EditText textendText = (EditText) findViewById(R.id.Objecttext);
		String objectText = textendText.getText().toString();
		
		TextView preview_Text = (TextView) findViewById(R.id.preview);
		// The one-argument setTextSize takes the value in scaled pixels.
		preview_Text.setTextSize(size);
		preview_Text.setTextColor(Color.parseColor("#"+textColour));
		preview_Text.setText(objectText);
	}

	/**
	 * (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	public void afterTextChanged(Editable s) {

		// Runs after edits to both the size field and the entry field, so each call does both
		// jobs: it syncs the size and stores the entry.
		SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);  
		upd_size = (EditText) findViewById(R.id.sizetxt);                          
		
		if (!upd_size.getText().toString().equals("")) {
			try {
			// Caps the size at 200; for example, typing "350" sets the field to "200", which fires
			// this watcher again with 200.
			if (Integer.parseInt(upd_size.getText().toString()) > 200) {
				upd_size.setText("200");
				btnSize.setProgress(Integer.parseInt(upd_size.getText().toString()));
				size = 200;
				drawText();
			} else {
				btnSize.setProgress(Integer.parseInt(upd_size.getText().toString()));
				size = Integer.parseInt(upd_size.getText().toString());
				drawText();
			}
			} catch (NumberFormatException e) {
				Log.e("Error", "Invalid text size", e);
			}
		} else {
			// An empty size field means size 0 and a zero seek bar.
			btnSize.setProgress(0);
			size = 0;
			drawText();
		}
		
		String textObjecttxt = "";
		EditText Objecttext_txt = (EditText) findViewById(R.id.Objecttext);
		if (!(Objecttext_txt.getText().equals(""))) {
			textObjecttxt = Objecttext_txt.getText().toString();
		}
		
		ListView list = (ListView) findViewById(R.id.list);

		// getChildAt indexes only the rows on screen, so the row is found by offsetting pos by the
		// first visible position. A row that is off screen returns null and is skipped, while
		// listofText below still gets the edit.
		if(list.getChildAt(pos - list.getFirstVisiblePosition())!=null) {
			((TextView) list.getChildAt(pos - list.getFirstVisiblePosition())).setText(textObjecttxt);
		}
		
		// Replaces the entry at pos with the current text and the current colour.
		JSONObject obj = toJSONString(textObjecttxt, textColour);
		try {
			listofText.put(pos, obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		refreshSize();
	}

	/**
	 * (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		Log.d("AddText.beforeTextChanged", "Not implemented");
		
	}

	/**
	 * (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.d("Addtxt.onTextChanged", "Not Implemented");
		
	}
	
	/**
	 * Builds one {"text", "color"} entry object.
	 */
	private JSONObject toJSONString(String text, String color) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("text", text);
			obj.put("color", color);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * Loads the entry at pos into the text field, colour swatch and preview. The watcher is
	 * removed around setText so that loading is not treated as an edit.
	 */
	private void toStringJSON() {
		try {
			JSONObject obj = listofText.getJSONObject(pos);
			String text = obj.getString("text");
			textColour = obj.getString("color");
			
			upd_objtext = (EditText) findViewById(R.id.Objecttext);
			upd_objtext.removeTextChangedListener(this);
			upd_objtext.setText(text);
			upd_objtext.addTextChangedListener(this);
			
			getCommaSeparatedColor(textColour);
			arrangeColor();
			drawText();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/* populate your new list with data */
	private int createList() {
		// Rebuilds the ListView from the entry texts and sets the width and height fields to the
		// largest values from calcSize. For example, widths of 80 and 120 give 120. It returns
		// that width.
		List<String> myTextlist = new ArrayList<String>();
		int [] sizes;
		int width = 0;
		int height = 0;
		for (int i = 0; i < listofText.length(); i++) {
			try {
				JSONObject obj = listofText.getJSONObject(i);
				
				sizes = calcSize(obj.getString("text"));
				if(sizes[0] > width) {
					width = sizes[0];	
				}
				if(sizes[1] > height) {
					height = sizes[1];	
				}
				myTextlist.add(obj.getString("text"));

				upd_width = (TextView) findViewById(R.id.width);
				upd_width.setText(Integer.toString(width));
				upd_height = (TextView) findViewById(R.id.height);
				upd_height.setText(Integer.toString(height));

				listadapter = new ArrayAdapter<String>(this, R.layout.listitem, myTextlist);
				ListView list = (ListView) findViewById(R.id.list);
				list.setAdapter(listadapter);
				registerForContextMenu(list);
				list.invalidate();
				listadapter.notifyDataSetChanged();

			} catch (JSONException e) {
				Log.e("Error: AddtxtList", "JSON string error", e);
			}
		}
		
		listadapter.notifyDataSetChanged();
		
		return width;
	}
	
	/**
	 * Repeats createList's width and height computation without touching the ListView; it is used
	 * after edits that change text or size.
	 */
	private void refreshSize() {
		int [] sizes;
		int width = 0;
		int height = 0;
		for (int i = 0; i < listofText.length(); i++) {
			try {
				JSONObject obj = listofText.getJSONObject(i);
				
				sizes = calcSize(obj.getString("text"));
				if(sizes[0] > width) {
					width = sizes[0];	
				}
				if(sizes[1] > height) {
					height = sizes[1];	
				}
				
				upd_width = (TextView) findViewById(R.id.width);
				upd_width.setText(Integer.toString(width));
				upd_height = (TextView) findViewById(R.id.height);
				upd_height.setText(Integer.toString(height));

			} catch (JSONException e) {
				Log.e("Error: AddtxtList", "JSON string error", e);
			}
		}
	}
	
	/**
	 * Returns {width, height}: the width is the paint's advance width and the height is the tight
	 * glyph bounds. Empty text gives {0, 0}. It measures with the preview's paint, so the current
	 * preview size affects the result.
	 */
	private int [] calcSize(String text) {
		Rect bounds = new Rect();
		TextView preview_Text = (TextView) findViewById(R.id.preview);
		Paint textPaint = preview_Text.getPaint();
		textPaint.getTextBounds(text, 0, text.length(), bounds);

		int [] sizes = new int[2];
		if (text.length() == 0) {
			sizes[0] = 0;
			sizes[1] = 0;
		} else {
			sizes[0] = (int) textPaint.measureText(text);
			sizes[1] = bounds.height();
		}
		
		return sizes;
	}
	
	/**
	 * Turns eight hex digits into the decimal form of color; for example, "ff00800a" becomes
	 * "255,0,128,10". At least eight characters are needed.
	 */
	private void getCommaSeparatedColor(String mycolor) {
		color = Integer.parseInt(mycolor.substring(0, 2), 16) + ","
				+ Integer.parseInt(mycolor.substring(2, 4), 16) + ","
				+ Integer.parseInt(mycolor.substring(4, 6), 16) + ","
				+ Integer.parseInt(mycolor.substring(6, 8), 16);
	}
	
	/**
	 * Replaces listofText with a fresh array built from the given list, in the same order.
	 */
	private void renewList(List<MyObjectTxtList> myRemoveList) {
		listofText = new JSONArray();
		for(int c = 0; c < myRemoveList.size(); c++) {
			JSONObject obj = toJSONString(myRemoveList.get(c).getText(), myRemoveList.get(c).getColor());
			listofText.put(obj);
		}
	}
	
	/**
	 * Enables or disables the list together with the add, insert and remove buttons.
	 */
	private void changeStateBtn(boolean state) {
		ListView list = (ListView) findViewById(R.id.list);
		list.setEnabled(state);

		Button addtoListBtn = (Button) findViewById(R.id.addtolistview);
		addtoListBtn.setEnabled(state);

		Button inserttolistBtn = (Button) findViewById(R.id.Inserttolistview);
		inserttolistBtn.setEnabled(state);

		Button removefromListBtn = (Button) findViewById(R.id.deletefromlistview);
		removefromListBtn.setEnabled(state);
	}
	
	/**
	 * create the pointer spinner and set values
	 */
	private void createSpinner() {
		Cursor c = null;

		try {
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			
			String statement = "SELECT * FROM Pointer2 WHERE type=0";
			c = DatabaseManager.getCursor(myDB, statement, null);
			int column1 = c.getColumnIndex("pointername");
			int column2 = c.getColumnIndex("id");

			c.moveToFirst();
			// With no pointer rows, the Add/Update button is disabled, so nothing can be saved
			// without a pointer.
			if (c.getCount() == 0) {
				addbtn = (Button) findViewById(R.id.addtxt_btn);
				addbtn.setEnabled(false);
			}

			ArrayAdapter<CharSequence> listadapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);

			spinnerPointer = (Spinner) findViewById(R.id.spinnerpointer);
			listadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerPointer.setAdapter(listadapter);

			if (c.getCount() > 0) {

				String name;
				int id;
				int menuSelected = 0;

				do {
					name = c.getString(column1);
					id = c.getInt(column2);
					// Each id is added in the same order as its name in the adapter, so
					// buff.get(position) gives the row's id.
					buff.add(id);

					// In update mode, selects the spinner row whose id matches the stored pointer.
					if (id == integerpointer && intarg == 1) {
						spinnerPointer = (Spinner) findViewById(R.id.spinnerpointer);
						spinnerPointer.setSelection(menuSelected);
						integerpointer = menuSelected;
					}

					listadapter.add(name);
					menuSelected++;
				} while (c.moveToNext());
				// Set after filling; its onItemSelected replaces integerpointer with the Pointer2
				// id from buff.
				spinnerPointer
						.setOnItemSelectedListener(new MyOnItemSelectedListener());
			}

		} catch (Exception e) {
			Log.e("Error", "Error", e);
			// Any failure while loading pointers also disables the Add/Update button.
			addbtn = (Button) findViewById(R.id.addtxt_btn);
			addbtn.setEnabled(false);
		} finally {
			if ((c != null) && !c.isClosed()) {
				c.close();
			}
			closeDB(); 
		}
	}

	public class MyOnItemSelectedListener extends OnItemSelectedAdapter {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// Converts the spinner position to the Pointer2 id stored in buff.
			integerpointer = (Integer) buff.get(pos);
		}
	}
	
	/**
	 * Fills the position spinner from R.array.PosObj and selects the restored or loaded
	 * textposition.
	 */
	public void setSpinnerList() {
		spinnerPosition = (Spinner) findViewById(R.id.spinnerposition);
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
				this, R.array.PosObj, android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerPosition.setAdapter(adapter2);
		spinnerPosition.setSelection(textposition);
	}
	
	/**
	 * Snapshots listofText into the parallel colour and text arrays, one element per entry.
	 */
	public void copyToMem() {
		myColorList = new String[listofText.length()];
		myTextList = new String[listofText.length()];
		
		for (int i = 0; i < listofText.length(); i++) {
			try {
				JSONObject obj = listofText.getJSONObject(i);
				myColorList[i] = obj.getString("color");
				myTextList[i] = obj.getString("text");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Appends one entry per saved element to listofText, so it is called only while listofText is
	 * still empty.
	 */
	public void copyBackToMem() {
		for (int i = 0; i < myColorList.length; i++) {
			JSONObject obj = toJSONString(myTextList[i], myColorList[i]);
			listofText.put(obj);
		}
	}
	
	/**
	 * close the database.
	 */
	public void closeDB() {
		// Setting myDB to null after closing lets later calls skip the close.
		if ((myDB != null) && myDB.isOpen()) {
			myDB.close();
			myDB = null;
		}
	}
	
}
