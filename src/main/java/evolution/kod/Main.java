/*
 * Main screen activity: it starts a background service when created and stops it when destroyed,
 * reads the launch mode (ADMIN 0 or USER 1) from the intent extras into a static field, and on
 * every resume reloads the page list from the local SQLite database into a ListView. Choosing a
 * drawer item swaps in a PlaceholderFragment whose onAttach calls back onSectionAttached, which
 * picks a title and opens another screen, shows the info dialog or starts the help download.
 * Long-pressing a page row opens a context menu whose entries depend on mode; in admin mode a page
 * can also be edited, designed or deleted. The static sleep flag, cleared in onResume and set in
 * onPause, decides whether those fragment callbacks act at all.
 */
package evolution.kod;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import evolution.kod.database.DatabaseManager;
import evolution.kod.database.GenericDaoPage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Main extends Activity implements NavigationDrawerFragment.NavigationDrawerCallbacks {
	
	/**
	 * Bundle key under which each PlaceholderFragment stores its 1-based section number and later
	 * reads it back in onAttach.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	
    /**
     * Fragment managing the behaviors, interactions and presentation of the
     * navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Used to store the last screen title.
     */
    private CharSequence mTitle = "hggh";
    
    /**
     * The activity itself, kept so the anonymous Runnables inside helpGettingstarted can pass a
     * Context.
     */
    Context context = this;
	SQLiteDatabase myDB = null;
	
	/**
	 * Parallel lists filled by createList: index i in each refers to the same list row, and
	 * context-menu positions index straight into ids and names.
	 */
	List<Integer> ids  = new ArrayList<Integer>();
	List<String> names = new ArrayList<String>();
	List<Integer> pages = new ArrayList<Integer>();
    
    private static final String ICON_KEY = "icon";
    private static final String LABEL_KEY = "label";
    
    /**
     * TableName holds the pages; TableName2 holds objects whose pageid refers to a page id,
     * checked before a page is deleted.
     */
    String TableName = "Page2";
	String TableName2 = "Object2";
	String titletext = "";
    
	/**
	 * Static, so it outlives a single instance; it is only assigned when the intent has extras and
	 * otherwise keeps its earlier value, starting at 0, which equals ADMIN.
	 */
	private static int mode;
	private int tbl_id;
	/**
	 * Held as fields so the finally blocks can close whichever cursors were opened.
	 */
	private Cursor c = null;
	private Cursor d = null;
	
	static int ADMIN = 0;
	static int USER = 1;
	
    AlertDialog infoDialog;
	
    Thread helpbackground = null;
    private Handler progressHandler = null;
    private ProgressDialog spinnerDialog = null;
    private boolean helpdownloading = false;
    private Message msg = null;
    /**
     * Static and read by PlaceholderFragment.onAttach; it starts true so fragment callbacks stay
     * quiet until the first onResume.
     */
    private static boolean sleep = true;

    /**
     * Ritar upp skärmen
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainpage);//Rita upp skärmen utifrån layouten
        //Startar servicen Stängs ner via onDestroy
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // Paired with stopService in onDestroy.
        startService(new Intent(this, MyService.class));
        Bundle extras = getIntent().getExtras();
        if(extras !=null)
		{
        	mode = extras.getInt("mode");//Får hem mode som ändrar menyn beroende på ADMIN eller User
		}
        GetUserTitle getusertitle = new GetUserTitle();
		titletext = getusertitle.getUserTitle(mode, context);//Hämtar titeln
		// The default activity title is only replaced when a non-empty title came back.
		if(!titletext.equals(""))
			setTitle(titletext);
		
		//Startar handlern som stänger ner ProgressDialogen sen när den är klar
		progressHandler = new Handler() {
	        // The handler is created on the main thread in onCreate, so this runs on the UI thread
	        // even though the help thread posts the message.
	        public void handleMessage( Message msg ) {
	        	switch(msg.what) {
	        		case 21://stänger progressdialog
	        			spinnerDialog.dismiss();
	        			break;
	        		}
	        }
	    };

		
        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Sätter upp navigationsdrawern
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    //Startar och ändrar fragmentet beroende på läget
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        FragmentManager fragmentManager = getFragmentManager();
        // Drawer positions are 0-based while sections are 1-based, so position 0 becomes section
        // 1; adding the new fragment fires its onAttach.
        fragmentManager.beginTransaction().replace(R.id.container, PlaceholderFragment.newInstance(position + 1)).commit();
    }

    public void restoreActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	boolean status = false;
        // The options menu is only inflated in admin mode while the drawer is closed; in every
        // other case the default behaviour is used.
        if (mode == ADMIN && !mNavigationDrawerFragment.isDrawerOpen()) {
            // Visa bara menyn i ADMIN-läge när drawern är stängd
            getMenuInflater().inflate(R.menu.main, menu);
            restoreActionBar();
            status = true;
        }
        else
        {
        	status =  super.onCreateOptionsMenu(menu);
        }
        return status;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hanterar menyval
        int id = item.getItemId();
        IntentHelper ih  = IntentHelper.getInstance();
        if (id == R.id.addpage) {
        	ih.toAddPageServer(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    private void setupInfoDialog()
    {
	 	GetVersion getversion = new GetVersion();
	 	String versionNo = getversion.getVersionNumber(context);

    	// A new dialog is built on every call and kept in infoDialog so getInfoDialog can return
    	// the most recent one.
    	infoDialog = new AlertDialog.Builder(this)
            .setTitle("UniGO "+versionNo)
            .setMessage(getResources().getString(R.string.Author_Info)+getResources().getString(R.string.login_Terms))
            .setPositiveButton(android.R.string.ok, null)
            .create();
    	
    	infoDialog.show();
    }
    
    private void helpGettingstarted()
    {
    	// Nothing starts while helpdownloading is true, so a second tap does not start another
    	// download.
    	if(!helpdownloading)
    	{
    		spinnerDialog = new ProgressDialog(context);
    		spinnerDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
            spinnerDialog.setTitle(getResources().getString(R.string.reading));
            spinnerDialog.setMessage(getResources().getString(R.string.pleasewait));
            spinnerDialog.setIndeterminate(false);
            spinnerDialog.setCancelable(false);
            spinnerDialog.show();
    		// Network and file work run on this thread to keep the UI thread free; the spinner
    		// shown above cannot be cancelled by the user and is only dismissed through
    		// progressHandler.
    		helpbackground = new Thread(new Runnable(){
    			public void run() {
    				//Sparar ner filen till fileSD
    				String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
    	    		File folder = new File(extStorageDirectory, "pdf");
    	    		// The return value of mkdir is ignored, so an existing folder is simply
    	    		// reused.
    	    		folder.mkdir();
    	    		//Laddar ner filen till Lagring
    	    		DownloadFile downloadPDF = new DownloadFile();
    	    		String url = "http://www.docs.example/assets/help/juststarted.pdf";
    	    		// When prepareFile returns -1 the download and viewer are skipped, but the
    	    		// message below is still sent so the spinner closes either way.
    	    		if(downloadPDF.prepareFile(url) != -1)
    	    		{
    	    			downloadPDF.DownloadFromUrl(folder, "Read.pdf");
    	    			final File file = new File(Environment.getExternalStorageDirectory()+"/pdf/Read.pdf");
    	    			// Starting the viewer activity has to happen on the UI thread, hence
    	    			// runOnUiThread.
    	    			runOnUiThread(new Runnable() {
    	    				public void run() {
    	    					IntentHelper ih  = IntentHelper.getInstance();
    	    					ih.toPDFserver(context,file);
    	    				}
    	    			});
    	    		}
    	    		// what = 21 matches the only case the handler acts on.
    	    		msg = progressHandler.obtainMessage();
	                msg.what = 21;
	                progressHandler.sendMessage(msg);
	                helpdownloading = false;
    			}
    		});
    		helpbackground.start();
    	}
    }
    
    public void onDestroy()
	{
	    super.onDestroy();
	    stopService(new Intent(this, MyService.class));//Stoppar service
	}
    
    public void onResume()
    {
    	super.onResume();
    	// sleep must be cleared before fragments attach so their sections trigger navigation;
    	// createList then refreshes the rows after any change made on another screen.
    	sleep = false;
    	createList();//Skapar upp listan av Pages
    }
    
    public void onPause()
    {
    	super.onPause();
        sleep = true;
    }
    
    /**
     * Opens the database, asks GenericDaoPage for a map with keys "id", "name" and "page", and
     * binds one row per name; any failure is logged and the database is closed regardless.
     */
    private void createList()//Skapar listan av pages
	{
		ids.clear();
		names.clear();
		try
		{
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			GenericDaoPage  genericDao = new GenericDaoPage(this,myDB);
			// The returned lists replace the fields, so the earlier clear calls only matter if
			// this call throws.
			HashMap<String, List> map = genericDao.getIdAndNames(TableName, "pagename",R.drawable.page);
			ids = map.get("id");
			names = map.get("name");
			pages = map.get("page");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			
			// Each row uses pages.get(i) as its icon and names.get(i) as its label; for example
			// names ["A","B"] with pages [p,p] give rows {icon:p,label:"A"} and
			// {icon:p,label:"B"}.
			for (int i = 0; i < names.size(); i++) {
            	rows.add(createIconDetailListItemMap( pages.get(i), names.get(i) ));
			}
            String[] fromKeys = new String[] {
                    ICON_KEY, LABEL_KEY,
            };
            ListView list = (ListView) findViewById(R.id.list);
            // fromKeys and the view id array pair up by position: ICON_KEY fills R.id.icon and
            // LABEL_KEY fills R.id.label.
            SimpleAdapter adapter = new SimpleAdapter(this, rows,
                    R.layout.alarmlist2, fromKeys,
                    // Parallel arrays specifying the target Views for each
                    // element in
                    // fromKeys
                    new int[] { R.id.icon, R.id.label });
            list.setAdapter(adapter);
			// Without this registration a long press would never reach onCreateContextMenu.
			registerForContextMenu(list);
		}
		catch (Exception e)
		{
	        Log.e("Error", "Error Main listpages", e);
		}
		finally
		{
	        if ((c != null) && (!c.isClosed()))	
	        	c.close(); 
		    closeDB();
		}
		closeDB();//Stänger databasen
	}
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
    {
    	// Only the page list gets a context menu.
    	if (v.getId()==R.id.list) 
        {
    		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    		menu.setHeaderTitle(names.get(info.position));
    		String[] menuItems;
    		
    		// 0 is the ADMIN value, so admins get the longer Pagelist entries.
    		if(mode==0)
    		{
    			menuItems = getResources().getStringArray(R.array.Pagelist);
    		}
    		else
    		{
    			menuItems = getResources().getStringArray(R.array.Pagelist2);
    		}
    		for (int i = 0; i<menuItems.length; i++) 
      		{
                // Each item id equals its array index, which onContextItemSelected maps to 0 open,
                // 1 edit, 2 design, 3 delete.
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) 
    {
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int  menuItemIndex = item.getItemId();
		String  listItemName = names.get(info.position);
		// Index 0 opens the page in either mode, passing its id, name and the current mode.
		if(menuItemIndex==0)//Går till andersson pagen
  		{		
			IntentHelper ih  = IntentHelper.getInstance();
			ih.toAnderssonServer(this,ids.get(info.position), listItemName, mode,0);
  		}

		// Indexes 1 to 3 only act in admin mode.
		if(mode==0)//Om man är admin görs dessa
		{
			if (menuItemIndex==1)//Går till add page sidan
	  		{
				IntentHelper ih  = IntentHelper.getInstance();
				ih.toAddPageServer(this, 1, ids.get(info.position), listItemName);
	  		}
	  		if (menuItemIndex==2)//Går till design mode skärmen
	  		{
	  			IntentHelper ih  = IntentHelper.getInstance();
	  			ih.toDesignServer(this, ids.get(info.position), listItemName);
	    	}
	  		if (menuItemIndex==3)//Tar bort pagen
	  		{
	    		try
	    		{	
		    		myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
					// The page is looked up by name, quoted with sqlEscapeString so quotes in the
					// name cannot break the statement; only the first matching row's id is used.
					c = DatabaseManager.getCursor(myDB,"SELECT * FROM " + TableName + " WHERE pagename=" + DatabaseUtils.sqlEscapeString(listItemName), null);
				    int column3 = c.getColumnIndex("id");

				    if(c.getCount() > 0) //Om det finns data i databasen
				    {
				    	c.moveToFirst();

				    	tbl_id = c.getInt(column3);
				    	d = DatabaseManager.getCursor(myDB,"SELECT * FROM " + TableName2 + " WHERE pageid=" + tbl_id, null);

				    	// A page that still has objects is kept, and a toast tells the user to
				    	// remove them first.
				    	if(d.getCount() > 0) //Om det finns data i tabellen objects
				    	{
				    		Context context = getApplicationContext();
							CharSequence text = getResources().getString(R.string.drop_Objects);
							int duration = Toast.LENGTH_SHORT;
							Toast toast = Toast.makeText(context, text, duration);
							toast.show();
				    	}
				    	else
				    	{
				    		// Deletes every page row carrying this name, so two pages both named
				    		// "X" would be removed together.
				    		myDB.execSQL("DELETE FROM " + TableName + " WHERE pagename=" + DatabaseUtils.sqlEscapeString(listItemName) + ";");
				    	}
				    }
				}
		    	catch (Exception e)
				{
		            Log.e("Error", "Error", e);
		        }
		        finally
		        {
		        	// Both cursors are closed here even when a query threw.
		        	if ((d != null) && (!d.isClosed()))
		                d.close();
		        	if ((c != null) && (!c.isClosed()))
		                c.close();
		        }
				closeDB();
				// Reloading rebuilds ids and names, so list positions line up with the data again
				// after a delete.
				createList();
			}	 
		}
		closeDB();
        return true;
    }
    
    /**
     * Metod som stänger databasen
     */
    public void closeDB()
	{
    	DatabaseManager.closeUniGoDatabase(this);
	}
    
    /**
     * Metod som returnerar infoDialogrutan
     * @return AlertDialog
     */
    public AlertDialog getInfoDialog()
    {
    	return infoDialog;
    }
    
    @Override
    public void onStop()
    {
    	super.onStop();
    	// Leaving the screen stops an unfinished help download.
    	if(helpdownloading == true)
    	{
    		helpdownloading = false;
    		stopHelpThread();
    	}
    }
    
    /**
     * Stoppar hjälptråden om den inte har blivit klar
     */
    public synchronized void stopHelpThread() {
        // The field is cleared before interrupting, so the thread reference is dropped even while
        // the join below is still waiting.
        if (helpbackground != null) {
            Thread moribund = helpbackground;
            helpbackground = null;
            moribund.interrupt();
            boolean retry = true;

            // join is retried until the thread really ends, swallowing interrupts of the calling
            // thread, so the caller blocks until the download thread finishes.
            while (retry) {
                try {
                	moribund.join();
                    retry = false;
                }
                catch (InterruptedException e)
                {
                }
            }
        }
    }
    
    /**
     * Skapar upp rutorna i listan
     * @param icon
     * @param label
     * @return Map<String, Object> map
     */
    public static Map<String, Object> createIconDetailListItemMap(int icon, CharSequence label) 
    {
        // The keys must match the fromKeys array in createList or the adapter leaves the icon and
        // label views empty.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(ICON_KEY, icon);
        map.put(LABEL_KEY, label);
        return map;
    }
      
    
    /**
     * Tar fram rätt titel beroende på vilken mode som är aktiv.
     * Öppnas ifrån FragmentManagern
     * @param number
     */
    public void onSectionAttached(int number) {
    	IntentHelper ih  = IntentHelper.getInstance();
    	// In admin mode sections 1 to 5 map to project, user settings, alarms, info dialog and
    	// help download; sections 3 to 5 all set the alarms title, and any other number does
    	// nothing.
    	if(mode == ADMIN)//Är man administratör
    	{
	        switch (number) {
	            case 1:
	                mTitle = getString(R.string.Project);
	                ih.toGuiDumpServer(this,mode);
	                break;
	            case 2:
	                mTitle = getString(R.string.Usersettings);
	                ih.toAdminServer(this,mode);
	                break;
	            case 3:
	                mTitle = getString(R.string.alarms);
	                ih.toAlarmsServer(this);
	                break;
	            case 4:
	                mTitle = getString(R.string.alarms);
	                setupInfoDialog();
	                break;
	            case 5:
	                mTitle = getString(R.string.alarms);
	                helpGettingstarted();
	                break;
	        }
    	}
    	else //Är du bara en vanlig användare
    	{
    		// Users only have section 1, user settings; any other section number is ignored.
    		switch (number) {
    		case 1:
                mTitle = getString(R.string.Usersettings);
                ih.toUserSettingsServer(this,mode);
                break;
    		}
    	}
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // Stored as fragment arguments, the number is still there when the framework recreates
            // the fragment.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager adds the view to the container
            // itself.
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            return rootView;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // Attaches that happen before onResume has cleared sleep do nothing, for example while
            // the activity is being created or restored, so only a drawer choice on the resumed
            // screen navigates.
            if(!sleep)
            	((Main) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
        }
    }

}
