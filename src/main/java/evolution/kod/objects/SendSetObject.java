/*
 * Creates the connector for a send-set action that writes a single PLC bit, with no view of its
 * own. createSendSetObject first fills the MyConnector with placeholder values, then, when given a
 * Pointer2 id, reads the register address, bit and command index from that row and the connection
 * settings from its Connection row, choosing the write command through the Modbus or Unitronics
 * helper. getMC returns the result for the caller to use.
 */
package evolution.kod.objects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evolution.kod.Modbus;
import evolution.kod.MyConnector;
import evolution.kod.Unitronics;
import evolution.kod.database.DatabaseManager;

public class SendSetObject {
	

	/**
	 * Type code marking the connector as a send-set object.
	 */
	static int sendCoilObject = 2001;
	
	private TextView tv = null;
	private MyConnector mc = null;
	/**
	 * Function code stored on the connector to mark the write as a set.
	 */
	private static final int	btn_set = 2;
	
	public void createSendSetObject(Context context ,
			SQLiteDatabase myDB ,
			int obj_id ,
			int objectcounter,
			RelativeLayout layout){
		
		 Cursor d = null;
		int sqlpointer; 
		int connectionid;
		int protocol;
		int type;
		boolean connected;
		int enterfunction = btn_set;
		String cc="";
		short myAddress = -1;
		int commandPos;
		// Defaults come first so that an obj_id of -1, a missing row or a failed lookup still
		// leaves a connector with address -1 and command nA.
		mc = new MyConnector();
		mc.setType(sendCoilObject);
		mc.setIpnumber("");
		mc.setPort(0);
		mc.setProtocol(0);
		mc.setBit(0);
		mc.setCommand("nA");
		mc.setAddress(myAddress);
		mc.setResult(0);
		mc.setObjectId(objectcounter);
		mc.setSqlId(0);
		mc.setSqlObjectId(0);
		
		// Here obj_id is used directly as a Pointer2 id, with no object table in between.
		if(obj_id != -1){
		try{
			sqlpointer = obj_id;	
		d =  DatabaseManager.getCursor(myDB,
			"SELECT * FROM Pointer2 WHERE id="+sqlpointer,null);
		//get columnIndex
		int col_address = d.getColumnIndex("address");
		int col_connectionid = d.getColumnIndex("connectionid");
		int col_command = d.getColumnIndex("command");
		int col_bit = d.getColumnIndex("bit");
		if(d.getCount() > 0 ){
			d.moveToFirst();
			connectionid = d.getInt(col_connectionid);
			commandPos = d.getInt(col_command);
			myAddress = d.getShort(col_address);	
			int bit = d.getInt(col_bit);
			mc.setAddress(myAddress);
			try{
				Cursor e =  DatabaseManager.getCursor(myDB,
						"SELECT * FROM Connection WHERE id="+connectionid,null);
		
				int col_ipaddress = e.getColumnIndex("ipaddress");
				int col_port = e.getColumnIndex("port");
				int col_modbusid = e.getColumnIndex("modbus_id");
				int col_protocol = e.getColumnIndex("protocol");
				int col_type = e.getColumnIndex("type");
				int col_connected = e.getColumnIndex("connected");
				int col_timeout = e.getColumnIndex("timeout");
				int col_retry = e.getColumnIndex("retry");
				if(e.getCount() >0 ){
					e.moveToFirst();
					protocol = e.getInt(col_protocol);
					type = e.getInt(col_type);
					int tmp = e.getInt(col_connected);
			
					if(tmp == 1){
						connected = true;
					}else{
						connected = false;
					}
					
					Modbus modbus = new Modbus();
					Unitronics unitronics = new Unitronics();
					// Protocols 0 and 2 take the Modbus set-coil command and protocol 1 the
					// Unitronics coil command; other values leave cc empty.
					if(protocol == 0){
						cc = modbus.getModbusSetCoilCommand(commandPos);
					}
					if(protocol == 1){
						cc = unitronics.getUnitronicsCoilCommand(commandPos);
					}
					if(protocol == 2){
						cc = modbus.getModbusSetCoilCommand(commandPos);
					}
					mc.setIpnumber(e.getString(col_ipaddress));
					mc.setPort(e.getInt(col_port));
					mc.setConnectionId(e.getInt(col_modbusid));
					mc.setTimeout(e.getInt(col_timeout));
					mc.setRetry(e.getInt(col_retry));
					mc.setProtocol(protocol);
					mc.setConnectType(type);
					mc.setConnected(connected);
					mc.setCommand(cc);
				    mc.setBit(bit);
					mc.setResult(0);
					mc.setCoilbutton(0);
					// The function code is set only once a connection row is found.
					mc.setFunction(enterfunction);
					mc.setObjectId(objectcounter);
				}
		         }catch(Exception v){
					  Log.v("Error", "Error", v);
				  }
			 
			}
		 }catch(Exception err){
			 Log.e("Error", "Error", err);	
		 }finally{
		    
		 if (d != null && !d.isClosed()) {
			  d.close();
		      }
		 }
		}
	}
	public TextView getTextView() {
		return tv;
	}

	public MyConnector getMC() {
		return mc;
	}
}
