/*
 * Builds and refreshes a single-line text label whose text and color are picked from a JSON list
 * by a value read from a PLC. createTextListObject reads the object row, follows its pointer to a
 * Pointer2 row and then to a Connection row, adds a TextView showing the first list entry, and
 * fills a MyConnector with the connection settings, the raw JSON list and the view's id.
 * updateTextListObject later takes that connector, uses its result as an index into the stored
 * list and restyles the view whose id matches. The create call must run first, since it stores tv,
 * mc and the id that the update searches for.
 */
package evolution.kod.objects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evolution.kod.MyConnector;
import evolution.kod.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListTxtObject{
	
	/**
	 * Type code set on the MyConnector to mark it as belonging to this text-list object.
	 */
	static int listtextObject = 12;
	
	private TextView tv = null;
	private MyConnector mc = null;
	private static final int LEFT = 0;
	private static final int CENTER = 1;
	private static final int RIGHT = 2;
	
	/**
	 * Command strings indexed by the Pointer2 command column: this table serves protocols 0 and 2,
	 * the next one protocol 1. A command value of 1 with protocol 0 yields 04; an index past the
	 * end throws, the handler in createTextListObject logs it, and no view is added.
	 */
	String[] command_Int_Modbus ={"03","04"};
	String[] command_Int_Uni ={"RW","GF","GT", "GP", "GX", "GY", "RNF","RND"};
	
	/**
	 * Shows the list entry chosen by the connector's result on the matching label. Example: with
	 * three stored entries and a result of 1, the second entry's text and color are applied; a
	 * result of 3 or more leaves the label untouched.
	 */
	public void updateTextListObject(RelativeLayout al , MyConnector mc){
		int res = mc.getResult();
		JSONArray listofText = new JSONArray();
		
		List<String> textlist = mc.getObject();
		//get the first string
		String jsonString=new String(textlist.get(0));
		// A parse failure is swallowed and leaves the array empty, so the bounds check below fails
		// and nothing changes.
		try {
		 listofText = new JSONArray(jsonString);
		} catch (JSONException e) {
		}
		String text="";
		String textColor="";
		// A negative result passes this check, but getJSONObject then throws and the method
		// returns early.
		if(res<listofText.length()){
		try { // get JSONObject from JSONArray
			JSONObject obj = listofText.getJSONObject(res);
			text =obj.getString("text");
			// Colors are stored without the leading hash, so FF0000 becomes #FF0000 for
			// Color.parseColor.
			textColor = "#"+obj.getString("color");
			} catch (JSONException f) {
			f.printStackTrace();
			return;
			}
		// The label is found by id, because createTextListObject gives the TextView and the
		// connector the same counter value.
		for(int k=0;k<al.getChildCount();k++){
			int j = al.getChildAt(k).getId();
			if(j == mc.getObjectId()){
				 tv = (TextView) al.getChildAt(k);
				  RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.leftMargin = mc.getX();
					layoutParams.topMargin = mc.getY(); 
				   tv.setWidth(tv.getWidth());
				   tv.setTextColor(Color.parseColor(textColor));
				   tv.setText(text);
			
			}
		}
	}
}
	/**
	 * Reads the first ObjectListtxt row for obj_id and adds the label and configures mc only when
	 * its pointer and connection rows both exist. mc is created as soon as an object row exists,
	 * even if later lookups fail; any exception is logged and leaves the label unadded.
	 */
	public void createTextListObject(Context context ,
			SQLiteDatabase myDB ,
			int obj_id ,
			int objectcounter,
			RelativeLayout layout){
		
		 Cursor c = null;
		 
		 JSONArray listofText = new JSONArray();
			
		 try{
		 c =  DatabaseManager.getCursor(myDB,
		   "SELECT * FROM ObjectListtxt WHERE objectid="+ obj_id,null);
		 
		 //get columnIndex
		 int col_id = c.getColumnIndex("id");
		 int col_objectid  = c.getColumnIndex("objectid");
		 int col_pointer = c.getColumnIndex("pointer");
		 int col_jsonlist = c.getColumnIndex("jsonlist");
		 int col_left = c.getColumnIndex("left");
		 int col_top = c.getColumnIndex("top");
		 int col_width = c.getColumnIndex("width");
		 int col_height = c.getColumnIndex("height");
		 int col_size = c.getColumnIndex("size");
		 int col_position = c.getColumnIndex("position");
		int sqlpointer; 
		if(c.getCount() >  0){
			c.moveToFirst();
			mc = new MyConnector();
			String cc="";
			// SqlId takes the objectid column and SqlObjectId the row id.
			mc.setSqlId(c.getInt(col_objectid));
			mc.setSqlObjectId(c.getInt(col_id));
			sqlpointer = c.getInt(col_pointer);
		
		int connectionid;
		int protocol;
		int type;
		boolean connected;
		
		int commandPos;
		Cursor d = null;
		try{
		d =  DatabaseManager.getCursor(myDB,
			"SELECT * FROM Pointer2 WHERE id="+sqlpointer,null);
		//get columnIndex
		int col_address = d.getColumnIndex("address");
		int col_connectionid = d.getColumnIndex("connectionid");
		int col_command = d.getColumnIndex("command");
		
		d.moveToFirst();
		if(d.getCount() > 0 ){
			connectionid = d.getInt(col_connectionid);
			commandPos = d.getInt(col_command);
			short myAddress = d.getShort(col_address);
			Cursor e = null;
			
			try{
				e =  DatabaseManager.getCursor(myDB,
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
			
					// Connected is true only for a stored value of exactly 1.
					if(tmp == 1){
						connected = true;
					}else{
						connected = false;
					}
					// Protocols 0 and 2 share the Modbus table; any other protocol leaves the
					// command empty.
					if(protocol == 0){
						cc = command_Int_Modbus[commandPos];
					}
					if(protocol == 1){
						cc = command_Int_Uni[commandPos];
					}
					if(protocol == 2){
						cc = command_Int_Modbus[commandPos];
					}
					
					// get object data
					String jsonString=new String(c.getBlob(col_jsonlist));
					// The label starts on the first list entry, which matches the result of 0 set
					// on the connector below.
					listofText = new JSONArray(jsonString);
					String text="";
					String textColor="";
					try { // get JSONObject from JSONArray
					JSONObject obj = listofText.getJSONObject(0);
					text =obj.getString("text");
					textColor = "#"+obj.getString("color");
					} catch (JSONException f) {
					f.printStackTrace();
					}
					int left = c.getInt(col_left);
					int top = c.getInt(col_top);
					int width = c.getInt(col_width);
					int height = c.getInt(col_height);
					int size = c.getInt(col_size);
					int align = c.getInt(col_position);
					mc.setX(left);
					mc.setY(top);
					
					tv = new TextView(context);
					tv.setTextSize(size);
					tv.setTextColor(Color.parseColor(textColor));
					tv.setId(objectcounter);
					
					 tv.setWidth(width);
					tv.setText(text);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.leftMargin = left;
					layoutParams.topMargin = top;
					
					// Position values 0, 1 and 2 map to left, centered and right gravity; any
					// other value keeps the default.
					tv.setMaxLines(1);
					if(align == LEFT){
					 tv.setGravity(Gravity.LEFT);
					}
					if(align == CENTER){
					 tv.setGravity(Gravity.CENTER);
					}
					if(align == RIGHT){
					 tv.setGravity(Gravity.RIGHT);
					}
					
					layout.addView(tv, layoutParams);	
					mc.setWidth(width);
					mc.setHeight(height);
					// The whole JSON list is kept as the connector's single object string, which
					// updateTextListObject reads back as element 0 and indexes by result.
					List<String> textlist = new ArrayList<String>();
					textlist.add(jsonString);
					
					mc.setType(listtextObject);
					mc.setAddress(myAddress);
					mc.setIpnumber(e.getString(col_ipaddress));
					mc.setPort(e.getInt(col_port));
					// ConnectionId holds the modbus_id column, not the Connection row id.
					mc.setConnectionId(e.getInt(col_modbusid));
					mc.setTimeout(e.getInt(col_timeout));
					mc.setRetry(e.getInt(col_retry));
					mc.setProtocol(protocol);
					mc.setConnectType(type);
					mc.setConnected(connected);
					mc.setBit(0);
					mc.setObject(textlist);
					mc.setCommand(cc);
					mc.setResult(0);
					mc.setObjectType(0);
					mc.setCoilbutton(0);
					mc.setObjectId(objectcounter);
			
				}
		         }catch(Exception err){
					  Log.e("Error", "Error Objectlisttext", err);
				  }
		             if (e.getCount() > 0 && !e.isClosed()) {
			     e.close();
			  } 
			 
			}
		 }catch(Exception err){
			 Log.e("Error", "Error", err);	
		 }
		    
		 if (d.getCount() > 0 && !d.isClosed()) {
			  d.close();
		      }
		}
	 }catch(Exception err){
		 Log.e("Error", "Error", err);	
	 }
		 if (c != null && !c.isClosed()) {
			 c.close();
		      }
	}
	public TextView getTextView(){
		return tv;
	}
	
	public MyConnector getMC(){
		return mc;
	}
	

}
