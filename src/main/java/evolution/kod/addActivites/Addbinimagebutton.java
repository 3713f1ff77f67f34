/*
 * Edits a binary image button object. onCreate fills the function spinner. In update mode it loads
 * the stored Object2 and Objectbinaryimagebutton row; otherwise it sets defaults. It then lists
 * the writable coils. Each of the three picker buttons starts the file chooser with its own index
 * as the request code and records that index in sel; onActivityResult writes the returned file
 * name into the matching image field. The add button parses the numbers and checks the name. It
 * then saves the Object2 row and the detail row keyed by the returned id.
 */
package evolution.kod.addActivites;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import evolution.kod.IntentHelper;
import evolution.kod.R;
import evolution.kod.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Adds or edits a binary image button: a coil written by the button function, with an image
 * for unpressed, on press and pressed (files in the pictures folder).
 */
public class Addbinimagebutton extends Activity
{
	/**
	 * Objecttype value written to Object2 for this kind of object.
	 */
	static int binaryimagebuttonObject = 11;

	private int intarg = 0; // update = 1
	private int tbl_id; // Page2.id
	private int objectid; // Object2.id
	private String listItemName = "";
	/**
	 * Fallback when the result carries no "code" extra. Each picker click sets it before the
	 * chooser starts.
	 */
	private int sel = 0; // which image field the file picker fills
	/**
	 * Indexes 0, 1 and 2 line up with the picker buttons and their request codes, so code 1 fills
	 * the on-press field.
	 */
	private static final int[] imagefields = { R.id.unpressedimageuri, R.id.onpressimageuri, R.id.pressedimageuri };
	/**
	 * Filled by fillSpinner. The selected spinner position indexes it on save.
	 */
	private ArrayList<Integer> buff = new ArrayList<Integer>(); // Pointer2 ids in spinner order
	SQLiteDatabase myDB = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbinaryimagebutton);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			tbl_id = extras.getInt("pageid");
			listItemName = extras.getString("page");
			objectid = extras.getInt("objid");
			intarg = extras.getInt("update");
			setTitle("UniGO - " + getResources().getString(R.string.Add_BinaryImageButtonto) + " '" + listItemName + "'");
		}
		myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		Button addbtn = (Button) findViewById(R.id.addbutton_btn);
		// Position = function: 0 click, 1 toggle, 2 set, 3 reset, 4 push.
		Spinner function = (Spinner) findViewById(R.id.spinner2);
		ArrayAdapter<CharSequence> functions = ArrayAdapter.createFromResource(this, R.array.buttonFunction, android.R.layout.simple_spinner_item);
		functions.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		function.setAdapter(functions);
		// Stays -1 unless an update loads the stored coilpointer. fillSpinner then receives that
		// value.
		int pointer = -1;

		if (intarg == 1)
		{
			addbtn.setText(getResources().getString(R.string.Update_BinaryImageButton));
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT Object2.name, Object2.sort, Objectbinaryimagebutton.* FROM Object2, Objectbinaryimagebutton"
					+ " WHERE Object2.id = ? AND Objectbinaryimagebutton.objectid = Object2.id", new String[] { "" + objectid });
			// moveToFirst is false when no joined row exists, and the form then stays empty.
			if (c.moveToFirst())
			{
				set(R.id.buttonname, c.getString(c.getColumnIndex("name")));
				set(R.id.sort, c.getString(c.getColumnIndex("sort")));
				set(R.id.unpressedimageuri, c.getString(c.getColumnIndex("imageunpressed")));
				set(R.id.onpressimageuri, c.getString(c.getColumnIndex("imageonpress")));
				set(R.id.pressedimageuri, c.getString(c.getColumnIndex("imagepressed")));
				set(R.id.alpha, c.getString(c.getColumnIndex("imagealpha")));
				set(R.id.leftbtn, c.getString(c.getColumnIndex("left")));
				set(R.id.topbtn, c.getString(c.getColumnIndex("top")));
				set(R.id.widthbtn, c.getString(c.getColumnIndex("width")));
				set(R.id.heightbtn, c.getString(c.getColumnIndex("height")));
				// The stored function code is used directly as the spinner position, so the order
				// of buttonFunction must match the stored codes.
				function.setSelection(c.getInt(c.getColumnIndex("function")));
				pointer = c.getInt(c.getColumnIndex("coilpointer"));
			}
		}
		else
		{
			// A new button defaults to sort 001, alpha 255 and a 100 by 100 box.
			addbtn.setText(getResources().getString(R.string.Add_BinaryImageButton));
			set(R.id.sort, "001");
			set(R.id.alpha, "255");
			set(R.id.widthbtn, "100");
			set(R.id.heightbtn, "100");
		}

		// A written coil: a set-coil tag, or a bit of a set-register tag.
		ObjectForm.fillSpinner(this, myDB, (Spinner) findViewById(R.id.spinner), "SELECT id, pointername FROM Pointer2 WHERE type=2 OR (type=3 AND bit>0)", buff, pointer);
		// A coil is needed to bind, so saving is enabled only when the query found at least one.
		addbtn.setEnabled(buff.size() > 0);
		DatabaseManager.closeUniGoDatabase(this);

		int[] pickers = { R.id.image_btn, R.id.image_btn2, R.id.image_btn3 };
		for (int i = 0; i < 3; i++)
		{
			// A final copy of i is needed for the anonymous listener, and it doubles as the
			// request code.
			final int code = i;
			findViewById(pickers[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sel = code;
					IntentHelper ih = IntentHelper.getInstance();
					// The chooser starts at external storage and shows only the five listed image
					// extensions; code identifies which field the result is for.
					ih.toFileServer(Addbinimagebutton.this, Environment.getExternalStorageDirectory().toString(), code,
							new ArrayList<String>(Arrays.asList("png", "bmp", "jpg", "tif", "gif")));
				}
			});
		}

		addbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean fail = false;
				int alpha = 0, left = 0, top = 0, width = 0, height = 0;
				EditText name_txt = (EditText) findViewById(R.id.buttonname);
				String name = name_txt.getText().toString().replaceAll("'", "");
				EditText sort_txt = (EditText) findViewById(R.id.sort);
				String sort = sort_txt.getText().toString();
				// Each field is parsed in its own try, so every bad number sets fail and its value
				// stays 0.
				try { alpha = ObjectForm.readInt(Addbinimagebutton.this, R.id.alpha); } catch (NumberFormatException ex) { fail = true; }
				try { left = ObjectForm.readInt(Addbinimagebutton.this, R.id.leftbtn); } catch (NumberFormatException ex) { fail = true; }
				try { top = ObjectForm.readInt(Addbinimagebutton.this, R.id.topbtn); } catch (NumberFormatException ex) { fail = true; }
				try { width = ObjectForm.readInt(Addbinimagebutton.this, R.id.widthbtn); } catch (NumberFormatException ex) { fail = true; }
				try { height = ObjectForm.readInt(Addbinimagebutton.this, R.id.heightbtn); } catch (NumberFormatException ex) { fail = true; }
				if (ObjectForm.checkFailed(Addbinimagebutton.this, name_txt, name, sort_txt, sort, fail))
					return;
				// Read only after validation passes; the spinner position indexes buff to get the
				// Pointer2 id.
				int pointer = buff.get(((Spinner) findViewById(R.id.spinner)).getSelectedItemPosition());
				// Stored as the spinner position, which matches the 0 to 4 function codes noted
				// above.
				int function = ((Spinner) findViewById(R.id.spinner2)).getSelectedItemPosition();
				String[] images = new String[3];
				for (int i = 0; i < 3; i++)
					images[i] = ((EditText) findViewById(imagefields[i])).getText().toString();

				myDB = DatabaseManager.getUniGoDatabase(Addbinimagebutton.this, "UniGO.db");
				// In update mode nameTaken also receives objectid. The database opened just above
				// is closed on this early return.
				if (ObjectForm.nameTaken(Addbinimagebutton.this, myDB, name, intarg == 1, objectid))
				{
					DatabaseManager.closeUniGoDatabase(Addbinimagebutton.this);
					return;
				}
				// The returned id keys the detail row, so this must run before the
				// Objectbinaryimagebutton write.
				objectid = ObjectForm.saveObject(myDB, intarg == 1, objectid, tbl_id, name, sort, binaryimagebuttonObject);
				// Values follow the placeholder order; the update binds objectid last for the
				// WHERE clause.
				if (intarg == 1)
					myDB.execSQL("UPDATE Objectbinaryimagebutton SET coilpointer=?, function=?, imageunpressed=?, imageonpress=?, imagepressed=?, imagealpha=?, left=?, top=?, width=?, height=? WHERE objectid=?",
							new Object[] { pointer, function, images[0], images[1], images[2], alpha, left, top, width, height, objectid });
				else
					myDB.execSQL("INSERT INTO Objectbinaryimagebutton (objectid, coilpointer, function, imageunpressed, imageonpress, imagepressed, imagealpha, left, top, width, height) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
							new Object[] { objectid, pointer, function, images[0], images[1], images[2], alpha, left, top, width, height });
				DatabaseManager.closeUniGoDatabase(Addbinimagebutton.this);
				// The activity ends only after the database has been closed.
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The target field comes from the result's "code" extra, falling back to sel. Any result
		// other than RESULT_OK leaves the fields unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		// The file name is relative to the pictures folder.
		if (resultCode == RESULT_OK)
			set(imagefields[data.getExtras().getInt("code", sel)], data.getExtras().getString("filename"));
	}

	/**
	 * Puts the text into the EditText with the given id; used for both loading and defaults.
	 */
	private void set(int id, String text)
	{
		((EditText) findViewById(id)).setText(text);
	}
}
