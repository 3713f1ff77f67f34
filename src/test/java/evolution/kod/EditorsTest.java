/*
 * Checks the editors for text, integer, bar, numeric input, text input, text list and station list
 * widgets. Most tests open an editor with an intent from IntentHelper, fill it in, save, check the
 * stored row with SQL, reopen it for update, and then show the page against a local Modbus server
 * to check the screen or the PLC's registers. Setup logs in and adds two tags; every activity
 * built here is listed so teardown can close its database handle. start, run and shows form the
 * live path: start points the connection at the server and opens the page, while run idles the
 * main looper until a condition holds and then stops the page.
 */
package evolution.kod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import evolution.kod.addActivites.AddEvents;
import evolution.kod.addActivites.AddPLCListWidget;
import evolution.kod.addActivites.Addbar;
import evolution.kod.addActivites.Addinput;
import evolution.kod.addActivites.Addinputtext;
import evolution.kod.addActivites.Addint;
import evolution.kod.addActivites.Addtxt;
import evolution.kod.database.DatabaseManager;

import stubs.ModbusPlc;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

	/**
	 * Login activity from LoginTest.start(); open reads the intents it starts.
	 */
	Login login;
	/**
	 * Its to...Server methods fire intents from the login activity, for a new widget or, with an
	 * object id, for an existing one.
	 */
	IntentHelper ih = IntentHelper.getInstance();

	/** Tags for the pointer spinners: 2 Level (read register 5), 3 Setpoint (write register 6); 1 is the demo's coil. */
	@Before
	public void tags() {
		// Spinners fire their listener only when the selection changes, as on a device.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		login = LoginTest.start();
		// Both tags sit on connection 1, the connection that start() points at the test server.
		LoginTest.db().execSQL("INSERT INTO Pointer2 (connectionid, pointername, address, type, command, bit) VALUES (1,'Level',5,0,0,0),(1,'Setpoint',6,3,0,0)");
	}

	/** Activities built here: their kept database handles (static, keyed by class) go with the test's files. */
	List<Activity> built = new ArrayList<Activity>();

	@After
	public void close() {
		// Cleared so other test classes keep Robolectric's default spinner behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		for (Activity a : built)
			DatabaseManager.closeUniGoDatabase(a);
	}

	<T extends Activity> T build(Class<T> cls, Intent i) {
		// Every activity goes through setup and is listed for close().
		T a = Robolectric.buildActivity(cls, i).setup().get();
		built.add(a);
		return a;
	}

	/** Builds the activity the manifest gives the intent the editor's caller fired. */
	<T extends Activity> T open(Class<T> cls) {
		// The intent IntentHelper fired from login just before.
		Intent i = shadowOf(login).getNextStartedActivity();
		// The manifest has to resolve the intent to the expected class, so a wrong intent filter
		// fails here.
		assertEquals(cls.getName(), login.getPackageManager().resolveActivity(i, 0).activityInfo.name);
		return build(cls, i);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void pick(Activity a, int id, int pos) {
		((Spinner) a.findViewById(id)).setSelection(pos);
		// With real spinner selection the listener is posted; idling the looper runs it before the
		// next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void save(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String row(String sql) {
		return LoginTest.one(sql);
	}

	static int id(String name) {
		// Object ids are looked up by name to reopen an editor for update.
		return Integer.parseInt(row("SELECT id FROM Object2 WHERE name='" + name + "'"));
	}

	/** Starts the page in DisplayPage (menu Start) against the stand-in. */
	ActivityController<DisplayPage> start(ModbusPlc plc) {
		// Bound arguments put the server's port into the demo connection.
		LoginTest.db().execSQL("UPDATE Connection SET ipaddress='127.0.0.1', port=?", new Object[] { plc.port() });
		ih.toAnderssonServer(login, 1, "Page", 0, 0);
		Intent i = shadowOf(login).getNextStartedActivity();
		// The page is listed in built right away, so close() handles it even if the test fails.
		ActivityController<DisplayPage> page = Robolectric.buildActivity(DisplayPage.class, i).setup();
		built.add(page.get());
		// Clicks the page's menu item 3; callers then wait through run for the page to poll.
		shadowOf(page.get()).clickMenuItem(3);
		return page;
	}

	/** Runs the page until done says so (5 s at most), then stops it. */
	static boolean run(ActivityController<DisplayPage> page, Callable<Boolean> done) throws Exception {
		boolean ok = false;
		// At most 50 rounds of 100 ms (5 s), ending early once the condition holds.
		for (int k = 0; k < 50 && !ok; k++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			ok = done.call();
		}
		// The page is stopped whether or not the condition held, so a false result leaves no page
		// polling.
		page.pause().stop();
		return ok;
	}

	boolean shows(ModbusPlc plc, final String text) throws Exception {
		final ActivityController<DisplayPage> page = start(plc);
		return run(page, new Callable<Boolean>() {
			public Boolean call() {
				// Searches the whole decor view, not just the content.
				return shows(page.get().getWindow().getDecorView(), text);
			}
		});
	}

	/** Types into the page's input field and presses Done. */
	static void enter(ActivityController<DisplayPage> page, String text) {
		ViewGroup layout = (ViewGroup) page.get().findViewById(android.R.id.content);
		// Only the direct children of the page's top layout are searched, so a nested field would
		// be missed.
		layout = (ViewGroup) layout.getChildAt(0);
		for (int i = 0; i < layout.getChildCount(); i++)
			if (layout.getChildAt(i) instanceof EditText) {
				EditText field = (EditText) layout.getChildAt(i);
				// Click, text and then Done, in the order a user would; every EditText at that
				// level gets the same text.
				field.performClick();
				field.setText(text);
				field.onEditorAction(EditorInfo.IME_ACTION_DONE);
			}
	}

	static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (shows(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}

	@Test
	public void text() throws Exception {
		ih.toTextServer(login, 1, "Page");
		Addtxt add = open(Addtxt.class);
		type(add, R.id.textname, "Hello");
		type(add, R.id.lefttxt, "10");
		type(add, R.id.toptxt, "20");
		save(add, R.id.addtxt_btn);
		assertTrue(add.isFinishing());
		// Trace: page 1, type 0, the field's default text "label", white, position 10, 20, size
		// 50, and pointer -1, since no tag was picked.
		assertEquals("1 0 label ffffffff 10 20 50 -1", row("SELECT pageid||' '||objecttype||' '||objecttext||' '||colour||' '||left||' '||top||' '||size||' '||pointer FROM Object2 JOIN Objecttxt2 ON objectid=Object2.id WHERE name='Hello'"));

		ih.toTextServer(login, 1, id("Hello"), "Page", 0);
		Addtxt edit = open(Addtxt.class);
		assertEquals("label", text(edit, R.id.Objecttext));
		// Position 1 of the pointer spinner stores tag 2, Level.
		pick(edit, R.id.spinnerPointer, 1);
		// Once a tag is picked, the fixed-text field is hidden.
		assertFalse(edit.findViewById(R.id.Objecttext).isShown());
		type(edit, R.id.Objectlength, "4");
		save(edit, R.id.addtxt_btn);
		assertTrue(edit.isFinishing());
		// The leading space is the empty object text: the tag replaces it, and length 4 reads four
		// characters.
		assertEquals(" 2 4", row("SELECT objecttext||' '||pointer||' '||length FROM Objecttxt2 WHERE objectid=" + id("Hello")));

		ModbusPlc plc = new ModbusPlc(1, ModbusPlc.Mode.TCP).start();
		// low byte first
		plc.setRegister(5, 'i' << 8 | 'H');
		// Register 5 gives "Hi" and register 6 gives "Yo"; a length of 4 spans both, starting at
		// Level's address 5.
		plc.setRegister(6, 'o' << 8 | 'Y');
		assertTrue(shows(plc, "HiYo"));
		plc.stop();
	}

	@Test
	public void integer() throws Exception {
		ih.toIntegerServer(login, 1, "Page");
		Addint add = open(Addint.class);
		type(add, R.id.integername, "Level");
		type(add, R.id.leftint, "5");
		type(add, R.id.topint, "6");
		type(add, R.id.textend, " %");
		pick(add, R.id.spinner3, 1);
		pick(add, R.id.spinner2, 1);
		save(add, R.id.addint_btn);
		assertTrue(add.isFinishing());
		// format||textend reads "1 %" because the suffix starts with a space: type 1, format 1,
		// and scaling 0.
		assertEquals("1 2 1 1 % 0", row("SELECT objecttype||' '||pointer||' '||type||' '||format||textend||' '||scaling FROM Object2 JOIN Objectint2 ON objectid=Object2.id WHERE name='Level'"));

		ih.toIntegerServer(login, 1, id("Level"), "Page", 0);
		Addint edit = open(Addint.class);
		assertEquals(1, ((Spinner) edit.findViewById(R.id.spinner3)).getSelectedItemPosition());
		assertEquals(" %", text(edit, R.id.textend));
		type(edit, R.id.leftint, "50");
		save(edit, R.id.addint_btn);
		assertTrue(edit.isFinishing());
		// The left position changes while the type chosen at creation stays 1.
		assertEquals("50 1", row("SELECT left||' '||type FROM Objectint2"));

		ModbusPlc plc = new ModbusPlc(1, ModbusPlc.Mode.TCP).start();
		plc.setRegister(5, 65535);
		// 65535 is shown as 6553.5, so the register is read without a sign and format 1 puts one
		// digit after the point; the suffix follows.
		assertTrue(shows(plc, "6553.5 %"));
		plc.stop();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bar() throws Exception {
		ih.toBarServer(login, 1, "Page");
		Addbar add = open(Addbar.class);
		type(add, R.id.integername, "Tank");
		type(add, R.id.leftbar, "1");
		type(add, R.id.topbar, "2");
		type(add, R.id.widthbar, "30");
		type(add, R.id.heightbar, "100");
		type(add, R.id.minint, "0");
		type(add, R.id.maxint, "200");
		save(add, R.id.addbar_btn);
		assertTrue(add.isFinishing());
		// Trace: type 5, tag 2, black on white, 30 by 100, range 0 to 200.
		assertEquals("5 2 ff000000 ffffffff 30 100 0 200", row("SELECT objecttype||' '||pointer||' '||colour||' '||backgroundcolour||' '||width||' '||height||' '||min||' '||max FROM Object2 JOIN Objectbar2 ON objectid=Object2.id WHERE name='Tank'"));

		ih.toBarServer(login, 1, id("Tank"), "Page", 0);
		Addbar edit = open(Addbar.class);
		assertEquals("200", text(edit, R.id.maxint));
		type(edit, R.id.minint, "100");
		type(edit, R.id.maxint, "300");
		save(edit, R.id.addbar_btn);
		assertTrue(edit.isFinishing());
		// The count of 1 shows that the edit rewrote the row instead of adding one.
		assertEquals("100 300 1", row("SELECT min||' '||max||' '||count(*) FROM Objectbar2"));

		// the bar (30 x 100, black on white) filled to 200 of 100..300: the lower half
		ModbusPlc plc = new ModbusPlc(1, ModbusPlc.Mode.TCP).start();
		plc.setRegister(5, 200);
		final ActivityController<DisplayPage> page = start(plc);
		// The page's top layout, the first child of the content view.
		final ViewGroup layout = (ViewGroup) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(run(page, new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < layout.getChildCount(); i++)
					if (layout.getChildAt(i) instanceof ImageView
							&& ((ImageView) layout.getChildAt(i)).getDrawable() instanceof BitmapDrawable) {
						Bitmap bar = ((BitmapDrawable) ((ImageView) layout.getChildAt(i)).getDrawable()).getBitmap();
						// Picks the bitmap that is 100 high, the bar's own height.
						if (bar.getHeight() == 100)
							return bar.getPixel(15, 49) == Color.WHITE && bar.getPixel(15, 50) == Color.BLACK;
					}
				return false;
			}
		}));
		plc.stop();
	}

	@Test
	public void input() throws Exception {
		ih.toInputServer(login, 1, "Page");
		Addinput add = open(Addinput.class);
		type(add, R.id.inputname, "Set");
		type(add, R.id.leftint, "1");
		type(add, R.id.topint, "2");
		type(add, R.id.minint, "0");
		type(add, R.id.maxint, "100");
		type(add, R.id.maxlength, "5");
		type(add, R.id.widthbar, "80");
		type(add, R.id.inputsize, "20");
		save(add, R.id.addinput_btn);
		assertTrue(add.isFinishing());
		// Trace: type 7, tag 3 (Setpoint), range 0 to 100, source 0.
		assertEquals("7 3 0 100 0", row("SELECT objecttype||' '||pointer||' '||min||' '||max||' '||source FROM Object2 JOIN Objectinput ON objectid=Object2.id WHERE name='Set'"));

		ih.toInputServer(login, 1, id("Set"), "Page", 0);
		Addinput edit = open(Addinput.class);
		assertEquals("100", text(edit, R.id.maxint));
		type(edit, R.id.maxint, "90");
		save(edit, R.id.addinput_btn);
		assertTrue(edit.isFinishing());
		assertEquals("90", row("SELECT max FROM Objectinput"));

		final ModbusPlc plc = new ModbusPlc(1, ModbusPlc.Mode.TCP).start();
		ActivityController<DisplayPage> page = start(plc);
		enter(page, "42");
		assertTrue(run(page, new Callable<Boolean>() {
			public Boolean call() {
				// Register 6 is Setpoint's address; the typed 42 reaches it.
				return plc.register(6) == 42;
			}
		}));
		plc.stop();
	}

	@Test
	public void inputText() throws Exception {
		ih.toInputTextServer(login, 1, "Page");
		Addinputtext add = open(Addinputtext.class);
		type(add, R.id.inputname, "Msg");
		type(add, R.id.leftint, "1");
		type(add, R.id.topint, "2");
		type(add, R.id.maxlength, "10");
		type(add, R.id.widthbar, "80");
		type(add, R.id.inputsize, "20");
		pick(add, R.id.spinnerenter, 1);
		save(add, R.id.addinput_btn);
		assertTrue(add.isFinishing());
		// Trace: type 15, tag 3, enter 1 from spinner position 1, length 10.
		assertEquals("15 3 1 10", row("SELECT objecttype||' '||pointer||' '||enter||' '||length FROM Object2 JOIN Objectinputtext ON objectid=Object2.id WHERE name='Msg'"));

		ih.toInputTextServer(login, 1, id("Msg"), "Page", 0);
		Addinputtext edit = open(Addinputtext.class);
		// The edit loads the stored length and the enter choice back.
		assertEquals("10", text(edit, R.id.maxlength));
		assertEquals(1, ((Spinner) edit.findViewById(R.id.spinnerenter)).getSelectedItemPosition());
		type(edit, R.id.maxlength, "12");
		save(edit, R.id.addinput_btn);
		assertTrue(edit.isFinishing());
		// the edit keeps the stored height (0), not the width
		assertEquals("12 1 0", row("SELECT length||' '||enter||' '||height FROM Objectinputtext"));

		final ModbusPlc plc = new ModbusPlc(1, ModbusPlc.Mode.TCP).start();
		ActivityController<DisplayPage> page = start(plc);
		enter(page, "Hi");
		// the string goes low byte first and the send coil (the demo's tag, coil 0) is set
		assertTrue(run(page, new Callable<Boolean>() {
			public Boolean call() {
				return plc.register(6) == ('i' << 8 | 'H') && plc.coil(0);
			}
		}));
		plc.stop();

		// the same over Modbus RTU over TCP: with the CRC right after the data the link stays in step, so the coil follows
		ModbusPlc rtu = new ModbusPlc(1, ModbusPlc.Mode.RTU_OVER_TCP).start();
		// Set before start(rtu) so that the page opens with protocol 2.
		LoginTest.db().execSQL("UPDATE Connection SET protocol=2");
		page = start(rtu);
		enter(page, "Hi");
		boolean sent = false;
		for (int k = 0; k < 50 && !sent; k++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			sent = rtu.register(6) == ('i' << 8 | 'H') && rtu.coil(0);
		}
		// as run(), but the stand-in stops first: a page waiting on a lost reply does not stop
		rtu.stop();
		page.pause().stop();
		assertTrue(sent);
	}

	@Test
	public void textList() throws Exception {
		ih.toListtextServer(login, 1, "Page");
		AddEvents add = open(AddEvents.class);
		type(add, R.id.textname, "State");
		type(add, R.id.lefttxt, "1");
		type(add, R.id.toptxt, "2");
		type(add, R.id.Objecttext, "Stop");
		// Stop is added to the list; Run is only typed, yet it is stored as the second row.
		save(add, R.id.addtolistview);
		type(add, R.id.Objecttext, "Run");
		save(add, R.id.addtxt_btn);
		assertTrue(add.isFinishing());
		assertEquals("12 2 [{\"text\":\"Stop\",\"color\":\"ffffffff\"},{\"text\":\"Run\",\"color\":\"ffffffff\"}]", row("SELECT objecttype||' '||pointer||' '||CAST(jsonlist AS TEXT) FROM Object2 JOIN ObjectListtxt ON objectid=Object2.id WHERE name='State'"));

		ih.toListtextServer(login, 1, id("State"), "Page", 0);
		AddEvents edit = open(AddEvents.class);
		// Both stored rows are loaded back, and the field opens on the first row.
		assertEquals(2, ((ListView) edit.findViewById(R.id.list)).getCount());
		assertEquals("Stop", text(edit, R.id.Objecttext));
		type(edit, R.id.Objecttext, "Halt");
		save(edit, R.id.addtxt_btn);
		assertTrue(edit.isFinishing());
		// Text typed into the field replaces the first row instead of adding a third.
		assertEquals("[{\"text\":\"Halt\",\"color\":\"ffffffff\"},{\"text\":\"Run\",\"color\":\"ffffffff\"}]", row("SELECT CAST(jsonlist AS TEXT) FROM ObjectListtxt"));

		ModbusPlc plc = new ModbusPlc(1, ModbusPlc.Mode.TCP).start();
		plc.setRegister(5, 1);
		// Register 5 holding 1 selects the row at index 1, Run.
		assertTrue(shows(plc, "Run"));
		plc.stop();
	}

	@Test
	public void plcList() throws Exception {
		// Reports external storage as mounted before the picture files are written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File pictures = new File(Environment.getExternalStorageDirectory(), "UniGOPictures");
		pictures.mkdirs();
		// Two blank 40 by 30 images; only their size is read back.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "a.png"));
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "b.png"));
		ih.toPLCListServer(login, 1, "Page");
		AddPLCListWidget add = open(AddPLCListWidget.class);
		type(add, R.id.buttonname, "Stations");
		int[] buttons = { R.id.image_btn, R.id.image_btn2 };
		for (int n = 0; n < 2; n++) {
			save(add, buttons[n]);
			// The editor's request for a file; a copy of its intent starts the picker.
			Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
			Filepicker picker = build(Filepicker.class, new Intent(pick));
			((ListView) picker.findViewById(R.id.list)).performItemClick(null, n, n);
			shadowOf(picker).clickMenuItem(Filepicker.Menu_APPLY);
			// The picker's result goes back to the editor under the same request.
			shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		}
		// The image height field was filled from the picked file's height, 30.
		assertEquals("30", text(add, R.id.imageheightbtn));
		type(add, R.id.leftbtn, "1");
		type(add, R.id.topbtn, "2");
		type(add, R.id.widthbtn, "300");
		type(add, R.id.heightbtn, "200");
		save(add, R.id.addbutton_btn);
		assertTrue(add.isFinishing());
		// Trace: type 14, both picked names, image size 40 by 30, width 300.
		assertEquals("14 a.png b.png 40 30 300", row("SELECT objecttype||' '||imageunpressed||' '||imagepressed||' '||imagewidth||' '||imageheight||' '||width FROM Object2 JOIN ObjectPLClist ON objectid=Object2.id WHERE name='Stations'"));

		ih.toPLCListServer(login, 1, id("Stations"), "Page", 0);
		AddPLCListWidget edit = open(AddPLCListWidget.class);
		assertEquals("b.png", text(edit, R.id.pressedimageuri));
		type(edit, R.id.widthbtn, "320");
		save(edit, R.id.addbutton_btn);
		assertTrue(edit.isFinishing());
		// The width change is written over the one row.
		assertEquals("320 1", row("SELECT width||' '||count(*) FROM ObjectPLClist"));

		// a station (the station screens are another job's): the page's grid lists it
		RuntimeEnvironment.getApplication().openOrCreateDatabase("plclist.db", 0, null)
				.execSQL("INSERT INTO Plclist (plcname, latitude, longitude, usecoordinate) VALUES ('North', '0', '0', 0), ('South', '0', '0', 0), ('West', '0', '0', 0)");
		ModbusPlc plc = new ModbusPlc(1, ModbusPlc.Mode.TCP).start();
		// The grid on the page lists West, the third station inserted.
		assertTrue(shows(plc, "West"));
		plc.stop();
	}

	/** Each editor: empty name, a name already used (the demo's button), a four-character sort: a message each, nothing stored. */
	@Test
	public void checksStoreNothing() throws Exception {
		// action, name field, save button, fields given a number
		Object[][] editors = {
				{ "text", R.id.textname, R.id.addtxt_btn, new int[] { R.id.lefttxt, R.id.toptxt } },
				{ "integer", R.id.integername, R.id.addint_btn, new int[] { R.id.leftint, R.id.topint, R.id.height } },
				{ "bar", R.id.integername, R.id.addbar_btn, new int[] { R.id.leftbar, R.id.topbar, R.id.widthbar, R.id.heightbar, R.id.minint, R.id.maxint } },
				{ "input", R.id.inputname, R.id.addinput_btn, new int[] { R.id.leftint, R.id.topint, R.id.minint, R.id.maxint, R.id.maxlength, R.id.widthbar, R.id.inputsize } },
				{ "inputtext", R.id.inputname, R.id.addinput_btn, new int[] { R.id.leftint, R.id.topint, R.id.maxlength, R.id.widthbar, R.id.inputsize } },
				{ "listtext", R.id.textname, R.id.addtxt_btn, new int[] { R.id.lefttxt, R.id.toptxt } },
				{ "plclist", R.id.buttonname, R.id.addbutton_btn, new int[] { R.id.leftbtn, R.id.topbtn, R.id.widthbtn, R.id.heightbtn, R.id.imagewidthbtn, R.id.imageheightbtn, R.id.unpressedimageuri, R.id.pressedimageuri } } };
		// The third column names the string resource whose text the toast must show.
		String[][] cases = { { "", "001", "object_Information" }, { "Motor ON/OFF", "001", "object_Error1" }, { "New", "0001", "sort_Invalid2" } };
		for (Object[] e : editors)
			for (String[] c : cases) {
				// The action is built from the editor's key and then resolved through the manifest
				// to its class.
				Intent i = new Intent("evolution." + e[0] + ".server").putExtra("pageid", 1).putExtra("page", "Page");
				Class<? extends Activity> cls = Class.forName(login.getPackageManager().resolveActivity(i, 0).activityInfo.name).asSubclass(Activity.class);
				Activity add = build(cls, i);
				type(add, (Integer) e[1], c[0]);
				type(add, R.id.sort, c[1]);
				// Every numeric field gets 7, so only the name or the sort can be refused.
				for (int field : (int[]) e[3])
					type(add, field, "7");
				save(add, (Integer) e[2]);
				// A refused save keeps the editor open.
				assertFalse(add.isFinishing());
				// the station list's own sort check marks the field and gives the general message
				String msg = e[0].equals("plclist") && c[2].startsWith("sort") ? "object_Information" : c[2];
				// The resource name is turned into an id at run time with getIdentifier.
				assertEquals(add.getString(add.getResources().getIdentifier(msg, "string", add.getPackageName())), ShadowToast.getTextOfLatestToast());
			}
		// After 7 editors times 3 cases, that is 21 refused saves, only the one object already
		// there before the test remains.
		assertEquals("1", row("SELECT count(*) FROM Object2"));
	}

	/** The input's min and max per integer type: outside the type's range the field says what is allowed and nothing is stored. */
	@Test
	public void inputRangesPerIntegerType() {
		// type, min, max, field, message
		Object[][] cases = { { 0, "0", "32768", R.id.maxint, R.string.signed_plus_Allowed },
				{ 0, "-32769", "10", R.id.minint, R.string.signed_minus_Allowed },
				{ 1, "0", "65536", R.id.maxint, R.string.unsigned_plus_Allowed },
				{ 1, "-1", "10", R.id.minint, R.string.unsigned_minus_Allowed },
				{ 3, "0", "2147483648", R.id.maxint, R.string.dsigned_plus_Allowed },
				{ 4, "0", "4294967296", R.id.maxint, R.string.udsigned_plus_Allowed },
				{ 4, "-1", "10", R.id.minint, R.string.udsigned_minus_Allowed } };
		// Each case has its own editor, so no error is left over from the case before it.
		for (Object[] c : cases) {
			ih.toInputServer(login, 1, "Page");
			Addinput add = open(Addinput.class);
			// The integer type is picked first, since the allowed range depends on it.
			pick(add, R.id.inttypespinner, (Integer) c[0]);
			type(add, R.id.inputname, "Set");
			type(add, R.id.leftint, "1");
			type(add, R.id.topint, "2");
			type(add, R.id.minint, (String) c[1]);
			// Each refused value sits one step outside a 16- or 32-bit range: 32768 and -32769 for
			// signed 16 bits, 65536 and -1 for unsigned, 2147483648 for signed 32 bits, and
			// 4294967296 for unsigned 32 bits.
			type(add, R.id.maxint, (String) c[2]);
			type(add, R.id.maxlength, "5");
			type(add, R.id.widthbar, "80");
			type(add, R.id.inputsize, "20");
			save(add, R.id.addinput_btn);
			assertFalse(add.isFinishing());
			// The error is placed on the field that is out of range, and the general toast is
			// shown as well.
			assertEquals(add.getString((Integer) c[4]), ((EditText) add.findViewById((Integer) c[3])).getError().toString());
			assertEquals(add.getString(R.string.object_Information), ShadowToast.getTextOfLatestToast());
		}
		assertEquals("0", row("SELECT count(*) FROM Objectinput"));
	}

	/** The text list's JSON: add, insert before the selected row, recolour, delete, as stored. */
	@Test
	public void textListJson() {
		ih.toListtextServer(login, 1, "Page");
		AddEvents add = open(AddEvents.class);
		ListView list = (ListView) add.findViewById(R.id.list);
		type(add, R.id.textname, "State");
		type(add, R.id.lefttxt, "1");
		type(add, R.id.toptxt, "2");
		type(add, R.id.Objecttext, "A");
		save(add, R.id.addtolistview);
		type(add, R.id.Objecttext, "C");
		save(add, R.id.Inserttolistview);
		type(add, R.id.Objecttext, "B");
		save(add, R.id.pickcolor);
		// The colour dialog's grid; item 1 gives ff808080.
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.colorgridview);
		grid.performItemClick(null, 1, 1);
		save(add, R.id.addtolistview);
		type(add, R.id.Objecttext, "D");
		list.performItemClick(null, 2, 2);
		save(add, R.id.deletefromlistview);
		save(add, R.id.addtxt_btn);
		// A keeps the default white, while B and D carry the grey picked before B.
		assertEquals("[{\"text\":\"A\",\"color\":\"ffffffff\"},{\"text\":\"B\",\"color\":\"ff808080\"},{\"text\":\"D\",\"color\":\"ff808080\"}]",
				row("SELECT CAST(jsonlist AS TEXT) FROM ObjectListtxt"));
	}

	/** Scaling: the dialog refuses a decimal bound for an integer type; the page shows (value - intmin) * (scalemax - scalemin) / (intmax - intmin). */
	@Test
	public void scaling() throws Exception {
		ih.toIntegerServer(login, 1, "Page");
		Addint add = open(Addint.class);
		type(add, R.id.integername, "Flow");
		type(add, R.id.leftint, "5");
		type(add, R.id.topint, "6");
		type(add, R.id.height, "40");
		pick(add, R.id.spinner2, 2);
		// Opens the scaling dialog for the integer.
		save(add, R.id.scaledialog);
		Dialog scale = ShadowDialog.getLatestDialog();
		((EditText) scale.findViewById(R.id.intmin)).setText("100");
		((EditText) scale.findViewById(R.id.intmax)).setText("1100.5");
		((EditText) scale.findViewById(R.id.scalemax)).setText("50");
		((CheckBox) scale.findViewById(R.id.checkbox)).setChecked(true);
		scale.findViewById(R.id.ok).performClick();
		// A decimal bound keeps the dialog open and marks the field.
		assertTrue(scale.isShowing());
		assertEquals(add.getString(R.string.dot_Invalid), ((EditText) scale.findViewById(R.id.intmax)).getError().toString());
		((EditText) scale.findViewById(R.id.intmax)).setText("1100");
		scale.findViewById(R.id.ok).performClick();
		// With whole-number bounds the dialog accepts and closes.
		assertFalse(scale.isShowing());
		save(add, R.id.addint_btn);
		// The scale's minimum is stored as 0 although it was never typed.
		assertEquals("100 1100 0 50 1", row("SELECT minint||' '||maxint||' '||minscale||' '||maxscale||' '||scaling FROM Objectint2"));

		ModbusPlc plc = new ModbusPlc(1, ModbusPlc.Mode.TCP).start();
		plc.setRegister(5, 500);
		// (500 - 100) * (50 - 0) / (1100 - 100) = 400 * 50 / 1000 = 20, shown with two decimals as
		// 20.00.
		assertTrue(shows(plc, "20.00"));
		plc.stop();
	}
}
