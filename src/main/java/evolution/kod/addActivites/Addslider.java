/*
 * Edits one slider placed on a page. In edit mode it loads the joined Object2 and Objectslider2
 * row into the form; in add mode it fills defaults. Both modes list the type=3 Pointer2 rows in a
 * spinner. The database is opened for this setup and closed before any listener runs. The add
 * button reopens it, validates the form through ObjectForm, checks that the name is free, saves
 * the Object2 row, and then inserts or updates the Objectslider2 row under the returned id.
 * Colours picked in the dialog come back through colorChanged and wait in colorline until saved.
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
 * Adds or edits a slider that writes a holding register (objects/SliderObject shows it).
 */
public class Addslider extends Activity implements ColorPickerDialog.OnColorChangedListener
{
	/**
	 * Saved as Object2.objecttype only when a slider is inserted; saveObject's update path leaves
	 * the stored type unchanged.
	 */
	static int sliderObject = 13;

	/**
	 * Any value other than 1, including the 0 kept when no extras arrive, runs the add path.
	 */
	private int intarg = 0; // update = 1
	private int tbl_id; // Page2.id
	private int objectid; // Object2.id
	private String listItemName = "";
	/**
	 * Eight hex digits, alpha first, without the leading "#", which is added only when parsed; a
	 * loaded row replaces it.
	 */
	private String colorline = "ff33b5e5";
	private Colors colors = new Colors();
	/**
	 * Filled once by fillSpinner in onCreate; the click handler turns the selected position back
	 * into an id through it, so its order must match the adapter's.
	 */
	private ArrayList<Integer> buff = new ArrayList<Integer>(); // Pointer2 ids in spinner order
	SQLiteDatabase myDB = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addsliderbutton);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			tbl_id = extras.getInt("pageid");
			listItemName = extras.getString("page");
			objectid = extras.getInt("objid");
			intarg = extras.getInt("update");
			setTitle("UniGO - " + getResources().getString(R.string.Add_Sliderto) + " '" + listItemName + "'");
		}
		myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		Button addbtn = (Button) findViewById(R.id.addslider_btn);
		// Thumb style: position = Objectslider2.slider, three drawables each in SliderObject.
		Spinner bar = (Spinner) findViewById(R.id.barspinner);
		ArrayAdapter<CharSequence> styles = ArrayAdapter.createFromResource(this, R.array.sliderbarcolor, android.R.layout.simple_spinner_item);
		styles.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bar.setAdapter(styles);
		// fillSpinner selects only an id it lists, so in add mode the spinner normally keeps its
		// first entry.
		int pointer = -1;

		if (intarg == 1)
		{
			addbtn.setText(getResources().getString(R.string.Update_Slider));
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT Object2.name, Object2.sort, Objectslider2.* FROM Object2, Objectslider2"
					+ " WHERE Object2.id = ? AND Objectslider2.objectid = Object2.id", new String[] { "" + objectid });
			if (c.moveToFirst())
			{
				set(R.id.slidername, c.getString(c.getColumnIndex("name")));
				set(R.id.sort, c.getString(c.getColumnIndex("sort")));
				set(R.id.left, c.getString(c.getColumnIndex("left")));
				set(R.id.top, c.getString(c.getColumnIndex("top")));
				set(R.id.width, c.getString(c.getColumnIndex("width")));
				set(R.id.slidermax, c.getString(c.getColumnIndex("max")));
				set(R.id.sliderstart, c.getString(c.getColumnIndex("start")));
				// The stored slider value is used directly as the style spinner's position.
				bar.setSelection(c.getInt(c.getColumnIndex("slider")));
				pointer = c.getInt(c.getColumnIndex("pointer"));
				colorline = c.getString(c.getColumnIndex("colorline"));
			}
		}
		else
		{
			addbtn.setText(getResources().getString(R.string.Add_Slider));
			set(R.id.sort, "001");
			set(R.id.width, "300");
			set(R.id.slidermax, "100");
			set(R.id.sliderstart, "0");
		}
		Button colorbutton = (Button) findViewById(R.id.select);
		// Color.parseColor needs the "#" that colorline is stored without.
		colorbutton.setBackgroundColor(Color.parseColor("#" + colorline));

		// Sliders write holding registers.
		ObjectForm.fillSpinner(this, myDB, (Spinner) findViewById(R.id.spinner), "SELECT id, pointername FROM Pointer2 WHERE type=3", buff, pointer);
		// With no matching register the button stays disabled, so the click handler never indexes
		// an empty buff.
		addbtn.setEnabled(buff.size() > 0);
		// Closed before any listener can run; the add handler opens its own handle.
		DatabaseManager.closeUniGoDatabase(this);

		colorbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reseeds the shared Colors from the current colorline so the dialog opens on the
				// last loaded or chosen colour.
				colors.setColors(colorline);
				new ColorPickerDialog(Addslider.this, Addslider.this, colors.toColorString()).show();
			}
		});

		addbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean fail = false, range = true;
				int left = 0, top = 0, width = 0, max = 0, start = 0;
				EditText name_txt = (EditText) findViewById(R.id.slidername);
				String name = name_txt.getText().toString().replaceAll("'", "");
				EditText sort_txt = (EditText) findViewById(R.id.sort);
				String sort = sort_txt.getText().toString();
				// readInt marks an unreadable field and rethrows; catching each parse separately
				// lets every bad field get its error in one click.
				try { left = ObjectForm.readInt(Addslider.this, R.id.left); } catch (NumberFormatException ex) { fail = true; }
				try { top = ObjectForm.readInt(Addslider.this, R.id.top); } catch (NumberFormatException ex) { fail = true; }
				try { width = ObjectForm.readInt(Addslider.this, R.id.width); } catch (NumberFormatException ex) { fail = true; }
				// Clearing range skips the checks below, which would otherwise judge the 0 left in
				// max or start instead of the typed text.
				try { max = ObjectForm.readInt(Addslider.this, R.id.slidermax); } catch (NumberFormatException ex) { fail = true; range = false; }
				try { start = ObjectForm.readInt(Addslider.this, R.id.sliderstart); } catch (NumberFormatException ex) { fail = true; range = false; }
				// The bar runs from 0 to max and writes one register, which reads back signed:
				// 1 <= max <= 32767 and 0 <= start <= max.
				if (range)
				{
					EditText max_txt = (EditText) findViewById(R.id.slidermax);
					EditText start_txt = (EditText) findViewById(R.id.sliderstart);
					if (max < 1 || max > 32767)
					{
						// For example, max 0 gets input_Below and max 40000 gets
						// signed_plus_Allowed. start is checked only once max passes, so max 50
						// with start 60 gets input_Above on start.
						max_txt.setError(getResources().getString(max < 1 ? R.string.input_Below : R.string.signed_plus_Allowed));
						fail = true;
					}
					else if (start < 0 || start > max)
					{
						start_txt.setError(getResources().getString(start < 0 ? R.string.input_Below : R.string.input_Above));
						fail = true;
					}
				}
				// Returns true, after showing a toast, on a parse failure, an empty name or a sort
				// over three characters; the database is not opened then.
				if (ObjectForm.checkFailed(Addslider.this, name_txt, name, sort_txt, sort, fail))
					return;
				// The button is enabled only when buff has entries, so the selected position
				// indexes it.
				int pointer = buff.get(((Spinner) findViewById(R.id.spinner)).getSelectedItemPosition());
				int slider = ((Spinner) findViewById(R.id.barspinner)).getSelectedItemPosition();

				// Reopened because onCreate closed its handle; each exit below closes it again.
				myDB = DatabaseManager.getUniGoDatabase(Addslider.this, "UniGO.db");
				if (ObjectForm.nameTaken(Addslider.this, myDB, name, intarg == 1, objectid))
				{
					DatabaseManager.closeUniGoDatabase(Addslider.this);
					return;
				}
				// In add mode the new Object2 id, read back by name, is written to objectid before
				// the Objectslider2 insert uses it.
				objectid = ObjectForm.saveObject(myDB, intarg == 1, objectid, tbl_id, name, sort, sliderObject);
				// colorbar and height are stored but not read: the track has one colour and the
				// thumb sets the height.
				if (intarg == 1)
					myDB.execSQL("UPDATE Objectslider2 SET pointer=?, colorline=?, colorbar=?, left=?, top=?, width=?, max=?, start=?, slider=? WHERE objectid=?",
							new Object[] { pointer, colorline, colorline, left, top, width, max, start, slider, objectid });
				else
					myDB.execSQL("INSERT INTO Objectslider2 (objectid, pointer, colorline, colorbar, left, top, width, height, max, start, slider) VALUES (?, ?, ?, ?, ?, ?, ?, 0, ?, ?, ?)",
							new Object[] { objectid, pointer, colorline, colorline, left, top, width, max, start, slider });
				DatabaseManager.closeUniGoDatabase(Addslider.this);
				finish();
			}
		});
	}

	private void set(int id, String text)
	{
		((EditText) findViewById(id)).setText(text);
	}

	/**
	 * ColorPickerDialog callback: the ARGB parts pass through Colors as a comma string to get the
	 * hex form saved on the next click, and the button shows the colour at once.
	 */
	public void colorChanged(int alpha, int red, int green, int blue)
	{
		colors.setCommaSeparatedColors(alpha + "," + red + "," + green + "," + blue);
		colorline = colors.toHexString();
		findViewById(R.id.select).setBackgroundColor(Color.argb(alpha, red, green, blue));
	}
}
