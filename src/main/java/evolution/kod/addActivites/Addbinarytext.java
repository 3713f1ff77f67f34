/*
 * Edits a binary text object on a page. onCreate reads the extras. In update mode it loads the
 * joined Object2 and Objectbinarytext2 row into the form; otherwise it fills defaults. It then
 * lists the candidate coils in the spinner. The swatches and both colour dialogs share colortype:
 * each click sets it before a dialog opens, so colorChanged knows whether to replace colourA or
 * colourB. The add button parses the numeric fields and rejects a taken name. It then writes the
 * Object2 row through ObjectForm.saveObject, writes the Objectbinarytext2 row keyed by the
 * returned id, and closes the activity.
 */
package evolution.kod.addActivites;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
 * Adds or edits a binary text object: textA in colour A while the coil is 0, textB in colour B
 * while it is 1.
 */
public class Addbinarytext extends Activity implements ColorPickerDialog.OnColorChangedListener, PaletteDialog.OnColorChangedListener {

	/**
	 * Stored in the objecttype column of Object2 for binary text objects.
	 */
	static int binarytextObject = 4;

	/**
	 * Read from the "update" extra. Any other value, including the 0 default when no extras
	 * arrive, makes the save insert a new object.
	 */
	private int intarg = 0; // 1 = update the object objectid
	private int tbl_id; // Page2.id
	private int objectid;
	private String listItemName = "";
	/**
	 * Pointer2 id of the bound coil. It is loaded in update mode and handed to fillSpinner, then
	 * overwritten from the spinner selection on save.
	 */
	private int coilpointer = 0;

	/**
	 * Colours as hex AARRGGBB, as stored; colortype tells colorChanged which one is edited
	 * (0 = colour A, 1 = colour B).
	 */
	private String colourA = "ffffffff";
	private String colourB = "ff00ff00";
	private int colortype = 0;
	/**
	 * Shared converter. A click loads the current hex colour into it so the dialog opens on that
	 * colour, and colorChanged reads the chosen colour back out of it as hex.
	 */
	private Colors colors = new Colors();

	/**
	 * Pointer2 ids in spinner order.
	 */
	private ArrayList<Integer> buff = new ArrayList<Integer>();

	/**
	 * Opened and closed around each use rather than held open: once in onCreate and once per save
	 * click.
	 */
	SQLiteDatabase myDB = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbinarytext);

		Bundle extras = getIntent().getExtras();
		// Without extras the ids stay 0 and intarg stays 0, so the screen acts as an add form for
		// page id 0.
		if (extras != null) {
			tbl_id = extras.getInt("pageid");
			listItemName = extras.getString("page");
			objectid = extras.getInt("objid");
			intarg = extras.getInt("update");
			setTitle("UniGO - " + getResources().getString(R.string.Add_binarytextto) + " '" + listItemName + "'");
		}

		Button addbtn = (Button) findViewById(R.id.addtext_btn);
		myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		if (intarg == 1) {
			addbtn.setText(getResources().getString(R.string.Update_Binarytext));
			Cursor c = null;
			try {
				// The join needs a matching Objectbinarytext2 row. If the object has none,
				// getCount is 0 and the form keeps empty fields and the default colours.
				c = DatabaseManager.getCursor(myDB, "SELECT Object2.name, Object2.sort, Objectbinarytext2.* FROM Object2, Objectbinarytext2"
						+ " WHERE Object2.id = ? AND Objectbinarytext2.objectid = Object2.id", new String[] { Integer.toString(objectid) });
				if (c.getCount() > 0) {
					c.moveToFirst();
					((EditText) findViewById(R.id.textname)).setText(c.getString(c.getColumnIndex("name")));
					((EditText) findViewById(R.id.sort)).setText(c.getString(c.getColumnIndex("sort")));
					((EditText) findViewById(R.id.textA)).setText(c.getString(c.getColumnIndex("textA")));
					((EditText) findViewById(R.id.textB)).setText(c.getString(c.getColumnIndex("textB")));
					((EditText) findViewById(R.id.lefttxt)).setText(c.getString(c.getColumnIndex("left")));
					((EditText) findViewById(R.id.toptxt)).setText(c.getString(c.getColumnIndex("top")));
					((EditText) findViewById(R.id.sizetxt)).setText(c.getString(c.getColumnIndex("size")));
					// The stored hex strings replace the field defaults before the swatches are
					// drawn below.
					colourA = c.getString(c.getColumnIndex("coloura"));
					colourB = c.getString(c.getColumnIndex("colourb"));
					coilpointer = c.getInt(c.getColumnIndex("coilpointer"));
				}
			} catch (Exception e) {
				// A load error is only logged, so the form may stay partly filled while the
				// activity carries on.
				Log.e("Error", "Error", e);
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
			}
		} else {
			// A new object starts with sort 001 and size 50; the colours keep their field
			// defaults.
			addbtn.setText(getResources().getString(R.string.Add_Binarytext));
			((EditText) findViewById(R.id.sort)).setText("001");
			((EditText) findViewById(R.id.sizetxt)).setText("50");
		}
		// Drawn after the load so that in update mode the swatches show the stored colours.
		ObjectForm.showSwatch((TextView) findViewById(R.id.select), colourA);
		ObjectForm.showSwatch((TextView) findViewById(R.id.select2), colourB);

		// Coils to show: read coils, or bits of a read register (DisplayPage picks the table by bit).
		ObjectForm.fillSpinner(this, myDB, (Spinner) findViewById(R.id.spinner), "SELECT id, pointername FROM Pointer2 WHERE type=1 OR (type=0 AND bit>0)", buff, coilpointer);
		// Closed only after fillSpinner, which still reads through myDB.
		DatabaseManager.closeUniGoDatabase(this);
		// Without a coil there is nothing to bind, so saving is disabled as in Addint.
		if (buff.isEmpty()) {
			addbtn.setEnabled(false);
		}

		findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// colortype must be set before the dialog opens, because colorChanged is one
				// callback for all four buttons and uses it to pick the colour to replace.
				colortype = 0;
				colors.setColors(colourA);
				new ColorPickerDialog(Addbinarytext.this, Addbinarytext.this, colors.toColorString()).show();
			}
		});
		((ImageButton) findViewById(R.id.pickcolor)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				colortype = 0;
				colors.setColors(colourA);
				// The palette dialog reports through the same colorChanged callback as the colour
				// picker.
				new PaletteDialog(Addbinarytext.this, Addbinarytext.this, colors.toColorString()).show();
			}
		});
		findViewById(R.id.select2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				colortype = 1;
				colors.setColors(colourB);
				new ColorPickerDialog(Addbinarytext.this, Addbinarytext.this, colors.toColorString()).show();
			}
		});
		((ImageButton) findViewById(R.id.pickcolor2)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				colortype = 1;
				colors.setColors(colourB);
				new PaletteDialog(Addbinarytext.this, Addbinarytext.this, colors.toColorString()).show();
			}
		});

		addbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int left = 0, top = 0, size = 0;
				boolean fail = false;

				EditText textName_txt = (EditText) findViewById(R.id.textname);
				// Single quotes are stripped from the name only; textA and textB are stored as
				// typed through bound parameters.
				String textName = textName_txt.getText().toString().replaceAll("'", "");
				EditText upd_sort = (EditText) findViewById(R.id.sort);
				String sort = upd_sort.getText().toString();
				String textA = ((EditText) findViewById(R.id.textA)).getText().toString();
				String textB = ((EditText) findViewById(R.id.textB)).getText().toString();
				// The spinner position indexes buff, which holds the Pointer2 ids in the same
				// order as the spinner rows.
				coilpointer = buff.get(((Spinner) findViewById(R.id.spinner)).getSelectedItemPosition());

				// Each field is parsed in its own try, so every bad entry sets fail and the failed
				// value stays 0.
				try { left = ObjectForm.readInt(Addbinarytext.this, R.id.lefttxt); } catch (NumberFormatException ex) { fail = true; }
				try { top = ObjectForm.readInt(Addbinarytext.this, R.id.toptxt); } catch (NumberFormatException ex) { fail = true; }
				try { size = ObjectForm.readInt(Addbinarytext.this, R.id.sizetxt); } catch (NumberFormatException ex) { fail = true; }
				// A true result ends the click with nothing written. The database is not open yet,
				// so no close is needed here.
				if (ObjectForm.checkFailed(Addbinarytext.this, textName_txt, textName, upd_sort, sort, fail)) {
					return;
				}

				myDB = DatabaseManager.getUniGoDatabase(Addbinarytext.this, "UniGO.db");
				// In update mode nameTaken also receives objectid. The database opened just above
				// is closed on this early return.
				if (ObjectForm.nameTaken(Addbinarytext.this, myDB, textName, intarg == 1, objectid)) {
					DatabaseManager.closeUniGoDatabase(Addbinarytext.this);
					return;
				}
				// The returned id keys the Objectbinarytext2 row, so this call must come before
				// the detail write.
				objectid = ObjectForm.saveObject(myDB, intarg == 1, objectid, tbl_id, textName, sort, binarytextObject);
				if (intarg == 1) {
					// Values follow the placeholder order: the eight columns first, then objectid
					// for the WHERE clause.
					myDB.execSQL("UPDATE Objectbinarytext2 SET coilpointer=?, textA=?, textB=?, coloura=?, colourb=?, left=?, top=?, size=? WHERE objectid=?",
							new Object[] { coilpointer, textA, textB, colourA, colourB, left, top, size, objectid });
				} else {
					myDB.execSQL("INSERT INTO Objectbinarytext2 (objectid, coilpointer, textA, textB, coloura, colourb, left, top, size) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
							new Object[] { objectid, coilpointer, textA, textB, colourA, colourB, left, top, size });
				}
				DatabaseManager.closeUniGoDatabase(Addbinarytext.this);
				// The activity ends only after the database has been closed.
				finish();
			}
		});
	}

	/**
	 * Both dialogs call this with 0 to 255 components. For example 255, 0, 255, 0 is handed to
	 * Colors as "255,0,255,0" and read back as the hex string that gets stored and drawn.
	 */
	public void colorChanged(int alpha, int red, int green, int blue) {
		colors.setCommaSeparatedColors(alpha + "," + red + "," + green + "," + blue);
		if (colortype == 0) {
			colourA = colors.toHexString();
			ObjectForm.showSwatch((TextView) findViewById(R.id.select), colourA);
		} else {
			colourB = colors.toHexString();
			ObjectForm.showSwatch((TextView) findViewById(R.id.select2), colourB);
		}
	}
}
