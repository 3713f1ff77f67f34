/*
 * Tests the station list (PLCList) and its add and change picker, reached by logging in as the
 * operator, and reads results back from plclist.db and UniGO.db through one. Adding and editing go
 * through the picker's ETH, BTX and GPS tabs, whose fragments tab finds by their pager tag.
 * context imitates a long press by giving a menu item a fixed grid position, and shown rebuilds
 * the list from its intent to count what the database now holds. Further tests cover opening a
 * station against the ModbusPlc stub, removal, the map, Bluetooth devices and the XML round trip.
 */
package evolution.kod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import evolution.kod.addActivites.PLCList;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

import android.widget.ToggleButton;
import stubs.ModbusPlc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StationsTest {

	/** Login as the operator; a new install has "editable PLC" on, so Login opens the stations. */
	static PLCList stations() {
		Intent toStations = LoginTest.logIn(LoginTest.start(), "user", "user");
		assertEquals("evolution.iconplc.server", toStations.getAction());
		return Robolectric.buildActivity(PLCList.class, toStations).setup().get();
	}

	static String one(String db, String sql) {
		// Opens the named database in the app's storage and returns the first column of the first
		// row, or null when there is no row. group_concat over no rows also gives null.
		Cursor c = RuntimeEnvironment.getApplication().openOrCreateDatabase(db, 0, null).rawQuery(sql, null);
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return s;
	}

	static AndroidTabLayoutActivity picker(Activity from) {
		// Builds the picker from the intent the list just started, and idling lets its pager
		// attach the tab fragments.
		AndroidTabLayoutActivity picker = Robolectric.buildActivity(AndroidTabLayoutActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		return picker;
	}

	/** The view of the picker's tab: 0 ETH, 1 BTX, 2 GPS. */
	static View tab(AndroidTabLayoutActivity picker, int position) {
		((android.support.v4.view.ViewPager) picker.findViewById(R.id.plcpager)).setCurrentItem(position);
		ShadowLooper.idleMainLooper();
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
		// fragments, so this finds the fragment the pager made for that tab.
		return picker.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.plcpager + ":" + position).getView();
	}

	static void setText(View tab, int id, String text) {
		((EditText) tab.findViewById(id)).setText(text);
	}

	static void addStation(PLCList list, String name, String ip) {
		// Port 1502 is the value the tests later expect in Connectionlist.
		addStation(list, name, ip, "1502");
	}

	static void addStation(PLCList list, String name, String ip, String port) {
		list.onOptionsItemSelected(new RoboMenuItem(R.id.addplc));
		View eth = tab(picker(list), 0);
		setText(eth, R.id.connectionname, name);
		android.widget.Spinner connections = (android.widget.Spinner) eth.findViewById(R.id.connectionspinner);
		// Walks the connection spinner from its last entry to its first and types the address and
		// port for each. Every connection of the new station gets them, and position 0 is left
		// selected.
		for (int i = connections.getCount() - 1; i >= 0; i--) {
			connections.setSelection(i);
			ShadowLooper.idleMainLooper();
			setText(eth, R.id.ipaddress, ip);
			setText(eth, R.id.socket, port);
		}
		eth.findViewById(R.id.ok).performClick();
	}

	/** The station grid's context menu item, as a long press on the grid's row gives it. */
	static void context(PLCList list, final int position, int item) {
		RoboMenuItem menuItem = new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				// The chosen grid position becomes the menu info. In these tests item 0 opens a
				// station, 1 changes it, 2 removes it and 3 shows it on a map.
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		};
		list.onContextItemSelected(menuItem);
	}

	static int shown(PLCList list) {
		// A new PLCList from the same intent reloads the grid from the database, so the count
		// reflects what was stored.
		list = Robolectric.buildActivity(PLCList.class, list.getIntent()).setup().get();
		return ((GridView) list.findViewById(R.id.GridView01)).getAdapter().getCount();
	}

	@Test
	public void addStationAndBrowse() {
		PLCList list = stations();
		addStation(list, "North", "127.0.0.1");
		assertEquals("North", one("plclist.db", "SELECT plcname FROM Plclist"));
		assertEquals("127.0.0.1 1502", one("plclist.db", "SELECT ipaddress||' '||port FROM Connectionlist"));
		assertEquals(1, shown(list));
	}

	@Test
	public void emptyStationNameIsRefused() {
		PLCList list = stations();
		addStation(list, "", "127.0.0.1");
		// With an empty name no Plclist row is stored, so one returns null.
		assertNull(one("plclist.db", "SELECT plcname FROM Plclist"));
	}

	@Test
	public void changeStation() {
		PLCList list = stations();
		addStation(list, "North", "127.0.0.1");
		list = Robolectric.buildActivity(PLCList.class, list.getIntent()).setup().get();
		// Item 1 on row 0 opens the picker filled with North's data.
		context(list, 0, 1);
		AndroidTabLayoutActivity picker = picker(list);
		View eth = tab(picker, 0);
		assertEquals("127.0.0.1", ((EditText) eth.findViewById(R.id.ipaddress)).getText().toString());
		setText(eth, R.id.ipaddress, "localhost");
		eth.findViewById(R.id.ok).performClick();
		assertEquals("localhost", one("plclist.db", "SELECT ipaddress FROM Connectionlist"));
		// another station's name is refused and the picker stays open
		addStation(list, "South", "127.0.0.1");
		// Row 1 is South, added after North, and renaming it to North is refused.
		context(list = Robolectric.buildActivity(PLCList.class, list.getIntent()).setup().get(), 1, 1);
		eth = tab(picker = picker(list), 0);
		setText(eth, R.id.connectionname, "North");
		eth.findViewById(R.id.ok).performClick();
		assertFalse(picker.isFinishing());
		assertEquals(picker.getString(R.string.object_Error1), ShadowToast.getTextOfLatestToast());
		assertEquals("North,South", one("plclist.db", "SELECT group_concat(plcname) FROM Plclist"));
	}

	@Test
	public void overlongTimeoutIsClamped() {
		PLCList list = stations();
		list.onOptionsItemSelected(new RoboMenuItem(R.id.addplc));
		View eth = tab(picker(list), 0);
		setText(eth, R.id.timeouttxt, "99999999999");
		// The timeout field limits itself while typing, so the longer number is replaced by 10000.
		assertEquals("10000", ((EditText) eth.findViewById(R.id.timeouttxt)).getText().toString());
	}

	@Test
	public void openStationPointsTheConnectionAtItAndThePageReadsIt() throws Exception {
		// A Modbus TCP stub answering as unit 1 on the port it reports, stopped in finally.
		final ModbusPlc plc = new ModbusPlc(1, ModbusPlc.Mode.TCP).start();
		try {
			PLCList list = stations();
			addStation(list, "North", "127.0.0.1", String.valueOf(plc.port()));
			list = Robolectric.buildActivity(PLCList.class, list.getIntent()).setup().get();
			// Opening the station copies its address and port into Connection 1 of UniGO.db and
			// starts Main in mode 1.
			context(list, 0, 0);
			assertEquals("127.0.0.1 " + plc.port(), one("UniGO.db", "SELECT ipaddress||' '||port FROM Connection WHERE id=1"));
			Intent main = shadowOf(list).getNextStartedActivity();
			assertEquals("evolution.main.server", main.getAction());
			assertEquals(1, main.getIntExtra("mode", -1));

			Main pages = Robolectric.buildActivity(Main.class, main).setup().get();
			IntentHelper.getInstance().toAnderssonServer(pages, 1, "Page", 1, 0);
			DisplayPage page = Robolectric.buildActivity(DisplayPage.class, shadowOf(pages).getNextStartedActivity()).setup().get();
			// The page's first child is a toggle button, and once the stub's coil 0 is set it must
			// become checked.
			final ToggleButton motor = (ToggleButton) page.getLayout().getChildAt(0);
			plc.setCoil(0, true);
			RoboMenu menu = new RoboMenu(page);
			page.onPrepareOptionsMenu(menu);
			// Item 3 is selected before the wait and again after it, and until keeps polling until
			// the button is checked.
			page.onOptionsItemSelected(menu.findItem(3));
			DisplayPageTest.until(new Callable<Boolean>() { public Boolean call() { return motor.isChecked(); } });
			page.onOptionsItemSelected(menu.findItem(3));
		} finally {
			plc.stop();
		}
	}

	@Test
	public void removeStationWithItsConnectionsThenClearTheList() {
		LoginTest.start();
		// A second connection, Line2 with Modbus id 2, gives each new station two Connectionlist
		// rows.
		LoginTest.db().execSQL("INSERT INTO Connection (connectionname, ipaddress, port, modbus_id, protocol, type, connected) VALUES ('Line2', '', 502, 2, 0, 0, 1)");
		PLCList list = stations();
		addStation(list, "North", "127.0.0.1");
		addStation(list, "South", "localhost");
		// Removing row 0, North, drops its two connection rows as well.
		context(list = Robolectric.buildActivity(PLCList.class, list.getIntent()).setup().get(), 0, 2);
		assertEquals("South", one("plclist.db", "SELECT group_concat(plcname) FROM Plclist"));
		// South is station 2, so its two rows' parent ids add up to 4.
		assertEquals("2 4", one("plclist.db", "SELECT count(*)||' '||sum(parent) FROM Connectionlist"));
		list.onOptionsItemSelected(new RoboMenuItem(R.id.clear));
		assertEquals(0, shown(list));
		assertEquals("0", one("plclist.db", "SELECT count(*) FROM Connectionlist"));
	}

	@Test
	public void stationWithGpsFixShowsOnMap() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(59.5);
		fix.setLongitude(17.25);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		PLCList list = stations();
		View gps = fieldStationGpsTab(list);
		((CheckBox) gps.findViewById(R.id.checkBox_Coordinate)).setChecked(true);
		gps.findViewById(R.id.getcoordinate).performClick();
		gps.findViewById(R.id.ok).performClick();
		list = Robolectric.buildActivity(PLCList.class, list.getIntent()).setup().get();
		// Item 3 starts an ACTION_VIEW whose data holds latitude,longitude. The data string is
		// also the failure message.
		context(list, 0, 3);
		Intent map = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertTrue(map.getDataString(), map.getDataString().contains("59.5,17.25"));
	}

	/** Adds a station on 127.0.0.1 named "Field" on its GPS tab, and returns that tab. */
	private View fieldStationGpsTab(PLCList list) {
		list.onOptionsItemSelected(new RoboMenuItem(R.id.addplc));
		AndroidTabLayoutActivity picker = picker(list);
		// The address is typed on the ETH tab before the GPS tab is shown, and the name is typed
		// on the GPS tab.
		setText(tab(picker, 0), R.id.ipaddress, "127.0.0.1");
		View gps = tab(picker, 2);
		setText(gps, R.id.connectionname, "Field");
		return gps;
	}

	@Test
	public void typedCoordinatesAreStored() {
		View gps = fieldStationGpsTab(stations());
		setText(gps, R.id.latitude, "59.5");
		setText(gps, R.id.longitude, "17.25");
		((CheckBox) gps.findViewById(R.id.checkBox_Coordinate)).setChecked(true);
		gps.findViewById(R.id.ok).performClick();
		assertEquals("59.5,17.25 1", one("plclist.db", "SELECT latitude||','||longitude||' '||usecoordinate FROM Plclist"));
	}

	@Test
	public void bluetoothStationTakesTheBondedDevicePicked() {
		LoginTest.start();
		// A connection of type 1 gives the station a row whose address field holds the chosen
		// device's MAC.
		LoginTest.db().execSQL("INSERT INTO Connection (connectionname, ipaddress, port, modbus_id, protocol, type, connected) VALUES ('Radio', '', 0, 1, 0, 1, 1)");
		PLCList list = stations();
		list.onOptionsItemSelected(new RoboMenuItem(R.id.addplc));
		AndroidTabLayoutActivity picker = picker(list);
		View eth = tab(picker, 0);
		setText(eth, R.id.connectionname, "Mobile");
		setText(eth, R.id.ipaddress, "127.0.0.1");
		pickDevice(picker, "00:11:22:33:44:55");
		assertEquals("00:11:22:33:44:55", one("plclist.db", "SELECT ipaddress FROM Connectionlist WHERE type=1"));
		// Picking the device and pressing OK closes the picker.
		assertTrue(picker.isFinishing());
		// a change of device is stored too
		list = Robolectric.buildActivity(PLCList.class, list.getIntent()).setup().get();
		context(list, 0, 1);
		picker = picker(list);
		pickDevice(picker, "66:77:88:99:AA:BB");
		assertEquals("66:77:88:99:AA:BB", one("plclist.db", "SELECT ipaddress FROM Connectionlist WHERE type=1"));
		assertTrue(picker.isFinishing());
	}

	/** The only bonded device picked on the BTX tab, then OK. */
	static void pickDevice(AndroidTabLayoutActivity picker, String mac) {
		View btx = tab(picker, 1);
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
		shadowOf(device).setName("Panel PLC");
		// The default adapter is enabled and holds exactly one bonded device, so the device list
		// has a single row.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
		btx.findViewById(R.id.image_btn).performClick();
		// peek leaves the request in place, and the result is later delivered against this same
		// intent.
		Intent toDevices = shadowOf(picker).peekNextStartedActivityForResult().intent;
		Bluetoothpicker devices = Robolectric.buildActivity(Bluetoothpicker.class, new Intent(toDevices)).setup().get();
		shadowOf((android.widget.ListView) devices.findViewById(R.id.list)).performItemClick(0);
		// The device list's result code and intent go back to the picker as the answer to its
		// request.
		shadowOf(picker).receiveResult(toDevices, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
		btx.findViewById(R.id.ok).performClick();
	}

	@Test
	public void stationListGoesToXmlByMailAndComesBack() throws Exception {
		// This class has no Before method, so storage is mounted here for the XML file.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoginTest.start();
		LoginTest.db().execSQL("INSERT INTO Connection (connectionname, ipaddress, port, modbus_id, protocol, type, connected) VALUES ('Line2', '', 502, 2, 0, 0, 1)");
		PLCList list = stations();
		addStation(list, "North", "127.0.0.1");
		addStation(list, "South", "localhost");
		RuntimeEnvironment.getApplication().openOrCreateDatabase("plclist.db", 0, null)
				.execSQL("UPDATE Plclist SET latitude='59.5', longitude='17.25', usecoordinate=1 WHERE plcname='North'");
		list.onOptionsItemSelected(new RoboMenuItem(R.id.store));
		PlcXMLdump dump = Robolectric.buildActivity(PlcXMLdump.class, shadowOf(list).getNextStartedActivity()).setup().get();
		File xml = new File(((TextView) dump.findViewById(R.id.fileuri)).getText().toString());
		dump.findViewById(R.id.write).performClick();
		// The file is written off the main thread. The test waits up to 100 times 50 ms for it to
		// appear, then 200 ms more and an idle, before checking its size.
		for (int i = 0; i < 100 && !xml.exists(); i++) Thread.sleep(50);
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertTrue(xml.length() > 0);

		dump.findViewById(R.id.mail).performClick();
		Intent mail = shadowOf(dump).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The mail attaches the XML as a file: Uri.
		assertEquals("file://" + xml.getPath(), mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());

		list.onOptionsItemSelected(new RoboMenuItem(R.id.clear));
		dump.findViewById(R.id.read).performClick();
		// South had no coordinates, so its empty latitude and longitude leave three spaces before
		// usecoordinate 0.
		assertEquals("North 59.5 17.25 1,South   0", one("plclist.db",
				"SELECT group_concat(plcname||' '||latitude||' '||longitude||' '||usecoordinate) FROM Plclist"));
		// Each station comes back with both connections, conid and Modbus id 1 and 2, on port
		// 1502.
		assertEquals("North 127.0.0.1 1502 1 1,North 127.0.0.1 1502 2 2,South localhost 1502 1 1,South localhost 1502 2 2",
				one("plclist.db", "SELECT group_concat(p.plcname||' '||c.ipaddress||' '||c.port||' '||c.conid||' '||c.modbus_id) "
						+ "FROM Connectionlist c JOIN Plclist p ON c.parent = p.id"));
		assertEquals(2, shown(list));
	}
}
