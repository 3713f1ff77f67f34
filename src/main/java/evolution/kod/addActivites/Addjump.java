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
 * Adds or edits a jump button, which shows another page (Objectjump.pagepointer = Page2.id).
 */
public class Addjump extends Activity implements ColorPickerDialog.OnColorChangedListener
{
	static int jumpObject = 8;

	private int intarg = 0; // update = 1
	private int tbl_id; // Page2.id
	private int objectid; // Object2.id
	private String listItemName = "";
	private String btncolor = "ffaaaaaa";
	private String txtcolor = "ff000000";
	private int colortype = 0; // 0 button colour, 1 text colour
	private Colors colors = new Colors();
	private ArrayList<Integer> buff = new ArrayList<Integer>(); // Page2 ids in spinner order
	SQLiteDatabase myDB = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addjumpbutton);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			tbl_id = extras.getInt("pageid");
			listItemName = extras.getString("page");
			objectid = extras.getInt("objid");
			intarg = extras.getInt("update");
			setTitle("UniGO - " + getResources().getString(R.string.Add_jumpbuttonto) + " '" + listItemName + "'");
		}
		myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		Button addbtn = (Button) findViewById(R.id.addbutton_btn);
		int pagepointer = -1;

		if (intarg == 1)
		{
			addbtn.setText(getResources().getString(R.string.Update_Jump));
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT Object2.name, Object2.sort, Objectjump.* FROM Object2, Objectjump"
					+ " WHERE Object2.id = ? AND Objectjump.objectid = Object2.id", new String[] { "" + objectid });
			if (c.moveToFirst())
			{
				set(R.id.buttonname, c.getString(c.getColumnIndex("name")));
				set(R.id.sort, c.getString(c.getColumnIndex("sort")));
				set(R.id.buttontxta, c.getString(c.getColumnIndex("btntext")).replaceAll("&quot;", "'"));
				set(R.id.leftbtn, c.getString(c.getColumnIndex("left")));
				set(R.id.topbtn, c.getString(c.getColumnIndex("top")));
				set(R.id.widthbtn, c.getString(c.getColumnIndex("width")));
				set(R.id.heightbtn, c.getString(c.getColumnIndex("height")));
				set(R.id.textsize, c.getString(c.getColumnIndex("textsize")));
				pagepointer = c.getInt(c.getColumnIndex("pagepointer"));
				btncolor = c.getString(c.getColumnIndex("btncolor"));
				txtcolor = c.getString(c.getColumnIndex("txtcolor"));
			}
		}
		else
		{
			addbtn.setText(getResources().getString(R.string.Add_Jump));
			set(R.id.sort, "001");
			set(R.id.widthbtn, "150");
			set(R.id.heightbtn, "80");
			set(R.id.textsize, "20");
		}
		findViewById(R.id.select).setBackgroundColor(Color.parseColor("#" + btncolor));
		findViewById(R.id.select2).setBackgroundColor(Color.parseColor("#" + txtcolor));

		// The target page, by name.
		Spinner s = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Cursor c = DatabaseManager.getCursor(myDB, "SELECT id, pagename FROM Page2 ORDER BY sort", null);
		while (c.moveToNext())
		{
			buff.add(c.getInt(0));
			adapter.add(c.getString(1));
		}
		s.setAdapter(adapter);
		if (buff.indexOf(pagepointer) >= 0)
			s.setSelection(buff.indexOf(pagepointer));
		DatabaseManager.closeUniGoDatabase(this);

		findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				colortype = 0;
				colors.setColors(btncolor);
				new ColorPickerDialog(Addjump.this, Addjump.this, colors.toColorString()).show();
			}
		});
		findViewById(R.id.select2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				colortype = 1;
				colors.setColors(txtcolor);
				new ColorPickerDialog(Addjump.this, Addjump.this, colors.toColorString()).show();
			}
		});

		addbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean fail = false;
				int left = 0, top = 0, width = 0, height = 0, textsize = 0;
				EditText name_txt = (EditText) findViewById(R.id.buttonname);
				String name = name_txt.getText().toString().replaceAll("'", "");
				EditText sort_txt = (EditText) findViewById(R.id.sort);
				String sort = sort_txt.getText().toString();
				// DisplayPage turns &quot; back into a single quote.
				String btntext = ((EditText) findViewById(R.id.buttontxta)).getText().toString().replaceAll("'", "&quot;");
				try { left = get(R.id.leftbtn); } catch (NumberFormatException ex) { fail = true; }
				try { top = get(R.id.topbtn); } catch (NumberFormatException ex) { fail = true; }
				try { width = get(R.id.widthbtn); } catch (NumberFormatException ex) { fail = true; }
				try { height = get(R.id.heightbtn); } catch (NumberFormatException ex) { fail = true; }
				try { textsize = get(R.id.textsize); } catch (NumberFormatException ex) { fail = true; }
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
				int pagepointer = buff.get(((Spinner) findViewById(R.id.spinner)).getSelectedItemPosition());

				myDB = DatabaseManager.getUniGoDatabase(Addjump.this, "UniGO.db");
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
					myDB.execSQL("UPDATE Objectjump SET pagepointer=?, btntext=?, btncolor=?, txtcolor=?, left=?, top=?, width=?, height=?, textsize=? WHERE objectid=?",
							new Object[] { pagepointer, btntext, btncolor, txtcolor, left, top, width, height, textsize, objectid });
				}
				else
				{
					myDB.execSQL("INSERT INTO Object2 (pageid, name, sort, objecttype) VALUES (?, ?, ?, ?)",
							new Object[] { tbl_id, name, sort, jumpObject });
					// The new id is read back by name, which the check above keeps unique.
					c = DatabaseManager.getCursor(myDB, "SELECT id FROM Object2 WHERE name=?", new String[] { name });
					c.moveToFirst();
					objectid = c.getInt(0);
					myDB.execSQL("INSERT INTO Objectjump (objectid, pagepointer, btntext, btncolor, txtcolor, left, top, width, height, textsize) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
							new Object[] { objectid, pagepointer, btntext, btncolor, txtcolor, left, top, width, height, textsize });
				}
				DatabaseManager.closeUniGoDatabase(Addjump.this);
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
		if (colortype == 0)
			btncolor = colors.toHexString();
		else
			txtcolor = colors.toHexString();
		findViewById(colortype == 0 ? R.id.select : R.id.select2).setBackgroundColor(Color.argb(alpha, red, green, blue));
	}
}
