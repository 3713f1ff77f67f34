/*
 * Edits a tag of a connection. onCreate reads the connection's protocol. In update mode it finds
 * the Pointer2 row by connection id and name, keeping its id in tbl_id and its settings in fields.
 * Those fields preselect the bit, format, manipulation and type spinners, and showCommands fills
 * the command list for the current type and protocol. StoreData validates the name and address and
 * reads every spinner. It rejects a name used by another tag of the same connection, then updates
 * or inserts the row.
 */
package evolution.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import evolution.kod.OnItemSelectedAdapter;
import evolution.kod.R;
import evolution.kod.database.DatabaseManager;

/**
 * Adds a tag (Pointer2 row) to a connection, or edits one found by connection id and name. The
 * command lists follow the connection's protocol (1 PCOM, else Modbus); Modbus addresses are
 * entered 1-based and stored 0-based, as Pointers shows them.
 */
public class Addpointer extends Activity {

	/**
	 * Opened for the load in onCreate and for each save, and closed after each.
	 */
	SQLiteDatabase myDB = null;
	/**
	 * 1 means edit the tag named by the "pointername" extra; anything else means insert.
	 */
	private int intarg = 0;
	private int connectionId = 0;
	private String listItemName = "";
	/**
	 * Pointer2.id of the tag being edited; it stays 0 when adding a tag.
	 */
	private int tbl_id = 0;
	/**
	 * Read from the Connection row. It stays 0 if that row is missing, and every value other than
	 * 1 is handled as Modbus.
	 */
	private int protocol = 0;
	private int type = 0;
	private int command = 0;
	private int bit = 0;
	private int hexValue = 0;
	private int manipulation = 0;
	private static final int protocol_pcom = 1;
	/**
	 * Type positions that are registers; only these two show the bit and manipulation choices.
	 */
	private static final int read_holding = 0;
	private static final int set_holding = 3;
	/**
	 * Command lists by Pointer2.type: read holding, read coil, set coil, set holding.
	 */
	private static final int[] commands_Modbus = { R.array.CommandCode_Int_Modbus, R.array.CommandCode_Coil_Modbus,
			R.array.CommandCode_Coilset_Modbus, R.array.CommandCode_Intset_Modbus };
	/**
	 * Used instead of the Modbus lists when protocol is 1; the same type index selects the entry.
	 */
	private static final int[] commands_Uni = { R.array.CommandCode_Int_Uni, R.array.CommandCode_Coil_Uni,
			R.array.CommandCode_Coilset_Uni, R.array.CommandCode_Intset_Uni };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addpointer);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			intarg = extras.getInt("update");
			connectionId = extras.getInt("connectionid");
			listItemName = extras.getString("pointername");
		}

		try {
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			// The protocol is read first because the address shown in update mode depends on it.
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT protocol FROM Connection WHERE id=?",
					new String[] { Integer.toString(connectionId) });
			if (c.getCount() > 0) {
				c.moveToFirst();
				protocol = c.getInt(0);
			}
			if (intarg == 1) {
				// The tag is found by name, which is why StoreData keeps names unique within a
				// connection.
				c = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE connectionid=? AND pointername=?",
						new String[] { Integer.toString(connectionId), listItemName });
				if (c.getCount() > 0) {
					c.moveToFirst();
					tbl_id = c.getInt(c.getColumnIndex("id"));
					int address = c.getInt(c.getColumnIndex("address"));
					// Modbus addresses are stored 0-based, so a stored 9 shows as 10. PCOM
					// addresses are shown unchanged.
					if (protocol != protocol_pcom)
						address = address + 1;
					type = c.getInt(c.getColumnIndex("type"));
					command = c.getInt(c.getColumnIndex("command"));
					bit = c.getInt(c.getColumnIndex("bit"));
					hexValue = c.getInt(c.getColumnIndex("hexValue"));
					manipulation = c.getInt(c.getColumnIndex("manipulation"));
					((EditText) findViewById(R.id.pointername)).setText(listItemName);
					((EditText) findViewById(R.id.address)).setText(Integer.toString(address));
					((Button) findViewById(R.id.btAddPointer)).setText(R.string.Update_Pointer);
				}
			}
		} catch (Exception e) {
			Log.e("Error", "Database Error, edit data", e);
		} finally {
			// Closed whether the load worked or threw; the spinners below use the field values
			// either way.
			DatabaseManager.closeUniGoDatabase(this);
		}

		// Created after the load so that they preselect the loaded values, or position 0 for a new
		// tag.
		createSpinner(R.id.spinnerBit, R.array.bitList, bit);
		createSpinner(R.id.spinnerHex, R.array.intOrHex, hexValue);
		createSpinner(R.id.spinnerManipulation, R.array.spinnerManipulation, manipulation);
		createSpinner(R.id.spinnerType, R.array.myType, type);
		// Keeps the loaded command selected, since the command list depends on the type.
		showCommands(type, command);

		Spinner s = (Spinner) findViewById(R.id.spinnerType);
		s.setOnItemSelectedListener(new OnItemSelectedAdapter() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// The first call comes from the initial selection and keeps the loaded command.
				if (pos != type) {
					// A new type has its own command list, so the command resets to the first
					// entry.
					type = pos;
					showCommands(type, 0);
				}
			}
		});

		findViewById(R.id.btAddPointer).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StoreData();
			}
		});
	}

	/**
	 * Fills the spinner from a string array resource and selects the given position.
	 */
	private void createSpinner(int id, int array, int selection) {
		Spinner s = (Spinner) findViewById(id);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter);
		s.setSelection(selection);
	}

	/**
	 * Fills the command list for the type; bit and byte order apply to registers only.
	 */
	private void showCommands(int type, int selection) {
		// type indexes the four-entry arrays, so it must be 0 to 3 in the same order as the myType
		// list.
		createSpinner(R.id.spinnerCommand, protocol == protocol_pcom ? commands_Uni[type] : commands_Modbus[type], selection);
		// Bit and manipulation apply to register types only, so their rows are hidden for coil
		// types.
		int visible = (type == read_holding || type == set_holding) ? View.VISIBLE : View.GONE;
		((LinearLayout) findViewById(R.id.LayoutBit)).setVisibility(visible);
		((LinearLayout) findViewById(R.id.LayoutManipulation)).setVisibility(visible);
	}

	private void StoreData() {
		EditText pointername_txt = (EditText) findViewById(R.id.pointername);
		String pointername = pointername_txt.getText().toString();
		EditText address_txt = (EditText) findViewById(R.id.address);
		boolean fail = false;
		int address = 0;
		try {
			// For Modbus an entry of 10 is stored as 9. The stored value must be 0 to 32767, so
			// Modbus accepts 1 to 32768 and PCOM accepts 0 to 32767.
			address = Integer.parseInt(address_txt.getText().toString());
			if (protocol != protocol_pcom)
				address = address - 1;
			if (address < 0 || address > 32767)
				fail = true;
		} catch (NumberFormatException e) {
			fail = true;
		}
		// Marks the address field before the toast, so the user sees which entry was rejected.
		if (fail)
			address_txt.setError(getResources().getString(R.string.entry_Invalid));

		Context context = getApplicationContext();
		// An empty name or a bad address stops the save before the database is opened.
		if (pointername.equals("") || fail) {
			Toast.makeText(context, getResources().getString(R.string.object_Information), Toast.LENGTH_SHORT).show();
			return;
		}

		type = ((Spinner) findViewById(R.id.spinnerType)).getSelectedItemPosition();
		command = ((Spinner) findViewById(R.id.spinnerCommand)).getSelectedItemPosition();
		// Coil types have these rows hidden, so their bit and manipulation are stored as 0 instead
		// of any leftover selection.
		bit = 0;
		manipulation = 0;
		if (type == read_holding || type == set_holding) {
			bit = ((Spinner) findViewById(R.id.spinnerBit)).getSelectedItemPosition();
			manipulation = ((Spinner) findViewById(R.id.spinnerManipulation)).getSelectedItemPosition();
		}
		// The number format is read for every type, not only registers.
		hexValue = ((Spinner) findViewById(R.id.spinnerHex)).getSelectedItemPosition();

		try {
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			// The name is unique within the connection: the edit call finds the row by name.
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT id FROM Pointer2 WHERE connectionid=? AND pointername=? AND id<>?",
					new String[] { Integer.toString(connectionId), pointername, Integer.toString(tbl_id) });
			// Another tag of this connection already uses the name. The return still runs the
			// finally block, which closes the database.
			if (c.getCount() > 0) {
				Toast.makeText(context, getResources().getString(R.string.object_Error1), Toast.LENGTH_SHORT).show();
				return;
			}
			// Updates by the id found in onCreate, so renaming a tag keeps the same row.
			if (intarg == 1) {
				myDB.execSQL("UPDATE Pointer2 SET pointername=?, address=?, type=?, command=?, bit=?, hexValue=?, manipulation=? WHERE id=?",
						new Object[] { pointername, address, type, command, bit, hexValue, manipulation, tbl_id });
			} else {
				myDB.execSQL("INSERT INTO Pointer2 (connectionid, pointername, address, type, command, bit, hexValue, manipulation) VALUES (?,?,?,?,?,?,?,?)",
						new Object[] { connectionId, pointername, address, type, command, bit, hexValue, manipulation });
			}
		} finally {
			DatabaseManager.closeUniGoDatabase(this);
		}
		// Reached only when the write completes. A thrown database error skips it after the
		// finally block closes the database.
		finish();
	}
}
