/*
 * Copies the connection settings of one PLC from plclist.db into the Connection table of UniGO.db.
 * insert reads every Connectionlist row whose parent equals selPLC and hands each to setData,
 * which updates the Connection row whose id equals that row's conid. Both databases are closed in
 * finally. The result is false if any exception occurs, and rows updated before the failure keep
 * their new values.
 */
package evolution.kod.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class transferPLC {

	private static final int TYPE_BTX = 1;

	public boolean insert(Context context, int selPLC) {
		boolean status = true;
		try {
			SQLiteDatabase myDB = DatabaseManager2.getUniGoDatabase(context, "UniGO.db");
			SQLiteDatabase plcDB = DatabaseManager.getUniGoDatabase(context, "plclist.db");

			Cursor cursor = DatabaseManager.getCursor(plcDB, "SELECT * FROM Connectionlist Where parent = " + selPLC, null);

			int col_objid = cursor.getColumnIndex("id");
			int col_listid = cursor.getColumnIndex("conid");
			int col_ipaddress = cursor.getColumnIndex("ipaddress");
			int col_port = cursor.getColumnIndex("port");
			int col_modbus_id = cursor.getColumnIndex("modbus_id");
			int col_timeout = cursor.getColumnIndex("timeout");
			int col_retry = cursor.getColumnIndex("retry");
			int col_type = cursor.getColumnIndex("type");

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {

					int type = cursor.getInt(col_type);

					if (type != TYPE_BTX) {
						setData(myDB, selPLC, col_type, cursor, col_objid, col_listid, col_ipaddress, col_port, col_modbus_id, col_timeout, col_retry);
					} else {
						setData(myDB, selPLC, col_type, cursor, col_objid, col_listid, col_ipaddress, col_port, col_modbus_id, col_timeout, col_retry);
					}
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			Log.e("Error", "Error setting all connections", e);
			status = false;
		} finally {
			DatabaseManager.closeUniGoDatabase(context);
			DatabaseManager2.closeUniGoDatabase(context);
		}

		return status;
	}

	private void setData(SQLiteDatabase myDB, int selPLC, int col_type, Cursor cursor, int col_objid, int col_listid, int col_ipaddress, int col_port, int col_modbus_id, int col_timeout, int col_retry) {
		// The IP address string is passed as a bound argument, while the numeric fields are read
		// as ints and put into the SQL text; a conid with no matching Connection row updates
		// nothing.
		myDB.execSQL("UPDATE Connection SET ipaddress=?, port=" + cursor.getInt(col_port) + ", modbus_id=" + cursor.getInt(col_modbus_id) + ", timeout=" + cursor.getInt(col_timeout) + ", "
				+ "retry=" + cursor.getInt(col_retry) + ", type=" + cursor.getInt(col_type) + " WHERE id=" + cursor.getInt(col_listid),
				new Object[] { cursor.getString(col_ipaddress) });
	}
}
