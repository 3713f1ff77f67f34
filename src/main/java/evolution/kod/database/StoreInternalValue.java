package evolution.kod.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import evolution.kod.MyConnector;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a runtime value back into Objectinput as that input's start value.
 */
public class StoreInternalValue {

	// Private
	private List<String> textlist = new ArrayList<String>();
	// Private final
	private static final int integer_float32 = 2;

	/**
	 * Updates only when a row with mc's internal id exists. The database is closed in the finally
	 * block even if the lookup or update throws.
	 */
	public void storeInternalValue(Context context, MyConnector mc) {
		try {
			// Get the database
			SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");

			// Check if object exist in database
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectinput where id = " +
			                                           mc.getInternalId(), null);
			
			if(c.getCount() > 0) {
				try {
					// Check if it is a float number
					if (mc.getObjectType() != integer_float32) {
						// Get the internal value
						String updatesql = "UPDATE Objectinput set initvalue = " +
			                   mc.getValue() + " where id = " +
			                   mc.getInternalId();
						// Update Objectinput with init value
						myDB.execSQL(updatesql);
					} else {
						// Calculate the real float value
						long res = mc.getValue();
						// The value carries IEEE 754 single-precision bits, and the cast keeps
						// only the low 32. For example, 0x3F800000 gives 1.0f.
						float objFloat = Float.intBitsToFloat((int) res);
						// Get the setting for Single Precision number
						textlist = mc.getObject();
						// The first entry is the DecimalFormat pattern. If the list is empty this
						// throws, and the inner catch logs it without updating.
						String formatString = textlist.get(0);
						// Make text from float value
						DecimalFormat df2 = new DecimalFormat(formatString);
						// Update Objectinput with string number
						String updatesql = "UPDATE Objectinput set initfloatvalue = '" +
								           df2.format(objFloat) + "' where id = " +
								           mc.getInternalId();
						myDB.execSQL(updatesql);
					}
				} catch (Exception e) {
					Log.e("UpgradeDatabase", "Could not update internal value", e);
				}
			}

		} catch (Exception e) {
			Log.e("UpgradeDatabase", "Could not open or find objectinput", e);
		} finally {
			// Close the database
			DatabaseManager.closeUniGoDatabase(context);
		}
	}
}
