/*
 * Looks up a user's mode by username and password in the UniGO.db User2 table; init must run
 * before getMode, since it opens the database that getMode queries.
 */
package evolution.kod.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class User2Dao {

	SQLiteDatabase myDB;
	private Context context;

	public User2Dao(Context c) {
		this.context = c;
	}

	public void init() {
		myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");
	}

	public int getMode(String userName, String password) {

		String sql = "SELECT * FROM User2 WHERE username=? AND password=?";

		// Bound parameters keep user input out of the SQL text
		Cursor c = myDB.rawQuery(sql, new String[] { String.valueOf(userName), String.valueOf(password) });

		int column1 = c.getColumnIndex("mode");

		c.moveToFirst();

		// -1 is returned when no row matches, and with several matches the first row wins.
		int mode = -1;

		if (c.getCount() > 0) {

			mode = c.getInt(column1);
		}

		c.close();

		return mode;
	}
}
