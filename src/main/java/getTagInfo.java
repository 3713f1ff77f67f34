/*
 * Looks up how a tag is reached: getIntInfo reads the Pointer2 row with the given id for its
 * command and connection id, then the Connection row for that id for protocol and type. The
 * results are kept in fields that the getters return. When a row is missing, the matching fields
 * keep their previous values, which are 0 on a new object.
 */
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import evolution.kod.database.DatabaseManager;

public class getTagInfo {
	
	private int protocol;
	private int type;
	private int command;

	public int getProtocol() {
		return protocol;
	}

	public int getType() {
		return type;
	}

	public int getCommand() {
		return command;
	}

	public void getIntInfo(SQLiteDatabase myDB, int tagpointer){
		Cursor d = null, e = null;
		
		try {
	    	d = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE id=" + tagpointer, null);
    		
	    	int col_connectionid = d.getColumnIndex( "connectionid" );
	    	int col_command = d.getColumnIndex( "command" );
	    	int connectionid;
	    	
	        if(d.getCount() > 0 ){
	        	
	        	d.moveToFirst();
	        	
	        	connectionid = d.getInt( col_connectionid );
	        	command= d.getInt( col_command );
	        	
	            // Errors in the Connection lookup are caught and logged on their own, so command
	            // is still kept; both cursors are closed in the outer finally.
	            try {
	            	e = DatabaseManager.getCursor(myDB, "SELECT * FROM Connection WHERE id=" + connectionid, null);
	            	
			    	int col_protocol = e.getColumnIndex( "protocol" );
			    	int col_type = e.getColumnIndex( "type" );
			    	
			        if(e.getCount() > 0 ){
			        	
			        	e.moveToFirst();
			        	protocol= e.getInt( col_protocol );
			        	type= e.getInt( col_type );
			       
                        }
		        } catch (Exception e2) {
			      Log.e("Error", "Error2: tag information", e2);
			    }       
                   
                }
            
	    } catch (Exception e1) {
		      Log.e("Error", "Error1: tag information", e1);
		} finally {
	    	if (e != null && !e.isClosed()) {
	    	    e.close();
	    	}
	    	if (d != null && !d.isClosed()) {
	    		d.close();
	    	}
		}
	}

}
