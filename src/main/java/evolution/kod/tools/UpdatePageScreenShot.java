package evolution.kod.tools;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import evolution.kod.database.DatabaseManager;

/**
 * The update runs in the constructor; creating the object performs the write.
 */
public class UpdatePageScreenShot {

	SQLiteDatabase myDB 		=   null;
	/**
	 * Stores the screenshot of a page in the database.
	 * @param c the current activity context
	 * @param image the current screenshot in bytearray
	 * @param pageid the id of the page
	 */
	public UpdatePageScreenShot(Context c, byte[] image, int pageid ){
		try{
			myDB = DatabaseManager.getUniGoDatabase(c,"UniGO.db");
			SQLiteStatement pS = null;

			try 
			{
				String str = "UPDATE Page2 SET screenshoot = ? WHERE id = ?";
				pS = myDB.compileStatement(str);
				// The image and the id are bound as parameters, so the bytes never go into the SQL
				// text.
				pS.bindBlob(1, image);
				pS.bindLong(2, pageid);
				pS.execute();
			} 
			catch (SQLException e) 
			{    
				Log.e("Error", "Error storing screenshoot", e);
			} finally {
				// Closed in finally, so the database is released even after a failed update. A
				// failure to open is logged by the outer catch.
				if (pS != null) {
					pS.close();
				}
				DatabaseManager.closeUniGoDatabase(c);
			}	

		} catch (Exception e ){
			Log.e("Error","Can't open database", e);
		}

	}
}
