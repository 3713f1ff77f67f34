/*
 * Keeps one open SQLiteDatabase per Context class name and records every cursor made through
 * getCursor for that database. getUniGoDatabase returns the kept instance or opens a new one;
 * closeUniGoDatabase closes the recorded cursors first, then the database, and forgets both.
 * Callers get a cursor with getCursor only while the database is open and close it through
 * closeUniGoDatabase.
 */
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

public class DatabaseManager2 {
	
	/**
	 * Keyed by the Context's class name, so two instances of the same Activity class share one
	 * entry.
	 */
	private static HashMap<String, SQLiteDatabase> openDatabases = new HashMap<String, SQLiteDatabase>();
	/**
	 * Lets closeUniGoDatabase close every cursor still open on a database before closing it.
	 */
	private static HashMap<SQLiteDatabase, List<Cursor>> openCursors = new HashMap<SQLiteDatabase, List<Cursor>>();
	

	public static SQLiteDatabase getUniGoDatabase(Context context, String database) {
		
		String activityName = context.getClass().toString();
		
		SQLiteDatabase myDB = openDatabases.get(activityName);
		// A kept database that was closed elsewhere is reopened and replaces the old entry.
		if(myDB == null || myDB.isOpen() == false){
			myDB = context.openOrCreateDatabase(database, 0, null);
			openDatabases.put(activityName, myDB);
		}
		return  myDB;
	}

	public static void closeUniGoDatabase(Context context) {
		String activityName = context.getClass().toString();
		
		SQLiteDatabase database = openDatabases.get(activityName);
		// Nothing happens when no database is kept or it is already closed.
		if(database != null && database.isOpen()){
			closeCursors(database);
			database.close();
			openDatabases.remove(activityName);
		}
	}
	
	private static void closeCursors(SQLiteDatabase myDb) {
		List<Cursor> cursors = openCursors.get(myDb);
		if(cursors != null){
			for(Cursor cursor : cursors){
				if(cursor.isClosed() == false) cursor.close();
			}
			openCursors.remove(myDb);
		}
	}
	public static Cursor getCursor(SQLiteDatabase myDb, String querystring, String[] list) {
		// Fails early on a closed database instead of recording a cursor for it.
		if(myDb.isOpen() == false) throw new SQLiteException("Can't use a closed database");
		
		List<Cursor> cursors = openCursors.get(myDb);
		if(cursors == null) {
			cursors = new ArrayList<Cursor>();
			openCursors.put(myDb, cursors);
		}
		
		Cursor cursor = myDb.rawQuery(querystring, list);
		cursors.add(cursor);
		return cursor;
	}
}
