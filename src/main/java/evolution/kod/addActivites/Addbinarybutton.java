/*
 * Form activity that adds or edits a binary button on one page. In edit mode onCreate loads the
 * joined object and button rows into the form. It then fills the function spinner and the coil
 * spinner, with the database opened once for both. The two colour swatches share one Colors
 * converter and one callback, with colortype recording which colour is being edited. The
 * add/update button validates the form through ObjectForm, saves the object row, writes the button
 * row under the returned id, and then closes.
 */
package evolution.kod.addActivites;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import evolution.kod.ColorPickerDialog;
import evolution.kod.Colors;
import evolution.kod.PaletteDialog;
import evolution.kod.R;
import evolution.kod.database.DatabaseManager;

import java.util.ArrayList;

/**
 * Adds or edits a binary button: writes a coil by its function (array buttonFunction: 0 click,
 * 1 toggle, 2 set, 3 reset, 4 push), showing btntext (selbtntext while a toggle is on).
 */
public class Addbinarybutton extends Activity implements ColorPickerDialog.OnColorChangedListener, PaletteDialog.OnColorChangedListener {

	/**
	 * Stored in the objecttype column of Object2 for binary buttons.
	 */
	static int binarybuttonObject = 6;

	private int intarg = 0; // 1 = update the object objectid
	private int tbl_id; // Page2.id
	private int objectid;
	private String listItemName = "";
	/**
	 * Pointer2 id of the coil; in edit mode it chooses which entry the coil spinner starts on.
	 */
	private int coilpointer = 0;
	/**
	 * Spinner position in buttonFunction, stored as it is.
	 */
	private int function = 0;

	/**
	 * Colours as hex AARRGGBB, as stored; colortype tells colorChanged which one is edited
	 * (0 = button colour, 1 = text colour).
	 */
	private String btncolor = "ffaaaaaa";
	private String txtcolor = "ffffffff";
	private int colortype = 0;
	/**
	 * Converts between the comma-separated ARGB values the dialogs report and the stored hex
	 * string.
	 */
	private Colors colors = new Colors();

	/**
	 * Pointer2 ids in spinner order.
	 */
	private ArrayList<Integer> buff = new ArrayList<Integer>();

	SQLiteDatabase myDB = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbinarybutton);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			tbl_id = extras.getInt("pageid");
			listItemName = extras.getString("page");
			objectid = extras.getInt("objid");
			intarg = extras.getInt("update");
			setTitle("UniGO - " + getResources().getString(R.string.Add_Binaryto) + " '" + listItemName + "'");
		}

		Button addbtn = (Button) findViewById(R.id.addbutton_btn);
		// One connection serves the edit-mode load and the coil spinner fill; it is closed after
		// fillSpinner.
		myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		if (intarg == 1) {
			addbtn.setText(getResources().getString(R.string.Update_Binary));
			Cursor c = null;
			try {
				c = DatabaseManager.getCursor(myDB, "SELECT Object2.name, Object2.sort, Objectbinarybutton.* FROM Object2, Objectbinarybutton"
						+ " WHERE Object2.id = ? AND Objectbinarybutton.objectid = Object2.id", new String[] { Integer.toString(objectid) });
				// If no joined row exists, the fields keep their blanks and the fields keep their
				// default colours, function and coil.
				if (c.getCount() > 0) {
					c.moveToFirst();
					((EditText) findViewById(R.id.buttonname)).setText(c.getString(c.getColumnIndex("name")));
					((EditText) findViewById(R.id.sort)).setText(c.getString(c.getColumnIndex("sort")));
					// Single quotes are stored as "&quot;", which Design and DisplayPage turn back.
					((EditText) findViewById(R.id.buttontxta)).setText(c.getString(c.getColumnIndex("btntext")).replaceAll("&quot;", "'"));
					((EditText) findViewById(R.id.buttontxtb)).setText(c.getString(c.getColumnIndex("selbtntext")).replaceAll("&quot;", "'"));
					((EditText) findViewById(R.id.leftbtn)).setText(c.getString(c.getColumnIndex("left")));
					((EditText) findViewById(R.id.topbtn)).setText(c.getString(c.getColumnIndex("top")));
					((EditText) findViewById(R.id.widthbtn)).setText(c.getString(c.getColumnIndex("width")));
					((EditText) findViewById(R.id.heightbtn)).setText(c.getString(c.getColumnIndex("height")));
					((EditText) findViewById(R.id.textsize)).setText(c.getString(c.getColumnIndex("textsize")));
					// A loaded row overrides the default colours, so the swatches drawn below show
					// the stored values.
					btncolor = c.getString(c.getColumnIndex("btncolor"));
					txtcolor = c.getString(c.getColumnIndex("txtcolor"));
					function = c.getInt(c.getColumnIndex("function"));
					coilpointer = c.getInt(c.getColumnIndex("coilpointer"));
				}
			} catch (Exception e) {
				Log.e("Error", "Error", e);
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
			}
		} else {
			addbtn.setText(getResources().getString(R.string.Add_Binary));
			((EditText) findViewById(R.id.sort)).setText("001");
			((EditText) findViewById(R.id.textsize)).setText("10");
		}
		ObjectForm.showSwatch((TextView) findViewById(R.id.select), btncolor);
		ObjectForm.showSwatch((TextView) findViewById(R.id.select2), txtcolor);

		// The order of buttonFunction is the function value DisplayPage reads.
		Spinner s2 = (Spinner) findViewById(R.id.spinner2);
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.buttonFunction, android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s2.setAdapter(adapter2);
		// The stored function value is used as a position in the array; 1 selects toggle.
		s2.setSelection(function);

		// Coils to write: set coils, or bits of a set register (DisplayPage picks the table by bit).
		ObjectForm.fillSpinner(this, myDB, (Spinner) findViewById(R.id.spinner), "SELECT id, pointername FROM Pointer2 WHERE type=2 OR (type=3 AND bit>0)", buff, coilpointer);
		// Closed before any listener runs; the save handler opens its own connection.
		DatabaseManager.closeUniGoDatabase(this);
		// Without a coil there is nothing to bind, so saving is disabled as in Addint.
		if (buff.isEmpty()) {
			// The save handler indexes buff with the spinner position, so it must never run on an
			// empty list.
			addbtn.setEnabled(false);
		}

		findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// colorChanged is called later by the dialog and reads colortype, so colortype has
				// to be set before the dialog opens.
				colortype = 0;
				// Loading the current colour makes the picker start from it rather than from
				// whatever was edited last.
				colors.setColors(btncolor);
				new ColorPickerDialog(Addbinarybutton.this, Addbinarybutton.this, colors.toColorString()).show();
			}
		});
		((ImageButton) findViewById(R.id.pickcolor)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The palette dialog reports back through the same colorChanged callback as the
				// colour picker.
				colortype = 0;
				colors.setColors(btncolor);
				new PaletteDialog(Addbinarybutton.this, Addbinarybutton.this, colors.toColorString()).show();
			}
		});
		findViewById(R.id.select2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				colortype = 1;
				colors.setColors(txtcolor);
				new ColorPickerDialog(Addbinarybutton.this, Addbinarybutton.this, colors.toColorString()).show();
			}
		});
		((ImageButton) findViewById(R.id.pickcolor2)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				colortype = 1;
				colors.setColors(txtcolor);
				new PaletteDialog(Addbinarybutton.this, Addbinarybutton.this, colors.toColorString()).show();
			}
		});

		addbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Start values; any field that fails to parse sets fail, and the handler returns
				// before these are used.
				int left = 0, top = 0, width = 0, height = 0, textsize = 0;
				boolean fail = false;

				EditText textName_txt = (EditText) findViewById(R.id.buttonname);
				// Quotes are removed from the name but kept in the button texts, stored there as
				// "&quot;".
				String textName = textName_txt.getText().toString().replaceAll("'", "");
				EditText upd_sort = (EditText) findViewById(R.id.sort);
				String sort = upd_sort.getText().toString();
				String btntext = ((EditText) findViewById(R.id.buttontxta)).getText().toString().replaceAll("'", "&quot;");
				String selbtntext = ((EditText) findViewById(R.id.buttontxtb)).getText().toString().replaceAll("'", "&quot;");
				function = ((Spinner) findViewById(R.id.spinner2)).getSelectedItemPosition();
				// The spinner position maps through buff to the Pointer2 id; buff is not empty,
				// because the button is otherwise disabled.
				coilpointer = buff.get(((Spinner) findViewById(R.id.spinner)).getSelectedItemPosition());

				// Each field is read on its own, so one bad number does not stop the rest from
				// being read.
				try { left = ObjectForm.readInt(Addbinarybutton.this, R.id.leftbtn); } catch (NumberFormatException ex) { fail = true; }
				try { top = ObjectForm.readInt(Addbinarybutton.this, R.id.topbtn); } catch (NumberFormatException ex) { fail = true; }
				try { width = ObjectForm.readInt(Addbinarybutton.this, R.id.widthbtn); } catch (NumberFormatException ex) { fail = true; }
				try { height = ObjectForm.readInt(Addbinarybutton.this, R.id.heightbtn); } catch (NumberFormatException ex) { fail = true; }
				try { textsize = ObjectForm.readInt(Addbinarybutton.this, R.id.textsize); } catch (NumberFormatException ex) { fail = true; }
				if (ObjectForm.checkFailed(Addbinarybutton.this, textName_txt, textName, upd_sort, sort, fail)) {
					return;
				}

				myDB = DatabaseManager.getUniGoDatabase(Addbinarybutton.this, "UniGO.db");
				// A taken name ends the save here, so the connection has to be closed before
				// returning.
				if (ObjectForm.nameTaken(Addbinarybutton.this, myDB, textName, intarg == 1, objectid)) {
					DatabaseManager.closeUniGoDatabase(Addbinarybutton.this);
					return;
				}
				// The object row is written first; its id, either new or unchanged, keys the
				// button row.
				objectid = ObjectForm.saveObject(myDB, intarg == 1, objectid, tbl_id, textName, sort, binarybuttonObject);
				if (intarg == 1) {
					// On update the button row is rewritten in full, using the values just read
					// from the form.
					myDB.execSQL("UPDATE Objectbinarybutton SET coilpointer=?, function=?, btntext=?, selbtntext=?, btncolor=?, txtcolor=?, left=?, top=?, width=?, height=?, textsize=? WHERE objectid=?",
							new Object[] { coilpointer, function, btntext, selbtntext, btncolor, txtcolor, left, top, width, height, textsize, objectid });
				} else {
					myDB.execSQL("INSERT INTO Objectbinarybutton (objectid, coilpointer, function, btntext, selbtntext, btncolor, txtcolor, left, top, width, height, textsize) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
							new Object[] { objectid, coilpointer, function, btntext, selbtntext, btncolor, txtcolor, left, top, width, height, textsize });
				}
				DatabaseManager.closeUniGoDatabase(Addbinarybutton.this);
				finish();
			}
		});
	}

	/**
	 * Takes the colour the user chose in either dialog. It converts the ARGB components to hex
	 * through colors, stores the result in the field that colortype names, and redraws that
	 * field's swatch.
	 */
	public void colorChanged(int alpha, int red, int green, int blue) {
		colors.setCommaSeparatedColors(alpha + "," + red + "," + green + "," + blue);
		if (colortype == 0) {
			btncolor = colors.toHexString();
			ObjectForm.showSwatch((TextView) findViewById(R.id.select), btncolor);
		} else {
			txtcolor = colors.toHexString();
			ObjectForm.showSwatch((TextView) findViewById(R.id.select2), txtcolor);
		}
	}
}
