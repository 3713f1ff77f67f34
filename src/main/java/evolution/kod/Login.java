package evolution.kod;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import evolution.kod.database.DatabaseManager;
import evolution.kod.database.Demo;
import evolution.kod.database.InfoDao;
import evolution.kod.database.Page2Dao;
import evolution.kod.database.SetupDatabase;
import evolution.kod.database.UpgradeDatabase;
import evolution.kod.database.User2Dao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Login extends Activity implements UnlockLoginDialog.OnUnlockListener
{
	private static final int ROTATING = 0;
	private static final int PORTRAIT = 1;
	private static final int LANDSCAPE = 2;
	
	static int ADMIN = 0;
	static int USER = 1;
	private ViewGroup mainView = null;
	private Context context = this;
	private String extStorageDirectory = "";
	
	//Database String
	private String TableName = "User2";
	private int mNewVersion = 59;
	private int version = 0;
	private int plcListNewVersion = 1;
	private int plclistversion = 0;
	private int editableplc = 0;
	
	private int pagepointer = 0;
	private int login = 0;
	private int quit = 0;
	private int NONE_SELECTEDPAGE = -1;
	int size = 0;
	
	private int density = 0;
	private int width = 0;
	private int height = 0;
	private int remember = 0;
	private String username = "";
	private String password = "";
	private int StatusBarHeight = 0;
	private int TitleBarHeight = 0;
	
	//Permission variables
	private boolean isInTestMode = false;
	private boolean isLoggedIn;
	
	private int clonedproject = 0;
	private int CLONED = 1;
	private int resourceId = 0;
	
	private boolean displayShape = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {    	
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onResume() 
    {
    	super.onResume();
    	
		extStorageDirectory = Environment.getDataDirectory() + "/data/" + context.getPackageName()+ "/files";

    	//Set the window pixel format
	    getWindow().setFormat(PixelFormat.RGBA_8888);
	    //Setup Database
	    setupDatabase();
	    //Get version number
    	GetVersion getversion = new GetVersion();
    	String versionNo = getversion.getVersionNumber(this);
    			
  	  	//Get metrics escpecialy orientation
    	getMetrics();
    	    	
    	//If a application upgrade then update the database
    	if(version != mNewVersion)
    	{
    		//Update database
    		updateOldVersion();
    	}
    	//If a application upgrade then update the database
    	if(plclistversion != plcListNewVersion)
    	{
    		//Update database
    		updateOldPlclistVersion();
    	}
    	
    	//Check if clone project exist
    	chkCloned();
    	
    	//Check if a clone project exist
    	if(clonedproject != CLONED && check4Clone() == true)	
    	{
    		//Make a clone
    		makeClone();
    	}
    	else
    	{        		
    		//Setup the GUI for login
    		setupGui(versionNo);
    		
    		//Get remember checkbox and username and password if remember was set
    		getRememberNameAndPassword();
    		//Check if you are loggedin, you can only loggin once with only one user.
    		int checkLoggedin = checkLoggedin();
    		
    		//Check if active page server
    		if(login == 0)
    		{
    			//Navigate to correct page
    			String listItemName = getListItemName();
    			navigateToNextPage(listItemName);
    		}
    		
    		//Adjust alpha of login button
    		setLoginButtonAlphaColor();	
    		//If no one is loggedin then ask the question to use UniGo
    		if(checkLoggedin == 0)
    		{
    			//Terms check and answer
    			showLoginTerms();
    		}
    	}
    	
    	Button loginBtn = (Button) findViewById(R.id.login_btn);
    	//Check if the button is visible or not
    	if(login == 1){
    		loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override    			
    		public void onClick(View v) { 
    				unlockDialog = new UnlockLoginDialog(Login.this, Login.this);
    				unlockDialog.setRemember(username,password,remember);
    				unlockDialog.show();
    			}
    		});
    	}
    	closeDB();
    }
    
    private boolean check4Clone() 
    {
    	//Try to find raw folder
    	resourceId = getResources().getIdentifier("unigo", "raw", getPackageName());

    	if(resourceId == 0)
    	{
    		return false;
    	}
    	else
    	{
    		return true;
    	}
	}
    
    private boolean makeClone() 
    {
    	File fileDirectory = new File(Environment.getDataDirectory() + "/data/" + getPackageName()+ "/files/");
    	fileDirectory.mkdir();

		//Create the file
    	File file = new File(Environment.getDataDirectory() + "/data/" + getPackageName()+ "/files/", "unigo.gui");
    	//Create new file in phone
    	try
    	{
			file.createNewFile();
		}
    	//Could not create file
		catch(IOException e1)
		{
			Log.e("Error", "Error create file", e1);
			//Abort
			return false;
		}
    	
    	//Open the bundled raw resource
    	InputStream ins = getResources().openRawResource(resourceId);
    	OutputStream out = null;
    	//Try to copy
    	try
    	{  
    		out = new FileOutputStream(file); 
    		byte[] buf = new byte[1024];  
    		int len;  
    		while((len = ins.read(buf)) > 0)
    		{  
    			out.write(buf, 0, len);  
    		}
    		//Close outputfile
    		out.close();
    		//Close inputfile
    		ins.close();  
    	}
		catch(IOException e)
		{
			Log.e("Error", "Error copy file", e);
			file.delete();
			return false;
		}
		finally
		{
			try { if (out != null) out.close(); } catch (IOException e) {}
			try { ins.close(); } catch (IOException e) {}
		}
    	
    	if(file.exists())
    	{
    		InfoDao infodao = new InfoDao(this);
    		//Initialize and set read info = db
    		infodao.init();
    		//Add info to database
    		infodao.addReadInfo(density,width,height,remember,"user","user",true,0,0);
    		//Close db
    		closeDB();
    		
    		//Enable login
    		login = 1;
			//Start login
    		mainView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.login, null);
    		
    		setContentView(mainView);
    		
    		//Convert context to a activity
			Activity activityContext = (Activity) context;
			View loginlayout = findViewById(R.id.loginlayout);
			
    		//Call loadproject to load gui
    		LoadProject LoadProject = new LoadProject();
    		LoadProject.init(true,context,loginlayout,activityContext);
    		LoadProject.loadGuiDatabase(extStorageDirectory + "/unigo.gui",extStorageDirectory);
    	}
		return true;
	}
    
    private void chkCloned() 
    {
		try
		{
			// Open the database in the UniGo context
			SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			//Get cloned project info
			Cursor k = DatabaseManager.getCursor(myDB,"SELECT * FROM Info where cloneproject = 1",null);
			//Get column indexies
			int col_clonedproject = k.getColumnIndex("cloneproject");
				
			if (k.getCount() > 0)
			{
				// Move to first record
				k.moveToFirst();
				
				clonedproject = k.getInt(col_clonedproject);
			}
		}
		catch(Exception e)
		{
			Log.e("Error", "Error get remember", e);
		} 
		finally 
		{
			DatabaseManager.closeUniGoDatabase(this);
		}
	}
	private void getMetrics() 
	{
	//Get resolution
		Rect rectgle= new Rect();
		Window window= getWindow();
		//Get the location of whole screen rectangle
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
	    
		//Get density
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    StatusBarHeight= rectgle.top;
	    int contentViewTop= window.findViewById(Window.ID_ANDROID_CONTENT).getTop(); 
	    TitleBarHeight= contentViewTop - StatusBarHeight;
	    
	    //Scale density by ten
	    density  = (int) (metrics.density*10);
	    
	    if (metrics.widthPixels < metrics.heightPixels)
	    {
	    	width = metrics.widthPixels; 
	    	height = metrics.heightPixels;
	    }
	    else
	    {
	    	width = metrics.heightPixels; 
	    	height = metrics.widthPixels;
	    }
	    
	}
    @Override
    public void onPause()
    {
    	super.onPause();
    	if (unlockDialog != null) {
    		unlockDialog.dismiss();
    	}
    	if (termsDialog != null) {
    		termsDialog.dismiss();
    	}
    }
    
	private void showLoginTerms() 
	{
 		//Get version number
    	GetVersion getversion = new GetVersion();
    	String versionNo = getversion.getVersionNumber(this);
	
		termsDialog =
				new AlertDialog.Builder(this)
				.setTitle("UniGO evolution " + versionNo)
				.setMessage(getResources().getString(R.string.login_Terms))
				.setPositiveButton(android.R.string.ok,null)   
				.create();
		termsDialog.show();
	}

	private AlertDialog termsDialog;
	private UnlockLoginDialog unlockDialog;

    
    private void setLoginButtonAlphaColor() {
		Button login_btn = (Button) findViewById(R.id.login_btn);
		if (login_btn != null) 
			login_btn.getBackground().setAlpha(80);
	}
    
	private void navigateToNextPage(String listItemName) 
	{
		//Check if active page server or no page will be displayed
		if(pagepointer != NONE_SELECTEDPAGE && login == 1)
		{
			//Check if quit actived
			if(quit == 1)
			{
				//Close login 
				finish();
			}
			else
			{
				//Flag so no excessive jumping back to login
				quit = 1;
				//Intent help to get the correct server
				IntentHelper ih = IntentHelper.getInstance();
				//SetUp server and init server by jump into server page and set quit value to current page
				//User and -1  go to main server
				ih.toMainServer(this, USER, clonedproject);
			}
		}
		else
		{
			//Check if quit actived
			if(quit == 1)
			{
				//Close login 
				finish();
			}
			else
			{
				//Flag so no excessive jumping back to login
				quit = 1;
				//Intent help to get the correct server
				IntentHelper ih = IntentHelper.getInstance();
				//SetUp server and init server by jump into server page and set quit value to current page
				ih.toAnderssonServer(this,pagepointer,listItemName,USER,1);
			}
		}
	}
	private String getListItemName() 
	{
		String listItemName = null;
		// Open the database in the UniGo context
		SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		try
		{
			//Get current slected page
			Cursor k = DatabaseManager.getCursor(myDB,"SELECT * FROM Page2 Where id="+pagepointer,null);
			//Column index
			int column10 = k.getColumnIndex("pagename");

			
			if (k.getCount() > 0)
			{
				// Move to first record
				k.moveToFirst();
				//Get list item name
				listItemName = k.getString(column10);
			}	
		}
		catch(Exception e)
		{
			//No database triggers on so erase page
			pagepointer = -1;
		} 
		finally 
		{
			DatabaseManager.closeUniGoDatabase(this);
		}
		return listItemName;
	}
	private int checkLoggedin() 
	{
		int checkLoggedin = 0;
		// Open the database in the application context
		SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		
		try
		{
			//Read info
			Cursor c = DatabaseManager.getCursor(myDB,"SELECT * FROM Info where readinfo=1",null);
			//Check if someone is loggedin
			checkLoggedin = c.getCount();

		}
		catch (Exception e)
		{
			Log.e("Error", "Error database terms readed", e);
		} 
		finally 
		{
			DatabaseManager.closeUniGoDatabase(this);
		}
		return checkLoggedin;
	}
	private void setupGui(String versionNo) 
	{
		// Open the database in the application context
		SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		
		try
		{
			Cursor c = DatabaseManager.getCursor(myDB,"SELECT * FROM "+TableName+" WHERE mode=" + ADMIN,null);
			//Get column indexies
			int colindex_backgroundcolor = c.getColumnIndex("backgroundcolor");
			int colindex_image = c.getColumnIndex("image");
			int colindex_backgroundimage = c.getColumnIndex("backgroundimage");
			int colindex_startpage = c.getColumnIndex("startpage");
			int colindex_login = c.getColumnIndex("login");
			int col_orientation = c.getColumnIndex("orientation");
			int col_editableplc = c.getColumnIndex("editableplc");

			
				
			if (c.getCount() > 0)
			{
				// Move to first record
				c.moveToFirst();
				pagepointer = c.getInt(colindex_startpage);
				login = c.getInt(colindex_login);
				editableplc = c.getInt(col_editableplc);

				//Check if the button is visible or not
				if(login == 1)
				{
					//Get login GUI
					mainView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.login, null);
					//Load lauout
					setContentView(mainView);
					mainView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener()
					{
						@Override
						public WindowInsets onApplyWindowInsets(View v, WindowInsets insets)
						{
							// check if the device has a round screen
							if (insets.isRound())
							{
								displayShape = true;
							} else
							{
								displayShape = false;
							}
							return insets;
						}
					});
					//Set background color on Login layout
					String backgroundcolor = "#"+c.getString(colindex_backgroundcolor);
					//Set logo on Login layout
					String logo = c.getString(colindex_image);
					String backgroundImage = c.getString(colindex_backgroundimage);
					
					//Apply background color on login text area
					View loginlayout = findViewById(R.id.loginlayout);
					loginlayout.setBackgroundColor(Color.parseColor(backgroundcolor));
					
					String picturePath = "";
					if (backgroundImage.length() > 0)
					{
							int orientation = c.getInt(col_orientation);
							//Rotating
							if(orientation == ROTATING)
							{
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
							}		
							if(orientation == PORTRAIT)
							{
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							}	
							if(orientation == LANDSCAPE)
							{
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							}

						if(clonedproject == CLONED)
						{
							picturePath = Environment.getDataDirectory() + "/data/" + getPackageName()+ "/files";
						}
						else
						{
							picturePath = Environment.getExternalStorageDirectory().toString();
						}
					    
						File imgFile = new File(picturePath+"/UniGOPictures/",backgroundImage);
						if(imgFile.exists())
						{
						    Drawable d = Drawable.createFromPath(picturePath + "/UniGOPictures/" + backgroundImage);
						    loginlayout.setBackground(d);
						}
					}
					else
					{
						if (logo.length() == 0) 
							
						{
							//Set default background image
							Display display = getWindowManager().getDefaultDisplay();
							
							Point size = new Point();
							display.getSize(size);
					        int scrheight = size.y;  
					        int scrwidth = size.x; 
							Log.d("matt:", "width: " + scrwidth + " height: " + scrheight);
							if(scrwidth == 320 && scrheight == 320 || scrwidth ==280 && scrheight ==280)
							{
								loginlayout.setBackground(getResources().getDrawable(R.drawable.bluescadaevo_square));
							}
							else
							{
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								loginlayout.setBackground(getResources().getDrawable(R.drawable.bluescadaevo));
							}
						}
				    }
					
					if (logo.length() > 0) 
					{
						if(new File(Environment.getExternalStorageDirectory().toString()+"/UniGOPictures/",logo).exists())
						{
							ImageView mylogo = (ImageView) this.findViewById(R.id.mylogo);
							Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()+"/UniGOPictures/"+logo);
							mylogo.setImageBitmap(myBitmap);
					    	mylogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
					    	mylogo.setImageBitmap(myBitmap);
						}
					}
				}	
			}
		}
		catch (Exception e)
		{
			Log.e("Error", "Error database login", e);
			

		} 
		finally 
		{
			DatabaseManager.closeUniGoDatabase(this);
		}
	}
	private void updateOldVersion() 
	{
		// Open the database in the UniGo context
		SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		myDB.beginTransaction(); 
		try
		{
			//If no database
			if(version == 0)
			{
                //Set up demo project automatic when device restarts
                Demo demo = new Demo();
                demo.setUp(width,height,context,myDB);
				
				//Get cursor
				Cursor k = DatabaseManager.getCursor(myDB,"SELECT * FROM " + TableName + ";",null);
				
				//Check if table is empty
				if (k.getCount() < 1)
				{
					//Close cursor
					if (k != null && !k.isClosed()) 
					{
						k.close();
					}
					//Insert default values into Database
					myDB.execSQL("INSERT INTO User2 (mode, backgroundcolor, fontcolor, image, backgroundimage, username, password, startpage, login, startup, warnings, title, imagelibrary, orientation, editableplc) VALUES ("+ADMIN+", 'FF000000', 'FFCCCCCC', '', '', 'admin', 'admin', -1, 1, 0, 0, 1, '', 0, 1);");
					myDB.execSQL("INSERT INTO User2 (mode, backgroundcolor, fontcolor, image, backgroundimage, username, password, startpage, login, startup, warnings, title, imagelibrary, orientation, editableplc) VALUES ("+USER+", 'FF000000', 'FFCCCCCC', '', '', 'user', 'user', -1, 1, 0, 0, 1, '', 0, 0);");
				}

				//Update database version
				myDB.setVersion(mNewVersion);
			}
			else
			{
				//Update old database
				onUpgrade(myDB, version, mNewVersion);
				//Update database version
				myDB.setVersion(mNewVersion);
			}
			//True transaction
			myDB.setTransactionSuccessful();
		} 
		finally
		{
			myDB.endTransaction();
			DatabaseManager.closeUniGoDatabase(this);
		}
	}
	private void updateOldPlclistVersion() 
	{
		// Open the database in the UniGo context
		SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase(this, "plclist.db");
		myDB.beginTransaction(); 
		try
		{
			//If no database
			if(plclistversion == 0)
			{
				//Update database version
				myDB.setVersion(plcListNewVersion);
			}
			else
			{
				//Update database version
				myDB.setVersion(plcListNewVersion);
			}
			//True transaction
			myDB.setTransactionSuccessful();
		} 
		finally
		{
			myDB.endTransaction();
			DatabaseManager.closeUniGoDatabase(this);
		}
	}
	private void setupDatabase() 
	{
		// Open the database in the UniGo context
		SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		//Get current database version
		version = myDB.getVersion();
		
		//Create database tables
		SetupDatabase sDatabase = new SetupDatabase();
		sDatabase.init(myDB);
		
		sDatabase.createInfoTable();
		sDatabase.createUser2Table();
		sDatabase.createObjectint2Table();
		sDatabase.createObjectTimerTable();
		sDatabase.createPage2Table();
		sDatabase.createObjectbar2Table();
		sDatabase.createAlarmsTable();
		sDatabase.createAlarmsBinaryTable();
		sDatabase.createConnectionTable();
		sDatabase.createObject2Table();
		sDatabase.createObjectimageTable();
		sDatabase.createPointer2Table();
		sDatabase.createObjecttxt2Table();
		sDatabase.createObjectbinaryimageTable();
		sDatabase.createObjectbinarybuttonTable();
		sDatabase.createObjectbinaryimagebuttonTable();
		sDatabase.createObjectjumpTable();
		sDatabase.createObjectInputTable();
		sDatabase.createObjectInputTextTable();
		sDatabase.createObjectbinarytext2Table();
		sDatabase.createObjectListtxtTable();
		sDatabase.createObjectsliderTable();
		sDatabase.createObjectPLCListTable();
		sDatabase.createEventTable();
		sDatabase.createEventCallPageTable();
		sDatabase.createEventPlaySoundTable();
		
		//Close database
		DatabaseManager.closeUniGoDatabase(this);

		SQLiteDatabase plcDB = DatabaseManager.getUniGoDatabase(this, "plclist.db");
				
		//Create database tables
		sDatabase.init(plcDB);

		
		sDatabase.createPLCConnectionTable();
		sDatabase.createPLCListTable();

		//Close database
		DatabaseManager.closeUniGoDatabase(this);
		
		SQLiteDatabase clipDB = DatabaseManager.getUniGoDatabase(this, "clipboard.db");	
		sDatabase = new SetupDatabase();
		sDatabase.init(clipDB);

		sDatabase.createObject2Table();
		sDatabase.createObjecttxt2Table();
		sDatabase.createObjectListtxtTable();
		sDatabase.createObjectint2Table();
		sDatabase.createObjectTimerTable();
		sDatabase.createObjectimageTable();
		sDatabase.createObjectbinaryimageTable();
		sDatabase.createObjectbinarybuttonTable();
		sDatabase.createObjectbinaryimagebuttonTable();
		sDatabase.createObjectjumpTable();
		sDatabase.createObjectInputTable();
		sDatabase.createObjectInputTextTable();
		sDatabase.createObjectbinarytext2Table();
		sDatabase.createObjectsliderTable();
		sDatabase.createObjectbar2Table();
		
		//Delete all records before open as project.
		clipDB.execSQL("DELETE FROM Object2;");
		clipDB.execSQL("DELETE FROM Objecttxt2;");
		clipDB.execSQL("DELETE FROM Objectint2;");
		clipDB.execSQL("DELETE FROM ObjectListtxt;");
		clipDB.execSQL("DELETE FROM Objecttimer;");
		clipDB.execSQL("DELETE FROM Objectimage;");
		clipDB.execSQL("DELETE FROM Objectbinaryimage;");
		clipDB.execSQL("DELETE FROM Objectbinarybutton;");
		clipDB.execSQL("DELETE FROM Objectbinaryimagebutton;");
		clipDB.execSQL("DELETE FROM Objectjump;");
		clipDB.execSQL("DELETE FROM Objectinput;");
		clipDB.execSQL("DELETE FROM Objectinputtext;");
		clipDB.execSQL("DELETE FROM Objectbinarytext2;");
		clipDB.execSQL("DELETE FROM Objectslider2;");
		clipDB.execSQL("DELETE FROM Objectbar2;");
			
		//Close databas		
		DatabaseManager.closeUniGoDatabase(this);

		
	}
	
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		//Set up database factory
		UpgradeDatabase UpgradeDatabase = new UpgradeDatabase(db, oldVersion);
		//Run upgrade
		UpgradeDatabase.upgrade();
	}
	@Override
	public void unlockChanged(String username, String password, int remember) 
	{
		this.remember = remember;
		this.username = username;
		this.password = password;
		
		String listItemName = null;
		
		//Read info
		InfoDao infodao = new InfoDao(this);
		//Initialize and open database
		infodao.init();
		//User
		User2Dao user2dao = new User2Dao(this);
		//Initialize and open database connection
		user2dao.init();
		//Page
		Page2Dao page2dao = new Page2Dao(this);
		//Initialize and open database connection
		page2dao.init();
				
		try
		{
			username = this.username;
			password = this.password;
				
			//Check if some one is loggedin
			int checkLoggedin = infodao.getCheckLoggedIn();
			//Get login privilage for "Admin" this  0 and "OPerator" = 1.
			int mode = user2dao.getMode(username,password);
			
			//Check if username and password are correct
			if(mode == -1)
			{
				isLoggedIn = false;
				//Print error
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.login_Error2), Toast.LENGTH_SHORT).show();
			}
			else
				{
				//Check if read info is written before, Only first login
				if(checkLoggedin == 0)
				{
					//Add info to database
					infodao.addReadInfo(density,width,height,remember, username, password,false,0,0);
				}
				else
				{
					//Update database
					infodao.UpdateReadInfo(density,width,height,remember, username, password);
				}

				//If a page is selected or User
				if(pagepointer != NONE_SELECTEDPAGE || mode == USER)
				{
					try
					{
						//Get list item name
						listItemName = page2dao.getListItemName(pagepointer);
					}
					catch (Exception e)
					{
						//No page found so erase page
						pagepointer = NONE_SELECTEDPAGE;
						Log.e("Error", "Error login", e);
					}
				}
				
				//Assign the message variable
				isLoggedIn = true;
				
				//Check if test mode if so break login.
				if(isInTestMode == false)
				{
					//Check if active page server or no page will be displayed, that are only for needed in User mode.
					if(pagepointer == NONE_SELECTEDPAGE || mode == ADMIN)
					{
						//Intent help to get the correct server
						IntentHelper ih = IntentHelper.getInstance();
						if(mode == ADMIN)
						{
							//SetUp server and init server by jump into server page and set quit value to current page
							ih.toMainServer(this,mode, clonedproject);
						}
						else
						{
							//Check if editplc is ON and navigate to the correct server 
							if(editableplc == 0 && mode == USER)
							{
								//SetUp server and init server by jump into server page and set quit value to current page
								ih.toMainServer(this,mode, clonedproject);
							}
							
							//Check if editplc is ON and navigate to the correct server
							if(editableplc == 1 && mode == USER)
							{
								//SetUp server and init server by jump into server page and set quit value to current page
								ih.toPLCServer(this,mode);
							}
						}
					}
					else
					{	
						//Intent help to get the correct server
						IntentHelper ih = IntentHelper.getInstance();
						//SetUp server and init server by jump into server page and set quit value to current page
						if(editableplc == 0)
						{
							ih.toAnderssonServer(this,pagepointer,listItemName,mode,1);
						}
						else
						{
							ih.toPLCServer(this,mode);
						}
						//Flag so no excessive jumping back to login
						quit = 1;
					}
				}
			}
		}
		catch (Exception e)
		{
			Log.e("Error", "Error login database", e);
		}
		finally 
		{
			closeDB();
		}
	}
    public void closeDB()
   	{
   	  	//Close database connection
   		DatabaseManager.closeUniGoDatabase(this);
   	}
	public UnlockLoginDialog getUnlockDialog()
	{
		return unlockDialog;
	}
	public boolean isLoggedIn() 
	{
		return isLoggedIn;
	}
	//Set test mode, That is the permissions wont be used
	public void setTestMode(boolean testMode)
	{
		this.isInTestMode = testMode;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		nullViewDrawablesRecursive(mainView);
		mainView = null;
		System.gc();
	}	
	
	private void nullViewDrawablesRecursive(View view)
	{
		if (view != null)
		{
			try
			{ 
				ViewGroup viewgroup = ((ViewGroup) view); 
				int datachildcount = viewgroup.getChildCount();
				
				View viewdatachild;
				for (int zy = 0; zy < datachildcount; zy++)
				{
					viewdatachild = ((ViewGroup) view).getChildAt(zy);      	
					nullViewDrawablesRecursive(viewdatachild);
				}
			} catch (Exception e) {}
			
			nullViewDrawable(view);
		}
	}
	private void nullViewDrawable(View view)
	{
		try
		{
			view.setBackgroundColor(Color.TRANSPARENT);
		} catch (Exception e) {}
		try
		{ 
			ImageView imageview = (ImageView) view;
			
			imageview.setImageDrawable(null);
			imageview.setBackgroundColor(Color.TRANSPARENT);
			
		} catch (Exception e) {}
	
	}
	private void getRememberNameAndPassword() 
	{
		//Open database
		SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		try
		{
			//Read info
			Cursor k = DatabaseManager.getCursor(myDB,"SELECT * FROM Info where remember = 1",null);
					
			//Get column indexies
			int col_remember = k.getColumnIndex("remember");
			int col_username = k.getColumnIndex("username");
			int col_password = k.getColumnIndex("password");
			
			if (k.getCount() > 0)
			{
				//Move to first
				k.moveToFirst();

				remember = k.getInt(col_remember);
				//If remember is set
				if(remember == 1)
				{
					username = k.getString(col_username);
					password = k.getString(col_password);
				}
			}
			else
				{
				username = "";
				password = "";
			}
		}
		catch(Exception e)
		{
			Log.e("Error", "Error get remember", e);
		} finally {
			//Close database
			DatabaseManager.closeUniGoDatabase(this);
		}
	}
	private void CheckDevice()
	{
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(UI_MODE_SERVICE);

        // Check the current device type of the device
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_WATCH) {
            Log.d("DeviceTypeRuntimeCheck", "Running on a Watch Device");
        }
        else{
            Log.d("DeviceTypeRuntimeCheck", "Running on a Watch Device");
        }
		
	}
}
