/*
 * Imports a zipped project into the app's SQLite database. loadGuiDatabase unzips it on a
 * background thread, opens the extracted unigo.db and checks its user_version against the local
 * one. In one transaction it then empties the local tables and copies each table row by row
 * through the set methods. Older exports get defaults for missing columns. Several object types
 * are rescaled from the project screen read by getInfo to the device size from setWidth and
 * setHeight, using shared scratch fields. Outcomes return as numbered messages to the Handler
 * built in init, so init and the size setters must run first.
 */
package evolution.kod;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import evolution.kod.database.DatabaseManager;
import evolution.kod.database.UpdateWidthHeight;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

//----------------------------------------------------------------------------------------------------------

// mode 	          description
//
//  0                 admin
//  1                 user
//


// orientation 	      description
//
//  0                 auto
//  1                 portrait
//  2                 landscape


//----------------------------------------------------------------------------------------------------------


public class LoadProject {
	
	private static final int ORIENTATION_LANDSCAPE = 1;
	private static final int btn_toggle = 1;
	/**
	 * PORTRAIT, LANDSCAPE and ROTATING carry the codes of the orientation table above; the rescale
	 * helpers compare the orientation field with PORTRAIT, and message 22 compares its arg1 with
	 * all three.
	 */
	private static final int PORTRAIT = 1;
	private static final int LANDSCAPE = 2;
	private static final int ROTATING = 0;
	/**
	 * Column indexes for titlestate and orientation, set by setPages only when the export version
	 * is above 10 and read only under that same check; being fields, they outlive the call.
	 * setAlarmbinary declares its own local column6, which hides this one there.
	 */
	private int column6, column7;
		
	/**
	 * Handle to the extracted export database, opened read-write in loadGuiDatabase; closeExtDB
	 * closes it and sets it back to null.
	 */
	private SQLiteDatabase exDB = null;
	/**
	 * The app's own database from DatabaseManager; every set method writes into it inside the
	 * transaction that loadGuiDatabase opens.
	 */
	private SQLiteDatabase myDB = null;
	/**
	 * One cursor shared by all set methods: each assigns it from a query on exDB and closes it in
	 * its finally block, so the methods have to run one after another, as the worker thread calls
	 * them.
	 */
	private Cursor c = null;
	
	
	/**
	 * Created and shown in loadGuiDatabase before the worker thread starts, and dismissed only by
	 * the handler on a result code, since it is made non-cancelable.
	 */
	private ProgressDialog spinnerDialog = null;
	/**
	 * Reused for each message the worker thread posts; obtainMessage hands out a fresh Message
	 * every time, so the field only holds the latest one.
	 */
	private Message msg = null;
	/**
	 * Built in init; loadGuiDatabase and setUser post to it from the worker thread.
	 */
	private Handler progressHandler = null;
	
	
	/**
	 * Worker thread started by loadGuiDatabase that runs the unzip and the whole import.
	 */
	Thread background = null;
	/**
	 * Results of the storage checks; both are forced to true when typeOfDatabase is set, so the
	 * import then runs without looking at external storage.
	 */
	boolean cardExist = false;
	boolean cardWriteable = false;
	
	/**
	 * Filled by setUser from the mode of each User2 row, mode 0 giving admin/admin and mode 1
	 * user/user, and written into the username and password columns; a row with any other mode
	 * reuses the pair from the previous row, or empty strings on the first.
	 */
	private String user = "";
	private String password = "";
	
	/**
	 * type and connected are read per Connection row only for exports above versions 19 and 20;
	 * for older exports the field keeps its earlier value, 0 on a fresh instance, and that value
	 * is what gets inserted.
	 */
	private int type = 0;
	private int connected = 0;
	/**
	 * login, startup and warnings are reset per User2 row to 1, 0 and 0 and overwritten from the
	 * row only when the export version is above 21, 22 and 24.
	 */
	private int login = 0;
	private int startup = 0;
	private int warnings = 0;
	/**
	 * Image opacities for setImage and setBinaryimage, reset to 255 per row and read from the
	 * export only above version 15.
	 */
	private int alpha1 = 0;
	private int alpha2 = 0;
	/**
	 * Start page per User2 row, -1 unless the export version is above 16.
	 */
	private int pagepointer = 0;
	/**
	 * Set per page row by setPages only above version 10; otherwise it keeps its current value.
	 */
	private int titlestate = 0;
	/**
	 * priority and description come from each Alarmsbinary row only above version 14; for older
	 * exports they keep their current values, 0 and an empty string on a fresh instance.
	 */
	private int priority = 0;
	/**
	 * Button function of the current row: setBinarybutton copies it from the export and
	 * setJumpbutton sets 0; setNewCoordButton reads it to pick the minimum height.
	 */
	private int function = 0;
	/**
	 * Geometry of the row being imported: the set methods load width, height, size, top and left
	 * here, the rescale helpers overwrite them in place, and the INSERT then reads the scaled
	 * values.
	 */
	private int width = 0;
	private int height = 0;
	private int size = 0;
	private int top = 0;
	private int left = 0;
	/**
	 * Written only by setInt and only for exports above version 58; otherwise setInt inserts
	 * whatever value the field already holds.
	 */
	private int position = 0;
	/**
	 * Device screen size from setWidth and setHeight; the rescale helpers multiply by these, so
	 * they must be set before loadGuiDatabase.
	 */
	private int my_width = 0;
	private int my_height = 0;
	/**
	 * Project screen from the Info table, read by getInfo, which swaps width and height when
	 * needed so that project_width is at least project_height.
	 */
	private int project_density = 0;
	private int project_width = 0;
	private int project_height = 0;
	private int StatusBarHeight = 0;
	private int TitleBarHeight = 0;
	/**
	 * Set by getInfo: for exports below version 43 it comes from ProjectConvert.getEditArea,
	 * otherwise it is the stored title bar height plus status bar height.
	 */
	private int noEditarea = 0;
	
	
	/**
	 * True until getInfo runs; getInfo clears it and sets it again only after reading an Info row,
	 * and setBinarybutton rescales only while it is true.
	 */
	private boolean screenstatus = true;
	
	
	/**
	 * pageList is rebuilt by setPages with each page's orientation; objectList is rebuilt by
	 * setObjects with each object's page orientation, which setBinarybutton looks up by object id.
	 */
	private List<MyPageGUI> pageList = new ArrayList<MyPageGUI>();
	private List<MyObjectGUI> objectList = new ArrayList<MyObjectGUI>();
	
	private String description = "";

	boolean threadIsRunning = false;

	/**
	 * When true, the external storage checks are skipped, a successful import shows no toast, and
	 * setUser posts message 22 to apply the admin row's background image and orientation.
	 */
	private boolean typeOfDatabase = false;
	Context context = null;
	
	/**
	 * View whose background message 22 replaces with the project's background image.
	 */
	private View loginlayout = null;
	/**
	 * Background image file name taken from the admin User2 row by setUser, only when
	 * typeOfDatabase is true; it stays null until then, which makes message 22 do nothing.
	 */
	private String backgroundImage = null;
	/**
	 * Scratch orientation used by the rescale helpers: setPages leaves it at the orientation of
	 * the last page row, and setBinarybutton swaps in the orientation of each button's page and
	 * restores it afterwards.
	 */
	private int orientation = 0;
	
	
	/**
	 * Must run before loadGuiDatabase, on a thread with a Looper such as the UI thread, because it
	 * stores the context and view and creates the Handler that the worker thread posts to.
	 */
	public void init(boolean typeOfDatabase, final Context context, View loginlayout, final Activity activity)
	{
		this.typeOfDatabase = typeOfDatabase;
		this.context = context;
		this.loginlayout = loginlayout;
		
		
		// A Handler made with no Looper argument binds to the Looper of the thread running init,
		// so handleMessage runs there and may touch the dialog, the toasts, the activity and the
		// view, which the worker thread must not do.
		progressHandler = new Handler()
		{
 	        public void handleMessage(Message msg) 
 	        {
 	            // Codes: 10 import done, 11 database failure during import, 12 failure before the
 	            // import starts, 13 archive missing or path empty, 14 export newer than the app's
 	            // database, 20 and 21 show the error_Export and done_Exporting strings, 22 applies
 	            // the background and orientation.
 	            switch (msg.what) 
 	            {
 	                case 10:
 	                	// Every result code dismisses the spinner; code 22 does not, because
 	                	// setUser posts it while the import is still running and the spinner must
 	                	// stay up.
 	                	spinnerDialog.dismiss();
 	                	
 	                	// With typeOfDatabase set the success path stays silent; the spinner has
 	                	// still been dismissed above.
 	                	if(!typeOfDatabase)
 	                	{
 	                		CharSequence text = context.getResources().getString(R.string.done_Importing);
 	                		int duration = Toast.LENGTH_SHORT;
 	                		Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
 	                		toast.show();
 	                	}
 	                	break;
 	                
 	                case 11:
 	                	spinnerDialog.dismiss();
 	            
 	                	CharSequence text1 = context.getResources().getString(R.string.error_Database);
 	                	int duration1 = Toast.LENGTH_SHORT;
 	                	Toast toast1 = Toast.makeText(context.getApplicationContext(), text1, duration1);
 	                	toast1.show();
 	                	break;
 	                
 	                case 12:
 	                	spinnerDialog.dismiss();
 	                
 	                	CharSequence text2 = context.getResources().getString(R.string.error_Import);
 	                	int duration2 = Toast.LENGTH_SHORT;
 	                	Toast toast2 = Toast.makeText(context.getApplicationContext(), text2, duration2);
 	                	toast2.show();
 	                	break;
 	                
 	                case 13:
 	                	spinnerDialog.dismiss();
 	                
 	                	CharSequence text3 = context.getResources().getString(R.string.error_File);
 	                	int duration3 = Toast.LENGTH_SHORT;
 	                	Toast toast3 = Toast.makeText(context.getApplicationContext(), text3, duration3);
 	                	toast3.show();
 	                	break;
 	                	
 	                
 	                case 14:
 	                	spinnerDialog.dismiss();
 	                	
 	                	CharSequence text4 = context.getResources().getString(R.string.error_Version);
 	                	int duration4 = Toast.LENGTH_SHORT;
 	                	Toast toast4 = Toast.makeText(context.getApplicationContext(), text4, duration4);
 	                	toast4.show();
 	                	break;
 	                
 	                case 20:
 	                	spinnerDialog.dismiss();
 	                	
 	                	CharSequence text5 = context.getResources().getString(R.string.error_Export);
 	                	int duration5 = Toast.LENGTH_SHORT;
 	                	Toast toast5 = Toast.makeText(context.getApplicationContext(), text5, duration5);
 	                	toast5.show();
 	                	break;
 	                	
 	                case 21:
 	                	spinnerDialog.dismiss();
 	                	
 	                	CharSequence text6 = context.getResources().getString(R.string.done_Exporting);
 	                	int duration6 = Toast.LENGTH_SHORT;
 	                	Toast toast6 = Toast.makeText(context.getApplicationContext(), text6, duration6);
 	                	toast6.show();
 	                	break;
 	                	
 	                case 22:
 	                	// backgroundImage stays null until setUser reads an admin row with
 	                	// typeOfDatabase set; while it is null nothing changes.
 	                	if(backgroundImage == null) {
 	                		break;
 	                	}
 	                	// Only a non-empty name changes the requested orientation; the picture
 	                	// lookup below still runs for any non-null name.
 	                	if(backgroundImage.length() > 0) {
 	                	
 	                		// This reads the orientation that setUser placed in arg1, which is the
 	                		// orientation of the imported admin row. 0, 1 and 2 map as in the
 	                		// table at the top of the file.
 	                		if(msg.arg1 == ROTATING)
 	                		{
								// Code 0 asks for no fixed orientation so the system decides; an
								// arg1 other than 0, 1 or 2 leaves the activity's orientation as
								// it is.
								activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
 	                		}
 	                		if(msg.arg1 == PORTRAIT)
 	                		{
								activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 	                		}
 	                		if(msg.arg1 == LANDSCAPE)
 	                		{
								activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
 	                		}
 	                	}
 	                		
 	                	// Builds the app's internal files directory from the data directory and
 	                	// the package name; background pictures live in a subfolder of it.
 	                	String urlAddress = Environment.getDataDirectory() + "/data/" + context.getPackageName() + "/files";
 	                	File pictureFile = new File(urlAddress + "/UniGOPictures/", backgroundImage);
 	                	// A missing picture leaves the current background untouched.
 	                	if(pictureFile.exists())
 	                	{
 	                		// createFromPath returns null when the file can't be decoded, and
 	                		// setBackground with null removes the background.
 	                		Drawable d = Drawable.createFromPath(urlAddress + "/UniGOPictures/" + backgroundImage);
 	                		loginlayout.setBackground(d);
 	                	}
 	                	break;
 	                				
 	            } // switch(msg.what) closed
 	        } // handleMessage closed
		}; // progressHandler closed
	}
	
	
	/**
	 * Entry point of an import: zipName is the full path of the archive and extStorageDirectory
	 * the folder it is extracted into, where unigo.db is expected afterwards. It checks storage,
	 * shows a spinner and returns at once; the result arrives later as a handler message.
	 */
	public void loadGuiDatabase(final String zipName, final String extStorageDirectory)
	{		
		// With typeOfDatabase set, the storage checks are skipped and treated as passed.
		if(typeOfDatabase)
		{
			cardExist = true;
			cardWriteable = true;
		}
		else
		{
			cardExist = this.isSDCARDMounted();
			cardWriteable = this.isSDCARDWriteable();
		}
		
		
		// Only mounted, writable storage starts the import; otherwise a toast names the failed
		// check and nothing else happens.
		if(cardExist == true && cardWriteable == true)
		{				
			// A new dialog is made for each import, tied to the context given to init.
			spinnerDialog = new ProgressDialog(context);
			spinnerDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    		spinnerDialog.setTitle(context.getResources().getString(R.string.installing));
    		spinnerDialog.setMessage(context.getResources().getString(R.string.pleasewait));
    		spinnerDialog.setIndeterminate(false);
    		// The user can't cancel the dialog, so only a result message from the worker ends it.
    		spinnerDialog.setCancelable(false);
    		spinnerDialog.show();
    		
    		background = new Thread(new Runnable()
            {	            	
                public void run()
                {
                	// Splits the path at its last slash: "/a/b/p.zip" gives dir "/a/b/" and
                	// zippedFile "p.zip"; a name with no slash gives an empty dir and the whole
                	// name, because lastIndexOf returns -1 and -1 + 1 is 0.
                	String zippedFile = zipName.substring(zipName.lastIndexOf("/") + 1);
                	String dir = zipName.substring(0, zipName.lastIndexOf("/") + 1);
                	
                	// An empty zipName posts code 13; the substrings above don't throw for it,
                	// since both come out empty.
                	if(zipName.length() > 0) 
                	{
                		File file = new File(dir, zippedFile);
                		
                		// A path that names no existing file also posts code 13.
                		if(file.exists()) 
                		{          
                			// Extracts into extStorageDirectory; the code that follows opens
                			// unigo.db from that folder.
                			Decomp d = new Decomp(zipName, extStorageDirectory + "/");
                		 	d.unzip();
                		 	                		 	
                		 	try
                		 	{    
                		 		// openDatabase throws when the file can't be opened, for example
                		 		// when the archive held no unigo.db, and the outer catch then
                		 		// posts code 12; the same happens if DatabaseManager fails to open
                		 		// the app's database.
                		 		String fileName = extStorageDirectory + "/unigo.db";
                		 		
                		 		exDB = SQLiteDatabase.openDatabase(fileName, null, SQLiteDatabase.OPEN_READWRITE);
            					myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");            					
            					
            					// getVersion returns the SQLite user_version of the export; it
            					// goes to the set methods that take a version, and the others read
            					// the same value from exDB themselves. A failure here still posts
            					// code 12.
            					int exportversion = exDB.getVersion();
            					
            					try
            					{
            						int version = myDB.getVersion();
                		 		
                		 			// An export may be older than the app's schema or equal to it,
                		 			// but not newer: an export at 40 into a database at 58 is
                		 			// imported with defaults for later columns, while 60 into 58
                		 			// posts code 14.
                		 			if(exportversion <= version)
                		 			{
                		 				// ClearData empties every imported table except User2,
                		 				// which setUser clears itself. One transaction holds the
                		 				// steps below, so a failing step leaves the old project.
                		 				myDB.beginTransaction();
                		 				ClearData();
                		 				// getInfo has to come first: it sets project_width,
                		 				// project_height and screenstatus, which the rescaling in
                		 				// setText, setInt, setImage, setBinaryimage,
                		 				// setBinarybutton, setBinaryimagebutton and setJumpbutton
                		 				// reads.
                		 				getInfo(exportversion);          				
                		 				// setPages fills pageList with page orientations,
                		 				// setObjects needs pageList to build objectList, and
                		 				// setBinarybutton later needs objectList.
                		 				setPages();
                		 				setObjects();
                		 				// setUser may post message 22 here, before the transaction
                		 				// commits, so the handler applies the background and
                		 				// orientation independently of how the later steps end.
                		 				setUser();
                		 				setConnections();
                		 				setPointers();
                		 				setAlarms();
                		 				setAlarmbinary();
                		 				setText(exportversion);
                		 				setInt();
                		 				setInput();
                		 				setInputtext(exportversion);
                		 				setImage();
                		 				setBinaryimage();
                		 				setBar();
                		 				setBinarytext();
                		 				setBinarybutton(exportversion);
                		 				setBinaryimagebutton(exportversion);
                		 				setTextList(exportversion);
                		 				// setBinarybutton restores the orientation field after
                		 				// each row, so setJumpbutton sees the value setPages left.
                		 				setJumpbutton(exportversion);
                		 				setTimer(exportversion);
                		 				setSlider(exportversion);
                		 				setPLCList(exportversion);
                		 				
                		 				// Exports below version 32 get a further size pass over
                		 				// the image tables after the copy; it runs inside the same
                		 				// transaction, so a failure there rolls back as well.
                		 				if(exportversion < 32)
          								{
                		 					UpdateWidthHeight updateWidthHeight = new UpdateWidthHeight();
          									
          									updateWidthHeight.upgradeImageSize(myDB);
          									updateWidthHeight.upgradeBinaryImageSize(myDB);
          								}
                		 				// Marking the transaction successful before endTransaction
                		 				// is what commits it; if any step above throws, control
                		 				// skips both and the catch ends the transaction without
                		 				// the mark, which rolls everything back.
                		 				myDB.setTransactionSuccessful();
                		 				myDB.endTransaction();
          								
                		 				
                		 				// Code 10 is posted before the app database is closed and
                		 				// the extracted file is deleted, so the toast can appear
                		 				// while cleanup is still going on.
                		 				msg = progressHandler.obtainMessage();
                		 				msg.what = 10;
                		 				progressHandler.sendMessage(msg);
                		 				
                		 				DatabaseManager.closeUniGoDatabase(context);
                	 				
                		 				// Removes the extracted database file; the exDB handle
                		 				// stays open until closeExtDB below.
                		 				File dbFile = new File(extStorageDirectory + "/unigo.db");
                		 				if(dbFile.exists())
                		 				{
                		 					dbFile.delete();
                		 				}
                		 			}
                		 			else
                		 			{
                		 				// On a version mismatch no transaction was started and the
                		 				// local project is left untouched; only the app database
                		 				// is closed.
                		 				DatabaseManager.closeUniGoDatabase(context);
                		 				
                		 				msg = progressHandler.obtainMessage();
                		 				msg.what = 14;
                		 				progressHandler.sendMessage(msg);             		 				
                		 			}                		 			
                		 		}
                		 		catch(Exception err)
                		 		{
                		 			
                		 			// Code 11 covers failures after both databases are open,
                		 			// including reading the local version and a table that a set
                		 			// method fails to import; that rolls the whole import back.
                		 			if(myDB.inTransaction()) myDB.endTransaction();
                		 			msg = progressHandler.obtainMessage();
                		 			msg.what = 11;
                		 			progressHandler.sendMessage(msg);
                		 		}
            					
            					// Reached after success, after a rejected version and after a
            					// handled import failure, but not when opening the databases
            					// failed, since that jumps to the outer catch.
            					closeExtDB();
            		 		}
                		 	catch(Exception err)
                		 	{
                		 		msg = progressHandler.obtainMessage();
                		 		msg.what = 12;
                		 		progressHandler.sendMessage(msg);           		 		
                		 	}
                		}
                		else
                		{
                			msg = progressHandler.obtainMessage();
               		 		msg.what = 13;
               		 		progressHandler.sendMessage(msg);    	
                		}
                	
                	} // if file length closed
                	else
                	{
                		msg = progressHandler.obtainMessage();
                		msg.what = 13;
                		progressHandler.sendMessage(msg);
                	}
                } // run closed
            }); // background closed
            // start returns at once, so loadGuiDatabase finishes while the worker is still
            // unzipping.
            background.start();
		} // if sdcard is mounted closed
		else
		{
			// Picks the toast text: storage that is mounted but read-only gives the write message,
			// and any unmounted state gives the no-card message, which wins because it is checked
			// last.
			CharSequence text = "";
			if(cardExist == true && cardWriteable == false) {
				text = context.getResources().getString(R.string.write_SDCard);
			}
			if(cardExist == false) {
				text = context.getResources().getString(R.string.no_SDCard);
			}
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(context, text, duration);
      		toast.show();
		}
	}
		
		
	/**
	 * Runs inside the import transaction, so the deletes are undone if a later step fails. A table
	 * whose set method skips older exports, such as Objecttimer below version 16 or ObjectPLClist
	 * up to version 50, ends the import empty.
	 */
	public void ClearData()
	{
		myDB.execSQL("DELETE FROM Connection;");
		myDB.execSQL("DELETE FROM Pointer2;");
		myDB.execSQL("DELETE FROM Page2;");
		myDB.execSQL("DELETE FROM Object2;");
		myDB.execSQL("DELETE FROM Alarms;");
		myDB.execSQL("DELETE FROM Alarmsbinary;");								
		myDB.execSQL("DELETE FROM Objecttxt2;");
		myDB.execSQL("DELETE FROM ObjectListtxt");	
		myDB.execSQL("DELETE FROM Objectint2;");
		myDB.execSQL("DELETE FROM Objectinput;");
		myDB.execSQL("DELETE FROM Objectinputtext;");
		myDB.execSQL("DELETE FROM Objectimage;");
		myDB.execSQL("DELETE FROM Objectbinaryimage;");
		myDB.execSQL("DELETE FROM Objectbinarytext2;");
		myDB.execSQL("DELETE FROM Objectbar2;");
		myDB.execSQL("DELETE FROM Objectbinarybutton;");
		myDB.execSQL("DELETE FROM Objectbinaryimagebutton;");
		myDB.execSQL("DELETE FROM Objectjump;");
		myDB.execSQL("DELETE FROM Objecttimer;");
		myDB.execSQL("DELETE FROM Objectslider2;");
		myDB.execSQL("DELETE FROM ObjectPLClist;");
	}	
	
	
	// Doubles single quotes so imported text can be placed inside an SQL string literal
	private static String escape(String value)
	{
		// A null value becomes the text null, which the callers wrap in quotes, so the column
		// receives that four-letter string rather than SQL NULL; "it's" becomes "it''s".
		if(value == null)
		{
			return "null";
		}
		return value.replace("'", "''");
	}
	
	
	/**
	 * Copies Alarmsbinary rows into the app database; alarm defaults to 2 unless the export is
	 * above version 39.
	 */
	public void setAlarmbinary()
	{
		try
		{
			 // exDB.getVersion gives the same number that loadGuiDatabase passes to other methods
			 // as exportversion.
			 int version = exDB.getVersion();
			 
			 c = DatabaseManager.getCursor(exDB, "SELECT * FROM Alarmsbinary", null); 
					 
			 // getColumnIndex returns -1 for a column an older export lacks; such indexes are read
			 // only under a version check, because reading index -1 from the cursor throws and
			 // would abort the whole import.
			 int column1 = c.getColumnIndex("id");
			 int column2 = c.getColumnIndex("objectid");
			 int column3 = c.getColumnIndex("coilpointer");
			 int column4 = c.getColumnIndex("trigger");
			 int column5 = c.getColumnIndex("priority");
			 int column6 = c.getColumnIndex("description");	
			 int col_alarm = c.getColumnIndex("alarm");	 
			 
			 // An empty table skips the loop; moveToFirst is needed because the do-while reads the
			 // current row before moving on.
			 if(c.getCount() > 0)
			 {
				 c.moveToFirst();
			 
				 do
				 {
					 if(version > 14)
					 {
						 this.priority = c.getInt(column5);
						 this.description = c.getString(column6);
					 }
					 
					 int alarm = 2;
					 
					 if(version > 39)
					 {
						 alarm = c.getInt(col_alarm);
					 }
					 
					 	myDB.execSQL("INSERT INTO Alarmsbinary (id, objectid, coilpointer, trigger, priority, description, alarm) " +			 			
					 					"VALUES (" 
					 					+ c.getInt(column1) + ", " 
					 					+ c.getInt(column2) + ", " 
					 					+ c.getInt(column3) + ", " 
					 					+ c.getInt(column4) + ", " 					 		
					 					+ this.priority + ", '" 
					 					+ escape(this.description) + "', "
					 					+ alarm + ");");					 
				 }
				 while(c.moveToNext());
			 }	
		}
		catch(Exception err)
		{
			// Every set method logs and rethrows as an unchecked exception, so loadGuiDatabase's
			// inner catch ends the transaction without committing and posts code 11.
			Log.e("Error", "Database Error importing binaryalarms", err);
			throw new RuntimeException(err);
		}
		
		finally
		{
			// The finally block closes the shared cursor whether the copy succeeded or not, before
			// the next set method reassigns it.
			if(c != null && !c.isClosed()) 
			{
				c.close();
			}
		}
	}
	
	
	/**
	 * Copies Alarms rows unchanged, with the name escaped for the SQL literal.
	 */
	public void setAlarms()
	{
		try
		{
			 c = DatabaseManager.getCursor(exDB, "SELECT * FROM Alarms", null); 
					 
			 int column1 = c.getColumnIndex("id");
			 int column2 = c.getColumnIndex("name");
			 int column3 = c.getColumnIndex("status");
			 int column4 = c.getColumnIndex("objecttype");			 
			 
			 if(c.getCount() > 0)
			 {
				 c.moveToFirst();
			 
				 do
				 {
					myDB.execSQL("INSERT INTO Alarms (id, name, status, objecttype) " +			 			
					 					"VALUES (" 
					 					+ c.getInt(column1) + ", '" 
					 					+ escape(c.getString(column2)) + "', " 
					 					+ c.getInt(column3) + ", " 
					 					+ c.getInt(column4) + ");");					 
				 }
				 while(c.moveToNext());
			 }	
		}
		catch(Exception err)
		{
			Log.e("Error", "Database Error importing alarms", err);
			throw new RuntimeException(err);
		}
		
		finally
		{
			if(c != null && !c.isClosed()) 
			{
				c.close();
			}
		}
	}
	
	
	/**
	 * Copies Objectbar2 rows with their geometry unchanged; bars are not rescaled to the device.
	 */
	public void setBar() 
	{
		try
		{
			 c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objectbar2", null); 
					 
			 int column1 = c.getColumnIndex("id");
			 int column2 = c.getColumnIndex("objectid");
			 int column3 = c.getColumnIndex("pointer");
			 int column4 = c.getColumnIndex("colour");
			 int column5 = c.getColumnIndex("backgroundcolour");
			 int col_left = c.getColumnIndex("left");
			 int column7 = c.getColumnIndex("top");
			 int column8 = c.getColumnIndex("width");
			 int column9 = c.getColumnIndex("height");
			 int column10 = c.getColumnIndex("min"); 
			 int column11 = c.getColumnIndex("max"); 
			 
			 if(c.getCount() > 0)
			 {
				 c.moveToFirst();
			 
				 do
				 {
					 	myDB.execSQL("INSERT INTO Objectbar2 (id, objectid, pointer, colour, backgroundcolour, left, top, width, height, min, max) " +			 			
					 					"VALUES (" 
					 					+ c.getInt(column1) + ", " 
					 					+ c.getInt(column2) + ", " 
					 					+ c.getInt(column3) + ", '" 
					 					+ escape(c.getString(column4)) + "', '" 
					 					+ escape(c.getString(column5)) + "', " 
					 					+ c.getInt(col_left) + ", "
					 					+ c.getInt(column7) + ", "
					 					+ c.getInt(column8) + ", "
					 					+ c.getInt(column9) + ", "
					 					+ c.getInt(column10) + ", "
					 					+ c.getInt(column11) + ");");					 
				 }
				 while(c.moveToNext());
			 }	
		}
		catch(Exception err)
		{
			Log.e("Error", "Database Error importing objectbar", err);
			throw new RuntimeException(err);
		}
		
		finally
		{
			if(c != null && !c.isClosed()) 
			{
				c.close();
			}
		}
	}
		
	
	/**
	 * Copies Objectbinarybutton rows, rescaling size and position when getInfo read a project
	 * screen; text size defaults to 12 unless the export is above version 43.
	 */
	public void setBinarybutton(int exportversion)
	{
		try
		{
			 c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objectbinarybutton", null); 
			 
			 int column1 = c.getColumnIndex("id");
			 int col_objectid = c.getColumnIndex("objectid");
			 int column3 = c.getColumnIndex("coilpointer");
			 int column4 = c.getColumnIndex("function");
			 int column5 = c.getColumnIndex("btntext");
			 int column6 = c.getColumnIndex("selbtntext");
			 int column7 = c.getColumnIndex("btncolor");
			 int column8 = c.getColumnIndex("txtcolor");			 
			 int col_left = c.getColumnIndex("left");
			 int col_top = c.getColumnIndex("top");
			 int col_width = c.getColumnIndex("width");
			 int col_height = c.getColumnIndex("height"); 
			 int col_textsize = c.getColumnIndex("textsize"); 
					 
			 if(c.getCount() > 0)
			 {
				 c.moveToFirst();
	 
				 do
				 {
					 int objectid = c.getInt(col_objectid);
					 
					 this.function = c.getInt(column4);
					 this.width = c.getInt(col_width);
					 this.height = c.getInt(col_height);
					 this.left = c.getInt(col_left);
					 this.top = c.getInt(col_top);						 
					 // Default text size for exports without the textsize column; it is still
					 // rescaled below.
					 this.size = 12;
					 
					 if(exportversion > 43)
					 {
						 this.size = c.getInt(col_textsize);
					 }
					 
					 // screenstatus is false when getInfo found no Info row, and the stored
					 // geometry is then inserted as it is.
					 if(this.screenstatus == true)
					 {
						 // Looks up the page orientation of this button's object; with several
						 // matches the last one wins, and with none the current orientation stays.
						 // The value it had before is put back afterwards.
						 int savedOrientation = this.orientation;
						 for(int i = 0; i < objectList.size(); i++)
						 {
							 if(objectList.get(i).getId() == objectid)
							 {
								 this.orientation = objectList.get(i).getOrienting();
							 }
						 }
					 
						 // Rescaling is skipped only when the device is the project screen turned
						 // upright: a device of width 800 and height 1280 with a 1280 by 800
						 // project gives my_height equal to project_width and my_width equal to
						 // project_height; a 720 by 1280 device differs and is rescaled.
						 if(this.my_height != this.project_width || this.my_width != this.project_height)
						 {
							 // Scales width, height, left, top and size in place and raises the
							 // height to the minimum for the button function.
							 setNewCoordButton(this.my_width, this.my_height, this.project_width, this.project_height);
						 }
						 this.orientation = savedOrientation;
					 }

					 	myDB.execSQL("INSERT INTO Objectbinarybutton (id, objectid, coilpointer, function, btntext, selbtntext, btncolor, txtcolor, left, top, width, height, textsize) " +			 			
					 					"VALUES (" 
					 					+ c.getInt(column1) + ", " 
					 					+ objectid + ", " 
					 					+ c.getInt(column3) + ", " 
					 					+ this.function + ", '" 
					 					+ escape(c.getString(column5)) + "', '" 
					 					+ escape(c.getString(column6)) + "', '" 
					 					+ escape(c.getString(column7)) + "', '" 
					 					+ escape(c.getString(column8)) + "', "
					 					+ this.left + ", "
					 					+ this.top + ", "
					 					+ this.width + ", "
					 					+ this.height  + ", "
					 					+ this.size + ");");					 
				 }
				 while(c.moveToNext());
			 }	
		}
		catch(Exception err)
		{
			Log.e("Error", "Database Error importing objectbinarybutton", err);
			throw new RuntimeException(err);
		}
		
		finally
		{
			if(c != null && !c.isClosed()) 
			{
				c.close();
			}
		}
	}
	
	
	/**
	 * Imported only above version 15. Rows are rescaled with setNewCoordObject using the
	 * orientation field as it stands, not the button's page orientation, and with no screenstatus
	 * check.
	 */
	public void setBinaryimagebutton(int version)
	{
		if(version > 15)
		{
			try
			{
				 c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objectbinaryimagebutton", null); 
						 
				 int col_id = c.getColumnIndex("id");
				 int col_objectid = c.getColumnIndex("objectid");
				 int col_coilpointer = c.getColumnIndex("coilpointer");
				 int col_function = c.getColumnIndex("function");
				 int col_imageunpressed = c.getColumnIndex("imageunpressed");
				 int col_imageonpress = c.getColumnIndex("imageonpress");
				 int col_imagepressed = c.getColumnIndex("imagepressed");
				 int col_imagealpha = c.getColumnIndex("imagealpha");			 
				 int col_left = c.getColumnIndex("left");
				 int col_top = c.getColumnIndex("top");
				 int col_width = c.getColumnIndex("width");
				 int col_height = c.getColumnIndex("height"); 
						 
				 if(c.getCount() > 0)
				 {
					 c.moveToFirst();
				 
					 do
					 {
						 this.width = c.getInt(col_width);
						 this.height = c.getInt(col_height);
						 this.left = c.getInt(col_left);
						 this.top = c.getInt(col_top);
						 
						 // Same comparison as in setBinarybutton: skipped only when the device
						 // matches the project screen turned upright.
						 if(this.my_height != this.project_width || this.my_width != this.project_height)
						 {
							 setNewCoordObject(this.my_width, this.my_height, this.project_width, this.project_height);
						 }
						 
						 	myDB.execSQL("INSERT INTO Objectbinaryimagebutton (id, objectid, coilpointer, function, imageunpressed, imageonpress, imagepressed, imagealpha, left, top, width, height) " +			 			
						 					"VALUES (" 
						 					+ c.getInt(col_id) + ", " 
						 					+ c.getInt(col_objectid) + ", " 
						 					+ c.getInt(col_coilpointer) + ", " 
	 					                    + c.getInt(col_function) + ", '"
						 					+ escape(c.getString(col_imageunpressed)) + "', '"
	 					                    + escape(c.getString(col_imageonpress)) + "', '"
						 					+ escape(c.getString(col_imagepressed)) + "', "
						 					+ c.getInt(col_imagealpha) + ", "
						 					+ this.left + ", "
						 					+ this.top + ", "
						 					+ this.width + ", "
						 					+ this.height + ");");				 
					 }
					 while(c.moveToNext());
				 }	
			}
			catch(Exception err)
			{
				Log.e("Error", "Database Error importing objectbinaryimagebutton", err);
				throw new RuntimeException(err);
			}
			
			finally
			{
				if(c != null && !c.isClosed()) 
				{
					c.close();
				}
			}
		}
	}
	
	
	/**
	 * Imported only above version 36. The jsonlist blob is decoded with the platform default
	 * charset, parsed as a JSONArray and written back as its text form; malformed JSON throws and
	 * rolls back the import.
	 */
	public void setTextList(int version)
	{
		if(version > 36)
		{
			try
			{
				c = DatabaseManager.getCursor(exDB, "SELECT * FROM ObjectListtxt", null); 
						 
				int col_id = c.getColumnIndex("id");
				int col_objectid = c.getColumnIndex("objectid");
				int col_pointer = c.getColumnIndex("pointer");
				int col_jsonlist = c.getColumnIndex("jsonlist");	
				int col_left = c.getColumnIndex("left");
				int col_top = c.getColumnIndex("top");
				int col_width = c.getColumnIndex("width");
				int col_height = c.getColumnIndex("height"); 		
				int col_size = c.getColumnIndex("size"); 
				int col_position = c.getColumnIndex("position");
						 
				if(c.getCount() > 0)
				{
					c.moveToFirst();
				 
					do
					{							
						String jsonString = new String(c.getBlob(col_jsonlist));							
						JSONArray listofText = new JSONArray(jsonString);
						
						myDB.execSQL("INSERT INTO ObjectListtxt (id, objectid, jsonlist, pointer,  left, top, width, height, size, position) " +			 			
								"VALUES (" 
								+ c.getInt(col_id) + ", " 
								+ c.getInt(col_objectid) + ", '" 
								+ escape(listofText.toString()) + "', " 
								+ c.getInt(col_pointer) + ", "
								+ c.getInt(col_left) + ", "
								+ c.getInt(col_top) + ", "
								+ c.getInt(col_width) + ", "
								+ c.getInt(col_height) + ", "
								+ c.getInt(col_size) + ", "
								+ c.getInt(col_position) + ");");
					}
					while(c.moveToNext());
				}	
			}
			catch(Exception err)
			{
				Log.e("Error", "Database Error importing objecttextlist", err);
				throw new RuntimeException(err);
			}
			
			finally
			{
				if(c != null && !c.isClosed()) 
				{
					c.close();
				}
			}
		}
	}
	
	
	
	/**
	 * Copies Objectbinaryimage rows with both opacities defaulting to 255 up to version 15, and
	 * rescales the geometry with setNewCoordObject whenever the device and project sizes differ.
	 */
	public void setBinaryimage() //MUST RUN AFTER getInfo
	{
		try
		{
			 int version = exDB.getVersion();
			
			 c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objectbinaryimage", null); 
					 
			 int column1 = c.getColumnIndex("id");
			 int column2 = c.getColumnIndex("objectid");
			 int column3 = c.getColumnIndex("coilpointer");
			 int column4 = c.getColumnIndex("imageA");
			 int column5 = c.getColumnIndex("imageB");
			 int column6 = c.getColumnIndex("left");
			 int column7 = c.getColumnIndex("top");
			 int column8 = c.getColumnIndex("imagealpha1");	
			 int column9 = c.getColumnIndex("imagealpha2");
			 int col_width = c.getColumnIndex("width"); 
			 int col_height = c.getColumnIndex("height");
					 
			 if(c.getCount() > 0)
			 {
				 c.moveToFirst();
			 
				 do
				 {
					 this.alpha1 = 255;
					 this.alpha2 = 255;
					 
					 if(version > 15)
					 {
						 this.alpha1 = c.getInt(column8);
						 this.alpha2 = c.getInt(column9);
					 }
					 
					 this.width = c.getInt(col_width);
					 this.height = c.getInt(col_height);
					 this.left = c.getInt(column6);
					 this.top = c.getInt(column7);
					 
					 // The rescale updates the width, height, left and top fields.
					 if(this.my_height != this.project_width || this.my_width != this.project_height)
					 {
						 setNewCoordObject(this.my_width, this.my_height, this.project_width, this.project_height);
					 }
					 
					 	myDB.execSQL("INSERT INTO Objectbinaryimage (id, objectid, coilpointer, imageA, imageB, left, top, imagealpha1, imagealpha2, width, height) " +			 			
					 					"VALUES (" 
					 					+ c.getInt(column1) + ", " 
					 					+ c.getInt(column2) + ", " 
					 					+ c.getInt(column3) + ", '" 
					 					+ escape(c.getString(column4)) + "', '" 
					 					+ escape(c.getString(column5)) + "', "
					 					+ this.left + ", " 
					 					+ this.top + ", " 
					 					+ this.alpha1 + ", " 
					 					+ this.alpha2 + ", " 
					 					+ this.width + ", " 
					 					+ this.height + ");");				 
				 }
				 while(c.moveToNext());
			 }	
		}
		catch(Exception err)
		{
			Log.e("Error", "Database Error importing objectbinaryimage", err);
			throw new RuntimeException(err);
		}
		
		finally
		{
			if(c != null && !c.isClosed()) 
			{
				c.close();
			}
		}
	}
	
	
	
	/**
	 * Copies Objectbinarytext2 rows with position and size unchanged.
	 */
	public void setBinarytext()
	{
		try
		{
			 c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objectbinarytext2", null); 
					 
			 int column1 = c.getColumnIndex("id");
			 int column2 = c.getColumnIndex("objectid");
			 int column3 = c.getColumnIndex("coilpointer");
			 int column4 = c.getColumnIndex("textA");
			 int column5 = c.getColumnIndex("textB");
			 int column6 = c.getColumnIndex("coloura");
			 int column7 = c.getColumnIndex("colourb");
			 int column8 = c.getColumnIndex("left");	
			 int column9 = c.getColumnIndex("top");
			 int column10 = c.getColumnIndex("size");
					 
			 if(c.getCount() > 0)
			 {
				 c.moveToFirst();
			 
				 do
				 {					 
					 	myDB.execSQL("INSERT INTO Objectbinarytext2 (id, objectid, coilpointer, textA, textB, coloura, colourb, left, top, size) " +			 			
					 					"VALUES (" 
					 					+ c.getInt(column1) + ", " 
					 					+ c.getInt(column2) + ", " 
					 					+ c.getInt(column3) + ", '" 
					 					+ escape(c.getString(column4)) + "', '" 
					 					+ escape(c.getString(column5)) + "', '" 
					 					+ escape(c.getString(column6)) + "', '" 
					 					+ escape(c.getString(column7)) + "', " 
					 					+ c.getInt(column8) + ", " 
					 					+ c.getInt(column9) + ", " 
					 					+ c.getInt(column10) + ");");				 
				 }
				 while(c.moveToNext());
			 }	
		}
		catch(Exception err)
		{
			Log.e("Error", "Database Error importing objectbinarytext", err);
			throw new RuntimeException(err);
		}
		
		finally
		{
			if(c != null && !c.isClosed()) 
			{
				c.close();
			}
		}
	}
	
	
	/**
	 * Copies Connection rows; columns added later take the defaults below when the export is too
	 * old to hold them.
	 */
	public void setConnections()
	{ 
		try
		{
			 int version = exDB.getVersion();
			
			 c = DatabaseManager.getCursor(exDB, "SELECT * FROM Connection", null); 
					 
			 int column1 = c.getColumnIndex("connectionname");
			 int column2 = c.getColumnIndex("ipaddress");
			 int column3 = c.getColumnIndex("port");
			 int column4 = c.getColumnIndex("modbus_id");
			 int column5 = c.getColumnIndex("id");
			 int column6 = c.getColumnIndex("protocol");
			 int column7 = c.getColumnIndex("type");
			 int column8 = c.getColumnIndex("connected");
			 int column9 = c.getColumnIndex("timeout");
			 int column10 = c.getColumnIndex("retry");
					 
			 if(c.getCount() > 0)
			 {
				 c.moveToFirst();
			 
				 do
				 {
					 if(version > 19)
					 {
						 this.type = c.getInt(column7);	
					 }
					 
					 if(version > 20)
					 {
						 this.connected = c.getInt(column8);	
					 }
					 
					 // Defaults for exports up to version 23: a timeout of 3000 and 3 retries.
					 int timeout = 3000;
					 int retry = 3;
					 
					 if(version > 23)
					 {
						timeout = c.getInt(column9);
						retry = c.getInt(column10);
					 }
					 
					 	myDB.execSQL("INSERT INTO Connection (id, connectionname, ipaddress, port, modbus_id, protocol, type, connected, timeout, retry) " +			 			
					 					"VALUES (" 
					 					+ c.getInt(column5) + ", " 
					 					+ "'" + escape(c.getString(column1)) + "'"  + "," 
					 					+ "'" + escape(c.getString(column2)) + "',"
					 					+ c.getInt(column3) + ", " 
					 					+ c.getInt(column4) + ", " 
					 					+ c.getInt(column6) + ", "
					 					+ this.type + ", "
					 					+ this.connected + ", "
					 					+ timeout + ", "
					 					+ retry + ");");					 
				 }
				 while(c.moveToNext());
			 }	
		}
		catch(Exception err)
		{
			Log.e("Error", "Database Error importing connections", err);
			throw new RuntimeException(err);
		}
		
		finally
		{
			if(c != null && !c.isClosed()) 
			{
				c.close();
			}
		}
	}
	
	
	/**
	 * Copies Objectimage rows: opacity defaults to 255 up to version 15 and width and height to 0
	 * up to version 32, and the geometry is then rescaled.
	 */
	public void setImage() 
	{
		try
		{
			 int version = exDB.getVersion();
			
			 c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objectimage", null); 
					 
			 int column1 = c.getColumnIndex("id");
			 int column2 = c.getColumnIndex("objectid");
			 int column3 = c.getColumnIndex("image");
			 int col_left = c.getColumnIndex("left");
			 int col_top = c.getColumnIndex("top");
			 int column6 = c.getColumnIndex("imagealpha");	
			 int col_width = c.getColumnIndex("width");
			 int col_height = c.getColumnIndex("height");
					 
			 if(c.getCount() > 0)
			 {
				 c.moveToFirst();
			 
				 do
				 {
					 this.alpha1 = 255;
					 
					 if(version > 15)
					 {
						 this.alpha1 = c.getInt(column6);
					 }
					 
					 // A width and height of 0 stay 0 after rescaling, since each is multiplied by
					 // a ratio.
					 this.width = 0;
					 this.height = 0;
					 
					 if(version > 32)
					 {
						 this.width = c.getInt(col_width);
						 this.height = c.getInt(col_height);
					 }
					 
					 this.left = c.getInt(col_left);
					 this.top = c.getInt(col_top);
					 
					 // Rescales whenever the device differs from the upright project screen,
					 // without the screenstatus check that setBinarybutton makes.
					 if(this.my_height != this.project_width || this.my_width != this.project_height)
					 {
						 setNewCoordObject(this.my_width, this.my_height, this.project_width, this.project_height);
					 }
					 
	
					 	myDB.execSQL("INSERT INTO Objectimage (id, objectid, image, left, top, imagealpha, width, height) " +			 			
					 					"VALUES (" 
					 					+ c.getInt(column1) + ", " 
					 					+ c.getInt(column2) + ", '" 
					 					+ escape(c.getString(column3)) + "', " 
					 					+ this.left + ", " 
					 					+ this.top + ", " 
					 					+ this.alpha1 + ", "
					 					+ this.width + ", "
					 					+ this.height + ");");				 
				 }
				 while(c.moveToNext());
			 }	
		}
		catch(Exception err)
		{
			Log.e("Error", "Database Error importing objectimage", err);
			throw new RuntimeException(err);
		}
		
		finally
		{
			if(c != null && !c.isClosed()) 
			{
				c.close();
			}
		}
	}
			
	
	/**
	 * Copies Objectinput rows without rescaling; the number type defaults to 0 and the format to
	 * "#" up to version 34, the init values to 0 up to 46, and the remaining flags to 0 up to 47.
	 */
	public void setInput()
	{
		try
		{
			 int version = exDB.getVersion();
			
			 c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objectinput", null);
			 
			 int col_id = c.getColumnIndex("id");
			 int col_objectid = c.getColumnIndex("objectid");
			 int col_pointer = c.getColumnIndex("pointer");
			 int col_format = c.getColumnIndex("format");
			 int col_btncolor = c.getColumnIndex("btncolor");
			 int col_txtcolor = c.getColumnIndex("txtcolor");
			 int col_min = c.getColumnIndex("min");
			 int col_max = c.getColumnIndex("max");
			 int col_maxlen = c.getColumnIndex("maxlen");
			 int col_left = c.getColumnIndex("left");
			 int col_top = c.getColumnIndex("top");
			 int col_width = c.getColumnIndex("width");
			 int col_height = c.getColumnIndex("height");
			 int col_textsize = c.getColumnIndex("textsize");
			 int col_type = c.getColumnIndex("type");
			 int col_intformat = c.getColumnIndex("intformat");
			 int col_init = c.getColumnIndex("init");
			 int col_initvalue = c.getColumnIndex("initvalue");
			 int col_initfloatvalue = c.getColumnIndex("initfloatvalue");
			 int col_hide = c.getColumnIndex("hide");
			 int col_disable = c.getColumnIndex("disable");
			 int col_source = c.getColumnIndex("source");
			 int col_internalfunction = c.getColumnIndex("internalfunction");
							 
			 if(c.getCount() > 0)
			 {
				 c.moveToFirst();
			 
				 do
				 {
					 int inttype = 0;
					 String format = "#";
					 
					 if(version > 34)
					 {
						 inttype = c.getInt(col_type);
						 format = c.getString(col_intformat);
					 }
					 
					 int init = 0;
					 int initvalue = 0;
					 
					 if(version > 46)
					 {
						 init = c.getInt(col_init);
						 initvalue = c.getInt(col_initvalue);
					 }
					 
					 int initfloatvalue = 0;
					 int hide = 0;
					 int disable = 0;
					 int source = 0;
					 int internalfunction = 0;
					 
					 if(version > 47)
					 {
						 initfloatvalue = c.getInt(col_initfloatvalue);
						 hide = c.getInt(col_hide);
						 disable = c.getInt(col_disable);
						 source = c.getInt(col_source);
						 internalfunction = c.getInt(col_internalfunction);
					 }
					 
					 
					 	myDB.execSQL("INSERT INTO Objectinput (id, objectid, pointer, format, btncolor, txtcolor, min, max, maxlen, left, top, width, height, textsize, type, intformat, init, initvalue, initfloatvalue, hide, disable, source, internalfunction) " +			 			
					 					"VALUES (" 
					 					+ c.getInt(col_id) + ", " 
					 					+ c.getInt(col_objectid) + ", " 
					 					+ c.getInt(col_pointer) + ", " 
					 					+ c.getInt(col_format) + ", '" 
					 					+ escape(c.getString(col_btncolor)) + "', '" 
					 					+ escape(c.getString(col_txtcolor)) + "', " 
					 					+ c.getInt(col_min) + ", " 
					 					+ c.getInt(col_max) + ", " 
					 					+ c.getInt(col_maxlen) + ", "
					 					+ c.getInt(col_left) + ", "
					 					+ c.getInt(col_top) + ", "
					 					+ c.getInt(col_width) + ", "
					 					+ c.getInt(col_height)  + ", "
					 					+ c.getInt(col_textsize) + ", "
					 					+ inttype + ", '"
					 					+ escape(format) + "', "
					 					+ init + ", "
					 					+ initvalue + ", "
					 					+ initfloatvalue + ", "
					 					+ hide + ", "
					 					+ disable + ", "
					 					+ source + ", "
					 					+ internalfunction + ");");					 
				 }
				 while(c.moveToNext());
			 }	
		}
		catch(Exception err)
		{
			Log.e("Error", "Database Error importing objectinputs", err);
			throw new RuntimeException(err);
		}
		
		finally
		{
			if(c != null && !c.isClosed()) 
			{
				c.close();
			}
		}
	}
	
	
	/**
	 * Imported only above version 54, and then every column is read without further version
	 * checks.
	 */
	public void setInputtext(int version)
	{
		if(version > 54)
		{
			try
			{	
				c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objectinputtext", null);
				 
				int col_id = c.getColumnIndex("id");
				int col_objectid = c.getColumnIndex("objectid");
				int col_pointer = c.getColumnIndex("pointer");
				int col_enter = c.getColumnIndex("enter");
				int col_btncolor = c.getColumnIndex("btncolor");
				int col_txtcolor = c.getColumnIndex("txtcolor");
				int col_left = c.getColumnIndex("left");
				int col_top = c.getColumnIndex("top");
				int col_width = c.getColumnIndex("width");
				int col_height = c.getColumnIndex("height");
				int col_textsize = c.getColumnIndex("textsize");
				int col_length = c.getColumnIndex("length");
				int col_keyboard = c.getColumnIndex("keyboard");
				int col_filter = c.getColumnIndex("filter");
				int col_init = c.getColumnIndex("init");
				int col_initstring = c.getColumnIndex("initstring");
				int col_hide = c.getColumnIndex("hide");
				int col_disable = c.getColumnIndex("disable");
				int col_source = c.getColumnIndex("source");
				int col_internalfunction = c.getColumnIndex("internalfunction");
								 
				if(c.getCount() > 0)
				{
					c.moveToFirst();
				 
					do
					{
						int init = c.getInt(col_init);
						String initstring = c.getString(col_initstring);
						 
						int hide = c.getInt(col_hide);
						int disable = c.getInt(col_disable);
						int source = c.getInt(col_source);	
						int internalfunction = c.getInt(col_internalfunction);
						
						myDB.execSQL("INSERT INTO Objectinputtext (id, objectid, pointer, enter, btncolor, txtcolor, left, top, width, height, textsize, length, keyboard, filter, init, initstring, hide, disable, source, internalfunction) " +			 			
				 					"VALUES (" 
				 					+ c.getInt(col_id) + ", " 
				 					+ c.getInt(col_objectid) + ", " 
				 					+ c.getInt(col_pointer) + ", " 
				 					+ c.getInt(col_enter) + ", '" 
				 					+ escape(c.getString(col_btncolor)) + "', '" 
				 					+ escape(c.getString(col_txtcolor)) + "', " 
				 					+ c.getInt(col_left) + ", "
				 					+ c.getInt(col_top) + ", "
				 					+ c.getInt(col_width) + ", "
				 					+ c.getInt(col_height)  + ", "
				 					+ c.getInt(col_textsize) + ", "
				 					+ c.getInt(col_length) + ", "
				 					+ c.getInt(col_keyboard) + ", '"
				 					+ escape(c.getString(col_filter)) + "', "
				 					+ init + ", '"
				 					+ escape(initstring) + "', "
				 					+ hide + ", "
				 					+ disable + ", "
				 					+ source + ", "
				 					+ internalfunction + ");");
					}
					while(c.moveToNext());
				}
			}
			catch(Exception err)
			{
				Log.e("Error", "Database Error importing objectinputtext", err);
				throw new RuntimeException(err);
			}
			
			finally
			{
				if(c != null && !c.isClosed())
				{
					c.close();
				}
			}
		}
	}
			
		
	
	/**
	 * Copies Objectint2 rows; defaults cover type and format up to version 25, the scaling bounds
	 * up to 27 and init up to 45. Left, top and text size are rescaled, but width and height are
	 * not.
	 */
	public void setInt()
	{
		try
		{
			 int version = exDB.getVersion();
			
			 c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objectint2", null); 
					 
			 int column1 = c.getColumnIndex("id");
			 int column2 = c.getColumnIndex("objectid");
			 int column3 = c.getColumnIndex("pointer");
			 int column4 = c.getColumnIndex("format");
			 int column5 = c.getColumnIndex("colour");
			 int column6 = c.getColumnIndex("textend");
			 int col_left = c.getColumnIndex("left");
			 int col_top = c.getColumnIndex("top");
			 int col_size = c.getColumnIndex("size");
			 int column10 = c.getColumnIndex("type");	
			 int column11 = c.getColumnIndex("intformat");	
			 int column12 = c.getColumnIndex("maxint");
			 int column13 = c.getColumnIndex("maxscale");	
			 int column14 = c.getColumnIndex("minint");
			 int column15 = c.getColumnIndex("minscale");	
			 int column16 = c.getColumnIndex("scaling");
			 int col_init = c.getColumnIndex("init");
			 int col_initvalue = c.getColumnIndex("initvalue");
			 int col_width = c.getColumnIndex("width");
			 int col_height = c.getColumnIndex("height");
			 int col_position = c.getColumnIndex("position");
					 
			 if(c.getCount() > 0)
			 {
				 c.moveToFirst();
			 
				 do
				 {
					 int inttype = 0;
					 String format = "#";
					 
					 if(version > 25)
					 {
						 inttype = c.getInt(column10);
						 format = c.getString(column11);
					 }
					 
					 // Up to version 58 width, height and position are not read, so the values the
					 // fields already hold are inserted.
					 if(version > 58)
					 {
						 width = c.getInt(col_width);
						 height = c.getInt(col_height);
						 position = c.getInt(col_position);
					 }
					 
					 int scaling = 0;
					 // Scaling bounds are kept as strings and default to "0" when the export has
					 // no such columns.
					 String maxint = "0";
					 String maxscale = "0";
					 String minint = "0";
					 String minscale = "0";
					 
					 if(version > 27)
					 {
						 maxint = c.getString(column12);
						 maxscale = c.getString(column13);
						 minint = c.getString(column14);
						 minscale = c.getString(column15);
						 scaling = c.getInt(column16);
					 }
					 
					 int init = 0;
					 int initvalue = 0;
					 
					 if(version > 45)
					 {
						 init = c.getInt(col_init);
						 initvalue = c.getInt(col_initvalue);
					 }
					 
					 this.left = c.getInt(col_left);
					 this.top = c.getInt(col_top);
					 this.size = c.getInt(col_size);
					 
					 {
						 // Repeats setText's replacement of a zero project size with the device
						 // size, so the rescale below has non-zero divisors once the device size
						 // is set.
						 if(this.project_width == 0)
						 {
							 this.project_width = this.my_width;
						 }
						 
						 if(this.project_height == 0)
						 {
							 this.project_height = this.my_height;
						 }
						 
						 if(this.my_height != this.project_width || this.my_width != this.project_height)
						 {
							 setNewCoordIntObject(this.my_width, this.my_height, this.project_width, this.project_height);
						 }
					 }	
					 
					 	myDB.execSQL("INSERT INTO Objectint2 (id, objectid, pointer, format, colour, textend, left, top, size, type, intformat, maxint, maxscale, minint, minscale, scaling, init, initvalue, width, height, position) " +			 			
					 					"VALUES (" 
					 					+ c.getInt(column1) + ", " 
					 					+ c.getInt(column2) + ", " 
					 					+ c.getInt(column3) + ", " 
					 					+ c.getInt(column4) + ", '" 
					 					+ escape(c.getString(column5)) + "', '" 
					 					+ escape(c.getString(column6)) + "', " 
					 					+ this.left + ", " 
					 					+ this.top + ", " 
					 					+ this.size + ", "
					 					+ inttype + ", '" //10
					 					+ escape(format) + "', '" //11
					 					+ escape(maxint) + "', '" //12
					 					+ escape(maxscale) + "', '" //13
					 					+ escape(minint) + "', '" //14
					 					+ escape(minscale) + "', "  //15
					 					+ scaling + ", " //16
					 					+ init + ", "
					 					+ initvalue + ", "
					 					+ this.width + ", "
					 					+ this.height + ", "
					 					+ this.position + ");");					 
				 }
				 while(c.moveToNext());
			 }	
		}
		catch(Exception err)
		{
			Log.e("Error", "Database Error importing objectint", err);
			throw new RuntimeException(err);
		}
		
		finally
		{
			if(c != null && !c.isClosed()) 
			{
				c.close();
			}
		}
	}
	

	/**
	 * Copies Objectjump rows; function is forced to 0 so setNewCoordButton applies the 96 minimum
	 * height, and text size defaults to 12 up to version 43. Unlike setBinarybutton, it rescales
	 * without a screenstatus check and with the orientation field as setPages left it.
	 */
	public void setJumpbutton(int exportversion) //MUST RUN AFTER getInfo
	{
		try
		{
			 c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objectjump", null); 
					 
			 int column1 = c.getColumnIndex("id");
			 int column2 = c.getColumnIndex("pagepointer");
			 int column3 = c.getColumnIndex("btntext");
			 int column4 = c.getColumnIndex("btncolor");
			 int column5 = c.getColumnIndex("txtcolor");
			 int col_left = c.getColumnIndex("left");
			 int col_top = c.getColumnIndex("top");
			 int col_width = c.getColumnIndex("width");
			 int col_height = c.getColumnIndex("height"); 
			 int column10 = c.getColumnIndex("objectid");	 
			 int col_textsize = c.getColumnIndex("textsize");	 
					 
			 if(c.getCount() > 0)
			 {
				 c.moveToFirst();
			 
				 do
				 {
					 this.function = 0;
					 this.width = c.getInt(col_width);
					 this.height = c.getInt(col_height);
					 this.left = c.getInt(col_left);
					 this.top = c.getInt(col_top);					
					 this.size = 12;
					 
					 if(exportversion > 43)
					 {
						 this.size = c.getInt(col_textsize);
					 }
					 
					 if(this.my_height != this.project_width || this.my_width != this.project_height)
					 {
						 setNewCoordButton(this.my_width, this.my_height, this.project_width, this.project_height);
					 }
					 
					 	myDB.execSQL("INSERT INTO Objectjump (id, objectid, pagepointer, btntext, btncolor, txtcolor, left, top, width, height, textsize) " +			 			
					 					"VALUES (" 
					 					+ c.getInt(column1) + ", "
					 					+ c.getInt(column10) + ", "
					 					+ c.getInt(column2) + ", '" 
					 					+ escape(c.getString(column3)) + "', '" 
					 					+ escape(c.getString(column4)) + "', '" 
					 					+ escape(c.getString(column5)) + "', "
					 					+ this.left + ", "
					 					+ this.top + ", "
					 					+ this.width + ", "
					 					+ this.height + ", "
					 					+ this.size + ");");					 
				 }
				 while(c.moveToNext());
			 }	
		}
		catch(Exception err)
		{
			Log.e("Error", "Database Error importing objectsjumps", err);
			throw new RuntimeException(err);
		}
		
		finally
		{
			if(c != null && !c.isClosed()) 
			{
				c.close();
			}
		}
	}
	
	
	/**
	 * Copies Object2 rows and rebuilds objectList. Each object is registered with its page's
	 * orientation through setObjectList, so setPages must have filled pageList first; an object
	 * whose page isn't in pageList is still inserted but not listed.
	 */
	public void setObjects() //MUST RUN AFTER setPages()
	{
		this.objectList.clear();
		
		try
		{
			 c = DatabaseManager.getCursor(exDB, "SELECT * FROM Object2", null); 
					 
			 int col_id = c.getColumnIndex("id");
			 int col_pageid = c.getColumnIndex("pageid");
			 int column3 = c.getColumnIndex("name");
			 int column4 = c.getColumnIndex("sort");	
			 int column5 = c.getColumnIndex("objecttype");			 
					 
			 if(c.getCount() > 0)
			 {
				 c.moveToFirst();
			 
				 do
				 {
					 int pageid = c.getInt(col_pageid);
					 int objectid = c.getInt(col_id);
					 
					 setObjectList(pageid, objectid);
					 
					 	myDB.execSQL("INSERT INTO Object2 (id, pageid, name, sort, objecttype) " +			 			
					 					"VALUES (" 
					 					+ c.getInt(col_id) + ", " 
					 					+ c.getInt(col_pageid) + ", '" 
					 					+ escape(c.getString(column3)) + "', '" 
					 					+ escape(c.getString(column4)) + "', "
					 					+ c.getInt(column5) + ");");					 
				 }
				 while(c.moveToNext());
			 }	
		}
		catch(Exception err)
		{
			Log.e("Error", "Database Error importing objects", err);
			throw new RuntimeException(err);
		}
		
		finally
		{
			if(c != null && !c.isClosed()) 
			{
				c.close();
			}
		}
	}	
	
	
	/**
	 * Linear scan of pageList: each page whose id matches adds one entry, so duplicate page ids
	 * add duplicate entries and an unknown page adds none.
	 */
	private void setObjectList(int pageid, int objectid) {
		
		for(int i = 0; i < pageList.size(); i++)
		{
			if(pageid == pageList.get(i).getId())
			{
				MyObjectGUI newObject = new MyObjectGUI();
				
				newObject.setId(objectid);
				newObject.setPageId(pageid);
				newObject.setOrienting(pageList.get(i).getOrienting());
				  
				this.objectList.add(newObject);
			}
		}
	}


	/**
	 * Copies Page2 rows and rebuilds pageList. title defaults to 1 up to version 26, and
	 * screenshoot is always written as 0.
	 */
	public void setPages()
	{
		try
		{			
			int version = exDB.getVersion();
			 
			c = DatabaseManager.getCursor(exDB, "SELECT * FROM Page2", null); 
			
			int column1 = c.getColumnIndex("pagename");
			int column2 = c.getColumnIndex("colour");
			int column3 = c.getColumnIndex("sort");
			int column4 = c.getColumnIndex("backgroundimage");
			int col_id = c.getColumnIndex("id");
			
			if(version > 10)
			{
				this.column6 = c.getColumnIndex("titlestate");
				this.column7 = c.getColumnIndex("orientation");		
			}
			
			int column8 = c.getColumnIndex("title");	
			c.getColumnIndex("screenshoot");
					 
			//Free list
			this.pageList.clear();
			
			if(c.getCount() > 0)
			{
				c.moveToFirst();

				do
				{	
					// pageList is filled only here, so for exports at or below version 10 it stays
					// empty after the clear, no object gets a page orientation, and titlestate and
					// orientation keep their current values.
					if(version > 10)
					{
						this.titlestate = c.getInt(column6);
						this.orientation = c.getInt(column7);
					
						MyPageGUI pages = new MyPageGUI();
												
						pages.setId(c.getInt(col_id));
						pages.setOrienting(this.orientation);
						
						this.pageList.add(pages);
					}
					
					int title = 1;
					
					if(version > 26)
					{
						title = c.getInt(column8);
					}

						myDB.execSQL("INSERT INTO Page2 (id, pagename, colour, sort, backgroundImage, titlestate, orientation, title, screenshoot) " +			 			
						 					"VALUES (" 
						 					+ c.getInt(col_id) + ", '"
						 					+ escape(c.getString(column1)) + "', '" 
						 					+ escape(c.getString(column2)) + "', '" 
						 					+ escape(c.getString(column3)) + "', '"
						 					+ escape(c.getString(column4)) + "', "
						 					+ this.titlestate + ", "
						 					+ this.orientation + ", "
						 					+ title + ", "
						 					+ "0);");
					}				  
					while(c.moveToNext());
			}	
		}
		catch(Exception err)
		{
			Log.e("Error", "Database Error importing pages", err);
			throw new RuntimeException(err);
		}
		
		finally
		{
			if(c != null && !c.isClosed())
			{
				c.close();
			}
		}
	}



	/**
	 * Copies Pointer2 rows, with bit, hexValue and manipulation set to 0 when the export is at or
	 * below versions 13, 28 and 40.
	 */
	public void setPointers()
	{
		try
		{
			int version = exDB.getVersion();
			
			c = DatabaseManager.getCursor(exDB, "SELECT * FROM Pointer2", null); 
					 
			int column1 = c.getColumnIndex("pointername");
			int column2 = c.getColumnIndex("address");
			int column3 = c.getColumnIndex("type");	
			int column4 = c.getColumnIndex("command");
			int column5 = c.getColumnIndex("id");
			int column6 = c.getColumnIndex("connectionid");	
			int column7 = c.getColumnIndex("bit");	
			int hexValueCol = c.getColumnIndex("hexValue");	
			int col_manipulation = c.getColumnIndex("manipulation");	
					 
			if(c.getCount() > 0)
			{
				c.moveToFirst();
			 
				do
				{
					int bit = 0;
					
					if(version > 13)
					{
						bit = c.getInt(column7);
					}
					
					int hexValue = 0;
					
					if(version > 28)
					{
						hexValue = c.getInt(hexValueCol);
					}
					
					int manipulation = 0;
										
					if(version > 40)
					{
						manipulation = c.getInt(col_manipulation);
					}
					
						myDB.execSQL("INSERT INTO Pointer2 (id, connectionid, pointername, address, type, command, bit, hexValue, manipulation) " +			 			
					 					"VALUES (" 
					 					+ c.getInt(column5) + ", " 
					 					+ c.getInt(column6) + ", '" 
					 					+ escape(c.getString(column1)) + "', " 
					 					+ c.getInt(column2) + ", "
					 					+ c.getInt(column3) + ", " 
					 					+ c.getInt(column4) + ", " 
					 					+ bit + ", "
					 					+ hexValue + ", "
					 					+ manipulation + ");");					 
				}
				while(c.moveToNext());
			}	
		}
		catch(Exception err)
		{
			Log.e("Error", "Database Error importing pointers", err);
			throw new RuntimeException(err);
		}
		
		finally
		{
			if(c != null && !c.isClosed()) 
			{
				c.close();
			}
		}
	}
	
	
	/**
	 * Copies Objecttxt2 rows, rescaling left, top and text size; pointer defaults to -1 and length
	 * to 0 up to version 52.
	 */
	public void setText(int version)
	{
		
		try
		{
			c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objecttxt2", null); 
								 
			int column1 = c.getColumnIndex("id");
			int column2 = c.getColumnIndex("objectid");
			int column3 = c.getColumnIndex("objecttext");	
			int column4 = c.getColumnIndex("colour");		
			int col_left = c.getColumnIndex("left");
			int col_top = c.getColumnIndex("top");
			int col_size = c.getColumnIndex("size"); 
			
			int col_pointer = c.getColumnIndex("pointer");
			int col_length = c.getColumnIndex("length"); 
											 
			if(c.getCount() > 0)
			{
				c.moveToFirst();
						 
				do
				{						
						// Geometry is loaded into the shared fields so that setNewCoordIntObject
						// can scale it in place before the INSERT.
						this.size = c.getInt(col_size);
						this.left = c.getInt(col_left);
						this.top = c.getInt(col_top);
						
						int pointer = -1;
						int length = 0;
						
						if(version > 52)
						{
							pointer = c.getInt(col_pointer);
							length = c.getInt(col_length);
						}
						
						{
							// This is the first method in the import order to rescale, and it
							// fills a zero project size with the device size, which also sets the
							// divisors that every later rescaling method uses.
							if(this.project_width == 0)
							{
								this.project_width = this.my_width;
							}
							
							if(this.project_height == 0)
							{
								this.project_height = this.my_height;
							}
							
							if(this.my_height != this.project_width || this.my_width != this.project_height)
							{
								setNewCoordIntObject(this.my_width, this.my_height, this.project_width, this.project_height);
							}
						}	
						
						myDB.execSQL("INSERT INTO Objecttxt2 (id, objectid, objecttext, colour, left, top, size, pointer, length) " +			 			
								"VALUES (" 
								+ c.getInt(column1) + ", " 
								+ c.getInt(column2) + ", '" 
								+ escape(c.getString(column3)) + "', '" 
								+ escape(c.getString(column4)) + "', " 						
								+ this.left + ", "
								+ this.top + ", "
								+ this.size + ", "
								+ pointer + ", "
								+ length + ");");																					
				}
				while(c.moveToNext());
			}
		}
		catch(Exception err)
		{
			Log.e("Error", "Database Error importing objecttext", err);
			throw new RuntimeException(err);
		}
		
		finally
		{
			if(c != null && !c.isClosed()) 
			{
				c.close();
			}
		}
	}
	
	
	/**
	 * Imported only above version 15; timers are copied with position and size unchanged.
	 */
	public void setTimer(int version)
	{
		if(version > 15)
		{
			try
			{
				 c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objecttimer", null); 
						 
				 int column1 = c.getColumnIndex("id");
				 int column2 = c.getColumnIndex("objectid");
				 int column3 = c.getColumnIndex("pointer");
				 int column4 = c.getColumnIndex("format");
				 int column5 = c.getColumnIndex("colour");
				 int column6 = c.getColumnIndex("left");
				 int column7 = c.getColumnIndex("top");
				 int column8 = c.getColumnIndex("size");	
				 int column9 = c.getColumnIndex("entry");	 	 
						 
				 if(c.getCount() > 0)
				 {
					 c.moveToFirst();
				 
					 do
					 {						 
						 	myDB.execSQL("INSERT INTO Objecttimer (id, objectid, pointer, format, colour, left, top, size, entry) " +			 			
						 					"VALUES (" 
						 					+ c.getInt(column1) + ", " 
						 					+ c.getInt(column2) + ", " 
						 					+ c.getInt(column3) + ", " 
						 					+ c.getInt(column4) + ", '" 
						 					+ escape(c.getString(column5)) + "', " 
						 					+ c.getInt(column6) + ", " 
						 					+ c.getInt(column7) + ", " 
						 					+ c.getInt(column8) + ", "
						 					+ c.getInt(column9) + ");");					 
					 }
					 while(c.moveToNext());
				 }	
			}
			catch(Exception err)
			{
				Log.e("Error", "Database Error importing objecttimer", err);
				throw new RuntimeException(err);
			}
			
			finally
			{
				if(c != null && !c.isClosed()) 
				{
					c.close();
				}
			}
		}
	}
	
	
	/**
	 * Imported only above version 43; the slider column is 0 for version 44, since it is read only
	 * above 44.
	 */
	public void setSlider(int exportversion)
	{
		if(exportversion > 43)
		{
			try
			{
				c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objectslider2", null);
					 
				int col_id = c.getColumnIndex("id");
				int col_objectid = c.getColumnIndex("objectid");
				int col_pointer = c.getColumnIndex("pointer");
				int col_colorline = c.getColumnIndex("colorline");
				int col_colorbar = c.getColumnIndex("colorbar");
				int col_left = c.getColumnIndex("left");
				int col_top = c.getColumnIndex("top");
				int col_width = c.getColumnIndex("width");
				int col_height = c.getColumnIndex("height");
				int col_max = c.getColumnIndex("max");
				int col_start = c.getColumnIndex("start");
				int col_slider = c.getColumnIndex("slider");
										 
				if(c.getCount() > 0)
				{
					c.moveToFirst();
				 
				 	do
				 	{
				 		int slider = 0;
						 
				 		if(exportversion > 44)
				 		{
				 			slider = c.getInt(col_slider);
				 		}
					 
					 	myDB.execSQL("INSERT INTO Objectslider2 (id, objectid, pointer, colorline, colorbar, left, top, width, height, max, start, slider) " +			 			
					 					"VALUES (" 
					 					+ c.getInt(col_id) + ", " 
					 					+ c.getInt(col_objectid) + ", " 
					 					+ c.getInt(col_pointer) + ", '" 
					 					+ escape(c.getString(col_colorline)) + "', '" 
					 					+ escape(c.getString(col_colorbar)) + "', " 
					 					+ c.getInt(col_left) + ", " 
					 					+ c.getInt(col_top) + ", " 
					 					+ c.getInt(col_width) + ", " 
					 					+ c.getInt(col_height) + ", " 
					 					+ c.getInt(col_max) + ", "
					 					+ c.getInt(col_start) + ", "
					 					+ slider + ");");					 
				 	}
				 	while(c.moveToNext());
				}	
			}
			catch(Exception err)
			{
				Log.e("Error", "Database Error importing objectslider", err);
				throw new RuntimeException(err);
			}
			
			finally
			{
				if(c != null && !c.isClosed()) 
				{
					c.close();
				}
			}
		}
	}
	
	
	/**
	 * Imported only above version 50, copying all columns unchanged.
	 */
	public void setPLCList(int exportversion)
	{
		if(exportversion > 50)
		{
			try
			{
				c = DatabaseManager.getCursor(exDB, "SELECT * FROM ObjectPLClist", null);
					 
				int col_id = c.getColumnIndex("id");
				int col_objectid = c.getColumnIndex("objectid");
				int col_imageunpressed = c.getColumnIndex("imageunpressed");
				int col_imagepressed = c.getColumnIndex("imagepressed");
				int col_imagewidth = c.getColumnIndex("imagewidth");
				int col_imageheight = c.getColumnIndex("imageheight");
				int col_backgroundcolor = c.getColumnIndex("backgroundcolor");
				int col_left = c.getColumnIndex("left");
				int col_top = c.getColumnIndex("top");
				int col_width = c.getColumnIndex("width");
				int col_height = c.getColumnIndex("height");
				int col_pressedcolor = c.getColumnIndex("pressedcolor");
				int col_textcolor = c.getColumnIndex("textcolor");
				int col_textsize = c.getColumnIndex("textsize");				
				int col_selectedplc = c.getColumnIndex("selectedplc");
										 
				if(c.getCount() > 0)
				{
					c.moveToFirst();
				 
				 	do
				 	{					 
					 	myDB.execSQL("INSERT INTO ObjectPLClist (id, objectid, imageunpressed, imagepressed, imagewidth, imageheight, backgroundcolor, " +
					 			"left, top, width, height, pressedcolor, textcolor, textsize, selectedplc) " +			 			
					 					"VALUES (" 
					 					+ c.getInt(col_id) + ", "
					 					+ c.getInt(col_objectid) + ", '" 
					 					+ escape(c.getString(col_imageunpressed)) + "', '" 
					 					+ escape(c.getString(col_imagepressed)) + "', " 
					 					+ c.getInt(col_imagewidth) + ", " 
					 					+ c.getInt(col_imageheight) + ", '" 
					 					+ escape(c.getString(col_backgroundcolor)) + "', " 
					 					+ c.getInt(col_left) + ", " 
					 					+ c.getInt(col_top) + ", " 
					 					+ c.getInt(col_width) + ", " 
					 					+ c.getInt(col_height) + ", '" 
					 					+ escape(c.getString(col_pressedcolor)) + "', '" 
					 					+ escape(c.getString(col_textcolor)) + "', " 
					 					+ c.getInt(col_textsize) + ", "
					 					+ c.getInt(col_selectedplc) + ");");
									 
				 	}
				 	while(c.moveToNext());
				}	
			}
			catch(Exception err)
			{
				Log.e("Error", "Database Error importing objectplclist", err);
				throw new RuntimeException(err);
			}
			
			finally
			{
				if(c != null && !c.isClosed()) 
				{
					c.close();
				}
			}
		}
	}
	
	
	/**
	 * Reads the project's screen description from the first Info row, only for exports above
	 * version 32. screenstatus is cleared first and set again only once a row is read, so older
	 * exports, an empty table or an early failure leave it false.
	 */
	public void getInfo(int exportversion)
	{
		this.screenstatus = false;
		
		if(exportversion > 32)
		{
			try
			{
				c = DatabaseManager.getCursor(exDB, "SELECT * FROM Info", null); 
				
				int col_density = c.getColumnIndex("density");
				int col_width = c.getColumnIndex("width");
				int col_height = c.getColumnIndex("height");
				int col_titlebar = c.getColumnIndex("titlebar");			 
				int col_statusbar = c.getColumnIndex("statusbar");
						 
				if(c.getCount() > 0)
				{
					c.moveToFirst();
					
					this.project_density = c.getInt(col_density);
					this.project_width = c.getInt(col_width);
					this.project_height = c.getInt(col_height);
					
					
					int project_titlebar = 0;
					
					int project_statusbar = 0;

					if(exportversion > 43)
					{
						project_titlebar = c.getInt(col_titlebar);
						project_statusbar = c.getInt(col_statusbar);
					}					

					// Set before the swap and the area calculation, so an exception from
					// getEditArea still leaves screenstatus true with the project size already
					// read.
					this.screenstatus = true;
						
					// Stores the size with the longer side as width: an Info row of 800 by 1280
					// becomes project_width 1280 and project_height 800, which the rescale checks
					// compare with the device height and width.
					if(this.project_width < this.project_height)
					{
						int width = this.project_width;
						int height = this.project_height;
						this.project_width = height;
						this.project_height = width;
					}
					
					ProjectConvert convertproject = new ProjectConvert();
					
					// Exports below version 43 derive the non-editable area from density and size.
					// Version 43 itself takes the other branch but reads no bar heights, since
					// those are read only above 43, so its area is 0.
					if(exportversion < 43)
					{
						this.noEditarea = convertproject.getEditArea(this.project_density, this.project_width, this.project_height);
					}
					else
					{					
						this.noEditarea = project_titlebar + project_statusbar;						
					}
				}	
			}
			catch(Exception err)
			{			
				// Errors here are logged but not rethrown, so a broken Info table doesn't abort
				// the import; the rescaling methods then work with whatever project size the
				// fields hold.
				Log.e("Error", "Can't get screen resolution", err);
			}
						
			finally
			{
				if(c != null && !c.isClosed()) 
				{
					c.close();
				}
			}
		}
	}
	
	
	/**
	 * Replaces the User2 rows. The delete runs inside the import transaction, so it is undone if a
	 * later step fails; each column added in later versions gets a default for older exports.
	 */
	public void setUser()
	{
		myDB.execSQL("DELETE FROM User2;");
			
		int version = exDB.getVersion();
		
		try
		{
			 c = DatabaseManager.getCursor(exDB, "SELECT * FROM User2", null); 
						 
			 int column1 = c.getColumnIndex("mode");
			 int column2 = c.getColumnIndex("backgroundcolor");
			 int column3 = c.getColumnIndex("fontcolor");	
			 int column4 = c.getColumnIndex("image");
			 int column5 = c.getColumnIndex("backgroundimage");
			 c.getColumnIndex("username");
			 c.getColumnIndex("password");
			 int column8 = c.getColumnIndex("startpage");	
			 int column9 = c.getColumnIndex("login");
			 int column10 = c.getColumnIndex("startup");
			 int column11 = c.getColumnIndex("warnings");
			 int column12 = c.getColumnIndex("title");				 
			 int column13 = c.getColumnIndex("imagelibrary");
			 int col_Orientation = c.getColumnIndex("orientation");
			 int col_editableplc = c.getColumnIndex("editableplc");
			 int col_titletext = c.getColumnIndex("titletext");	
						 
			 if(c.getCount() > 0)
			 {
				 c.moveToFirst();
			 
				 do
				 {			
					 // The defaults are reset for every row before the version checks, so an older
					 // export does not inherit these values from the previous row.
					 this.pagepointer = -1;
					 
					 if(version > 16)
					 {
						 this.pagepointer = c.getInt(column8);
					 }
					 
					 this.login = 1;
					 
					 if(version > 21)
					 {
						 this.login = c.getInt(column9);
					 }
					 
					 this.startup = 0;
				 
					 if(version > 22)
					 {
						 this.startup = c.getInt(column10);
					 }
					 
					 this.warnings = 0;
					 
					 if(version > 24)
					 {
						 this.warnings = c.getInt(column11);
					 }
					 
					 int title = 1;
					 
					 if(version > 26)
					 {
						 title = c.getInt(column12);
					 }
					 
					 String imageLibrary = "";
					 
					 if(version > 29)
					 {
						 imageLibrary = c.getString(column13);
					 }
					 
					 // A local orientation, separate from the field used for rescaling; it
					 // defaults to 0 up to version 30 and is both inserted and sent with message
					 // 22.
					 int orientation = 0;
					 	
					 if(version > 30)
					 {
						 orientation = c.getInt(col_Orientation);
					 }					 
					 					 
					 // Mode 0 is the admin row, as in the mode table above; with typeOfDatabase
					 // set, its background image name and orientation go to the handler as message
					 // 22.
					 if(c.getInt(column1) == 0)
					 {
							this.user = "admin";
							this.password = "admin";
							
							if(this.typeOfDatabase) 
							{	
								this.backgroundImage = c.getString(column5);
	 
								// The orientation travels in arg1, and the handler reads it there
								// on its own thread after the worker has moved on.
								msg = progressHandler.obtainMessage();
								msg.what = 22;
								msg.arg1 = orientation;
								progressHandler.sendMessage(msg);
							}	 
					 }
					 
					 if(c.getInt(column1) == 1)
					 {
						 this.user = "user";
						 this.password = "user";		
					 }
						 
					 // editableplc defaults to 0 up to version 38, and titletext to an empty
					 // string up to version 53.
					 int project_editableplc	= 0;
					 
					 if(version > 38)
					 {
						 project_editableplc = c.getInt(col_editableplc);
					 }
					 
					 String titletext = "";
					 
					 if(version > 53)
					 {
						 titletext = c.getString(col_titletext);
					 }
					 
					 	// username and password are not copied from the export; the pair derived
					 	// from mode is written instead.
					 	myDB.execSQL("INSERT INTO User2 (mode, backgroundcolor, fontcolor, image, backgroundimage, username, password, startpage, login, startup, warnings, title, imagelibrary, orientation, editableplc, titletext) " +			 			
					 					"VALUES (" 
					 					+ c.getInt(column1) + ", '" 
					 					+ escape(c.getString(column2)) + "', '" 
					 					+ escape(c.getString(column3)) + "', '" 
					 					+ escape(c.getString(column4)) + "', '" 
					 					+ escape(c.getString(column5)) + "', '" 
					 					+ this.user + "', '" 
					 					+ this.password + "', "
					 					+ this.pagepointer + ", " 
					 					+ this.login + ", "
					 					+ this.startup + ", " 
					 					+ this.warnings + ", "
					 					+ title + ", '"
					 					+ escape(imageLibrary) + "', "
					 					+ orientation + ", "
					 					+ project_editableplc	 + ", '"
					 					+ escape(titletext) + "');");					 
				 }
				 while(c.moveToNext());
			 }	
		}
		catch(Exception err)
		{
			Log.e("Error", "Database Error importing user2", err);
			throw new RuntimeException(err);
		}
		
		finally
		{
			if(c != null && !c.isClosed()) 
			{
				c.close();
			}
		}
	}
			 
	
	/**
	 * Closes the export database if it is open and clears the handle, so a second call does
	 * nothing.
	 */
	public void closeExtDB()
	{
		if(exDB != null && exDB.isOpen())
		{
			exDB.close();
			exDB = null;
		}	
	}
	
	
	/**
	 * True only when the external storage state is MEDIA_MOUNTED.
	 */
	private boolean isSDCARDMounted()
	{
		String status = Environment.getExternalStorageState();
 
		if (status.equals(Environment.MEDIA_MOUNTED)) 
		{
			return true;
		}
		return false;
	}
 	
	
	/**
	 * False only for MEDIA_MOUNTED_READ_ONLY; every other state, unmounted included, counts as
	 * writable, so loadGuiDatabase checks mounting separately.
	 */
	private boolean isSDCARDWriteable()
	{
		String status = Environment.getExternalStorageState();
 
		if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) 
		{
			return false;
		}
		return true;
	}
	
	
	/**
	 * Rescales the current button's width, height, left, top and text size from the project screen
	 * to the device, then enforces a minimum height. With PORTRAIT the device width is divided by
	 * project_height and the device height by project_width; otherwise width pairs with width and
	 * height with height.
	 */
	private void setNewCoordButton(int width, int height, int project_width, int project_height) 
	{
 		BigDecimal scrWidth = new BigDecimal(0);
 		BigDecimal proWidth = new BigDecimal(0);
 		BigDecimal scrHeight = new BigDecimal(0);
 		BigDecimal proHeight = new BigDecimal(0);
 		 
 		
		// Example: a 720 by 1280 device, a 1280 by 800 project and PORTRAIT give a width factor of
		// 720/800 = 0.9 and a height factor of 1280/1280 = 1, so a button 200 wide at left 100
		// becomes 180 wide at left 90.
		if(orientation == PORTRAIT)
		{
 			scrHeight = new BigDecimal(height);
 			proWidth = new BigDecimal(project_height);
 		
 			scrWidth = new BigDecimal(width);
 			proHeight = new BigDecimal(project_width);
		}
		else
		{
 			scrWidth = new BigDecimal(width);
 			proWidth = new BigDecimal(project_width);
 		
 			scrHeight = new BigDecimal(height);
 			proHeight = new BigDecimal(project_height);
		}
		
		getObjectWidth(scrWidth, proWidth);
		getObjectHeight(scrHeight, proHeight);
		
		getObjectLeft(scrWidth, proWidth);
		getObjectTop(scrHeight, proHeight);
		
		// Text size follows the height factor.
		getTxtSize(scrHeight, proHeight);
		
			
	    // The minimum height applies after scaling: a height scaled to 80 becomes 100 for function
	    // 1 and 96 for any other function.
	    if(function == 1)
	    {
	    	 if(this.height < 100)
	    	 {
	    		 this.height = 100;
	    	 }
	    }
	    else
	    {
	    	 if(this.height < 96)
	    	 {
	    		 this.height = 96;
	    	 }
	    }	
	}


	/**
	 * Rescales the width, height, left and top of the current object, leaving size alone. The
	 * pairing is the reverse of setNewCoordButton: with PORTRAIT width pairs with project_width
	 * and height with project_height, otherwise the device width is divided by project_height and
	 * the device height by project_width.
	 */
	private void setNewCoordObject(int width, int height, int project_width, int project_height) 
	{
 		BigDecimal scrWidth = new BigDecimal(0);
 		BigDecimal proWidth = new BigDecimal(0);
 		BigDecimal scrHeight = new BigDecimal(0);
 		BigDecimal proHeight = new BigDecimal(0);
 		
		if(orientation == PORTRAIT)
		{
 			scrWidth = new BigDecimal(width);
 			proWidth = new BigDecimal(project_width);
 		
 			scrHeight = new BigDecimal(height);
 			proHeight = new BigDecimal(project_height);
		
		}
		else
		{
 			// Example: orientation 0, a 720 by 1280 device and a 1280 by 800 project give a width
 			// factor of 720/800 = 0.9 and a height factor of 1280/1280 = 1.
 			scrHeight = new BigDecimal(height);
 			proWidth = new BigDecimal(project_height);
 		
 			scrWidth = new BigDecimal(width);
 			proHeight = new BigDecimal(project_width);
		}
		
		getObjectWidth(scrWidth, proWidth);
		getObjectHeight(scrHeight, proHeight);
		
		getObjectLeft(scrWidth, proWidth);
		getObjectTop(scrHeight, proHeight);
	}
	
	
	/**
	 * Computes width times device over project to 14 decimals rounded down, then intValue drops
	 * the fraction: 155 at 720/800 gives 139.5 and then 139. A zero project dimension makes divide
	 * throw ArithmeticException, which the calling set method rethrows, and the import rolls back.
	 */
	private void getObjectWidth(BigDecimal scrWidth, BigDecimal proWidth) 
	{
		BigDecimal objectWidth = new BigDecimal(this.width);
		BigDecimal wvalue = objectWidth.multiply(scrWidth).divide(proWidth, 14, BigDecimal.ROUND_DOWN);
		
		this.width = wvalue.intValue();
	}
	
	
	/**
	 * Same computation for the height: 90 at 1280/1280 stays 90.
	 */
	private void getObjectHeight(BigDecimal scrHeight, BigDecimal proHeight) 
	{
		BigDecimal objectHeight = new BigDecimal(this.height);
		BigDecimal hvalue = objectHeight.multiply(scrHeight).divide(proHeight, 14, BigDecimal.ROUND_DOWN);
		
		this.height = hvalue.intValue();
	}
	
	
	/**
	 * Same computation for left; ROUND_DOWN truncates toward zero, so a left of -5 at factor 0.9
	 * gives -4.5 and then -4.
	 */
	private void getObjectLeft(BigDecimal scrWidth, BigDecimal proWidth) 
	{
		BigDecimal leftPos = new BigDecimal(this.left);
		BigDecimal fleft = leftPos.multiply(scrWidth).divide(proWidth, 14, BigDecimal.ROUND_DOWN);
		
		this.left = fleft.intValue();
	}
	
	
	/**
	 * Same computation for top, using the height factor.
	 */
	private void getObjectTop(BigDecimal scrHeight, BigDecimal proHeight) 
	{
		BigDecimal topPos = new BigDecimal(this.top);
		BigDecimal ftop = topPos.multiply(scrHeight).divide(proHeight, 14, BigDecimal.ROUND_DOWN);
		
		this.top = ftop.intValue();
	}


	/**
	 * Used for text and number fields: it scales only text size, left and top, with the same
	 * pairing as setNewCoordObject, so width and height pass through unscaled.
	 */
	private void setNewCoordIntObject(int width, int height, int project_width, int project_height) 
	{
 		BigDecimal scrWidth = new BigDecimal(0);
 		BigDecimal proWidth = new BigDecimal(0);
 		BigDecimal scrHeight = new BigDecimal(0);
 		BigDecimal proHeight = new BigDecimal(0);
 		
		if(orientation == PORTRAIT)
		{
 			scrWidth = new BigDecimal(width);
 			proWidth = new BigDecimal(project_width);
 		
 			scrHeight = new BigDecimal(height);
 			proHeight = new BigDecimal(project_height);
		}
		else
		{
 			scrHeight = new BigDecimal(height);
 			proWidth = new BigDecimal(project_height);
 		
 			scrWidth = new BigDecimal(width);
 			proHeight = new BigDecimal(project_width);
		}
		
		getTxtSize(scrHeight, proHeight);
		getObjectLeft(scrWidth, proWidth);
		getObjectTop(scrHeight, proHeight);
	}
	
	
	/**
	 * Scales the text size by the height factor with the same truncation: size 20 at 720/800 gives
	 * 18, and at 1280/1280 it stays 20.
	 */
	private void getTxtSize(BigDecimal scrHeight, BigDecimal proHeight) 
	{
		BigDecimal txtHeight = new BigDecimal(this.size);
		BigDecimal heightvalue = txtHeight.multiply(scrHeight).divide(proHeight, 14, BigDecimal.ROUND_DOWN);
		
		this.size = heightvalue.intValue();
	}
	

	/**
	 * Device width in the same units as the project sizes; it must be set before loadGuiDatabase,
	 * since every rescale multiplies by it.
	 */
	public void setWidth(int width) 
	{
		this.my_width = width;
	}
	
	
	/**
	 * Device height; the same rule as for setWidth applies.
	 */
	public void setHeight(int height) 
	{
		this.my_height = height;
	}
	
	
	public void StatusBarHeight(int height) 
	{
		this.StatusBarHeight = height;
	}
	
	
	public void TitleBarHeight(int height) 
	{
		this.TitleBarHeight = height;
	}
}
