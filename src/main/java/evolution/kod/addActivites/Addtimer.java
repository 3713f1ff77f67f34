/*
 * Edits a timer on a page. Edit mode loads the joined Object2 and Objecttimer row; add mode sets a
 * sort of 001 and a size of 30. Both modes list the type=0 Pointer2 rows to read from. Setup opens
 * and closes the database. The add button reopens it, parses left, top and size through
 * ObjectForm, checks the name, saves Object2, and then inserts or updates Objecttimer under the
 * returned id. colorChanged keeps the chosen colour in colour until then.
 */
package evolution.kod.addActivites;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import evolution.kod.ColorPickerDialog;
import evolution.kod.Colors;
import evolution.kod.R;
import evolution.kod.database.DatabaseManager;

import java.util.ArrayList;

/**
 * Adds or edits a timer: a read register shown in one of the formats of R.array.Formatlist.
 */
public class Addtimer extends Activity implements ColorPickerDialog.OnColorChangedListener
{
	/**
	 * Saved as Object2.objecttype only on insert; updates keep the stored type.
	 */
	static int timerObject = 9;

	private int intarg = 0; // update = 1
	private int tbl_id; // Page2.id
	private int objectid; // Object2.id
	private String listItemName = "";
	/**
	 * Hex ARGB without "#"; the "#" is added when it is parsed for the colour button.
	 */
	private String colour = "ffffffff";
	private Colors colors = new Colors();
	/**
	 * Set once in onCreate; the click handler maps the selected spinner position back to a
	 * Pointer2 id through it.
	 */
	private ArrayList<Integer> buff = new ArrayList<Integer>(); // Pointer2 ids in spinner order
	SQLiteDatabase myDB = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addtimer);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			tbl_id = extras.getInt("pageid");
			listItemName = extras.getString("page");
			objectid = extras.getInt("objid");
			intarg = extras.getInt("update");
			setTitle("UniGO - " + getResources().getString(R.string.Add_Timerto) + " '" + listItemName + "'");
		}
		myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		Button addbtn = (Button) findViewById(R.id.addtimer_btn);
		Spinner format = (Spinner) findViewById(R.id.spinner2);
		ArrayAdapter<CharSequence> formats = ArrayAdapter.createFromResource(this, R.array.Formatlist, android.R.layout.simple_spinner_item);
		formats.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		format.setAdapter(formats);
		// fillSpinner selects only an id it lists, so in add mode the first register normally
		// stays selected.
		int pointer = -1;

		if (intarg == 1)
		{
			addbtn.setText(getResources().getString(R.string.Update_Timer));
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT Object2.name, Object2.sort, Objecttimer.* FROM Object2, Objecttimer"
					+ " WHERE Object2.id = ? AND Objecttimer.objectid = Object2.id", new String[] { "" + objectid });
			if (c.moveToFirst())
			{
				set(R.id.timername, c.getString(c.getColumnIndex("name")));
				set(R.id.sort, c.getString(c.getColumnIndex("sort")));
				set(R.id.lefttimer, c.getString(c.getColumnIndex("left")));
				set(R.id.toptimer, c.getString(c.getColumnIndex("top")));
				set(R.id.sizetimer, c.getString(c.getColumnIndex("size")));
				// The stored format is used directly as the Formatlist spinner position.
				format.setSelection(c.getInt(c.getColumnIndex("format")));
				pointer = c.getInt(c.getColumnIndex("pointer"));
				colour = c.getString(c.getColumnIndex("colour"));
			}
		}
		else
		{
			addbtn.setText(getResources().getString(R.string.Add_Timer));
			set(R.id.sort, "001");
			set(R.id.sizetimer, "30");
		}
		Button colorbutton = (Button) findViewById(R.id.select);
		colorbutton.setBackgroundColor(Color.parseColor("#" + colour));

		// Timers read holding registers only.
		ObjectForm.fillSpinner(this, myDB, (Spinner) findViewById(R.id.spinner), "SELECT id, pointername FROM Pointer2 WHERE type=0", buff, pointer);
		// Without a readable register there is nothing to show.
		addbtn.setEnabled(buff.size() > 0);
		// Closed before any listener runs; the add handler opens a fresh handle.
		DatabaseManager.closeUniGoDatabase(this);

		colorbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reseeds Colors from the current colour so the dialog starts from it.
				colors.setColors(colour);
				new ColorPickerDialog(Addtimer.this, Addtimer.this, colors.toColorString()).show();
			}
		});

		addbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean fail = false;
				int left = 0, top = 0, size = 0;
				EditText name_txt = (EditText) findViewById(R.id.timername);
				String name = name_txt.getText().toString().replaceAll("'", "");
				EditText sort_txt = (EditText) findViewById(R.id.sort);
				String sort = sort_txt.getText().toString();
				// Each parse is caught on its own, so every unreadable field gets readInt's error
				// in one click; size has no range check here.
				try { left = ObjectForm.readInt(Addtimer.this, R.id.lefttimer); } catch (NumberFormatException ex) { fail = true; }
				try { top = ObjectForm.readInt(Addtimer.this, R.id.toptimer); } catch (NumberFormatException ex) { fail = true; }
				try { size = ObjectForm.readInt(Addtimer.this, R.id.sizetimer); } catch (NumberFormatException ex) { fail = true; }
				// Stops with a toast on a parse failure, an empty name or a sort over three
				// characters, before the database is opened.
				if (ObjectForm.checkFailed(Addtimer.this, name_txt, name, sort_txt, sort, fail))
					return;
				// The button is enabled only when buff has entries, so the selected position
				// indexes it.
				int pointer = buff.get(((Spinner) findViewById(R.id.spinner)).getSelectedItemPosition());
				int format = ((Spinner) findViewById(R.id.spinner2)).getSelectedItemPosition();

				myDB = DatabaseManager.getUniGoDatabase(Addtimer.this, "UniGO.db");
				// A name used by another Object2 row aborts after closing the handle; in edit mode
				// the object's own name is allowed.
				if (ObjectForm.nameTaken(Addtimer.this, myDB, name, intarg == 1, objectid))
				{
					DatabaseManager.closeUniGoDatabase(Addtimer.this);
					return;
				}
				// For an insert this is the new id, read back by name, which the Objecttimer row
				// then references.
				objectid = ObjectForm.saveObject(myDB, intarg == 1, objectid, tbl_id, name, sort, timerObject);
				// The insert sets entry to 0; updates leave the stored entry as it is.
				if (intarg == 1)
					myDB.execSQL("UPDATE Objecttimer SET pointer=?, format=?, colour=?, left=?, top=?, size=? WHERE objectid=?",
							new Object[] { pointer, format, colour, left, top, size, objectid });
				else
					myDB.execSQL("INSERT INTO Objecttimer (objectid, pointer, format, colour, left, top, size, entry) VALUES (?, ?, ?, ?, ?, ?, ?, 0)",
							new Object[] { objectid, pointer, format, colour, left, top, size });
				DatabaseManager.closeUniGoDatabase(Addtimer.this);
				finish();
			}
		});
	}

	private void set(int id, String text)
	{
		((EditText) findViewById(id)).setText(text);
	}

	/**
	 * Dialog callback: the ARGB parts go through Colors to the hex string saved on the next click,
	 * and the button is repainted at once.
	 */
	public void colorChanged(int alpha, int red, int green, int blue)
	{
		colors.setCommaSeparatedColors(alpha + "," + red + "," + green + "," + blue);
		colour = colors.toHexString();
		findViewById(R.id.select).setBackgroundColor(Color.argb(alpha, red, green, blue));
	}
}
