/*
 * Drives four widget editors end to end against a Modbus TCP server started in the test. Each test
 * creates a widget through the designer's add picker, reopens it through the designer's long-press
 * Edit, checks the stored rows with SQL, and then shows the page live to check what it reads from
 * or writes to the PLC. Setup logs in as admin and points the demo connection at the local server;
 * teardown stops any live page before the server and then closes the database. The helpers page,
 * add and edit follow the chain of started intents from Main to Design to the editor, and last
 * finds the newest widget by its highest view id.
 */
package evolution.kod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import evolution.kod.addActivites.Addbinimagebutton;
import evolution.kod.addActivites.Addjump;
import evolution.kod.addActivites.Addslider;
import evolution.kod.addActivites.Addtimer;
import evolution.kod.objects.SliderObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.ModbusPlc;

/** The binary image button, jump, timer and slider editors, each started from the designer of the demo page and checked live. */
@RunWith(RobolectricTestRunner.class)
public class Editors2Test {

	/**
	 * Main after login; its page menu opens the demo page either shown or in the designer.
	 */
	private Main main;
	/**
	 * Local Modbus server; tests set its registers and read back coils and registers that the app
	 * has written.
	 */
	private ModbusPlc plc;
	private SQLiteDatabase db;

	@Before
	public void logInAsAdminWithThePlcStandIn() throws Exception {
		// LoginTest.logIn fills in the admin credentials and yields the intent Main is built from;
		// setup() runs the full lifecycle so Main's menu handlers can be called directly.
		main = Robolectric.buildActivity(Main.class, LoginTest.logIn(LoginTest.start(), "admin", "admin")).setup().get();
		// Unit id 1 in TCP mode; start() returns the running server, whose port the connection row
		// needs below.
		plc = new ModbusPlc(1, ModbusPlc.Mode.TCP).start();
		db = LoginTest.db();
		// test only: the demo connection points at the stand-in; the display starts by itself
		db.execSQL("UPDATE Connection SET ipaddress='127.0.0.1', port=" + plc.port());
		db.execSQL("UPDATE User2 SET startup=1 WHERE mode=0");
	}

	/** The page shown live; stopped after each test, as polling is process-wide. */
	private org.robolectric.android.controller.ActivityController<? extends Activity> live;

	@After
	public void stopPlc() {
		// Null when a test never showed a page; the page goes down while the server still answers,
		// and the database closes last.
		if (live != null) live.pause().stop();
		plc.stop();
		db.close();
	}

	/** Main's page menu on the demo page: 0 show, 2 design. */
	private Activity page(int item, Class<? extends Activity> cls) {
		// Position 0 picks the first row of Main's page list; the target view is left null.
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, 0, 0);
		// An anonymous subclass supplies the menu info that Main reads to know which row was
		// pressed.
		main.onContextItemSelected(new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() { return info; }
		});
		// The intent Main just started is replayed into a real activity that goes through its
		// whole setup.
		org.robolectric.android.controller.ActivityController<? extends Activity> c =
				Robolectric.buildActivity(cls, shadowOf(main).getNextStartedActivity()).setup();
		// Only a display page is kept for teardown; a designer needs no stopping.
		if (cls == DisplayPage.class) live = c;
		return c.get();
	}

	/** The editor that Design's add picker opens at a position. */
	private <T extends Activity> T add(int pick, Class<T> cls) {
		// Each call opens a fresh designer, so widgets saved earlier in the test are drawn in it.
		Design design = (Design) page(2, Design.class);
		// The pick is a position in the add picker; the designer answers by starting an editor,
		// whose intent is taken next.
		design.menuSelected(pick);
		return Robolectric.buildActivity(cls, shadowOf(design).getNextStartedActivity()).setup().get();
	}

	/** Long-press Edit on the newest widget of the designer (sort 999 puts it last). */
	private <T extends Activity> T edit(Class<? extends View> drawn, Class<T> cls) {
		Design design = (Design) page(2, Design.class);
		// The match on class is exact, so searching for ImageView does not return an ImageButton.
		View widget = last(design, drawn);
		// Runs the widget's context-menu creation as a long press would, before item 0 (Edit) is
		// chosen.
		widget.createContextMenu(new ContextMenuBuilder(design));
		design.onContextItemSelected(new RoboMenuItem(0));
		Intent intent = shadowOf(design).getNextStartedActivity();
		// The extra defaults to 0 here, so an editor started without update=1 fails this check.
		assertEquals(1, intent.getIntExtra("update", 0));
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The widget of a class with the highest id (the last one built). */
	private static View last(Activity a, Class<? extends View> type) {
		// Starts from the content root, so only the activity's own layout is searched.
		return last((ViewGroup) a.findViewById(android.R.id.content), type);
	}

	/**
	 * Depth-first search; a view that matches is not searched inside, ties on id keep the first
	 * one found, and the result is null when nothing matches.
	 */
	private static View last(ViewGroup g, Class<? extends View> type) {
		View found = null;
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			// getClass() equality skips subclasses: a Button is never returned when TextView is
			// asked for.
			View f = v.getClass() == type ? v : v instanceof ViewGroup ? last((ViewGroup) v, type) : null;
			if (f != null && (found == null || f.getId() > found.getId()))
				found = f;
		}
		return found;
	}

	/** Whether a text view under g shows the text. */
	private static boolean shows(ViewGroup g, String text) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			// A TextView, buttons included, is judged only by its text; only view groups are
			// searched further.
			if (v instanceof TextView ? text.equals(((TextView) v).getText().toString()) : v instanceof ViewGroup && shows((ViewGroup) v, text))
				return true;
		}
		return false;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Twenty rounds of 100 ms, about 2 s of wall time, idling the main looper each round so
	 * messages posted by the polling threads run on the test thread.
	 */
	private static void run() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	private static void tap(View v) {
		// A raw down and up at (1, 1) sent through dispatchTouchEvent, so touch listeners see a
		// whole press, which performClick would not give them.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static void picture(String name, int size) throws Exception {
		// The editors take bare file names, which are looked up in this directory under external
		// storage.
		File dir = new File(Environment.getExternalStorageDirectory(), "UniGOPictures");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		// The bitmap is blank and only its side length matters; PNG is lossless, so the quality
		// argument has no effect.
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void binaryImageButtonWritesItsCoilAndShowsTheStateImage() throws Exception {
		// Sides of 10, 20 and 30 let the test tell from a drawable's width which of the three
		// images is shown.
		picture("off.png", 10);
		picture("on.png", 20);
		picture("pressed.png", 30);
		Addbinimagebutton editor = add(7, Addbinimagebutton.class);
		type(editor, R.id.buttonname, "Lamp");
		type(editor, R.id.sort, "999");
		type(editor, R.id.unpressedimageuri, "off.png");
		type(editor, R.id.onpressimageuri, "on.png");
		type(editor, R.id.pressedimageuri, "pressed.png");
		type(editor, R.id.leftbtn, "10");
		type(editor, R.id.topbtn, "300");
		((Spinner) editor.findViewById(R.id.spinner2)).setSelection(1); // toggle
		// An accepted save finishes the editor.
		editor.findViewById(R.id.addbutton_btn).performClick();
		assertTrue(editor.isFinishing());
		// Trace of the row: type 11, page 1, the demo coil tag Motor (never picked in the editor),
		// function 1 from the toggle spinner, alpha 255, and the default size 100 by 100.
		assertEquals("11 1 Motor 1 off.png on.png pressed.png 255 10 300 100 100", LoginTest.one("SELECT objecttype||' '||pageid||' '||pointername||' '"
				+ "||function||' '||imageunpressed||' '||imageonpress||' '||imagepressed||' '||imagealpha||' '||left||' '||top||' '||width||' '||height"
				+ " FROM Object2 JOIN Objectbinaryimagebutton b ON b.objectid=Object2.id JOIN Pointer2 ON Pointer2.id=coilpointer WHERE name='Lamp'"));

		// The designer's Edit loads the stored name back into the editor.
		editor = edit(ImageButton.class, Addbinimagebutton.class);
		assertEquals("Lamp", ((EditText) editor.findViewById(R.id.buttonname)).getText().toString());
		type(editor, R.id.widthbtn, "120");
		editor.findViewById(R.id.addbutton_btn).performClick();
		// The single row's width reads 120 after the second save.
		assertEquals("120", LoginTest.one("SELECT width FROM Objectbinaryimagebutton"));

		Activity live = page(0, DisplayPage.class);
		// Gives the page time to connect and complete its first poll.
		run();
		View button = last(live, ImageButton.class);
		tap(button);
		run();
		// The Motor tag is coil 0, so the tap wrote true to it.
		assertTrue(plc.coil(0));
		// Width 30 belongs to pressed.png, the image the button shows once it has been tapped.
		assertEquals(30, ((BitmapDrawable) button.getBackground()).getBitmap().getWidth());
		live.finish();
	}

	@Test
	public void jumpButtonShowsTheTargetPageAndNeedsAName() throws Exception {
		// Sort '002' places Pumps after the demo page, at position 1 in the target spinner.
		db.execSQL("INSERT INTO Page2 (pagename, colour, sort, orientation, title) VALUES ('Pumps', 'FF000000', '002', 0, 1)");
		Addjump editor = add(9, Addjump.class);
		((Spinner) editor.findViewById(R.id.spinner)).setSelection(1); // Pumps
		type(editor, R.id.buttontxta, "Go");
		type(editor, R.id.sort, "999");
		type(editor, R.id.leftbtn, "10");
		type(editor, R.id.topbtn, "300");
		// First save has a button text but no name: a toast is shown and no row is written.
		editor.findViewById(R.id.addbutton_btn).performClick();
		assertEquals(editor.getString(R.string.object_Information), ShadowToast.getTextOfLatestToast());
		assertEquals("0", LoginTest.one("SELECT count(*) FROM Objectjump"));

		type(editor, R.id.buttonname, "To pumps");
		editor.findViewById(R.id.addbutton_btn).performClick();
		// Trace: type 8, target Pumps, text Go, default colours ffaaaaaa and ff000000, size 150 by
		// 80, and text size 20.
		assertEquals("8 Pumps Go ffaaaaaa ff000000 10 300 150 80 20", LoginTest.one("SELECT objecttype||' '||pagename||' '||btntext||' '||btncolor||' '"
				+ "||txtcolor||' '||left||' '||top||' '||width||' '||height||' '||textsize FROM Object2 JOIN Objectjump j ON j.objectid=Object2.id"
				+ " JOIN Page2 ON Page2.id=pagepointer"));

		// The jump is drawn as a plain Button; the exact match skips any subclass.
		editor = edit(android.widget.Button.class, Addjump.class);
		type(editor, R.id.buttontxta, "Pump's page");
		editor.findViewById(R.id.addbutton_btn).performClick();
		// The apostrophe is stored as the entity shown, not as the raw character.
		assertEquals("Pump&quot;s page", LoginTest.one("SELECT btntext FROM Objectjump"));

		Activity live = page(0, DisplayPage.class);
		run();
		android.widget.Button jump = (android.widget.Button) last(live, android.widget.Button.class);
		// On the page the entity turns back into the apostrophe.
		assertEquals("Pump's page", jump.getText().toString());
		jump.performClick();
		// Clicking the jump shows the target page, whose title ends with its quoted name.
		assertTrue(live.getTitle().toString().endsWith("'Pumps'"));
		live.finish();
	}

	@Test
	public void timerShowsTheRegisterInItsFormat() throws Exception {
		// Tag Runtime reads register 10 with type 0, on the demo connection.
		db.execSQL("INSERT INTO Pointer2 (connectionid, pointername, address, type, command, bit) VALUES (1, 'Runtime', 10, 0, 0, 0)");
		plc.setRegister(10, 6525); // hundredths: 1 min 5.25 s
		Addtimer editor = add(10, Addtimer.class);
		type(editor, R.id.timername, "Runtime");
		type(editor, R.id.sort, "999");
		type(editor, R.id.lefttimer, "10");
		type(editor, R.id.toptimer, "300");
		((Spinner) editor.findViewById(R.id.spinner2)).setSelection(3); // mm:ss
		editor.findViewById(R.id.addtimer_btn).performClick();
		// Trace: type 9, tag Runtime, format 3 from spinner position 3, colour white, position 10,
		// 300, and size 30.
		assertEquals("9 Runtime 3 ffffffff 10 300 30", LoginTest.one("SELECT objecttype||' '||pointername||' '||format||' '||colour||' '"
				+ "||left||' '||top||' '||size FROM Object2 JOIN Objecttimer t ON t.objectid=Object2.id JOIN Pointer2 ON Pointer2.id=pointer"));

		// Exact TextView match: buttons and text fields in the designer are skipped.
		editor = edit(TextView.class, Addtimer.class);
		((Spinner) editor.findViewById(R.id.spinner2)).setSelection(5); // mm:ss.hh
		editor.findViewById(R.id.addtimer_btn).performClick();
		// The format change to position 5 is written over the same row.
		assertEquals("5", LoginTest.one("SELECT format FROM Objecttimer"));
		// a second timer on the same tag takes the first one's read
		editor = add(10, Addtimer.class);
		type(editor, R.id.timername, "Runtime 2");
		type(editor, R.id.sort, "999");
		type(editor, R.id.lefttimer, "10");
		type(editor, R.id.toptimer, "350");
		((Spinner) editor.findViewById(R.id.spinner2)).setSelection(6); // hh:mm:ss
		editor.findViewById(R.id.addtimer_btn).performClick();

		Activity live = page(0, DisplayPage.class);
		run();
		// 6525 hundredths are 65 s, so 01 min 05 s, with 25 hundredths left: "01:05.25".
		assertTrue(shows((ViewGroup) live.findViewById(android.R.id.content), "01:05.25"));
		// The hh:mm:ss timer drops the hundredths: 65 s become "00:01:05".
		assertTrue(shows((ViewGroup) live.findViewById(android.R.id.content), "00:01:05"));
		live.finish();
	}

	@Test
	public void sliderWritesItsRegister() throws Exception {
		// Tag Speed uses register 20 with type 3.
		db.execSQL("INSERT INTO Pointer2 (connectionid, pointername, address, type, command, bit) VALUES (1, 'Speed', 20, 3, 0, 0)");
		Addslider editor = add(12, Addslider.class);
		type(editor, R.id.slidername, "Speed");
		type(editor, R.id.sort, "999");
		type(editor, R.id.left, "10");
		type(editor, R.id.top, "300");
		((Spinner) editor.findViewById(R.id.barspinner)).setSelection(2); // red thumb
		editor.findViewById(R.id.addslider_btn).performClick();
		// Trace: type 13, tag Speed, line colour ff33b5e5, width 300, max 100, start 0, and thumb
		// 2 from spinner position 2.
		assertEquals("13 Speed ff33b5e5 10 300 300 100 0 2", LoginTest.one("SELECT objecttype||' '||pointername||' '||colorline||' '"
				+ "||left||' '||top||' '||width||' '||max||' '||start||' '||slider FROM Object2 JOIN Objectslider2 s ON s.objectid=Object2.id"
				+ " JOIN Pointer2 ON Pointer2.id=pointer"));

		// The designer draws a slider as a plain ImageView, found by exact class.
		editor = edit(android.widget.ImageView.class, Addslider.class);
		type(editor, R.id.slidermax, "500");
		editor.findViewById(R.id.addslider_btn).performClick();
		assertEquals("500", LoginTest.one("SELECT max FROM Objectslider2"));

		Activity live = page(0, DisplayPage.class);
		run();
		SeekBar bar = (SeekBar) last(live, SeekBar.class);
		// The stored max reaches the live SeekBar.
		assertEquals(500, bar.getMax());
		// setProgress tells the listener fromUser is false, yet the value still reaches register
		// 20 during the run.
		bar.setProgress(321);
		run();
		assertEquals(321, plc.register(20));

		// a value read from the PLC moves the slider but is not queued as a write back
		java.lang.reflect.Field list = DisplayPage.class.getDeclaredField("myCommandList");
		list.setAccessible(true);
		MyConnector mc = null;
		for (MyConnector c : (java.util.List<MyConnector>) list.get(live))
			if (c.getType() == DisplayPage.sliderObject) mc = c;
		plc.setRegister(20, 40);
		// Waits up to 50 times 100 ms for the poll to store 40 as the connector's result.
		for (int i = 0; i < 50 && mc.getResult() != 40; i++)
			Thread.sleep(100); // the poll reads it; the page's handler is left to the call below
		// Updates the slider from the connector directly, handing it the layout that holds the
		// bar.
		new SliderObject().updateSliderObject((android.widget.RelativeLayout) bar.getParent(), mc);
		assertEquals(40, bar.getProgress());
		// A value that came from the PLC leaves the connector's send flag false.
		assertFalse(mc.getIntsend());
		live.finish();
	}

	@Test
	public void sliderRangeIsOneTo32767WithTheStartInside() throws Exception {
		db.execSQL("INSERT INTO Pointer2 (connectionid, pointername, address, type, command, bit) VALUES (1, 'Speed', 20, 3, 0, 0)");
		Addslider editor = add(12, Addslider.class);
		type(editor, R.id.slidername, "Speed");
		type(editor, R.id.left, "10");
		type(editor, R.id.top, "300");
		// Each pair is refused: max 0 is below 1, max 32768 is above 32767, start 101 is above max
		// 100, and start -1 is below 0.
		String[][] refused = { { "0", "0" }, { "32768", "0" }, { "100", "101" }, { "100", "-1" } };
		for (String[] maxStart : refused) {
			type(editor, R.id.slidermax, maxStart[0]);
			type(editor, R.id.sliderstart, maxStart[1]);
			editor.findViewById(R.id.addslider_btn).performClick();
			assertEquals(editor.getString(R.string.object_Information), ShadowToast.getTextOfLatestToast());
		}
		// Four refused saves leave the slider table empty.
		assertEquals("0", LoginTest.one("SELECT count(*) FROM Objectslider2"));
		type(editor, R.id.slidermax, "32767");
		type(editor, R.id.sliderstart, "32767");
		editor.findViewById(R.id.addslider_btn).performClick();
		// Max and start both at 32767 are accepted, so the start may equal the max.
		assertEquals("32767", LoginTest.one("SELECT start FROM Objectslider2"));
	}
}
