/*
 * Robolectric tests of the page designer: design() logs in, opens Main, starts Design on the first
 * page from Main's context menu, and keeps the controller in a static field so the @After method
 * can stop it and close both database managers' handles. Seeding helpers write extra pages and
 * widgets before design() is called, so they are present when the designer loads the page. Tests
 * then drive the designer through options menu ids, long-press context dialogs and synthetic touch
 * events on its Layout. They check stored coordinates, names and row counts with LoginTest.one.
 * settle() waits for the screenshot loop where a test needs its tick; the last test calls
 * CopyAndPaste and the alignment tools directly.
 */
package evolution.kod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import evolution.kod.database.DatabaseManager;
import evolution.kod.database.DatabaseManager2;
import evolution.kod.database.Page2Dao;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DesignTest {

	/** Login admin/admin, Main, context menu "design" on the first page: the Design it starts. */
	static Design design() {
		Intent main = LoginTest.logIn(LoginTest.start(), "admin", "admin");
		final Main m = Robolectric.buildActivity(Main.class, main).setup().get();
		m.onContextItemSelected(new RoboMenuItem(2) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				// The menu info points at row 0 of Main's list, the first page.
				return new AdapterView.AdapterContextMenuInfo(m.findViewById(R.id.list), 0, 0);
			}
		});
		Intent i = shadowOf(m).getNextStartedActivity();
		// The started intent must carry the designer action and the page name "Page" before Design
		// is built from it.
		assertEquals("evolution.design.server", i.getAction());
		assertEquals("Page", i.getStringExtra("page"));
		open = Robolectric.buildActivity(Design.class, i).setup();
		return open.get();
	}

	static ActivityController<Design> open;

	/** Stops the designer's loops and drops the handles the app keeps open in static maps. */
	@After
	public void close() {
		// Pausing and stopping ends the designer's repeating screenshot work before the next test
		// begins.
		if (open != null) open.pause().stop();
		open = null;
		// Both managers are closed because tests open UniGO.db through one and clipboard.db
		// through the other.
		DatabaseManager.closeUniGoDatabase(RuntimeEnvironment.getApplication());
		DatabaseManager2.closeUniGoDatabase(RuntimeEnvironment.getApplication());
	}

	/** Rows written through the app's DatabaseManager, values as parameters. */
	static void sql(String s, Object... args) {
		Application app = RuntimeEnvironment.getApplication();
		// Values go as bound arguments, e.g. the three image file names in imageButton(); the
		// handle is closed straight after each statement.
		SQLiteDatabase db = DatabaseManager.getUniGoDatabase(app, "UniGO.db");
		db.execSQL(s, args);
		DatabaseManager.closeUniGoDatabase(app);
	}

	/** A second page, through the app's Page2Dao. */
	static void page2() {
		// The login setup runs first, as in every seeding helper here, before the DAO writes its
		// row.
		LoginTest.start();
		Page2Dao dao = new Page2Dao(RuntimeEnvironment.getApplication());
		dao.init();
		// Page id 2, named "Page2" and sorted after page 1 by "002".
		dao.create(2, "Page2", "FFFFFFFF", "002", "");
		DatabaseManager.closeUniGoDatabase(RuntimeEnvironment.getApplication());
	}

	/** A binary image button (type 11) on page 1 at 20,20, 60 wide. */
	static void imageButton() {
		LoginTest.start();
		// Object2 gets id 2 because the demo page already holds the Motor ON/OFF button as id 1;
		// the detail row refers to it as objectid 2 and spans x 20 to 80.
		sql("INSERT INTO Object2 (pageid, name, sort, objecttype) VALUES (1, 'Lamp', '002', 11)");
		sql("INSERT INTO Objectbinaryimagebutton (objectid, coilpointer, function, imageunpressed, imageonpress, imagepressed,"
				+ " imagealpha, left, top, width, height) VALUES (2, 1, 0, ?, ?, ?, 255, 20, 20, 60, 40)", "a.png", "b.png", "c.png");
	}

	/** The screenshot loop ticks once a second; its tick also reads the screen size. */
	static void settle() throws InterruptedException {
		// 1300 ms is longer than one 1000 ms tick, so at least one tick has run; idling then runs
		// whatever it posted to the main thread.
		Thread.sleep(1300);
		ShadowLooper.idleMainLooper();
	}

	static boolean menu(Design d, int id) {
		// performIdentifierAction reports whether an item with that id handled the action; the
		// looper is idled so any posted UI work is done.
		boolean done = shadowOf(d).getOptionsMenu().performIdentifierAction(id, 0);
		ShadowLooper.idleMainLooper();
		return done;
	}

	/** Long-press on a widget, then the item of the context menu dialog it shows. */
	static void longPress(View v, int item) {
		assertTrue(v.performLongClick());
		// The context menu is an AlertDialog list; in these tests item 0 edits, 1 deletes and 2
		// starts a move.
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
		ShadowLooper.idleMainLooper();
	}

	static void yes() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String message() {
		// Reads the latest dialog's message text, which these tests use for refusals and
		// confirmations.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same and meta state is 0; x and y are relative to the
		// view.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Drags a rectangle over the whole page: every widget is selected. */
	static void selectAll(Design d) {
		Layout l = (Layout) d.getLayout();
		// Going down at the top-left corner and up at 319,460 spans the page, so every widget
		// inside the rectangle is selected.
		touch(l, MotionEvent.ACTION_DOWN, 0, 0);
		touch(l, MotionEvent.ACTION_MOVE, 319, 460);
		touch(l, MotionEvent.ACTION_UP, 319, 460);
		ShadowLooper.idleMainLooper();
	}

	static Intent next(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void opensDesignerDrawsWidgetsWhereTheyStandAndStoresThumbnail() throws Exception {
		Design d = design();
		View button = d.getLayout().getChildAt(0);
		// The first child is the demo page's binary button, placed at its stored left and top.
		assertEquals(LoginTest.one("SELECT left||','||top FROM Objectbinarybutton"), button.getLeft() + "," + button.getTop());
		// The thumbnail column holds "0" until the first screenshot tick writes an image longer
		// than 100 characters.
		assertEquals("0", LoginTest.one("SELECT screenshoot FROM Page2"));
		settle();
		assertTrue(Integer.parseInt(LoginTest.one("SELECT length(screenshoot) FROM Page2 WHERE id=1")) > 100);
		assertTrue(menu(d, Design.Menu_EVENTS));
		// The events menu item starts the event editor by its action.
		assertEquals("evolution.events.server", next(d).getAction());
	}

	@Test
	public void switchesPagesWithThePageSelector() throws Exception {
		page2();
		Design d = design();
		settle();
		assertTrue(menu(d, Design.Menu_SELECTPAGE));
		AbsListView grid = (AbsListView) d.findViewById(R.id.GridView01);
		// Both pages are offered once page2() has added the second.
		assertEquals(2, grid.getAdapter().getCount());
		// a recycled cell shows the page of the asked position
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("Page2", ((TextView) grid.getAdapter().getView(1, cell, grid).findViewById(R.id.icon_text)).getText().toString());
		shadowOf(grid).performItemClick(1);
		ShadowLooper.idleMainLooper();
		// The title ends with the quoted page name, and the second page has no widgets.
		assertTrue(d.getTitle().toString().endsWith("'Page2'"));
		assertEquals(0, d.getLayout().getChildCount());
	}

	@Test
	public void addsEveryTypeThroughThePicker() {
		Design d = design();
		// Entry 0 of the string array is not listed, so the picker has length - 1 rows and row i
		// shows entry i + 1.
		String[] types = d.getResources().getStringArray(R.array.Addobjectlist);
		// The 15 actions in picker order, each started as "evolution.<action>.server".
		String[] actions = { "text", "integer", "image", "binaryimage", "binarytext", "bar", "addbinbutton",
				"addbinimagebutton", "input", "jump", "timer", "listtext", "slider", "inputtext", "plclist" };
		for (int i = 0; i < actions.length; i++) {
			assertTrue(menu(d, Design.Menu_ADD));
			Dialog picker = ShadowDialog.getLatestDialog();
			ListView list = (ListView) picker.findViewById(R.id.list);
			assertEquals(types.length - 1, list.getAdapter().getCount());
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(types[i + 1], ((TextView) row.findViewById(R.id.label)).getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
			shadowOf(list).performItemClick(i);
			Intent add = next(d);
			assertEquals("evolution." + actions[i] + ".server", add.getAction());
			// Every add carries page id 1 and page name "Page".
			assertEquals(1, add.getIntExtra("pageid", 0));
			assertEquals("Page", add.getStringExtra("page"));
		}
	}

	@Test
	public void editsDeletesAndRefusesDeletingAnInputUsedAsSource() {
		LoginTest.start();
		// input A (Object2 2, Objectinput 1) is the internal source of input B (source 1, pointer 1)
		sql("INSERT INTO Object2 (pageid, name, sort, objecttype) VALUES (1, 'A', '002', 7), (1, 'B', '003', 7)");
		sql("INSERT INTO Objectinput (objectid, pointer, format, btncolor, txtcolor, left, top, width, textsize, source)"
				+ " VALUES (2, 1, 0, ?, ?, 10, 10, 80, 14, 0), (3, 1, 0, ?, ?, 10, 80, 80, 14, 1)", "FFFFFFFF", "FF000000", "FFFFFFFF", "FF000000");
		Design d = design();
		// Children follow the Object2 order: the button, then A, then B.
		View button = d.getLayout().getChildAt(0), a = d.getLayout().getChildAt(1), b = d.getLayout().getChildAt(2);

		// Item 0 opens the button's editor with update 1 and its object id 1.
		longPress(button, 0);
		Intent edit = next(d);
		assertEquals("evolution.addbinbutton.server", edit.getAction());
		assertEquals(1, edit.getIntExtra("update", 0));
		assertEquals(1, edit.getIntExtra("objid", 0));

		// Deleting A is refused with ObjectUsedInternal because B reads from it, and no row is
		// removed.
		longPress(a, 1);
		assertEquals(d.getString(R.string.ObjectUsedInternal), message());
		assertEquals("2", LoginTest.one("SELECT count(*) FROM Objectinput"));

		// B is no source, so deletion asks for confirmation, then removes its Object2 and
		// Objectinput rows and its view.
		longPress(b, 1);
		assertTrue(message().startsWith(d.getString(R.string.areyousure)));
		yes();
		assertEquals("A", LoginTest.one("SELECT group_concat(name) FROM Object2 WHERE objecttype=7"));
		assertEquals("1", LoginTest.one("SELECT count(*) FROM Objectinput"));
		assertEquals(2, d.getLayout().getChildCount());
	}

	@Test
	public void touchesAnImageButtonWithNoImages() {
		LoginTest.start();
		sql("INSERT INTO Object2 (pageid, name, sort, objecttype) VALUES (1, 'Lamp', '002', 11)");
		sql("INSERT INTO Objectbinaryimagebutton (objectid, coilpointer, function, imageunpressed, imageonpress, imagepressed,"
				+ " imagealpha, left, top, width, height) VALUES (2, 1, 0, '', '', '', 255, 20, 20, 60, 40)");
		Design d = design();
		View lamp = d.getLayout().getChildAt(1);
		// The image button gets a positive view id; the touches only have to run without throwing.
		assertTrue(lamp.getId() > 0);
		touch(lamp, MotionEvent.ACTION_DOWN, 5, 5);
		touch(lamp, MotionEvent.ACTION_UP, 5, 5);
	}

	@Test
	public void leavesOutATextWithoutItsRow() {
		LoginTest.start();
		// A text object (type 0) with no detail row is not drawn; only the button remains.
		sql("INSERT INTO Object2 (pageid, name, sort, objecttype) VALUES (1, 'Lost', '000', 0)");
		assertEquals(1, design().getLayout().getChildCount());
	}

	@Test
	public void movesAWidgetAndApplyStoresLeftAndTop() throws Exception {
		Design d = design();
		settle();
		View button = d.getLayout().getChildAt(0);
		// Item 2 puts the button into move mode, and the drag shifts it 30 across and 20 down.
		longPress(button, 2);
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		touch(button, MotionEvent.ACTION_MOVE, 40, 30);
		touch(button, MotionEvent.ACTION_UP, 40, 30);
		// a drag over the page while moving selects nothing
		selectAll(d);
		// getDrawStatus stays false, so no selection rectangle was drawn while moving.
		assertFalse(((Layout) d.getLayout()).getDrawStatus());
		// Apply writes the moved left and top back to Objectbinarybutton.
		assertTrue(menu(d, Design.Menu_APPLYMOVE));
		assertEquals("140,205", LoginTest.one("SELECT left||','||top FROM Objectbinarybutton"));
	}

	@Test
	public void selectsByDragAndAlignsCentreLeftRight() throws Exception {
		imageButton();
		Design d = design();
		settle();
		// Each pass selects both widgets again and applies one alignment from the dialog. The
		// image button is 60 wide, so lefts of 85, 65 and 105 put its centre at 115, its left edge
		// at 65 and its right edge at 165, beside the binary button's left of 65.
		int[] codes = { R.id.center, R.id.alignleft, R.id.alignright };
		String[] want = { "85,65", "65,65", "105,65" };
		for (int i = 0; i < codes.length; i++) {
			selectAll(d);
			assertEquals(2, d.getLayout().getChildCount());
			assertTrue(menu(d, Design.Menu_CENTEROBJECT));
			ShadowDialog.getLatestDialog().findViewById(codes[i]).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(want[i], LoginTest.one("SELECT (SELECT left FROM Objectbinaryimagebutton)||','||(SELECT left FROM Objectbinarybutton)"));
		}
	}

	@Test
	public void copiesPastesOntoAnotherPageAndDeletesTheSelection() throws Exception {
		page2();
		// Level sits at 80,330 and spans 120 × 40, inside the drag rectangle, so it is selected
		// too.
		sql("INSERT INTO Object2 (pageid, name, sort, objecttype) VALUES (1, 'Level', '002', 1)");
		sql("INSERT INTO Objectint2 (objectid, pointer, format, colour, textend, left, top, size, type, width, height, position)"
				+ " VALUES (2, 1, 0, 'FF000000', '', 80, 330, 20, 0, 120, 40, 0)");
		Design d = design();
		settle();
		selectAll(d);
		assertTrue(menu(d, Design.Menu_COPY));
		// Copy writes the selection to clipboard.db, where the Objectbinarybutton count is 1.
		SQLiteDatabase clip = DatabaseManager2.getUniGoDatabase(RuntimeEnvironment.getApplication(), "clipboard.db");
		assertEquals(1, android.database.DatabaseUtils.queryNumEntries(clip, "Objectbinarybutton"));
		DatabaseManager2.closeUniGoDatabase(RuntimeEnvironment.getApplication());

		assertTrue(menu(d, Design.Menu_SELECTPAGE));
		// Switches to Page2 before pasting.
		shadowOf((AbsListView) d.findViewById(R.id.GridView01)).performItemClick(1);
		ShadowLooper.idleMainLooper();
		assertTrue(menu(d, Design.Menu_PASTE));
		// Pasted names are prefixed "Copy of " and end in a number, 2 here for both copies.
		assertEquals("Copy of Motor ON/OFF2", LoginTest.one("SELECT name FROM Object2 WHERE pageid=2 AND objecttype<>1"));
		// the value widget keeps its box
		assertEquals("Copy of Level2 120 40 0", LoginTest.one("SELECT name||' '||width||' '||height||' '||position FROM Object2 JOIN Objectint2 ON objectid=Object2.id WHERE pageid=2"));
		assertEquals(2, d.getLayout().getChildCount());

		// Deleting the selection on Page2 removes the two pasted objects but leaves page 1's
		// binary button row.
		selectAll(d);
		assertTrue(menu(d, Design.Menu_DELETE));
		assertEquals("0", LoginTest.one("SELECT count(*) FROM Object2 WHERE pageid=2"));
		assertEquals("1", LoginTest.one("SELECT count(*) FROM Objectbinarybutton"));
		assertEquals(0, d.getLayout().getChildCount());
	}

	@Test
	public void deletesASelectedStationList() throws Exception {
		LoginTest.start();
		sql("INSERT INTO Object2 (pageid, name, sort, objecttype) VALUES (1, 'Stations', '002', 14)");
		sql("INSERT INTO ObjectPLClist (objectid, imageunpressed, imagepressed, imagewidth, imageheight, backgroundcolor,"
				+ " left, top, width, height, pressedcolor, textcolor) VALUES (2, '', '', 40, 40, ?, 20, 100, 200, 150, ?, ?)",
				"FFFFFFFF", "FF00FF00", "FF000000");
		Design d = design();
		settle();
		selectAll(d);
		assertTrue(menu(d, Design.Menu_DELETE));
		// The type 14 station list and its ObjectPLClist row are both removed.
		assertEquals("0", LoginTest.one("SELECT count(*) FROM Object2 WHERE objecttype=14"));
		assertEquals("0", LoginTest.one("SELECT count(*) FROM ObjectPLClist"));
		assertEquals(0, d.getLayout().getChildCount());
	}

	@Test
	public void widgetListDeletesOnlyTheClickedRowOfARepeatedName() {
		imageButton();
		// A second Lamp, id 3, sorted after the first by "003".
		sql("INSERT INTO Object2 (pageid, name, sort, objecttype) VALUES (1, 'Lamp', '003', 11)");
		sql("INSERT INTO Objectbinaryimagebutton (objectid, coilpointer, function, imageunpressed, imageonpress, imagepressed,"
				+ " imagealpha, left, top, width, height) VALUES (3, 1, 0, '', '', '', 255, 20, 100, 60, 40)");
		Design d = design();
		assertTrue(menu(d, Design.Menu_OBJECTS));
		Objects o = Robolectric.buildActivity(Objects.class, next(d)).setup().get();
		ListView list = (ListView) o.findViewById(R.id.list);
		// Row 2 is the second Lamp; deleting it must remove id 3 only, not every object named
		// Lamp.
		assertEquals("Lamp", list.getAdapter().getItem(2));
		longPress(list.getChildAt(2), 1);
		yes();
		assertEquals("2", LoginTest.one("SELECT group_concat(id) FROM Object2 WHERE name='Lamp'"));
		assertEquals("2", LoginTest.one("SELECT group_concat(objectid) FROM Objectbinaryimagebutton"));
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void widgetListFiltersEditsDeletesAndAdds() {
		imageButton();
		Design d = design();
		assertTrue(menu(d, Design.Menu_OBJECTS));
		Intent i = next(d);
		assertEquals("evolution.object.server", i.getAction());
		Objects o = Robolectric.buildActivity(Objects.class, i).setup().get();
		ListView list = (ListView) o.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());

		Spinner types = (Spinner) o.findViewById(R.id.spinner);
		types.setSelection(7);	// binary button
		ShadowLooper.idleMainLooper();
		// The filter leaves one row; add then starts the binary button editor for page 1.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(shadowOf(o).clickMenuItem(R.id.addobject));
		Intent add = next(o);
		assertEquals("evolution.addbinbutton.server", add.getAction());
		assertEquals(1, add.getIntExtra("pageid", 0));

		types.setSelection(8);	// binary image button
		ShadowLooper.idleMainLooper();
		assertEquals("Lamp", list.getAdapter().getItem(0));
		longPress(list.getChildAt(0), 0);
		Intent edit = next(o);
		assertEquals("evolution.addbinimagebutton.server", edit.getAction());
		// Edit passes object id 2 and the widget's name as binarytextname.
		assertEquals(2, edit.getIntExtra("objid", 0));
		assertEquals("Lamp", edit.getStringExtra("binarytextname"));
		longPress(list.getChildAt(0), 1);
		yes();
		assertEquals("0", LoginTest.one("SELECT count(*) FROM Objectbinaryimagebutton"));
		assertEquals(0, list.getAdapter().getCount());

		types.setSelection(0);
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(o).clickMenuItem(R.id.addobject));
		// Position 0 names no type, so add shows select_Type instead of starting an editor.
		assertEquals(o.getString(R.string.select_Type), message());
	}

	@Test
	public void pasteNamesAndAlignArithmetic() {
		LoginTest.start();
		Application app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = DatabaseManager.getUniGoDatabase(app, "UniGO.db");
		CopyAndPaste cp = new CopyAndPaste();
		// Each call returns the id of the copy it made, 2 and then 3, and that copy's name ends
		// with the same number.
		assertEquals(2, (int) cp.setObjects(db, db, 1, 1, true));
		assertEquals(3, (int) cp.setObjects(db, db, 1, 1, true));
		assertEquals("Copy of Motor ON/OFF2,Copy of Motor ON/OFF3", LoginTest.one("SELECT group_concat(name) FROM Object2 WHERE id>1"));

		// two widgets spanning x 10..50 and 30..130: left 10, centre 70 - w/2, right 130 - w
		List<MyObjectCoordinates> sel = new ArrayList<MyObjectCoordinates>();
		int[][] box = { { 10, 50 }, { 30, 130 } };
		evolution.kod.tools.Objects tools = new evolution.kod.tools.Objects();
		String[] want = { "10,10", "50,20", "90,30" };
		for (int k = 0; k < 3; k++) {
			// The tools change x in place, so the selection is rebuilt for each alignment.
			sel.clear();
			for (int[] b : box) {
				MyObjectCoordinates c = new MyObjectCoordinates();
				c.setX(b[0]);
				c.setX2(b[1]);
				sel.add(c);
			}
			// The widths are 40 and 100 on a 320 screen: left gives 10,10; centre gives 70 - 20 =
			// 50 and 70 - 50 = 20; right gives 130 - 40 = 90 and 130 - 100 = 30.
			if (k == 0) tools.alignleft(app, sel, 320);
			if (k == 1) tools.center(app, sel, 320);
			if (k == 2) tools.alignright(app, sel, 320);
			assertEquals(want[k], sel.get(0).getX() + "," + sel.get(1).getX());
		}
	}
}
