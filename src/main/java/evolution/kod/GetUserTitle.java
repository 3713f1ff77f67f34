/*
 * Reads the title text stored for the admin mode from the User2 table, but only when asked in user
 * mode; any other mode, an empty table or a database error yields an empty string. The cursor and
 * the database are closed in finally whatever happens.
 */
package evolution.kod;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import evolution.kod.database.DatabaseManager;

public class GetUserTitle {

static int ADMIN=0; //admin
static int USER=1; //user

SQLiteDatabase myDB = null;

public String getUserTitle(int mode,Context context) {
	
	String titletext="";
	if (mode==USER){
		Cursor c = null;
		try {
			myDB=DatabaseManager.getUniGoDatabase(context,"UniGO.db");
			c = DatabaseManager.getCursor(myDB,"SELECT * FROM User2 WHERE mode="+ADMIN,null);		        					
			int col_titletext = c.getColumnIndex("titletext");

		
		
			if (c.getCount()>0) { 
				c.moveToFirst();
	            titletext=c.getString(col_titletext);	        				
	            }
	        } catch (Exception e) {
	        	Log.e("Error", "Database Error, loading admin settings",e);
	        } finally {
	            // Kursor wieder schließen
	            if (c != null  && !c.isClosed()) {
	                c.close();
	            }
	            // Datenbank schließen
	            DatabaseManager.closeUniGoDatabase(context);
	        }	  
	    }
    return titletext;
	}

}
