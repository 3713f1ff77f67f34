package evolution.kod;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Empties the station list (Plclist and Connectionlist in plclist.db).
 */
public class ClearPLCList {

	/**
	 * Opens plclist.db itself rather than through DatabaseManager: that manager keys handles by
	 * the context's class, so for a caller that holds UniGO.db through it (Guidump) it would hand
	 * back, and then close, that database.
	 */
	public void clearPLCList(Context context) {
		SQLiteDatabase plcDB = null;
		try {
			plcDB = context.openOrCreateDatabase("plclist.db", 0, null);
			plcDB.execSQL("DELETE FROM Connectionlist;");
			plcDB.execSQL("DELETE FROM Plclist;");
		} catch (Exception e) {
			Log.e("Error", "Error clearing PLC list", e);
		} finally {
			if (plcDB != null) {
				plcDB.close();
			}
		}
	}
}
