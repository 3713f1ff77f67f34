/*
 * Reads every row of a table through a DatabaseManager cursor and returns its columns as parallel
 * lists in a map, so index i in each list belongs to the same row. getIdAndNames also repeats a
 * given icon id once per row under "page"; getConnectionInfo returns the same lists without it.
 * The cursor is left open here and is closed when the caller closes the database through
 * DatabaseManager.
 */
package evolution.kod.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GenericDaoPLC {

	private SQLiteDatabase myDB;

	public GenericDaoPLC(Context context, SQLiteDatabase mydb) {
		this.myDB = mydb;
	}

	/**
	 * column names the column read into "name"; id, latitude, longitude and usecoordinate are read
	 * by fixed names. Example: three rows give three entries in each list, and "page" holds the
	 * icon three times.
	 */
	public  HashMap<String, List> getIdAndNames(String tableName, String column, Integer icon) { 
		Cursor c = null;

		List<Integer> idList = new ArrayList<Integer>();
		List<Integer> coordList = new ArrayList<Integer>();
		List<String> latitudeList = new ArrayList<String>();
		List<String> longitudeList = new ArrayList<String>();


		List<String> nameList = new ArrayList<String>();
		List<Integer> drawList = new ArrayList<Integer>();
		try{
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + tableName, null);
			int column1 = c.getColumnIndex(column);
			int column2 = c.getColumnIndex("id");
			int col_latidude = c.getColumnIndex("latitude");
			int col_longitude = c.getColumnIndex("longitude");
			int col_usecoordinate = c.getColumnIndex("usecoordinate");
			
			
			// An empty table skips the loop, and every list in the map comes back empty.
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					
					String name = c.getString(column1);
					int id_int = c.getInt(column2);

					coordList.add(c.getInt(col_usecoordinate));
					latitudeList.add(c.getString(col_latidude));
					longitudeList.add(c.getString(col_longitude));
					
					idList.add(id_int);
					nameList.add(name);
					drawList.add(icon);

				} while (c.moveToNext());
			}



		}catch(Exception e) {
			Log.e("Error", "Error Plclist: properly no plc added", e);
		}
	
		HashMap<String, List> map = new HashMap<String, List>();
		map.put("id", idList);
		map.put("coordinate", coordList);
		map.put("latitude", latitudeList);
		map.put("longitude", longitudeList);
		map.put("name", nameList);
		map.put("page", drawList);
		
		return map;

	}
	
	/**
	 * Same row walk as getIdAndNames, but with no icon list, so the map has five keys instead of
	 * six.
	 */
	public  HashMap<String, List> getConnectionInfo(String tableName, String column) { 
		Cursor c = null;

		List<Integer> idList = new ArrayList<Integer>();
		List<Integer> coordList = new ArrayList<Integer>();
		List<String> latitudeList = new ArrayList<String>();
		List<String> longitudeList = new ArrayList<String>();


		List<String> nameList = new ArrayList<String>();
		
		try{
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + tableName, null);
			int column1 = c.getColumnIndex(column);
			int column2 = c.getColumnIndex("id");
			int col_latidude = c.getColumnIndex("latitude");
			int col_longitude = c.getColumnIndex("longitude");
			int col_usecoordinate = c.getColumnIndex("usecoordinate");
			
			
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					
					String name = c.getString(column1);
					int id_int = c.getInt(column2);

					coordList.add(c.getInt(col_usecoordinate));
					latitudeList.add(c.getString(col_latidude));
					longitudeList.add(c.getString(col_longitude));
					
					idList.add(id_int);
					nameList.add(name);

				} while (c.moveToNext());
			}



		}catch(Exception e) {
			Log.e("Error", "Error Plclist: properly no plc added", e);
		}
	
		HashMap<String, List> map = new HashMap<String, List>();
		map.put("id", idList);
		map.put("coordinate", coordList);
		map.put("latitude", latitudeList);
		map.put("longitude", longitudeList);
		map.put("name", nameList);
		
		
		return map;

	}

}
