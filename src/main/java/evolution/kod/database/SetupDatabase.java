/*
 * Creates the app's SQLite tables, one table per method, for pages, screen objects, events,
 * alarms, PLC connections and user settings. init must be called first to hand over an open
 * database; each create method then runs a single CREATE TABLE IF NOT EXISTS statement on that
 * handle. Calling a method again leaves an existing table and its rows untouched, but it also
 * never adds columns to a table that was created earlier with fewer. No method declares foreign
 * keys, so link columns such as objectid, pageid or parent are plain integers that the code
 * writing rows has to keep consistent.
 */
package evolution.kod.database;

import android.database.sqlite.SQLiteDatabase;

public class SetupDatabase {

	/**
	 * Database handle set by init and used by every create method; while it is still null, any
	 * create call throws NullPointerException at execSQL.
	 */
	private SQLiteDatabase myDB = null;

	/**
	 * Only stores the caller's handle; this class never opens or closes it, so the caller owns it
	 * and must keep it open while the create methods run.
	 */
	public void init(SQLiteDatabase myDB) {
		this.myDB = myDB;
	}

	/**
	 * Each row holds two texts and two colours, the A and B variants, plus a coilpointer; both
	 * colour columns are NOT NULL, so an insert that leaves out either one fails.
	 */
	public void createObjectbinarytext2Table() {
		String sql = "CREATE TABLE IF NOT EXISTS Objectbinarytext2 (" + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "objectid INTEGER, " + "coilpointer INTEGER, " + "textA VARCHAR(250), " + "textB VARCHAR(250), "
				+ "coloura VARCHAR(8) NOT NULL, " + "colourb VARCHAR(8) NOT NULL, " + "left INTEGER, " + "top INTEGER, "
				+ "size INTEGER" + ");";
		myDB.execSQL(sql);
	}

	/**
	 * Unlike the per-object tables, rows here are keyed by page and eventtype only and carry no
	 * objectid.
	 */
	public void createEventTable() {

		String sql = "CREATE TABLE IF NOT EXISTS ObjectEvents (" + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "page INTEGER, " + "eventtype INTEGER" + ");";

		myDB.execSQL(sql);

	}

	/**
	 * Ties an objectid to a page number and a pointer; every column except id may be null.
	 */
	public void createEventCallPageTable() {

		String sqlCallPage = "CREATE TABLE IF NOT EXISTS Eventcallpage (" + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "objectid INTEGER, " + "page INTEGER, " + "pointer INTEGER" + ");";

		myDB.execSQL(sqlCallPage);

	}

	/**
	 * filename is NOT NULL, so a sound event row cannot be stored without a file name; SQLite does
	 * not enforce VARCHAR lengths, so 256 here and the other sizes in this class only describe the
	 * data.
	 */
	public void createEventPlaySoundTable() {

		String sqlPlaySound = "CREATE TABLE IF NOT EXISTS Eventplaysound (" + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "objectid INTEGER, " + "pointer INTEGER, " + "filename VARCHAR(256) NOT NULL" + ");";

		myDB.execSQL(sqlPlaySound);

	}

	/**
	 * The table is created as Objectslider2; both colour columns are required, while geometry,
	 * max, start and slider may be null.
	 */
	public void createObjectsliderTable() {

		String sqlslider = "CREATE TABLE IF NOT EXISTS Objectslider2 (" + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "objectid INTEGER, " + "pointer INTEGER, " + "colorline VARCHAR(8) NOT NULL, "
				+ "colorbar VARCHAR(8) NOT NULL, " + "left INTEGER, " + "top INTEGER, " + "width INTEGER, "
				+ "height INTEGER, " + "max INTEGER, " + "start INTEGER, " + "slider INTEGER" + ");";

		myDB.execSQL(sqlslider);

	}

	/**
	 * Most behaviour columns have defaults, so an insert may give only the required btncolor and
	 * txtcolor. initfloatvalue is text with default '0', and StoreInternalValue writes it as a
	 * DecimalFormat-rendered string, while integer values go into the numeric initvalue column.
	 */
	public void createObjectInputTable() {

		String sqlinput = "CREATE TABLE IF NOT EXISTS Objectinput (" + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "objectid INTEGER, " + "pointer INTEGER, " + "format INTEGER, btncolor VARCHAR(8) NOT NULL, "
				+ "txtcolor VARCHAR(8) NOT NULL, " + "min INTEGER, " + "max INTEGER, " + "maxlen INTEGER, "
				+ "left INTEGER, " + "top INTEGER, " + "width INTEGER, " + "height INTEGER, " + "textsize INTEGER, "
				+ "type INTEGER, " + "intformat VARCHAR(30) DEFAULT '#', " + "init INTEGER DEFAULT 0, "
				+ "initvalue INTEGER DEFAULT 0, " + "initfloatvalue VARCHAR(15) DEFAULT '0', "
				+ "hide INTEGER DEFAULT 0, " + " disable INTEGER DEFAULT 0, " + "source INTEGER DEFAULT 0, "
				+ "internalfunction INTEGER DEFAULT 0" + ");";

		myDB.execSQL(sqlinput);

	}

	/**
	 * filter and initstring are NOT NULL with no default, so every insert must supply them, even
	 * if only as empty strings.
	 */
	public void createObjectInputTextTable() {

		String sqlinputtext = "CREATE TABLE IF NOT EXISTS Objectinputtext (" + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "objectid INTEGER, " + "pointer INTEGER, " + "enter INTEGER, " + "btncolor VARCHAR(8) NOT NULL, "
				+ "txtcolor VARCHAR(8) NOT NULL, " + "left INTEGER, " + "top INTEGER, " + "width INTEGER, "
				+ "height INTEGER, " + "textsize INTEGER, " + "length INTEGER, " + "keyboard INTEGER DEFAULT 0, "
				+ "filter VARCHAR(255) NOT NULL, " + "init INTEGER DEFAULT 0, "
				+ "initstring VARCHAR(255) NOT NULL, " + "hide INTEGER DEFAULT 0, "
				+ " disable INTEGER DEFAULT 0, " + "source INTEGER DEFAULT 0, "
				+ "internalfunction INTEGER DEFAULT 0" + ");";

		myDB.execSQL(sqlinputtext);

	}

	/**
	 * pagepointer holds a page reference as a plain integer; only the two colours are required.
	 */
	public void createObjectjumpTable() {

		String sqljump = "CREATE TABLE IF NOT EXISTS Objectjump (" + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "objectid INTEGER, " + "pagepointer INTEGER, " + "btntext VARCHAR(30), "
				+ "btncolor VARCHAR(8) NOT NULL, " + "txtcolor VARCHAR(8) NOT NULL, " + "left INTEGER, "
				+ "top INTEGER, " + "width INTEGER, " + "height INTEGER, " + "textsize INTEGER" + ");";

		myDB.execSQL(sqljump);

	}

	/**
	 * Stores a normal label and a selected label, btntext and selbtntext, beside a coilpointer and
	 * function code; the button and text colours are required.
	 */
	public void createObjectbinarybuttonTable() {

		String sqlbbutton = "CREATE TABLE IF NOT EXISTS Objectbinarybutton (" + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "objectid INTEGER, " + "coilpointer INTEGER, " + "function INTEGER, " + "btntext VARCHAR(30), "
				+ "selbtntext VARCHAR(30), " + "btncolor VARCHAR(8) NOT NULL, " + "txtcolor VARCHAR(8) NOT NULL, "
				+ "left INTEGER, " + "top INTEGER, " + "width INTEGER, " + "height INTEGER, " + "textsize INTEGER"
				+ ");";

		myDB.execSQL(sqlbbutton);

	}

	/**
	 * Uses three image paths in place of colours, so apart from id every column may be null.
	 */
	public void createObjectbinaryimagebuttonTable() {
		String sqlbimagebutton = "CREATE TABLE IF NOT EXISTS Objectbinaryimagebutton ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "objectid INTEGER, " + "coilpointer INTEGER, "
				+ "function INTEGER, " + "imageunpressed VARCHAR(250), " + "imageonpress VARCHAR(250), "
				+ "imagepressed VARCHAR(250), " + "imagealpha INTEGER, " + "left INTEGER, " + "top INTEGER, "
				+ "width INTEGER, " + "height INTEGER" + ");";

		myDB.execSQL(sqlbimagebutton);
	}

	/**
	 * textsize defaults to 12 and selectedplc to -1; the three colour columns are required.
	 */
	public void createObjectPLCListTable() {
		String sqlplclist = "CREATE TABLE IF NOT EXISTS ObjectPLClist ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "objectid INTEGER, "
				+ "imageunpressed VARCHAR(250), " + "imagepressed VARCHAR(250), " + "imagewidth INTEGER, "
				+ "imageheight INTEGER, " + "backgroundcolor VARCHAR(8) NOT NULL, " + "left INTEGER, " + "top INTEGER, "
				+ "width INTEGER, " + "height INTEGER, " + "pressedcolor VARCHAR(8) NOT NULL, "
				+ "textcolor VARCHAR(8) NOT NULL, " + "textsize INTEGER DEFAULT 12, "
				+ "selectedplc INTEGER DEFAULT -1" + ");";

		myDB.execSQL(sqlplclist);
	}

	/**
	 * Has two image paths, each with its own alpha column (imagealpha1 and imagealpha2).
	 */
	public void createObjectbinaryimageTable() {

		String sqlbimage = "CREATE TABLE IF NOT EXISTS Objectbinaryimage (" + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "objectid INTEGER, " + "coilpointer INTEGER, " + "imageA VARCHAR(250), " + "imageB VARCHAR(250), "
				+ "left INTEGER, " + "top INTEGER, " + "imagealpha1 INTEGER, " + "imagealpha2 INTEGER, "
				+ "width INTEGER, " + "height INTEGER" + ");";

		myDB.execSQL(sqlbimage);
	}

	/**
	 * objecttext and colour are required; pointer and length are plain integers.
	 */
	public void createObjecttxt2Table() {
		String sqlobjecttxt2 = "CREATE TABLE IF NOT EXISTS Objecttxt2 (" + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "objectid INTEGER, " + "objecttext VARCHAR(30) NOT NULL, " + "colour VARCHAR(8) NOT NULL, "
				+ "left INTEGER, " + "top INTEGER, " + "size INTEGER, " + "pointer INTEGER, "
				+ "length INTEGER" + ");";

		myDB.execSQL(sqlobjecttxt2);

	}

	/**
	 * jsonlist is a NOT NULL BLOB, so an insert must supply list data, even if it is empty.
	 */
	public void createObjectListtxtTable() {

		String sqlObjectList = "CREATE TABLE IF NOT EXISTS ObjectListtxt ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "objectid INTEGER, "
				+ "jsonlist BLOB NOT NULL, " + "pointer INTEGER, " + "left INTEGER, "
				+ "top INTEGER, " + "width INTEGER, " + "height INTEGER, " + "size INTEGER, "
				+ "position INTEGER" + ");";

		myDB.execSQL(sqlObjectList);
	}

	/**
	 * connectionid, pointername, type, command and bit are all NOT NULL; address may be null, and
	 * hexValue and manipulation default to 0.
	 */
	public void createPointer2Table() {
		String sqltablePointer = "CREATE TABLE IF NOT EXISTS Pointer2("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "connectionid INTEGER NOT NULL," + "pointername VARCHAR(30) NOT NULL,"
				+ "address INTEGER," + "type INTEGER NOT NULL,"
				+ "command INTEGER NOT NULL," + "bit INTEGER NOT NULL, "
				+ "hexValue INTEGER DEFAULT 0, manipulation INTEGER DEFAULT 0" + ");";

		myDB.execSQL(sqltablePointer);
	}

	/**
	 * Holds a single image path with alpha and size; every column except id may be null.
	 */
	public void createObjectimageTable() {

		String sqlimage = "CREATE TABLE IF NOT EXISTS Objectimage (" + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "objectid INTEGER, " + "image VARCHAR(250), " + "left INTEGER, " + "top INTEGER, "
				+ "imagealpha INTEGER, " + "width INTEGER, " + "height INTEGER" + ");";

		myDB.execSQL(sqlimage);
	}

	/**
	 * sort is text, so ordering by it compares strings, which puts '10' before '9'.
	 */
	public void createObject2Table() {

		String sqlObject = "CREATE TABLE IF NOT EXISTS Object2 (" + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "pageid INTEGER, " + "name VARCHAR(30) NOT NULL, " + "sort VARCHAR(3), " + "objecttype INTEGER"
				+ ");";

		myDB.execSQL(sqlObject);

	}

	/**
	 * timeout defaults to 3000 and retry to 2 when an insert leaves them out.
	 */
	public void createConnectionTable() {
		String sqltableConnection = "CREATE TABLE IF NOT EXISTS Connection("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + "connectionname VARCHAR(30) NOT NULL,"
				+ "ipaddress VARCHAR(50) NOT NULL," + "port INTEGER NOT NULL," + "modbus_id INTEGER,"
				+ "protocol INTEGER," + "type INTEGER," + "connected INTEGER,"
				+ "timeout INTEGER DEFAULT 3000," + "retry INTEGER DEFAULT 2" + ");";

		myDB.execSQL(sqltableConnection);
	}

	/**
	 * Creates Plclist. StorePLChelper inserts rows here, looks them up by plcname and updates them
	 * by id; latitude and longitude are stored as text.
	 */
	public void createPLCConnectionTable() {
		String sqltablePLCConnection = "CREATE TABLE IF NOT EXISTS Plclist("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "plcname VARCHAR(30) NOT NULL, "
				+ "latitude VARCHAR(20) NOT NULL, " + "longitude VARCHAR(20) NOT NULL, "
				+ "usecoordinate INTEGER" + ");";

		myDB.execSQL(sqltablePLCConnection);
	}

	/**
	 * Creates Connectionlist, which has Connection's columns plus parent and conid. StorePLChelper
	 * fills parent with the id of a Plclist row and matches rows on id and conid when updating.
	 */
	public void createPLCListTable() {
		String sqltablePLCConnectionList = "CREATE TABLE IF NOT EXISTS Connectionlist("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + "parent INTEGER," + "conid INTEGER,"
				+ "ipaddress VARCHAR(50) NOT NULL," + "port INTEGER NOT NULL," + "modbus_id INTEGER,"
				+ "protocol INTEGER," + "type INTEGER," + "connected INTEGER,"
				+ "timeout INTEGER DEFAULT 3000," + "retry INTEGER DEFAULT 2" + ");";
		myDB.execSQL(sqltablePLCConnectionList);
	}
	
	/**
	 * alarm defaults to 0; trigger and priority are plain integers with no defaults.
	 */
	public void createAlarmsBinaryTable() {
		String sqltablebinaryalarms = "CREATE TABLE IF NOT EXISTS Alarmsbinary (" + "id INTEGER PRIMARY KEY AUTOINCREMENT, " 
										+ "objectid INTEGER, " + "coilpointer INTEGER, " + "trigger INTEGER, " 
										+ "priority INTEGER, " + "description VARCHAR(30), " 
										+ "alarm INTEGER DEFAULT 0" + ");";
		myDB.execSQL(sqltablebinaryalarms);
	}

	/**
	 * Holds a name, status and objecttype per alarm; every column except id may be null.
	 */
	public void createAlarmsTable() {
		String sqltablealarms = "CREATE TABLE IF NOT EXISTS Alarms (" 
									+ "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "name VARCHAR(30), " + "status INTEGER, " 
									+ "objecttype INTEGER" + ");";

		myDB.execSQL(sqltablealarms);
	}

	/**
	 * min and max bound the bar; colour and backgroundcolour are required.
	 */
	public void createObjectbar2Table() {

		String sqlbar = "CREATE TABLE IF NOT EXISTS Objectbar2 (" + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "objectid INTEGER, " + "pointer INTEGER, " + "colour VARCHAR(8) NOT NULL, "
				+ "backgroundcolour VARCHAR(8) NOT NULL, " + "left INTEGER, " + "top INTEGER, " + "width INTEGER, "
				+ "height INTEGER, " + "min INTEGER, " + "max INTEGER" + ");";

		myDB.execSQL(sqlbar);

	}

	/**
	 * screenshoot is a BLOB column, so page images are kept inside the database file.
	 */
	public void createPage2Table() {
		String sqltablePage2 = "CREATE TABLE IF NOT EXISTS Page2("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "pagename VARCHAR(30) NOT NULL," + "colour VARCHAR(8) NOT NULL,"
				+ "sort VARCHAR(3)," + "backgroundimage VARCHAR(250)," + "titlestate INTEGER,"
				+ "orientation INTEGER," + "title INTEGER," + "screenshoot BLOB" + ");";
		myDB.execSQL(sqltablePage2);
	}
	
	/**
	 * Holds a pointer, format, colour and position per timer; colour is the only required column.
	 */
	public void createObjectTimerTable() {
		String timer = "CREATE TABLE IF NOT EXISTS Objecttimer (" + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "objectid INTEGER, " + "pointer INTEGER, " + "format INTEGER, " + "colour VARCHAR(8) NOT NULL, "
				+ "left INTEGER, " + "top INTEGER, " + "size INTEGER, " + "entry INTEGER" + ");";
		myDB.execSQL(timer);
	}
	
	/**
	 * maxint, maxscale, minint and minscale are text columns defaulting to '0', so numeric scaling
	 * bounds come back as strings; scaling, init and initvalue default to 0.
	 */
	public void createObjectint2Table() {

		String sqlinteger = "CREATE TABLE IF NOT EXISTS Objectint2 (" + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "objectid INTEGER, " + "pointer INTEGER, " + "format INTEGER, " + "colour VARCHAR(8) NOT NULL, "
				+ "textend VARCHAR(30), " + "left INTEGER, " + "top INTEGER, " + "size INTEGER, " + "type INTEGER, " + 
				"intformat VARCHAR(30) DEFAULT '#', " + "maxint VARCHAR(20) DEFAULT '0', " + "maxscale VARCHAR(20) DEFAULT '0', " + 
				"minint VARCHAR(20) DEFAULT '0', " + "minscale VARCHAR(20) DEFAULT '0', " + 
				"scaling INTEGER DEFAULT 0, " + "init INTEGER DEFAULT 0, " + "initvalue INTEGER DEFAULT 0, " + 
				"width INTEGER, " + "height INTEGER, " + "position INTEGER" + ");";

		myDB.execSQL(sqlinteger);

	}

	/**
	 * Declares no id column, so rows have only SQLite's implicit rowid; backgroundcolor and
	 * fontcolor are required, while the other settings default or may be null.
	 */
	public void createUser2Table() {
		String sqltableUser = "CREATE TABLE IF NOT EXISTS User2 (" 
				+ "mode INTEGER, " + "backgroundcolor VARCHAR(8) NOT NULL, " 
				+ "fontcolor VARCHAR(8) NOT NULL, " + "image VARCHAR(250), "
				+ "backgroundimage VARCHAR(250), " + "username VARCHAR(30), " + "password VARCHAR(30), " 
				+ "startpage INTEGER, " + "login INTEGER DEFAULT 1, " + "startup INTEGER DEFAULT 0, "
				+ "warnings INTEGER DEFAULT 0, " + "title INTEGER DEFAULT 1, "
				+ "imagelibrary VARCHAR(50) DEFAULT '', " + "orientation INTEGER DEFAULT 0, "
				+ "editableplc INTEGER DEFAULT 1, " + "titletext VARCHAR(50) DEFAULT ''" 
				+ ");";

		myDB.execSQL(sqltableUser);
	}

	/**
	 * Every column except readinfo has a default, so a single-column insert produces a complete
	 * row.
	 */
	public void createInfoTable() {
		String sqltableInfo = "CREATE TABLE IF NOT EXISTS Info (" + "readinfo INTEGER, " 
								+ "density INTEGER DEFAULT 0, " + "width INTEGER DEFAULT 0, "
								+ "height INTEGER DEFAULT 0, " + "remember INTEGER DEFAULT 0, "
								+ "username VARCHAR(30) DEFAULT '', " + "password VARCHAR(30) DEFAULT '', " 
								+ "cloneproject INTEGER DEFAULT 0, " + "titlebar INTEGER DEFAULT 0, " 
								+ "statusbar INTEGER DEFAULT 0" + ");";

		myDB.execSQL(sqltableInfo);
	}

}
