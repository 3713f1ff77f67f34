/*
 * Edits a jump button. In update mode onCreate loads the stored Object2 and Objectjump row;
 * otherwise it sets size defaults. It then lists every page, ordered by sort, as a target. The two
 * colour swatches share colortype, which each click sets before the picker opens, so colorChanged
 * knows which colour string to replace. The add button escapes quotes in the label, parses the
 * numbers and checks the name. It then saves Object2 and the Objectjump row keyed by the returned
 * id.
 */
package evolution.kod.addActivites;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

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
	/**
	 * Objecttype value written to Object2 for jump buttons.
	 */
	static int jumpObject = 8;

	private int intarg = 0; // update = 1
	private int tbl_id; // Page2.id
	private int objectid; // Object2.id
	private String listItemName = "";
	/**
	 * Colours are stored as hex AARRGGBB strings; these defaults apply to new buttons.
	 */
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
		// Stays -1 unless an update loads the stored target page. fillSpinner then receives that
		// value.
		int pagepointer = -1;

		if (intarg == 1)
		{
			addbtn.setText(getResources().getString(R.string.Update_Jump));
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT Object2.name, Object2.sort, Objectjump.* FROM Object2, Objectjump"
					+ " WHERE Object2.id = ? AND Objectjump.objectid = Object2.id", new String[] { "" + objectid });
			// Stored button text holds single quotes as &quot;, so they are turned back before
			// editing. No joined row leaves the form empty.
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
				// Stored colours replace the defaults before the swatches are painted below.
				btncolor = c.getString(c.getColumnIndex("btncolor"));
				txtcolor = c.getString(c.getColumnIndex("txtcolor"));
			}
		}
		else
		{
			// A new button gets sort 001, a 150 by 80 box and text size 20.
			addbtn.setText(getResources().getString(R.string.Add_Jump));
			set(R.id.sort, "001");
			set(R.id.widthbtn, "150");
			set(R.id.heightbtn, "80");
			set(R.id.textsize, "20");
		}
		// parseColor reads the colour string after the added # prefix, so a stored colour must be
		// six or eight hex digits.
		findViewById(R.id.select).setBackgroundColor(Color.parseColor("#" + btncolor));
		findViewById(R.id.select2).setBackgroundColor(Color.parseColor("#" + txtcolor));

		// The target page, by name.
		ObjectForm.fillSpinner(this, myDB, (Spinner) findViewById(R.id.spinner), "SELECT id, pagename FROM Page2 ORDER BY sort", buff, pagepointer);
		// Closed only after fillSpinner, which still reads through myDB.
		DatabaseManager.closeUniGoDatabase(this);

		findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// colortype must be set before the picker opens, because colorChanged serves both
				// swatches.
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
				// Single quotes are stripped from the name, while in the label they are kept as
				// &quot;.
				String name = name_txt.getText().toString().replaceAll("'", "");
				EditText sort_txt = (EditText) findViewById(R.id.sort);
				String sort = sort_txt.getText().toString();
				// DisplayPage turns &quot; back into a single quote.
				String btntext = ((EditText) findViewById(R.id.buttontxta)).getText().toString().replaceAll("'", "&quot;");
				// Each field is parsed in its own try, so every bad entry sets fail and its value
				// stays 0.
				try { left = ObjectForm.readInt(Addjump.this, R.id.leftbtn); } catch (NumberFormatException ex) { fail = true; }
				try { top = ObjectForm.readInt(Addjump.this, R.id.topbtn); } catch (NumberFormatException ex) { fail = true; }
				try { width = ObjectForm.readInt(Addjump.this, R.id.widthbtn); } catch (NumberFormatException ex) { fail = true; }
				try { height = ObjectForm.readInt(Addjump.this, R.id.heightbtn); } catch (NumberFormatException ex) { fail = true; }
				try { textsize = ObjectForm.readInt(Addjump.this, R.id.textsize); } catch (NumberFormatException ex) { fail = true; }
				if (ObjectForm.checkFailed(Addjump.this, name_txt, name, sort_txt, sort, fail))
					return;
				// Read after validation; the spinner position indexes buff to get the target Page2
				// id.
				int pagepointer = buff.get(((Spinner) findViewById(R.id.spinner)).getSelectedItemPosition());

				myDB = DatabaseManager.getUniGoDatabase(Addjump.this, "UniGO.db");
				// In update mode nameTaken also receives objectid. The database opened just above
				// is closed on this early return.
				if (ObjectForm.nameTaken(Addjump.this, myDB, name, intarg == 1, objectid))
				{
					DatabaseManager.closeUniGoDatabase(Addjump.this);
					return;
				}
				// The returned id keys the Objectjump row, so this must run before the detail
				// write.
				objectid = ObjectForm.saveObject(myDB, intarg == 1, objectid, tbl_id, name, sort, jumpObject);
				// Values follow the placeholder order; the update binds objectid last for the
				// WHERE clause.
				if (intarg == 1)
					myDB.execSQL("UPDATE Objectjump SET pagepointer=?, btntext=?, btncolor=?, txtcolor=?, left=?, top=?, width=?, height=?, textsize=? WHERE objectid=?",
							new Object[] { pagepointer, btntext, btncolor, txtcolor, left, top, width, height, textsize, objectid });
				else
					myDB.execSQL("INSERT INTO Objectjump (objectid, pagepointer, btntext, btncolor, txtcolor, left, top, width, height, textsize) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
							new Object[] { objectid, pagepointer, btntext, btncolor, txtcolor, left, top, width, height, textsize });
				DatabaseManager.closeUniGoDatabase(Addjump.this);
				finish();
			}
		});
	}

	/**
	 * Puts the text into the EditText with the given id; used for both loading and defaults.
	 */
	private void set(int id, String text)
	{
		((EditText) findViewById(id)).setText(text);
	}

	public void colorChanged(int alpha, int red, int green, int blue)
	{
		// The components are kept as the hex string that gets stored, chosen by colortype.
		colors.setCommaSeparatedColors(alpha + "," + red + "," + green + "," + blue);
		if (colortype == 0)
			btncolor = colors.toHexString();
		else
			txtcolor = colors.toHexString();
		// The swatch is painted straight from the components. For example, 255, 255, 0, 0 with
		// colortype 0 paints the button swatch opaque red.
		findViewById(colortype == 0 ? R.id.select : R.id.select2).setBackgroundColor(Color.argb(alpha, red, green, blue));
	}
}
