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
 * Adds or edits a timer: a read register shown in one of the formats of R.array.Formatlist.
 */
public class Addtimer extends Activity implements ColorPickerDialog.OnColorChangedListener
{
	static int timerObject = 9;

	private int intarg = 0; // update = 1
	private int tbl_id; // Page2.id
	private int objectid; // Object2.id
	private String listItemName = "";
	private String colour = "ffffffff";
	private Colors colors = new Colors();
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
		Spinner s = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Cursor c = DatabaseManager.getCursor(myDB, "SELECT id, pointername FROM Pointer2 WHERE type=0", null);
		while (c.moveToNext())
		{
			buff.add(c.getInt(0));
			adapter.add(c.getString(1));
		}
		s.setAdapter(adapter);
		if (buff.indexOf(pointer) >= 0)
			s.setSelection(buff.indexOf(pointer));
		// Without a readable register there is nothing to show.
		addbtn.setEnabled(buff.size() > 0);
		DatabaseManager.closeUniGoDatabase(this);

		colorbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
				try { left = get(R.id.lefttimer); } catch (NumberFormatException ex) { fail = true; }
				try { top = get(R.id.toptimer); } catch (NumberFormatException ex) { fail = true; }
				try { size = get(R.id.sizetimer); } catch (NumberFormatException ex) { fail = true; }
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
				int format = ((Spinner) findViewById(R.id.spinner2)).getSelectedItemPosition();

				myDB = DatabaseManager.getUniGoDatabase(Addtimer.this, "UniGO.db");
				// The name is unique over all Object2 rows; in edit mode it may be this object's own.
				Cursor c = DatabaseManager.getCursor(myDB, "SELECT id FROM Object2 WHERE name=?", new String[] { name });
				if (c.moveToFirst() && (intarg != 1 || c.getInt(0) != objectid))
				{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.object_Error1), Toast.LENGTH_SHORT).show();
					return;
				}
				if (intarg == 1)
				{
					myDB.execSQL("UPDATE Object2 SET name=?, sort=? WHERE id=?", new Object[] { name, sort, objectid });
					myDB.execSQL("UPDATE Objecttimer SET pointer=?, format=?, colour=?, left=?, top=?, size=? WHERE objectid=?",
							new Object[] { pointer, format, colour, left, top, size, objectid });
				}
				else
				{
					myDB.execSQL("INSERT INTO Object2 (pageid, name, sort, objecttype) VALUES (?, ?, ?, ?)",
							new Object[] { tbl_id, name, sort, timerObject });
					// The new id is read back by name, which the check above keeps unique.
					c = DatabaseManager.getCursor(myDB, "SELECT id FROM Object2 WHERE name=?", new String[] { name });
					c.moveToFirst();
					objectid = c.getInt(0);
					myDB.execSQL("INSERT INTO Objecttimer (objectid, pointer, format, colour, left, top, size, entry) VALUES (?, ?, ?, ?, ?, ?, ?, 0)",
							new Object[] { objectid, pointer, format, colour, left, top, size });
				}
				DatabaseManager.closeUniGoDatabase(Addtimer.this);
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
		colour = colors.toHexString();
		findViewById(R.id.select).setBackgroundColor(Color.argb(alpha, red, green, blue));
	}
}
