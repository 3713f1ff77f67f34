/*
 * Exports and imports a project's screen design on external storage, and offers help and mail
 * actions for it. On export, a background thread copies the app's private database next to the
 * images that its rows name, and zips them into the path shown in the file field. It then deletes
 * the temporary copy. Worker threads report to the UI only through progressHandler message codes:
 * 1 and 2 show and hide the spinner layout, and 21 and 20 end the export dialog with a success or
 * error toast. The image collectors share one cursor field and one path list, and they run in
 * sequence from GetPictures. The display is measured after layout, and the result goes to both
 * ProjectServer and LoadProject.
 */
package evolution.kod;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import evolution.kod.database.DatabaseManager;
import evolution.kod.database.InfoDao;
import evolution.kod.protocols.ProjectServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Guidump extends Activity {
	   
	/**
	 * Screen size in portrait order (width is the smaller side), set by the runnable posted in
	 * onCreate.
	 */
	private int scrHeight;
	private int scrWidth;
	/**
	 * Root of external storage; every exported, imported or mailed path is built from this prefix.
	 */
	private String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Private database file that the export copies byte for byte to external storage as unigo.db.
	 */
	public static final File DATA_DIRECTORY_DATABASE = new File(Environment.getDataDirectory() + "/data/evolution.kod/databases/UniGO.db");
	/**
	 * Opened by GetPictures or by the new-project button before use; the collectors and ClearData
	 * expect it to be open already.
	 */
	private SQLiteDatabase myDB = null;
	private ProgressDialog spinnerDialog = null;
	private Handler progressHandler = null;
	Thread helpbackground = null;
	Thread gfxbackground = null;
	Context context = this;
	/**
	 * Written by the export thread for its final 21 or 20 message; the help thread uses its own
	 * local message instead.
	 */
	private Message msg = null;
	/**
	 * Shared cursor: each collector reassigns it and closes it in its finally block, so the
	 * collectors must not overlap.
	 */
	private Cursor c = null;
	/**
	 * Absolute paths to zip, with the database copy first; cleared at the start of each export.
	 */
	private List<String> files = new ArrayList<String>();
	/**
	 * Subfolder under external storage where image names from the database are looked up.
	 */
	private String newFolder="/UniGOPictures";
	private TextView pickedFile;
	private String versionNo = "";
	/**
	 * Measured after layout; stored with InfoDao on export and passed to LoadProject on import.
	 */
	private int StatusBarHeight = 0;
	private int TitleBarHeight = 0;
	private ProjectServer projectServer = null;
	/**
	 * Guards against double taps: a tap is ignored while its flag is true.
	 */
	private boolean helpdownloading = false;
	private boolean gfxdownloading = false;
	
    /**
     * Streams the whole source channel, from position 0 to its size, into the destination, and
     * closes both channels even if the transfer throws.
     */
    private static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        try {
           inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null)inChannel.close();
            if (outChannel != null)outChannel.close();
        }
    }

	/**
	 * Opens the database, then runs the five table collectors, which add existing image files to
	 * the zip list. Each collector catches and logs its own errors, so a failing table does not
	 * stop the rest.
	 */
	public void GetPictures() {
		try {
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			
			// Binary images
			getBinImagestoZip();

			//Export Guipicture buttonsList
			getImagesButtonstoZip();

			//backgroundimage from page2
			getBackgroundImagestoZip();

			//objectimage from objectimage
			getImagestoZip();

			//User2 image and backgroundimage
			getLoginImagestoZip();
			
		} catch (Exception e) {
			Log.e("Error", "Database Error opening database", e);
		} finally {
			// Runs even when opening the database throws, so the handle is always released through
			// DatabaseManager.
			DatabaseManager.closeUniGoDatabase(this);
		}
	}
	/**
	 * Each row of this table names up to three images: unpressed, on-press and pressed. All three
	 * go through addtoZipList, which drops empty or missing ones.
	 */
	private void getImagesButtonstoZip() {
		try{
			c = DatabaseManager.getCursor(myDB,"SELECT * FROM Objectbinaryimagebutton", null);

			int col_imageunpressed = c.getColumnIndex("imageunpressed");
			int col_imageonpress = c.getColumnIndex("imageonpress");
			int col_imagepressed = c.getColumnIndex("imagepressed");

			// The do-while reads a row before it tests moveToNext, so this count check keeps an
			// empty table from being read at all.
			if (c.getCount()>0){
				c.moveToFirst();   
				do {
					
					String imageunpressed= c.getString(col_imageunpressed);
					String imageonpress= c.getString(col_imageonpress);
					String imagepressed= c.getString(col_imagepressed);

					addtoZipList(imageunpressed);
					addtoZipList(imageonpress);
					addtoZipList(imagepressed);
						
					} 		
				while (c.moveToNext());
			}
		}
		catch(Exception e)
		{
			Log.e("Error", "Database Error exporting objectbinaryimagebutton", e );
		} 
		finally{
			if (c != null && !c.isClosed())
			{
				c.close();
			}
		}
	}
	/**
	 * Adds a path only when the name is non-empty, the file exists under the picture folder and
	 * the path is not yet listed. For example, "logo.png" used by both Page2 and Objectimage is
	 * zipped once.
	 */
	private void addtoZipList (String image){
		if(image.length()>0){
			File file = new File(extStorageDirectory + newFolder + "/" + image);
	        if (file.exists()){
	        	boolean fileExist=false;
	        	List<String> checkList = files;
	        	// A linear scan over the list; it is fine for small projects but is quadratic in
	        	// the number of images.
	        	for (int o = 0; o < checkList.size(); o++) {
	        		if (files.get(o).equals(extStorageDirectory + newFolder + "/"+image)) {
	        			fileExist = true;
	            	}
	    		}
	        	if (!fileExist) files.add(extStorageDirectory + newFolder + "/"+image);
	        }
		}
	}
	/**
	 * Takes the image and background image of every User2 row.
	 */
	private void getLoginImagestoZip() {
		
		try{
			c = DatabaseManager.getCursor(myDB,"SELECT * FROM User2", null);
			
			int column1 = c.getColumnIndex("image");
			int column2 = c.getColumnIndex("backgroundimage");
			
			if (c.getCount()>0){
				c.moveToFirst();   
				do {
					String image= c.getString(column1);
					String backgroundimage= c.getString(column2);
					
					addtoZipList(image);
					addtoZipList(backgroundimage);
				
				} 		
				while (c.moveToNext());
			}
		}
		catch(Exception e)
		{
			Log.e("Error", "Database Error importing User2", e );
		} 
		finally{
			if (c != null && !c.isClosed())
			{
				c.close();
			}
		}
		
	}
	/**
	 * Takes the single image column of every Objectimage row.
	 */
	private void getImagestoZip() {
		
		try{
			c = DatabaseManager.getCursor(myDB,"SELECT * FROM Objectimage", null);
			
			int column1 = c.getColumnIndex("image");
			if (c.getCount()>0){
				c.moveToFirst();   
				do {
					String image = c.getString(column1);
					
					addtoZipList(image);
				
				} 		
				while (c.moveToNext());
			}
		}
		catch(Exception e)
		{
			Log.e("Error", "Database Error importing objectimage", e );
		} 
		finally{
			if (c != null && !c.isClosed())
			{
				c.close();
			}
		}
		
	}
	/**
	 * Takes the background image of every page row.
	 */
	private void getBackgroundImagestoZip() {


		try{
			c = DatabaseManager.getCursor(myDB,"SELECT * FROM Page2", null);
			
			int column1 = c.getColumnIndex("backgroundimage");
			if (c.getCount()>0){
				c.moveToFirst();   
				do {
					String backgroundimage= c.getString(column1);
					
					addtoZipList(backgroundimage);
				
				} 		
				while (c.moveToNext());
			}
		}
		catch(Exception e)
		{
			Log.e("Error", "Database Error importing backgroundimage", e );
		} 
		finally{
			if (c != null && !c.isClosed())
			{
				c.close();
			}
		}
	}
	/**
	 * Takes both state images, imageA and imageB, of every Objectbinaryimage row.
	 */
	private void getBinImagestoZip() {
	
		
		try{
			c = DatabaseManager.getCursor(myDB,"SELECT * FROM Objectbinaryimage", null);
			
			int column1 = c.getColumnIndex("imageA");
			int column2 = c.getColumnIndex("imageB");
			
			if (c.getCount()>0){
				c.moveToFirst();   
				do {
					
					String imageA= c.getString(column1);
					String imageB= c.getString(column2);
					
					addtoZipList(imageA);
					addtoZipList(imageB);
						
					} 		
				while (c.moveToNext());
			}
		}
		catch(Exception e)
		{
			Log.e("Error", "Database Error importing objectbinaryimage", e );
		} 
		finally{
			if (c != null && !c.isClosed())
			{
				c.close();
			}
		}
	}
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK changes anything; a cancel or any other code leaves the file field as it
		// was.
		switch (resultCode) {
		case Activity.RESULT_OK:
			Bundle extras = data.getExtras();
            String result = extras.getString("filename");
			
            pickedFile = (TextView) findViewById(R.id.fileuri);
			// The returned name is relative to external storage: "proj.gui" becomes
			// extStorageDirectory + "/proj.gui".
			pickedFile.setText(extStorageDirectory + "/" + result);
			
			break;

		case Activity.RESULT_CANCELED:

			break;

		default:

			break;
		}

	}	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guidump);
		getMetrics();
		PackageInfo pInfo = null;
		try {
			// If the lookup fails, versionNo stays empty and the mail text ends with a bare space.
			pInfo =getPackageManager().getPackageInfo("evolution.kod", PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		if (pInfo!=null) versionNo = "v"+pInfo.versionName;
		
		pickedFile = (TextView) findViewById(R.id.fileuri);
		// Default target for export, import and mail until a file is picked.
		pickedFile.setText(extStorageDirectory + "/unigo.gui");
        // Created on the main thread, so its handleMessage runs there and may touch views that the
        // worker threads must not touch.
        progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LinearLayout waitspinner = (LinearLayout) findViewById(R.id.LayoutSpinner);
				switch (msg.what) {
				case 1:
					waitspinner.setVisibility(View.VISIBLE);
			        break;
				case 2:
					waitspinner.setVisibility(View.INVISIBLE);
			        break;
			    // Codes 21 and 20 dismiss spinnerDialog, so they are only sent by the export
			    // thread, which starts after the dialog is shown.
			    case 21: 
			    	spinnerDialog.dismiss();
			    	Context context = getApplicationContext();
			    	String  theText = Guidump.this.context.getResources().getString(R.string.done_Exporting);
			    	int duration = Toast.LENGTH_SHORT;
			    	Toast toast = Toast.makeText(context, theText, duration);
			    	toast.show();
			        break;
			    case 20: 
			    	spinnerDialog.dismiss();
			    	Context context1 = getApplicationContext();
			    	String  theText1 = Guidump.this.context.getResources().getString(R.string.error_Export);
			    	int duration1 = Toast.LENGTH_SHORT;
			    	Toast toast1 = Toast.makeText(context1, theText1, duration1);
			    	toast1.show();
			        break;
				}
			}
		};

    	// The server is initialised, started and put into processing here. Its size is set later
    	// by the posted runnable, once layout is known.
    	projectServer = new ProjectServer();
    	projectServer.init(this);
    	projectServer.Start();
    	projectServer.mainProcessing();
    	
    	Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
       
		// A first estimate only; the posted runnable overwrites scrWidth and also sets scrHeight.
		scrWidth = display.getWidth();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Posting to the decor view defers the measurement until after layout, when the visible
		// frame and the content view's top hold real values.
		getWindow().getDecorView().post(new Runnable() {
			public void run() {

        		Rect rectgle= new Rect();
        		Window window= getWindow();
        		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        		DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
        		
                
        		StatusBarHeight= rectgle.top;
                int contentViewTop = 
    					 window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
    			// The title bar is the gap between the status bar and the content. For example, a
    			// frame top of 24 and a content top of 80 give a title bar height of 56.
    			TitleBarHeight= contentViewTop - StatusBarHeight;
    			
    			// Normalises to portrait: metrics of 1920x1080 give a scrWidth of 1080 and a
    			// scrHeight of 1920, whatever the current orientation.
    			if (metrics.widthPixels < metrics.heightPixels) {
    				scrWidth = metrics.widthPixels;
    				scrHeight = metrics.heightPixels;
    			} else {
    				scrWidth = metrics.heightPixels;
    				scrHeight = metrics.widthPixels;
    			}
    			projectServer.setWidth(scrWidth);
    			projectServer.setHeight(scrHeight);
			}
		});
		
        Button downloadButton = (Button) findViewById(R.id.download);
        downloadButton.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
        		
        		// The flag is set and cleared within this one click call, because loading runs on
        		// the UI thread.
        		if (!gfxdownloading){
        			gfxdownloading=true;
        			pickedFile = (TextView) findViewById(R.id.fileuri);
        			Activity activity= (Activity) context;
        			
        			final String zipName = pickedFile.getText().toString();
	        		
        			
        			LoadProject loadProject = new LoadProject();
	        		loadProject.setWidth(scrWidth);
		        	loadProject.setHeight(scrHeight);
		        	loadProject.StatusBarHeight(StatusBarHeight);
		        	loadProject.TitleBarHeight(TitleBarHeight);
		        	loadProject.init(false, context, null, activity);
	                // Imports the project from the path shown in the file field, using the screen
	                // and bar sizes measured after layout.
	                loadProject.loadGuiDatabase(zipName,extStorageDirectory);
	                gfxdownloading = false;
        		}
        	}
        });
        
        ImageButton helpbtn = (ImageButton) findViewById(R.id.helpbtn);
        helpbtn.setOnClickListener(new OnClickListener() {
        	
        	public void onClick(final View v) {
        		
        		if(!helpdownloading){
	        		helpdownloading=true;
	        		helpbackground = new Thread(new Runnable() {
	        			public void run() {
	        				// Set before the thread starts and cleared at its end. A tap is ignored
	        				// while the flag is true.
	        				Message msg = progressHandler.obtainMessage();
	        	    		msg.what = 1;
	        	    		progressHandler.sendMessage(msg);
	        	    		String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
	        	            File folder = new File( extStorageDirectory, "pdf" );
	        	            folder.mkdir();
	        	            
	        	            DownloadFile downloadPDF = new DownloadFile();
	        	            String url = "http://www.vendor.example/assets/help/projectfile.pdf";
	        	            
	        	            // A -1 from prepareFile skips the download and the viewer, but the
	        	            // spinner is still hidden below.
	        	            if (downloadPDF.prepareFile(url)!=-1){
	        	            	
	        	            	
	        	            	  downloadPDF.DownloadFromUrl(folder, "Read.pdf");
	        		              File file = new File(Environment.getExternalStorageDirectory() + "/pdf/Read.pdf");
	        		              IntentHelper ih = IntentHelper.getInstance();
	        					  ih.toPDFserver(context, file);
	        	            }
	        	    		// Always sent, so the spinner shown by message 1 never stays visible
	        	    		// after the thread ends.
	        	    		msg = progressHandler.obtainMessage();
	        	    		msg.what = 2;
	        	    		progressHandler.sendMessage(msg);
	        	    		helpdownloading=false;
	        			}});
	        		helpbackground.start();
        		}
        	}
        });
        Button button = (Button) findViewById(R.id.upload);
        button.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
        		
        		//Mark area where NoEdits
        		InfoDao infoDao = new InfoDao(context);
    			infoDao.init();
    			infoDao.UpdateNoEditArea(TitleBarHeight,StatusBarHeight);
    			infoDao.close();
    			
        		// Without mounted storage, nothing is written and only a toast is shown.
        		boolean cardExist= isSDCARDMounted();
        		if (cardExist){
        			spinnerDialog = new ProgressDialog(context);
            		spinnerDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            		spinnerDialog.setTitle(getResources().getString(R.string.writing));
            		spinnerDialog.setMessage(getResources().getString(R.string.pleasewait));
            		spinnerDialog.setIndeterminate(false);
            		spinnerDialog.setCancelable(false);
            		spinnerDialog.show();
            		
            		// The export runs off the UI thread; the non-cancelable dialog stays up until
            		// message 21 or 20 dismisses it.
            		gfxbackground = new Thread(new Runnable() {
                		public void run() {
                        	try {
                        		//Database
                        		
                        		File file = new File(extStorageDirectory, "unigo.db");
                    			file.createNewFile();
                    			// Copies the private database into the unigo.db file just created
                    			// on external storage.
                    			copyFile(DATA_DIRECTORY_DATABASE, file);
                        		
                    			// Clearing first keeps paths from an earlier export out of this
                    			// zip; the database copy is listed before any image.
                    			files.clear();
                    			files.add(extStorageDirectory + "/unigo.db");
                    			
                    			//Pictures
                        		GetPictures();
                        		
                                pickedFile = (TextView) findViewById(R.id.fileuri);
            	        		final String zipName = pickedFile.getText().toString();
                        		// The archive is written to whatever path the file field shows at
                        		// this moment.
                        		Compress c = new Compress(files, zipName);
                        		c.zip();
    	        				
                            	File fileDB = new File(extStorageDirectory + "/unigo.db");
                    			// The temporary database copy is removed once it has been zipped.
                    			if (fileDB.exists()) fileDB.delete();
                        		
                    			msg = progressHandler.obtainMessage();
            		    		msg.what = 21;
            		    		progressHandler.sendMessage(msg);
                				
            		    	} catch (IOException e) {
            		    		// An IOException from creating or copying the file still dismisses
            		    		// the dialog, with the error toast.
            		    		msg = progressHandler.obtainMessage();
        			    		msg.what = 20;
        			    		progressHandler.sendMessage(msg);
            		    	}
            		    	
                		}});
        			gfxbackground.start();
             		
        		} else {
        			Context context = getApplicationContext();
            		String  theText = getResources().getString(R.string.no_SDCard);
            		int duration = Toast.LENGTH_SHORT;
            		Toast toast = Toast.makeText(context, theText, duration);
            		toast.show();
        		}
        	}
        });

        Button button3 = (Button) findViewById(R.id.newproject);
        button3.setOnClickListener(new OnClickListener() {
        	public void onClick(final View v) {
            	try {
	    			// Empties the project tables; any exception becomes a database-error toast.
	    			myDB  = DatabaseManager.getUniGoDatabase(Guidump.this,"UniGO.db");	
				
	    			ClearData();
					DatabaseManager.closeUniGoDatabase(Guidump.this);
	        	} 
        		catch (Exception ex) {
        			Context context = getApplicationContext();
            		String  theText = getResources().getString(R.string.error_Database);
            		int duration = Toast.LENGTH_SHORT;
            		Toast toast = Toast.makeText(context, theText, duration);
            		toast.show();
        		}
        	}
        });
        Button button4 = (Button) findViewById(R.id.mail);
        button4.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
        		
        		boolean cardExist= isSDCARDMounted();
                if (cardExist){
                	pickedFile = (TextView) findViewById(R.id.fileuri);
	        		final String zipName = pickedFile.getText().toString();
	        		// Splits at the last slash: "/x/exports/p.gui" gives the directory
	        		// "/x/exports/" and the file "p.gui". With no slash, the directory is empty
	        		// and the whole text is the name.
	        		String zippedFile=zipName.substring(zipName.lastIndexOf("/")+1);
	        		String dir=zipName.substring(0, zipName.lastIndexOf("/")+1);
	        			
	        		// An empty field sends nothing and shows no toast.
	        		if(zipName.length()>0){
		        		File file = new File(dir, zippedFile);
		        		if (file.exists()){
			        		IntentHelper ih = IntentHelper.getInstance();
			        	    ih.toActionSend(Guidump.this, getResources().getString(R.string.mail_Title), Uri.parse("file://"+zipName), getResources().getString(R.string.mail_Text)+" "+versionNo, "plain/text"); 
		        		} else {
		        			Context context = getApplicationContext();
			            	String  theText = getResources().getString(R.string.error_File);
			            	int duration = Toast.LENGTH_SHORT;
			            	Toast toast = Toast.makeText(context, theText, duration);
			            	toast.show();
		        		}
	        		}
                } else {
                	Context context = getApplicationContext();
            		String  theText = getResources().getString(R.string.no_SDCard);
            		int duration = Toast.LENGTH_SHORT;
            		Toast toast = Toast.makeText(context, theText, duration);
            		toast.show();
                }
        	}
        });
        
        Button button5 = (Button) findViewById(R.id.pick);
        button5.setOnClickListener(new OnClickListener() {
        	public void onClick(final View v) {
        		IntentHelper ih = IntentHelper.getInstance();
        		// Restricts the picker to "gui" files under external storage and passes request
        		// code 0.
        		List<String> patternlist=new ArrayList<String>(Arrays.asList("gui"));
        		ih.toFileServerGUI(Guidump.this, extStorageDirectory, 0, (ArrayList<String>) patternlist);
        	}
        });
	}
	
	
	
	private void getMetrics(){
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
	}
	
	/**
	 * "mounted" is the value of Environment.MEDIA_MOUNTED, so any other state counts as no card.
	 */
	private boolean isSDCARDMounted(){
		return (Environment.getExternalStorageState().equals("mounted"));
	}
	
	
	/**
	 * Needs myDB to be open. It clears the PLC list first and then deletes every row, keeping the
	 * tables themselves. The deletes are not in a transaction, so a failure partway leaves the
	 * earlier tables already emptied.
	 */
	public void ClearData(){
		ClearPLCList clearplclist = new ClearPLCList();
		clearplclist.clearPLCList(context);
		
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
		myDB.execSQL("DELETE FROM Objectimage;");
		myDB.execSQL("DELETE FROM Objectbinaryimage;");
		myDB.execSQL("DELETE FROM Objectbinarytext2;");
		myDB.execSQL("DELETE FROM Objectbar2;");
		myDB.execSQL("DELETE FROM Objectbinarybutton;");
		myDB.execSQL("DELETE FROM Objectbinaryimagebutton;");
		myDB.execSQL("DELETE FROM Objectjump;");
		myDB.execSQL("DELETE FROM Objecttimer;");
		myDB.execSQL("DELETE FROM Objectslider2;");
		
	}
	/**
	 * The export flag is reset before stopping, so a tap after the activity returns is not blocked
	 * by a stale flag. The help thread is only interrupted, not joined, and clears its own flag.
	 */
	public void onStop(){
		super.onStop();
		if(gfxdownloading){
			gfxdownloading=false;
			stopGFXThread();
		}
		if(helpdownloading && helpbackground!=null){
			helpbackground.interrupt();
		}
	}
	public void onDestroy(){
		super.onDestroy();
		// Shuts down the ProjectServer started in onCreate, calling StopRunning, stopThread and
		// then Stop in that order.
		projectServer.StopRunning(false);
		projectServer.stopThread();
		projectServer.Stop();
	}
	/**
	 * Clears the field before interrupting, so a second call sees null and returns at once; then
	 * it waits for the export thread to finish.
	 */
	public synchronized void stopGFXThread(){
		if(gfxbackground!=null){
			Thread moribund = gfxbackground;
			gfxbackground = null;
			moribund.interrupt();
			boolean retry = true;
			// If the calling thread is interrupted while it waits, the join is retried, so the
			// method returns only once the thread has ended.
			while (retry){
				try {
					moribund.join();
					retry=false;
				} catch (InterruptedException e) {}
			}
		}
	}
	/**
	 * Same pattern for the help download thread: take the field, clear it, interrupt the thread
	 * and wait until it ends.
	 */
	public synchronized void stopHelpThread(){
		if(helpbackground!=null){
			Thread moribund = helpbackground;
			helpbackground = null;
			moribund.interrupt();
			boolean retry = true;
			while (retry){
				try {
					moribund.join();
					retry=false;
				} catch (InterruptedException e) {}
			}
		}
	}
}
