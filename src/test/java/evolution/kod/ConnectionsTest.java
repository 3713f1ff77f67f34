/*
 * Robolectric tests that walk the connection and tag editors the way a user would: connections()
 * logs in as admin, opens Design for the first page from Main's context menu, then opens Design's
 * Connections screen. After each screen change the test pops the intent the current activity
 * started and builds whatever activity the manifest resolves for it, so action-only intents work
 * the same way as explicit ones. Forms are filled through EditTexts and spinners, applied through
 * menu items or buttons, and checked both on the lists and by SQL through LoginTest. Two tests run
 * a ModbusPlc stub on a local TCP port, so the reachability probe and a display page talk to a
 * real socket.
 */
package evolution.kod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Collections;

import evolution.kod.addActivites.Addconnection;
import stubs.ModbusPlc;

@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {

	/** A menu item as the system hands it over; a context item carries the row position. */
	static RoboMenuItem item(int id, final int row) {
		return new RoboMenuItem(id) {
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, row, 0);
			}
		};
	}

	/** Builds the activity the manifest gives for the intent that `from` started last. */
	static <T extends Activity> ActivityController<T> next(Activity from) throws Exception {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// activity can be followed exactly once.
		return build(shadowOf(from).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> build(Intent i) throws Exception {
		// resolveActivity matches the intent against the manifest, which is how action-only
		// intents find their class; the cast is unchecked because the caller picks T.
		String cls = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.name;
		// setup() takes the activity through create, start, postCreate, resume and visible, so its
		// lists and spinners are filled before the test touches them.
		return Robolectric.buildActivity((Class<T>) Class.forName(cls), i).setup();
	}

	/**
	 * Set by connections(), so later steps can start more activities from Main and Design, as the
	 * widget and display-page test does.
	 */
	Main main;
	Design design;

	/** Login (admin), Main's page list: Design on the demo page, then Design's Connections item. */
	ActivityController<Connections> connections() throws Exception {
		main = (Main) build(LoginTest.logIn(LoginTest.start(), "admin", "admin")).get();
		// Context item 2 on row 0 of Main's page list starts Design; item 3 of Design's options
		// menu then starts Connections.
		main.onContextItemSelected(item(2, 0));
		design = (Design) next(main).get();
		design.onOptionsItemSelected(item(3, 0));
		return next(design);
	}

	static String rows(Activity a) {
		// Joins the adapter items' toString values with '|' in list order, e.g. "Standard
		// controller|E00"; an empty list gives "".
		ListView list = (ListView) a.findViewById(R.id.list);
		String s = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			s += (i == 0 ? "" : "|") + list.getAdapter().getItem(i);
		return s;
	}

	static void idle() {
		// Spinner selection callbacks and other posted work only run when the main looper is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static void select(Activity a, int id, int pos) {
		((Spinner) a.findViewById(id)).setSelection(pos);
		// Without this idle the spinner's item-selected listener has not yet run, so an apply that
		// follows would still see the previous choice.
		idle();
	}

	/** Fills the Ethernet editor (transport 0 TCP / 1 UDP) and applies. */
	static Activity ethernet(Activity a, String name, int port, int transport, int protocol) {
		text(a, R.id.connectionname, name);
		text(a, R.id.ipaddress, "127.0.0.1");
		text(a, R.id.socket, "" + port);
		text(a, R.id.idaddress, "1");
		select(a, R.id.spinner2, transport);
		select(a, R.id.spinner, protocol);
		a.onOptionsItemSelected(new RoboMenuItem(Addconnection.Menu_APPLY));
		return a;
	}

	static String all(String sql) {
		// The inner query must name its column x; group_concat turns its rows into one '|'-joined
		// string, so a whole table can be compared in one assertEquals.
		return LoginTest.one("SELECT group_concat(x, '|') FROM (" + sql + ")");
	}

	/** Fills the tag editor and saves. */
	static void tag(Activity a, String name, String address, int type, int command, int bit) {
		// type, command and bit are spinner positions, not stored values; the Add/Save button is
		// clicked last.
		text(a, R.id.pointername, name);
		text(a, R.id.address, address);
		select(a, R.id.spinnerType, type);
		select(a, R.id.spinnerCommand, command);
		select(a, R.id.spinnerBit, bit);
		a.findViewById(R.id.btAddPointer).performClick();
	}

	@Test
	public void listAddAndEditEthernetConnections() throws Exception {
		ActivityController<Connections> list = connections();
		assertEquals("Standard controller", rows(list.get()));
		// t is the transport position and p the protocol position: three protocols for TCP and two
		// for UDP give five connections, E00, E01, E02, E10 and E11.
		for (int t = 0; t < 2; t++)
			for (int p = 0; p < 3 - t; p++) {
				list.get().onOptionsItemSelected(new RoboMenuItem(R.id.addtcp));
				assertTrue(ethernet(next(list.get()).get(), "E" + t + p, 502, t, p).isFinishing());
			}
		// The stored type is 0 for transport position 0 and 2 for position 1, protocol equals the
		// spinner position, and connected is 0 for TCP and 1 for UDP, so E10 is stored as "2 0 1".
		assertEquals("E00 0 0 0|E01 0 1 0|E02 0 2 0|E10 2 0 1|E11 2 1 1",
				all("SELECT connectionname||' '||type||' '||protocol||' '||connected x FROM Connection WHERE id>1"));
		// The list only shows the new rows after a pause and resume reload it.
		list.pause().resume();
		assertEquals("Standard controller|E00|E01|E02|E10|E11", rows(list.get()));

		// Row 2 is E01 (row 0 is the standard controller, row 1 E00), and context item 0 opens it
		// for editing; its Connection id is 3.
		list.get().onContextItemSelected(item(0, 2));
		Activity edit = next(list.get()).get();
		assertEquals("E01", ((EditText) edit.findViewById(R.id.connectionname)).getText().toString());
		ethernet(edit, "E01b", 503, 1, 0);
		// Switching the edit to UDP on port 503 rewrites type to 2 and connected to 1, keeps
		// protocol 0 and stores the new name.
		assertEquals("E01b 127.0.0.1 503 2 0 1", LoginTest.one(
				"SELECT connectionname||' '||ipaddress||' '||port||' '||type||' '||protocol||' '||connected FROM Connection WHERE id=3"));
	}

	@Test
	public void ethernetEntriesGiveTheirMessagesAndStoreNothing() throws Exception {
		ActivityController<Connections> list = connections();
		list.get().onOptionsItemSelected(new RoboMenuItem(R.id.addtcp));
		Activity a = next(list.get()).get();
		// The same editor instance is reused for each invalid entry; none of them may close it or
		// insert a row, which the count of 1 confirms afterwards.
		ethernet(a, "", 502, 0, 0);
		assertEquals(a.getString(R.string.object_Information), ShadowToast.getTextOfLatestToast());
		ethernet(a, "Standard controller", 502, 0, 0);
		assertEquals(a.getString(R.string.object_Error1), ShadowToast.getTextOfLatestToast());
		// A zero timeout sets zero_Invalid as the field's error rather than a toast; a zero retry
		// count below is handled the same way.
		text(a, R.id.timeouttxt, "0");
		ethernet(a, "New", 502, 0, 0);
		assertEquals(a.getString(R.string.zero_Invalid), ((EditText) a.findViewById(R.id.timeouttxt)).getError());
		text(a, R.id.timeouttxt, "3000");
		text(a, R.id.retrytxt, "0");
		ethernet(a, "New", 502, 0, 0);
		assertEquals(a.getString(R.string.zero_Invalid), ((EditText) a.findViewById(R.id.retrytxt)).getError());
		// After the retry field is rejected, the latest toast is object_Information again.
		assertEquals(a.getString(R.string.object_Information), ShadowToast.getTextOfLatestToast());
		assertEquals("1", LoginTest.one("SELECT count(*) FROM Connection"));

		text(a, R.id.retrytxt, "2");
		// With timeout 3000 and retry 2, the same form finally applies and closes.
		assertTrue(ethernet(a, "New", 502, 0, 0).isFinishing());
		assertEquals("Standard controller|New", all("SELECT connectionname x FROM Connection"));
	}

	@Test
	public void reachabilityDotOnWifi() throws Exception {
		// Reports a connected WiFi network, the condition the test name ties to the reachability
		// dot.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ModbusPlc plc = new ModbusPlc(1, ModbusPlc.Mode.TCP).start();
		// Binding port 0 lets the OS pick a free port; closing it straight away leaves a port with
		// no listener, the case expected to give the white dot.
		ServerSocket free = new ServerSocket(0);
		int closed = free.getLocalPort();
		free.close();
		ActivityController<Connections> list = connections();
		list.get().onOptionsItemSelected(new RoboMenuItem(R.id.addtcp));
		ActivityController<Activity> c = next(list.get());
		Activity a = c.get();
		try {
			text(a, R.id.ipaddress, "127.0.0.1");
			// The stub's port accepts the connection, so the dot turns green; the closed port
			// leaves it white.
			assertEquals(R.drawable.round_green, probe(a, plc.port(), R.drawable.round_green));
			assertEquals(R.drawable.round_white, probe(a, closed, R.drawable.round_white));
		} finally {
			// Pausing and stopping the editor and stopping the stub in finally keeps the activity
			// and the listening socket from outliving a failed assertion.
			c.pause().stop();
			plc.stop();
		}
	}

	/** Types the port, presses Done and waits for the dot the probe thread sets. */
	static int probe(Activity a, int port, int expected) throws Exception {
		ImageView status = (ImageView) a.findViewById(R.id.status);
		status.setImageDrawable(null);
		text(a, R.id.socket, "" + port);
		((EditText) a.findViewById(R.id.socket)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		for (int i = 0; i < 100 && status.getDrawable() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		return shadowOf(status.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void bluetoothConnectionWithPickedDevice() throws Exception {
		// A shadow device with a fixed MAC and name, bonded to an enabled default adapter, is what
		// the device picker lists.
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
		shadowOf(device).setName("HC-06");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
		ActivityController<Connections> list = connections();
		list.get().onOptionsItemSelected(new RoboMenuItem(R.id.addbtx));
		Activity btx = next(list.get()).get();
		btx.findViewById(R.id.image_btn).performClick();
		// The Bluetooth editor starts the picker for a result; a copy of that intent builds the
		// picker, so the original stays available for receiveResult.
		Intent ask = shadowOf(btx).getNextStartedActivityForResult().intent;
		Activity picker = build(new Intent(ask)).get();
		// Each picker row is the device name, a newline and the device address.
		assertEquals("HC-06\n00:11:22:AA:BB:CC", rows(picker));
		ListView l = (ListView) picker.findViewById(R.id.list);
		shadowOf(l).performItemClick(0);
		assertTrue(picker.isFinishing());
		// receiveResult hands the picker's result code and intent back to the editor, as
		// onActivityResult would for the original request.
		shadowOf(btx).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		text(btx, R.id.idaddress, "1");
		// Menu item 4 applies the Bluetooth editor; the row stores the device name, the MAC in the
		// ipaddress column, port 0, type 1, protocol 0 and Modbus id 1.
		btx.onOptionsItemSelected(new RoboMenuItem(4));
		assertEquals("HC-06 00:11:22:AA:BB:CC 0 1 0 1", LoginTest.one(
				"SELECT connectionname||' '||ipaddress||' '||port||' '||type||' '||protocol||' '||modbus_id FROM Connection WHERE id=2"));
		list.pause().resume();
		// After the reload, row 1 is the new HC-06 connection, whose editor shows the MAC in the
		// device field.
		list.get().onContextItemSelected(item(0, 1));
		Activity edit = next(list.get()).get();
		assertEquals("00:11:22:AA:BB:CC", ((EditText) edit.findViewById(R.id.bluetoothdevice)).getText().toString());
		// another connection's name is refused
		text(edit, R.id.connectionname, "Standard controller");
		edit.onOptionsItemSelected(new RoboMenuItem(4));
		assertEquals(edit.getString(R.string.object_Error1), ShadowToast.getTextOfLatestToast());
		// A refused name keeps the editor open and leaves both stored connection names unchanged.
		assertFalse(edit.isFinishing());
		assertEquals("Standard controller|HC-06", all("SELECT connectionname x FROM Connection"));
	}

	@Test
	public void listAddEditAndDeleteTags() throws Exception {
		ActivityController<Connections> list = connections();
		// Context item 1 on a connection row opens that connection's tag list; row 0 starts with
		// only the Motor tag.
		list.get().onContextItemSelected(item(1, 0));
		ActivityController<Pointers> tags = next(list.get());
		assertEquals("Modbus: Motor\nAddress:1 " + tags.get().getString(R.string.set_coil), rows(tags.get()));
		// Adds four tags, T0 to T3, one per type position, all with command position 1 and bit
		// position 3, entered at addresses 11 to 14.
		for (int type = 0; type < 4; type++) {
			tags.get().onOptionsItemSelected(new RoboMenuItem(R.id.addpointer));
			tag(next(tags.get()).get(), "T" + type, "" + (11 + type), type, 1, 3);
		}
		// Addresses are stored one lower than entered (11 becomes 10). Bit position 3 is kept only
		// for types 0 and 3, while types 1 and 2 store 0. Motor, listed as Address:1, is stored as
		// 0.
		assertEquals("Motor 0 2 0 0|T0 10 0 1 3|T1 11 1 1 0|T2 12 2 1 0|T3 13 3 1 3", all(
				"SELECT pointername||' '||address||' '||type||' '||command||' '||bit x FROM Pointer2 WHERE connectionid=1"));

		tags.pause().resume();
		// Row 2 is T1, stored as Pointer2 id 3, and its editor shows the entered address 12.
		tags.get().onContextItemSelected(item(0, 2));
		Activity edit = next(tags.get()).get();
		assertEquals("12", ((EditText) edit.findViewById(R.id.address)).getText().toString());
		tag(edit, "T1b", "21", 0, 0, 16);
		// The entered 21 is stored as 20, and bit position 16 is stored as 16.
		assertEquals("T1b 20 0 0 16", LoginTest.one(
				"SELECT pointername||' '||address||' '||type||' '||command||' '||bit FROM Pointer2 WHERE id=3"));

		tags.pause().resume();
		// Context item 1 on row 3 deletes T2, the only tag missing from the final list.
		tags.get().onContextItemSelected(item(1, 3));
		assertEquals("Motor|T0|T1b|T3", all("SELECT pointername x FROM Pointer2"));
	}

	@Test
	public void tagMadeHereIsOfferedToWidgetsAndReadByDisplayPage() throws Exception {
		ModbusPlc plc = new ModbusPlc(1, ModbusPlc.Mode.TCP).start();
		plc.setRegister(1, 'K' << 8 | 'O'); // the text widget shows the low byte first
		try {
			ActivityController<Connections> list = connections();
			list.get().onContextItemSelected(item(0, 0));
			// Points the standard controller at the stub's port while keeping its name, TCP and
			// protocol position 0.
			ethernet(next(list.get()).get(), "Standard controller", plc.port(), 0, 0);
			list.get().onContextItemSelected(item(1, 0));
			Activity tags = next(list.get()).get();
			tags.onOptionsItemSelected(new RoboMenuItem(R.id.addpointer));
			// Level is entered as address 2, which the tag test shows is stored as 1, the register
			// the stub holds.
			tag(next(tags).get(), "Level", "2", 0, 0, 0);

			design.menuSelected(0);
			Activity widget = next(design).get();
			Spinner offered = (Spinner) widget.findViewById(R.id.spinnerPointer);
			// The tag just made is offered as the last entry of the widget's pointer spinner.
			assertEquals("Level", offered.getItemAtPosition(offered.getCount() - 1).toString());
			select(widget, R.id.spinnerPointer, offered.getCount() - 1);
			text(widget, R.id.textname, "Level");
			text(widget, R.id.Objecttext, "L");
			// Left, top, size and length all get 2.
			for (int id : new int[] { R.id.lefttxt, R.id.toptxt, R.id.sizetxt, R.id.Objectlength })
				text(widget, id, "2");
			widget.findViewById(R.id.addtxt_btn).performClick();
			assertTrue(widget.isFinishing());

			// Context item 0 on Main's first row opens the page for display.
			main.onContextItemSelected(item(0, 0));
			DisplayPage page = (DisplayPage) next(main).get();
			shadowOf(page).clickMenuItem(3);
			String shown = "";
			// Polls up to 200 × 50 ms = 10 s. Each pass rebuilds a '|'-prefixed concatenation of
			// every TextView on the page, so "|OK" matches a text that starts with OK.
			for (int i = 0; i < 200 && !shown.contains("|OK"); i++) {
				Thread.sleep(50);
				idle();
				shown = "";
				for (int k = 0; k < page.getLayout().getChildCount(); k++)
					if (page.getLayout().getChildAt(k) instanceof TextView)
						shown += "|" + ((TextView) page.getLayout().getChildAt(k)).getText();
			}
			assertTrue(shown.contains("|OK"));
			shadowOf(page).clickMenuItem(3);
		} finally {
			plc.stop();
		}
	}

	// ---- rules ----

	@Test
	public void protocolChangeResetsTheConnectionsTagsAndTheirCommandList() throws Exception {
		ActivityController<Connections> list = connections();
		list.get().onContextItemSelected(item(0, 0));
		Activity edit = next(list.get()).get();
		select(edit, R.id.spinner, 1);
		edit.onOptionsItemSelected(new RoboMenuItem(Addconnection.Menu_APPLY));
		// Protocol position 1 resets every tag of the connection to type 0 and command 0; the list
		// then shows it as PCOM at address 0 with the ReadMI command.
		assertEquals("Motor 0 0", LoginTest.one("SELECT pointername||' '||type||' '||command FROM Pointer2"));

		list.get().onContextItemSelected(item(1, 0));
		Activity tags = next(list.get()).get();
		assertEquals("PCOM: Motor\nAddress:0 " + tags.getString(R.string.ReadMI), rows(tags));
		tags.onContextItemSelected(item(0, 0));
		Activity tag = next(tags).get();
		// The tag editor for this protocol offers nine commands.
		assertEquals(9, ((Spinner) tag.findViewById(R.id.spinnerCommand)).getCount());

		list.get().onContextItemSelected(item(0, 0));
		edit = next(list.get()).get();
		select(edit, R.id.spinner, 2);
		edit.onOptionsItemSelected(new RoboMenuItem(Addconnection.Menu_APPLY));
		list.get().onContextItemSelected(item(1, 0));
		// Back at protocol position 2, the tag list shows Modbus again, with address 1 and read
		// holding register.
		assertEquals("Modbus: Motor\nAddress:1 " + tags.getString(R.string.read_holdingregister), rows(next(list.get()).get()));
	}

	@Test
	public void tagInUseIsRefusedAndNamesAreChecked() throws Exception {
		ActivityController<Connections> list = connections();
		list.get().onContextItemSelected(item(1, 0));
		ActivityController<Pointers> tags = next(list.get());
		// Deleting Motor (context item 1 on row 0) is refused because the "Motor ON/OFF" widget
		// uses it; the toast names that widget.
		tags.get().onContextItemSelected(item(1, 0));
		assertEquals(tags.get().getString(R.string.inuse_Object) + " : Motor ON/OFF", ShadowToast.getTextOfLatestToast());

		tags.get().onOptionsItemSelected(new RoboMenuItem(R.id.addpointer));
		Activity a = next(tags.get()).get();
		// A second tag named Motor is refused with object_Error1; Alarmbit then saves as Pointer2
		// id 2.
		tag(a, "Motor", "5", 1, 0, 0);
		assertEquals(a.getString(R.string.object_Error1), ShadowToast.getTextOfLatestToast());
		tag(a, "Alarmbit", "5", 1, 0, 0);
		// An alarm row whose coilpointer is 2 puts Alarmbit in use; that refusal's toast has
		// nothing after the colon.
		LoginTest.db().execSQL("INSERT INTO Alarmsbinary (objectid, coilpointer) VALUES (1, 2)");
		tags.pause().resume();
		tags.get().onContextItemSelected(item(1, 1));
		assertEquals(tags.get().getString(R.string.inuse_Object) + " : ", ShadowToast.getTextOfLatestToast());
		// Neither refused delete removed a tag.
		assertEquals("Motor|Alarmbit", all("SELECT pointername x FROM Pointer2"));
	}
}
