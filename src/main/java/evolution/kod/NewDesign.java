/*
 * Edits one page of objects: it loads the page row and each object row from the main SQLite
 * database, rebuilds every object as a view on a Layout inside a DrawerLayout, and lets the user
 * move, edit, delete, copy and paste them. Each view gets an integer id from objectcounter, and a
 * MyConnector in myCommandList ties that id to the object's type, database ids and geometry, so
 * menus and touch listeners find objects by view id. onResume is the rebuild step, and deletion
 * and paste call it again to show their result. Copy and paste pass through a second database file
 * used as a clipboard.
 */
package evolution.kod;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the picker dialog listener through menuSelected and as the navigation drawer callback.
 * Most fields below are shared scratch state: the load helpers, the menus and the drag listeners
 * all read and overwrite them, so they describe the last object loaded or selected rather than any
 * one object.
 */
public class NewDesign extends Activity implements ContextPickerDialog.OnColorChangedListener,
                NavigationDrawerFragmentDesign.NavigationDrawerCallbacks {

	/**
	 * Last menu handed to onPrepareOptionsMenu, kept so code outside the menu callbacks can
	 * rebuild the action bar. It stays null until the system first prepares the menu, which is why
	 * every rebuild call checks it first.
	 */
	private Menu ourMenu = null;
	/**
	 * Handle to the main database, reassigned each time a connection is opened through
	 * DatabaseManager; the load helpers query it while onResume keeps it open.
	 */
	SQLiteDatabase myDB = null;
	private NavigationDrawerFragmentDesign mNavigationDrawerFragment = null;
	/**
	 * Canvas that holds the page's object views; it is recreated on every onResume, and
	 * onPrepareOptionsMenu dereferences it to read its draw status.
	 */
	private Layout layout = null;

	/**
	 * TableName holds one row per page, found by pagename; TableName2 is a prefix joined to a
	 * suffix to form per-type tables, so "Object" plus "image" gives Objectimage; TableName3 holds
	 * one row per placed object with its type code and sort position.
	 */
	String TableName = "Page2";
	String TableName2 = "Object";
	String TableName3 = "Object2";

	/**
	 * Image view most recently loaded or picked in the context menu; for image, binary image, bar,
	 * slider and PLC list objects the move listener and the apply step act on this view.
	 */
	private ImageView newImage;
	/**
	 * Touch position inside the dragged view at the last down or up event; each move event
	 * measures its offset from these values.
	 */
	private float startTouchX = 0, startTouchY = 0;
	/**
	 * Running position of the object being moved, in layout pixels; seeded from the connector when
	 * move mode starts and written to the database when the move is applied.
	 */
	private int newX = 0, newY = 0;

	/**
	 * Page name from the launching intent's "page" extra; it selects the page row and is passed to
	 * every editor this activity opens. It stays empty when the intent has no extras.
	 */
	private String listItemName = "";
	/**
	 * Database id and type code of the row being handled by the load or paste loop; the load
	 * helpers read obj_id to query their own detail table.
	 */
	private int obj_id, obj_type;
	/**
	 * Set to 0 when the add-object menu is built and to 1 when an object's action menu is built;
	 * both menus reuse item ids from 0 upward, so onContextItemSelected acts only when this is 1.
	 */
	private int menuChoice = 0;

	// General info
	private String colour, backgroundImage, image, colourtxt, textend, selbtnText, objecttexten, objectinteger,
			backgroundcolourtxt;
	/**
	 * Each load helper overwrites left, top, width, height, size and the related values from its
	 * detail row and reads them back to build its view, so after a helper returns they belong to
	 * whichever object was loaded last.
	 */
	private int tbl_id, left, top, width, height, scrwidth, size, pointer, format, function, alpha;
	/**
	 * scrheight is filled by a runnable posted after layout; orientation 0 requests portrait and
	 * any other value landscape; myObject and myObjid hold the type code and Object2 id chosen in
	 * the context menu; myAddbutton is the view id that opens the add-object list.
	 */
	private int scrheight, myObject, myObjid, orientation, myAddbutton = 0;
	private Bitmap myBitmap;
	/**
	 * Connector of the object most recently built by a load helper; the helper fills it from the
	 * detail row and appends it to myCommandList.
	 */
	private MyConnector mc;
	/**
	 * Quoted object name used in the delete prompt, for example " 'Label1'" when the name column
	 * holds Label1, or " ''" when no matching row is found.
	 */
	private String ObjDelete = "";
	private Resources res = null;

	/**
	 * Views picked in the context menu, one field per view kind; the move listener and the apply
	 * step use whichever one matches myObject.
	 */
	private Button newButton;
	private ImageButton newImageButton;
	private TextView tv;
	private EditText newInput;

	/**
	 * Colours and label read by the button and input helpers; each colour gets a leading '#' so
	 * Color.parseColor accepts it.
	 */
	private String txtcolor, btnColor, btnText;

	/**
	 * True while an object is being dragged; it hides the normal action items, shows only the
	 * apply item, and lets the drag listeners react to touches.
	 */
	private boolean actionMove = false;
	/**
	 * True when the clipboard database holds at least one object row, or right after a copy; it
	 * decides whether the paste item is shown.
	 */
	private boolean actionCopy = false;

	/**
	 * Next view id to hand out; reset on each rebuild so the same page yields the same ids every
	 * time.
	 */
	private int objectcounter = 0;

	/**
	 * One connector per rebuilt object, in load order; it is the only link from a view id back to
	 * type, database ids and geometry.
	 */
	List<MyConnector> myCommandList = new ArrayList<MyConnector>();
	/**
	 * Image views created while loading; cleared together with myCommandList on each rebuild.
	 */
	List<ImageView> viewList = new ArrayList<ImageView>();

	/**
	 * Main-thread handler given to the Layout; a message whose what is UPDATEMENU rebuilds the
	 * action bar from the stored menu.
	 */
	private Handler progressHandler = null;

	private static final int UPDATEMENU = 1;

	/**
	 * Object picker dialog, if one has been shown; dismissed in onPause so it does not outlive the
	 * window.
	 */
	ContextPickerDialog objectDialog = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		// Only the page name and title are set up here; the page itself is built in onResume,
		// which follows onCreate and also runs again whenever the page must be rebuilt.
		super.onCreate(savedInstanceState);

		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			listItemName = extras.getString("page");
			setTitle("UniGO - " + getResources().getString(R.string.Design) + " '" + listItemName + "'");
		}

		progressHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				switch (msg.what) {

				// A message that arrives before the system has supplied a menu finds ourMenu null
				// and is dropped.
				case (UPDATEMENU):
					if (ourMenu != null)
						onPrepareOptionsMenu(ourMenu);
					break;

				default:
					break;
				}
			}
		};

	}

	@Override
	public void onPause() {
		super.onPause();

		// Dismissing the picker here keeps it from staying attached to a window that is going
		// away.
		if (objectDialog != null)
			objectDialog.dismiss();
	}

	@Override
	public void onResume() {
		// Rebuilds the whole page: removes the previous build's views, reloads the page row and
		// every object row, assembles the view tree, checks the clipboard, and sets up the drawer
		// fragment. Delete and paste call it directly, so it has to work when run several times on
		// the same activity.
		super.onResume();

		Cursor c = null;
		Cursor d = null;
		Cursor b = null;

		// On the first resume the layout is still null, so the teardown below is skipped.
		final RelativeLayout al = getLayout();

		if (al != null) {
			// Clearing the old background drawable's callback detaches it from the layout that is
			// about to be dropped.
			final Drawable d1 = al.getBackground();
			if (d1 != null)
				d1.setCallback(null);

			// Teardown walks the previous build's connectors and removes the child whose id
			// matches each one, clearing its listeners first; the cast in each branch follows the
			// view kind the load code created for that type code.
			final int counter = myCommandList.size();
			for (int e = 0; e < counter; e++) {
				final MyConnector mc = myCommandList.get(e);
				obj_type = mc.getType();
				int k;
				int j;
				if (obj_type == txtObject || obj_type == listtextObject || obj_type == intObject
						|| obj_type == binarytextObject || obj_type == timerObject)
					for (k = 0; k < al.getChildCount(); k++) {
						j = al.getChildAt(k).getId();
						if (j == mc.getObjectId()) {
							final TextView textView = (TextView) al.getChildAt(k);

							try {
								textView.setOnTouchListener(null);
							} catch (final Throwable throwable) {
							}
							al.removeViewAt(k);
						}
					}
				// Image, binary image, binary image button, bar and slider objects are image
				// views; their drawable is cleared as well as their listeners.
				if (obj_type == imageObject || obj_type == binaryimageObject || obj_type == binaryimagebuttonObject
						|| obj_type == barObject || obj_type == sliderObject)
					for (k = 0; k < al.getChildCount(); k++) {
						j = al.getChildAt(k).getId();
						if (j == mc.getObjectId()) {
							final ImageView imageView = (ImageView) al.getChildAt(k);

							imageView.setImageDrawable(null);
							try {
								imageView.setOnClickListener(null);
							} catch (final Throwable throwable) {
							}
							try {
								imageView.setOnLongClickListener(null);
							} catch (final Throwable throwable) {
							}
							try {
								imageView.setOnTouchListener(null);
							} catch (final Throwable throwable) {
							}
							al.removeViewAt(k);

						}
					}
				// Binary buttons with function 1 were built as ToggleButton and other functions as
				// Button, so the connector's function decides which cast is used.
				if (obj_type == binarybuttonObject || obj_type == jumpObject)
					for (k = 0; k < al.getChildCount(); k++) {
						j = al.getChildAt(k).getId();
						if (j == mc.getObjectId())
							if (mc.getFunction() == 1) {
								final ToggleButton buttonView = (ToggleButton) al.getChildAt(k);

								try {
									buttonView.setOnClickListener(null);
								} catch (final Throwable throwable) {
								}
								try {
									buttonView.setOnTouchListener(null);
								} catch (final Throwable throwable) {
								}
								al.removeViewAt(k);
							} else {
								final Button buttonView = (Button) al.getChildAt(k);

								try {
									buttonView.setOnClickListener(null);
								} catch (final Throwable throwable) {
								}
								try {
									buttonView.setOnTouchListener(null);
								} catch (final Throwable throwable) {
								}
								al.removeViewAt(k);
							}
					}
				// Both input kinds were created as EditText, so one branch handles them.
				if (obj_type == inputObject || obj_type == inputtextObject)
					for (k = 0; k < al.getChildCount(); k++) {
						j = al.getChildAt(k).getId();
						if (j == mc.getObjectId()) {
							final EditText editView = (EditText) al.getChildAt(k);

							try {
								editView.setOnClickListener(null);
							} catch (final Throwable throwable) {
							}
							try {
								editView.setOnTouchListener(null);
							} catch (final Throwable throwable) {
							}
							al.removeViewAt(k);
						}
					}

			}

		}

		// Drops the old canvas and per-build state; objectcounter restarts so the rebuilt page
		// hands out the same ids as before.
		layout = null;

		myCommandList.clear();
		objectcounter = 0;
		viewList.clear();

		// Read columns
		try {

			// Opens the main database; it stays open through the object loop below and is closed
			// in that loop's finally block.
			myDB = DatabaseManager.getUniGoDatabase(NewDesign.this, "UniGO.db");

			// pagename is passed through sqlEscapeString, so a name containing a quote still forms
			// a valid SQL literal.
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName + " WHERE pagename="
					+ DatabaseUtils.sqlEscapeString(String.valueOf(listItemName)), null);
			final int column2 = c.getColumnIndex("colour");
			final int column3 = c.getColumnIndex("backgroundimage");
			final int column4 = c.getColumnIndex("id");
			final int column5 = c.getColumnIndex("orientation");

			// When no page row matches, colour, backgroundImage, tbl_id and orientation keep their
			// earlier values.
			if (c.getCount() > 0) {
				c.moveToFirst();
				// The stored colour has no '#'; adding one lets Color.parseColor read it, so
				// FFFFFF becomes #FFFFFF.
				colour = "#" + c.getString(column2);
				backgroundImage = c.getString(column3);
				tbl_id = c.getInt(column4);
				orientation = c.getInt(column5);
			}
		} catch (final Exception e) {
			Log.e("Error", "Error pagename", e);
		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}

		final FragmentManager fragMan = getFragmentManager();
		final FragmentTransaction fragTransaction = fragMan.beginTransaction();

		// The Layout is given the same myCommandList, so the connectors appended by the load
		// helpers below are visible to it.
		layout = new Layout(this, myCommandList);
		layout.setHandler(progressHandler);

		layout.Enable(true);
		layout.getBottom();
		layout.setBackgroundColor(Color.parseColor(colour));
		// Ids are handed out in order: the layout takes 0, the drawer 1, the frame 2, and the
		// extra increment after adding the layout means the first object view gets id 4.
		layout.setId(objectcounter);
		objectcounter++;

		// The content view is a DrawerLayout holding a full-size FrameLayout and then the Layout.
		final DrawerLayout drawerlayout = new DrawerLayout(this);
		drawerlayout.setLayoutParams(new DrawerLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		drawerlayout.setId(objectcounter);
		objectcounter++;

		final FrameLayout framelayout = new FrameLayout(this);
		framelayout.setId(objectcounter);
		objectcounter++;
		drawerlayout.addView(framelayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		drawerlayout.addView(layout);
		objectcounter++;

		final RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Set the position
		params1.leftMargin = 0;
		params1.topMargin = 0;

		// An empty backgroundImage leaves a plain colour page; otherwise the named file is decoded
		// from the pictures folder on external storage, and its drawable becomes the layout
		// background.
		if (!backgroundImage.equals("")) {
			newImage = new ImageView(this);
			myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()
					+ "/UniGOPictures/" + backgroundImage);
			newImage.setImageBitmap(myBitmap);
			newImage.setScaleType(ScaleType.CENTER_CROP);
			viewList.add(newImage);

			final Drawable gg = newImage.getDrawable();
			layout.setBackground(gg);

		}

		try {

			// Rows arrive in sort order and each object's view is added in that order, so later
			// rows draw above earlier ones.
			b = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName3 + " WHERE pageid=" + tbl_id
					+ " ORDER BY sort", null);
			final int column2 = b.getColumnIndex("id");
			final int column3 = b.getColumnIndex("objecttype");

			if (b.getCount() > 0) {

				b.moveToFirst();
				do {
					// obj_id and obj_type are fields rather than locals because the load helpers
					// read obj_id to find their own detail row.
					obj_id = b.getInt(column2);
					obj_type = b.getInt(column3);
					// Type codes are tested one by one. Text, input text, list text, slider and
					// PLC list objects are built by their own classes, which hand back a connector
					// and a view, while the other types use the helper methods of this class.
					if (obj_type == txtObject) {
						final TxtObject textobject = new TxtObject();

						textobject.createTextObject(this, myDB, obj_id, objectcounter, layout);
						tv = textobject.getTextView();
						if (tv != null) {
							final MyConnector mc = textobject.getMC();
							myCommandList.add(mc);
							// Registering for a context menu lets a long press on the view open
							// the action menu built in onCreateContextMenu.
							registerForContextMenu(tv);

						}
					}

					if (obj_type == intObject)
						Objectint(layout);

					if (obj_type == imageObject)
						Objectimage(layout);

					if (obj_type == binaryimageObject)
						Objectbinaryimage(layout);

					if (obj_type == binarytextObject)
						Objectbintxt(layout);

					if (obj_type == barObject)
						Objectbar(layout);

					if (obj_type == binarybuttonObject)
						Objectbinbtn(layout);

					if (obj_type == binaryimagebuttonObject)
						ObjectBinaryImageButton(layout);

					if (obj_type == inputObject)
						Objectinput(layout);

					if (obj_type == inputtextObject) {
						final InputTextObject inputText = new InputTextObject();
						// The input text builder also receives the shared connector list and the
						// value true; its connector is appended once it returns.
						inputText.createInputTextObject(this, myDB, myCommandList, obj_id, objectcounter, layout, true);
						mc = inputText.getMC();
						myCommandList.add(mc);

						final EditText newInputText = inputText.getEditView();
						if (inputText != null)
							registerForContextMenu(newInputText);
					}

					if (obj_type == jumpObject)
						Objectjump(layout);

					if (obj_type == timerObject)
						Objecttimer(layout);

					// List text objects also become a TextView, so they share the text branch in
					// the teardown and the move code.
					if (obj_type == listtextObject) {
						final ListTxtObject listofText = new ListTxtObject();
						listofText.createTextListObject(this, myDB, obj_id, objectcounter, layout);
						mc = listofText.getMC();
						myCommandList.add(mc);

						tv = listofText.getTextView();
						if (tv != null)
							registerForContextMenu(tv);
					}
					// The slider's image view is what gets registered, so the context menu and
					// drag code treat a slider as an image object.
					if (obj_type == sliderObject) {
						final SliderObject myslider = new SliderObject();
						myslider.createSliderObject(this, myDB, obj_id, objectcounter, layout, true);
						mc = myslider.getMC();
						myCommandList.add(mc);

						final ImageView sliderimage = myslider.getSliderImage();
						if (sliderimage != null)
							registerForContextMenu(sliderimage);
					}
					// A PLC list is represented by an image view, which is registered and stored
					// in newImage.
					if (obj_type == plclistObject) {
						final PLCListObject myplclist = new PLCListObject();
						myplclist.createPLClistObject(this, myDB, obj_id, objectcounter, layout, true);
						mc = myplclist.getMC();
						myCommandList.add(mc);

						newImage = myplclist.getListViewImage();
						if (newImage != null)
							registerForContextMenu(newImage);
					}
					// objectcounter advances once per row, even when no view was created, so every
					// row keeps the id that its place in the sort order gives it.
					objectcounter++;
				} while (b.moveToNext());

			}
		} catch (final Exception e) {
			Log.e("Error", "Error Loop objects", e);

		} finally {
			// Closes the main database whether the loop finished or threw; an exception stops
			// loading the remaining rows but keeps those already added.
			DatabaseManager.closeUniGoDatabase(this);

		}
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(drawerlayout);

		final Display display = getWindowManager().getDefaultDisplay();
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// scrwidth is the display width in pixels and serves as the right bound when dragging.
		scrwidth = display.getWidth();

		if (orientation == 0)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Heights are only known after layout, so this runs from the layout's message queue.
		// scrheight becomes the decor view height minus the content top, so a 1920-pixel decor
		// view with content starting at 75 gives 1845.
		layout.post(new Runnable() {
			@Override
			public void run() {
				final Rect rectgle = new Rect();
				final Window window = getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
				final int StatusBarHeight = rectgle.top;
				final int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
				final int i = contentViewTop - StatusBarHeight;
				scrheight = window.getDecorView().getHeight() - contentViewTop;
			}
		});

		try {

			// Any row in the clipboard's Object2 table enables pasting; if the query fails,
			// actionCopy stays false.
			final SQLiteDatabase srcDB = DatabaseManager2.getUniGoDatabase(NewDesign.this, "clipboard.db");
			d = DatabaseManager2.getCursor(srcDB, "SELECT * FROM Object2", null);

			actionCopy = false;
			if (d.getCount() > 0) {
				d.moveToFirst();
				actionCopy = true;
			}
		} catch (final Exception e) {
			Log.e("Error", "Error Loop objects", e);

		} finally {
			// Close the clipboard database
			DatabaseManager2.closeUniGoDatabase(this);
		}

		// Leaving move mode here lets a rebuild after delete or paste end any drag in progress
		// before the menu is prepared again.
		actionMove = false;
		layout.Enable(true);
		if (ourMenu != null)
			onPrepareOptionsMenu(ourMenu);

		// create fragment
		final Fragment myFrag = new Fragment();

		// The placeholder fragment is added with the layout's id as its container id and tagged
		// "fragment1".
		fragTransaction.add(layout.getId(), myFrag, "fragment1");
		fragTransaction.commit();

		mNavigationDrawerFragment = (NavigationDrawerFragmentDesign) getFragmentManager().findFragmentByTag(
				"fragment1");
		mNavigationDrawerFragment.setUp(myFrag, drawerlayout);

	}

	/**
	 * Type codes held in the objecttype column of object rows and in connectors; every dispatch in
	 * this class compares against them. Numeric order differs from declaration order:
	 * binaryimagebuttonObject is 11 while inputObject is 7.
	 */
	static int txtObject = 0;
	static int intObject = 1;
	static int imageObject = 2;
	static int binaryimageObject = 3;
	static int binarytextObject = 4;
	static int barObject = 5;
	static int binarybuttonObject = 6;
	static int binaryimagebuttonObject = 11;
	static int inputObject = 7;
	static int jumpObject = 8;
	static int timerObject = 9;
	static int listtextObject = 12;
	static int sliderObject = 13;
	static int plclistObject = 14;
	static int inputtextObject = 15;

	/**
	 * Restore the binarytext
	 */
	private void Objectbintxt(final RelativeLayout layout) {
		// Reads the first Objectbinarytext2 row for obj_id, records type, ids and position in a
		// new connector, and shows textA as a TextView in the colour from coloura.
		Cursor c = null;
		try {

			c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectbinarytext2 WHERE objectid=" + obj_id, null);
			final int col_id = c.getColumnIndex("id");
			final int column2 = c.getColumnIndex("textA");
			final int column3 = c.getColumnIndex("coloura");
			final int column5 = c.getColumnIndex("left");
			final int column6 = c.getColumnIndex("top");
			final int column7 = c.getColumnIndex("size");
			final int column8 = c.getColumnIndex("objectid");

			if (c.getCount() > 0) {
				c.moveToFirst();

				// The connector's object id equals the view id set below, which is how every later
				// lookup finds this object.
				mc = new MyConnector();

				mc.setType(binarytextObject);
				mc.setObjectId(objectcounter);
				// setSqlId takes the row's objectid, the id of the Object2 row, and setSqlObjectId
				// takes the detail row's own id; delete and copy use both.
				mc.setSqlId(c.getInt(column8));
				mc.setSqlObjectId(c.getInt(col_id));

				objecttexten = c.getString(column2);
				colourtxt = "#" + c.getString(column3);

				left = c.getInt(column5);
				top = c.getInt(column6);
				size = c.getInt(column7);

				mc.setX(left);
				mc.setY(top);

			}
		} catch (final Exception e) {
			Log.e("Error", "Error Objectbinarytext", e);
		} finally {
			if (c != null && !c.isClosed())
				c.close();

		}

		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Set the position
		params.leftMargin = left;
		params.topMargin = top;

		tv = new TextView(this);
		tv.setTextSize(size);
		tv.setTextColor(Color.parseColor(colourtxt));
		tv.setText(objecttexten);
		tv.setId(objectcounter);

		layout.addView(tv, params);

		// Width and height come from the pixel bounds of the text, since the view has not been
		// laid out yet; a string 60 pixels wide gives width 60.
		final Rect bounds = new Rect();
		final Paint textPaint = tv.getPaint();
		textPaint.getTextBounds(objecttexten, 0, objecttexten.length(), bounds);
		height = bounds.height();
		width = bounds.width();

		mc.setWidth(width);
		mc.setHeight(height);

		// The connector is appended after the view is added, so myCommandList order follows load
		// order.
		myCommandList.add(mc);
		registerForContextMenu(tv);
	}

	/**
	 * Restore the images placed on the layout
	 */
	private void Objectimage(final RelativeLayout layout) {
		// Reads the Objectimage row for obj_id and shows the picture at its stored size; FIT_XY
		// stretches the bitmap to exactly width by height.
		Cursor c = null;
		try {

			c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName2 + "image WHERE objectid=" + obj_id, null);
			final int col_id = c.getColumnIndex("id");
			final int column2 = c.getColumnIndex("image");
			final int column3 = c.getColumnIndex("left");
			final int column4 = c.getColumnIndex("top");
			final int column5 = c.getColumnIndex("objectid");
			final int column6 = c.getColumnIndex("imagealpha");
			final int col_width = c.getColumnIndex("width");
			final int col_height = c.getColumnIndex("height");

			if (c.getCount() > 0) {

				// Get data

				c.moveToFirst();

				mc = new MyConnector();

				mc.setType(imageObject);
				mc.setObjectId(objectcounter);
				mc.setSqlId(c.getInt(column5));
				mc.setSqlObjectId(c.getInt(col_id));

				image = c.getString(column2);
				left = c.getInt(column3);
				top = c.getInt(column4);
				width = c.getInt(col_width);
				height = c.getInt(col_height);
				alpha = c.getInt(column6);

				mc.setX(left);
				mc.setY(top);

				// Set the size
				final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

				// Set the position
				params.leftMargin = left;
				params.topMargin = top;

				final ImageView newImage = new ImageView(this);
				// Load the image
				myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()
						+ "/UniGOPictures/" + image);
				newImage.setImageBitmap(myBitmap);
				newImage.setScaleType(ScaleType.FIT_XY);
				newImage.setId(objectcounter);
				// setImageAlpha applies the stored alpha to the image contents and takes values
				// from 0 to 255.
				newImage.setImageAlpha(alpha);

				viewList.add(newImage);

				layout.addView(newImage, params);

				mc.setWidth(width);
				mc.setHeight(height);

				myCommandList.add(mc);

				registerForContextMenu(newImage);

			}
		} catch (final Exception e) {
			Log.e("Error", "Error Objectimage", e);
		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}
	}

	/**
	 * Restore the binary images placed on the layout
	 */
	private void Objectbinaryimage(final RelativeLayout layout) {
		// Shows only imageA, the first image of a binary image, with the first alpha value; other
		// columns of the row are not read here.
		Cursor c = null;
		try {

			c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName2 + "binaryimage WHERE objectid="
					+ obj_id, null);
			final int col_id = c.getColumnIndex("id");
			final int column2 = c.getColumnIndex("imageA");
			final int column3 = c.getColumnIndex("left");
			final int column4 = c.getColumnIndex("top");
			final int column5 = c.getColumnIndex("objectid");
			final int column6 = c.getColumnIndex("imagealpha1");
			final int col_width = c.getColumnIndex("width");
			final int col_height = c.getColumnIndex("height");

			if (c.getCount() > 0) {

				// Get data

				c.moveToFirst();

				mc = new MyConnector();

				mc.setType(binaryimageObject);
				mc.setObjectId(objectcounter);
				mc.setSqlId(c.getInt(column5));
				mc.setSqlObjectId(c.getInt(col_id));

				image = c.getString(column2);
				left = c.getInt(column3);
				top = c.getInt(column4);
				width = c.getInt(col_width);
				height = c.getInt(col_height);
				alpha = c.getInt(column6);

				mc.setX(left);
				mc.setY(top);

				// Set the size
				final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

				// Set the position
				params.leftMargin = left;
				params.topMargin = top;

				final ImageView newImage = new ImageView(this);

				// Load the image
				if (image.length() > 0) {

					final Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
							.toString() + "/UniGOPictures/" + image);
					newImage.setImageBitmap(myBitmap);
					newImage.setScaleType(ScaleType.FIT_XY);
					newImage.setId(objectcounter);
					newImage.setImageAlpha(alpha);

				}
				newImage.setId(objectcounter);
				layout.addView(newImage, params);

				mc.setWidth(width);
				mc.setHeight(height);

				myCommandList.add(mc);

				registerForContextMenu(newImage);

			}
		} catch (final Exception e) {
			Log.e("Error", "Error Objectbinaryimage", e);
		} finally {
			if (c != null && !c.isClosed())
				c.close();

		}
	}

	/**
	 * Restore the value fields
	 */
	private void Objectint(final RelativeLayout layout) {
		// Builds a value field as a TextView showing a placeholder number in the stored format
		// followed by the unit text; the placeholder is filled only when the pointer id exists in
		// Pointer2.
		Cursor c = null;
		Cursor d = null;
		// Starts empty, so when the pointer row is missing the text is empty and the measured box
		// is zero by zero.
		objectinteger = "";

		try {
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectint2 WHERE objectid=" + obj_id, null);
			final int col_id = c.getColumnIndex("id");
			final int column2 = c.getColumnIndex("pointer");
			final int column3 = c.getColumnIndex("format");
			final int column4 = c.getColumnIndex("colour");
			final int column5 = c.getColumnIndex("textend");
			final int column6 = c.getColumnIndex("left");
			final int column7 = c.getColumnIndex("top");
			final int column8 = c.getColumnIndex("size");
			final int column9 = c.getColumnIndex("objectid");

			if (c.getCount() > 0) {
				c.moveToFirst();

				mc = new MyConnector();

				mc.setType(intObject);
				mc.setObjectId(objectcounter);
				mc.setSqlId(c.getInt(column9));
				mc.setSqlObjectId(c.getInt(col_id));

				pointer = c.getInt(column2);
				format = c.getInt(column3);
				colourtxt = "#" + c.getString(column4);
				textend = c.getString(column5);
				// Stored texts keep &quot; in place of quotes, and it is shown as an apostrophe.
				textend = textend.replaceAll("&quot;", "'");

				left = c.getInt(column6);
				top = c.getInt(column7);
				size = c.getInt(column8);

				mc.setX(left);
				mc.setY(top);

				try {

					// This query only confirms that the pointer id exists; none of its columns are
					// read.
					d = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE id=" + pointer, null);

					if (d.getCount() > 0) {
						d.moveToFirst();

						// Format 0 shows an integer placeholder and formats 1 to 9 a one-decimal
						// placeholder, so format 2 with textend " V" shows "0.0 V". Any other
						// format value leaves the text empty.
						if (format == 0)
							objectinteger = "0" + textend;
						if (format == 1)
							objectinteger = "0.0" + textend;
						if (format == 2)
							objectinteger = "0.0" + textend;
						if (format == 3)
							objectinteger = "0.0" + textend;
						if (format == 4)
							objectinteger = "0.0" + textend;
						if (format == 5)
							objectinteger = "0.0" + textend;
						if (format == 6)
							objectinteger = "0.0" + textend;
						if (format == 7)
							objectinteger = "0.0" + textend;
						if (format == 8)
							objectinteger = "0.0" + textend;
						if (format == 9)
							objectinteger = "0.0" + textend;
					}
				} catch (final Exception e) {
					Log.e("Error", "Error", e);
				}

			}
		} catch (final Exception e) {
			Log.e("Error", "Error", e);
		} finally {
			// The inner cursor is closed before the outer one, and both are closed even when a
			// query threw.
			if (d != null && !d.isClosed())
				d.close();
			if (c != null && !c.isClosed())
				c.close();
		}

		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Set the position
		params.leftMargin = left;
		params.topMargin = top;

		tv = new TextView(this);
		tv.setTextSize(size);
		tv.setTextColor(Color.parseColor(colourtxt));
		tv.setText(objectinteger);
		tv.setId(objectcounter);

		layout.addView(tv, params);

		final Rect bounds = new Rect();
		final Paint textPaint = tv.getPaint();
		textPaint.getTextBounds(objectinteger, 0, objectinteger.length(), bounds);
		height = bounds.height();
		width = bounds.width();

		mc.setWidth(width);
		mc.setHeight(height);

		myCommandList.add(mc);
		registerForContextMenu(tv);
	}

	/**
	 * Restore the timer
	 */
	private void Objecttimer(final RelativeLayout layout) {

		// Builds a timer as a TextView showing a zero placeholder shaped by format, for example
		// "00:00" for format 3 and "00:00:00.00" for format 7. Its size is then measured from that
		// text like the other text objects.
		Cursor c = null;
		Cursor d = null;

		try {
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objecttimer WHERE objectid=" + obj_id, null);
			final int col_id = c.getColumnIndex("id");
			final int column2 = c.getColumnIndex("pointer");
			final int column3 = c.getColumnIndex("format");
			final int column4 = c.getColumnIndex("colour");
			final int column5 = c.getColumnIndex("left");
			final int column6 = c.getColumnIndex("top");
			final int column7 = c.getColumnIndex("size");
			final int column8 = c.getColumnIndex("objectid");

			if (c.getCount() > 0) {
				c.moveToFirst();

				mc = new MyConnector();

				mc.setType(timerObject);
				mc.setObjectId(objectcounter);
				mc.setSqlId(c.getInt(column8));
				mc.setSqlObjectId(c.getInt(col_id));

				pointer = c.getInt(column2);
				format = c.getInt(column3);
				colourtxt = "#" + c.getString(column4);
				left = c.getInt(column5);
				top = c.getInt(column6);
				size = c.getInt(column7);

				mc.setX(left);
				mc.setY(top);

				try {

					d = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE id=" + pointer, null);

					d.moveToFirst();

					if (d != null) {

						if (format == 0)
							objectinteger = "00";

						if (format == 1)
							objectinteger = "00";

						if (format == 2)
							objectinteger = "00.00";

						if (format == 3)
							objectinteger = "00:00";

						if (format == 4)
							objectinteger = "00:00";

						if (format == 5)
							objectinteger = "00:00.00";

						if (format == 6)
							objectinteger = "00:00:00";

						if (format == 7)
							objectinteger = "00:00:00.00";

						if (format == 8)
							objectinteger = "000000.00";
					}
				} catch (final Exception e) {
					Log.e("Error", "Error", e);
				}

			}
		} catch (final Exception e) {
			Log.e("Error", "Error", e);
		} finally {
			if (d != null && !d.isClosed())
				d.close();
			if (c != null && !c.isClosed())
				c.close();
		}

		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Set the position
		params.leftMargin = left;
		params.topMargin = top;

		tv = new TextView(this);
		tv.setTextSize(size);
		tv.setTextColor(Color.parseColor(colourtxt));
		tv.setText(objectinteger);
		tv.setId(objectcounter);

		layout.addView(tv, params);

		final Rect bounds = new Rect();
		final Paint textPaint = tv.getPaint();
		textPaint.getTextBounds(objectinteger, 0, objectinteger.length(), bounds);
		height = bounds.height();
		width = bounds.width();

		mc.setWidth(width);
		mc.setHeight(height);

		myCommandList.add(mc);
		registerForContextMenu(tv);
	}

	/**
	 * Restore the bar
	 */
	private void Objectbar(final RelativeLayout layout) {
		Cursor c = null;

		try {
			// Reads the Objectbar2 row for obj_id; the connector is appended only when a row is
			// found.
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectbar2 WHERE objectid=" + obj_id, null);
			final int col_id = c.getColumnIndex("id");
			final int column2 = c.getColumnIndex("pointer");
			final int column3 = c.getColumnIndex("colour");
			final int column4 = c.getColumnIndex("backgroundcolour");
			final int column5 = c.getColumnIndex("left");
			final int column6 = c.getColumnIndex("top");
			final int column7 = c.getColumnIndex("width");
			final int column8 = c.getColumnIndex("height");
			final int column11 = c.getColumnIndex("objectid");

			if (c.getCount() > 0) {
				c.moveToFirst();

				mc = new MyConnector();

				mc.setType(barObject);
				mc.setObjectId(objectcounter);
				mc.setSqlId(c.getInt(column11));
				mc.setSqlObjectId(c.getInt(col_id));

				pointer = c.getInt(column2);
				// Both colours are stored without '#', so one is prefixed before Color.parseColor
				// reads them below.
				colourtxt = "#" + c.getString(column3);
				backgroundcolourtxt = "#" + c.getString(column4);

				left = c.getInt(column5);
				top = c.getInt(column6);
				width = c.getInt(column7);
				height = c.getInt(column8);

				mc.setX(left);
				mc.setY(top);
				mc.setWidth(width);
				mc.setHeight(height);

				myCommandList.add(mc);
			}
		} catch (final Exception e) {
			Log.e("Error", "Error Objectbar", e);
		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}

		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Set the position
		params.leftMargin = left;
		params.topMargin = top;

		newImage = new ImageView(this);

		// Bitmap.createBitmap throws when width or height is zero or below, so the stored size has
		// to be positive for the bar to draw.
		final Bitmap myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(myBitmap);
		final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

		p.setColor(Color.parseColor(backgroundcolourtxt));
		// The whole area is filled with the background colour first, and then the lower half is
		// filled in the foreground colour; with width 100 and height 40, rows 20 to 40 take the
		// foreground colour.
		canvas.drawRect(0, 0, width, height, p);

		p.setColor(Color.parseColor(colourtxt));
		canvas.drawRect(0, height / 2, width, height, p);

		newImage.setImageBitmap(myBitmap);
		newImage.setId(objectcounter);

		layout.addView(newImage, params);
		registerForContextMenu(newImage);
	}

	/**
	 * Draw the binary button
	 */

	private void Objectbinbtn(final RelativeLayout layout) {
		// Builds a binary button from its Objectbinarybutton row. Function 1 gives a ToggleButton
		// whose off and on labels are btntext and selbtntext; functions 0, 2, 3 and 4 give a plain
		// Button; any other value adds no view.
		Cursor c = null;

		try {
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectbinarybutton WHERE objectid=" + obj_id, null);
			final int col_id = c.getColumnIndex("id");
			final int column2 = c.getColumnIndex("function");
			final int column3 = c.getColumnIndex("btntext");
			final int column4 = c.getColumnIndex("selbtntext");
			final int column5 = c.getColumnIndex("btncolor");
			final int column7 = c.getColumnIndex("txtcolor");
			final int column9 = c.getColumnIndex("left");
			final int column10 = c.getColumnIndex("top");
			final int column11 = c.getColumnIndex("width");
			final int column12 = c.getColumnIndex("height");
			final int col_textsize = c.getColumnIndex("textsize");
			final int column13 = c.getColumnIndex("objectid");

			if (c.getCount() > 0) {
				c.moveToFirst();

				mc = new MyConnector();

				mc.setType(binarybuttonObject);
				mc.setObjectId(objectcounter);
				mc.setSqlId(c.getInt(column13));
				mc.setSqlObjectId(c.getInt(col_id));

				function = c.getInt(column2);

				btnText = c.getString(column3);
				selbtnText = c.getString(column4);
				// Stored labels keep &quot; for quotes and are shown with apostrophes, so Say
				// &quot;Hi&quot; becomes Say 'Hi'.
				btnText = btnText.replaceAll("&quot;", "'");
				selbtnText = selbtnText.replaceAll("&quot;", "'");

				btnColor = "#" + c.getString(column5);
				txtcolor = "#" + c.getString(column7);

				left = c.getInt(column9);
				top = c.getInt(column10);
				width = c.getInt(column11);
				height = c.getInt(column12);
				size = c.getInt(col_textsize);

				mc.setX(left);
				mc.setY(top);
				mc.setWidth(width);
				mc.setHeight(height);
				mc.setFunction(function);

				myCommandList.add(mc);
			}
		} catch (final Exception e) {
			Log.e("Error", "Error", e);
		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}

		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Set the position
		params.leftMargin = left;
		params.topMargin = top;

		if (function == 0 || function == 2 || function == 3 || function == 4) {
			final Button newButton = new Button(this);
			newButton.setWidth(width);
			newButton.setHeight(height);

			// MULTIPLY tints the default button background with btnColor instead of replacing it,
			// so the button keeps its shape and shading.
			newButton.getBackground().setColorFilter(Color.parseColor(btnColor), PorterDuff.Mode.MULTIPLY);
			newButton.setTextColor(Color.parseColor(txtcolor));
			newButton.setText(btnText);
			newButton.setTextSize(size);
			newButton.setId(objectcounter);

			layout.addView(newButton, params);
			registerForContextMenu(newButton);
		}

		if (function == 1) {
			final ToggleButton newButton = new ToggleButton(this);
			newButton.setWidth(width);
			newButton.setHeight(height);

			newButton.getBackground().setColorFilter(Color.parseColor(btnColor), PorterDuff.Mode.MULTIPLY);
			newButton.setTextColor(Color.parseColor(txtcolor));

			newButton.setText(btnText);
			// The off and on texts take over whenever the checked state changes; setText only sets
			// the label shown until then.
			newButton.setTextOff(btnText);
			newButton.setTextOn(selbtnText);

			newButton.setTextSize(size);
			newButton.setId(objectcounter);

			layout.addView(newButton, params);
			registerForContextMenu(newButton);
		}
	}

	/**
	 * Draw the jumpbutton
	 */
	private void Objectjump(final RelativeLayout layout) {
		// Builds a page jump as a plain Button from its Objectjump row, the same way as a
		// non-toggle binary button but without a stored function.
		Cursor c = null;

		try {
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectjump WHERE objectid = " + obj_id, null);
			final int col_id = c.getColumnIndex("id");
			final int column2 = c.getColumnIndex("btntext");
			final int column3 = c.getColumnIndex("btncolor");
			final int column4 = c.getColumnIndex("txtcolor");
			final int column5 = c.getColumnIndex("left");
			final int column6 = c.getColumnIndex("top");
			final int column7 = c.getColumnIndex("width");
			final int column8 = c.getColumnIndex("height");
			final int col_textsize = c.getColumnIndex("textsize");
			final int col_objectid = c.getColumnIndex("objectid");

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

				mc.setX(left);
				mc.setY(top);
				mc.setWidth(width);
				mc.setHeight(height);

				myCommandList.add(mc);
			}
		} catch (final Exception e) {
			Log.e("Error", "Error", e);
		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}

		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Set the position
		params.leftMargin = left;
		params.topMargin = top;

		final Button newButton = new Button(this);
		newButton.setWidth(width);
		newButton.setHeight(height);

		// As with binary buttons, the colour tints the stock background rather than replacing it.
		newButton.getBackground().setColorFilter(Color.parseColor(btnColor), PorterDuff.Mode.MULTIPLY);
		newButton.setTextColor(Color.parseColor(txtcolor));
		newButton.setText(btnText);
		newButton.setTextSize(size);
		newButton.setId(objectcounter);

		layout.addView(newButton, params);
		registerForContextMenu(newButton);
	}

	/**
	 * Draw the binary image Button
	 */
	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	private void ObjectBinaryImageButton(final RelativeLayout layout) {
		// Builds a binary image button as an ImageButton whose background is the unpressed image,
		// stores all three image names and the alpha in the connector, and installs the touch
		// listener that swaps the images.
		Cursor c = null;

		try {
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectbinaryimagebutton WHERE objectid="
					+ obj_id, null);
			final int col_id = c.getColumnIndex("id");
			final int col_function = c.getColumnIndex("function");
			final int col_imageunpressed = c.getColumnIndex("imageunpressed");
			final int col_imageonpress = c.getColumnIndex("imageonpress");
			final int col_imagepressed = c.getColumnIndex("imagepressed");
			final int col_imagealpha = c.getColumnIndex("imagealpha");
			final int col_left = c.getColumnIndex("left");
			final int col_top = c.getColumnIndex("top");
			final int col_width = c.getColumnIndex("width");
			final int col_height = c.getColumnIndex("height");
			final int col_objectid = c.getColumnIndex("objectid");

			if (c.getCount() > 0) {
				c.moveToFirst();

				mc = new MyConnector();

				// Set the images
				List<String> images = new ArrayList<String>();
				List<Integer> alphaList = new ArrayList<Integer>();

				mc.setType(binaryimagebuttonObject);
				mc.setObjectId(objectcounter);
				mc.setSqlId(c.getInt(col_objectid));
				mc.setSqlObjectId(c.getInt(col_id));

				// function is a field, and imageButtonRegisterListener reads it below, so it must
				// be assigned before that call.
				function = c.getInt(col_function);

				final String imageunpressed = c.getString(col_imageunpressed);
				final String imageonpress = c.getString(col_imageonpress);
				final String imagepressed = c.getString(col_imagepressed);

				// Order matters: index 0 is unpressed, 1 on press and 2 pressed, matching the
				// state numbers btnImageChange uses.
				images.add(imageunpressed);
				images.add(imageonpress);
				images.add(imagepressed);

				mc.setObject(images);

				left = c.getInt(col_left);
				top = c.getInt(col_top);
				width = c.getInt(col_width);
				height = c.getInt(col_height);
				alpha = c.getInt(col_imagealpha);

				// The alpha list holds a single entry, and btnImageChange always reads index 0.
				alphaList.add(alpha);

				mc.setAlpha(alphaList);

				mc.setX(left);
				mc.setY(top);
				mc.setWidth(width);
				mc.setHeight(height);
				mc.setFunction(function);

				// The connector is added before the listener is installed, so the first touch can
				// already find it by view id.
				myCommandList.add(mc);

				final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

				// Set the position
				params.leftMargin = left;
				params.topMargin = top;

				final ImageButton newImageButton = new ImageButton(this);

				// Load the image
				if (imageunpressed.length() > 0) {

					myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()
							+ "/UniGOPictures/" + imageunpressed);
					newImageButton.setScaleType(ScaleType.FIT_XY);
					newImageButton.setId(objectcounter);

				} else
					myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				newImageButton.setId(objectcounter);

				// The bitmap is set as the background rather than the image, so it stretches to
				// the button's layout size of width by height.
				final Drawable d = new BitmapDrawable(getResources(), myBitmap);

				alphaList = mc.getAlpha();
				d.setAlpha(alphaList.get(0));

				newImageButton.setBackground(d);

				imageButtonRegisterListener(newImageButton);

				layout.addView(newImageButton, params);
				registerForContextMenu(newImageButton);
			}
		} catch (final Exception e) {
			Log.e("Error", "Error", e);
		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}
	}

	/**
	 * Registers the touch listener that swaps the images of a binary image button
	 */

	@SuppressLint("ClickableViewAccessibility")
	private void imageButtonRegisterListener(final View newImageButton) {

		// Chooses the touch behaviour from the function field rather than from the view. Functions
		// 0, 2, 3 and 4 show the on-press image while held and the unpressed image on release;
		// function 1 toggles. Any other value installs nothing. Every listener returns true, so it
		// consumes the whole gesture.
		if (function == 0 || function == 2 || function == 3)
			newImageButton.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(final View v, final MotionEvent event) {

					final MyConnector mc = getCommandPointer(v);

					if (event.getAction() == MotionEvent.ACTION_DOWN)
						btnImageChange(v, 1);

					if (event.getAction() == MotionEvent.ACTION_UP) {
						btnImageChange(v, 0);
						// Clearing the press time after release makes the next press start a fresh
						// timing in btnImageChange.
						mc.setTime(0);
					}

					return true;
				}
			});
		if (function == 4)
			newImageButton.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(final View v, final MotionEvent event) {
					final MyConnector mc = getCommandPointer(v);

					if (event.getAction() == MotionEvent.ACTION_DOWN)
						btnImageChange(v, 1);

					if (event.getAction() == MotionEvent.ACTION_UP) {
						btnImageChange(v, 0);
						mc.setTime(0);
					}

					return true;
				}
			});
		if (function == 1)
			newImageButton.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(final View v, final MotionEvent event) {

					final MyConnector mc = getCommandPointer(v);
					// On press the toggle state flips and the on-press image shows; on release the
					// new state picks the image. Starting off, a press sets the state true and the
					// release shows image 2; the next press sets it false and its release shows
					// image 0.
					if (event.getAction() == MotionEvent.ACTION_DOWN)
						if (!mc.getToggleState()) {
							btnImageChange(v, 1);
							mc.setToggleState(true);
						} else {
							btnImageChange(v, 1);
							mc.setToggleState(false);
						}

					if (event.getAction() == MotionEvent.ACTION_UP) {

						if (mc.getToggleState()) {
							btnImageChange(v, 2);
							mc.setTime(0);
						} else {
							btnImageChange(v, 0);
							mc.setTime(0);
						}

					}

					return true;
				}
			});

	}

	/**
	 * Draw the input object
	 */
	private void Objectinput(final RelativeLayout layout) {
		// Builds a numeric input field from its Objectinput row; the row has no height column, so
		// the height is measured once the view exists.
		Cursor c = null;

		try {
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectinput WHERE objectid = " + obj_id, null);
			final int col_id = c.getColumnIndex("id");
			final int column2 = c.getColumnIndex("pointer");
			final int column3 = c.getColumnIndex("format");
			final int column4 = c.getColumnIndex("btncolor");
			final int column5 = c.getColumnIndex("txtcolor");
			final int column6 = c.getColumnIndex("left");
			final int column7 = c.getColumnIndex("top");
			final int column8 = c.getColumnIndex("width");
			final int col_objectid = c.getColumnIndex("objectid");
			final int column12 = c.getColumnIndex("textsize");
			final int col_source = c.getColumnIndex("source");

			if (c.getCount() > 0) {
				c.moveToFirst();

				mc = new MyConnector();

				mc.setType(inputObject);
				mc.setObjectId(objectcounter);
				mc.setSqlId(c.getInt(col_objectid));
				mc.setSqlObjectId(c.getInt(col_id));

				pointer = c.getInt(column2);
				format = c.getInt(column3);

				btnColor = "#" + c.getString(column4);
				txtcolor = "#" + c.getString(column5);

				left = c.getInt(column6);
				top = c.getInt(column7);
				width = c.getInt(column8);

				size = c.getInt(column12);

				mc.setX(left);
				mc.setY(top);
				mc.setWidth(width);

				final int source = c.getInt(col_source);

				mc.setSource(source);

				// With source 1 the pointer value becomes the connector's internal id; any other
				// source stores 0. In both cases myObjectId gets the detail row id, which the
				// delete check compares with other inputs' internal ids.
				if (source == 1) {
					mc.setInternalId(pointer);
					mc.setmyObjectId(c.getInt(col_id));

				} else {
					mc.setInternalId(0);
					mc.setmyObjectId(c.getInt(col_id));
				}

			}
		} catch (final Exception e) {
			Log.e("Error", "Error", e);
		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}

		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Set the position
		params.leftMargin = left;
		params.topMargin = top;

		final EditText newInput = new EditText(this);
		newInput.setWidth(width);
		// The text size is taken as raw pixels, unlike the other helpers, which pass scaled
		// points.
		newInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		newInput.getBackground().setColorFilter(Color.parseColor(btnColor), PorterDuff.Mode.MULTIPLY);
		newInput.setTextColor(Color.parseColor(txtcolor));
		newInput.setInputType(8194);
		newInput.setId(objectcounter);

		layout.addView(newInput, params);

		// Measuring with UNSPECIFIED yields the natural height for the text size and padding; that
		// height goes into the connector so drag bounds know how tall the field is.
		newInput.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		height = newInput.getMeasuredHeight();
		mc.setHeight(height);

		myCommandList.add(mc);
		registerForContextMenu(newInput);
	}

	public RelativeLayout getLayout() {
		// Returns null until the first onResume has built the canvas; onResume checks for that
		// before its teardown.
		return layout;
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// Rebuilds the action bar from scratch on each call from three inputs: actionMove, the
		// layout's draw status and actionCopy. In move mode only the apply item shows. Otherwise,
		// when the draw status is false there are add, objects and connections, plus paste when
		// the clipboard has content; when it is true there are delete and copy, plus paste when
		// the clipboard has content.
		menu.clear();

		// Keeping the menu lets handler messages and the menu actions call this method again
		// later.
		ourMenu = menu;

		if (!actionMove) {

			if (!layout.getDrawStatus()) {
				MenuItem item = menu.add(0, Menu_ADD, 0, getResources().getString(R.string.addObject)).setIcon(
						R.drawable.ic_action_new);

				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

				menu.add(0, Menu_OBJECTS, 0, getResources().getString(R.string.Add_Objects)).setIcon(
						android.R.drawable.ic_menu_add);

				menu.add(0, Menu_CONNECTIONS, 0, getResources().getString(R.string.Connections)).setIcon(
						android.R.drawable.ic_menu_add);

				if (actionCopy) {

					item = menu.add(0, Menu_PASTE, 0, getResources().getString(R.string.paste)).setIcon(
							R.drawable.ic_action_paste);
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

				}

			} else if (!actionCopy) {
				MenuItem item = menu.add(0, Menu_DELETE, 0, getResources().getString(R.string.removeobject)).setIcon(
						R.drawable.ic_action_discard);
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

				item = menu.add(0, Menu_COPY, 0, getResources().getString(R.string.copy)).setIcon(
						R.drawable.ic_action_copy);
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			} else {
				if (layout.getDrawStatus()) {
					MenuItem item = menu.add(0, Menu_DELETE, 0, getResources().getString(R.string.removeobject))
							.setIcon(R.drawable.ic_action_discard);
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

					item = menu.add(0, Menu_COPY, 0, getResources().getString(R.string.copy)).setIcon(
							R.drawable.ic_action_copy);
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

				}
				MenuItem item = menu.add(0, Menu_PASTE, 0, getResources().getString(R.string.paste)).setIcon(
						R.drawable.ic_action_paste);
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			}

		} else {
			final MenuItem item = menu.add(0, Menu_APPLYMOVE, 0, getResources().getString(R.string.applyObject))
					.setIcon(R.drawable.ic_action_accept);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Option item ids; each must differ from the others, because onOptionsItemSelected switches on
	 * them.
	 */
	public static final int Menu_OBJECTS = 2;
	public static final int Menu_ADD = 8;
	public static final int Menu_CONNECTIONS = 3;
	public static final int Menu_APPLYMOVE = 4;
	public static final int Menu_COPY = 5;
	public static final int Menu_PASTE = 6;
	public static final int Menu_DELETE = 7;

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		Cursor b = null;

		// IntentHelper starts the other editor screens; the add, objects and connections items use
		// it.
		final IntentHelper ih = IntentHelper.getInstance();

		switch (item.getItemId()) {

		case Menu_APPLYMOVE:

			// Ends move mode and writes newX and newY to the detail table for the selected type,
			// keyed by objectid equal to myObjid. Before each write the drag listener is removed
			// from the view held for that kind, so normal touches return.
			actionMove = false;
			layout.Enable(true);

			if (txtObject == myObject) {
				tv.setOnTouchListener(null);

				// Each branch opens and closes the main database for its single UPDATE.
				myDB = DatabaseManager.getUniGoDatabase(NewDesign.this, "UniGO.db");
				myDB.execSQL("UPDATE Objecttxt2 SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
				DatabaseManager.closeUniGoDatabase(this);
			}

			if (listtextObject == myObject) {
				tv.setOnTouchListener(null);
				myDB = DatabaseManager.getUniGoDatabase(NewDesign.this, "UniGO.db");
				myDB.execSQL("UPDATE ObjectListtxt SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
				DatabaseManager.closeUniGoDatabase(this);

			}
			if (intObject == myObject) {
				tv.setOnTouchListener(null);
				myDB = DatabaseManager.getUniGoDatabase(NewDesign.this, "UniGO.db");
				myDB.execSQL("UPDATE Objectint2 SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
				DatabaseManager.closeUniGoDatabase(this);
			}

			if (binarytextObject == myObject) {
				tv.setOnTouchListener(null);
				myDB = DatabaseManager.getUniGoDatabase(NewDesign.this, "UniGO.db");
				myDB.execSQL("UPDATE Objectbinarytext2 SET left=" + newX + ", top=" + newY + " WHERE objectid="
						+ myObjid);
				DatabaseManager.closeUniGoDatabase(this);
			}

			if (imageObject == myObject) {
				newImage.setOnTouchListener(null);
				myDB = DatabaseManager.getUniGoDatabase(NewDesign.this, "UniGO.db");
				myDB.execSQL("UPDATE Objectimage SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
				DatabaseManager.closeUniGoDatabase(this);
			}

			if (binaryimageObject == myObject) {
				newImage.setOnTouchListener(null);
				myDB = DatabaseManager.getUniGoDatabase(NewDesign.this, "UniGO.db");
				myDB.execSQL("UPDATE Objectbinaryimage SET left=" + newX + ", top=" + newY + " WHERE objectid="
						+ myObjid);
				DatabaseManager.closeUniGoDatabase(this);
			}
			if (sliderObject == myObject) {
				newImage.setOnTouchListener(null);
				myDB = DatabaseManager.getUniGoDatabase(NewDesign.this, "UniGO.db");
				myDB.execSQL("UPDATE Objectslider2 SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
				DatabaseManager.closeUniGoDatabase(this);

			}
			if (plclistObject == myObject) {
				newImage.setOnTouchListener(null);
				myDB = DatabaseManager.getUniGoDatabase(NewDesign.this, "UniGO.db");
				myDB.execSQL("UPDATE ObjectPLClist SET left= " + newX + ", top = " + newY + " WHERE objectid = "
						+ myObjid);
				DatabaseManager.closeUniGoDatabase(this);

			}

			if (barObject == myObject) {
				newImage.setOnTouchListener(null);
				myDB = DatabaseManager.getUniGoDatabase(NewDesign.this, "UniGO.db");
				myDB.execSQL("UPDATE Objectbar2 SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
				DatabaseManager.closeUniGoDatabase(this);

			}

			if (binarybuttonObject == myObject) {
				newButton.setOnTouchListener(null);
				myDB = DatabaseManager.getUniGoDatabase(NewDesign.this, "UniGO.db");
				myDB.execSQL("UPDATE Objectbinarybutton SET left=" + newX + ", top=" + newY + " WHERE objectid="
						+ myObjid);
				DatabaseManager.closeUniGoDatabase(this);
			}

			if (binaryimagebuttonObject == myObject) {
				newImageButton.setOnTouchListener(null);
				myDB = DatabaseManager.getUniGoDatabase(NewDesign.this, "UniGO.db");
				myDB.execSQL("UPDATE Objectbinaryimagebutton SET left=" + newX + ", top=" + newY + " WHERE objectid="
						+ myObjid);
				DatabaseManager.closeUniGoDatabase(this);

				// Clearing the touch listener also removed the image swap, so it is reinstalled
				// using the function stored in this button's connector.
				final int mycount = myCommandList.size();
				for (int w = 0; w < mycount; w++) {
					final MyConnector mc = myCommandList.get(w);
					if (newImageButton.getId() == mc.getObjectId()) {
						function = mc.getFunction();
						imageButtonRegisterListener(newImageButton);
					}
				}
			}

			if (jumpObject == myObject) {
				newButton.setOnTouchListener(null);
				myDB = DatabaseManager.getUniGoDatabase(NewDesign.this, "UniGO.db");
				myDB.execSQL("UPDATE Objectjump SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
				DatabaseManager.closeUniGoDatabase(this);
			}

			if (inputObject == myObject) {
				newInput.setOnTouchListener(null);
				myDB = DatabaseManager.getUniGoDatabase(NewDesign.this, "UniGO.db");
				myDB.execSQL("UPDATE Objectinput SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
				DatabaseManager.closeUniGoDatabase(this);
			}

			if (inputtextObject == myObject) {
				newInput.setOnTouchListener(null);
				myDB = DatabaseManager.getUniGoDatabase(NewDesign.this, "UniGO.db");
				myDB.execSQL("UPDATE Objectinputtext SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
				DatabaseManager.closeUniGoDatabase(this);
			}

			if (timerObject == myObject) {
				tv.setOnTouchListener(null);
				myDB = DatabaseManager.getUniGoDatabase(NewDesign.this, "UniGO.db");
				myDB.execSQL("UPDATE Objecttimer SET left=" + newX + ", top=" + newY + " WHERE objectid=" + myObjid);
				DatabaseManager.closeUniGoDatabase(this);

			}
			if (ourMenu != null)
				onPrepareOptionsMenu(ourMenu);

			return true;

		case Menu_COPY: {

			// Copying replaces the clipboard: the fifteen tables listed are emptied first, then
			// each selected object from layout.getObjectList() is written with its Object2 row and
			// its detail row. One loop runs per type, so clipboard rows are grouped by type in
			// this order, not by selection order.
			actionCopy = true;
			final SQLiteDatabase dstDB = DatabaseManager2.getUniGoDatabase(NewDesign.this, "clipboard.db");

			final SQLiteDatabase srcDB = DatabaseManager.getUniGoDatabase(NewDesign.this, "UniGO.db");

			dstDB.execSQL("DELETE FROM Object2;");
			dstDB.execSQL("DELETE FROM Objecttxt2;");
			dstDB.execSQL("DELETE FROM Objectint2;");
			dstDB.execSQL("DELETE FROM ObjectListtxt;");
			dstDB.execSQL("DELETE FROM Objecttimer;");
			dstDB.execSQL("DELETE FROM Objectimage;");
			dstDB.execSQL("DELETE FROM Objectbinaryimage;");
			dstDB.execSQL("DELETE FROM Objectbinarybutton;");
			dstDB.execSQL("DELETE FROM Objectbinaryimagebutton;");
			dstDB.execSQL("DELETE FROM Objectjump;");
			dstDB.execSQL("DELETE FROM Objectinput;");
			dstDB.execSQL("DELETE FROM Objectinputtext;");
			dstDB.execSQL("DELETE FROM Objectbinarytext2;");
			dstDB.execSQL("DELETE FROM Objectslider2;");
			dstDB.execSQL("DELETE FROM Objectbar2;");

			final List<MyObjectCoordinates> activeObjectList = layout.getObjectList();
			int i;
			CopyAndPaste copyandpaste;
			for (i = 0; i < activeObjectList.size(); i++)
				if (txtObject == activeObjectList.get(i).getType()) {
					copyandpaste = new CopyAndPaste();
					// Copy passes 0 and false to the CopyAndPaste methods; paste calls the same
					// methods with the target page id and true.
					copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
					copyandpaste.setText(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);

				}

			for (i = 0; i < activeObjectList.size(); i++)
				if (listtextObject == activeObjectList.get(i).getType()) {
					copyandpaste = new CopyAndPaste();
					copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
					copyandpaste.setTextList(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);

				}

			for (i = 0; i < activeObjectList.size(); i++)
				if (intObject == activeObjectList.get(i).getType()) {
					copyandpaste = new CopyAndPaste();
					copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
					copyandpaste.setInt(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);

				}

			for (i = 0; i < activeObjectList.size(); i++)
				if (binarytextObject == activeObjectList.get(i).getType()) {
					copyandpaste = new CopyAndPaste();
					copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
					copyandpaste.Objectbinarytext2(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);

				}

			for (i = 0; i < activeObjectList.size(); i++)
				if (imageObject == activeObjectList.get(i).getType()) {
					copyandpaste = new CopyAndPaste();
					copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
					copyandpaste.setImage(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);

				}

			for (i = 0; i < activeObjectList.size(); i++)
				if (binaryimageObject == activeObjectList.get(i).getType()) {
					copyandpaste = new CopyAndPaste();
					copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
					copyandpaste.setBinaryimage(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);

				}

			for (i = 0; i < activeObjectList.size(); i++)
				if (barObject == activeObjectList.get(i).getType()) {
					copyandpaste = new CopyAndPaste();
					copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
					copyandpaste.setBar(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);

				}

			for (i = 0; i < activeObjectList.size(); i++)
				if (binarybuttonObject == activeObjectList.get(i).getType()) {
					copyandpaste = new CopyAndPaste();
					copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
					copyandpaste.setBinarybutton(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);

				}

			for (i = 0; i < activeObjectList.size(); i++)
				if (binaryimagebuttonObject == activeObjectList.get(i).getType()) {
					copyandpaste = new CopyAndPaste();
					copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
					copyandpaste.setBinaryimagebutton(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);

				}

			for (i = 0; i < activeObjectList.size(); i++)
				if (jumpObject == activeObjectList.get(i).getType()) {
					copyandpaste = new CopyAndPaste();
					copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
					copyandpaste.setJumpbutton(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);

				}

			for (i = 0; i < activeObjectList.size(); i++)
				if (inputObject == activeObjectList.get(i).getType()) {
					copyandpaste = new CopyAndPaste();
					copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
					copyandpaste.setInput(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);

				}

			for (i = 0; i < activeObjectList.size(); i++)
				if (inputtextObject == activeObjectList.get(i).getType()) {
					copyandpaste = new CopyAndPaste();
					copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
					copyandpaste.setTextInput(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);

				}

			for (i = 0; i < activeObjectList.size(); i++)
				if (sliderObject == activeObjectList.get(i).getType()) {
					copyandpaste = new CopyAndPaste();
					copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
					copyandpaste.setSlider(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);

				}

			for (i = 0; i < activeObjectList.size(); i++)
				if (timerObject == activeObjectList.get(i).getType()) {
					copyandpaste = new CopyAndPaste();
					copyandpaste.setObjects(srcDB, dstDB, activeObjectList.get(i).getSqlId(), 0, false);
					copyandpaste.setTimer(srcDB, dstDB, activeObjectList.get(i).getSqlObjectId(), 0, false);

				}

			// Close the database
			DatabaseManager2.closeUniGoDatabase(this);
			// Close the database
			DatabaseManager.closeUniGoDatabase(this);

			// Set the action bar
			if (ourMenu != null)
				onPrepareOptionsMenu(ourMenu);

			return true;
		}

		case Menu_DELETE:

			// Deletes each selected object through CopyAndPaste, using the Object2 id and detail
			// row id from each list entry, then rebuilds the page with onResume so the removed
			// views disappear.
			final SQLiteDatabase srcDB3 = DatabaseManager.getUniGoDatabase(NewDesign.this, "UniGO.db");

			try {
				// Remove every selected object
				final List<MyObjectCoordinates> activeObjectList2 = layout.getObjectList();
				int i2;
				CopyAndPaste copyandpaste2;
				for (i2 = 0; i2 < activeObjectList2.size(); i2++) {

					if (txtObject == activeObjectList2.get(i2).getType()) {
						copyandpaste2 = new CopyAndPaste();
						copyandpaste2.remObjects(srcDB3, activeObjectList2.get(i2).getSqlId());
						copyandpaste2.remText(srcDB3, activeObjectList2.get(i2).getSqlObjectId());

					}

					if (listtextObject == activeObjectList2.get(i2).getType()) {
						copyandpaste2 = new CopyAndPaste();
						copyandpaste2.remObjects(srcDB3, activeObjectList2.get(i2).getSqlId());
						copyandpaste2.remTextlist(srcDB3, activeObjectList2.get(i2).getSqlObjectId());

					}

					if (intObject == activeObjectList2.get(i2).getType()) {
						copyandpaste2 = new CopyAndPaste();
						copyandpaste2.remObjects(srcDB3, activeObjectList2.get(i2).getSqlId());
						copyandpaste2.remInt(srcDB3, activeObjectList2.get(i2).getSqlObjectId());

					}

					if (binarytextObject == activeObjectList2.get(i2).getType()) {
						copyandpaste2 = new CopyAndPaste();
						copyandpaste2.remObjects(srcDB3, activeObjectList2.get(i2).getSqlId());
						copyandpaste2.remBinarytext(srcDB3, activeObjectList2.get(i2).getSqlObjectId());

					}

					if (binaryimageObject == activeObjectList2.get(i2).getType()) {
						copyandpaste2 = new CopyAndPaste();
						copyandpaste2.remObjects(srcDB3, activeObjectList2.get(i2).getSqlId());
						copyandpaste2.remBinaryimage(srcDB3, activeObjectList2.get(i2).getSqlObjectId());

					}

					if (barObject == activeObjectList2.get(i2).getType()) {
						copyandpaste2 = new CopyAndPaste();
						copyandpaste2.remObjects(srcDB3, activeObjectList2.get(i2).getSqlId());
						copyandpaste2.remBar(srcDB3, activeObjectList2.get(i2).getSqlObjectId());

					}

					if (binarybuttonObject == activeObjectList2.get(i2).getType()) {
						copyandpaste2 = new CopyAndPaste();
						copyandpaste2.remObjects(srcDB3, activeObjectList2.get(i2).getSqlId());
						copyandpaste2.remBinarybutton(srcDB3, activeObjectList2.get(i2).getSqlObjectId());

					}

					if (binaryimagebuttonObject == activeObjectList2.get(i2).getType()) {
						copyandpaste2 = new CopyAndPaste();
						copyandpaste2.remObjects(srcDB3, activeObjectList2.get(i2).getSqlId());
						copyandpaste2.remBinaryimagebutton(srcDB3, activeObjectList2.get(i2).getSqlObjectId());

					}

					if (inputObject == activeObjectList2.get(i2).getType()) {
						copyandpaste2 = new CopyAndPaste();
						copyandpaste2.remObjects(srcDB3, activeObjectList2.get(i2).getSqlId());
						copyandpaste2.remInput(srcDB3, activeObjectList2.get(i2).getSqlObjectId());

					}

					if (inputtextObject == activeObjectList2.get(i2).getType()) {
						copyandpaste2 = new CopyAndPaste();
						copyandpaste2.remObjects(srcDB3, activeObjectList2.get(i2).getSqlId());
						copyandpaste2.remTextInput(srcDB3, activeObjectList2.get(i2).getSqlObjectId());

					}

					if (jumpObject == activeObjectList2.get(i2).getType()) {
						copyandpaste2 = new CopyAndPaste();
						copyandpaste2.remObjects(srcDB3, activeObjectList2.get(i2).getSqlId());
						copyandpaste2.remJump(srcDB3, activeObjectList2.get(i2).getSqlObjectId());

					}

					if (imageObject == activeObjectList2.get(i2).getType()) {
						copyandpaste2 = new CopyAndPaste();
						copyandpaste2.remObjects(srcDB3, activeObjectList2.get(i2).getSqlId());
						copyandpaste2.remImage(srcDB3, activeObjectList2.get(i2).getSqlObjectId());

					}

					if (sliderObject == activeObjectList2.get(i2).getType()) {
						copyandpaste2 = new CopyAndPaste();
						copyandpaste2.remObjects(srcDB3, activeObjectList2.get(i2).getSqlId());
						copyandpaste2.remSlider(srcDB3, activeObjectList2.get(i2).getSqlObjectId());

					}

					if (timerObject == activeObjectList2.get(i2).getType()) {
						copyandpaste2 = new CopyAndPaste();
						copyandpaste2.remObjects(srcDB3, activeObjectList2.get(i2).getSqlId());
						copyandpaste2.remTimer(srcDB3, activeObjectList2.get(i2).getSqlObjectId());

					}

					if (plclistObject == activeObjectList2.get(i2).getType()) {
						// PLC list entries are removed directly with bound parameters: the Object2
						// row by id and the ObjectPLClist row by objectid.
						srcDB3.execSQL("DELETE FROM Object2 WHERE id=?", new Object[] { activeObjectList2.get(i2).getSqlId() });
						srcDB3.execSQL("DELETE FROM ObjectPLClist WHERE objectid=?",
								new Object[] { activeObjectList2.get(i2).getSqlId() });

					}

				}

			} catch (final Exception e) {
				Log.e("Error", "Error Loop objects", e);

			} finally {
				// Close the clipboard database
				DatabaseManager2.closeUniGoDatabase(this);
				// Close the database
				DatabaseManager.closeUniGoDatabase(this);
			}

			// The page is rebuilt even when the delete loop stopped on an exception.
			onResume();

			return true;

		case Menu_PASTE:

			// Reads every object row from the clipboard and recreates it on this page: setObjects
			// writes a new object row for page tbl_id and returns an id, and only a nonzero id
			// leads to copying the detail row.
			final SQLiteDatabase srcDB2 = DatabaseManager2.getUniGoDatabase(NewDesign.this, "clipboard.db");

			final SQLiteDatabase dstDB2 = DatabaseManager.getUniGoDatabase(NewDesign.this, "UniGO.db");

			try {

				b = DatabaseManager.getCursor(srcDB2, "SELECT * FROM Object2", null);
				final int column2 = b.getColumnIndex("id");
				final int column3 = b.getColumnIndex("objecttype");

				// An empty clipboard skips the loop; the page is still rebuilt below.
				if (b.getCount() > 0) {

					b.moveToFirst();
					do {
						obj_id = b.getInt(column2);
						obj_type = b.getInt(column3);
						if (obj_type == txtObject) {
							final CopyAndPaste copyandpaste = new CopyAndPaste();
							final int objectid = copyandpaste.setObjects(srcDB2, dstDB2, obj_id, tbl_id, true);
							// The new id and the clipboard id are both passed on, so the copied
							// detail row can be read from the clipboard and linked to the new
							// object row.
							if (objectid != 0)
								copyandpaste.setText(srcDB2, dstDB2, objectid, obj_id, true);

						}

						if (obj_type == listtextObject) {
							final CopyAndPaste copyandpaste = new CopyAndPaste();
							final int objectid = copyandpaste.setObjects(srcDB2, dstDB2, obj_id, tbl_id, true);
							if (objectid != 0)
								copyandpaste.setTextList(srcDB2, dstDB2, objectid, obj_id, true);

						}

						if (obj_type == intObject) {
							final CopyAndPaste copyandpaste = new CopyAndPaste();
							final int objectid = copyandpaste.setObjects(srcDB2, dstDB2, obj_id, tbl_id, true);
							if (objectid != 0)
								copyandpaste.setInt(srcDB2, dstDB2, objectid, obj_id, true);

						}

						if (obj_type == binarytextObject) {
							final CopyAndPaste copyandpaste = new CopyAndPaste();
							final int objectid = copyandpaste.setObjects(srcDB2, dstDB2, obj_id, tbl_id, true);
							if (objectid != 0)
								copyandpaste.Objectbinarytext2(srcDB2, dstDB2, objectid, obj_id, true);

						}

						if (obj_type == binaryimageObject) {
							final CopyAndPaste copyandpaste = new CopyAndPaste();
							final int objectid = copyandpaste.setObjects(srcDB2, dstDB2, obj_id, tbl_id, true);
							if (objectid != 0)
								copyandpaste.setBinaryimage(srcDB2, dstDB2, objectid, obj_id, true);

						}

						if (obj_type == barObject) {
							final CopyAndPaste copyandpaste = new CopyAndPaste();
							final int objectid = copyandpaste.setObjects(srcDB2, dstDB2, obj_id, tbl_id, true);
							if (objectid != 0)
								copyandpaste.setBar(srcDB2, dstDB2, objectid, obj_id, true);

						}

						if (obj_type == binarybuttonObject) {
							final CopyAndPaste copyandpaste = new CopyAndPaste();
							final int objectid = copyandpaste.setObjects(srcDB2, dstDB2, obj_id, tbl_id, true);
							if (objectid != 0)
								copyandpaste.setBinarybutton(srcDB2, dstDB2, objectid, obj_id, true);

						}

						if (obj_type == binaryimagebuttonObject) {
							final CopyAndPaste copyandpaste = new CopyAndPaste();
							final int objectid = copyandpaste.setObjects(srcDB2, dstDB2, obj_id, tbl_id, true);
							if (objectid != 0)
								copyandpaste.setBinaryimagebutton(srcDB2, dstDB2, objectid, obj_id, true);

						}

						if (obj_type == inputObject) {
							final CopyAndPaste copyandpaste = new CopyAndPaste();
							final int objectid = copyandpaste.setObjects(srcDB2, dstDB2, obj_id, tbl_id, true);
							if (objectid != 0)
								copyandpaste.setInput(srcDB2, dstDB2, objectid, obj_id, true);

						}

						if (obj_type == inputtextObject) {
							final CopyAndPaste copyandpaste = new CopyAndPaste();
							final int objectid = copyandpaste.setObjects(srcDB2, dstDB2, obj_id, tbl_id, true);
							if (objectid != 0)
								copyandpaste.setTextInput(srcDB2, dstDB2, objectid, obj_id, true);

						}

						if (obj_type == jumpObject) {
							final CopyAndPaste copyandpaste = new CopyAndPaste();

							final int objectid = copyandpaste.setObjects(srcDB2, dstDB2, obj_id, tbl_id, true);
							if (objectid != 0)
								copyandpaste.setJumpbutton(srcDB2, dstDB2, objectid, obj_id, true);

						}
						if (obj_type == imageObject) {
							final CopyAndPaste copyandpaste = new CopyAndPaste();

							final int objectid = copyandpaste.setObjects(srcDB2, dstDB2, obj_id, tbl_id, true);
							if (objectid != 0)
								copyandpaste.setImage(srcDB2, dstDB2, objectid, obj_id, true);

						}

						if (obj_type == sliderObject) {
							final CopyAndPaste copyandpaste = new CopyAndPaste();

							final int objectid = copyandpaste.setObjects(srcDB2, dstDB2, obj_id, tbl_id, true);
							if (objectid != 0)
								copyandpaste.setSlider(srcDB2, dstDB2, objectid, obj_id, true);

						}

						if (obj_type == timerObject) {
							final CopyAndPaste copyandpaste = new CopyAndPaste();

							final int objectid = copyandpaste.setObjects(srcDB2, dstDB2, obj_id, tbl_id, true);
							if (objectid != 0)
								copyandpaste.setTimer(srcDB2, dstDB2, objectid, obj_id, true);

						}

					} while (b.moveToNext());

				}
			} catch (final Exception e) {
				Log.e("Error", "Error Loop objects", e);

			} finally {
				if (b != null && !b.isClosed())
					b.close();
				// Close the database
				DatabaseManager2.closeUniGoDatabase(this);
				// Close the database
				DatabaseManager.closeUniGoDatabase(this);
			}

			// Rebuilding shows the pasted views and re-reads the clipboard, which sets actionCopy
			// for the menu.
			onResume();

			return true;

		case Menu_ADD:
			// Add opens the object picker dialog; the objects and connections items start other
			// screens through IntentHelper and then refresh the menu.
			createmenuOption();
			return true;

		case Menu_OBJECTS:
			ih.toObjectServer(this, tbl_id, listItemName);

			if (ourMenu != null)
				onPrepareOptionsMenu(ourMenu);

			return true;

		case Menu_CONNECTIONS:
			ih.toDigitalwebbServer(this);

			if (ourMenu != null)
				onPrepareOptionsMenu(ourMenu);

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * When a view is long clicked, it creates a Context Menu.
	 */
	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenuInfo menuInfo) {

		// Add object menu
		if (v.getId() == myAddbutton && !actionMove) {
			// Two menus share this callback. A view whose id equals myAddbutton, outside move
			// mode, gets the object list without entry 0. Any other view is matched to its
			// connector; on a match the type and Object2 id are remembered, the view is stored in
			// the field for its kind, and the action list is shown.
			res = getResources();

			menuChoice = 0;
			menu.clear();
			menu.setHeaderTitle(getResources().getString(R.string.Objects));
			final String[] menuItems = getResources().getStringArray(R.array.Addobjectlist);
			for (int i = 0; i < menuItems.length; i++) {
				// Skipping index 0 keeps each item id equal to its array position, so the first
				// item shown has id 1.
				if (i != 0)
					menu.add(Menu.NONE, i, i, menuItems[i]);

			}

		} else if (!actionMove) {

			final int counter = myCommandList.size();
			for (int e = 0; e < counter; e++) {

				final MyConnector mc = myCommandList.get(e);

				// Views with no connector get no menu, and in move mode neither menu opens.
				if (v.getId() == mc.getObjectId()) {
					menuChoice = 1;
					myObject = mc.getType();
					myObjid = mc.getSqlId();

					if (txtObject == myObject || listtextObject == myObject || intObject == myObject
							|| binarytextObject == myObject || timerObject == myObject)
						tv = (TextView) v;

					if (binaryimageObject == myObject || imageObject == myObject || barObject == myObject
							|| sliderObject == myObject || plclistObject == myObject)
						newImage = (ImageView) v;

					if (binarybuttonObject == myObject || jumpObject == myObject)
						newButton = (Button) v;

					if (binaryimagebuttonObject == myObject)
						newImageButton = (ImageButton) v;

					if (inputObject == myObject)
						newInput = (EditText) v;

					if (inputtextObject == myObject)
						newInput = (EditText) v;

					menu.clear();
					menu.setHeaderTitle(getResources().getString(R.string.Action));
					// Each action gets its array position as item id, which onContextItemSelected
					// switches on.
					final String[] menuItems = getResources().getStringArray(R.array.myDesignlist);

					for (int w = 0; w < menuItems.length; w++)
						menu.add(Menu.NONE, w, w, menuItems[w]);

				}
			}
		}
	}

	/**
	 * For the menu is responding to what is the selected item.
	 */

	@Override
	public boolean onContextItemSelected(final MenuItem item) {

		final IntentHelper ih = IntentHelper.getInstance();

		// Item ids follow positions in the action list: 0 opens the editor for the selected type,
		// 1 asks before deleting it, 2 starts moving it. Each acts only when menuChoice is 1, so
		// picks from the add-object menu end here with nothing done.
		switch (item.getItemId()) {

		case 0:

			if (menuChoice == 1) {

				// Editors receive 1, the Object2 id and the page name, and are started with
				// FLAG_ACTIVITY_CLEAR_TOP.
				if (txtObject == myObject)
					ih.toTextServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);

				if (intObject == myObject)
					ih.toIntegerServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);

				if (imageObject == myObject)
					ih.toImageServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);

				if (binaryimageObject == myObject)
					ih.toBinaryImageServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);

				if (binarytextObject == myObject)
					ih.toBinaryTextServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);

				if (barObject == myObject)
					ih.toBarServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);

				if (binarybuttonObject == myObject)
					ih.toBinaryButtonServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);

				if (binaryimagebuttonObject == myObject)
					ih.toBinaryImageButtonServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);

				if (inputObject == myObject)
					ih.toInputTextServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);

				if (inputtextObject == myObject)
					ih.toInputTextServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);

				if (jumpObject == myObject)
					ih.toJumpServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);

				if (listtextObject == myObject)
					ih.toListtextServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);

				if (sliderObject == myObject)
					ih.toSliderServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);

				if (plclistObject == myObject)
					ih.toPLCListServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);

				if (timerObject == myObject)
					ih.toTimerServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);

			}

			return true;

		case 1:

			if (menuChoice == 1) {
				// Ask before deleting the object
				final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// Yes button clicked
							myDB = DatabaseManager.getUniGoDatabase(NewDesign.this, "UniGO.db");

							if (txtObject == myObject) {
								myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
								myDB.execSQL("DELETE FROM Objecttxt2 WHERE objectid=" + myObjid + ";");

							}
							if (intObject == myObject) {
								myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
								myDB.execSQL("DELETE FROM Objectint2 WHERE objectid=" + myObjid + ";");

							}
							if (imageObject == myObject) {
								myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
								myDB.execSQL("DELETE FROM Objectimage WHERE objectid=" + myObjid + ";");
							}
							if (binaryimageObject == myObject) {
								myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
								myDB.execSQL("DELETE FROM Objectbinaryimage WHERE objectid=" + myObjid + ";");
							}
							if (binarytextObject == myObject) {
								myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
								myDB.execSQL("DELETE FROM Objectbinarytext2 WHERE objectid=" + myObjid + ";");
							}

							if (barObject == myObject) {
								myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
								myDB.execSQL("DELETE FROM Objectbar2 WHERE objectid=" + myObjid + ";");
							}

							if (binarybuttonObject == myObject) {
								myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
								myDB.execSQL("DELETE FROM Objectbinarybutton WHERE objectid=" + myObjid + ";");
							}

							if (binaryimagebuttonObject == myObject) {
								myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
								myDB.execSQL("DELETE FROM Objectbinaryimagebutton WHERE objectid=" + myObjid + ";");
							}
							if (inputObject == myObject) {
								myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
								myDB.execSQL("DELETE FROM Objectinput WHERE objectid=" + myObjid + ";");
							}

							if (inputtextObject == myObject) {
								myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
								myDB.execSQL("DELETE FROM Objectinputtext WHERE objectid=" + myObjid + ";");
							}

							if (jumpObject == myObject) {
								myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
								myDB.execSQL("DELETE FROM Objectjump WHERE objectid=" + myObjid + ";");

							}

							if (timerObject == myObject) {
								myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
								myDB.execSQL("DELETE FROM Objecttimer WHERE objectid=" + myObjid + ";");

							}

							if (listtextObject == myObject) {
								myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
								myDB.execSQL("DELETE FROM ObjectListtxt WHERE objectid=" + myObjid + ";");

							}

							if (sliderObject == myObject) {
								myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
								myDB.execSQL("DELETE FROM Objectslider2 WHERE objectid=" + myObjid + ";");

							}

							if (plclistObject == myObject) {
								myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
								myDB.execSQL("DELETE FROM ObjectPLClist WHERE objectid=" + myObjid + ";");

							}

							// Close the database
							DatabaseManager.closeUniGoDatabase(NewDesign.this);

							onResume();

							break;

						case DialogInterface.BUTTON_NEGATIVE:

							break;
						}
					}
				};

				// Get the name object
				try {
					// The object's name is read only for the prompt text; a failed query keeps the
					// ObjDelete text from before.
					myDB = DatabaseManager.getUniGoDatabase(NewDesign.this, "UniGO.db");
					final Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM Object2 WHERE id = " + myObjid,
							null);
					final int column1 = c.getColumnIndex("name");
					ObjDelete = " ''";
					if (c.getCount() > 0) {
						c.moveToFirst();
						ObjDelete = " '" + c.getString(column1) + "'";
					}
				} catch (final Exception e) {

				} finally {
					// Close the database
					DatabaseManager.closeUniGoDatabase(NewDesign.this);
				}

				// An input object whose source is 0 may be referenced by other inputs through
				// their internal id; when another input's internal id equals this one's
				// myObjectId, deletion is refused with a notice instead of the confirmation.
				boolean remObj = true;
				MyConnector mc = null;
				int w;
				// Finds the connector of the selected object by its Object2 id.
				for (w = 0; w < myCommandList.size(); w++) {
					mc = myCommandList.get(w);
					if (myObjid == mc.getSqlId())
						break;
				}
				if (mc.getSource() == 0 && inputObject == myObject)
					for (w = 0; w < myCommandList.size(); w++) {
						myCommandList.get(w).getInternalId();
						mc.getmyObjectId();
						if (myCommandList.get(w).getInternalId() == mc.getmyObjectId() && myCommandList.get(w).getType() == inputObject
								&& mc.getSource() == 0)
							remObj = false;

					}

				if (remObj) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(
							getResources().getString(R.string.areyousure) + "\n"
									+ getResources().getString(R.string.removeobject) + ObjDelete)
							.setPositiveButton(getResources().getString(R.string.dialog_yes), dialogClickListener)
							.setNegativeButton(getResources().getString(R.string.dialog_no), dialogClickListener)
							.show();
				} else {
					final AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getResources().getString(R.string.ObjectUsedInternal))
							.setPositiveButton(getResources().getString(R.string.okbtn),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(final DialogInterface dialog, final int id) {

										}
									}).setCancelable(false).show();

				}
			}
			return true;

		case 2:
			if (menuChoice == 1) {
				// Starts a move: the action bar switches to the apply item, the layout's draw
				// status is cleared and it is disabled, and newX, newY, width and height are
				// seeded from the selected object's connector.
				actionMove = true;

				if (ourMenu != null)
					onPrepareOptionsMenu(ourMenu);

				layout.setDrawStatus(false);
				layout.Enable(false);
				layout.invalidate();
				final int mycount;
				if (txtObject == myObject || intObject == myObject || binarytextObject == myObject
						|| binaryimageObject == myObject || imageObject == myObject || barObject == myObject
						|| binarybuttonObject == myObject || binaryimagebuttonObject == myObject
						|| inputObject == myObject || inputtextObject == myObject || jumpObject == myObject
						|| timerObject == myObject || listtextObject == myObject || plclistObject == myObject
						|| sliderObject == myObject) {
					mycount = myCommandList.size();
					for (int w = 0; w < mycount; w++) {
						final MyConnector mc = myCommandList.get(w);
						if (myObjid == mc.getSqlId()) {
							newX = mc.getX();
							newY = mc.getY();
							width = mc.getWidth();
							height = mc.getHeight();
						}
					}

				}

				// Drag rule shared by the listeners below: each move event adds the finger's
				// offset from the last down or up point to newX and newY, clamps them to the
				// screen and lays out the view at those margins. With scrwidth 1080, a view 200
				// wide and newX 870 plus an offset of 30, newX is clamped to 880. The connector is
				// updated only when the value is in range or clamped to 0.
				if (txtObject == myObject || intObject == myObject || binarytextObject == myObject
						|| timerObject == myObject || listtextObject == myObject)
					tv.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(final View view, final MotionEvent event) {

							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN: {

								if (actionMove) {
									startTouchX = event.getX();
									startTouchY = event.getY();

								}
								break;

							}
							case MotionEvent.ACTION_MOVE: {

								if (actionMove) {
									final TextView tv = (TextView) view;

									final int mycount = myCommandList.size();
									for (int w = 0; w < mycount; w++) {
										final MyConnector mc = myCommandList.get(w);
										if (view.getId() == mc.getObjectId()) {
											final float dx = event.getX() - startTouchX;
											final float dy = event.getY() - startTouchY;

											newX += (int) dx;
											newY += (int) dy;

											if (newX >= 0)
												if (newX >= (scrwidth - view.getWidth())) {
													newX = scrwidth - view.getWidth();
												} else
													mc.setX(newX);
											else {
												newX = 0;
												mc.setX(newX);
											}

											// The top test is newY greater than 0, so a value of
											// exactly 0 takes the else branch and is stored as 0.
											if (newY > 0)
												if (newY >= (scrheight - height)) {
													// The text listener bounds Y with the height from
													// the connector, not the view's current height.
													newY = scrheight - height;
												} else
													mc.setY(newY);
											else {
												newY = 0;
												mc.setY(newY);
											}

										}

									}
									// The width is pinned to the view's current width so the text
									// does not re-wrap while it moves.
									final RelativeLayout.LayoutParams myParams = new RelativeLayout.LayoutParams(
											view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
									myParams.leftMargin = newX;
									myParams.topMargin = newY;
									tv.setLayoutParams(myParams);

								}
								break;
							}

							case MotionEvent.ACTION_UP:

								if (actionMove) {
									startTouchX = event.getX();
									startTouchY = event.getY();

								}
								break;

							default:
								break;
							}
							return true;

						}

					});

				// Input fields are bounded by the stored width and height rather than the live
				// view size.
				if (inputObject == myObject || inputtextObject == myObject)
					newInput.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(final View view, final MotionEvent event) {

							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN: {
								if (actionMove) {

									startTouchX = event.getX();
									startTouchY = event.getY();
								}
								break;

							}
							case MotionEvent.ACTION_MOVE: {

								if (actionMove) {
									final EditText newInput = (EditText) view;

									final int mycount = myCommandList.size();
									for (int w = 0; w < mycount; w++) {
										final MyConnector mc = myCommandList.get(w);
										if (view.getId() == mc.getObjectId()) {
											final float dx = event.getX() - startTouchX;
											final float dy = event.getY() - startTouchY;

											newX += (int) dx;
											newY += (int) dy;

											if (newX >= 0)
												if (newX >= scrwidth - width) {
													newX = scrwidth - width;
												} else
													mc.setX(newX);
											else {
												newX = 0;
												mc.setX(newX);
											}

											if (newY > 0)
												if (newY >= scrheight - height) {
													newY = scrheight - height;
												} else
													mc.setY(newY);
											else {
												newY = 0;
												mc.setY(newY);
											}

										}

									}
									final RelativeLayout.LayoutParams myParams = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									myParams.leftMargin = newX;
									myParams.topMargin = newY;
									newInput.setLayoutParams(myParams);

								}
								break;
							}

							case MotionEvent.ACTION_UP:

								if (actionMove) {
									startTouchX = event.getX();
									startTouchY = event.getY();

								}
								break;

							default:
								break;
							}
							return true;

						}

					});

				if (binarybuttonObject == myObject || jumpObject == myObject)
					newButton.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(final View view, final MotionEvent event) {

							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN: {
								if (actionMove) {

									startTouchX = event.getX();
									startTouchY = event.getY();
								}
								break;

							}
							case MotionEvent.ACTION_MOVE: {

								if (actionMove) {
									final Button newButton = (Button) view;

									final int mycount = myCommandList.size();
									for (int w = 0; w < mycount; w++) {
										final MyConnector mc = myCommandList.get(w);
										if (view.getId() == mc.getObjectId()) {
											final float dx = event.getX() - startTouchX;
											final float dy = event.getY() - startTouchY;

											newX += (int) dx;
											newY += (int) dy;

											if (newX >= 0)
												if (newX >= scrwidth - view.getWidth()) {
													newX = scrwidth - view.getWidth();
												} else
													mc.setX(newX);
											else {
												newX = 0;
												mc.setX(newX);
											}

											if (newY > 0)
												if (newY >= scrheight - view.getHeight()) {
													newY = scrheight - view.getHeight();
												} else
													mc.setY(newY);
											else {
												newY = 0;
												mc.setY(newY);
											}

										}

									}
									final RelativeLayout.LayoutParams myParams = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									myParams.leftMargin = newX;
									myParams.topMargin = newY;
									// The stored width and height are applied again on each move,
									// since the new layout params are WRAP_CONTENT.
									newButton.setWidth(width);
									newButton.setHeight(height);
									newButton.setLayoutParams(myParams);

								}
								break;
							}

							case MotionEvent.ACTION_UP:

								if (actionMove) {
									startTouchX = event.getX();
									startTouchY = event.getY();

								}
								break;

							default:
								break;
							}
							return true;

						}

					});

				// Image buttons keep their stored size through layout params fixed at width by
				// height.
				if (binaryimagebuttonObject == myObject)
					newImageButton.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(final View view, final MotionEvent event) {

							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN: {
								if (actionMove) {

									startTouchX = event.getX();
									startTouchY = event.getY();
								}
								break;

							}
							case MotionEvent.ACTION_MOVE: {

								if (actionMove) {
									final ImageButton newImageButton = (ImageButton) view;

									final int mycount = myCommandList.size();
									for (int w = 0; w < mycount; w++) {
										final MyConnector mc = myCommandList.get(w);
										if (view.getId() == mc.getObjectId()) {
											final float dx = event.getX() - startTouchX;
											final float dy = event.getY() - startTouchY;

											newX += (int) dx;
											newY += (int) dy;

											if (newX >= 0)
												if (newX >= scrwidth - view.getWidth()) {
													newX = scrwidth - view.getWidth();
												} else
													mc.setX(newX);
											else {
												newX = 0;
												mc.setX(newX);
											}

											if (newY > 0)
												if (newY >= scrheight - view.getHeight()) {
													newY = scrheight - view.getHeight();
												} else
													mc.setY(newY);
											else {
												newY = 0;
												mc.setY(newY);
											}

										}

									}
									final RelativeLayout.LayoutParams myParams = new RelativeLayout.LayoutParams(width,
											height);
									myParams.leftMargin = newX;
									myParams.topMargin = newY;

									newImageButton.setLayoutParams(myParams);

								}
								break;
							}

							case MotionEvent.ACTION_UP:

								if (actionMove) {
									startTouchX = event.getX();
									startTouchY = event.getY();

								}
								break;

							default:
								break;
							}
							return true;

						}

					});

				// Unlike the other drag listeners, this one starts each move event from the
				// connector's stored position, so the offset is applied to mc.getX() and mc.getY()
				// rather than accumulating in newX and newY.
				if (binaryimageObject == myObject || imageObject == myObject || barObject == myObject
						|| sliderObject == myObject || plclistObject == myObject)
					newImage.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(final View view, final MotionEvent event) {

							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN: {
								if (actionMove) {

									startTouchX = event.getX();
									startTouchY = event.getY();
								}
								break;

							}
							case MotionEvent.ACTION_MOVE: {

								if (actionMove) {
									final ImageView newImage = (ImageView) view;

									final int mycount = myCommandList.size();
									for (int w = 0; w < mycount; w++) {
										final MyConnector mc = myCommandList.get(w);
										if (view.getId() == mc.getObjectId()) {
											final float dx = event.getX() - startTouchX;
											final float dy = event.getY() - startTouchY;
											newX = mc.getX();
											newY = mc.getY();

											newX += (int) dx;
											newY += (int) dy;

											if (newX >= 0)
												if (newX >= scrwidth - view.getWidth()) {
													newX = scrwidth - view.getWidth();
												} else
													mc.setX(newX);
											else {
												newX = 0;
												mc.setX(newX);
											}

											if (newY > 0)
												if (newY >= scrheight - view.getHeight()) {
													newY = scrheight - view.getHeight();
												} else
													mc.setY(newY);
											else {
												newY = 0;
												mc.setY(newY);
											}

										}

									}
									// The view's current size is kept, so only its position
									// changes.
									final RelativeLayout.LayoutParams myParams = new RelativeLayout.LayoutParams(
											view.getWidth(), view.getHeight());
									myParams.leftMargin = newX;
									myParams.topMargin = newY;

									newImage.setLayoutParams(myParams);

								}
								break;
							}

							case MotionEvent.ACTION_UP:

								if (actionMove) {
									startTouchX = event.getX();
									startTouchY = event.getY();

								}
								break;

							default:
								break;
							}
							return true;

						}

					});

			}
			return true;

		default:
			break;
		}
		return true;
	}

	// Method does the action when button pressed
	private void btnImageChange(final View v, final int state) {
		// Swaps an image button's background to image state 0, 1 or 2 taken from its connector,
		// and also serves as the long-press detector.
		final int btncount = myCommandList.size();
		for (int w = 0; w < btncount; w++) {
			final MyConnector mc = myCommandList.get(w);
			if (v.getId() == mc.getObjectId()) {
				// Set the images
				final List<String> images = mc.getObject();
				final String myimage = images.get(state);

				// Load the image
				if (myimage.length() > 0)
					myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()
							+ "/UniGOPictures/" + myimage);
				else
					myBitmap = Bitmap.createBitmap(mc.getWidth(), mc.getHeight(), Bitmap.Config.ARGB_8888);

				final Drawable d = new BitmapDrawable(getResources(), myBitmap);
				// The single alpha value from the connector applies to every state image.
				d.setAlpha((mc.getAlpha()).get(0));

				v.setBackground(d);
				// Press timing: the first call stores the current time, and a later call more than
				// 800 milliseconds afterwards opens the context menu. A press at 1000 ms with a
				// release at 1900 ms differs by 900 and opens it; a release at 1500 ms differs by
				// 500 and does not, and the release listener then resets the time to 0.
				if (mc.getTime() == 0)
					mc.setTime(System.currentTimeMillis());
				else if (System.currentTimeMillis() - mc.getTime() > 800) {
					// The swap listener is removed while the context menu opens. Afterwards it is
					// registered again with the function stored in the connector.
					v.setOnTouchListener(null);
					openContextMenu(v);
					mc.setTime(0);
					// The listener is rebuilt from the connector's function because
					// imageButtonRegisterListener reads the shared function field.
					function = mc.getFunction();
					imageButtonRegisterListener(v);
				}

			}
		}
	}

	private MyConnector getCommandPointer(final View v) {
		// Linear search of myCommandList by view id; returns null when no connector matches.
		MyConnector mc = null;
		for (int i = 0; i < myCommandList.size(); i++) {
			mc = myCommandList.get(i);
			if (v.getId() == mc.getObjectId())
				return mc;
		}
		return null;
	}

	/**
	 * Make Context Picker Dialog for object Menu
	 *
	 */
	private void createmenuOption() {
		// Builds the object picker with one icon per entry. Icons and names are paired by
		// position, the names being the string array without its first entry, so both lists have
		// to stay in the same order. Nothing happens in move mode.
		if (!actionMove) {

			final List<Integer> drawlist = new ArrayList<Integer>();

			drawlist.add(R.drawable.label);
			drawlist.add(R.drawable.value);
			drawlist.add(R.drawable.image);
			drawlist.add(R.drawable.binaryimage);
			drawlist.add(R.drawable.binarylabel);
			drawlist.add(R.drawable.bar);
			drawlist.add(R.drawable.binarybutton);
			drawlist.add(R.drawable.binaryimagebutton);
			drawlist.add(R.drawable.input);
			drawlist.add(R.drawable.jumppage);
			drawlist.add(R.drawable.timer);
			drawlist.add(R.drawable.listlabel);
			drawlist.add(R.drawable.slider);
			drawlist.add(R.drawable.inputtext);
			drawlist.add(R.drawable.plc);

			final String title = getResources().getString(R.string.Objects);
			final String[] objects = getResources().getStringArray(R.array.Addobjectlist);

			final List<String> objectlist = getListArray(objects);

			objectDialog = new ContextPickerDialog(this, this, title, drawlist, objectlist);
			objectDialog.show();
		}
	}

	/**
	 * Returns the entries of the array without the first one
	 */

	private List<String> getListArray(final String[] objects) {
		// Copies every entry except the first, so {"Pick", "Label", "Value"} gives ["Label",
		// "Value"]; an empty or one-entry array gives an empty list.
		final List<String> objectlist = new ArrayList<String>();
		for (int i = 0; i < objects.length; i++)
			if (i != 0)
				objectlist.add(objects[i]);

		return objectlist;
	}

	@Override
	public void menuSelected(final int myObject) {
		// The position picked in the dialog selects the editor to open for a new object on page
		// tbl_id. Positions 0 to 14 follow the icon order in createmenuOption, label first and PLC
		// list last; position 15 opens a meter editor, and any other position does nothing.
		final IntentHelper ih = IntentHelper.getInstance();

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

		default:
			break;
		}

	}

	/**
	 * Drawer selections are ignored on this screen.
	 */
	@Override
	public void onNavigationDrawerItemSelected(final int position) {

	}
}
