/*
 * Shows one stored page in an editable design view. CreateObjectsDesign reads the page row and its
 * object rows from the main SQLite database, builds one Android view per object on a fresh Layout,
 * and records one MyConnector per object in myCommandList; a view's id equals its connector's
 * object id, which is how the two are matched. Most refreshes go through onResume, which stops the
 * worker threads, removes the old views, rebuilds the page, rereads the clipboard database and
 * restarts the screenshot loop. The options menu and the context menu edit, move, delete, copy and
 * paste objects by writing SQL and then rebuilding the page. The two background threads only post
 * messages to progressHandler, so page-list updates and screenshots run on the main thread.
 */
package evolution.kod;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import evolution.kod.database.DatabaseManager;
import evolution.kod.database.DatabaseManager2;
import evolution.kod.objects.InputTextObject;
import evolution.kod.objects.ListTxtObject;
import evolution.kod.objects.PLCListObject;
import evolution.kod.objects.SliderObject;
import evolution.kod.objects.TxtObject;
import evolution.kod.tools.RemoveObjects;
import evolution.kod.tools.Stretch;

import java.util.ArrayList;
import java.util.List;

/**
 * menuSelected receives the picks from the dialogs. The menuChoice field decides how a pick is
 * read: set to EDITOBJECT (10) when the edit dialog opens, it makes the pick an alignment command;
 * otherwise the pick is the kind of object to add.
 */
public class Design extends Activity implements ContextPickerDialog.OnColorChangedListener, EditPickerDialog.OnEditChangedListener {

    /**
     * Scratch values for the object row being built. Each Object* builder overwrites them, so
     * after CreateObjectsDesign they hold whatever the last builder set. tbl_id is the exception
     * in use: it is the current page's id, read from the page row, and it selects the page's
     * objects, is passed to the screenshot and is the target page when pasting. Only size has an
     * explicit initializer; the others start at Java's default 0.
     */
    private int tbl_id, obj_id, obj_type, pointer, format, size = 0;
    /**
     * Geometry scratch shared by the builders and the move code. Starting a move copies the
     * selected connector's width and height here. The text and input drag listeners then clamp
     * against these values, not against the view's measured size.
     */
    private int left, top, width, height= 0;
    /**
     * Colour strings keep a leading '#' added to the stored value so Color.parseColor accepts
     * them; for example a stored ff0000 becomes #ff0000. Only txtcolor is initialized explicitly;
     * reference fields default to null anyway.
     */
    private String colour, colourtxt, backgroundcolourtxt, backgroundImage, objecttexten, objectinteger, textend, image,txtcolor = null;
    private String btnText, selbtnText, btnColor = null;
    /**
     * Button function code from the row (btn_click to btn_push). Objectbinbtn and
     * ObjectBinaryImageButton set it, and in Objectbinbtn it picks the view class.
     */
    private int function = 0;
    /**
     * reload turns true once a page has been chosen from the page list; after recreation it makes
     * onCreate ignore the intent's page extra. running gates both the page-list worker loop and
     * the UPDATEGRID handling. Both values survive recreation through onSaveInstanceState.
     */
    private boolean reload = false, running = false;
    /**
     * Page orientation from the page row. At the end of CreateObjectsDesign, 0 locks portrait and
     * any other value locks landscape. It is also passed on to getScreenShot.
     */
    private int orientation;
    /**
     * Page-list worker. It is created only by listPages and cleared by stopThread, both
     * synchronized, so those two methods never start a second list thread while one is set.
     */
    public volatile Thread thread =null;
    /**
     * Screenshot worker, managed in the same way by makeScreenShoot and stopThreadScreenshot.
     */
    public volatile Thread threadscreenshot =null;
    private MyConnector mc;
    /**
     * The last Menu handed to onPrepareOptionsMenu. It is kept so other code can rebuild the
     * action bar by calling onPrepareOptionsMenu(ourMenu) directly. It stays null until the
     * framework first prepares the menu, which is why every such call checks it first.
     */
    private Menu ourMenu = null;
    private ImageView newImage;
    private ImageButton newImageButton;
    private TextView tv;
    private Bitmap myBitmap;
    private Button newButton;
    private EditText newInput;
    private Drawable addpic;
    private ListView listView;
    /**
     * Shared handle to the main database. CreateObjectsDesign opens it, the Object* builders query
     * through it, and the finally block closes it, so the builders work only when called from
     * inside that loop. Other paths reopen it for their own statements.
     */
    SQLiteDatabase myDB =null;
    /**
     * Options-menu item ids. The context-menu actions use a separate set of ids, 0, 1 and 2, which
     * are the item positions in the action list.
     */
    public static final int Menu_OBJECTS = 2;
    public static final int Menu_CONNECTIONS = 3;
    public static final int Menu_APPLYMOVE = 4;
    public static final int Menu_COPY = 5;
    public static final int Menu_PASTE = 6;
    public static final int Menu_ADD = 8;
    public static final int Menu_DELETE = 7;
    public static final int Menu_EVENTS = 9;
    public static final int Menu_EDITPAGE = 10;
    public static final int Menu_CENTEROBJECT = 11;
    public static final int Menu_SELECTPAGE = 12;

    private NavigationDrawerFragmentDesign mNavigationDrawerFragment = null;
    /**
     * The what codes handled by progressHandler. The two worker threads here send UPDATEGRID and
     * DOSCREENSHOT. The handler is also given to Layout and to the page-list fragment, so the
     * remaining codes can come from there; all codes (1, 2, 3, 4 and 100) are distinct.
     */
    private static final int UPDATEMENU = 1;
    private static final int UPDATEGRID = 3;
    private static final int DOSCREENSHOT = 4;
    /**
     * Alignment choices that reach menuSelected while the edit dialog is open. Each one calls the
     * matching method of evolution.kod.tools.Objects on the selected objects and then refreshes
     * with onResume. CENTER is also compared with an integer object's position column in
     * Objectint.
     */
    private static final int ALIGNLEFT = 0;
    private static final int CENTER = 1;
    private static final int ALIGNRIGHT = 2;
    private static final int ALIGNLEFTSCREEN = 3;
    private static final int CENTERSCREEN = 4;
    private static final int ALIGNRIGHTSCREEN = 5;
    /**
     * ONRESUME messages carry the chosen page id in arg1. EDITOBJECT is not a message code; it is
     * the menuChoice value that sends menuSelected to the alignment branch.
     */
    private static final int CLOSEPAGEFRAGMENT = 2;
    private static final int ONRESUME = 100;
    private static final int EDITOBJECT = 10;
    /**
     * The current page's root view. Every CreateObjectsDesign call replaces it with a new
     * instance, so references taken before a rebuild point at the old layout. It is null until the
     * first rebuild in onResume.
     */
    private Layout layout = null;
    /**
     * TableName is the page table. TableName2 is a prefix joined with a suffix to name each detail
     * table; for example "Object" + "int2" gives Objectint2. TableName3 lists every object with
     * its page id, sort order, type and name. The clipboard database is queried with the same
     * table names.
     */
    String TableName="Page2";
    String TableName2 ="Object";
    String TableName3 ="Object2";
    /**
     * Type code and object-table id of the view picked through the context menu.
     * onCreateContextMenu sets them; edit, delete, move and apply-move read them.
     */
    private int myObject, myObjid = 0;
    /**
     * The page-list fragment while the selector is shown. A new one is created each time the
     * selector opens.
     */
    private Fragment fragmentpages = null;
    /**
     * Drag state. startTouchX and startTouchY hold the touch-down point in the dragged view's own
     * coordinates. newX and newY hold the running left and top margins, which Menu_APPLYMOVE
     * writes to the database.
     */
    private float startTouchX =0;
    private float startTouchY =0;
    private int newX = 0;
    private int newY = 0;
    /**
     * 0 while the add-object menu is active, 1 after an object's context menu was built, and
     * EDITOBJECT (10) after the edit dialog was opened. onContextItemSelected acts only when it is
     * 1, and menuSelected checks it for 10.
     */
    private int menuChoice = 0;
    /**
     * Position values for integer objects. Together with CENTER (1) they cover 0, 1 and 2; any
     * other value leaves the TextView's default gravity.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 2;
    /**
     * Input object source. With SOURCE_INTERNAL, the input's pointer column becomes its internal
     * id; a connection-sourced input gets internal id 0. The delete check compares these ids.
     */
    private static final int SOURCE_CONNECTION = 0;
    private static final int SOURCE_INTERNAL = 1;
    /**
     * Display size in pixels. CreateObjectsDesign sets only scrwidth, and scrheight stays 0 until
     * getScreenSize runs. Drag clamping and the page-list width use both.
     */
    private int scrwidth, scrheight =0;
    /**
     * Image opacity from the row, from 0 for fully transparent to 255 for opaque, as setImageAlpha
     * expects.
     */
    private int alpha = 0;
    /**
     * True from choosing Move in the context menu until choosing Apply. While it is set, the
     * options menu shows only Apply, the layout is disabled, and the drag listeners move their
     * view.
     */
    private boolean actionMove = false;
    /**
     * The next view id to hand out. The layout takes 0, then each object row takes the next value
     * in row order, and the same number goes into the connector's objectId. For example, rows
     * text, image, bar get ids 1, 2 and 3. The counter increments even for a row whose builder
     * failed, so later ids still follow row order.
     */
    private int objectcounter = 0;
    /**
     * Compared with a view's id in onCreateContextMenu to choose the add-object menu; it stays 0
     * in this class.
     */
    private int myAddbutton = 0;
    /**
     * Top of the content view inside the window, measured in getScreenSize. Subtracting it from
     * the display height gives the page height used for screenshots. It is also passed to the
     * page-list fragment.
     */
    private int contentViewTop = 0;
    /**
     * Name of the page being shown. CreateObjectsDesign looks the page up by this name, so it must
     * be set before any rebuild.
     */
    private String listItemName="";
    /**
     * Quoted object name shown in the delete confirmation, for example " 'Pump 1'". It is " ''"
     * when the name can't be read.
     */
    private String ObjDelete = "";
    private Resources res = null;
    /**
     * True when clipboard.db holds at least one object row, or after a copy. It adds the Paste
     * item to the menu.
     */
    private boolean actionCopy = false;
    /**
     * Request flag for a page thumbnail. Actions that change the page set it, and getScreenSize
     * takes the capture and clears it. The screenshot worker posts DOSCREENSHOT only while it is
     * set.
     */
    private boolean screenshoot = false;
    /**
     * Object type codes as stored in the objecttype column. No code 10 is defined, so a row with
     * type 10 builds nothing but still takes a view id.
     */
    static int txtObject = 0, intObject = 1, imageObject = 2, binaryimageObject = 3, binarytextObject = 4;
    static int barObject = 5, binarybuttonObject = 6, inputObject = 7, jumpObject = 8, timerObject = 9;
    static int binaryimagebuttonObject = 11, listtextObject = 12,  sliderObject = 13, plclistObject = 14, inputtextObject = 15;
    /**
     * Button function codes from the function column. In Objectbinbtn only btn_toggle gets a
     * ToggleButton; each of the other four codes gets a plain Button.
     */
    private static final int btn_click = 0;
    private static final int btn_toggle = 1;
    private static final int btn_set = 2;
    private static final int btn_reset = 3;
    private static final int btn_push = 4;
    /**
     * True while the page-list fragment is attached. It is cleared by removePageFragment and by
     * the CLOSEPAGEFRAGMENT and ONRESUME messages.
     */
    private boolean pageselector = false;
    /**
     * Loop flag for the screenshot worker. onResume sets it before starting the worker, and onStop
     * and onResume clear it before stopping the worker.
     */
    private boolean screenisrunning = false;
    /**
     * One connector per built object, in build order. The same list instance is handed to Layout
     * and to the object helper classes, so clearing it at the start of CreateObjectsDesign also
     * empties what they see. Lookups scan for a matching objectId instead of indexing by view id,
     * because the layout holds id 0 and some rows add no connector.
     */
    List<MyConnector> myCommandList  = new ArrayList<MyConnector>();
    /**
     * Image views built for the page background and for image objects; the list is cleared on each
     * rebuild.
     */
    List<ImageView> viewList  = new ArrayList<ImageView>();
    /**
     * The add-object picker, kept so onPause can dismiss it.
     */
    ContextPickerDialog objectDialog = null;
    /**
     * Main-thread handler for UPDATEGRID, UPDATEMENU, DOSCREENSHOT, CLOSEPAGEFRAGMENT and
     * ONRESUME. It is created in onCreate, so it exists before any worker thread or Layout
     * receives it.
     */
    private Handler progressHandler = null;
    private Handler screenHandler = null;
    /**
     * Eight resize handles that resizerAround places around a toggle button. stretchon records
     * that they are shown; it is cleared on rebuild and on UPDATEMENU.
     */
    private ImageView stretchEdgeImage1 = null,stretchEdgeImage2 = null,stretchEdgeImage3 = null, stretchEdgeImage4 = null;
    private ImageView stretchEdgeImage5 = null,stretchEdgeImage6 = null,stretchEdgeImage7 = null, stretchEdgeImage8 = null;
    private boolean stretchon = false;

    /**
     * Page-list refresher. While running is true and the thread is not interrupted, it posts
     * UPDATEGRID every 50 ms, so the fragment update itself runs on the main thread inside
     * progressHandler. running must already be true when listPages starts the thread, or the loop
     * ends at once.
     */
    private Runnable doListThreadPages = new Runnable() {

        @Override
        public void run() {

            // Checking running on every pass lets a caller end the loop by clearing the flag, even
            // if no interrupt arrives during the sleep.
            while (!Thread.currentThread().isInterrupted() && running == true) {

                    //Here you can call the list to refresh
                    Message msg = progressHandler.obtainMessage();
                    msg.what = UPDATEGRID;
                    progressHandler.sendMessage(msg);

                try {
                    // An interrupt during this sleep lands in the catch below, which sets the
                    // thread's interrupt flag again, so the loop check ends the loop.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    thread=null;
                    Thread.currentThread().interrupt();

                }
            }
        }
    };
    /**
     * Screenshot poller. Once a second it checks screenshoot and, if it is set, posts DOSCREENSHOT
     * to progressHandler; the handler calls getScreenSize, which takes the capture and clears the
     * flag. Because the thread sleeps before its first check, a request made in onResume is served
     * about a second after the worker starts.
     */
    private Runnable doScreenshot = new Runnable() {

        @Override
        public void run() {

            while (!Thread.currentThread().isInterrupted() && screenisrunning == true) {

                try {
                    Thread.sleep(1000);
                    // The flag is only read here and is cleared later on the main thread. Several
                    // DOSCREENSHOT messages can therefore queue up, but only the first capture
                    // runnable finds the flag still set.
                    if (screenshoot) {
                        //This is the command to getScreen
                        Message msg = progressHandler.obtainMessage();
                        msg.what = DOSCREENSHOT;
                        progressHandler.sendMessage(msg);
                    }
                } catch (InterruptedException e) {
                    thread=null;
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    /**
     * Restores the page name and flags, takes the page name from the intent unless a page was
     * already picked from the list, and creates the two handlers. It builds no views: onResume,
     * which always follows, calls CreateObjectsDesign, which sets the content view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // After recreation, for example one caused by the orientation lock, the saved page name
        // and flags take precedence over the intent. orientation is restored too, but the next
        // rebuild reads it again from the page row.
        if (savedInstanceState != null) {
            reload = savedInstanceState.getBoolean("reload");
            running = savedInstanceState.getBoolean("running");
            listItemName = savedInstanceState.getString("page");
            orientation = savedInstanceState.getInt("orientation");
        }

        Bundle extras=getIntent().getExtras();
        if(extras != null)
        {
            // Example: the intent opens page A, and the user picks page B from the list, which
            // sets reload and makes listItemName B. After a rotation, the saved B is kept and the
            // intent's A is skipped.
            if (!reload) {
                listItemName = extras.getString("page");
            }
            // The title is set only when the intent carries extras. It is not changed when another
            // page is picked from the list.
            setTitle("UniGO - "+ getResources().getString(R.string.Design) + " '" + listItemName+"'");
        }

        // Created on the main thread, so every message is handled there and may touch views,
        // including messages from the worker threads, Layout and the page-list fragment.
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RemoveObjects removeobject = new RemoveObjects();
                // Created for every message, but only ONRESUME uses them. al is taken before any
                // rebuild, so it is the layout whose views get removed.
                RelativeLayout al = getLayout();
                switch (msg.what){
                    case UPDATEGRID:
                        //Listing pages
                        if (pageselector && running) {
                            // The fragment is found by 12345, the id Menu_SELECTPAGE gives its
                            // container. The visibility check skips updates while the fragment
                            // isn't shown.
                            if (fragmentpages.isVisible()) {
                                TestFragments fragment = (TestFragments) getFragmentManager().findFragmentById(12345);
                                fragment.updateValueList();
                            }
                        }
                        break;
                    case UPDATEMENU:
                        //Updates the menu
                        if (ourMenu != null) {
                            // Rebuilds the action bar from the current flags and then drops the
                            // resize-handle flag.
                            onPrepareOptionsMenu(ourMenu);
                        }
                        stretchon = false;
                        break;
                    case DOSCREENSHOT:
                        getScreenSize();
                        break;
                    case CLOSEPAGEFRAGMENT:
                        // Closes the page list without changing the page and stops its worker.
                        // running is cleared before stopThread so that the worker's loop test
                        // fails.
                        if (pageselector) {
                            pageselector = false;
                            getFragmentManager().beginTransaction().remove(fragmentpages).commit();
                        }
                        running = false;
                        stopThread();
                        break;
                    case ONRESUME:
                        // A page was picked from the list and arg1 is its id. getPage must run
                        // first, because CreateObjectsDesign finds the page by listItemName. The
                        // old views are removed through al before the rebuild, and a thumbnail of
                        // the new page is requested.
                        getPage(msg.arg1);
                        pageselector = false;
                        reload = true;
                        getFragmentManager().beginTransaction().remove(fragmentpages).commit();
                        stretchon = false;
                        removeobject.remove(al,myCommandList);
                        CreateObjectsDesign();
                        screenshoot = true;
                        break;
                }
            }
        };
        // Also turns DOSCREENSHOT into a getScreenSize call; the screenshot worker in this class
        // posts to progressHandler instead.
        screenHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case DOSCREENSHOT:
                        getScreenSize();
                        break;
                }
            }
        };
    }
    //save states
    @Override
    public void onSaveInstanceState(Bundle state) {
        // Saves the values onCreate restores: the page name, the reload and running flags, and the
        // orientation.
        super.onSaveInstanceState(state);
        state.putBoolean("reload",reload);
        state.putBoolean("running",running);
        state.putString("page",listItemName);
        state.putInt("orientation",orientation);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the add-object picker if one was ever created. The field is not cleared, so
        // later pauses dismiss the same dialog again.
        if (objectDialog != null) objectDialog.dismiss();
    }
    @Override
    public void onStop() {
        // Stops both workers. Each loop flag is cleared first so its loop test fails; then the
        // stop method interrupts and joins, which blocks the main thread until the worker returns.
        super.onStop();
        running = false;
        screenisrunning = false;
        stopThread();
        stopThreadScreenshot();
    }
    @Override
    public void onResume() {
        // Full refresh, also called directly after paste, menu delete and alignment. The order
        // matters: the workers stop before views are rebuilt, the old views are removed through
        // the previous layout, the page is rebuilt from the database, and the clipboard is checked
        // so the menu knows about Paste. Only then are the menu rebuilt and the screenshot loop
        // restarted.
        super.onResume();

        running = false;
        screenisrunning = false;
        stopThread();
        stopThreadScreenshot();
        // Taken before CreateObjectsDesign assigns a new layout, so al is the layout whose views
        // are removed; on the very first resume it is still null.
        RelativeLayout al = getLayout();
        stretchon = false;
        RemoveObjects removeobject = new RemoveObjects();
        removeobject.remove(al, myCommandList);
        CreateObjectsDesign();

        //Check if anything is in the clipboard.db
        try {
            // Any row in the clipboard's object table turns on Paste. If opening or querying fails
            // before actionCopy is assigned, the flag keeps its previous value.
            Cursor d = DatabaseManager2.getCursor(DatabaseManager2.getUniGoDatabase(Design.this, "clipboard.db"), "SELECT * FROM " + TableName3, null);
            actionCopy = false;
            if (d.getCount() > 0) {
                d.moveToFirst();
                actionCopy = true;
            }
        } catch (Exception e) {
            Log.e("Error", "Error Loop objects", e);
        } finally {
            DatabaseManager2.closeUniGoDatabase(Design.this);
        }

        //Updates the menu
        actionMove = false;
        layout.Enable(true);
        if (ourMenu != null) {
            onPrepareOptionsMenu(ourMenu);
        }
        //Make a screenshot
        screenshoot = true;
        screenisrunning = true;
        makeScreenShoot();
    }
    //Layout getScreenSize
    private void getScreenSize() {
        //Getting the screen dimensions
        layout.post(new Runnable() {
            @Override
            public void run() {
                Rect rectgle= new Rect();
                Window window = getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
                // Example: a visible frame starting at 24 px and a content top at 80 px give a
                // status bar of 24 and a title bar of 56. The capture then starts at 24 + 56 = 80
                // and is scrheight − 80 pixels tall.
                int StatusBarHeight= rectgle.top;
                contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
                int TitleBarHeight= contentViewTop - StatusBarHeight;
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // Display size in pixels; this is the only place scrheight is set.
                scrheight = size.y;
                scrwidth = size.x;
                Log.d("Dimension","Width: " + scrwidth + " Height: " + (scrheight - contentViewTop));
                Log.d("Screenshot:", "" + screenshoot );
                // One capture per request: the flag is cleared once a capture has started. The
                // height check skips the capture while the display reports no height.
                if (screenshoot) {
                    if (scrheight > 0) {
                        //Creating a screenshot for Pagelist
                        Log.d("Screendump:","dumpar");
                        // Passes the current page id, the y offset of the content area, the
                        // display width, the content height and the page orientation.
                        new getScreenShot(getBaseContext(), tbl_id, layout, (StatusBarHeight + TitleBarHeight), scrwidth, (scrheight - contentViewTop), orientation);
                        screenshoot = false;
                    }
                }
            }
        });
   }
    //Create the designLayout
    private void CreateObjectsDesign() {

        // Clearing first keeps connectors from an earlier build out of lookups. The same list
        // object is then handed to the new Layout.
        myCommandList.clear();
        objectcounter = 0;
        viewList.clear();
        Cursor c = null;
        try {
            //Create a db connection to read from the database
            myDB = DatabaseManager.getUniGoDatabase(Design.this,"UniGO.db");
            // The page name goes into the SQL literal with every single quote doubled, so a name
            // like Bob's becomes 'Bob''s'. If no row matches, the colour, background, id and
            // orientation keep the values from the previous build.
            c = DatabaseManager.getCursor(myDB,
                    "SELECT * FROM "+TableName+ " WHERE pagename='"+String.valueOf(listItemName).replace("'", "''")+ "'",null);
            //get information from database
            int column1 = c.getColumnIndex("colour");
            int column2 = c.getColumnIndex("backgroundimage");
            int column3 = c.getColumnIndex("id");
            int column4 = c.getColumnIndex("orientation");
            if (c.getCount() > 0) {
                c.moveToFirst();
                //Setting page variables
                colour = "#" + c.getString(column1);
                backgroundImage = c.getString(column2);
                tbl_id = c.getInt(column3);
                orientation = c.getInt(column4);
            }
        } catch (Exception e) {
            Log.e("Error", "Error pagename",e);
        }finally{
            if(c!=null && !c.isClosed() ){
                c.close();
            }
        }
        //Create a relativeLayout to place objects
        layout = new Layout(Design.this, myCommandList);
        layout.setHandler(progressHandler);
        layout.Enable(true);
        layout.getBottom();
        // colour must hold a parseable colour string at this point; it comes from the page row
        // with '#' added.
        layout.setBackgroundColor(Color.parseColor(colour));
        // Id 0 belongs to the layout; object views start at 1.
        layout.setId(objectcounter);
        objectcounter = objectcounter + 1;
        //Set layout paramaters
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        // An empty background name means there is no picture. Otherwise the picture is decoded
        // from the pictures folder on external storage, the ImageView's drawable becomes the
        // layout background, and the view is kept in viewList.
        if (!backgroundImage.equals("")) {
            newImage = new ImageView(this);//Set image in to imageview
            myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + backgroundImage);
            newImage.setImageBitmap(myBitmap);
            newImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            //Keep a reference to the background image view
            viewList.add(newImage);
            Drawable gg = newImage.getDrawable();
            layout.setBackground(gg);
        }
        try {
            //Loops the database to find objects on the current page
            Cursor b = DatabaseManager.getCursor(myDB,"SELECT * FROM "+TableName3+ " WHERE pageid=" + tbl_id + " ORDER BY sort", null);
            int column1 = b.getColumnIndex("id");
            int column2 = b.getColumnIndex("objecttype");
            if (b.getCount()>0){
                b.moveToFirst();
                do{
                    obj_id = b.getInt(column1);
                    obj_type = b.getInt(column2);
                    //If object is text
                    if (obj_type == txtObject){
                        TxtObject textobject = new TxtObject();
                        textobject.createTextObject(Design.this,myDB, obj_id, objectcounter, layout);
                        tv = textobject.getTextView();
                        if (tv != null) {
                            MyConnector mc = textobject.getMC();
                            myCommandList.add(mc);
                            registerForContextMenu(tv);
                        }
                    }
                    if (obj_type == intObject) {
                        Objectint(layout);
                    }
                    if (obj_type == imageObject) {
                        Objectimage(layout);
                    }
                    if (obj_type == binaryimageObject) {
                        Objectbinaryimage(layout);
                    }
                    if (obj_type == binarytextObject) {
                        Objectbintxt(layout);
                    }
                    if (obj_type == barObject) {
                        Objectbar(layout);
                    }
                    if (obj_type == binarybuttonObject) {
                        Objectbinbtn(layout);
                    }
                    if (obj_type == binaryimagebuttonObject) {
                        ObjectBinaryImageButton(layout);
                    }
                    if (obj_type == inputObject) {
                        Objectinput(layout);
                    }
                    // Input text objects are built by InputTextObject, which also receives the
                    // connector list; its connector is added here afterwards.
                    if (obj_type == inputtextObject) {
                        InputTextObject inputText = new InputTextObject();
                        inputText.createInputTextObject(Design.this,myDB,myCommandList, obj_id, objectcounter, layout, true);
                        mc = inputText.getMC();
                        myCommandList.add(mc);
                        EditText newInputText = inputText.getEditView();
                        if (inputText != null) {
                            registerForContextMenu(newInputText);
                        }
                    }
                    if (obj_type == jumpObject) {
                        Objectjump(layout);
                    }
                    if (obj_type == timerObject) {
                        Objecttimer(layout);
                    }
                    // List text, slider and PLC list objects are built the same way. The helper
                    // creates the view and adds it to the layout; this code stores the helper's
                    // connector and registers the returned view for the context menu.
                    if (obj_type == listtextObject) {
                        ListTxtObject listofText = new ListTxtObject();
                        listofText.createTextListObject(Design.this,myDB, obj_id, objectcounter, layout);
                        mc = listofText.getMC();
                        myCommandList.add(mc);
                        tv = listofText.getTextView();
                        if (tv != null) {
                            registerForContextMenu(tv);
                        }
                    }
                    if (obj_type == sliderObject) {
                        SliderObject myslider = new SliderObject();
                        myslider.createSliderObject(Design.this, myDB, obj_id, objectcounter, layout,true);
                        mc = myslider.getMC();
                        myCommandList.add(mc);
                        ImageView sliderimage = myslider.getSliderImage();
                        if (sliderimage != null) {
                           registerForContextMenu(sliderimage);
                        }
                    }
                    if (obj_type == plclistObject) {
                        PLCListObject myplclist = new PLCListObject();
                        myplclist.createPLClistObject(Design.this,myDB, obj_id, objectcounter, layout, true);
                        mc = myplclist.getMC();
                        myCommandList.add(mc);
                        newImage = myplclist.getListViewImage();
                        if (newImage != null) {
                           registerForContextMenu(newImage);
                        }
                    }
                    // Counted once per row whatever its type, so view ids follow row order.
                    objectcounter = objectcounter + 1;
                }while (b.moveToNext());
            }
        }catch (Exception e) {
            Log.e("Error", "Error Loop objects",e);
        } finally {
            // Closes the shared database after every builder has run; the builders must not be
            // called outside this loop.
            DatabaseManager.closeUniGoDatabase(Design.this);
        }

        // Sets the window's pixel format before the layout becomes the content view.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(layout);

        //Getting the screen dimensions
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Only the width is updated here; the height comes from getScreenSize.
        scrwidth = size.x;
        //Lock the orientation to the page setting
        if (orientation == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    //Function to add Objects
    private void Objectbintxt(RelativeLayout layout) {

        // Builds a binary text object from the first Objectbinarytext2 row for obj_id: a TextView
        // showing textA in the colour coloura, at the stored position and text size. The row
        // stores no width or height, so both are measured from the text and written into the
        // connector, which the move code later uses for clamping.
        Cursor c = null;
        try {
            c = DatabaseManager.getCursor(myDB,
                    "SELECT * FROM " + TableName2 + "binarytext2 WHERE objectid=" + obj_id, null);
            int col_id = c.getColumnIndex("id");
            int column1 = c.getColumnIndex("textA");
            int column2 = c.getColumnIndex("coloura");
            int column4 = c.getColumnIndex("left");
            int column5 = c.getColumnIndex("top");
            int column6 = c.getColumnIndex("size");
            int column7 = c.getColumnIndex("objectid");
            if (c.getCount() > 0) {
                c.moveToFirst();
                mc = new MyConnector();
                mc.setType(binarytextObject);
                mc.setObjectId(objectcounter);
                // setSqlId stores the row's objectid, which is the id that myObjid is compared
                // with for edit, move and delete. setSqlObjectId stores the detail row's own id.
                mc.setSqlId(c.getInt(column7));
                mc.setSqlObjectId(c.getInt(col_id));
                objecttexten = c.getString(column1);
                colourtxt = "#" + c.getString(column2);
                left = c.getInt(column4);
                top = c.getInt(column5);
                size = c.getInt(column6);
                mc.setX(left);
                mc.setY(top);
            }
        } catch (Exception e) {
            Log.e("Error", "Error Objectbinarytext",e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;

        tv = new TextView(this);
        // setTextSize(float) takes scaled pixels, so size is read as sp.
        tv.setTextSize(size);
        tv.setTextColor(Color.parseColor(colourtxt));
        tv.setText(objecttexten);
        tv.setId(objectcounter);
        layout.addView(tv, layoutParams);

        //Finding out how big the textobject is and the size
        Rect bounds = new Rect();
        Paint textPaint = tv.getPaint();
        textPaint.getTextBounds(objecttexten, 0, objecttexten.length(), bounds);
        height = bounds.height();
        width = bounds.width();

        mc.setWidth(width);
        mc.setHeight(height);

        // The connector is added only after its width and height are set, so move code that reads
        // them finds the final values.
        myCommandList.add(mc);
        registerForContextMenu(tv);
    }
    //Function to add Objects
    private void Objectimage(RelativeLayout layout) {

        // Builds an image object from the Objectimage row: a fixed-size ImageView with the picture
        // stretched to width × height (FIT_XY) and an opacity of 0–255 from imagealpha. All view
        // work sits inside the row check, so an object with no row adds neither a view nor a
        // connector.
        Cursor c = null;
        try {
            c = DatabaseManager.getCursor(myDB,
                    "SELECT * FROM " + TableName2 + "image WHERE objectid=" + obj_id, null);
            int col_id = c.getColumnIndex("id");
            int column1 = c.getColumnIndex("image");
            int column2 = c.getColumnIndex("left");
            int column3 = c.getColumnIndex("top");
            int column4 = c.getColumnIndex("objectid");
            int column5 = c.getColumnIndex("imagealpha");
            int col_width = c.getColumnIndex("width");
            int col_height = c.getColumnIndex("height");
            if (c.getCount() > 0) {
                c.moveToFirst();
                mc = new MyConnector();
                mc.setType(imageObject);
                mc.setObjectId(objectcounter);
                mc.setSqlId(c.getInt(column4));
                mc.setSqlObjectId(c.getInt(col_id));
                image = c.getString(column1);
                left = c.getInt(column2);
                top = c.getInt(column3);
                width = c.getInt(col_width);
                height = c.getInt(col_height);
                alpha = c.getInt(column5);
                mc.setX(left);
                mc.setY(top);

                // Fixed LayoutParams make the row's width and height the view's size; the margins
                // put its top-left corner at (left, top) in the layout.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.leftMargin = left;
                layoutParams.topMargin = top;
                ImageView newImage = new ImageView(this);//Set image in to imageview
                //Creating a bitmap from file
                myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + image);
                newImage.setImageBitmap(myBitmap);
                newImage.setScaleType(ImageView.ScaleType.FIT_XY);
                newImage.setId(objectcounter);
                newImage.setImageAlpha(alpha);
                viewList.add(newImage);
                layout.addView(newImage, layoutParams);

                mc.setWidth(width);
                mc.setHeight(height);
                myCommandList.add(mc);
                registerForContextMenu(newImage);

            }
        } catch (Exception e) {
            Log.e("Error","Error Objectimage",e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

    }
    //Function to add Objects
    private void Objectbinaryimage(RelativeLayout layout) {

        // Builds a binary image object from the Objectbinaryimage row, showing imageA as its
        // preview. An empty image name still adds an ImageView of the stored size, without a
        // bitmap, so the object can still be selected.
        Cursor c = null;
        try {
            c = DatabaseManager.getCursor(myDB,
                    "SELECT * FROM " + TableName2 + "binaryimage WHERE objectid=" + obj_id, null);
            int col_id = c.getColumnIndex("id");
            int column1 = c.getColumnIndex("imageA");
            int column2 = c.getColumnIndex("left");
            int column3 = c.getColumnIndex("top");
            int column4 = c.getColumnIndex("objectid");
            int column5 = c.getColumnIndex("imagealpha1");
            int col_width = c.getColumnIndex("width");
            int col_height = c.getColumnIndex("height");
            if (c.getCount() > 0) {
                c.moveToFirst();
                mc = new MyConnector();
                mc.setType(binaryimageObject);
                mc.setObjectId(objectcounter);
                mc.setSqlId(c.getInt(column4));
                mc.setSqlObjectId(c.getInt(col_id));
                image = c.getString(column1);
                left = c.getInt(column2);
                top = c.getInt(column3);
                width = c.getInt(col_width);
                height = c.getInt(col_height);
                alpha = c.getInt(column5);

                mc.setX(left);
                mc.setY(top);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.leftMargin = left;
                layoutParams.topMargin = top;
                ImageView newImage = new ImageView(this);//Set image in to imageview

                //Creating a bitmap from file
                if (image.length() > 0) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + image);
                    newImage.setImageBitmap(myBitmap);
                    newImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    newImage.setId(objectcounter);
                    newImage.setImageAlpha(alpha);
                }
                newImage.setId(objectcounter);
                layout.addView(newImage, layoutParams);

                mc.setWidth(width);
                mc.setHeight(height);
                myCommandList.add(mc);
                registerForContextMenu(newImage);

            }
        } catch (Exception e) {
            Log.e("Error","Error Objectbinaryimage",e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }
    //Function to add Objects
    private void Objectint(RelativeLayout layout) {
        // Builds an integer display object from the Objectint2 row. The shown text is a
        // placeholder, not a live value: it depends only on format and the textend suffix, and it
        // is set only when the row's pointer id exists in Pointer2. Example: format 0 with textend
        // " kW" shows "0 kW", formats 1 to 9 show "0.0 kW", and any other format or a missing
        // pointer shows an empty string.
        Cursor c = null;
        Cursor d = null;
        int align = 0;
        // Reset on each call, so a missing row or pointer gives empty text rather than the
        // previous object's text.
        objectinteger = "";
        try {
            try {
                c = DatabaseManager.getCursor(myDB,
                        "SELECT * FROM " + TableName2 + "int2 WHERE objectid=" + obj_id, null);
                int col_id = c.getColumnIndex("id");
                int column1 = c.getColumnIndex("pointer");
                int column2 = c.getColumnIndex("format");
                int column3 = c.getColumnIndex("colour");
                int column4 = c.getColumnIndex("textend");
                int column5 = c.getColumnIndex("left");
                int column6 = c.getColumnIndex("top");
                int column7 = c.getColumnIndex("size");
                int column8 = c.getColumnIndex("objectid");
                int col_width = c.getColumnIndex("width");
                int col_height = c.getColumnIndex("height");
                int col_position = c.getColumnIndex("position");
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    mc = new MyConnector();
                    mc.setType(intObject);
                    mc.setObjectId(objectcounter);
                    mc.setSqlId(c.getInt(column8));
                    mc.setSqlObjectId(c.getInt(col_id));
                    pointer = c.getInt(column1);
                    format = c.getInt(column2);
                    colourtxt = "#" + c.getString(column3);
                    textend = c.getString(column4);
                    // Stored text writes a single quote as &quot;, and it is turned back here.
                    textend = textend.replaceAll("&quot;", "'");
                    left = c.getInt(column5);
                    top = c.getInt(column6);
                    size = c.getInt(column7);
                    width = c.getInt(col_width);
                    height = c.getInt(col_height);
                    align = c.getInt(col_position);

                    mc.setX(left);
                    mc.setY(top);
                    //Get information from pointer
                    try {
                        // The pointer row is only checked for existence; none of its columns are
                        // read.
                        d = DatabaseManager.getCursor(myDB,
                                "SELECT * FROM " + "Pointer2 WHERE id=" + pointer, null);
                        if (d.getCount() > 0) {
                            d.moveToFirst();

                            if (format == 0) {
                                objectinteger = "0" + textend;
                            }
                            if (format == 1) {
                                objectinteger = "0.0" + textend;
                            }
                            if (format == 2) {
                                objectinteger = "0.0" + textend;
                            }
                            if (format == 3) {
                                objectinteger = "0.0" + textend;
                            }
                            if (format == 4) {
                                objectinteger = "0.0" + textend;
                            }
                            if (format == 5) {
                                objectinteger = "0.0" + textend;
                            }
                            if (format == 6) {
                                objectinteger = "0.0" + textend;
                            }
                            if (format == 7) {
                                objectinteger = "0.0" + textend;
                            }
                            if (format == 8) {
                                objectinteger = "0.0" + textend;
                            }
                            if (format == 9) {
                                objectinteger = "0.0" + textend;
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Error", "Error", e);
                    }

                }
            } catch (Exception e) {
                Log.e("Error", "Error",e);
            }
        } finally {
            if (d != null && !d.isClosed()) {
                d.close();
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        tv = new TextView(this);
        tv.setTextSize(size );
        tv.setTextColor(Color.parseColor(colourtxt));
        tv.setText(objectinteger);
        tv.setId(objectcounter);
        // A stored width of 0 leaves the view at wrap width. A non-zero width fixes it, which
        // gives the position gravity below room to take effect.
        if (width != 0) {
            tv.setWidth(width);
        }
        // One line only, so long text is cut off rather than wrapped.
        tv.setMaxLines(1);
        if (align == LEFT) {
            tv.setGravity(Gravity.LEFT);
        }
        if (align == CENTER) {
            tv.setGravity(Gravity.CENTER);
        }
        if (align == RIGHT) {
            tv.setGravity(Gravity.RIGHT);
        }
        layout.addView(tv, layoutParams);

        //Finding out how big the textobject is and the size
        if (width == 0 && height == 0){
            Rect bounds = new Rect();
            Paint textPaint = tv.getPaint();
            textPaint.getTextBounds(objectinteger, 0, objectinteger.length(), bounds);

            height = bounds.height();
            width = bounds.width();
        }
        mc.setWidth(width);
        mc.setHeight(height);

        myCommandList.add(mc);
        registerForContextMenu(tv);
    }
    //Function to add Objects
    private void Objecttimer(RelativeLayout layout) {

        // Builds a timer object from the Objecttimer row as a TextView showing a zero placeholder
        // in the pattern chosen by format; for example, format 3 shows 00:00, 5 shows 00:00.00 and
        // 8 shows 000000.00. Its size is always measured from that placeholder text.
        Cursor c = null;
        Cursor d = null;
        try {
            c = DatabaseManager.getCursor(myDB,
                    "SELECT * FROM " + TableName2 + "timer WHERE objectid=" + obj_id, null);
            int col_id = c.getColumnIndex("id");
            int column1 = c.getColumnIndex("pointer");
            int column2 = c.getColumnIndex("format");
            int column3 = c.getColumnIndex("colour");
            int column4 = c.getColumnIndex("left");
            int column5 = c.getColumnIndex("top");
            int column6 = c.getColumnIndex("size");
            int column7 = c.getColumnIndex("objectid");
            if (c.getCount() > 0) {
                c.moveToFirst();
                mc = new MyConnector();
                mc.setType(timerObject);
                mc.setObjectId(objectcounter);
                mc.setSqlId(c.getInt(column7));
                mc.setSqlObjectId(c.getInt(col_id));
                pointer = c.getInt(column1);
                format = c.getInt(column2);
                colourtxt = "#" + c.getString(column3);
                left = c.getInt(column4);
                top = c.getInt(column5);
                size = c.getInt(column6);

                mc.setX(left);
                mc.setY(top);

                try {
                    d = DatabaseManager.getCursor(myDB,
                            "SELECT * FROM " + "Pointer2 WHERE id=" + pointer, null);
                    d.moveToFirst();
                    if (d != null) {
                        if (format ==0){objectinteger = "00";}
                        if (format ==1){objectinteger = "00";}
                        if (format ==2){objectinteger = "00.00";}
                        if (format ==3){objectinteger = "00:00";}
                        if (format ==4){objectinteger = "00:00";}
                        if (format ==5){objectinteger = "00:00.00";}
                        if (format ==6){objectinteger = "00:00:00";}
                        if (format ==7){objectinteger = "00:00:00.00";}
                        if (format ==8){objectinteger = "000000.00";}
                    }
                } catch (Exception e) {
                    Log.e("Error", "Error",e);
                }
            }
        } catch (Exception e) {
            Log.e("Error", "Error",e);
        } finally {
            if (d != null && !d.isClosed()) {
                d.close();
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;

        tv = new TextView(this);
        tv.setTextSize(size);
        tv.setTextColor(Color.parseColor(colourtxt));
        tv.setText(objectinteger);
        tv.setId(objectcounter);

        layout.addView(tv, layoutParams);

        //Finding out how big the textobject is and the size
        Rect bounds = new Rect();
        Paint textPaint = tv.getPaint();
        textPaint.getTextBounds(objectinteger, 0, objectinteger.length(), bounds);

        height = bounds.height();
        width = bounds.width();

        mc.setWidth(width);
        mc.setHeight(height);

        myCommandList.add(mc);
        registerForContextMenu(tv);

    }
    //Function to add Objects
    private void Objectbar(RelativeLayout layout) {

        // Builds a bar object as a preview bitmap of width × height: the whole area in
        // backgroundcolour, then the lower half in colour. Example: width 100 and height 40 fill
        // rows 0–40 with the background and rows 20–40 with the bar colour. The connector is added
        // inside the row check, but the view is added in either case.
        Cursor c = null;
        try {
            c = DatabaseManager.getCursor(myDB,
                    "SELECT * FROM " + TableName2 + "bar2 WHERE objectid=" + obj_id, null);
            int col_id = c.getColumnIndex("id");
            int column1 = c.getColumnIndex("pointer");
            int column2 = c.getColumnIndex("colour");
            int column3 = c.getColumnIndex("backgroundcolour");
            int column4 = c.getColumnIndex("left");
            int column5 = c.getColumnIndex("top");
            int column6 = c.getColumnIndex("width");
            int column7 = c.getColumnIndex("height");
            int column10 = c.getColumnIndex("objectid");
            if (c.getCount() > 0) {
                c.moveToFirst();
                mc = new MyConnector();
                mc.setType(barObject);
                mc.setObjectId(objectcounter);
                mc.setSqlId(c.getInt(column10));
                mc.setSqlObjectId(c.getInt(col_id));
                pointer = c.getInt(column1);
                colourtxt = "#" + c.getString(column2);
                backgroundcolourtxt = "#" + c.getString(column3);
                left = c.getInt(column4);
                top = c.getInt(column5);
                width = c.getInt(column6);
                height = c.getInt(column7);
                //Set bar details
                mc.setX(left);
                mc.setY(top);
                mc.setWidth(width);
                mc.setHeight(height);

                myCommandList.add(mc);
            }
        } catch (Exception e) {
            Log.e("Error", "Error Objectbar", e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;

        // Wrap-content params let the ImageView take the bitmap's size, so the stored width and
        // height set the bar's size on screen.
        newImage = new ImageView(this);
        //Make a bitmap to add a draw
        Bitmap myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(myBitmap);

        //Draw the background
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.parseColor(backgroundcolourtxt));
        canvas.drawRect(0, 0, width, height, p);
        p.setColor(Color.parseColor(colourtxt));
        //Draw the bar
        canvas.drawRect(0, (height / 2), width, height, p);
        newImage.setImageBitmap(myBitmap);
        newImage.setId(objectcounter);
        layout.addView(newImage, layoutParams);
        registerForContextMenu(newImage);
    }
    //Function to add objects
    private void Objectbinbtn(RelativeLayout layout) {
        // Builds a binary button from the Objectbinarybutton row. btn_toggle gets a ToggleButton
        // with btntext as its off text and selbtntext as its on text; click, set, reset and push
        // get a plain Button. Stored texts have &quot; turned back into a single quote. The
        // connector records the function so the touch handlers can tell the kinds apart.
        Cursor c = null;
        try {
            c = DatabaseManager.getCursor(myDB,
                    "SELECT * FROM " + "Objectbinarybutton WHERE objectid=" + obj_id, null);
            int col_id = c.getColumnIndex("id");
            int column2 = c.getColumnIndex("function");
            int column3 = c.getColumnIndex("btntext");
            int column4 = c.getColumnIndex("selbtntext");
            int column5 = c.getColumnIndex("btncolor");
            int column7 = c.getColumnIndex("txtcolor");
            int column9 = c.getColumnIndex("left");
            int column10 = c.getColumnIndex("top");
            int column11 = c.getColumnIndex("width");
            int column12 = c.getColumnIndex("height");
            int col_textsize = c.getColumnIndex("textsize");
            int column13 = c.getColumnIndex("objectid");
            if (c.getCount() > 0) {
                c.moveToFirst();
                mc = new MyConnector();
                mc.setType(binarybuttonObject);
                mc.setObjectId(objectcounter);
                mc.setSqlId(c.getInt(column13));
                mc.setSqlObjectId(c.getInt(col_id));
                function =c.getInt(column2);
                btnText = c.getString(column3);
                selbtnText = c.getString(column4);
                btnText = btnText.replaceAll("&quot;", "'");
                selbtnText = selbtnText.replaceAll("&quot;", "'");
                btnColor = "#" + c.getString(column5);
                txtcolor = "#" + c.getString(column7);
                left = c.getInt(column9);
                top = c.getInt(column10);
                width = c.getInt(column11);
                height = c.getInt(column12);
                size = c.getInt(col_textsize);
                //set command button setting
                mc.setX(left);
                mc.setY(top);
                mc.setWidth(width);
                mc.setHeight(height);
                mc.setFunction(function);
                myCommandList.add(mc);
            }
        } catch (Exception e){
            Log.e("Error","Error",e);
        }  finally {
            if(c!=null && !c.isClosed() ){
                c.close();
            }
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        // A function value outside the five codes adds no view.
        if (function == btn_click || function == btn_set || function == btn_reset || function == btn_push){
            Button newButton = new Button(this);
            newButton.setWidth(width);
            newButton.setHeight(height);
            // MULTIPLY tints the default button background with the stored colour instead of
            // replacing it.
            newButton.getBackground().setColorFilter(Color.parseColor(btnColor), PorterDuff.Mode.MULTIPLY);
            newButton.setTextColor(Color.parseColor(txtcolor));
            newButton.setText(btnText);
            newButton.setTextSize(size);
            newButton.setId(objectcounter);
            layout.addView(newButton, layoutParams);
            registerForContextMenu(newButton);
        }
        if (function == btn_toggle) {
            ToggleButton newButton = new ToggleButton(this);
            newButton.setWidth(width);
            newButton.setHeight(height);
            newButton.getBackground().setColorFilter(Color.parseColor(btnColor), PorterDuff.Mode.MULTIPLY);
            newButton.setTextColor(Color.parseColor(txtcolor));
            newButton.setText(btnText);
            newButton.setTextOff(btnText);
            newButton.setTextOn(selbtnText);
            newButton.setTextSize(size);
            newButton.setId(objectcounter);
            layout.addView(newButton, layoutParams);
            registerForContextMenu(newButton);
        }
    }
    //To move the objects
    private void ButtonRegisterListener(final View newButton) {
        // Gives a binary button its press behaviour in the editor. The view shows pressed while
        // touched, and a hold longer than 800 ms opens its context menu (see btnChange). Toggle
        // buttons flip the connector's toggle state on each touch-down; on release they show the
        // new state and may add resize handles.
        newButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final MyConnector mc = getCommandPointer(v);
                final int function = mc.getFunction();
                if (function == btn_click || function == btn_set || function == btn_reset) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        btnChange(v, true);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        btnChange(v, false);
                        // Clearing the time on release makes the next press start a new long-press
                        // measurement.
                        mc.setTime(0);
                    }
                }
                if (function == btn_push) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        btnChange(v, true);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        btnChange(v, false);
                        mc.setTime(0);
                    }
                }
                if (function == btn_toggle) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Touch-down flips the toggle state; the pressed look is shown in both
                        // cases until release.
                        if (!mc.getToggleState()) {
                            btnChange(v, true);
                            mc.setToggleState(true);
                        } else {
                            btnChange(v, true);
                            mc.setToggleState(false);
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        //here you want to remove the current toggle and send command.
                        if (mc.getToggleState()) {
                            btnChange(v, true);
                            resizerAround(v, mc);
                            mc.setTime(0);
                        } else {
                            btnChange(v, false);
                            resizerAround(v, mc);
                            mc.setTime(0);
                        }
                    }
                }
                return true;
            }

            // Adds eight handle images around v when the connector's time exceeds 800: four at the
            // corners and four at the edge midpoints. Each is offset by the handle drawable's
            // intrinsic size so that it sits just outside the view.
            private void resizerAround(View v, MyConnector mc) {
                // when object is long pressed you will get drawables around it, edgeImageViews.

                if (mc.getTime() > 800) {
                    stretchon = true;
                    Stretch stretch = new Stretch();
                    stretchEdgeImage1 = new ImageView(Design.this);//Set image in to imageview
                    stretchEdgeImage2 = new ImageView(Design.this);//Set image in to imageview
                    stretchEdgeImage3 = new ImageView(Design.this);//Set image in to imageview
                    stretchEdgeImage4 = new ImageView(Design.this);//Set image in to imageview
                    stretchEdgeImage5 = new ImageView(Design.this);//Set image in to imageview
                    stretchEdgeImage6 = new ImageView(Design.this);//Set image in to imageview
                    stretchEdgeImage7 = new ImageView(Design.this);//Set image in to imageview
                    stretchEdgeImage8 = new ImageView(Design.this);//Set image in to imageview
                    stretchEdgeImage1.setId(200002);
                    stretchEdgeImage2.setId(200004);
                    stretchEdgeImage3.setId(200007);
                    stretchEdgeImage4.setId(200006);
                    stretchEdgeImage5.setId(200008);
                    stretchEdgeImage6.setId(200005);
                    stretchEdgeImage7.setId(200003);
                    stretchEdgeImage8.setId(200001);
                    // The x of v's right edge. For example, v at x 100 with width 80 gives 180,
                    // which is passed to Stretch together with the left-middle handle.
                    int setwidth = (int)v.getX() + v.getWidth();
                    stretch.setStretch(stretchEdgeImage8, v, setwidth);
                    stretchEdgeImage1.setImageDrawable(getResources().getDrawable(R.drawable.stretchedge));
                    stretchEdgeImage2.setImageDrawable(getResources().getDrawable(R.drawable.stretchedge));
                    stretchEdgeImage3.setImageDrawable(getResources().getDrawable(R.drawable.stretchedge));
                    stretchEdgeImage4.setImageDrawable(getResources().getDrawable(R.drawable.stretchedge));
                    stretchEdgeImage5.setImageDrawable(getResources().getDrawable(R.drawable.stretchedge));
                    stretchEdgeImage6.setImageDrawable(getResources().getDrawable(R.drawable.stretchedge));
                    stretchEdgeImage7.setImageDrawable(getResources().getDrawable(R.drawable.stretchedge));
                    stretchEdgeImage8.setImageDrawable(getResources().getDrawable(R.drawable.stretchedge));

                    stretchEdgeImage1.setAdjustViewBounds(true);
                    stretchEdgeImage2.setAdjustViewBounds(true);
                    stretchEdgeImage3.setAdjustViewBounds(true);
                    stretchEdgeImage4.setAdjustViewBounds(true);
                    stretchEdgeImage5.setAdjustViewBounds(true);
                    stretchEdgeImage6.setAdjustViewBounds(true);
                    stretchEdgeImage7.setAdjustViewBounds(true);
                    stretchEdgeImage8.setAdjustViewBounds(true);
                    //Set layout paramaters
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Example: v at (100, 50), size 80 × 40, handle 10 × 10. The handles go
                    // top-left at (90, 40), top-middle at (135, 40), right-middle at (180, 65),
                    // bottom-right at (180, 90) and bottom-left at (90, 90).
                    layoutParams1.leftMargin = (int) v.getX() - stretchEdgeImage1.getDrawable().getIntrinsicWidth();
                    layoutParams1.topMargin = (int) v.getY() - stretchEdgeImage2.getDrawable().getIntrinsicHeight();
                    layoutParams2.leftMargin = (int) v.getX() + (v.getWidth() / 2) - (stretchEdgeImage2.getDrawable().getIntrinsicWidth() / 2);
                    layoutParams2.topMargin = (int) v.getY() - stretchEdgeImage2.getDrawable().getIntrinsicHeight();
                    layoutParams3.leftMargin = (int) v.getX() + v.getWidth();
                    layoutParams3.topMargin = (int) v.getY() - stretchEdgeImage4.getDrawable().getIntrinsicHeight();
                    layoutParams4.leftMargin = (int) v.getX() + v.getWidth();
                    layoutParams4.topMargin = (int) v.getY() + (v.getHeight() / 2) - (stretchEdgeImage4.getDrawable().getIntrinsicHeight() / 2);
                    layoutParams5.leftMargin = (int) v.getX() + v.getWidth();
                    layoutParams5.topMargin = (int) v.getY() + v.getHeight();
                    layoutParams6.leftMargin = (int) v.getX() + (v.getWidth() / 2) - (stretchEdgeImage6.getDrawable().getIntrinsicWidth() / 2);
                    layoutParams6.topMargin = (int) v.getY() + v.getHeight();
                    layoutParams7.leftMargin = (int) v.getX() - stretchEdgeImage7.getDrawable().getIntrinsicWidth();
                    layoutParams7.topMargin = (int) v.getY() + v.getHeight();
                    layoutParams8.leftMargin = (int) v.getX() - stretchEdgeImage1.getDrawable().getIntrinsicWidth();
                    layoutParams8.topMargin = (int) v.getY() + (v.getHeight() / 2) - (stretchEdgeImage8.getDrawable().getIntrinsicHeight() / 2);
                    layout.addView(stretchEdgeImage1, layoutParams1);
                    layout.addView(stretchEdgeImage2, layoutParams2);
                    layout.addView(stretchEdgeImage3, layoutParams3);
                    layout.addView(stretchEdgeImage4, layoutParams4);
                    layout.addView(stretchEdgeImage5, layoutParams5);
                    layout.addView(stretchEdgeImage6, layoutParams6);
                    layout.addView(stretchEdgeImage7, layoutParams7);
                    layout.addView(stretchEdgeImage8, layoutParams8);

                }

            }
        });
    }

    //Function to add Objects
    private void Objectjump(RelativeLayout layout) {
        // Builds a page-jump object from the Objectjump row as a plain Button with the stored
        // text, colours, size and text size. Unlike a binary button it has no function code and no
        // toggle form.
        Cursor c = null;
        try {
            c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + "Objectjump WHERE objectid = " + obj_id, null);
            int col_id = c.getColumnIndex("id");
            int column2 = c.getColumnIndex("btntext");
            int column3 = c.getColumnIndex("btncolor");
            int column4 = c.getColumnIndex("txtcolor");
            int column5 = c.getColumnIndex("left");
            int column6 = c.getColumnIndex("top");
            int column7 = c.getColumnIndex("width");
            int column8 = c.getColumnIndex("height");
            int col_textsize = c.getColumnIndex("textsize");
            int col_objectid = c.getColumnIndex("objectid");
            if (c.getCount() > 0) {
                c.moveToFirst();
                mc = new MyConnector();
                mc.setType(jumpObject);
                mc.setObjectId(objectcounter);
                mc.setSqlId(c.getInt(col_objectid));
                mc.setSqlObjectId(c.getInt(col_id));
                btnText = c.getString(column2);
                btnText = btnText.replaceAll("&quot;", "'");
                btnColor = "#" + c.getString(column3);
                txtcolor = "#" + c.getString(column4);
                left = c.getInt(column5);
                top = c.getInt(column6);
                width = c.getInt(column7);
                height = c.getInt(column8);
                size = c.getInt(col_textsize);
                //set command button setting
                mc.setX(left);
                mc.setY(top);
                mc.setWidth(width);
                mc.setHeight(height);
                myCommandList.add(mc);

            }
        } catch (Exception e){
            Log.e("Error","Error",e);
        }  finally {
            if(c!=null && !c.isClosed() ){
                c.close();
            }
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        Button newButton = new Button(this);
        newButton.setWidth(width);
        newButton.setHeight(height);
        newButton.getBackground().setColorFilter(Color.parseColor(btnColor), PorterDuff.Mode.MULTIPLY);
        newButton.setTextColor(Color.parseColor(txtcolor));
        newButton.setText(btnText);
        newButton.setTextSize(size);
        newButton.setId(objectcounter);
        layout.addView(newButton, layoutParams);
        registerForContextMenu(newButton);
    }
    //Function to add Objects
    private void ObjectBinaryImageButton(RelativeLayout layout) {
        // Builds a binary image button from the Objectbinaryimagebutton row. The three image names
        // go into the connector in a fixed order, unpressed, on-press and pressed, because
        // btnImageChange picks an image by index 0, 1 or 2. The alpha list holds one value, which
        // every state uses. This is the only builder in the class that attaches a touch listener
        // while building.
        Cursor c = null;
        try {
            c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + "Objectbinaryimagebutton WHERE objectid=" + obj_id, null);
            int col_id = c.getColumnIndex("id");
            int col_function = c.getColumnIndex("function");
            int col_imageunpressed = c.getColumnIndex("imageunpressed");
            int col_imageonpress = c.getColumnIndex("imageonpress");
            int col_imagepressed = c.getColumnIndex("imagepressed");
            int col_imagealpha = c.getColumnIndex("imagealpha");
            int col_left = c.getColumnIndex("left");
            int col_top = c.getColumnIndex("top");
            int col_width = c.getColumnIndex("width");
            int col_height = c.getColumnIndex("height");
            int col_objectid = c.getColumnIndex("objectid");
            if (c.getCount() > 0) {
                c.moveToFirst();
                mc = new MyConnector();
                List<String> images = new ArrayList<String>();
                List<Integer> alphaList = new ArrayList<Integer>();
                mc.setType(binaryimagebuttonObject);
                mc.setObjectId(objectcounter);
                mc.setSqlId(c.getInt(col_objectid));
                mc.setSqlObjectId(c.getInt(col_id));
                function = c.getInt(col_function);
                String imageunpressed = c.getString(col_imageunpressed);
                String imageonpress = c.getString(col_imageonpress);
                String imagepressed = c.getString(col_imagepressed);
                images.add(imageunpressed);
                images.add(imageonpress);
                images.add(imagepressed);
                mc.setObject(images);
                left = c.getInt(col_left);
                top = c.getInt(col_top);
                width = c.getInt(col_width);
                height = c.getInt(col_height);
                alpha = c.getInt(col_imagealpha);
                alphaList.add(alpha);
                mc.setAlpha(alphaList);
                mc.setX(left);
                mc.setY(top);
                mc.setWidth(width);
                mc.setHeight(height);
                mc.setFunction(function);
                myCommandList.add(mc);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.leftMargin = left;
                layoutParams.topMargin = top;

                ImageButton newImageButton = new ImageButton(this);
                // An unpressed image from UniGOPictures is stretched to the button box.
                if (imageunpressed.length() > 0) {
                    myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + imageunpressed);
                    newImageButton.setScaleType(ImageView.ScaleType.FIT_XY);
                    newImageButton.setId(objectcounter);
                } else {
                    // Without an unpressed image, a new bitmap of the stored size is used. A fresh
                    // ARGB_8888 bitmap is fully transparent, so the button is invisible but keeps
                    // its size and still receives touches.
                    myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    newImageButton.setId(objectcounter);
                }
                // Wrapped as a BitmapDrawable with the stored alpha (0–255). btnImageChange later
                // replaces this background with the image for each state.
                Drawable d = new BitmapDrawable(getResources(), myBitmap);
                alphaList = mc.getAlpha();
                d.setAlpha(alphaList.get(0));
                newImageButton.setBackground(d);
                imageButtonRegisterListener(newImageButton);
                layout.addView(newImageButton, layoutParams);
                registerForContextMenu(newImageButton);
            }
        } catch (Exception e) {
            Log.e("Error", "Error",e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }
    //To move the objects
    private void imageButtonRegisterListener(final View newImageButton) {
        // Gives a binary image button its pressed images. Click, set, reset and push show the
        // on-press image (1) while held and the unpressed image (0) after release. Toggle shows
        // image 1 on touch-down and flips the toggle state, then on release shows the pressed
        // image (2) when it is now on and image 0 when it is now off. Example: off, then a tap:
        // image 1 while held, image 2 after release; the next tap returns to image 0.
        newImageButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final MyConnector mc = getCommandPointer(v);
                final int function = mc.getFunction();
                if (function == btn_click || function == btn_set || function == btn_reset) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        btnImageChange(v, 1);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        btnImageChange(v, 0);
                        mc.setTime(0);
                    }
                }
                if (function == btn_push) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        btnImageChange(v, 1);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        btnImageChange(v, 0);
                        mc.setTime(0);
                    }
                }
                if (function == btn_toggle) {
                    //here you will change the image
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (!mc.getToggleState()) {
                            btnImageChange(v, 1);
                            mc.setToggleState(true);
                        } else {
                            btnImageChange(v, 1);
                            mc.setToggleState(false);
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        //Remove push image and set the previous
                        if (mc.getToggleState()) {
                            btnImageChange(v, 2);
                            mc.setTime(0);
                        } else {
                            btnImageChange(v, 0);
                            mc.setTime(0);
                        }
                    }
                }
                return true;
            }
        });
    }

    //Function to add Objects
    private void Objectinput(RelativeLayout layout) {
        // Builds an input object from the Objectinput row as an EditText with the stored width,
        // text colour and tinted background; its height is measured, not stored. The source column
        // decides the internal id: an internal source keeps the pointer value and a connection
        // source gets 0. In both cases the row id goes into myObjectId, which the delete check
        // compares against.
        Cursor c = null;
        try {
            c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + "Objectinput WHERE objectid = "
                    + obj_id, null);
            int col_id = c.getColumnIndex("id");
            int column1 = c.getColumnIndex("pointer");
            int column2 = c.getColumnIndex("format");
            int column3 = c.getColumnIndex("btncolor");
            int column4 = c.getColumnIndex("txtcolor");
            int column5 = c.getColumnIndex("left");
            int column6 = c.getColumnIndex("top");
            int column7 = c.getColumnIndex("width");
            int col_objectid = c.getColumnIndex("objectid");
            int column12 = c.getColumnIndex("textsize");
            int col_source = c.getColumnIndex("source");
            if (c.getCount() > 0) {
                c.moveToFirst();
                mc = new MyConnector();
                mc.setType(inputObject);
                mc.setObjectId(objectcounter);
                mc.setSqlId(c.getInt(col_objectid));
                mc.setSqlObjectId(c.getInt(col_id));

                pointer = c.getInt(column1);
                format = c.getInt(column2);
                btnColor = "#" + c.getString(column3);
                txtcolor = "#" + c.getString(column4);

                left = c.getInt(column5);
                top = c.getInt(column6);
                width = c.getInt(column7);
                size = c.getInt(column12);
                //set command button setting
                mc.setX(left);
                mc.setY(top);
                mc.setWidth(width);
                int source = c.getInt(col_source);
                mc.setSource(source);
                if (source == SOURCE_INTERNAL) {
                    mc.setInternalId(pointer);
                    mc.setmyObjectId(c.getInt(col_id));
                }else {
                    mc.setInternalId(0);
                    mc.setmyObjectId(c.getInt(col_id));
                }
            }
        } catch (Exception e) {
            Log.e("Error", "Error",e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;

        EditText newInput = new EditText(this);
        newInput.setWidth(width);
        // The size here is in pixels (COMPLEX_UNIT_PX), whereas the other builders pass
        // scaled-pixel sizes.
        newInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        newInput.getBackground().setColorFilter(Color.parseColor(btnColor), PorterDuff.Mode.MULTIPLY);
        newInput.setTextColor(Color.parseColor(txtcolor));
        newInput.setInputType(8194);
        newInput.setId(objectcounter);
        layout.addView(newInput, layoutParams);

        ///Finding out how big the textobject is
        newInput.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        height = newInput.getMeasuredHeight();

        mc.setHeight(height);

        myCommandList.add(mc);
        registerForContextMenu(newInput);
    }
    public RelativeLayout getLayout() {
        return layout;
    }
    //Creates the menu
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){

        // Builds the action bar from scratch on every call, and other code calls it directly after
        // most state changes. It first closes the page list, so any menu rebuild also closes the
        // list. While moving, only Apply shows. With nothing selected (getDrawStatus false): page,
        // background, add, objects, connections and events, plus Paste when the clipboard has
        // rows. With a selection: page, edit, delete and copy, plus Paste when the clipboard has
        // rows.
        removePageFragment();
        menu.clear();
        // Stored so that other code can rebuild this same menu.
        ourMenu = menu;
        if (!actionMove) {
            if (!layout.getDrawStatus()){

                MenuItem item1 = menu.add(0, Menu_SELECTPAGE, 0, getResources().getString(R.string.Pagetitle)).setIcon(R.drawable.ic_arrow_drop_down_white);
                item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                MenuItem item4 = menu.add(0, Menu_EDITPAGE, 0, getResources().getString(R.string.editbackground)).setIcon(R.drawable.ic_action_editpage);
                item4.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                MenuItem item5 = menu.add(0, Menu_ADD, 0, getResources().getString(R.string.addObject)).setIcon(R.drawable.ic_action_new);
                item5.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                menu.add(0, Menu_OBJECTS, 0, getResources().getString(R.string.Add_Objects)).setIcon(android.R.drawable.ic_menu_add);
                menu.add(0, Menu_CONNECTIONS, 0, getResources().getString(R.string.Connections)).setIcon(android.R.drawable.ic_menu_add);
                menu.add(0, Menu_EVENTS, 0, getResources().getString(R.string.events)).setIcon(R.drawable.ic_action_event);

                if (actionCopy) {
                    MenuItem item8 = menu.add(0, Menu_PASTE, 0, getResources().getString(R.string.paste)).setIcon(R.drawable.ic_action_paste);
                    item8.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }else{
                //Objects are selected
                if (!actionCopy) {

                    MenuItem item1 = menu.add(0, Menu_SELECTPAGE, 0, getResources().getString(R.string.Pagetitle)).setIcon(R.drawable.ic_arrow_drop_down_white);
                    item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                    MenuItem item5 = menu.add(0, Menu_CENTEROBJECT, 0, getResources().getString(R.string.editobjects)).setIcon(R.drawable.ic_action_edit);
                    item5.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                    MenuItem item6 = menu.add(0, Menu_DELETE, 0, getResources().getString(R.string.removeobject)).setIcon(R.drawable.ic_action_discard);
                    item6.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                    MenuItem item7 = menu.add(0, Menu_COPY, 0, getResources().getString(R.string.copy)).setIcon(R.drawable.ic_action_copy);
                    item7.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                }else {
                    //Menu choices
                    if (layout.getDrawStatus()) {
                        MenuItem item1 = menu.add(0, Menu_SELECTPAGE, 0, getResources().getString(R.string.Pagetitle)).setIcon(R.drawable.ic_arrow_drop_down_white);
                        item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                        MenuItem item5 = menu.add(0, Menu_CENTEROBJECT, 0, getResources().getString(R.string.editobjects)).setIcon(R.drawable.ic_action_edit);
                        item5.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                        MenuItem item6 = menu.add(0, Menu_DELETE, 0, getResources().getString(R.string.removeobject)).setIcon(R.drawable.ic_action_discard);
                        item6.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                        MenuItem item7 = menu.add(0, Menu_COPY, 0, getResources().getString(R.string.copy)).setIcon(R.drawable.ic_action_copy);
                        item7.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    } else {
                        MenuItem item1 = menu.add(0, Menu_SELECTPAGE, 0, getResources().getString(R.string.Pagetitle)).setIcon(R.drawable.ic_arrow_drop_down_white);
                        item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }

                    MenuItem item8 = menu.add(0, Menu_PASTE, 0, getResources().getString(R.string.paste)).setIcon(R.drawable.ic_action_paste);
                    item8.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }
        }else {
            MenuItem item5 = menu.add(0, Menu_APPLYMOVE, 0, getResources().getString(R.string.applyObject)).setIcon( R.drawable.ic_action_accept);
            item5.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return super.onPrepareOptionsMenu(menu);
    }
    //Catching the selected menu choice
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Runs the chosen action-bar item. Items that open another screen close the page list
        // first and then rebuild the menu. Apply, copy, paste and delete write to the databases,
        // and paste and delete end with onResume to rebuild the page from the stored rows.
        SQLiteDatabase srcDB;
        SQLiteDatabase dstDB;
        IntentHelper ih = IntentHelper.getInstance();

        switch (item.getItemId()){
            //Start design objects
            case Menu_OBJECTS:
                // Opens the object screen with this page's id and name.
                removePageFragment();
                ih.toObjectServer(this, tbl_id, listItemName);
                if (ourMenu != null) {
                    onPrepareOptionsMenu(ourMenu);
                }
            return true;
            //Start page connections
            case Menu_CONNECTIONS:
                removePageFragment();
                ih.toDigitalwebbServer(this);
                if (ourMenu != null) {
                    onPrepareOptionsMenu(ourMenu);
                }
            return true;
            //Apply the move
            case Menu_APPLYMOVE:
                // Ends a move. It writes newX and newY as left and top of the moved object's row
                // in its detail table, keyed by the object-table id in myObjid, and removes the
                // drag listener from the view picked in onCreateContextMenu. Example: a slider
                // dragged to (120, 300) runs UPDATE Objectslider2 SET left=120, top=300 WHERE
                // objectid=myObjid. The dragged view already sits at its new spot, so no rebuild
                // follows; only the menu and a screenshot are refreshed.
                actionMove = false;
                layout.Enable(true);
                if (txtObject == myObject) {
                    tv.setOnTouchListener(null);
                    myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
                    myDB.execSQL("UPDATE " + TableName2 + "txt2 SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
                    DatabaseManager.closeUniGoDatabase(Design.this);
                }
                if (listtextObject == myObject) {
                    tv.setOnTouchListener(null);
                    myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
                    myDB.execSQL("UPDATE " + TableName2 + "Listtxt SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
                    DatabaseManager.closeUniGoDatabase(Design.this);
                }
                if (intObject == myObject) {
                    tv.setOnTouchListener(null);
                    myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
                    myDB.execSQL("UPDATE " + TableName2 + "int2 SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
                    DatabaseManager.closeUniGoDatabase(Design.this);
                }
                if (binarytextObject == myObject) {
                    tv.setOnTouchListener(null);
                    myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
                    myDB.execSQL("UPDATE " + TableName2 + "binarytext2 SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
                    DatabaseManager.closeUniGoDatabase(Design.this);
                }
                if (imageObject == myObject) {
                    newImage.setOnTouchListener(null);
                    myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
                    myDB.execSQL("UPDATE " + TableName2 + "image SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
                    DatabaseManager.closeUniGoDatabase(Design.this);
                }
                if (binaryimageObject == myObject) {
                    newImage.setOnTouchListener(null);
                    myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
                    myDB.execSQL("UPDATE " + TableName2 + "binaryimage SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
                    DatabaseManager.closeUniGoDatabase(Design.this);
                }
                if (sliderObject == myObject) {
                    newImage.setOnTouchListener(null);
                    myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
                    myDB.execSQL("UPDATE " + TableName2 + "slider2 SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
                    DatabaseManager.closeUniGoDatabase(Design.this);
                }
                if (plclistObject == myObject) {
                    newImage.setOnTouchListener(null);
                    myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
                    myDB.execSQL("UPDATE " + TableName2 + "PLClist SET left= " + newX + ", top = " + newY + " WHERE objectid = " + myObjid);
                    DatabaseManager.closeUniGoDatabase(Design.this);
                }
                if (barObject == myObject) {
                    newImage.setOnTouchListener(null);
                    myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
                    myDB.execSQL("UPDATE " + TableName2 + "bar2 SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
                    DatabaseManager.closeUniGoDatabase(Design.this);
                }
                if (binarybuttonObject == myObject) {
                    newButton.setOnTouchListener(null);
                    myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
                    myDB.execSQL("UPDATE " + TableName2 + "binarybutton SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
                    DatabaseManager.closeUniGoDatabase(Design.this);
                }
                if (binaryimagebuttonObject == myObject) {
                    newImageButton.setOnTouchListener(null);
                    myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
                    myDB.execSQL("UPDATE " + TableName2 + "binaryimagebutton SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
                    DatabaseManager.closeUniGoDatabase(Design.this);
                    // Clearing the touch listener also removed the press listener this image
                    // button got when it was built. It is attached again when a connector carries
                    // the view's id.
                    int mycount = myCommandList.size();
                    for (int w = 0; w < mycount; w++) {
                        MyConnector mc = myCommandList.get(w);
                        if (newImageButton.getId() == mc.getObjectId()) {
                            imageButtonRegisterListener(newImageButton);
                        }
                    }
                }
                if (jumpObject == myObject) {
                    newButton.setOnTouchListener(null);
                    myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
                    myDB.execSQL("UPDATE " + "Objectjump SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
                    DatabaseManager.closeUniGoDatabase(Design.this);
                }
                if (inputObject == myObject) {
                    newInput.setOnTouchListener(null);
                    myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");    myDB.execSQL("UPDATE " + "Objectinput SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
                    DatabaseManager.closeUniGoDatabase(Design.this);
                }
                if (inputtextObject == myObject) {
                    newInput.setOnTouchListener(null);
                    myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");    myDB.execSQL("UPDATE " + "Objectinputtext SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
                    DatabaseManager.closeUniGoDatabase(Design.this);
                }
                if (timerObject == myObject) {
                    tv.setOnTouchListener(null);
                    myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
                    myDB.execSQL("UPDATE " + "Objecttimer SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
                    DatabaseManager.closeUniGoDatabase(Design.this);
                }
                if (ourMenu != null) {
                    onPrepareOptionsMenu(ourMenu);
                }
                // A moved object changes the page, so a new thumbnail is taken straight away.
                screenshoot = true;
                getScreenSize();
            return true;
            //Copy selected objects to clipboard.db
            case Menu_COPY:
                // Copies the objects selected on the layout into clipboard.db. The clipboard's
                // object table and detail tables are emptied first, so each copy replaces the
                // previous clipboard. For every selected object, setObjects copies its
                // object-table row by getSqlId, and a type-specific call copies its detail row by
                // getSqlObjectId. Copy passes 0 and false where paste passes the page id and true.
                actionCopy = true;
                dstDB = DatabaseManager2.getUniGoDatabase(this, "clipboard.db");
                srcDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
                //Clear database before copy
                dstDB.execSQL("DELETE FROM " + TableName3 + ";");
                dstDB.execSQL("DELETE FROM " + TableName2 + "txt2;");
                dstDB.execSQL("DELETE FROM " + TableName2 + "int2;");
                dstDB.execSQL("DELETE FROM " + TableName2 + "Listtxt;");
                dstDB.execSQL("DELETE FROM " + TableName2 + "timer;");
                dstDB.execSQL("DELETE FROM " + TableName2 + "image;");
                dstDB.execSQL("DELETE FROM " + TableName2 + "binaryimage;");
                dstDB.execSQL("DELETE FROM " + TableName2 + "binarybutton;");
                dstDB.execSQL("DELETE FROM " + TableName2 + "binaryimagebutton;");
                dstDB.execSQL("DELETE FROM " + TableName2 + "jump;");
                dstDB.execSQL("DELETE FROM " + TableName2 + "input;");
                dstDB.execSQL("DELETE FROM " + TableName2 + "inputtext;");
                dstDB.execSQL("DELETE FROM " + TableName2 + "binarytext2;");
                dstDB.execSQL("DELETE FROM " + TableName2 + "slider2;");
                dstDB.execSQL("DELETE FROM " + TableName2 + "bar2;");
                //Run bases on type
                List<MyObjectCoordinates> activeObjectList = layout.getObjectList();
                // One pass per type, so clipboard rows are grouped by type in this order: text,
                // list text, integer, binary text, image, binary image, bar, binary button, binary
                // image button, jump, input, input text, slider, timer.
                for (int i = 0; i < activeObjectList.size(); i++) {

                    if (txtObject == activeObjectList.get(i).getType()) {
                        CopyAndPaste copyandpaste = new CopyAndPaste();
                        copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
                        copyandpaste.setText(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);
                    }
                }
                for (int i = 0; i < activeObjectList.size(); i++) {

                    if (listtextObject == activeObjectList.get(i).getType()) {
                        CopyAndPaste copyandpaste = new CopyAndPaste();
                        copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
                        copyandpaste.setTextList(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);
                    }
                }
                for (int i = 0; i < activeObjectList.size(); i++) {

                    if (intObject == activeObjectList.get(i).getType()) {
                        CopyAndPaste copyandpaste = new CopyAndPaste();
                        copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
                        copyandpaste.setInt(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);
                    }
                }
                for (int i = 0; i < activeObjectList.size(); i++) {

                    if (binarytextObject == activeObjectList.get(i).getType()) {
                        CopyAndPaste copyandpaste = new CopyAndPaste();
                        copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
                        copyandpaste.Objectbinarytext2(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);
                    }
                }
                for (int i = 0; i < activeObjectList.size(); i++) {

                    if (imageObject == activeObjectList.get(i).getType()) {
                        CopyAndPaste copyandpaste = new CopyAndPaste();
                        copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
                        copyandpaste.setImage(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);
                    }
                }
                for (int i = 0; i < activeObjectList.size(); i++) {

                    if (binaryimageObject == activeObjectList.get(i).getType()) {
                        CopyAndPaste copyandpaste = new CopyAndPaste();
                        copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
                        copyandpaste.setBinaryimage(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);
                    }
                }
                for (int i = 0; i < activeObjectList.size(); i++) {

                    if (barObject == activeObjectList.get(i).getType()) {
                        CopyAndPaste copyandpaste = new CopyAndPaste();
                        copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
                        copyandpaste.setBar(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);
                    }
                }
                for (int i = 0; i < activeObjectList.size(); i++) {

                    if (binarybuttonObject == activeObjectList.get(i).getType()) {
                        CopyAndPaste copyandpaste = new CopyAndPaste();
                        copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
                        copyandpaste.setBinarybutton(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);
                    }
                }
                for (int i = 0; i < activeObjectList.size(); i++) {

                    if (binaryimagebuttonObject == activeObjectList.get(i).getType()) {
                        CopyAndPaste copyandpaste = new CopyAndPaste();
                        copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
                        copyandpaste.setBinaryimagebutton(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);
                    }
                }
                for (int i = 0; i < activeObjectList.size(); i++) {

                    if (jumpObject == activeObjectList.get(i).getType()) {
                        CopyAndPaste copyandpaste = new CopyAndPaste();
                        copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
                        copyandpaste.setJumpbutton(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);
                    }
                }
                for (int i = 0; i < activeObjectList.size(); i++) {

                    if (inputObject == activeObjectList.get(i).getType()) {
                        CopyAndPaste copyandpaste = new CopyAndPaste();
                        copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
                        copyandpaste.setInput(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);
                    }
                }
                for (int i = 0; i < activeObjectList.size(); i++) {

                    if (inputtextObject == activeObjectList.get(i).getType()) {
                        CopyAndPaste copyandpaste = new CopyAndPaste();
                        copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
                        copyandpaste.setTextInput(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);
                    }
                }
                for (int i = 0; i < activeObjectList.size(); i++) {

                    if (sliderObject == activeObjectList.get(i).getType()) {
                        CopyAndPaste copyandpaste = new CopyAndPaste();
                        copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
                        copyandpaste.setSlider(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);
                    }
                }
                for (int i = 0; i < activeObjectList.size(); i++) {

                    if (timerObject == activeObjectList.get(i).getType()) {
                        CopyAndPaste copyandpaste = new CopyAndPaste();
                        copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
                        copyandpaste.setTimer(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);
                    }
                }
                DatabaseManager2.closeUniGoDatabase(Design.this);
                DatabaseManager.closeUniGoDatabase(Design.this);
                if (ourMenu != null) {
                    onPrepareOptionsMenu(ourMenu);
                }
            return true;
            //Paste objects from clipboard.db to UniGO.db
            case Menu_PASTE:
                // Copies every clipboard object onto the current page. setObjects inserts the
                // object-table row for page tbl_id and returns the new id; 0 means nothing was
                // inserted, and the detail copy is then skipped. The detail call receives both the
                // new id and the clipboard's id in obj_id.
                srcDB = DatabaseManager2.getUniGoDatabase(this, "clipboard.db");
                dstDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
                try {
                    Cursor b = DatabaseManager.getCursor(srcDB, "SELECT * FROM " + TableName3, null);
                    int column1 = b.getColumnIndex("id");
                    int column2 = b.getColumnIndex("objecttype");
                    if (b.getCount() > 0) {
                        b.moveToFirst();
                        do {
                            obj_id = b.getInt(column1);
                            obj_type = b.getInt(column2);
                            if (obj_type == txtObject) {
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                int objectid = copyandpaste.setObjects(srcDB, dstDB, obj_id, tbl_id, true);
                                if (objectid != 0) {
                                    copyandpaste.setText(srcDB, dstDB, objectid, obj_id, true);
                                }
                            }
                            if (obj_type == listtextObject) {
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                int objectid = copyandpaste.setObjects(srcDB, dstDB, obj_id, tbl_id, true);
                                if (objectid != 0) {
                                    copyandpaste.setTextList(srcDB, dstDB, objectid, obj_id, true);
                                }
                            }
                            if (obj_type == intObject) {
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                int objectid = copyandpaste.setObjects(srcDB, dstDB, obj_id, tbl_id, true);
                                if (objectid != 0) {
                                    copyandpaste.setInt(srcDB, dstDB, objectid, obj_id, true);
                                }
                            }
                            if (obj_type == binarytextObject) {
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                int objectid = copyandpaste.setObjects(srcDB, dstDB, obj_id, tbl_id, true);
                                if (objectid != 0) {
                                    copyandpaste.Objectbinarytext2(srcDB, dstDB, objectid, obj_id, true);
                                }
                            }
                            if (obj_type == binaryimageObject) {
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                int objectid = copyandpaste.setObjects(srcDB, dstDB, obj_id, tbl_id, true);
                                if (objectid != 0) {
                                    copyandpaste.setBinaryimage(srcDB, dstDB, objectid, obj_id, true);
                                }
                            }

                            if (obj_type == barObject) {
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                int objectid = copyandpaste.setObjects(srcDB, dstDB, obj_id, tbl_id, true);
                                if (objectid != 0) {
                                    copyandpaste.setBar(srcDB, dstDB, objectid, obj_id, true);
                                }
                            }
                            if (obj_type == binarybuttonObject) {
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                int objectid = copyandpaste.setObjects(srcDB, dstDB, obj_id, tbl_id, true);
                                if (objectid != 0) {
                                    copyandpaste.setBinarybutton(srcDB, dstDB, objectid, obj_id, true);
                                }
                            }
                            if (obj_type == binaryimagebuttonObject) {
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                int objectid = copyandpaste.setObjects(srcDB, dstDB, obj_id, tbl_id, true);
                                if (objectid != 0) {
                                    copyandpaste.setBinaryimagebutton(srcDB, dstDB, objectid, obj_id, true);
                                }
                            }
                            if (obj_type == inputObject) {
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                int objectid = copyandpaste.setObjects(srcDB, dstDB, obj_id, tbl_id, true);
                                if (objectid != 0) {
                                    copyandpaste.setInput(srcDB, dstDB, objectid, obj_id, true);
                                }
                            }
                            if (obj_type == inputtextObject) {
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                int objectid = copyandpaste.setObjects(srcDB, dstDB, obj_id, tbl_id, true);
                                if (objectid != 0) {
                                    copyandpaste.setTextInput(srcDB, dstDB, objectid, obj_id, true);
                                }
                            }
                            if (obj_type == jumpObject) {
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                int objectid = copyandpaste.setObjects(srcDB, dstDB, obj_id, tbl_id, true);
                                if (objectid != 0) {
                                    copyandpaste.setJumpbutton(srcDB, dstDB, objectid, obj_id, true);
                                }
                            }
                            if (obj_type == imageObject) {
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                int objectid = copyandpaste.setObjects(srcDB, dstDB, obj_id, tbl_id, true);
                                if (objectid != 0) {
                                    copyandpaste.setImage(srcDB, dstDB, objectid, obj_id, true);
                                }
                            }
                            if (obj_type == sliderObject) {
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                int objectid = copyandpaste.setObjects(srcDB, dstDB, obj_id, tbl_id, true);
                                if (objectid != 0) {
                                    copyandpaste.setSlider(srcDB, dstDB, objectid, obj_id, true);
                                }
                            }
                            if (obj_type == timerObject) {
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                int objectid = copyandpaste.setObjects(srcDB, dstDB, obj_id, tbl_id, true);
                                if (objectid != 0) {
                                    copyandpaste.setTimer(srcDB, dstDB, objectid, obj_id, true);
                                }
                            }
                        } while (b.moveToNext());
                    }
                    b.close();
                } catch (Exception e) {
                    Log.e("Error", "Error Loop objects", e);
                } finally {
                    DatabaseManager2.closeUniGoDatabase(Design.this);
                    DatabaseManager.closeUniGoDatabase(Design.this);
                }
                // onResume rebuilds the page so the pasted objects appear, rereads the clipboard
                // and restarts the screenshot loop.
                onResume();
            return true;
            //Delete selected objects from UniGO.db
            case Menu_DELETE:
                // Deletes every object selected on the layout from the main database, without
                // asking for confirmation. remObjects removes the object-table row by getSqlId,
                // and a type-specific call removes the detail row by getSqlObjectId. onResume then
                // rebuilds the page.
                srcDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
                try {
                    //Loops for selected objects
                    List<MyObjectCoordinates> activeObjectList2 = layout.getObjectList();
                        for (int i = 0; i < activeObjectList2.size(); i++) {
                            if (txtObject == activeObjectList2.get(i).getType()) {
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                copyandpaste.remObjects(srcDB, activeObjectList2.get(i).getSqlId());
                                copyandpaste.remText(srcDB, activeObjectList2.get(i).getSqlObjectId());
                            }
                            if (listtextObject == activeObjectList2.get(i).getType()){
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                copyandpaste.remObjects(srcDB, activeObjectList2.get(i).getSqlId());
                                copyandpaste.remTextlist(srcDB, activeObjectList2.get(i).getSqlObjectId());
                            }
                            if (intObject == activeObjectList2.get(i).getType()){
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                copyandpaste.remObjects(srcDB, activeObjectList2.get(i).getSqlId());
                                copyandpaste.remInt(srcDB, activeObjectList2.get(i).getSqlObjectId());
                            }
                            if (binarytextObject == activeObjectList2.get(i).getType()){
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                copyandpaste.remObjects(srcDB, activeObjectList2.get(i).getSqlId());
                                copyandpaste.remBinarytext(srcDB, activeObjectList2.get(i).getSqlObjectId());
                            }
                            if (binaryimageObject == activeObjectList2.get(i).getType()){
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                copyandpaste.remObjects(srcDB, activeObjectList2.get(i).getSqlId());
                                copyandpaste.remBinaryimage(srcDB, activeObjectList2.get(i).getSqlObjectId());
                            }
                            if (barObject == activeObjectList2.get(i).getType()){
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                copyandpaste.remObjects(srcDB, activeObjectList2.get(i).getSqlId());
                                copyandpaste.remBar(srcDB, activeObjectList2.get(i).getSqlObjectId());
                            }
                            if (binarybuttonObject == activeObjectList2.get(i).getType()){
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                copyandpaste.remObjects(srcDB, activeObjectList2.get(i).getSqlId());
                                copyandpaste.remBinarybutton(srcDB, activeObjectList2.get(i).getSqlObjectId());
                            }
                            if (binaryimagebuttonObject == activeObjectList2.get(i).getType()){
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                copyandpaste.remObjects(srcDB, activeObjectList2.get(i).getSqlId());
                                copyandpaste.remBinaryimagebutton(srcDB, activeObjectList2.get(i).getSqlObjectId());
                            }
                            if (inputObject == activeObjectList2.get(i).getType()){
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                copyandpaste.remObjects(srcDB, activeObjectList2.get(i).getSqlId());
                                copyandpaste.remInput(srcDB, activeObjectList2.get(i).getSqlObjectId());
                            }
                            if (inputtextObject == activeObjectList2.get(i).getType()){
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                copyandpaste.remObjects(srcDB, activeObjectList2.get(i).getSqlId());
                                copyandpaste.remTextInput(srcDB, activeObjectList2.get(i).getSqlObjectId());
                            }
                            if (jumpObject == activeObjectList2.get(i).getType()){
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                copyandpaste.remObjects(srcDB, activeObjectList2.get(i).getSqlId());
                                copyandpaste.remJump(srcDB, activeObjectList2.get(i).getSqlObjectId());
                            }
                            if (imageObject == activeObjectList2.get(i).getType()){
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                copyandpaste.remObjects(srcDB, activeObjectList2.get(i).getSqlId());
                                copyandpaste.remImage(srcDB, activeObjectList2.get(i).getSqlObjectId());
                            }
                            if (sliderObject == activeObjectList2.get(i).getType()){
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                copyandpaste.remObjects(srcDB, activeObjectList2.get(i).getSqlId());
                                copyandpaste.remSlider(srcDB, activeObjectList2.get(i).getSqlObjectId());
                            }
                            if (timerObject == activeObjectList2.get(i).getType()){
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                copyandpaste.remObjects(srcDB, activeObjectList2.get(i).getSqlId());
                                copyandpaste.remTimer(srcDB, activeObjectList2.get(i).getSqlObjectId());
                            }
                            if (plclistObject == activeObjectList2.get(i).getType()){
                                CopyAndPaste copyandpaste = new CopyAndPaste();
                                copyandpaste.remObjects(srcDB, activeObjectList2.get(i).getSqlId());
                                // Unlike the other types, PLC list detail rows are deleted by
                                // object-table id, passed as a bound parameter.
                                srcDB.execSQL("DELETE FROM " + TableName2 + "PLClist WHERE objectid=?", new Object[]{activeObjectList2.get(i).getSqlId()});
                            }
                        }
                } catch (Exception e) {
                    Log.e("Error", "Error Loop objects", e);
                } finally {
                    DatabaseManager2.closeUniGoDatabase(Design.this);
                    DatabaseManager.closeUniGoDatabase(Design.this);
                }
                onResume();
            return true;
        //Selected to add objects to the page
            case Menu_ADD:
                // Opens the add-object picker; the chosen position arrives in menuSelected.
                removePageFragment();
                createmenuOption();
            return true;
            //Select to edit page (Start server with page info)
            case Menu_EDITPAGE:
                // Opens the page editor with 1, this page's id and its name, and requests a
                // thumbnail, which the screenshot worker takes on a later pass.
                removePageFragment();
                ih.toAddPageServer(this, 1, tbl_id, listItemName);
                if (ourMenu != null) {
                    onPrepareOptionsMenu(ourMenu);
                }
                screenshoot = true;
            return true;
            case Menu_EVENTS:
                removePageFragment();
                ih.toEventServer(this, tbl_id, listItemName);
                if (ourMenu != null) {
                    onPrepareOptionsMenu(ourMenu);
                }
            return true;
            //Show the edit object dialog
            case Menu_CENTEROBJECT:
                // Opens the edit dialog for the selected objects. menuChoice EDITOBJECT makes
                // menuSelected run an alignment instead of adding an object.
                removePageFragment();
                new EditPickerDialog(this, this).show();
                menuChoice = EDITOBJECT;
                screenshoot = true;
            return true;
            //Show or hide the page selector
            case Menu_SELECTPAGE:
                // Toggles the page list. Opening it adds a vertical container to the layout whose
                // width is 20% of the longer display side plus 20 px; for example, 1080 × 1920
                // gives 1920 × 0.20 + 20 = 404. Before getScreenSize has run, scrheight is 0 and
                // scrwidth alone is used. The fragment goes into an inner LinearLayout with id
                // 12345, which UPDATEGRID uses to find it. The worker starts after running is set.
                if (!pageselector){
                    pageselector = true;
                    //Create and set parameter to create a pagelistview
                    LinearLayout fragContainer = new LinearLayout(this);
                    fragContainer.setOrientation(LinearLayout.VERTICAL);
                    int newWidth = scrwidth;
                    if (scrwidth < scrheight) {
                        newWidth = scrheight;
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(newWidth * 0.20)+20, LinearLayout.LayoutParams.MATCH_PARENT);
                    layout.addView(fragContainer, layoutParams);
                    // The container takes the next free id after the objects, so it matches no
                    // connector.
                    fragContainer.setId(objectcounter);
                    objectcounter = objectcounter + 1;
                    LinearLayout ll = new LinearLayout(this);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    ll.setLayoutParams(new FrameLayout.LayoutParams((int)(newWidth * 0.20)+20, FrameLayout.LayoutParams.MATCH_PARENT));
                    ll.setId(12345);
                    // The fragment receives the handler, the display size and the content top.
                    fragmentpages = TestFragments.newInstance(progressHandler, scrwidth, scrheight, contentViewTop);
                    //Changing fragment to show the pagelistview
                    getFragmentManager().beginTransaction().add(ll.getId(), fragmentpages).commit();
                    objectcounter = objectcounter + 1;
                    fragContainer.addView(ll);
                    //start thread to update the pagelist
                    running = true;
                    listPages();
                }else {
                    removePageFragment();
                }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //Removing the page selector
    private void removePageFragment(){
        // Closes the page list and stops its list thread, so a later open can start a new one.
        if (pageselector){
            running = false;
            stopThread();
            pageselector = false;
            getFragmentManager().beginTransaction().remove(fragmentpages).commit();
        }
    }
  	//Waiting for Contextfeedback
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        //Select to add a new object
        if (v.getId() == myAddbutton && actionMove == false){
            res = getResources();
            menuChoice = 0;
            menu.clear();
            menu.setHeaderTitle(getResources().getString(R.string.Objects));
            String[] menuItems = getResources().getStringArray(R.array.Addobjectlist);
            // The first array entry is left out, and each item's id is its array index, so ids
            // start at 1.
            for (int i = 0; i<menuItems.length; i++) {
                if (i !=0){
                    menu.add(0, i, i, menuItems[i]);
                }
            }
        }else
        //Context choices
        if (actionMove == false) {
            //Finding out which object is choosen
            int counter = myCommandList.size();
            for (int e = 0; e < counter; e++) {
                int id = v.getId();
                MyConnector mc = myCommandList.get(e);
                if (v.getId() == mc.getObjectId()) {
                    menuChoice = 1;
                    myObject = mc.getType();
                    myObjid = mc.getSqlId();
                    // The cast follows the type code: text-like objects are TextViews, image-like
                    // ones ImageViews, binary buttons and jumps Buttons, and both input kinds
                    // EditTexts. The view stored here is the one the drag listener is attached to
                    // later.
                    if (txtObject == myObject || listtextObject == myObject || intObject == myObject || binarytextObject == myObject || timerObject == myObject) {
                        tv = (TextView) v;
                    }
                    if (binaryimageObject == myObject || imageObject == myObject || barObject == myObject
                            || sliderObject == myObject || plclistObject == myObject) {
                        newImage = (ImageView) v;
                    }
                    if (binarybuttonObject == myObject || jumpObject == myObject) {
                        newButton = (Button) v;
                    }
                    if (binaryimagebuttonObject == myObject) {
                        newImageButton = (ImageButton) v;
                    }
                    if (inputObject == myObject) {
                        newInput = (EditText) v;
                    }
                    if (inputtextObject == myObject) {
                        newInput = (EditText) v;
                    }
                    menu.clear();
                    menu.setHeaderTitle(getResources().getString(R.string.Action));
                    String[] menuItems = getResources().getStringArray(R.array.myDesignlist);
                    for (int w = 0; w < menuItems.length; w++) {
                        menu.add(0, w, w, menuItems[w]);
                    }
                }
            }
        }
	}
    //When context choice is done. This the body of the script being choosen
    @Override
    public boolean onContextItemSelected(MenuItem item){

        // Runs an action on the object chosen in onCreateContextMenu. Each case acts only when
        // menuChoice is 1, so an item from the add menu does nothing here. 0 opens the object's
        // editor, 1 asks before deleting, and 2 starts a move. The method always returns true.
        IntentHelper ih = IntentHelper.getInstance();
        //Context choices
        switch (item.getItemId()) {
            //Edit the selected object
            case 0:
                // Opens the editor for the object's type with 1, the object-table id, the page
                // name and FLAG_ACTIVITY_CLEAR_TOP, and requests a thumbnail for when the page is
                // shown again.
                if (menuChoice == 1) {
                    if (txtObject == myObject) {
                        ih.toTextServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    if (intObject == myObject) {
                        ih.toIntegerServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    if (imageObject == myObject) {
                        ih.toImageServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    if (binaryimageObject == myObject) {
                        ih.toBinaryImageServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    if (binarytextObject == myObject) {
                        ih.toBinaryTextServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    if (barObject == myObject) {
                        ih.toBarServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    if (binarybuttonObject == myObject) {
                        ih.toBinaryButtonServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    if (binaryimagebuttonObject == myObject) {
                        ih.toBinaryImageButtonServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    if (inputObject == myObject) {
                        ih.toInputServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    if (inputtextObject == myObject) {
                        ih.toInputTextServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    if (jumpObject == myObject) {
                        ih.toJumpServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    if (listtextObject == myObject) {
                        ih.toListtextServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    if (sliderObject == myObject) {
                        ih.toSliderServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    if (plclistObject == myObject) {
                        ih.toPLCListServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    if (timerObject == myObject) {
                        ih.toTimerServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    screenshoot = true;
                }
            break;
            //Delete an object
            case 1:
                if (menuChoice == 1) {
                    //Dialog to confirm action
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.cancel();
                                    myDB = DatabaseManager.getUniGoDatabase(Design.this, "UniGO.db");
                                    if (txtObject == myObject) {
                                        myDB.execSQL("DELETE FROM " + TableName3 + " WHERE id=" + myObjid + ";");
                                        myDB.execSQL("DELETE FROM " + TableName2 + "txt2 WHERE objectid=" + myObjid + ";");
                                    }
                                    if (intObject == myObject) {
                                        myDB.execSQL("DELETE FROM " + TableName3 + " WHERE id=" + myObjid + ";");
                                        myDB.execSQL("DELETE FROM " + TableName2 + "int2 WHERE objectid=" + myObjid + ";");
                                    }
                                    if (imageObject == myObject) {
                                        myDB.execSQL("DELETE FROM " + TableName3 + " WHERE id=" + myObjid + ";");
                                        myDB.execSQL("DELETE FROM " + TableName2 + "image WHERE objectid=" + myObjid + ";");
                                    }
                                    if (binaryimageObject == myObject) {
                                        myDB.execSQL("DELETE FROM " + TableName3 + " WHERE id=" + myObjid + ";");
                                        myDB.execSQL("DELETE FROM " + TableName2 + "binaryimage WHERE objectid=" + myObjid + ";");
                                    }
                                    if (binarytextObject == myObject) {
                                        myDB.execSQL("DELETE FROM " + TableName3 + " WHERE id=" + myObjid + ";");
                                        myDB.execSQL("DELETE FROM " + TableName2 + "binarytext2 WHERE objectid=" + myObjid + ";");
                                    }
                                    if (barObject == myObject) {
                                        myDB.execSQL("DELETE FROM " + TableName3 + " WHERE id=" + myObjid + ";");
                                        myDB.execSQL("DELETE FROM " + TableName2 + "bar2 WHERE objectid=" + myObjid + ";");
                                    }
                                    if (binarybuttonObject == myObject) {
                                        myDB.execSQL("DELETE FROM " + TableName3 + " WHERE id=" + myObjid + ";");
                                        myDB.execSQL("DELETE FROM " + TableName2 + "binarybutton WHERE objectid=" + myObjid + ";");
                                    }
                                    if (binaryimagebuttonObject == myObject) {
                                        myDB.execSQL("DELETE FROM " + TableName3 + " WHERE id=" + myObjid + ";");
                                        myDB.execSQL("DELETE FROM " + TableName2 + "binaryimagebutton WHERE objectid=" + myObjid + ";");
                                    }
                                    if (inputObject == myObject) {
                                        myDB.execSQL("DELETE FROM " + TableName3 + " WHERE id=" + myObjid + ";");
                                        myDB.execSQL("DELETE FROM " + TableName2 + "input WHERE objectid=" + myObjid + ";");
                                    }
                                    if (inputtextObject == myObject) {
                                        myDB.execSQL("DELETE FROM " + TableName3 + " WHERE id=" + myObjid + ";");
                                        myDB.execSQL("DELETE FROM " + TableName2 + "inputtext WHERE objectid=" + myObjid + ";");
                                    }
                                    if (jumpObject == myObject) {
                                        myDB.execSQL("DELETE FROM " + TableName3 + " WHERE id=" + myObjid + ";");
                                        myDB.execSQL("DELETE FROM " + "Objectjump WHERE objectid=" + myObjid + ";");
                                    }
                                    if (timerObject == myObject) {
                                        myDB.execSQL("DELETE FROM " + TableName3 + " WHERE id=" + myObjid + ";");
                                        myDB.execSQL("DELETE FROM " + TableName2 + "timer WHERE objectid=" + myObjid + ";");
                                    }
                                    if (listtextObject == myObject) {
                                        myDB.execSQL("DELETE FROM " + TableName3 + " WHERE id=" + myObjid + ";");
                                        myDB.execSQL("DELETE FROM " + TableName2 + "Listtxt WHERE objectid=" + myObjid + ";");
                                    }
                                    if (sliderObject == myObject) {
                                        myDB.execSQL("DELETE FROM " + TableName3 + " WHERE id=" + myObjid + ";");
                                        myDB.execSQL("DELETE FROM " + TableName2 + "slider2 WHERE objectid=" + myObjid + ";");
                                    }
                                    if (plclistObject == myObject) {
                                        myDB.execSQL("DELETE FROM " + TableName3 + " WHERE id=" + myObjid + ";");
                                        myDB.execSQL("DELETE FROM " + TableName2 + "PLClist WHERE objectid=" + myObjid + ";");
                                    }
                                    DatabaseManager.closeUniGoDatabase(Design.this);
                                    RelativeLayout al = getLayout();
                                    stretchon = false;
                                    RemoveObjects removeobject = new RemoveObjects();
                                    // CreateObjectsDesign sets the new layout as the content view,
                                    // which takes the old layout off screen.
                                    CreateObjectsDesign();
                                    screenshoot = true;
                                    getScreenSize();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    };
                    try {
                        //Get the name of the object to delete
                        myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
                        // Default shown when the name can't be read; the leading space and the
                        // quotes are the text appended after the remove string.
                        ObjDelete = " ''"; //Default name
                        Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName3 + " WHERE id = " + myObjid, null);
                        int column1 = c.getColumnIndex("name");

                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            ObjDelete = " '" + c.getString(column1) + "'";
                        }
                    } catch (Exception e) {
                    } finally {
                        DatabaseManager.closeUniGoDatabase(Design.this);
                    }
                    //Find the connector and check whether another input object refers to it
                    MyConnector mc = null;
                    boolean remObj = true;
                    for (int w = 0; w < myCommandList.size(); w++) {
                        mc = myCommandList.get(w);
                        if (myObjid == mc.getSqlId()) {
                            break;//Used to get mc
                        }
                    }
                    if (mc.getSource() == 0 && inputObject == myObject) {
                        for (int w = 0; w < myCommandList.size(); w++) {
                            int myObjectid = myCommandList.get(w).getInternalId();
                            int toObjectid = mc.getmyObjectId();
                            if (myCommandList.get(w).getInternalId() == mc.getmyObjectId() && myCommandList.get(w).getType() == inputObject
                                    && mc.getSource() == SOURCE_CONNECTION) {
                                remObj = false;
                            }
                        }
                    }
                    if (remObj == true) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getResources().getString(R.string.areyousure) + "\n" + getResources().getString(R.string.removeobject) + ObjDelete)
                                .setPositiveButton(getResources().getString(R.string.dialog_yes), dialogClickListener)
                                .setNegativeButton(getResources().getString(R.string.dialog_no), dialogClickListener)
                                .show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getResources().getString(R.string.ObjectUsedInternal))
                                .setPositiveButton(getResources().getString(R.string.okbtn), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }
                }
                break;
            //Starting the moving of the object
            case 2:
                if (menuChoice == 1) {
                    //Disable universal move and set the object
                    actionMove = true;
                    if (ourMenu != null) {
                        onPrepareOptionsMenu(ourMenu);
                    }
                    layout.setDrawStatus(false);
                    layout.Enable(false);
                    layout.invalidate();
                    //Getting the coordinates of the objects
                    if (txtObject == myObject || intObject == myObject || binarytextObject == myObject
                            || binaryimageObject == myObject || imageObject == myObject || barObject == myObject
                            || binarybuttonObject == myObject || binaryimagebuttonObject == myObject
                            || inputObject == myObject || inputtextObject == myObject || jumpObject == myObject
                            || timerObject == myObject || listtextObject == myObject || plclistObject == myObject || sliderObject == myObject) {

                        // Every connector with this object-table id is read, so when several
                        // match, the last one's values are kept.
                        int mycount = myCommandList.size();
                        for (int w = 0; w < mycount; w++) {
                            MyConnector mc = myCommandList.get(w);
                            if (myObjid == mc.getSqlId()) {
                                newX = mc.getX();
                                newY = mc.getY();
                                width = mc.getWidth();
                                height = mc.getHeight();
                            }
                        }
                    }
                    if (txtObject == myObject || intObject == myObject || binarytextObject == myObject || timerObject == myObject || listtextObject == myObject) {
                        // Text drag: each move adds the finger's offset from the touch-down point
                        // to newX and newY, then clamps x to 0 … scrwidth − view width and y to 0
                        // … scrheight − height. Example: with scrwidth 1080 and a view 200 wide,
                        // newX 950 becomes 880. The connector's x and y are updated only inside
                        // the range; at the upper bound only newX and newY change.
                        tv.setOnTouchListener(new View.OnTouchListener() {

                            @Override	
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        if(actionMove) {
                                            startTouchX = event.getX();
                                            startTouchY = event.getY();
                                        }
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        if(actionMove) {
                                            TextView tv = (TextView) v;
                                            //Trying to find the clicked object
                                            int mycount = myCommandList.size();
                                            for (int w = 0; w < mycount; w++) {
                                                MyConnector mc = myCommandList.get(w);
                                                if (v.getId() == mc.getObjectId()) {
                                                    float dx = event.getX() - startTouchX;
                                                    float dy = event.getY() - startTouchY;
                                                    newX = newX + (int) dx;
                                                    newY = newY + (int) dy;
                                                    
                                                    if (newX >= 0){
														if  (newX >= (scrwidth - v.getWidth())) {
															newX = (scrwidth - v.getWidth());
														}else {
                                                        	mc.setX(newX);
														}
                                                    }else{
                                                        newX = 0;
                                                        mc.setX(newX);
                                                    }
													if (newY > 0){
														if  (newY >= (scrheight - height)) {
															newY = (scrheight - height);
														}else {
                                                        	mc.setY(newY);
														}
                                                    }else{
                                                        newY = 0;
                                                        mc.setY(newY);
                                                    }
                                                }
                                            }
                                        	//Moving the image to the new location
                                        	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(v.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
                                        	layoutParams.leftMargin = newX;
                                        	layoutParams.topMargin = newY;
                                        	tv.setLayoutParams(layoutParams);
                                        }
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        if(actionMove) {
                                            // Release stores the last point as the start; the next
                                            // touch-down replaces it.
                                            startTouchX = event.getX();
                                            startTouchY = event.getY();
                                        }
                                        break;
                                }
                                return true;
                            }
                        });
                    }
                    if (inputObject == myObject || inputtextObject == myObject) {
                        // Input drag works the same way but clamps with the width and height
                        // fields copied from the connector, not with the view's measured size.
                        newInput.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        if (actionMove) {
                                            startTouchX = event.getX();
                                            startTouchY = event.getY();
                                        }
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        if (actionMove) {
                                            EditText newInput = (EditText) v;
                                            //Trying to find the clicked object
                                            int mycount = myCommandList.size();
                                            for (int w = 0; w < mycount; w++) {
                                                MyConnector mc = myCommandList.get(w);
                                                if (v.getId() == mc.getObjectId()) {
                                                    float dx = event.getX() - startTouchX;
                                                    float dy = event.getY() - startTouchY;
                                                    newX = newX + (int) dx;
                                                    newY = newY + (int) dy;
                                                    
                                                    if (newX >= 0){
														if  (newX >= (scrwidth - width)) {
															newX = (scrwidth - width);
														}else {
                                                        	mc.setX(newX);
														}
                                                    }else{
                                                        newX = 0;
                                                        mc.setX(newX);
                                                    }
													if (newY > 0){
														if  (newY >= (scrheight - height)) {
															newY = (scrheight - height);
														}else {
                                                        	mc.setY(newY);
														}
                                                    }else{
                                                        newY = 0;
                                                        mc.setY(newY);
                                                    }
                                                }
                                            }
                                            //Moving the image to the new location
                                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                            layoutParams.leftMargin = newX;
                                            layoutParams.topMargin = newY;
                                            newInput.setLayoutParams(layoutParams);
                                        }
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        if (actionMove) {
                                            startTouchX = event.getX();
                                            startTouchY = event.getY();
                                        }
                                        break;
                                }
                                return true;
                            }
                        });
                    }
                    if (binarybuttonObject == myObject || jumpObject == myObject) {
                        // Button drag clamps with the view's own size and sets the button's width
                        // and height from the fields each time its margins change.
                        newButton.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        if (actionMove) {
                                            startTouchX = event.getX();
                                            startTouchY = event.getY();
                                        }
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        if(actionMove) {
                                            Button newButton = (Button) v;
                                            //Trying to find the clicked object
                                            int mycount = myCommandList.size();
                                            for (int w = 0; w < mycount; w++) {
                                                MyConnector mc = myCommandList.get(w);
                                                if (v.getId() == mc.getObjectId()) {
                                                    float dx = event.getX() - startTouchX;
                                                    float dy = event.getY() - startTouchY;
                                                    newX = newX + (int) dx;
                                                    newY = newY + (int) dy;

                                                    if (newX >= 0){
														if  (newX >= (scrwidth - v.getWidth())) {
															newX = (scrwidth - v.getWidth());
														}else {
															mc.setX(newX);
														}
                                                    }else{
                                                        newX = 0;
                                                        mc.setX(newX);
                                                    }
													if (newY > 0){
														if  (newY >= (scrheight - v.getHeight())) {
															newY = (scrheight - v.getHeight());
														}else {
                                                        	mc.setY(newY);
														}
                                                    }else{
                                                        newY = 0;
                                                        mc.setY(newY);
                                                    }
                                                }
                                            }
                                            //Moving the image to the new location
                                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            layoutParams.leftMargin = newX;
                                            layoutParams.topMargin = newY;
                                            newButton.setWidth(width);
                                            newButton.setHeight(height);
                                            newButton.setLayoutParams(layoutParams);
                                        }
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        if (actionMove) {
                                            startTouchX = event.getX();
                                            startTouchY = event.getY();
                                        }
                                        break;
                                }
                                return true;
                            }
                        });
                    }
                    if (binaryimagebuttonObject == myObject) {
                        // Image button drag uses the same clamping with the view's size; the new
                        // layout params keep the stored width × height.
                        newImageButton.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        if (actionMove) {
                                            startTouchX = event.getX();
                                            startTouchY = event.getY();
                                        }
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        if(actionMove) {
                                            ImageButton newImageButton = (ImageButton) v;
                                            //Trying to find the clicked object
                                            int mycount = myCommandList.size();
                                            for (int w = 0; w < mycount; w++) {
                                                MyConnector mc = myCommandList.get(w);
                                                if (v.getId() == mc.getObjectId()) {
                                                    float dx = event.getX() - startTouchX;
                                                    float dy = event.getY() - startTouchY;
                                                    newX = newX + (int) dx;
                                                    newY = newY + (int) dy;
                                                    
                                                    if (newX >= 0){
														if  (newX >= (scrwidth - v.getWidth())) {
															newX = (scrwidth - v.getWidth());
														}else {
                                                        	mc.setX(newX);
														}
                                                    }else{
                                                        newX = 0;
                                                        mc.setX(newX);
                                                    }
													if (newY > 0){
														if  (newY >= (scrheight - v.getHeight())) {
															newY = (scrheight - v.getHeight());
														}else {
                                                        	mc.setY(newY);
														}
                                                    }else{
                                                        newY = 0;
                                                        mc.setY(newY);
                                                    }
                                                }
                                            }
                                            //Moving the image to the new location
                                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                                            layoutParams.leftMargin = newX;
                                            layoutParams.topMargin = newY;
                                            newImageButton.setLayoutParams(layoutParams);
                                        }
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        if(actionMove) {
                                            startTouchX = event.getX();
                                            startTouchY = event.getY();
                                        }
                                        break;
                                }
                                return true;
                            }
                        });
                    }
                    if (binaryimageObject == myObject || imageObject == myObject || barObject == myObject || sliderObject == myObject
                            || plclistObject == myObject) {
                        // Image-like drag works differently: on every move it restarts from the
                        // connector's x and y instead of accumulating in newX and newY, then adds
                        // the finger offset and clamps with the view's size.
                        newImage.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        if(actionMove) {
                                            startTouchX = event.getX();
                                            startTouchY = event.getY();
                                        }
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        if(actionMove) {
                                            ImageView newImage = (ImageView) v;
                                            //Trying to find the clicked object
                                            int mycount = myCommandList.size();
                                            for (int w = 0; w < mycount; w++) {
                                                MyConnector mc = myCommandList.get(w);
                                                if (v.getId() == mc.getObjectId()) {
                                                    float dx = event.getX() - startTouchX;
                                                    float dy = event.getY() - startTouchY;
                                                    newX = mc.getX();
                                                    newY = mc.getY();
                                                    newX = newX + (int) dx;
                                                    newY = newY + (int) dy;
                                                    
                                                    if (newX >= 0){
														if  (newX >= (scrwidth - v.getWidth())) {
															newX = (scrwidth - v.getWidth());
														}else {
                                                        	mc.setX(newX);
														}
                                                    }else{
                                                        newX = 0;
                                                        mc.setX(newX);
                                                    }
													if (newY > 0){
														if  (newY >= (scrheight - v.getHeight())) {
															newY = (scrheight - v.getHeight());
														}else {
                                                        	mc.setY(newY);
														}
                                                    }else{
                                                        newY = 0;
                                                        mc.setY(newY);
                                                    }
                                                }
                                            }
                                            //Moving the image to the new location
                                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(v.getWidth(), v.getHeight());
                                            layoutParams.leftMargin = newX;
                                            layoutParams.topMargin = newY;
                                            newImage.setLayoutParams(layoutParams);
                                        }
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        if(actionMove) {
                                            startTouchX = event.getX();
                                            startTouchY = event.getY();
                                        }
                                        break;
                                }
                                return true;
                            }
                        });
                    }
                }
            break;
         }
        return true;
    }
    //For the images
    private void btnImageChange(View v, int state) {
        // Shows state image 0, 1 or 2 of the matching connector and measures long presses. The
        // picture comes from the pictures folder, or is a transparent bitmap of the connector's
        // size when the name is empty, and it always uses the first alpha value. The first call
        // stores the time; a later call more than 800 ms after it removes the listener, opens the
        // context menu, clears the time and attaches the press listener again. Example: down at t
        // = 1000 ms and up at t = 1900 ms give 900 > 800, so the menu opens.
        int btncount = myCommandList.size();
        for(int w = 0; w < btncount; w++) {
            //Trying to find the clicked object
            MyConnector mc = myCommandList.get(w);
            if(v.getId()==mc.getObjectId()) {
                List<String> images = mc.getObject();
                String myimage = images.get(state);
                if (myimage.length() > 0) {
                    myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + myimage);
                }else{
                    myBitmap = Bitmap.createBitmap(mc.getWidth(), mc.getHeight(), Bitmap.Config.ARGB_8888);
                }
                Drawable d = new BitmapDrawable(getResources(), myBitmap);
                d.setAlpha(mc.getAlpha().get(0));
                v.setBackground(d);
                if (mc.getTime() == 0) {
                    mc.setTime(System.currentTimeMillis());
                }else {
                    if (System.currentTimeMillis() - mc.getTime()>800) {
                        v.setOnTouchListener(null);
                        openContextMenu(v);
                        mc.setTime(0);
                        imageButtonRegisterListener(v);
                    }
                }
            }
        }
    }
    //For the buttons
    private void btnChange(View v, boolean state) {
        // Applies the same long-press rule to text buttons. It sets the checked state of the view
        // with this id, looked up as a ToggleButton. Past 800 ms it also calls performClick before
        // opening the context menu and attaching ButtonRegisterListener again.
        int btncount = myCommandList.size();
        for(int w = 0; w < btncount; w++) { 
            //Trying to find the clicked object
            MyConnector mc = myCommandList.get(w);
            if(v.getId()==mc.getObjectId()) { 
                ToggleButton button = (ToggleButton)findViewById(v.getId());
                button.setChecked(state);
                if (mc.getTime() == 0) {
                    mc.setTime(System.currentTimeMillis());
                }else {
                    if (System.currentTimeMillis() - mc.getTime()>800) {
                        v.setOnTouchListener(null);
                        v.performClick();
                        openContextMenu(v);
                        mc.setTime(0);
                        ButtonRegisterListener(v);
                    }
                }
            }
        }
    }
    //Finding the object, null when no object matches the view
    private MyConnector getCommandPointer(View v) {
        MyConnector mc = null;
        // objectcounter gives each object row its own id, so the first match is the view's
        // connector.
        for (int i = 0; i < myCommandList.size(); i++) {
            mc = myCommandList.get(i);
            if (v.getId() == mc.getObjectId()) {
                return mc;
            }
        }
       return null;
    }
    //Creates a menu to add objects
    private void createmenuOption(){
        // Shows the add-object picker, passing one icon per object kind alongside the names from
        // Addobjectlist without its first entry. The icon order must follow that name order, and
        // the chosen position goes to menuSelected, whose cases use the same order. Nothing opens
        // during a move.
        if (!actionMove) {
            List<Integer> drawlist = new ArrayList<Integer>();
            drawlist.add(R.drawable.ic_action_label);
            drawlist.add(R.drawable.ic_action_integer);
            drawlist.add(R.drawable.ic_action_picture);
            drawlist.add(R.drawable.ic_action_binaryimage);
            drawlist.add(R.drawable.ic_action_binarylabel);
            drawlist.add(R.drawable.ic_action_bar);
            drawlist.add(R.drawable.ic_action_binarybutton);
            drawlist.add(R.drawable.ic_action_binaryimagebutton);
            drawlist.add(R.drawable.ic_action_inputinteger);
            drawlist.add(R.drawable.ic_action_jumppage);
            drawlist.add(R.drawable.ic_action_timer);
            drawlist.add(R.drawable.ic_action_textlistbypointer);
            drawlist.add(R.drawable.ic_action_slider);
            drawlist.add(R.drawable.ic_action_inputlabel);
            drawlist.add(R.drawable.plc);

            String title = getResources().getString(R.string.Objects);
            String[] objects = getResources().getStringArray(R.array.Addobjectlist);
            List<String> objectlist = getListArray(objects);
            //show the dialog
           objectDialog = new ContextPickerDialog(this, this, title, drawlist, objectlist);
            objectDialog.show();
        }
    }
    //Function to a list for the listadapter
    private List<String> getListArray(String[] objects){
        // Drops the first entry, as the add context menu does, so position 0 of the result is the
        // array's second entry.
        List<String> objectlist = new ArrayList<String>();
        for (int i = 0; i<objects.length; i++) {
            //Skip the first entry
            if (i !=0){
                objectlist.add(objects[i]);
            }
        }
        return objectlist;
    }
    //Selected menu item on the dialog
    @Override
    public void menuSelected(int myObject) {
        // Handles a pick from the picker dialogs. With menuChoice 10 the position is an alignment
        // command, applied to the layout's selected objects using the display width and followed
        // by a full onResume. Otherwise the position opens the editor for a new object of that
        // kind on this page, for example 0 for text and 9 for a jump, and a thumbnail is
        // requested. Both branches reset menuChoice to 0.
        IntentHelper ih = IntentHelper.getInstance();
        if (menuChoice == 10) {
            menuChoice = 0;
            evolution.kod.tools.Objects objects = new evolution.kod.tools.Objects();
            switch (myObject) {
                case ALIGNLEFT:
                    objects.alignleft(Design.this, layout.getObjectList(), scrwidth);
                    onResume();
                break;
                case CENTER:
                    objects.center(Design.this, layout.getObjectList(), scrwidth);
                    onResume();
                break;
                case ALIGNRIGHT:
                    objects.alignright(Design.this, layout.getObjectList(), scrwidth);
                    onResume();
                break;
                case ALIGNLEFTSCREEN:
                    objects.alignleftscreen(Design.this, layout.getObjectList(), scrwidth);
                    onResume();
                break;
                case CENTERSCREEN:
                    objects.centerscreen(Design.this, layout.getObjectList(), scrwidth);
                    onResume();
                break;
                case ALIGNRIGHTSCREEN:
                    objects.alignrightscreen(Design.this, layout.getObjectList(), scrwidth);
                    onResume();
                break;
            }
        }else{
            menuChoice = 0;
            switch (myObject) {
                case 0:
                    ih.toTextServer(this, tbl_id, listItemName);
                break;
                case 1:
                    ih.toIntegerServer(this, tbl_id, listItemName);
                break;
                case 2:
                    ih.toImageServer(this, tbl_id, listItemName);
                break;
                case 3:
                    ih.toBinaryImageServer(this, tbl_id, listItemName);
                break;
                case 4:
                    ih.toBinaryTextServer(this, tbl_id, listItemName);
                break;
                case 5:
                    ih.toBarServer(this, tbl_id, listItemName);
                break;
                case 6:
                    ih.toAddBinButtonServer(this, tbl_id, listItemName);
                break;
                case 7:
                    ih.toAddBinImageButtonServer(this, tbl_id, listItemName);
                break;
                case 8:
                    ih.toInputServer(this, tbl_id, listItemName);
                break;
                case 9:
                    ih.toJumpServer(this, tbl_id, listItemName);
                break;
                case 10:
                    ih.toTimerServer(this, tbl_id, listItemName);
                break;
                case 11:
                    ih.toListtextServer(this, tbl_id, listItemName);
                break;
                case 12:
                    ih.toSliderServer(this, tbl_id, listItemName);
                break;
                case 13:
                    ih.toInputTextServer(this, tbl_id, listItemName);
                break;
                case 14:
                    ih.toPLCListServer(this, tbl_id, listItemName);
                break;
                case 15:
                    ih.toMeterServer(this, tbl_id, listItemName);
                break;
            }
            screenshoot = true;
        }
    }

    //get Page and set name
    private void getPage(int pageid) {
        // Sets listItemName from the page-table row with this id; with no such row the name is
        // unchanged. It must run before CreateObjectsDesign, which finds the page by name.
        Cursor c = null;
        try {
            // Create a db connection to read from database
            myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
            c = DatabaseManager.getCursor(myDB,
                    "SELECT * FROM " + TableName + " WHERE id = " + pageid, null);
            // get information from database
            int column1 = c.getColumnIndex("pagename");
            if (c.getCount() > 0) {
                c.moveToFirst();
                // Setting pagevariables
                listItemName = c.getString(column1);
            }
        } catch (Exception e) {
            Log.e("Error", "Error page", e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }
    //Starts listing pages
    public synchronized void listPages() {
        // Starts the page-list worker unless one is already set. Callers set running first;
        // otherwise the worker's loop ends at once.
        if(thread == null) {
            thread = new Thread(null, doListThreadPages, "Processing Gridview");
            thread.start();
        }
    }
    //Killing the loop
    public synchronized void stopThread() {
        if(thread != null) {
            Thread moribund = thread;
            // The field is cleared before the interrupt so a later listPages call can start a
            // fresh thread. The join blocks the UI thread until the worker leaves its loop. The
            // worker's catch sets the interrupt flag again, so the loop check ends it. Callers
            // still set running to false before calling this, as onStop and onResume do.
            thread = null;
            moribund.interrupt();
            boolean retry = true;
            // Interrupts of the calling thread during join are ignored and the join is retried, so
            // this returns only after the worker has ended.
            while(retry) {
                try {
                    moribund.join();
                    retry = false;
                }catch(InterruptedException e) {}
            }
        }
    }
    //Starts the screenshot loop
    public synchronized void makeScreenShoot() {
        // Starts the screenshot worker unless one is already set. screenisrunning must already be
        // true, as onResume makes it.
        if(threadscreenshot == null) {
            threadscreenshot = new Thread(null, doScreenshot, "Processing screenshot");
            threadscreenshot.start();
        }
    }
    //Killing the loop
    public synchronized void stopThreadScreenshot() {
        // Same stop sequence as stopThread: clear the field, interrupt the worker, then join until
        // it returns. The worker's catch restores the interrupt flag, which ends its loop.
        if(threadscreenshot != null) {
            Thread moribund = threadscreenshot;
            threadscreenshot = null;
            moribund.interrupt();
            boolean retry = true;
            while(retry) {
                try {
                    moribund.join();
                    retry = false;
                }catch(InterruptedException e) {}
            }
        }
    }
    //Handling the backbutton
    @Override
    public void onBackPressed() {
        // Back first closes the page list if it is open; only a later press finishes the activity.
        if (pageselector){
            removePageFragment();
        }else {
            finish();
        }
    }
}
