/*
 * Exports the stored PLC stations and their connections to an XML file. createPLCXML first reads
 * every Plclist row from plclist.db into an xmlPlcList. Each station gets the Connectionlist rows
 * whose parent is its id, and each connection's name is looked up by conid in UniGO.db's
 * Connection table. Both databases are closed in finally. If any read step threw, errorList is set
 * and no file is written. Otherwise the collected list is serialized as nested Plclist, Station
 * and Connection elements.
 */
package evolution.kod.xml;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Xml;

import evolution.kod.database.DatabaseManager;
import evolution.kod.database.DatabaseManager2;
import evolution.kod.xmlConnectionList;
import evolution.kod.xmlPlcList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class WritePLCXML
{
	/**
	 * Holds the current station, first while reading rows and later while writing them.
	 */
	private xmlPlcList xmlplclist = null;
	
	/**
	 * Filled by the read phase and consumed by the write phase of the same call.
	 */
	private List<xmlPlcList> xmlplc = new ArrayList<xmlPlcList>();
	private xmlConnectionList xmlconlist = null;	
	/**
	 * Set when reading fails, which skips writing the file.
	 */
	private boolean errorList = false;
	
	/**
	 * create a XML with PLC information
	 * @param c the current activity context
	 * @param destinationFile the path to the xml file to write
	 * 
	 */
	public void createPLCXML(Context c, String destinationFile){

		List<xmlConnectionList> xmlconnectlist;
			
		// Two databases: plclist.db opened through DatabaseManager and UniGO.db through
		// DatabaseManager2.
		SQLiteDatabase myDB = null, 	plcDB 					= null;

		Cursor c2 		= null, 	c3 						= null;

		int     col_connectionname		= 0, 	col_ipaddress			= 0,
				col_port 	= 0,	col_protocol			= 0,	col_modbus_id			= 0, 
				col_type 	= 0,	col_id 					= 0, 	col_timeout				= 0, 
			    col_retry	= 0,	col_conid 				= 0, 	col_plcname 			= 0, 
			    col_usecoordinate = 0, col_latitude = 0, col_longitude = 0;
		try {

			errorList = false;
			// Database handling
			plcDB = DatabaseManager.getUniGoDatabase(c, "plclist.db");
			myDB = DatabaseManager2.getUniGoDatabase(c,"UniGO.db");
			
			// get plc list to store
			c2 = DatabaseManager.getCursor(plcDB, "SELECT * FROM Plclist",null);

			col_id = c2.getColumnIndex("id");		col_plcname = c2.getColumnIndex("plcname");		col_usecoordinate = c2.getColumnIndex("usecoordinate");
			col_latitude = c2.getColumnIndex("latitude");		col_longitude = c2.getColumnIndex("longitude");

			// The list is cleared before reading, so a reused instance never keeps the stations
			// from its previous call.
			xmlplc.clear();
			// With no stations xmlplc stays empty, and the file is still written with an empty
			// Plclist element.
			if(c2.getCount() > 0)
			{
				c2.moveToFirst();
				do
				{
					xmlplclist = new xmlPlcList();

					xmlconnectlist = new ArrayList<xmlConnectionList>();

					xmlplclist.setPLCName(c2.getString(col_plcname));
					xmlplclist.setUseCoordinate(c2.getInt(col_usecoordinate));
					xmlplclist.setLatitude(c2.getString(col_latitude));
					xmlplclist.setLongitude(c2.getString(col_longitude));
					
					// Selects only the connections whose parent column equals this station's id.
					c3 = DatabaseManager.getCursor(plcDB, "SELECT * FROM Connectionlist Where parent = "+c2.getInt(col_id), null ); // connections of the current plc

					col_conid = c3.getColumnIndex("conid");		col_ipaddress = c3.getColumnIndex("ipaddress");			col_port = c3.getColumnIndex("port");
					col_modbus_id = c3.getColumnIndex("modbus_id");	col_protocol = c3.getColumnIndex("protocol");			col_type = c3.getColumnIndex("type");
					col_timeout = c3.getColumnIndex("timeout");		col_retry = c3.getColumnIndex("retry"); 
					// A station without connections gets an empty list and is written with no
					// Connection elements.
					if(c3.getCount() > 0)
					{
						c3.moveToFirst();
						do
						{
							// This local shadows the xmlconlist field; the field is used only in
							// the write loop.
							xmlConnectionList xmlconlist = new xmlConnectionList();

							xmlconlist.setIpnumber(c3.getString(col_ipaddress));
							xmlconlist.setPort(c3.getInt(col_protocol));
							xmlconlist.setType(c3.getInt(col_type));
							// This call runs after the one above, so the port column's value is
							// the one kept.
							xmlconlist.setPort(c3.getInt(col_port));
							xmlconlist.setID(c3.getInt(col_modbus_id));

							xmlconlist.setProtocol(c3.getInt(col_protocol));
							xmlconlist.setRetry(c3.getInt(col_retry));
							xmlconlist.setTimeout(c3.getInt(col_timeout));

							// The display name comes from the other database, matched on this
							// row's conid.
							Cursor e = DatabaseManager2.getCursor(myDB, "SELECT * FROM Connection Where id = "+c3.getInt(col_conid),null);
							
							col_connectionname = e.getColumnIndex("connectionname");
							// With no matching Connection row the connection name is never set.
							if(e.getCount() > 0){
								e.moveToFirst();
								xmlconlist.setConnectName(e.getString(col_connectionname));
							}
							xmlconnectlist.add(xmlconlist);	
							
						} while(c3.moveToNext());

					}

					xmlplclist.setxmlConnectList(xmlconnectlist);
					xmlplc.add(xmlplclist);
				} while(c2.moveToNext());
			}
		} catch (Exception e) {
			// Any exception while opening or reading ends the read phase here. Stations read so
			// far stay in xmlplc but are not written.
			Log.d("Database:","Creating list",e);
			errorList = true;
			  
		} finally {
			// Both databases are closed even after a failure; the UniGO.db manager is closed
			// first.
			DatabaseManager2.closeUniGoDatabase(c);		
			DatabaseManager.closeUniGoDatabase(c);
		}
		
		if(!errorList){
			File newxmlfile = new File(destinationFile);
			try{
			    // createNewFile returns false if the file already exists. FileOutputStream then
			    // truncates it, so an earlier export is overwritten.
			    newxmlfile.createNewFile();
			    try{
			        FileOutputStream fileos = new FileOutputStream(newxmlfile);
			        XmlSerializer serializer = Xml.newSerializer();
			        try{
			            serializer.setOutput(fileos, "UTF-8");
			            // Writes an XML declaration with standalone set to true.
			            serializer.startDocument(null, Boolean.valueOf(true));
			            // Turns on indented output so each nested element starts on its own line.
			            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			            serializer.startTag(null, "Plclist");
			            
			            for(int i = 0; i < xmlplc.size(); i++)
						{
							serializer.startTag(null, "Station");
							
							xmlplclist = (xmlPlcList)xmlplc.get(i);
							
							serializer.startTag(null, "Name");
							serializer.text(xmlplclist.getPLCName());
							serializer.endTag(null, "Name");
							serializer.startTag(null, "UseCoordinate");
							// A usecoordinate of 1 becomes "true", and any other integer becomes
							// "false".
							if(xmlplclist.getUseCoordinate()==1){
								serializer.text("true");
							}else{
								serializer.text("false");
							}
							serializer.endTag(null, "UseCoordinate");
							serializer.startTag(null, "Latitude");
							serializer.text(xmlplclist.getLatitude());
							serializer.endTag(null, "Latitude");
							serializer.startTag(null, "Longitude");
							serializer.text(xmlplclist.getLongitude());
							serializer.endTag(null, "Longitude");
							
							xmlconnectlist = xmlplclist.getxmlConnectList();
							for(int d = 0; d < xmlconnectlist.size(); d++)
							{
								serializer.startTag(null, "Connection");
								
								xmlconlist = (xmlConnectionList)xmlconnectlist.get(d);
								serializer.startTag(null, "Parent");
								serializer.text(xmlconlist.getConnectName());
								serializer.endTag(null, "Parent");
								serializer.startTag(null, "Type");
								// 0 is written as TCP, 1 as BTX and 2 as UDP. Any other value
								// leaves the Type element empty.
								if(xmlconlist.getType()==0){
									serializer.text("TCP");
								}else if(xmlconlist.getType()==1){
									serializer.text("BTX");
								}else if(xmlconlist.getType()==2){
									serializer.text("UDP");
								}
								serializer.endTag(null, "Type");
								serializer.startTag(null, "IPAddress");
								serializer.text(xmlconlist.getIpnumber());
								serializer.endTag(null, "IPAddress");
								serializer.startTag(null, "Port");
								// Numeric fields are written as decimal strings via
								// Integer.toString.
								serializer.text(Integer.toString(xmlconlist.getPort()));
								serializer.endTag(null, "Port");
								
								serializer.startTag(null, "Id");
								serializer.text(Integer.toString(xmlconlist.getID()));
								serializer.endTag(null, "Id");
								serializer.startTag(null, "Retry");
								serializer.text(Integer.toString(xmlconlist.getRetry()));
								serializer.endTag(null, "Retry");
								serializer.startTag(null, "Timeout");
								serializer.text(Integer.toString(xmlconlist.getTimeout()));
								serializer.endTag(null, "Timeout");                   
								
								serializer.endTag(null, "Connection");
							}
							serializer.endTag(null, "Station");
						}
						
			            serializer.endTag(null, "Plclist");
			            serializer.endDocument();
			            serializer.flush();
			            fileos.close();
			        } catch (Exception e) {
						// A serializer failure is only logged; the finally block still closes the
						// stream.
						Log.d("IOException", "Exception in create new xml file");           
			        } finally {
			            fileos.close();
			        }
			    }catch(FileNotFoundException e){
			        Log.d("FileNotFoundException",e.toString());
			    }
			}catch(IOException e){
			    // Reached when createNewFile fails, in which case nothing is written.
			    Log.d("IOException", "Exception in create new File");
			}
		}
	}
}
