package evolution.kod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import evolution.kod.database.DatabaseManager;
import stubs.ModbusPlc;

@RunWith(RobolectricTestRunner.class)
public class DisplayPageTest {

	/**
	 * A new server for each test, started in plc() and stopped in stop(); kiosk() writes its port
	 * into the connection row so the page connects to it.
	 */
	ModbusPlc plc;
	/**
	 * Set only by kiosk(); stop() checks it for null before using the menu.
	 */
	DisplayPage page;

	@Before
	public void plc() throws Exception {
		// Unit id 1 over TCP; the field keeps the instance that start() returns.
		plc = new ModbusPlc(1, ModbusPlc.Mode.TCP).start();
	}

	@After
	public void stop() {
		// DisplayPage.listening is static, so a page still polling would carry over into the next
		// test. Item 3 reads Stop only while listening, and menu() asserts that title, so this
		// runs only in that state.
		if (page != null && DisplayPage.listening) menu(3, page.getString(R.string.Stop));
		plc.stop();
	}

	/** Login with login off and the demo page as start page, the demo connection on the stand-in. */
	void kiosk(String... sql) {
		// A first Login start comes before the database is opened and edited; the second start
		// below, after the edits, is the one whose next activity is followed.
		LoginTest.start();
		SQLiteDatabase db = DatabaseManager.getUniGoDatabase(RuntimeEnvironment.getApplication(), "UniGO.db");
		// Only the user row with mode 0 changes; unlockFromKioskPage checks that this login flag
		// goes back to 1.
		db.execSQL("UPDATE User2 SET login=0, startpage=1 WHERE mode=0");
		// The port is bound as an argument because each server gets its port only at run time.
		db.execSQL("UPDATE Connection SET ipaddress='127.0.0.1', port=? WHERE id=1", new Object[] { plc.port() });
		// Extra statements run after the base settings, so a test can add pointers, objects or
		// pages on connection 1 and page 1.
		for (String s : sql) db.execSQL(s);
		DatabaseManager.closeUniGoDatabase(RuntimeEnvironment.getApplication());
		// With login off, Login must start DisplayPage at once; resolving the intent through the
		// package manager checks that the manifest maps it to DisplayPage.
		Intent i = shadowOf(LoginTest.start()).getNextStartedActivity();
		assertEquals(DisplayPage.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(i, 0).activityInfo.name);
		// setup() runs create, start and resume, so the layout children exist when kiosk()
		// returns.
		page = Robolectric.buildActivity(DisplayPage.class, i).setup().get();
	}

	/** Idles the main looper until the check holds, at most 10 s. */
	static void until(Callable<Boolean> check) throws Exception {
		// Each pass idles the looper before the check, so work posted by polling runs first; the
		// deadline is asserted only after a failed check, and the 50 ms sleep gives other threads
		// time to post more.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (check.call()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** Open TCP links from this machine to the stand-in's port (Linux /proc). */
	int links() throws Exception {
		// Both the IPv4 and IPv6 tables are read because the socket may be listed in either.
		int n = 0;
		for (String t : new String[] { "/proc/net/tcp", "/proc/net/tcp6" })
			for (String l : Files.readAllLines(Paths.get(t))) {
				// Field 2 is the remote address as hex ip:port and field 3 the state, where 01
				// means established. For port 5020 the suffix is :139C. Matching the remote port
				// counts only the page's outgoing sockets, not the server's own accepted side. The
				// header line's third field never ends in a hex port.
				String[] f = l.trim().split("\\s+");
				if (f[2].endsWith(String.format(":%04X", plc.port())) && f[3].equals("01")) n++;
			}
		return n;
	}

	/** Picks the options menu item as DisplayPage prepares it, checking its title. */
	void menu(int id, String title) {
		// A new menu on each call, so the prepared title matches the page's current state.
		RoboMenu m = new RoboMenu(page);
		page.onPrepareOptionsMenu(m);
		// Asserting the title before selecting makes a toggling item fail loudly when the page is
		// in the other state, such as Start while already listening.
		assertEquals(title, m.findItem(id).getTitle().toString());
		page.onOptionsItemSelected(m.findItem(id));
	}

	/**
	 * Compares ids of the page layout's direct children only and returns the first match or null;
	 * the tests read widgets by these ids in page order.
	 */
	View child(int id) {
		RelativeLayout l = page.getLayout();
		for (int k = 0; k < l.getChildCount(); k++)
			if (l.getChildAt(k).getId() == id) return l.getChildAt(k);
		return null;
	}

	@Test
	public void kioskStartOpensStartPage() {
		kiosk();
		assertTrue(page.getTitle().toString().endsWith(page.getString(R.string.add_page) + " 'Page'"));
		// The intent Login used to open the page must carry alarm=1.
		assertEquals(1, page.getIntent().getIntExtra("alarm", 0));
		assertEquals(MyService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// Read before polling starts, so this is the text the page sets up, not a value read from
		// the server.
		assertEquals("ON", ((ToggleButton) child(0)).getText().toString());
	}

	@Test
	public void pageShowsAndWritesThePlcLive() throws Exception {
		// Adds a Level pointer at address 1 and a Setpoint pointer at address 2, a text display
		// object and an input object. These rows refer to object ids 2 and 3 and pointer ids 2 and
		// 3. The sorts 002 and 003 follow the demo page's object, and the tests below read the two
		// new widgets as children 1 and 2.
		kiosk("INSERT INTO Pointer2 (connectionid, pointername, address, type, command, bit, hexValue, manipulation) VALUES (1, 'Level', 1, 0, 0, 0, 0, 0)",
				"INSERT INTO Pointer2 (connectionid, pointername, address, type, command, bit, hexValue, manipulation) VALUES (1, 'Setpoint', 2, 1, 0, 0, 0, 0)",
				"INSERT INTO Object2 (pageid, name, sort, objecttype) VALUES (1, 'Level', '002', 1)",
				"INSERT INTO Objectint2 (objectid, pointer, format, colour, textend, left, top, size, type, width, height, position) VALUES (2, 2, 0, 'FF000000', '', 0, 0, 10, 0, 100, 40, 0)",
				"INSERT INTO Object2 (pageid, name, sort, objecttype) VALUES (1, 'Setpoint', '003', 7)",
				"INSERT INTO Objectinput (objectid, pointer, format, btncolor, txtcolor, min, max, maxlen, left, top, width, height, textsize, type) VALUES (3, 3, 0, 'FFFFFFFF', 'FF000000', 0, 1000, 5, 0, 50, 100, 40, 10, 0)");
		final ToggleButton motor = (ToggleButton) child(0);
		final TextView level = (TextView) child(1);
		final EditText setpoint = (EditText) child(2);
		// The values are set before Start, so the first poll can already show them: coil 0 on the
		// toggle, register 1 in Level and register 2 in Setpoint.
		plc.setCoil(0, true);
		plc.setRegister(1, 1234);
		plc.setRegister(2, 77);
		menu(3, page.getString(R.string.Start));
		assertEquals(page.getString(R.string.Started), ShadowToast.getTextOfLatestToast());
		until(new Callable<Boolean>() { public Boolean call() { return motor.isChecked() && level.getText().toString().equals("1234")
				&& setpoint.getText().toString().equals("77"); } });
		// Exactly one socket, so all three reads share a single connection.
		assertEquals(1, links());

		// Clicking the checked toggle writes coil 0 off, and the Done action writes 321 to
		// register 2. Both writes are awaited together because they reach the server
		// asynchronously.
		motor.performClick();
		setpoint.setText("321");
		setpoint.onEditorAction(EditorInfo.IME_ACTION_DONE);
		until(new Callable<Boolean>() { public Boolean call() { return !plc.coil(0) && plc.register(2) == 321; } });

		// "-" is no number: an error shows and nothing is written
		plc.setRegister(2, 77);
		setpoint.setText("-");
		setpoint.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(page.getString(R.string.input_Invalid), setpoint.getError().toString());
		// Level shows two new values, so the pass that took the input has ended
		for (final int v : new int[] { 1, 2 }) {
			// The values 1 and 2 differ from 1234 and from each other, so each match proves a
			// fresh read.
			plc.setRegister(1, v);
			until(new Callable<Boolean>() { public Boolean call() { return level.getText().toString().equals("" + v); } });
		}
		// Register 2 still holds the 77 set before the bad input, so the rejected text never
		// reached the server.
		assertEquals(77, plc.register(2));

		menu(3, page.getString(R.string.Stop));
		assertEquals(page.getString(R.string.Stopped), ShadowToast.getTextOfLatestToast());
		// Stop clears listening at once, but the socket closes later, hence the wait on links().
		assertFalse(DisplayPage.listening);
		until(new Callable<Boolean>() { public Boolean call() throws Exception { return links() == 0; } });
	}

	@Test
	public void emptyFloatStartValueKeepsPolling() throws Exception {
		// The input row has type 2, init 1 and an empty initfloatvalue. The test passes only if
		// polling still goes on to update the toggle with that start value in place.
		kiosk("INSERT INTO Pointer2 (connectionid, pointername, address, type, command, bit, hexValue, manipulation) VALUES (1, 'Setpoint', 2, 1, 0, 0, 0, 0)",
				"INSERT INTO Object2 (pageid, name, sort, objecttype) VALUES (1, 'Setpoint', '002', 7)",
				"INSERT INTO Objectinput (objectid, pointer, format, btncolor, txtcolor, min, max, maxlen, left, top, width, height, textsize, type, init, initfloatvalue) VALUES (2, 2, 0, 'FFFFFFFF', 'FF000000', 0, 1000, 5, 0, 50, 100, 40, 10, 2, 1, '')");
		final ToggleButton motor = (ToggleButton) child(0);
		plc.setCoil(0, true);
		menu(3, page.getString(R.string.Start));
		until(new Callable<Boolean>() { public Boolean call() { return motor.isChecked(); } });
	}

	@Test
	public void stoppedPlcShowsErrorPanelAndPollingRecovers() throws Exception {
		kiosk();
		final ToggleButton motor = (ToggleButton) child(0);
		// On a page with no added rows, child 1 is the error panel: its top margin is 0 while it
		// shows and negative while it is hidden.
		final View panel = child(1);
		menu(3, page.getString(R.string.Start));
		// a Stop and Start from the menu leave the panel working
		menu(3, page.getString(R.string.Stop));
		menu(3, page.getString(R.string.Start));
		// Stopping the server breaks the link, and the page must show the panel by setting its top
		// margin to 0.
		plc.stop();
		until(new Callable<Boolean>() { public Boolean call() { return ((RelativeLayout.LayoutParams) panel.getLayoutParams()).topMargin == 0; } });
		// Coil 0 is set before the restart, so recovery shows as the toggle turning checked while
		// the panel's margin goes negative again.
		plc.setCoil(0, true);
		plc.start();
		until(new Callable<Boolean>() { public Boolean call() { return motor.isChecked() && ((RelativeLayout.LayoutParams) panel.getLayoutParams()).topMargin < 0; } });
	}

	@Test
	public void jumpButtonRebuildsOnTargetPage() throws Exception {
		// Adds a second page with sort 002 and a jump object whose pagepointer is 2, placed at
		// left 0 and top 0; child 1 is that button.
		kiosk("INSERT INTO Page2 (pagename, colour, sort, backgroundImage, titlestate, orientation, title, screenshoot) VALUES ('Second', 'FF00FF00', '002', '', 0, 0, 0, 0)",
				"INSERT INTO Object2 (pageid, name, sort, objecttype) VALUES (1, 'Next', '002', 8)",
				"INSERT INTO Objectjump (objectid, pagepointer, btntext, btncolor, txtcolor, left, top, width, height, textsize) VALUES (2, 2, 'Next', 'FFFFFFFF', 'FF000000', 0, 0, 100, 40, 10)");
		menu(3, page.getString(R.string.Start));
		child(1).performClick();
		// After the jump the title names the target page and the layout no longer starts with the
		// demo toggle. listening stays true, so polling survives the rebuild.
		assertTrue(page.getTitle().toString().endsWith(page.getString(R.string.add_page) + " 'Second'"));
		assertFalse(page.getLayout().getChildAt(0) instanceof ToggleButton);
		assertTrue(DisplayPage.listening);
	}

	@Test
	public void unlockFromKioskPage() {
		kiosk();
		// On a kiosk page item 2 reads Unlock; wrong credentials show unlock_error and leave the
		// page open.
		menu(2, page.getString(R.string.Unlock));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.username)).setText("admin");
		((EditText) d.findViewById(R.id.password)).setText("wrong");
		d.findViewById(R.id.ok).performClick();
		assertEquals(page.getString(R.string.unlock_error), ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());

		menu(2, page.getString(R.string.Unlock));
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.username)).setText("admin");
		((EditText) d.findViewById(R.id.password)).setText("admin");
		// The right credentials finish the page and set the database login flag back to 1, undoing
		// what kiosk() wrote.
		d.findViewById(R.id.ok).performClick();
		assertTrue(page.isFinishing());
		assertEquals("1", LoginTest.one("SELECT login FROM User2 WHERE mode=0"));
	}
}
