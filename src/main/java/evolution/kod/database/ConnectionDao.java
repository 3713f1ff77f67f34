package evolution.kod.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * ConnectionDao.Java 
 * DAO class used to create connections
 *
 */
public class ConnectionDao {
	
	/**
	 * myDB stays null until init() runs, so every other method needs init() first.
	 */
	SQLiteDatabase myDB;
	private Context context;
	/**
	 * Constructor for the ConntionDao class
	 * @param context
	 */
	public ConnectionDao(Context context){
		this.context = context;
	}
	
	public void init(){
		// DatabaseManager keys the handle by this context's class, so it is shared with other
		// users of the same class.
		myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");
	}
	/**
	 * 
	 * @param id
	 * @param connectionName
	 * @param ipAddress
	 * @param port
	 * @param modbusId
	 * @param protocol
	 * @param type
	 * @param connected
	 * @param timeout
	 * @param retry
	 */
	public void createConnection(int id, String connectionName,
			String ipAddress, int port, int modbusId, int protocol, int type,
			int connected, int timeout, int retry) {
	
		// Name and address are bound as ? parameters. The numeric values are concatenated into the
		// SQL. The id is given explicitly.
		myDB.execSQL("INSERT INTO Connection (id, connectionname, ipaddress, port, modbus_id, protocol, type, connected, timeout, retry) VALUES ("
				+ id
				+ ",?,?, "
				+ port
				+ ", "
				+ modbusId
				+ ", "
				+ protocol
				+ ", "
				+ type
				+ ", "
				+ connected
				+ ", "
				+ timeout
				+ ", "
				+ retry
				+ ");", new Object[] { connectionName, ipAddress });

	}
	
	/**
	 * Creates a connection whose id is assigned by the database
	 * @param connectionName
	 * @param ipAddress
	 * @param port
	 * @param modbusId
	 * @param protocol
	 * @param type
	 * @param connected
	 * @param timeout
	 * @param retry
	 */
	public void createConnection(String connectionName,
			String ipAddress, int port, int modbusId, int protocol, int type,
			int connected, int timeout, int retry) {
	
		// The id column is omitted so the database assigns it.
		myDB.execSQL("INSERT INTO Connection (connectionname, ipaddress, port, modbus_id, protocol, type, connected, timeout, retry) VALUES ("						
				+ "?,?, "
				+ port
				+ ", "
				+ modbusId
				+ ", "
				+ protocol
				+ ", "
				+ type
				+ ", "
				+ connected
				+ ", "
				+ timeout
				+ ", "
				+ retry
				+ ");", new Object[] { connectionName, ipAddress });

	}
	/**
	 * 
	 * @param tbl_id
	 * @param connectionName
	 * @param ipAdress
	 * @param port
	 * @param modbusId
	 * @param protocol
	 * @param type
	 * @param connected
	 * @param timeout
	 * @param retry
	 */
	public void updateConnection(int tbl_id, String connectionName,
			String ipAdress, int port, int modbusId, int protocol, int type, int connected, int timeout, int retry) {
		
		// Every column except id is rewritten on the row whose id is tbl_id.
		myDB.execSQL("UPDATE Connection SET connectionname=?, ipaddress=?, port="+ port +", modbus_id="+ modbusId + ", protocol=" + protocol + ", connected=" + connected + ", timeout=" + timeout + ", retry=" + retry + ", type=" + type  + " WHERE id="+tbl_id, new Object[] { connectionName, ipAdress });

	}
	/**
	 * Delete all rows in the table Connection
	 */
	public void clear(){		
		
		// A null where clause deletes all rows.
		myDB.delete("Connection", null, null);
		
	}
	/**
	 * Check if a connection exists
	 * @param connectionName
	 * @return
	 */
	public boolean connectionExists(String connectionName){
		String query = "Select connectionName from Connection where connectionName = ?";
		// SQLite column names are case-insensitive, so connectionName matches connectionname. The
		// cursor is closed only when the database is closed through DatabaseManager.
		Cursor c = DatabaseManager.getCursor(myDB, query, new String[] { connectionName});
		
		return c.getCount() > 0;
	}
}
