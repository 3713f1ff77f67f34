/*
 * Seeds a database with one page, one connection, one tag and one binary button through plain
 * INSERT statements. setUp must get an open database first; the inserts then run in the order
 * page, connection, tag, button.
 */
package evolution.kod.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Demo {

	/**
	 * Written as the objecttype of the button row in Object2.
	 */
	static int binarybuttonObject = 6;
	private SQLiteDatabase myDB = null;

	public void setUp(int width, int height, Context context, SQLiteDatabase myDB) {

		this.myDB = myDB;
		createPage("Page");				
		createConnection(1, "Standard controller","192.168.0.2", 502, 1, 0, 0, 1, 3000, 2);		
		createTag(1,"Motor",0,2,0,0,0,0);
	
		// Centres a 100 by 100 button: with width 480 and height 800, left is 190 and top is 350.
		createButton("Motor ON/OFF","ON","OFF","FF00FF00","FFFFFFFF",(width/2)-50,(height/2)-50); 
	}


	private void createPage(String Page){
		myDB.execSQL("INSERT INTO Page2 (pagename, colour, sort, backgroundImage, titlestate, orientation, title, screenshoot) VALUES ('" + Page + "', 'FF0000FF', '001', '', 0, 0, 0, 0);" );		
	}


	public void createConnection(int id, String connectionName, String ipAddress, int port, int modbusId, int protocol, int type, int connected, int timeout, int retry) {

		myDB.execSQL("INSERT INTO Connection (id, connectionname, ipaddress, port, modbus_id, protocol, type, connected, timeout, retry) VALUES ("+ id +",'"+ connectionName +"','"+ ipAddress  +"', "+ port +", "+ modbusId + ", "+ protocol +", "+ type +", "+ connected+", " + timeout + ", "+ retry +");");

	}


	private void createTag(int connectionid, String pointername, int address, int type, int command, int bit, int hex, int manipulation){
		myDB.execSQL("INSERT INTO Pointer2 (connectionid, pointername, address, type, command, bit, hexValue, manipulation) VALUES ("+connectionid+" , '" + pointername +"', "+ address +", " + type + ", " + command + ", " + bit + ", " + 0 + ", " + manipulation + ");" );

	}




	private void createButton (String buttonName, String btntext, String selbtntext, String buttonColor,String textColor, int left_Coilbtn,int top_Coilbtn){


		// The button rows refer to page 1, object 1 and pointer 1, so they match the rows inserted
		// above only when those rows received id 1.
		myDB.execSQL("INSERT INTO Object2 (pageid, name, sort, objecttype) VALUES (1, '"+buttonName+"', '001', "+binarybuttonObject+");");
		myDB.execSQL("INSERT INTO Objectbinarybutton (objectid, coilpointer, function, btntext, selbtntext, btncolor, txtcolor, left, top, width, height, textsize)" +
				" VALUES (1, 1" +
				", 1, '"+btntext+"', '"+selbtntext+"', '"+buttonColor+"', '"+textColor+"', "+left_Coilbtn+", "+top_Coilbtn+", 100, 100, 10);");	 

	}
}
