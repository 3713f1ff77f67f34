/*
 * Tests four object editors reached through the designer under Robolectric. design() logs in as
 * admin, opens Main and follows the intent its design call fires into Design. add() picks a
 * position of the designer's menu, checks the intent action and starts the editor the manifest
 * resolves. Each test fills fields, saves, checks the stored row with one concatenated SQL query
 * through LoginTest.one, then reopens the saved widget with edit(), which finds it by its left and
 * top margins in a newly built designer. The last test stores five buttons with different
 * functions, shows the page in DisplayPage against a ModbusPlc on TCP and watches the coils
 * change.
 */
package evolution.kod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import evolution.kod.addActivites.Addbinarybutton;
import evolution.kod.addActivites.Addbinaryimage;
import evolution.kod.addActivites.Addbinarytext;
import evolution.kod.addActivites.Addimage;
import stubs.ModbusPlc;

/** The image, binary image, binary text and binary button editors, from the designer. */
@RunWith(RobolectricTestRunner.class)
public class Editors1Test {

	/** Login (admin) → Main → the designer of the demo page, as Main's "Design" item fires it. */
	static Design design() {
		// Login is started only so LoginTest.logIn can sign in on it; the intent it returns builds
		// Main.
		Login login = LoginTest.start();
		Main main = Robolectric.buildActivity(Main.class, LoginTest.logIn(login, "admin", "admin")).setup().get();
		// Design is reached through Main's own call, so the test gets the extras Main would pass
		// for page id 1 named Page.
		IntentHelper.getInstance().toDesignServer(main, 1, "Page");
		return Robolectric.buildActivity(Design.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Picker position pos of the designer opens the editor: checks the action and starts it. */
	static <T extends Activity> T add(Design d, int pos, String action, Class<T> editor) {
		// In the tests below, position 2 opens the image editor, 3 the binary image, 4 the binary
		// text and 6 the binary button editor.
		d.menuSelected(pos);
		Intent i = shadowOf(d).getNextStartedActivity();
		assertEquals(action, i.getAction());
		return start(i, editor);
	}

	/** Starts the activity the manifest resolves the intent to, which must be editor. */
	static <T extends Activity> T start(Intent i, Class<T> editor) {
		// Resolving through the package manager makes the manifest's intent filter part of the
		// check: an action mapped to the wrong class fails here, before the activity is built.
		assertEquals(editor.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.name);
		return Robolectric.buildActivity(editor, i).setup().get();
	}

	/** The designer's context item "Edit" on the widget drawn at left/top opens its editor. */
	static <T extends Activity> T edit(Class<T> editor, int left, int top) {
		Design d = design();
		// A new designer is built on each call, so the view found reflects the rows saved so far;
		// item id 0 is passed as the chosen context item.
		d.onCreateContextMenu(new ContextMenuBuilder(d), at(d, left, top), null);
		d.onContextItemSelected(new RoboMenuItem(0));
		Intent i = shadowOf(d).getNextStartedActivity();
		// The editor intent must carry update=1; a missing extra would read as the default 0 and
		// fail.
		assertEquals(1, i.getIntExtra("update", 0));
		return start(i, editor);
	}

	/** The view placed at left/top in a page layout, or null. */
	static View at(Activity a, int left, int top) {
		// The search starts at the decor view, so it covers the whole window and not only the page
		// layout.
		return at(a.getWindow().getDecorView(), left, top);
	}

	/**
	 * Depth first in child order, testing a parent before its children. The first view whose
	 * RelativeLayout margins equal left and top wins, so of two widgets at the same spot the
	 * earlier one is returned.
	 */
	static View at(View v, int left, int top) {
		if (v.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) v.getLayoutParams();
			if (p.leftMargin == left && p.topMargin == top) return v;
		}
		if (v instanceof ViewGroup)
			for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
				View f = at(((ViewGroup) v).getChildAt(n), left, top);
				if (f != null) return f;
			}
		return null;
	}

	static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** An empty name: the toast, nothing stored, the editor stays. */
	static void emptyNameRefused(Activity a, int save) {
		// The demo page holds one object, so a count of 1 in Object2 means the empty name added
		// nothing.
		a.findViewById(save).performClick();
		assertEquals(a.getString(R.string.object_Information), ShadowToast.getTextOfLatestToast());
		assertEquals("1", LoginTest.one("SELECT count(*) FROM Object2"));
		assertFalse(a.isFinishing());
	}

	static void tag(String name, int address, int type) {
		// Every tag goes on connection 1 with command and bit 0; only name, address and type vary.
		LoginTest.db().execSQL("INSERT INTO Pointer2 (connectionid, pointername, address, type, command, bit) VALUES (1, ?, ?, ?, 0, 0)",
				new Object[] { name, address, type });
	}

	@Test
	public void imageIsPickedStoredDrawnAndEdited() throws Exception {
		File pictures = new File(Environment.getExternalStorageDirectory(), "UniGOPictures");
		pictures.mkdirs();
		// A 40 by 30 png in the pictures folder under external storage gives the picked file a
		// known size.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB), "png", new File(pictures, "pump.png"));
		Addimage a = add(design(), 2, "evolution.image.server", Addimage.class);
		emptyNameRefused(a, R.id.addimage_btn);

		a.findViewById(R.id.image_btn).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals("evolution.file.server", pick.getAction());
		// The picker is answered with RESULT_OK and a filename extra instead of being run.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("filename", "pump.png"));
		set(a, R.id.imagename, "Pump");
		set(a, R.id.left, "10");
		set(a, R.id.top, "20");
		a.findViewById(R.id.addimage_btn).performClick();
		assertTrue(a.isFinishing());
		// Expected: objecttype 2, sort 001, the picked file, margins 10 and 20, alpha 255, and 40
		// by 30, which matches the file's size because no width or height was typed.
		assertEquals("2 001 pump.png 10 20 255 40 30", LoginTest.one("SELECT objecttype||' '||sort||' '||image||' '||left||' '||top||' '||imagealpha||' '||width||' '||height"
				+ " FROM Object2 JOIN Objectimage ON objectid=Object2.id WHERE name='Pump'"));

		a = edit(Addimage.class, 10, 20);
		assertEquals("Pump", ((EditText) a.findViewById(R.id.imagename)).getText().toString());
		set(a, R.id.width, "80");
		a.findViewById(R.id.addimage_btn).performClick();
		// Width 80 with a count of 1 shows that the edit updated the row in place rather than
		// adding a second one.
		assertEquals("80 1", LoginTest.one("SELECT width||' '||count(*) FROM Objectimage"));
	}

	@Test
	public void binaryImageIsStoredDrawnAndEdited() {
		LoginTest.start();
		tag("Lamp", 1, 1);
		Addbinaryimage a = add(design(), 3, "evolution.binaryimage.server", Addbinaryimage.class);
		emptyNameRefused(a, R.id.addimage_btn);
		set(a, R.id.imagename, "Lamp");
		set(a, R.id.imageuri, "off.png");
		set(a, R.id.imageuri2, "on.png");
		for (int id : new int[] { R.id.left, R.id.top, R.id.width, R.id.height }) set(a, id, "30");
		set(a, R.id.sort, "0001");
		a.findViewById(R.id.addimage_btn).performClick();
		// Sort 0001 is refused with sort_Invalid2; 002 is then accepted.
		assertEquals(a.getString(R.string.sort_Invalid2), ShadowToast.getTextOfLatestToast());
		set(a, R.id.sort, "002");
		a.findViewById(R.id.addimage_btn).performClick();
		// The join through coilpointer proves that the Lamp tag was linked; objecttype 3 and both
		// alphas of 255 are stored without being typed.
		assertEquals("3 Lamp off.png on.png 255 255", LoginTest.one("SELECT objecttype||' '||pointername||' '||imageA||' '||imageB||' '||imagealpha1||' '||imagealpha2"
				+ " FROM Object2 JOIN Objectbinaryimage b ON b.objectid=Object2.id JOIN Pointer2 p ON p.id=coilpointer"));

		// All four geometry fields were 30, so the widget sits at left 30 and top 30.
		a = edit(Addbinaryimage.class, 30, 30);
		assertEquals("on.png", ((EditText) a.findViewById(R.id.imageuri2)).getText().toString());
		set(a, R.id.imageuri2, "run.png");
		a.findViewById(R.id.addimage_btn).performClick();
		assertEquals("run.png", LoginTest.one("SELECT imageB FROM Objectbinaryimage"));
	}

	@Test
	public void binaryTextIsStoredDrawnAndEdited() {
		LoginTest.start();
		tag("Lamp", 1, 1);
		Addbinarytext a = add(design(), 4, "evolution.binarytext.server", Addbinarytext.class);
		emptyNameRefused(a, R.id.addtext_btn);
		set(a, R.id.textname, "State");
		set(a, R.id.textA, "Stopped");
		set(a, R.id.textB, "Running");
		set(a, R.id.lefttxt, "5");
		set(a, R.id.toptxt, "6");
		a.findViewById(R.id.select2).performClick();
		// After select2 is clicked, colorChanged lands in colourb: 255, 0, 128 and 10 are stored
		// as ff00800a, two hex digits each in argument order, while coloura keeps ffffffff.
		a.colorChanged(255, 0, 128, 10);
		a.findViewById(R.id.addtext_btn).performClick();
		assertEquals("4 Stopped Running ffffffff ff00800a 50", LoginTest.one("SELECT objecttype||' '||textA||' '||textB||' '||coloura||' '||colourb||' '||size"
				+ " FROM Object2 JOIN Objectbinarytext2 ON objectid=Object2.id"));

		a = edit(Addbinarytext.class, 5, 6);
		assertEquals("Stopped", ((TextView) a.findViewById(R.id.textA)).getText().toString());
		set(a, R.id.textA, "Idle");
		a.findViewById(R.id.addtext_btn).performClick();
		// colourb loads back into the editor and survives the save unchanged.
		assertEquals("Idle ff00800a", LoginTest.one("SELECT textA||' '||colourb FROM Objectbinarytext2"));
	}

	@Test
	public void binaryButtonIsStoredDrawnAndEdited() {
		LoginTest.start();
		Addbinarybutton a = add(design(), 6, "evolution.addbinbutton.server", Addbinarybutton.class);
		emptyNameRefused(a, R.id.addbutton_btn);
		set(a, R.id.buttonname, "Motor ON/OFF");
		set(a, R.id.buttontxta, "Start");
		for (int id : new int[] { R.id.leftbtn, R.id.topbtn, R.id.widthbtn, R.id.heightbtn }) set(a, id, "40");
		a.findViewById(R.id.addbutton_btn).performClick();
		// The name Motor ON/OFF is refused with object_Error1.
		assertEquals(a.getString(R.string.object_Error1), ShadowToast.getTextOfLatestToast());
		set(a, R.id.buttonname, "Pump's");
		((Spinner) a.findViewById(R.id.spinner2)).setSelection(2);
		a.findViewById(R.id.addbutton_btn).performClick();
		// The apostrophe is dropped from Pump's, so the row is found as Pumps. With the tag
		// spinner left untouched, the button links to the Motor tag, and function 2 is the chosen
		// spinner2 position. The colours and size 10 are stored without being typed.
		assertEquals("6 Motor 2 Start ffaaaaaa ffffffff 10", LoginTest.one("SELECT objecttype||' '||pointername||' '||function||' '||btntext||' '||btncolor||' '||txtcolor||' '||textsize"
				+ " FROM Object2 JOIN Objectbinarybutton b ON b.objectid=Object2.id JOIN Pointer2 p ON p.id=coilpointer WHERE name='Pumps'"));

		a = edit(Addbinarybutton.class, 40, 40);
		assertEquals(2, ((Spinner) a.findViewById(R.id.spinner2)).getSelectedItemPosition());
		set(a, R.id.buttontxta, "Go 'now'");
		a.findViewById(R.id.addbutton_btn).performClick();
		// Single quotes in the button text are stored as &quot; entities.
		assertEquals("Go &quot;now&quot;", LoginTest.one("SELECT btntext FROM Objectbinarybutton WHERE left=40"));
	}

	/** Each function of buttonFunction, stored by the editor, writes its coil through DisplayPage. */
	@Test
	public void binaryButtonFunctionsWriteTheCoil() throws Exception {
		// This test owns its server and stops it in finally, even when an assertion fails.
		ModbusPlc plc = new ModbusPlc(1, ModbusPlc.Mode.TCP).start();
		try {
			LoginTest.start();
			// With no WHERE clause, every connection row points at this server.
			LoginTest.db().execSQL("UPDATE Connection SET ipaddress='127.0.0.1', port=" + plc.port());
			// Round f stores tag Cf at coil 10+f and button Bf at left 60*f, top 50. Spinner
			// position f+1 picks Cf past the earlier entry, and spinner2 position f picks the
			// function. For example f=3 gives C3 on coil 13 at left 180 with function 3, the
			// reset.
			for (int f = 0; f < 5; f++) {
				tag("C" + f, 10 + f, 2);
				Addbinarybutton a = add(design(), 6, "evolution.addbinbutton.server", Addbinarybutton.class);
				set(a, R.id.buttonname, "B" + f);
				for (int id : new int[] { R.id.topbtn, R.id.widthbtn, R.id.heightbtn }) set(a, id, "50");
				set(a, R.id.leftbtn, "" + 60 * f);
				((Spinner) a.findViewById(R.id.spinner)).setSelection(f + 1);
				((Spinner) a.findViewById(R.id.spinner2)).setSelection(f);
				a.findViewById(R.id.addbutton_btn).performClick();
			}
			// Coil 13 starts on, so the reset button from f=3 has something to clear.
			plc.setCoil(13, true);
			// The page is opened directly from its action and extras, without Login.
			Intent show = new Intent("evolution.andersson.server").putExtra("pageid", 1).putExtra("page", "Page");
			ActivityController<DisplayPage> shown = Robolectric.buildActivity(DisplayPage.class, show).setup();
			DisplayPage d = shown.get();
			// Item 3 is passed straight in without preparing a menu, which starts polling.
			d.onOptionsItemSelected(new RoboMenuItem(3));

			at(d, 0, 50).performClick(); // click: a pulse, 1 then 0
			assertTrue(waitFor(plc, 10, true));
			assertTrue(waitFor(plc, 10, false));
			// The button from f=1 must be a ToggleButton; two clicks write on, then off.
			View toggle = at(d, 60, 50);
			assertTrue(toggle instanceof ToggleButton);
			toggle.performClick();
			assertTrue(waitFor(plc, 11, true));
			toggle.performClick();
			assertTrue(waitFor(plc, 11, false));
			at(d, 120, 50).performClick(); // set
			assertTrue(waitFor(plc, 12, true));
			at(d, 180, 50).performClick(); // reset
			assertTrue(waitFor(plc, 13, false));
			View push = at(d, 240, 50);
			// The push button needs raw touch events: down must set coil 14 and up must clear it.
			push.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
			assertTrue(waitFor(plc, 14, true));
			push.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
			assertTrue(waitFor(plc, 14, false));
			shown.pause().stop();
		} finally {
			plc.stop();
		}
	}

	/** Waits for the coil (a pulse counts), then lets the page run half a second so it takes in the reply. */
	static boolean waitFor(ModbusPlc plc, int coil, boolean on) throws InterruptedException {
		// A 5 s budget; idling the main looper on each pass lets the page run its posted work
		// while the coil is checked.
		long end = System.currentTimeMillis() + 5000;
		while (plc.coil(coil) != on && System.currentTimeMillis() < end) ShadowLooper.idleMainLooper();
		// The result is fixed before the settling loop, so changes to the coil during that loop
		// don't affect it.
		boolean seen = plc.coil(coil) == on;
		for (int n = 0; n < 5; n++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		return seen;
	}
}
