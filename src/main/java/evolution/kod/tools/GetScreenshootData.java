/*
 * Loads the screenshoot blob of the Page2 row whose id equals pageid, opening and closing the
 * database around the query and logging any failure.
 */
package evolution.kod.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import evolution.kod.database.DatabaseManager;

public class GetScreenshootData {

	SQLiteDatabase myDB = null;
	private byte[] data = null;

	/**
	 * data is a field, so when no row matches, the blob from an earlier call on the same instance
	 * is returned, or null on the first call.
	 */
	public byte[] getData(Context context, int pageid) {
		try {
			myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");
			Cursor c;
			try {
				c = DatabaseManager.getCursor(myDB,
						"SELECT * FROM Page2 WHERE id=" + pageid, null);

				int col_screenshoot = c.getColumnIndex("screenshoot");

				if (c.getCount() > 0) {
					c.moveToFirst();
					data = c.getBlob(col_screenshoot);
				}
			} catch (SQLException e) {
				Log.e("Error", "Error retreiving screenshoot", e);
			} finally {
				DatabaseManager.closeUniGoDatabase(context);
			}
		} catch (Exception e) {
			Log.e("Error", "Can't open database", e);
		}
		return data;
	}
}
