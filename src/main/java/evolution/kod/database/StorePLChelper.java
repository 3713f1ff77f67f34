/*
 * Saves the PLC being edited, taken from static fields on AndroidTabLayoutActivity, into
 * plclist.db, and checks its connection lists. When update is 1, saveConnection updates the
 * Plclist row whose id is selectedPLC and then its Connectionlist rows. Otherwise it inserts a new
 * Plclist row and then one Connectionlist row per ETH and BTX connection, each linked to the new
 * row through parent. Both paths first reject a name used by another PLC through nameExist, and
 * every boolean result means true for failure and false for success.
 */
package evolution.kod.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import evolution.kod.AndroidTabLayoutActivity;
import evolution.kod.ConnectionList;
import evolution.kod.R;

public class StorePLChelper {

	/**
	 * Set by saveConnection and read by nameExist for its toast, so nameExist must only run after
	 * saveConnection has assigned it.
	 */
	Context context;

	// Write the PLC details to database
	public boolean saveConnection(Context context, String plcName) {

		// Returns true when the name belongs to another PLC or opening the database fails, and
		// false otherwise; the finally blocks close the database on every path, including the
		// early returns.
		boolean fail = false;
		this.context = context;

		if (AndroidTabLayoutActivity.update == 1) {
			try {
				// Check that PLC name is correct
				String plcname = plcName.replaceAll("'", "");
				// Single quotes were stripped from the name first because nameExist and the id
				// lookup put it between single quotes in their SQL; for example, PLC 'A' is stored
				// and checked as PLC A.
				SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase(context, "plclist.db");

				// According to database name already exist?
				boolean nameExist = nameExist(plcname, myDB);
				if (nameExist != true) {

					// Changes only the name, the coordinates and usecoordinate; the row keeps its
					// id, so Connectionlist rows that point to it through parent stay linked.
					myDB.execSQL("UPDATE Plclist SET plcname=?, latitude = ?, longitude = ?, usecoordinate = " +
							      AndroidTabLayoutActivity.useCoordinate + " WHERE id=" +
							      AndroidTabLayoutActivity.selectedPLC,
							      new Object[] { plcname, String.valueOf(AndroidTabLayoutActivity.latitude),
							                     String.valueOf(AndroidTabLayoutActivity.longitude) });

					// Copies the ETH list into a new list before appending BTX, so the static ETH
					// list is left unchanged; ETH rows are updated before BTX rows.
					ArrayList<ConnectionList> connections = new ArrayList<ConnectionList>(AndroidTabLayoutActivity.myETHConnections);
					connections.addAll(AndroidTabLayoutActivity.myBTXConnections);
					for (int i = 0; i < connections.size(); i++) {
						ConnectionList connectionlist = connections.get(i);
						// Each row is matched by both id and conid; protocol, type and connected
						// are not rewritten, and a connection with no matching row changes
						// nothing, because the UPDATE affects zero rows.
						myDB.execSQL("UPDATE Connectionlist SET ipaddress = ?, port = " + connectionlist.getPort() + ", modbus_id = " +
								      connectionlist.getConnectionId() + ", timeout = " + connectionlist.getTimeout() +
								      ", retry = " + connectionlist.getRetry() + " WHERE id=" +
								      connectionlist.getObjectId() + " AND conid=" +
								      connectionlist.getSqlId(),
								      new Object[] { String.valueOf(connectionlist.getIpnumber()) });
					}
				} else {
					// The name belongs to another PLC, so nothing has been written.
					return true;
				}
			} catch (Exception e) {
				Log.d("Error: database", "Open database");
				return true;
			} finally {
				DatabaseManager.closeUniGoDatabase(context);
			}

		} else {
			try {

				// Check that PLC name is correct
				String plcname = plcName.replaceAll("'", "");
				SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase(context, "plclist.db");

				// According to database name already exist?
				fail = nameExist(plcname, myDB);
				if (fail != true) {
					// Try to write in Database PLC name and coordination
					try {
						// plcname and the coordinates are bound as parameters, while usecoordinate
						// is concatenated into the SQL as a number.
						myDB.execSQL("INSERT INTO Plclist (plcname, latitude, longitude, usecoordinate) VALUES (?, ?, ?, " +
								      AndroidTabLayoutActivity.useCoordinate + ");",
								      new Object[] { plcname, String.valueOf(AndroidTabLayoutActivity.latitude),
								                     String.valueOf(AndroidTabLayoutActivity.longitude) });

						// Get the ID number from database
						Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM Plclist WHERE plcname='" +
								                              plcname + "'", null);
						// The new row is read back by name to obtain its AUTOINCREMENT id; if no
						// row comes back, no connections are written and the method still returns
						// false.
						int col_id = c.getColumnIndex("id");

						// Check if database object exist
						if (c.getCount() > 0) {

							// Move to first object in database
							c.moveToFirst();
							// parentid links every Connectionlist row inserted below to this
							// Plclist row.
							int parentid = c.getInt(col_id);

							// Write all ETH connections to database
							for (int i = 0; i < AndroidTabLayoutActivity.myETHConnections.size(); i++) {
								ConnectionList connectionlist = AndroidTabLayoutActivity.myETHConnections.get(i);
								myDB.execSQL("INSERT INTO Connectionlist (parent, conid, ipaddress, port, modbus_id, protocol, type, connected, timeout, retry) VALUES (" +
										      parentid +
										      "," +
										      connectionlist.getSqlId() +
										      ",?, " +
										      connectionlist.getPort() +
										      ", " +
										      connectionlist.getConnectionId() +
										      ", " +
										      connectionlist.getProtocol() +
										      ", " +
										      connectionlist.getType() +
										      ", " +
										      connectionlist.getConnected() +
										      ", " +
										      connectionlist.getTimeout() +
										      ", " +
										      connectionlist.getRetry() +
										      ");",
										      new Object[] { String.valueOf(connectionlist.getIpnumber()) });
							}

							// Write all BTX connections to database
							for (int i = 0; i < AndroidTabLayoutActivity.myBTXConnections.size(); i++) {
								ConnectionList connectionlist = AndroidTabLayoutActivity.myBTXConnections.get(i);
								myDB.execSQL("INSERT INTO Connectionlist (parent, conid, ipaddress, port, modbus_id, protocol, type, connected, timeout, retry) VALUES (" +
										      parentid +
										      "," +
										      connectionlist.getSqlId() +
										      ",?, " +
										      connectionlist.getPort() +
										      ", " +
										      connectionlist.getConnectionId() +
										      ", " +
										      connectionlist.getProtocol() +
										      ", " +
										      connectionlist.getType() +
										      ", " +
										      connectionlist.getConnected() +
										      ", " +
										      connectionlist.getTimeout() +
										      ", " +
										      connectionlist.getRetry() +
										      ");",
										      new Object[] { String.valueOf(connectionlist.getIpnumber()) });
							}
						}
					} catch (Exception e) {
						// An insert failure is logged and reported as a failure.
						Log.d("Error: database", "Can't insert PLC name into database");
						// The Plclist row may already have been inserted when a later connection
						// insert fails, because no transaction wraps these statements.
						fail = true;
					}
				} else {
					// Already HAVE the NAME
					return fail;
				}
			} catch (Exception e) {
				Log.d("Error: database", "Open database");
				return true;
			} finally {
				DatabaseManager.closeUniGoDatabase(context);
			}
		}
		return fail;
	}

	// Check that ETH connections is correct
	public boolean chkETHConnections() {
		// Returns true when the ETH list is empty or any entry's IP equals the empty string; for
		// example, two entries whose second IP is "" return true at index 1, while a null IP does
		// not count as empty.
		boolean fail = false;
		if (AndroidTabLayoutActivity.myETHConnections.size() != 0) {
			for (int i = 0; i < AndroidTabLayoutActivity.myETHConnections.size(); i++) {
				ConnectionList connectionlist = AndroidTabLayoutActivity.myETHConnections.get(i);
				if ("".equals(connectionlist.getIpnumber())) {
					fail = true;
					return fail;
				}
			}
		} else {
			fail = true;
			return fail;
		}

		return fail;
	}

	// Check that BTX connections is correct
	public boolean chkBTXConnections() {
		// Applies the same rule to the BTX list, so an empty BTX list also counts as a failure.
		boolean fail = false;
		if (AndroidTabLayoutActivity.myBTXConnections.size() != 0) {
			for (int i = 0; i < AndroidTabLayoutActivity.myBTXConnections.size(); i++) {
				ConnectionList connectionlist = AndroidTabLayoutActivity.myBTXConnections.get(i);
				if ("".equals(connectionlist.getIpnumber())) {
					fail = true;
					return fail;
				}
			}
		} else {
			fail = true;
			return fail;
		}

		return fail;
	}

	/**
	 * Checks only the first Plclist row with this name. A match is a conflict only if its id
	 * differs from selectedPLC, so saving the selected PLC again under its own name passes. On a
	 * conflict it shows the object_Error1 toast using the context field.
	 */
	private boolean nameExist(String plcname, SQLiteDatabase myDB) {
		boolean nameExist = false;
		Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM Plclist WHERE plcname='" + plcname + "'", null);
		int col_id = c.getColumnIndex("id");
		// Check if database object exist
		if (c.getCount() > 0) {
			// Move to first object in database
			c.moveToFirst();
			if (AndroidTabLayoutActivity.selectedPLC != c.getInt(col_id)) {
				nameExist = true;
				String msg = context.getResources().getString(R.string.object_Error1);
				int duration = Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(context, msg, duration);
				toast.show();
			}
		}
		return nameExist;
	}

}
