/*
 * Edits a binary alarm kept in two tables. onCreate fills three fixed spinners and the list of
 * candidate tags, and in edit mode it preloads the stored detail row. StoreData checks the name,
 * writes Alarms and then Alarmsbinary, and closes the screen only when nothing went wrong. The
 * database is opened for each use and closed in finally blocks.
 */
package evolution.kod.addActivites;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import evolution.kod.R;
import evolution.kod.database.DatabaseManager;

import java.util.ArrayList;

/**
 * Binary alarm editor (action evolution.addalarmbin.server): an Alarms row (name, status,
 * objecttype) and its Alarmsbinary row (coil tag, trigger, priority, description). A new alarm is
 * enabled. Edit extras: alarmid (Alarms.id), alarm (Alarms.name), update = 1.
 */
public class Addalarm extends Activity {

	/**
	 * Opened and closed separately in onCreate and in StoreData; it stays unusable between those
	 * calls.
	 */
	SQLiteDatabase myDB = null;
	private int update = 0;
	private int alarmid = 0;
	/**
	 * Pointer2 ids in the same order as the pointer spinner's adapter entries.
	 */
	private ArrayList<Integer> pointerlist = new ArrayList<Integer>();
	private EditText name, description;
	private Spinner type, pointer, trigger, priority;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addalarm);
		name = (EditText) findViewById(R.id.alarmname);
		description = (EditText) findViewById(R.id.description);
		type = createSpinner(R.id.spinner, R.array.Alarmtype);
		trigger = createSpinner(R.id.spinnerChoice, R.array.myBinaryTrigger);
		priority = createSpinner(R.id.spinnerPriority, R.array.spinnerPriority);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A missing extra reads as 0, so add mode with alarmid 0 is the default.
			update = extras.getInt("update");
			alarmid = extras.getInt("alarmid");
			name.setText(extras.getString("alarm"));
		}
		setTitle(getResources().getString(update == 1 ? R.string.Update_Binaryalarms : R.string.Add_Binaryalarms));

		// tags that read a coil or one bit of a register, as MyService polls them
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pointer = (Spinner) findViewById(R.id.spinner2);
		pointer.setAdapter(adapter);
		myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		try {
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT id, pointername FROM Pointer2 WHERE type=1 OR bit > 0", null);
			while (c.moveToNext()) {
				pointerlist.add(c.getInt(0));
				adapter.add(c.getString(1));
			}
			c.close();
			if (update == 1) {
				c = DatabaseManager.getCursor(myDB, "SELECT coilpointer, trigger, priority, description FROM Alarmsbinary WHERE objectid=?",
						new String[] { Integer.toString(alarmid) });
				if (c.moveToFirst()) {
					// A stored tag that is no longer in the list gives indexOf -1, which is
					// clamped to the first entry.
					pointer.setSelection(Math.max(0, pointerlist.indexOf(c.getInt(0))));
					// Trigger and priority are stored as spinner positions, so they go straight
					// back into setSelection.
					trigger.setSelection(c.getInt(1));
					priority.setSelection(c.getInt(2));
					description.setText(c.getString(3));
				}
				c.close();
			}
		} finally {
			DatabaseManager.closeUniGoDatabase(this);
		}

		Button button = (Button) findViewById(R.id.addalarm_btn);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StoreData();
			}
		});
	}

	private Spinner createSpinner(int id, int array) {
		Spinner s = (Spinner) findViewById(id);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter);
		return s;
	}

	/**
	 * Writes the alarm and closes; an empty or taken name, or no tag to pick, leaves a message
	 * and the screen open.
	 */
	private void StoreData() {
		String alarmname = name.getText().toString();
		// Zero means no problem so far; otherwise it holds the resource id of the message to show.
		int msg = 0;
		if (alarmname.equals(""))
			msg = R.string.object_Information;
		else if (pointerlist.isEmpty())
			msg = R.string.noPointer_Event;
		myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		try {
			if (msg == 0) {
				// id<>alarmid leaves out the alarm being edited, so keeping its own name is not
				// treated as a clash.
				Cursor c = DatabaseManager.getCursor(myDB, "SELECT id FROM Alarms WHERE name=? AND id<>?",
						new String[] { alarmname, Integer.toString(alarmid) });
				if (c.getCount() > 0)
					msg = R.string.object_Error1;
				c.close();
			}
			if (msg == 0) {
				// Index 4 holds the key of the detail row: alarmid on update, and on insert it is
				// replaced with the new Alarms row id.
				Object[] binary = { pointerlist.get(pointer.getSelectedItemPosition()), trigger.getSelectedItemPosition(),
						priority.getSelectedItemPosition(), description.getText().toString(), alarmid };
				if (update == 1) {
					myDB.execSQL("UPDATE Alarms SET name=? WHERE id=?", new Object[] { alarmname, alarmid });
				} else {
					ContentValues values = new ContentValues();
					values.put("name", alarmname);
					values.put("status", 1);
					// The type is written only on insert; an update changes just the name and the
					// detail row.
					values.put("objecttype", type.getSelectedItemPosition());
					binary[4] = myDB.insert("Alarms", null, values);
					// An empty detail row is inserted first, so the single UPDATE below fills in
					// the fields for both new and existing alarms.
					myDB.execSQL("INSERT INTO Alarmsbinary (objectid) VALUES (?)", new Object[] { binary[4] });
				}
				myDB.execSQL("UPDATE Alarmsbinary SET coilpointer=?, trigger=?, priority=?, description=? WHERE objectid=?", binary);
			}
		} finally {
			DatabaseManager.closeUniGoDatabase(this);
		}
		// A message means the write was skipped; the screen stays open so the user can correct the
		// input.
		if (msg != 0)
			Toast.makeText(getApplicationContext(), getResources().getString(msg), Toast.LENGTH_SHORT).show();
		else
			finish();
	}
}
