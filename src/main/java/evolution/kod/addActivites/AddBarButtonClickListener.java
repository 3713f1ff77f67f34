/*
 * Validates the bar editor form, then writes an object row and its bar-detail row inside one
 * transaction. The name, the sort key and six integer fields are all checked before any database
 * work, so every bad field shows its own error in one pass. The pointer comes from the spinner
 * position, mapped through pointerIds, and the colours come from the activity. A duplicate name
 * rolls back and leaves the editor open, and only a committed save finishes the activity.
 */
package evolution.kod.addActivites;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import evolution.kod.R;
import evolution.kod.database.DatabaseManager;

import java.util.ArrayList;

/**
 * Add/Update button of the bar editor. It checks the form, writes the Object2 row and its
 * Objectbar2 row and closes the editor. update 1 rewrites object objectId; otherwise a new object
 * goes on page pageId. A taken name or a bad field keeps the editor open.
 */
public class AddBarButtonClickListener implements View.OnClickListener {

	private Addbar activity;
	/**
	 * Pointer ids in the same order as the spinner entries, so a spinner position indexes straight
	 * into this list.
	 */
	private ArrayList<Integer> pointerIds;
	private int update;
	private int objectType;
	private int pageId;
	private int objectId;

	public AddBarButtonClickListener(Addbar activity, ArrayList<Integer> pointerIds, int update, int objectType,
			int pageId, int objectId) {
		this.activity = activity;
		this.pointerIds = pointerIds;
		this.update = update;
		this.objectType = objectType;
		this.pageId = pageId;
		this.objectId = objectId;
	}

	@Override
	public void onClick(View v) {
		boolean fail = false;
		TextView upd_name = (TextView) activity.findViewById(R.id.integername);
		// Single quotes are stripped from the name, so "Tank 'A'" is saved and looked up as "Tank
		// A".
		String name = upd_name.getText().toString().replaceAll("'", "");
		if (name.equals("")) {
			upd_name.setError(activity.getResources().getString(R.string.empty_Invalid));
			fail = true;
		}
		TextView upd_sort = (TextView) activity.findViewById(R.id.sort);
		String sort = upd_sort.getText().toString();
		// A sort key longer than three characters is refused; "001" passes, while "0001" fails.
		if (sort.length() > 3) {
			upd_sort.setError(activity.getResources().getString(R.string.sort_Invalid));
			fail = true;
		}
		// left, top, width, height, min, max in the column order of Objectbar2.
		int[] fieldIds = { R.id.leftbar, R.id.topbar, R.id.widthbar, R.id.heightbar, R.id.minint, R.id.maxint };
		Object[] values = new Object[fieldIds.length];
		// Each field is parsed on its own, so one bad value does not stop the others from being
		// checked and marked.
		for (int i = 0; i < fieldIds.length; i++) {
			TextView field = (TextView) activity.findViewById(fieldIds[i]);
			try {
				values[i] = Integer.parseInt(field.getText().toString());
			} catch (NumberFormatException ex) {
				field.setError(activity.getResources().getString(R.string.input_Invalid));
				fail = true;
			}
		}
		if (fail) {
			String msg;
			// When the sort key is at fault the toast names that problem; every other failure gets
			// the general message.
			if (sort.length() > 3)
				msg = activity.getResources().getString(R.string.sort_Invalid2);
			else
				msg = activity.getResources().getString(R.string.object_Information);
			Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			return;
		}
		Spinner s = (Spinner) activity.findViewById(R.id.spinner);
		int pointer = pointerIds.get(s.getSelectedItemPosition());

		boolean saved = false;
		SQLiteDatabase myDB = null;
		try {
			myDB = DatabaseManager.getUniGoDatabase(activity, "UniGO.db");
			myDB.beginTransaction();
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT id FROM Object2 WHERE name=?", new String[] { name });
			// The name must be free, or in update mode belong to this very object.
			boolean taken = false;
			if (c.moveToFirst())
				taken = update != 1 || c.getInt(0) != objectId;
			c.close();
			if (!taken) {
				if (update == 1) {
					myDB.execSQL("UPDATE Object2 SET name=?, sort=? WHERE id=?", new Object[] { name, sort, objectId });
				} else {
					myDB.execSQL("INSERT INTO Object2 (pageid, name, sort, objecttype) VALUES (?, ?, ?, ?)",
							new Object[] { pageId, name, sort, objectType });
					// The new id is read back by name, which points at one row because the name
					// was just confirmed free.
					c = DatabaseManager.getCursor(myDB, "SELECT id FROM Object2 WHERE name=?", new String[] { name });
					c.moveToFirst();
					objectId = c.getInt(0);
					c.close();
				}
				// Both statements bind args in this order; the UPDATE puts objectId last, in its
				// WHERE clause, and the INSERT puts it last as the objectid column.
				Object[] args = { pointer, activity.getBackgoundColorFill(), activity.getBackgroundColor(),
						values[0], values[1], values[2], values[3], values[4], values[5], objectId };
				// An update whose bar row did not load writes a new bar row for the object.
				if (update == 1 && activity.getLoadedCorrectly())
					myDB.execSQL("UPDATE Objectbar2 SET pointer=?, colour=?, backgroundcolour=?, left=?, top=?,"
							+ " width=?, height=?, min=?, max=? WHERE objectid=?", args);
				else
					myDB.execSQL("INSERT INTO Objectbar2 (pointer, colour, backgroundcolour, left, top, width, height,"
							+ " min, max, objectid) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", args);
				myDB.setTransactionSuccessful();
				saved = true;
			} else {
				Toast.makeText(activity.getApplicationContext(),
						activity.getResources().getString(R.string.object_Error1), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e("Error", "Error", e);
			Toast.makeText(activity.getApplicationContext(), R.string.error_Database, Toast.LENGTH_SHORT).show();
		} finally {
			// Ending a transaction that was never marked successful rolls it back, so a taken name
			// or an exception leaves both tables untouched.
			if (myDB != null && myDB.inTransaction())
				myDB.endTransaction();
			DatabaseManager.closeUniGoDatabase(activity);
		}
		// The editor closes only once the transaction has committed; any failure leaves the form
		// open for another try.
		if (saved)
			activity.finish();
	}
}
