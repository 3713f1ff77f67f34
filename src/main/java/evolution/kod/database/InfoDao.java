/*
 * Wraps the Info table of UniGO.db. init must run before any query or update, because it sets myDB
 * from DatabaseManager, and close releases the database through DatabaseManager. The update
 * methods have no WHERE clause, so they overwrite every Info row. Username and password are bound
 * as parameters, while numbers are concatenated into the SQL text.
 */
package evolution.kod.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class InfoDao {
	private Context context;
	private SQLiteDatabase myDB;
	private Cursor c;
	
	
	public InfoDao(Context context) {
		this.context = context;
		
	}
	 /**
     * Initialises the database.
     */
	public void init() {
    	// Until this runs, myDB is null and every query or update method fails.
    	myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");		
	}
	
	 /**
     * close the database
     */
	public void close(){
		DatabaseManager.closeUniGoDatabase(context);
	}
	
	/**
	 * Counts the Info rows with readinfo = 1
	 */
	public int getCheckLoggedIn() {
		// addReadInfo is the method here that writes rows with readinfo = 1, so a result above
		// zero means it has run at least once.
		Cursor cursor = DatabaseManager.getCursor(myDB, "SELECT * FROM Info where readinfo=1",null);
		int checkLoggedin = cursor.getCount();
		if(cursor != null && !cursor.isClosed()){
            cursor.close();
		}
		return checkLoggedin;
	}
	
	/**
	 * Inserts an Info row with readinfo = 1
	 */
	public void addReadInfo(int bitsPerPixelName, int width, int height, int remember, String uName, String pw, boolean cloneProject, int yNoEditTop, int yNoEditBottom){
		// The boolean is stored as the integer 1 or 0.
		int setcloned = 0;
		if(cloneProject == true){
			setcloned = 1;
		}
		// Column mapping: bitsPerPixelName goes to density, yNoEditTop to titlebar and
		// yNoEditBottom to statusbar. String.valueOf stores a null name or password as the text
		// "null".
		myDB.execSQL("INSERT INTO Info (readinfo, density, width, height, remember, username, password, cloneproject, titlebar, statusbar) VALUES (1, "
				+bitsPerPixelName + ", " 
				+width + ", " 
				+height + ", " 
				+remember+ ", ?, ?, " 
				+setcloned+ ", " 
				+yNoEditTop+ ", " 
				+yNoEditBottom+ ");",
				new Object[] { String.valueOf(uName), String.valueOf(pw) });
	}
	
	/**
	 * Update database
	 */
	public void UpdateReadInfo(int bitsPerPixelName, int width, int height, int remember, String uName, String pw){
		try {
			// Screen metrics are written only while some row still has density 0. remember,
			// username and password are rewritten on every call.
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM Info where density = 0",null);
				if (c.getCount() > 0){
					myDB.execSQL("Update Info Set density = " +bitsPerPixelName+ ", width = " +width+ ", height = " +height);
				}
				myDB.execSQL("Update Info Set remember = " +remember+ ",  username = ?,  password = ?",
						new Object[] { String.valueOf(uName), String.valueOf(pw) });
		}catch (Exception e) {
			Log.e("Error","Error update database with metrics",e);
		}
	}
	
	/**
	 * Update database
	 */
	public void UpdateNoEditArea(int yNoEditTop, int yNoEditBottom){
		try {
			myDB.execSQL("Update Info Set titlebar = " +yNoEditTop+ ", statusbar = " +yNoEditBottom);
		}catch (Exception e) {
			Log.e("Error","Error update database with metrics",e);
		}
	}
}
