package evolution.kod.addActivites;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import evolution.kod.R;
import evolution.kod.database.DatabaseManager;

import java.util.ArrayList;

/**
 * Steps the widget editors share: number fields, the name and sort checks, the Object2 row and
 * the spinners of ids.
 */
class ObjectForm
{
	// Parses a number field; an unreadable one gets input_Invalid.
	static int readInt(Activity activity, int id)
	{
		EditText field = (EditText) activity.findViewById(id);
		try
		{
			return Integer.parseInt(field.getText().toString());
		}
		catch (NumberFormatException ex)
		{
			field.setError(activity.getResources().getString(R.string.input_Invalid));
			throw ex;
		}
	}

	// True when a number field's text is above the limit or too long to be an int.
	static boolean exceedsLimit(String text, int limit)
	{
		try
		{
			return Integer.parseInt(text) > limit;
		}
		catch (NumberFormatException nfe)
		{
			return true;
		}
	}

	/**
	 * Marks an empty name and a sort longer than 3 characters; when the form fails, shows why and
	 * returns true.
	 */
	static boolean checkFailed(Activity activity, EditText nameField, String name, EditText sortField, String sort, boolean fail)
	{
		if (sort.length() > 3)
		{
			sortField.setError(activity.getResources().getString(R.string.sort_Invalid));
			fail = true;
		}
		if (name.equals(""))
		{
			nameField.setError(activity.getResources().getString(R.string.empty_Invalid));
			fail = true;
		}
		if (fail)
			Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(sort.length() > 3 ? R.string.sort_Invalid2 : R.string.object_Information), Toast.LENGTH_SHORT).show();
		return fail;
	}

	/**
	 * The name is unique over all Object2 rows; in edit mode it may be this object's own.
	 * A taken name shows object_Error1 and returns true.
	 */
	static boolean nameTaken(Activity activity, SQLiteDatabase myDB, String name, boolean update, int objectid)
	{
		Cursor c = DatabaseManager.getCursor(myDB, "SELECT id FROM Object2 WHERE name=?", new String[] { name });
		boolean taken = c.moveToFirst() && (!update || c.getInt(0) != objectid);
		c.close();
		if (taken)
			Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.object_Error1), Toast.LENGTH_SHORT).show();
		return taken;
	}

	/**
	 * Updates the Object2 row objectid, or inserts a new one; returns the row's id. The new id is
	 * read back by name, which nameTaken keeps unique.
	 */
	static int saveObject(SQLiteDatabase myDB, boolean update, int objectid, int pageid, String name, String sort, int objecttype)
	{
		if (update)
		{
			myDB.execSQL("UPDATE Object2 SET name=?, sort=? WHERE id=?", new Object[] { name, sort, objectid });
			return objectid;
		}
		myDB.execSQL("INSERT INTO Object2 (pageid, name, sort, objecttype) VALUES (?, ?, ?, ?)",
				new Object[] { pageid, name, sort, objecttype });
		Cursor c = DatabaseManager.getCursor(myDB, "SELECT id FROM Object2 WHERE name=?", new String[] { name });
		c.moveToFirst();
		int id = c.getInt(0);
		c.close();
		return id;
	}

	/**
	 * Fills a spinner from a query of (id, name) rows: ids gets the ids in spinner order, and
	 * selectedId is selected when listed.
	 */
	static void fillSpinner(Activity activity, SQLiteDatabase myDB, Spinner spinner, String sql, ArrayList<Integer> ids, int selectedId)
	{
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(activity, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Cursor c = DatabaseManager.getCursor(myDB, sql, null);
		while (c.moveToNext())
		{
			ids.add(c.getInt(0));
			adapter.add(c.getString(1));
		}
		c.close();
		spinner.setAdapter(adapter);
		if (ids.indexOf(selectedId) >= 0)
			spinner.setSelection(ids.indexOf(selectedId));
	}

	// Draws a rounded 48x32 colour swatch to the left of the view's text.
	static void showSwatch(TextView view, String hex)
	{
		PaintDrawable swatch = new PaintDrawable(Color.parseColor("#" + hex));
		swatch.setCornerRadius(8);
		swatch.setBounds(0, 0, 48, 32);
		view.setCompoundDrawables(swatch, null, null, null);
	}
}
