/*
 * Reads and writes the Page2 table of UniGO.db through the handle that init opens, so init must be
 * called first. Supports a name lookup by id, a row count, a check by page name, clearing the
 * table and inserting a row.
 */
package evolution.kod.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Page2Dao {
	private Context context;
	SQLiteDatabase myDB;

	
	public Page2Dao(Context ctx) {
		context = ctx;
	}
	
	public void init() {
		myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");
	}
	
	public String getListItemName(int Id){
		// Returns null when no row has this id. If several rows share it, the first row's pagename
		// is returned.
		Cursor cursor = DatabaseManager.getCursor(myDB, "SELECT * FROM Page2 Where id=" + Id,null);
		String itemName = null;
		int col_pageName = cursor.getColumnIndex("pagename");
		if(cursor.getCount() >0){
			cursor.moveToFirst();
			itemName = cursor.getString(col_pageName);
		}
		return itemName;
	}
	
	/**
	 * Number of rows in Page2, or -1 if the count query returns no row.
	 */
	public int getPageCount() {
		Cursor cursor = DatabaseManager.getCursor(myDB, "Select count(*) from Page2", null);
		int pageCount = -1;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			pageCount = cursor.getInt(0);
		}
		return pageCount;
	}
	public void clear(){
    	// A null where clause deletes every row in Page2.
    	myDB.delete("Page2", null, null);
    }
	
	public boolean pageExists(String pageName) {
		// The name is bound as a parameter. SQLite column names ignore case, so pageName matches
		// the pagename column written by create.
		Cursor cursor = DatabaseManager.getCursor(myDB,
				"Select pageName from Page2 where pageName = ?",
				new String[] { pageName });
		return (cursor.getCount() > 0);
	}
	
	
	public void create(int id, String pageName, String colour, String sort, String backgroundImage){
		// id is concatenated into the SQL while the strings are bound. A null argument is stored
		// as the text "null".
		myDB.execSQL("INSERT INTO Page2 (id, pagename, colour, sort, backgroundImage) VALUES ("
				+ id + ", ?, ?, ?, ?);",
				new Object[] { String.valueOf(pageName), String.valueOf(colour), String.valueOf(sort), String.valueOf(backgroundImage) });
	}
}
