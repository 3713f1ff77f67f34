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
import android.widget.Toast;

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
	static int binaryimagebuttonObject = 11;

	private int intarg = 0; // update = 1
	private int tbl_id; // Page2.id
	private int objectid; // Object2.id
	private String listItemName = "";
	private int sel = 0; // which image field the file picker fills
	private static final int[] imagefields = { R.id.unpressedimageuri, R.id.onpressimageuri, R.id.pressedimageuri };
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
		int pointer = -1;

		if (intarg == 1)
		{
			addbtn.setText(getResources().getString(R.string.Update_BinaryImageButton));
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT Object2.name, Object2.sort, Objectbinaryimagebutton.* FROM Object2, Objectbinaryimagebutton"
					+ " WHERE Object2.id = ? AND Objectbinaryimagebutton.objectid = Object2.id", new String[] { "" + objectid });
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
				function.setSelection(c.getInt(c.getColumnIndex("function")));
				pointer = c.getInt(c.getColumnIndex("coilpointer"));
			}
		}
		else
		{
			addbtn.setText(getResources().getString(R.string.Add_BinaryImageButton));
			set(R.id.sort, "001");
			set(R.id.alpha, "255");
			set(R.id.widthbtn, "100");
			set(R.id.heightbtn, "100");
		}

		// A written coil: a set-coil tag, or a bit of a set-register tag.
		Spinner s = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Cursor c = DatabaseManager.getCursor(myDB, "SELECT id, pointername FROM Pointer2 WHERE type=2 OR (type=3 AND bit>0)", null);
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

		int[] pickers = { R.id.image_btn, R.id.image_btn2, R.id.image_btn3 };
		for (int i = 0; i < 3; i++)
		{
			final int code = i;
			findViewById(pickers[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sel = code;
					IntentHelper ih = IntentHelper.getInstance();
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
				try { alpha = get(R.id.alpha); } catch (NumberFormatException ex) { fail = true; }
				try { left = get(R.id.leftbtn); } catch (NumberFormatException ex) { fail = true; }
				try { top = get(R.id.topbtn); } catch (NumberFormatException ex) { fail = true; }
				try { width = get(R.id.widthbtn); } catch (NumberFormatException ex) { fail = true; }
				try { height = get(R.id.heightbtn); } catch (NumberFormatException ex) { fail = true; }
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
				int function = ((Spinner) findViewById(R.id.spinner2)).getSelectedItemPosition();
				String[] images = new String[3];
				for (int i = 0; i < 3; i++)
					images[i] = ((EditText) findViewById(imagefields[i])).getText().toString();

				myDB = DatabaseManager.getUniGoDatabase(Addbinimagebutton.this, "UniGO.db");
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
					myDB.execSQL("UPDATE Objectbinaryimagebutton SET coilpointer=?, function=?, imageunpressed=?, imageonpress=?, imagepressed=?, imagealpha=?, left=?, top=?, width=?, height=? WHERE objectid=?",
							new Object[] { pointer, function, images[0], images[1], images[2], alpha, left, top, width, height, objectid });
				}
				else
				{
					myDB.execSQL("INSERT INTO Object2 (pageid, name, sort, objecttype) VALUES (?, ?, ?, ?)",
							new Object[] { tbl_id, name, sort, binaryimagebuttonObject });
					// The new id is read back by name, which the check above keeps unique.
					c = DatabaseManager.getCursor(myDB, "SELECT id FROM Object2 WHERE name=?", new String[] { name });
					c.moveToFirst();
					objectid = c.getInt(0);
					myDB.execSQL("INSERT INTO Objectbinaryimagebutton (objectid, coilpointer, function, imageunpressed, imageonpress, imagepressed, imagealpha, left, top, width, height) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
							new Object[] { objectid, pointer, function, images[0], images[1], images[2], alpha, left, top, width, height });
				}
				DatabaseManager.closeUniGoDatabase(Addbinimagebutton.this);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The file name is relative to the pictures folder.
		if (resultCode == RESULT_OK)
			set(imagefields[sel], data.getExtras().getString("filename"));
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
}
