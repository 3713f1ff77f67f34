/*
 * Reads every row of a named table into parallel lists of ids and texts from one chosen column,
 * and returns them in a map. One variant also adds a list that repeats one drawable id per row. A
 * query or read error is logged rather than thrown, so callers get whatever rows were read before
 * the failure, possibly none.
 */
package evolution.kod.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GenericDaoPage {
	private SQLiteDatabase myDB;

	public GenericDaoPage(Context context, SQLiteDatabase sqLiteDatabase){
		this.myDB = sqLiteDatabase;
	}

	/**
	 * Index i of the "id", "name" and "page" lists describes the same row. Example: rows
	 * (1,"Home") and (2,"Settings") with drawableId 7 give id [1,2], name ["Home","Settings"] and
	 * page [7,7].
	 */
	public HashMap<String, List> getIdAndNames(String Tablename, String columnName, Integer drawableId) {
		List<Integer> idList = new ArrayList<Integer>();
		List<String> nameList = new ArrayList<String>();
		List<Integer> imageList = new ArrayList<Integer>();

		try {
			// Tablename is spliced into the SQL text, so it must be an existing table name. A bad
			// name throws into the catch below, and the method returns three empty lists.
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + Tablename,null);

			int col_text  = c.getColumnIndex(columnName);
			int col_id = c.getColumnIndex("id");

        	// The count check stops the do-while from reading an empty cursor. With no rows the
        	// lists stay empty.
        	if (c.getCount() > 0){
        		c.moveToFirst();
        		do{
        			String name = c.getString(col_text);
        			int id_int = c.getInt(col_id);

        			idList.add(id_int);
        			nameList.add(name);
        			// every row gets the same drawable
        			imageList.add(drawableId);

        		}while (c.moveToNext());
        	}
		} catch (Exception e) {
			Log.e("Error","Error page list: properly no page added", e);
		}

		HashMap<String, List> hashMapPage = new HashMap<String, List>();
		hashMapPage.put("id", idList);
		hashMapPage.put("name", nameList);
		hashMapPage.put("page", imageList);
		return hashMapPage;
	}
	
	/**
	 * Works like getIdAndNames without the drawable list, so the map holds only "id" and "name".
	 */
	public HashMap<String, List> getConnectionInfo(String Tablename, String columnName) {
		List<Integer> idList = new ArrayList<Integer>();
		List<String> nameList = new ArrayList<String>();
		
		try {
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + Tablename,null);
			
			int col_text2  = c.getColumnIndex(columnName);
			int col_id2 = c.getColumnIndex("id");
			
			if (c.getCount() > 0){
        		c.moveToFirst();
        		do{
        			String name = c.getString(col_text2);
        			int id_int = c.getInt(col_id2);
        			
        			idList.add(id_int);
        			nameList.add(name);
        			
        		}while (c.moveToNext());
        	}
		} catch (Exception e) {
			Log.e("Error","Error page list: properly no page added", e);
		}
		
		HashMap<String, List> hashMapPage = new HashMap<String, List>();
		hashMapPage.put("id", idList);
		hashMapPage.put("name", nameList);
		return hashMapPage;
	}
}
