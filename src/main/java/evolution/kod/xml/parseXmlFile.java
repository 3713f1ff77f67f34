package evolution.kod.xml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Xml;

import evolution.kod.database.DatabaseManager;
import evolution.kod.database.DatabaseManager2;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a station list written by WritePLCXML and adds its stations to plclist.db: one Plclist row
 * per Station and one Connectionlist row per Connection. Parent holds the main database's connection name,
 * which becomes conid; a connection whose name is not in the main database is left out.
 */
public class parseXmlFile {

	private static final List<String> TYPES = Arrays.asList("TCP", "BTX", "UDP");

	/**
	 * Import the stations of an XML file.
	 * @param ctx the current activity context
	 * @param xmlFilePath the path to the xml file to read
	 */
	public void getXML(Context ctx, String xmlFilePath) {

		FileInputStream stream = null;
		ContentValues station = null;
		ContentValues connection = null;
		List<ContentValues> connections = new ArrayList<ContentValues>();
		try {
			// Two managers, as in WritePLCXML: both key their handle by the context's class, so
			// one manager cannot hold both databases for the same context.
			SQLiteDatabase plcDB = DatabaseManager.getUniGoDatabase(ctx, "plclist.db");
			SQLiteDatabase myDB = DatabaseManager2.getUniGoDatabase(ctx, "UniGO.db");

			stream = new FileInputStream(xmlFilePath);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(stream, null);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equals("Station")) {
						station = new ContentValues();
						connections.clear();
					} else if (name.equals("Connection")) {
						connection = new ContentValues();
						connections.add(connection);
					} else if (connection != null) {
						String text = parser.nextText();
						if (name.equals("Parent")) {
							Cursor c = DatabaseManager2.getCursor(myDB, "SELECT id FROM Connection WHERE connectionname = ?", new String[] { text });
							if (c.moveToFirst()) {
								connection.put("conid", c.getInt(0));
							}
						} else if (name.equals("Type")) {
							connection.put("type", TYPES.indexOf(text));
						} else if (name.equals("IPAddress")) {
							connection.put("ipaddress", text);
						} else if (name.equals("Port")) {
							connection.put("port", Integer.parseInt(text));
						} else if (name.equals("Id")) {
							connection.put("modbus_id", Integer.parseInt(text));
						} else if (name.equals("Retry")) {
							connection.put("retry", Integer.parseInt(text));
						} else if (name.equals("Timeout")) {
							connection.put("timeout", Integer.parseInt(text));
						}
					} else if (station != null) {
						String text = parser.nextText();
						if (name.equals("Name")) {
							station.put("plcname", text);
						} else if (name.equals("UseCoordinate")) {
							station.put("usecoordinate", text.equals("true") ? 1 : 0);
						} else if (name.equals("Latitude")) {
							station.put("latitude", text);
						} else if (name.equals("Longitude")) {
							station.put("longitude", text);
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (parser.getName().equals("Connection")) {
						connection = null;
					} else if (parser.getName().equals("Station")) {
						long parent = plcDB.insert("Plclist", null, station);
						for (int i = 0; i < connections.size(); i++) {
							if (connections.get(i).containsKey("conid")) {
								connections.get(i).put("parent", parent);
								plcDB.insert("Connectionlist", null, connections.get(i));
							}
						}
						station = null;
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("Error", "Error importing PLC list", e);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
			DatabaseManager2.closeUniGoDatabase(ctx);
			DatabaseManager.closeUniGoDatabase(ctx);
		}
	}
}
