package evolution.kod.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class is used for managing databases.
 */
public class DatabaseManager {
	
	/**
	 * The key is the context's class name, not the database name. Two instances of one activity
	 * class share a handle, and closing it from one closes it for both.
	 */
	private static HashMap<String, SQLiteDatabase> openDatabases = new HashMap<String, SQLiteDatabase>();
	/**
	 * Cursors are tracked per database so closing the database also closes all of them.
	 */
	private static HashMap<SQLiteDatabase, List<Cursor>> openCursors = new HashMap<SQLiteDatabase, List<Cursor>>();
	
	/**
	 * Returns the open SQLiteDatabase kept for the calling Context, or opens (creates if needed)
	 * the database when none is open.
	 * @param context
	 * 		The Context, used for knowing which Activity that requested the SQlite instance.
	 * @param database
	 * 		The database that is of interest (String).
	 * @return
	 * 		The SQLiteDatabase with information about the database (SQLiteDatabase).
	 */
	public static SQLiteDatabase getUniGoDatabase(Context context, String database) {
		
		String activityName = context.getClass().toString();
		
		SQLiteDatabase myDB = openDatabases.get(activityName);
		// A handle that was closed elsewhere is replaced by a newly opened one.
		if(myDB == null || myDB.isOpen() == false){
			// Mode 0 is MODE_PRIVATE. Because the key ignores the database name, a later call with
			// another name from the same class returns this handle while it is open.
			myDB = context.openOrCreateDatabase(database, 0, null);
			openDatabases.put(activityName, myDB);
		}
		return  myDB;
	}

	/**
	 * Closes the open SQLiteDatabase of a Context together with its cursors.
	 * @param context
	 * 		The Context whose database is closed. 
	 */
	public static void closeUniGoDatabase(Context context) {
		String activityName = context.getClass().toString();
		
		SQLiteDatabase database = openDatabases.get(activityName);
		// Nothing happens when no handle is stored or it is already closed.
		if(database != null && database.isOpen()){
			closeCursors(database);
			database.close();
			openDatabases.remove(activityName);
		}
	}
	
	/**
	 * Closes the open cursors of a SQLiteDatabase.
	 * @param myDb
	 * 		The SQLiteDatabase whose cursors are closed.
	 */
	private static void closeCursors(SQLiteDatabase myDb) {
		List<Cursor> cursors = openCursors.get(myDb);
		if(cursors != null){
			for(Cursor cursor : cursors){
				if(cursor.isClosed() == false) cursor.close();
			}
			openCursors.remove(myDb);
		}
	}
	
	/**
	 * Gets a the cursor for a database, it can only be used if the database is open.
	 * @param myDb
	 * 		The SQLiteDatabase that is of interest.
	 * @param querystring
	 * 		a SQL-String used to get certain objects of the SQLiteDatabase.
	 * @param list
	 * 		List of String arguments.
	 * @return
	 * 		The Cursor object from the SQLiteDatabase.
	 */
	public static Cursor getCursor(SQLiteDatabase myDb, String querystring, String[] list) {
		// Fails at once on a closed handle instead of calling rawQuery.
		if(myDb.isOpen() == false) throw new SQLiteException("Can't use a closed database");
		
		List<Cursor> cursors = openCursors.get(myDb);
		if(cursors == null) {
			cursors = new ArrayList<Cursor>();
			openCursors.put(myDb, cursors);
		}
		
		Cursor cursor = myDb.rawQuery(querystring, list);
		// Each cursor is kept until closeUniGoDatabase, which closes it. Callers may leave it
		// open.
		cursors.add(cursor);
		return cursor;
	}
}
