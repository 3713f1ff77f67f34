package evolution.kod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import evolution.kod.database.DatabaseManager;
import evolution.kod.protocols.BluetoothProtocol;
import stubs.ModbusPlc;
import stubs.PcomPlc;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {

	DisplayPage page;

	void stop() {
		if (page != null && DisplayPage.listening) menu(page.getString(R.string.Stop));
	}

	/**
	 * The demo connection set to protocol/type at address:port, the demo button's tag on command
	 * coilCommand, a value display on tag 2 (address 1) and an input on tag 3 (address 2); the
	 * page shown as Main shows it (after the extra sql), then Start.
	 */
	void show(int protocol, int type, String address, int port, int coilCommand, String... sql) {
		LoginTest.start();
		SQLiteDatabase db = DatabaseManager.getUniGoDatabase(RuntimeEnvironment.getApplication(), "UniGO.db");
		db.execSQL("UPDATE Connection SET ipaddress=?, port=?, protocol=?, type=? WHERE id=1", new Object[] { address, port, protocol, type });
		db.execSQL("UPDATE Pointer2 SET command=? WHERE id=1", new Object[] { coilCommand });
		db.execSQL("INSERT INTO Pointer2 (connectionid, pointername, address, type, command, bit, hexValue, manipulation) VALUES (1, 'Level', 1, 0, 0, 0, 0, 0)");
		db.execSQL("INSERT INTO Pointer2 (connectionid, pointername, address, type, command, bit, hexValue, manipulation) VALUES (1, 'Setpoint', 2, 1, 0, 0, 0, 0)");
		db.execSQL("INSERT INTO Object2 (pageid, name, sort, objecttype) VALUES (1, 'Level', '002', 1)");
		db.execSQL("INSERT INTO Objectint2 (objectid, pointer, format, colour, textend, left, top, size, type, width, height, position) VALUES (2, 2, 0, 'FF000000', '', 0, 0, 10, 0, 100, 40, 0)");
		db.execSQL("INSERT INTO Object2 (pageid, name, sort, objecttype) VALUES (1, 'Setpoint', '003', 7)");
		db.execSQL("INSERT INTO Objectinput (objectid, pointer, format, btncolor, txtcolor, min, max, maxlen, left, top, width, height, textsize, type) VALUES (3, 3, 0, 'FFFFFFFF', 'FF000000', 0, 1000, 5, 0, 50, 100, 40, 10, 0)");
		for (String s : sql) db.execSQL(s);
		DatabaseManager.closeUniGoDatabase(RuntimeEnvironment.getApplication());
		Intent i = new Intent("evolution.andersson.server").putExtra("page", "Page").putExtra("pageid", 1).putExtra("mode", 1).putExtra("alarm", 0);
		page = Robolectric.buildActivity(DisplayPage.class, i).setup().get();
		menu(page.getString(R.string.Start));
	}

	void menu(String title) {
		RoboMenu m = new RoboMenu(page);
		page.onPrepareOptionsMenu(m);
		assertEquals(title, m.findItem(3).getTitle().toString());
		page.onOptionsItemSelected(m.findItem(3));
	}

	View child(int id) {
		RelativeLayout l = page.getLayout();
		for (int k = 0; k < l.getChildCount(); k++)
			if (l.getChildAt(k).getId() == id) return l.getChildAt(k);
		return null;
	}

	String shown(int id) { return ((TextView) child(id)).getText().toString(); }

	/** Idles the main looper until the check holds, at most 10 s. */
	static void until(Callable<Boolean> check) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!check.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void modbusShowsRegisterAndWritesCoil(ModbusPlc.Mode mode, int protocol, int type) throws Exception {
		final ModbusPlc plc = new ModbusPlc(1, mode).start();
		try {
			plc.setRegister(1, 1234);
			plc.setCoil(0, true);
			show(protocol, type, "127.0.0.1", plc.port(), 0);
			final ToggleButton motor = (ToggleButton) child(0);
			until(new Callable<Boolean>() { public Boolean call() { return shown(1).equals("1234") && motor.isChecked(); } });
			motor.performClick();
			until(new Callable<Boolean>() { public Boolean call() { return !plc.coil(0) && !motor.isChecked(); } });
			plc.setRegister(1, 4321);
			until(new Callable<Boolean>() { public Boolean call() { return shown(1).equals("4321"); } });
		} finally {
			stop();
			plc.stop();
		}
	}

	@Test
	public void modbusOverUdp() throws Exception {
		modbusShowsRegisterAndWritesCoil(ModbusPlc.Mode.UDP, 0, 2);
	}

	@Test
	public void modbusRtuFramingOverTcp() throws Exception {
		modbusShowsRegisterAndWritesCoil(ModbusPlc.Mode.RTU_OVER_TCP, 2, 0);
	}

	@Test
	public void modbusRtuOverTcpReads32Bits() throws Exception {
		final ModbusPlc plc = new ModbusPlc(1, ModbusPlc.Mode.RTU_OVER_TCP).start();
		try {
			plc.setRegister(2, 0x8000);
			plc.setRegister(3, 77);
			// 32-bit values, low word first: Level unsigned on registers 1-2, Setpoint signed on registers 3-4
			show(2, 0, "127.0.0.1", plc.port(), 0, "UPDATE Objectint2 SET type=4", "UPDATE Objectinput SET type=3",
					"UPDATE Pointer2 SET address=3 WHERE pointername='Setpoint'");
			until(new Callable<Boolean>() { public Boolean call() { return shown(1).equals("2147483648"); } });
			// a pass later the setpoint has been read back, and that wrote nothing to the PLC
			plc.setRegister(1, 1);
			until(new Callable<Boolean>() { public Boolean call() { return shown(1).equals("2147483649"); } });
			assertEquals(77, plc.register(3));
			assertEquals("77", shown(2));
		} finally {
			stop();
			plc.stop();
		}
	}

	void pcomShowsWordSetsBitWritesWord(int type) throws Exception {
		final PcomPlc plc = new PcomPlc(type == 2).start();
		try {
			plc.setWord(1, 255);
			if (type != 1) show(1, type, "127.0.0.1", plc.port(), 1);
			else answerSerial(plc, bond(1));
			until(new Callable<Boolean>() { public Boolean call() { return shown(1).equals("255"); } });
			child(0).performClick();
			final EditText setpoint = (EditText) child(2);
			setpoint.setText("321");
			setpoint.onEditorAction(EditorInfo.IME_ACTION_DONE);
			until(new Callable<Boolean>() { public Boolean call() { return plc.bit(0) && plc.word(2) == 321
					&& ((ToggleButton) child(0)).isChecked(); } });
			assertEquals(2, plc.writes()); // each request goes out once
		} finally {
			stop();
			plc.stop();
		}
	}

	@Test
	public void pcomOverTcp() throws Exception {
		pcomShowsWordSetsBitWritesWord(0);
	}

	@Test
	public void pcomOverUdp() throws Exception {
		pcomShowsWordSetsBitWritesWord(2);
	}

	@Test
	public void pcomOverBluetooth() throws Exception {
		pcomShowsWordSetsBitWritesWord(1);
	}

	@Test
	public void pcomTextInputOverBluetoothReadsWithoutEnter() throws Exception {
		final PcomPlc plc = new PcomPlc(false);
		try {
			// "Hello" in words 2-4, two characters a word, the first in the low byte
			plc.setWord(2, 'e' << 8 | 'H');
			plc.setWord(3, 'l' << 8 | 'l');
			plc.setWord(4, 'o');
			// a 5-character text input on the setpoint's tag, its enter action on the demo button's bit
			answerSerial(plc, bond(1, "INSERT INTO Object2 (pageid, name, sort, objecttype) VALUES (1, 'Msg', '004', 15)",
					"INSERT INTO Objectinputtext (objectid, pointer, enter, btncolor, txtcolor, left, top, width, height, textsize, length, filter, initstring)"
					+ " VALUES (4, 3, 1, 'FFFFFFFF', 'FF000000', 0, 100, 100, 40, 10, 5, '', '')"));
			until(new Callable<Boolean>() { public Boolean call() { return shown(3).equals("Hello"); } });
			// a pass later the text is read again, and reading wrote nothing, not the enter bit either
			plc.setWord(4, '!');
			until(new Callable<Boolean>() { public Boolean call() { return shown(3).equals("Hell!"); } });
			assertEquals(0, plc.writes());
		} finally {
			stop();
		}
	}

	/** The shadowed device answers each frame the app writes (up to '\r') from the stand-in's state. */
	void answerSerial(final PcomPlc plc, final InputStream sink) {
		final OutputStream feeder = shadowOf((BluetoothSocket) ReflectionHelpers.getField(page, "btxsocket")).getInputStreamFeeder();
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					String f = "";
					for (int c; (c = sink.read()) >= 0; ) {
						f += (char) c;
						if (c == '\r') {
							feeder.write(plc.answerSerial(f));
							f = "";
						}
					}
				} catch (Exception e) {
					// link closed
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** A bonded device with the connection's MAC and the page shown on it (after the extra sql); returns what the app writes to its socket. */
	InputStream bond(int protocol, String... sql) throws Exception {
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
		show(protocol, 1, "00:11:22:33:44:55", 0, protocol, sql);
		until(new Callable<Boolean>() { public Boolean call() { return ReflectionHelpers.getField(page, "btxsocket") != null; } });
		return shadowOf((BluetoothSocket) ReflectionHelpers.getField(page, "btxsocket")).getOutputStreamSink();
	}

	@Test
	public void modbusRtuOverBluetooth() throws Exception {
		final ModbusPlc plc = new ModbusPlc(1, ModbusPlc.Mode.RTU_OVER_TCP).start();
		try {
			plc.setRegister(1, 1234);
			InputStream sink = bond(0);
			// the shadowed device: what the app writes to the socket goes to the stand-in, its replies are fed back
			Socket rtu = new Socket("127.0.0.1", plc.port());
			pump(sink, rtu.getOutputStream());
			pump(rtu.getInputStream(), shadowOf((BluetoothSocket) ReflectionHelpers.getField(page, "btxsocket")).getInputStreamFeeder());
			until(new Callable<Boolean>() { public Boolean call() { return shown(1).equals("1234"); } });
			rtu.close();
		} finally {
			stop();
			plc.stop();
		}
	}

	static void pump(final InputStream in, final OutputStream out) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					byte[] b = new byte[256];
					for (int n; (n = in.read(b)) > 0; out.flush()) out.write(b, 0, n);
				} catch (Exception e) {
					// link closed
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	@Test
	public void rules() throws Exception {
		// PCOM: the checksum is the sum of the ASCII bytes after '/' mod 256; a string write announces the words it sends
		Unitronics u = new Unitronics();
		assertEquals("\0\1\145\0\0\16/01RW00050130\r", new String(u.createCommandString(1, (short) 1, 5, 1, "RW", false, 0), "ISO-8859-1"));
		assertEquals("/01SB0005011" + "4D\r", new String(u.createCommandString(0, (short) 1, 5, 1, "SB", true, 1), "ISO-8859-1"));
		assertEquals("/01SW000A0345484C4C214FDF\r", new String(u.createCommandASCIIString(0, (short) 1, 10, 1, "SW", "HELLO!", 6, 3), "ISO-8859-1"));
		// RTU: a reply shorter than expected gives no data and the Bluetooth error; the expected length is taken
		byte[] request = new Modbus().createCommandStringRTU(0, 1, "03");
		BluetoothProtocol bt = new BluetoothProtocol(true);
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		assertEquals(0, bt.readSerialBTX(request, new byte[1024], 7, new ByteArrayInputStream(new byte[] { 1, 3, 2, 4 }), sent, false, false, false));
		assertTrue(bt.isErrorBTX());
		bt = new BluetoothProtocol(true);
		byte[] reply = { 1, 3, 2, 4, (byte) 0xD2, 0x3A, (byte) 0xD9 }, response = new byte[1024];
		assertEquals(7, bt.readSerialBTX(request, response, 7, new ByteArrayInputStream(reply), sent, false, false, false));
		assertEquals(1234, (response[3] & 0xFF) << 8 | response[4] & 0xFF);
	}
}
