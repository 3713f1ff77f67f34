package evolution.kod.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Pointer2Dao {
   
    private Context context;
    SQLiteDatabase myDB;

    /**
     * Creates a Pointer2Dao object to be used to interact with the pointer table
     * @param ctx Context object for the calling activity.
     */
    public Pointer2Dao(Context ctx) {
        context = ctx;
    }
    
    /**
     * Initialises the database.
     */
    
    public void init() {
    	myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");

    }
    
    /**
     * Number of rows in Pointer2, or -1 if the count query returns no row.
     */
    public int getPointerCount(){
    	Cursor cursor = DatabaseManager.getCursor(myDB, "Select count(*) from Pointer2",null);
    	int pointerCount = -1;
    	if(cursor.getCount()> 0){
    		cursor.moveToFirst();
    		pointerCount = cursor.getInt(0);
    	}
    	return pointerCount;
    }
    
    /**
     * Clears the Pointer2 table in the database
     */
    public void clear(){
    	myDB.delete("Pointer2", null, null);
    }
    
    public void createPointer(int id, String pointerId, int address, int type, int command, int relateId, int intOrHex){
    	myDB.execSQL("INSERT INTO Pointer2 (connectionid, pointername, address, type, command, bit, hexValue) VALUES ("
    			+id + ", ?, "
    			+address + ", "
    			+type + ", "
    			+command + ", "
    			+relateId + ", "
    			+intOrHex + ");",
    			new Object[] { String.valueOf(pointerId) });
    }
    
    /**
     * Returns all rows of Pointer2; the id is not used.
     */
    public Cursor getPointer(int dID){
    	return myDB.rawQuery("select * from Pointer2", null);
    }
}
