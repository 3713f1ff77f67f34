/*
 * Robolectric tests that log in, drive the alarm and event screens through the intents each
 * activity fires, and check what lands in UniGO.db (through LoginTest) and in alarmList.db, the
 * log of raised alarms. Helpers insert tags, connections and alarms straight into the tables.
 * startService points connections at local ModbusPlc or PcomPlc servers before running the
 * MyService start that Main queued. Service results arrive over time, so checks on the log poll
 * with sleeps. @After destroys the service and stops the server so later tests start without them.
 */
package evolution.kod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import evolution.kod.addActivites.Addalarm;

import java.io.File;
import java.nio.file.Files;

import stubs.ModbusPlc;
import stubs.PcomPlc;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

	/**
	 * Set by startService and left null by tests that never call it, hence the null checks in
	 * stop.
	 */
	ModbusPlc plc;
	ServiceController<MyService> service;

	@After
	public void stop() {
		if (service != null) service.destroy();
		if (plc != null) plc.stop();
	}

	/** Login admin/admin into Main (which starts MyService). */
	static Main main() {
		// setup() takes Main through create, start and resume with the login intent LoginTest
		// builds for admin.
		return Robolectric.buildActivity(Main.class, LoginTest.logIn(LoginTest.start(), "admin", "admin")).setup().get();
	}

	/** Adds the tag "Coil <n>" (read coil n on the demo connection); returns its id. */
	static int tag(int coil) {
		// The coil number is the address; type is 1 and command, bit and the other flags are 0, on
		// connection 1. The new id is read back as max(id).
		LoginTest.db().execSQL("INSERT INTO Pointer2 (connectionid, pointername, address, type, command, bit, hexValue, manipulation)"
				+ " VALUES (1, ?, ?, 1, 0, 0, 0, 0)", new Object[] { "Coil " + coil, coil });
		return Integer.parseInt(LoginTest.one("SELECT max(id) FROM Pointer2"));
	}

	/** The tag "Coil <address>" moved to a new link protocol/type on 127.0.0.1:port, reading with command and bit. */
	static int tag(int protocol, int type, int port, int address, int command, int bit) {
		SQLiteDatabase db = LoginTest.db();
		db.execSQL("INSERT INTO Connection (connectionname, ipaddress, port, modbus_id, protocol, type, connected)"
				+ " VALUES ('Link', '127.0.0.1', ?, 1, ?, ?, 0)", new Object[] { port, protocol, type });
		int id = tag(address);
		db.execSQL("UPDATE Pointer2 SET connectionid=(SELECT max(id) FROM Connection), command=?, bit=? WHERE id=?",
				new Object[] { command, bit, id });
		return id;
	}

	/** Alarm ids differ between tests: MyService keeps the raised ones for the process. */
	static void alarm(int id, String name, int pointer, int trigger) {
		SQLiteDatabase db = LoginTest.db();
		// Each alarm is enabled (status 1) with objecttype 0, priority 1 and description name plus
		// " text", which the log assertions expect. As triggerRule shows, trigger 0 rises on coil
		// 1 and trigger 1 rises on coil 0.
		db.execSQL("INSERT INTO Alarms (id, name, status, objecttype) VALUES (?, ?, 1, 0)", new Object[] { id, name });
		db.execSQL("INSERT INTO Alarmsbinary (objectid, coilpointer, trigger, priority, description) VALUES (?, ?, ?, 1, ?)",
				new Object[] { id, pointer, trigger, name + " text" });
	}

	/** Next intent the activity fired with this action (others, like the service start, skipped). */
	static Intent next(Activity a, String action) {
		// The loop discards other started intents, such as the service start, until one carries
		// the wanted action.
		Intent i;
		while (!action.equals((i = shadowOf(a).getNextStartedActivity()).getAction()));
		return i;
	}

	static MenuItem item(int id, final int position) {
		// onContextItemSelected reads the list position from the menu info, which this item
		// supplies; in the alarm test id 0 edits, 1 toggles status and 2 deletes.
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, 0);
			}
		};
	}

	static void yes() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so work posted by the dialog's handler runs before the test checks
		// the tables.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String log(String sql) {
		// Opens alarmList.db afresh on each call and returns the first column of the first row, so
		// the query must yield a row.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("alarmList.db", 0, null);
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		String s = c.getString(0);
		db.close();
		return s;
	}

	/** Points the demo connection at a started stand-in and runs the MyService start Main fired. */
	void startService() throws Exception {
		plc = new ModbusPlc(1, ModbusPlc.Mode.TCP).start();
		// The UPDATE has no WHERE, so every Connection row points at this server.
		LoginTest.db().execSQL("UPDATE Connection SET ipaddress='127.0.0.1', port=?", new Object[] { plc.port() });
		Intent s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Main queued this start during login; checking the class keeps another queued service
		// from being run.
		assertEquals(MyService.class.getName(), s.getComponent().getClassName());
		service = Robolectric.buildService(MyService.class, s).create().startCommand(0, 1);
	}

	/** Waits up to 6 s for the alarm-log query to give expected. */
	static void waitFor(String countSql, String expected) throws Exception {
		// 60 polls of 100 ms give the 6 s limit; the final assertEquals reports the last value
		// seen if it never matches.
		for (int i = 0; i < 60 && !expected.equals(log(countSql)); i++)
			Thread.sleep(100);
		assertEquals(expected, log(countSql));
	}

	@Test
	public void addEditDisableEnableDeleteBinaryAlarm() {
		Main m = main();
		int coil = tag(5);
		m.onNavigationDrawerItemSelected(2);
		shadowOf(Looper.getMainLooper()).idle();
		ActivityController<Alarms> ac = Robolectric.buildActivity(Alarms.class, next(m, "evolution.alarms.server")).setup();
		Alarms alarms = ac.get();

		alarms.onOptionsItemSelected(new RoboMenuItem(R.id.alarmbin));
		Addalarm add = Robolectric.buildActivity(Addalarm.class, next(alarms, "evolution.addalarmbin.server")).setup().get();
		// The first click has an empty name, so checkFailed's general toast appears and nothing is
		// saved.
		add.findViewById(R.id.addalarm_btn).performClick();
		assertEquals(add.getString(R.string.object_Information), ShadowToast.getTextOfLatestToast());
		type(add, R.id.alarmname, "Overheat");
		type(add, R.id.description, "Motor hot");
		((Spinner) add.findViewById(R.id.spinnerPriority)).setSelection(2);
		add.findViewById(R.id.addalarm_btn).performClick();
		assertTrue(add.isFinishing());
		// Status 1 and objecttype 0 as saved, trigger 0 by default, and priority 2 from the
		// spinner position.
		assertEquals("Overheat 1 0|" + coil + " 0 2 Motor hot", LoginTest.one("SELECT name||' '||status||' '||objecttype||'|'||coilpointer||' '"
				+ "||trigger||' '||priority||' '||description FROM Alarms, Alarmsbinary WHERE objectid=Alarms.id"));

		// Pausing and resuming makes Alarms reload its list from the table.
		ac.pause().resume();
		ListView list = (ListView) alarms.findViewById(R.id.list);
		assertEquals(1, list.getCount());
		alarms.onContextItemSelected(item(0, 0));
		add = Robolectric.buildActivity(Addalarm.class, next(alarms, "evolution.addalarmbin.server")).setup().get();
		assertEquals("Overheat", text(add, R.id.alarmname));
		assertEquals("Motor hot", text(add, R.id.description));
		type(add, R.id.alarmname, "Overheat 2");
		((Spinner) add.findViewById(R.id.spinnerChoice)).setSelection(1);
		// Choice position 1, set above, is stored as trigger 1, as the next assertion shows.
		add.findViewById(R.id.addalarm_btn).performClick();
		assertEquals("Overheat 2 1 Motor hot", LoginTest.one("SELECT name||' '||trigger||' '||description FROM Alarms, Alarmsbinary WHERE objectid=Alarms.id"));

		ac.pause().resume();
		alarms.onContextItemSelected(item(1, 0));
		assertEquals("0", LoginTest.one("SELECT status FROM Alarms"));
		// A second toggle restores status 1, so item 1 flips the status rather than only
		// disabling.
		alarms.onContextItemSelected(item(1, 0));
		assertEquals("1", LoginTest.one("SELECT status FROM Alarms"));
		alarms.onContextItemSelected(item(2, 0));
		assertEquals("0 0", LoginTest.one("SELECT (SELECT count(*) FROM Alarms)||' '||(SELECT count(*) FROM Alarmsbinary)"));
	}

	@Test
	public void raisedAlarmIsLoggedSoundedNotifiedAndReleasedInAlarmlist() throws Exception {
		final MediaPlayer[] player = new MediaPlayer[1];
		// Every data source gets an empty MediaInfo so the shadow player can prepare it; the
		// create listener keeps the player the service makes.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo();
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer p, ShadowMediaPlayer shadow) {
				player[0] = p;
			}
		});
		Main m = main();
		alarm(1, "Overheat", tag(5), 0);
		startService();
		// With trigger 0, setting coil 5 raises the alarm once the service reads it.
		plc.setCoil(5, true);
		waitFor("SELECT count(*) FROM Alarms", "1");
		// Value 1, release 0 and priority 1 from the alarm row.
		assertEquals("Overheat Overheat text 1 0 1", log("SELECT name||' '||description||' '||value||' '||release||' '||priority FROM Alarms"));
		NotificationManager nm = (NotificationManager) m.getSystemService(Activity.NOTIFICATION_SERVICE);
		// The notification is waited for up to 3 s, in 30 polls of 100 ms.
		for (int i = 0; i < 30 && shadowOf(nm).size() == 0; i++)
			Thread.sleep(100);
		assertTrue(player[0].isPlaying());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Overheat", shadowOf(n).getContentTitle());

		// Opens Alarmlist from the intent saved in the notification's content PendingIntent, as
		// tapping it would.
		Alarmlist al = Robolectric.buildActivity(Alarmlist.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
		ListView list = (ListView) al.findViewById(R.id.list);
		assertEquals("Overheat\nOverheat text", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.label)).getText().toString());
		al.onContextItemSelected(item(0, 0));
		// Context item 0 in Alarmlist sets release to 1 in the log.
		assertEquals("1", log("SELECT release FROM Alarms"));
	}

	@Test
	public void addEditDeleteCallPageAndPlaySoundEvents() throws Exception {
		Main m = main();
		// A second page with sort 002 gives the page picker a target besides page 1.
		LoginTest.db().execSQL("INSERT INTO Page2 (pagename, colour, sort, backgroundImage, titlestate, orientation, title, screenshoot) VALUES ('Page 2', 'FF0000FF', '002', '', 0, 0, 0, 0)");
		IntentHelper.getInstance().toEventServer(m, 1, "Page");
		ActivityController<Events> ec = Robolectric.buildActivity(Events.class, next(m, "evolution.events.server")).setup();
		Events ev = ec.get();
		Spinner types = (Spinner) ev.findViewById(R.id.spinner);
		String noTag = ev.getString(R.string.noPointer_Event);

		// Type position 2 leads to the sound picker and position 1 to the page picker; each
		// finishes at once with noPointer_Event while no tags exist.
		types.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		ev.onOptionsItemSelected(new RoboMenuItem(R.id.addobject));
		Intent sound = next(ev, "evolution.eventsoundpicker.server");
		assertTrue(Robolectric.buildActivity(EventSoundPickerDialog.class, sound).setup().get().isFinishing());
		assertEquals(noTag, ShadowToast.getTextOfLatestToast());
		types.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		ev.onOptionsItemSelected(new RoboMenuItem(R.id.addobject));
		Intent call = next(ev, "evolution.eventpagepicker.server");
		// Reset so the next assertion sees a new toast rather than the sound picker's.
		ShadowToast.reset();
		assertTrue(Robolectric.buildActivity(EventPagePickerDialog.class, call).setup().get().isFinishing());
		assertEquals(noTag, ShadowToast.getTextOfLatestToast());

		tag(4);
		int coil = tag(5);
		// Position 1 of the tag spinner, set next, picks coil 5, the second of the two tags just
		// added.
		EventPagePickerDialog pd = Robolectric.buildActivity(EventPagePickerDialog.class, call).setup().get();
		((Spinner) pd.findViewById(R.id.spinnerpointer)).setSelection(1);
		pd.onOptionsItemSelected(new RoboMenuItem(EventPagePickerDialog.Menu_APPLYMOVE));
		// An event on page 1 with type 0 that calls page 1 and watches the coil 5 tag.
		assertEquals("1 0 1 " + coil, LoginTest.one("SELECT ObjectEvents.page||' '||eventtype||' '||Eventcallpage.page||' '||pointer FROM ObjectEvents, Eventcallpage WHERE objectid=ObjectEvents.id"));
		EventSoundPickerDialog sd = Robolectric.buildActivity(EventSoundPickerDialog.class, sound).setup().get();
		((Spinner) sd.findViewById(R.id.spinnerpointer)).setSelection(1);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Files.write(new File(Environment.getExternalStorageDirectory(), "alarm.wav").toPath(), new byte[44]);
		sd.findViewById(R.id.soundpick_btn).performClick();
		Intent pick = next(sd, "evolution.file.server");
		new File(Environment.getExternalStorageDirectory(), "sub").mkdir();
		Filepicker f = Robolectric.buildActivity(Filepicker.class, new Intent(pick)).setup().get();
		ListView files = (ListView) f.findViewById(R.id.list);
		// into "sub/" and back up with "../": Apply returns no file
		files.performItemClick(null, ProjectTest.labels(files).indexOf("sub/"), 0);
		files.performItemClick(null, 0, 0);
		shadowOf(f).clickMenuItem(Filepicker.Menu_APPLY);
		assertEquals("", shadowOf(f).getResultIntent().getStringExtra("filename"));
		f = Robolectric.buildActivity(Filepicker.class, new Intent(pick)).setup().get();
		files = (ListView) f.findViewById(R.id.list);
		files.performItemClick(null, ProjectTest.labels(files).indexOf("alarm.wav"), 0);
		shadowOf(f).clickMenuItem(Filepicker.Menu_APPLY);
		// Hands the picker's result back to the sound dialog as onActivityResult would.
		shadowOf(sd).receiveResult(pick, Activity.RESULT_OK, shadowOf(f).getResultIntent());
		sd.onOptionsItemSelected(new RoboMenuItem(EventSoundPickerDialog.Menu_APPLYMOVE));
		// Sound events are stored with eventtype 1.
		assertEquals("1 1 " + coil + " alarm.wav", LoginTest.one("SELECT page||' '||eventtype||' '||pointer||' '||filename FROM ObjectEvents, Eventplaysound WHERE objectid=ObjectEvents.id"));

		// Position 0 lists events of every type: the call-page and the sound event.
		types.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) ev.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		ev.onContextItemSelected(item(0, 0));
		pd = Robolectric.buildActivity(EventPagePickerDialog.class, next(ev, "evolution.eventpagepicker.server")).setup().get();
		assertEquals("Page", ((Spinner) pd.findViewById(R.id.spinnerpage)).getSelectedItem());
		((Spinner) pd.findViewById(R.id.spinnerpage)).setSelection(1);
		pd.onOptionsItemSelected(new RoboMenuItem(EventPagePickerDialog.Menu_APPLYMOVE));
		// edited events keep their tag
		assertEquals("2 " + coil, LoginTest.one("SELECT page||' '||pointer FROM Eventcallpage"));

		// the called page is deleted: its event leaves the list, and row 0 is now the sound event
		LoginTest.db().execSQL("DELETE FROM Page2 WHERE pagename='Page 2'");
		ec.pause().resume();
		assertEquals(1, list.getCount());
		ev.onContextItemSelected(item(0, 0));
		sd = Robolectric.buildActivity(EventSoundPickerDialog.class, next(ev, "evolution.eventsoundpicker.server")).setup().get();
		assertEquals("alarm.wav", text(sd, R.id.sounduri));
		type(sd, R.id.sounduri, "bell.wav");
		sd.onOptionsItemSelected(new RoboMenuItem(EventSoundPickerDialog.Menu_APPLYMOVE));
		assertEquals("bell.wav " + coil, LoginTest.one("SELECT filename||' '||pointer FROM Eventplaysound"));

		// In Events id 1 deletes after the dialog is confirmed; position 0 is the sound event, so
		// only the call-page event is left.
		ev.onContextItemSelected(item(1, 0));
		yes();
		assertEquals("0 1 0", LoginTest.one("SELECT (SELECT group_concat(eventtype) FROM ObjectEvents)||' '||(SELECT count(*) FROM Eventcallpage)"
				+ "||' '||(SELECT count(*) FROM Eventplaysound)"));
		// Pointing the remaining event back at page 1 makes it listed again, so it can be deleted
		// too.
		LoginTest.db().execSQL("UPDATE Eventcallpage SET page=1");
		ec.pause().resume();
		ev.onContextItemSelected(item(1, 0));
		yes();
		assertEquals("0 0", LoginTest.one("SELECT (SELECT count(*) FROM ObjectEvents)||' '||(SELECT count(*) FROM Eventcallpage)"));
	}

	@Test
	public void triggerRule() throws Exception {
		main();
		// Ids 2 and 3 keep clear of the alarm id used in the raised-alarm test.
		alarm(2, "On alarm", tag(5), 0);
		alarm(3, "Off alarm", tag(6), 1);
		startService();
		// all coils 0: only the trigger-1 alarm rises
		waitFor("SELECT count(*) FROM Alarms", "1");
		// Its logged value is 0, the coil state that raised it.
		assertEquals("Off alarm 0", log("SELECT name||' '||value FROM Alarms"));
		plc.setCoil(5, true);
		plc.setCoil(6, true);
		waitFor("SELECT count(*) FROM Alarms", "2");
		assertEquals("On alarm 1", log("SELECT name||' '||value FROM Alarms WHERE id=2"));
		// released while the coils stay set, then restarted as Alarms restarts it: no second entry
		RuntimeEnvironment.getApplication().openOrCreateDatabase("alarmList.db", 0, null).execSQL("UPDATE Alarms SET release=1");
		Thread.sleep(1500);
		service.destroy();
		// A fresh service with startId 2 reads the same coils; the count staying at 2 shows a
		// released alarm whose condition never cleared is not logged again.
		service = Robolectric.buildService(MyService.class).create().startCommand(0, 2);
		Thread.sleep(2500);
		assertEquals("2", log("SELECT count(*) FROM Alarms"));
	}

	@Test
	public void alarmsOnModbusUdpRtuOverTcpAndPcomTcpUdpLinks() throws Exception {
		main();
		startService();
		// Each server listens on its own port, which tag() stores in the new connection.
		ModbusPlc udp = new ModbusPlc(1, ModbusPlc.Mode.UDP).start(), rtu = new ModbusPlc(1, ModbusPlc.Mode.RTU_OVER_TCP).start();
		PcomPlc pcom = new PcomPlc(false).start(), pcomUdp = new PcomPlc(true).start();
		try {
			alarm(4, "Modbus UDP", tag(0, 2, udp.port(), 5, 0, 0), 0);
			alarm(5, "RTU over TCP", tag(2, 0, rtu.port(), 6, 0, 3), 0);
			alarm(6, "PCOM TCP", tag(1, 0, pcom.port(), 7, 2, 0), 0);
			alarm(7, "PCOM UDP", tag(1, 2, pcomUdp.port(), 8, 0, 4), 0);
			// Starts the service again after the new links and tags exist.
			service.startCommand(0, 2);
			Thread.sleep(1500);
			// For 1.5 s, with every value in its initial state, nothing is raised.
			assertEquals("0", log("SELECT count(*) FROM Alarms"));
			// Each link then gets the value its tag's command and bit watch, and all four alarms
			// must be logged.
			udp.setCoil(5, true);
			rtu.setRegister(6, 4);
			pcom.setBit(7, true);
			pcomUdp.setWord(8, 8);
			waitFor("SELECT count(*) FROM Alarms", "4");
			assertEquals("Modbus UDP 1,RTU over TCP 1,PCOM TCP 1,PCOM UDP 1",
					log("SELECT group_concat(name||' '||value) FROM (SELECT * FROM Alarms ORDER BY objectid)"));
		} finally {
			// Stopped in finally so a failed assertion does not leave these servers running.
			udp.stop();
			rtu.stop();
			pcom.stop();
			pcomUdp.stop();
		}
	}
}
