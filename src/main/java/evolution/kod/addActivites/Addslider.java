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
import android.widget.Toast;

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
	static int sliderObject = 13;

	private int intarg = 0; // update = 1
	private int tbl_id; // Page2.id
	private int objectid; // Object2.id
	private String listItemName = "";
	private String colorline = "ff33b5e5";
	private Colors colors = new Colors();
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
		colorbutton.setBackgroundColor(Color.parseColor("#" + colorline));

		// Sliders write holding registers.
		Spinner s = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Cursor c = DatabaseManager.getCursor(myDB, "SELECT id, pointername FROM Pointer2 WHERE type=3", null);
		while (c.moveToNext())
		{
			buff.add(c.getInt(0));
			adapter.add(c.getString(1));
		}
		s.setAdapter(adapter);
		if (buff.indexOf(pointer) >= 0)
			s.setSelection(buff.indexOf(pointer));
		addbtn.setEnabled(buff.size() > 0);
		DatabaseManager.closeUniGoDatabase(this);

		colorbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
				try { left = get(R.id.left); } catch (NumberFormatException ex) { fail = true; }
				try { top = get(R.id.top); } catch (NumberFormatException ex) { fail = true; }
				try { width = get(R.id.width); } catch (NumberFormatException ex) { fail = true; }
				try { max = get(R.id.slidermax); } catch (NumberFormatException ex) { fail = true; range = false; }
				try { start = get(R.id.sliderstart); } catch (NumberFormatException ex) { fail = true; range = false; }
				// The bar runs from 0 to max and writes one register, which reads back signed:
				// 1 <= max <= 32767 and 0 <= start <= max.
				if (range)
				{
					EditText max_txt = (EditText) findViewById(R.id.slidermax);
					EditText start_txt = (EditText) findViewById(R.id.sliderstart);
					if (max < 1 || max > 32767)
					{
						max_txt.setError(getResources().getString(max < 1 ? R.string.input_Below : R.string.signed_plus_Allowed));
						fail = true;
					}
					else if (start < 0 || start > max)
					{
						start_txt.setError(getResources().getString(start < 0 ? R.string.input_Below : R.string.input_Above));
						fail = true;
					}
				}
				if (sort.length() > 3)
				{
					sort_txt.setError(getResources().getString(R.string.sort_Invalid));
					fail = true;
				}
				if (name.equals(""))
				{
					name_txt.setError(getResources().getString(R.string.empty_Invalid));
					fail = true;
				}
				if (fail)
				{
					Toast.makeText(getApplicationContext(), getResources().getString(sort.length() > 3 ? R.string.sort_Invalid2 : R.string.object_Information), Toast.LENGTH_SHORT).show();
					return;
				}
				int pointer = buff.get(((Spinner) findViewById(R.id.spinner)).getSelectedItemPosition());
				int slider = ((Spinner) findViewById(R.id.barspinner)).getSelectedItemPosition();

				myDB = DatabaseManager.getUniGoDatabase(Addslider.this, "UniGO.db");
				// The name is unique over all Object2 rows; in edit mode it may be this object's own.
				Cursor c = DatabaseManager.getCursor(myDB, "SELECT id FROM Object2 WHERE name=?", new String[] { name });
				if (c.moveToFirst() && (intarg != 1 || c.getInt(0) != objectid))
				{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.object_Error1), Toast.LENGTH_SHORT).show();
					return;
				}
				// colorbar and height are stored but not read: the track has one colour and the
				// thumb sets the height.
				if (intarg == 1)
				{
					myDB.execSQL("UPDATE Object2 SET name=?, sort=? WHERE id=?", new Object[] { name, sort, objectid });
					myDB.execSQL("UPDATE Objectslider2 SET pointer=?, colorline=?, colorbar=?, left=?, top=?, width=?, max=?, start=?, slider=? WHERE objectid=?",
							new Object[] { pointer, colorline, colorline, left, top, width, max, start, slider, objectid });
				}
				else
				{
					myDB.execSQL("INSERT INTO Object2 (pageid, name, sort, objecttype) VALUES (?, ?, ?, ?)",
							new Object[] { tbl_id, name, sort, sliderObject });
					// The new id is read back by name, which the check above keeps unique.
					c = DatabaseManager.getCursor(myDB, "SELECT id FROM Object2 WHERE name=?", new String[] { name });
					c.moveToFirst();
					objectid = c.getInt(0);
					myDB.execSQL("INSERT INTO Objectslider2 (objectid, pointer, colorline, colorbar, left, top, width, height, max, start, slider) VALUES (?, ?, ?, ?, ?, ?, ?, 0, ?, ?, ?)",
							new Object[] { objectid, pointer, colorline, colorline, left, top, width, max, start, slider });
				}
				DatabaseManager.closeUniGoDatabase(Addslider.this);
				finish();
			}
		});
	}

	private void set(int id, String text)
	{
		((EditText) findViewById(id)).setText(text);
	}

	// Parses a number field; an unreadable one gets input_Invalid.
	private int get(int id)
	{
		EditText field = (EditText) findViewById(id);
		try
		{
			return Integer.parseInt(field.getText().toString());
		}
		catch (NumberFormatException ex)
		{
			field.setError(getResources().getString(R.string.input_Invalid));
			throw ex;
		}
	}

	public void colorChanged(int alpha, int red, int green, int blue)
	{
		colors.setCommaSeparatedColors(alpha + "," + red + "," + green + "," + blue);
		colorline = colors.toHexString();
		findViewById(R.id.select).setBackgroundColor(Color.argb(alpha, red, green, blue));
	}
}
