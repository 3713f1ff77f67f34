package evolution.kod;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import evolution.kod.database.DatabaseManager;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Alarm monitor. Every start re-reads the enabled binary alarms; a background thread polls each
 * alarm's coil about once a second (Modbus TCP/UDP, RTU frames over TCP, PCOM over TCP/UDP; not
 * Bluetooth, not RTU over UDP) and, when an alarm rises, logs it
 * once into the alarm-log DB, plays the alarm sound and posts a notification that opens Alarmlist.
 * Trigger 0 raises the alarm while the coil is 1, trigger 1 while it is 0.
 */
public class MyService extends Service {

	private static final String CHANNEL_ID = "alarms";

	private volatile List<Alarm> alarms = new ArrayList<Alarm>();
	private volatile boolean running = false;
	private volatile Closeable socket = null;
	private Thread thread = null;
	// ids of the alarms raised at the last poll; kept over restarts so a raised alarm is logged once
	private static final Set<Integer> raisedIds = new HashSet<Integer>();

	// One enabled alarm with its tag and connection.
	private static class Alarm {
		int id, trigger, priority, address, command, bit, unit, port, timeout, protocol, type;
		String name, description, ipaddress;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		List<Alarm> list = new ArrayList<Alarm>();
		try {
			SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT Alarms.id, Alarms.name, Alarmsbinary.trigger,"
					+ " Alarmsbinary.priority, Alarmsbinary.description, Pointer2.address, Pointer2.command,"
					+ " Pointer2.bit, Connection.modbus_id, Connection.ipaddress, Connection.port, Connection.timeout,"
					+ " Connection.protocol, Connection.type"
					+ " FROM Alarms JOIN Alarmsbinary ON Alarmsbinary.objectid = Alarms.id"
					+ " JOIN Pointer2 ON Pointer2.id = Alarmsbinary.coilpointer"
					+ " JOIN Connection ON Connection.id = Pointer2.connectionid"
					+ " WHERE Alarms.status = ? AND Alarms.objecttype = ? AND (Connection.type = ? OR Connection.type = ? AND Connection.protocol <> ?)",
					new String[] { "1", "0", "0", "2", "2" });
			while (c.moveToNext()) {
				Alarm alarm = new Alarm();
				alarm.id = c.getInt(0);
				alarm.name = c.getString(1);
				alarm.trigger = c.getInt(2);
				alarm.priority = c.getInt(3);
				alarm.description = c.getString(4);
				alarm.address = c.getInt(5);
				alarm.command = c.getInt(6);
				alarm.bit = c.getInt(7);
				alarm.unit = c.getInt(8);
				alarm.ipaddress = c.getString(9);
				alarm.port = c.getInt(10);
				alarm.timeout = c.getInt(11);
				alarm.protocol = c.getInt(12);
				alarm.type = c.getInt(13);
				list.add(alarm);
			}
		} catch (Exception e) {
			Log.e("Error", "Error MyService alarms", e);
		} finally {
			DatabaseManager.closeUniGoDatabase(this);
		}
		alarms = list;

		SQLiteDatabase alarmDB = null;
		try {
			alarmDB = openOrCreateDatabase("alarmList.db", MODE_PRIVATE, null);
			alarmDB.execSQL("CREATE TABLE IF NOT EXISTS Alarms (id INTEGER PRIMARY KEY AUTOINCREMENT, objectid INTEGER,"
					+ " name VARCHAR(30), description VARCHAR(30), value INTEGER, time INTEGER, release INTEGER,"
					+ " priority INTEGER, objecttype INTEGER);");
		} catch (Exception e) {
			Log.e("Error", "Error MyService alarmList", e);
		} finally {
			if (alarmDB != null)
				alarmDB.close();
		}

		if (thread == null) {
			running = true;
			thread = new Thread(new Runnable() {
				public void run() {
					while (running) {
						for (Alarm alarm : alarms) {
							if (!running)
								break;
							int value = readCoil(alarm);
							if (value < 0)
								continue;
							if (value != (alarm.trigger == 0 ? 1 : 0))
								raisedIds.remove(alarm.id);
							else if (raisedIds.add(alarm.id))
								logAlarm(alarm, value);
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							break;
						}
					}
				}
			}, "Alarm monitor");
			thread.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
		if (thread != null) {
			Closeable s = socket;
			if (s != null) {
				try {
					s.close();
				} catch (IOException e) {
				}
			}
			thread.interrupt();
			try {
				thread.join();
			} catch (InterruptedException e) {
			}
			thread = null;
		}
	}

	/**
	 * Reads the alarm's coil (bit 0: read-coil command) or one bit of a register (bit n: bit n-1)
	 * with the request the runtime builds for the link: Modbus TCP frame (protocol 0), RTU frame
	 * (protocol 2, data from byte 3) or PCOM frame (protocol 1, echo at byte 10, data from byte 12),
	 * over TCP (type 0) or one UDP datagram each way (type 2).
	 * @return 0 or 1, or -1 when the PLC did not answer
	 */
	private int readCoil(Alarm alarm) {
		Modbus modbus = new Modbus();
		Unitronics unitronics = new Unitronics();
		String cc;
		byte[] request;
		if (alarm.protocol == 1) {
			cc = alarm.bit == 0 ? unitronics.command_Coil_Uni[alarm.command] : unitronics.command_Int_Uni[alarm.command];
			request = unitronics.createCommandString(Unitronics.MODE_ETH, (short) 1, alarm.address, alarm.unit, cc, false, 0);
		} else {
			cc = alarm.bit == 0 ? modbus.command_Coil_Modbus[alarm.command] : modbus.command_Int_Modbus[alarm.command];
			request = alarm.protocol == 2 ? modbus.createCommandStringRTU(alarm.address, alarm.unit, cc)
					: modbus.createCommandString((short) 1, alarm.address, alarm.unit, cc);
		}
		byte[] response = new byte[1024];
		Closeable s = null;
		try {
			int count;
			if (alarm.type == 2) {
				DatagramSocket d = new DatagramSocket();
				socket = s = d;
				d.setSoTimeout(3000);
				d.send(new DatagramPacket(request, request.length, new InetSocketAddress(alarm.ipaddress, alarm.port)));
				DatagramPacket reply = new DatagramPacket(response, response.length);
				d.receive(reply);
				count = reply.getLength();
			} else {
				Socket t = new Socket();
				socket = s = t;
				t.connect(new InetSocketAddress(alarm.ipaddress, alarm.port), alarm.timeout);
				t.setSoTimeout(3000);
				t.getOutputStream().write(request);
				count = t.getInputStream().read(response);
			}
			if (alarm.protocol == 1) {
				if (count < 13 || unitronics.CheckPCOMResult(cc, response))
					return -1;
				if (alarm.bit == 0)
					return Integer.parseInt(new String(response, 12, 1), 8);
				return (Integer.parseInt(new String(response, 12, 4), 16) >> (alarm.bit - 1)) & 1;
			}
			int at = alarm.protocol == 2 ? 3 : 9;
			if (alarm.bit == 0)
				return count > at ? response[at] & 1 : -1;
			return count > at + 1 ? ((((response[at] & 0xff) << 8) | (response[at + 1] & 0xff)) >> (alarm.bit - 1)) & 1 : -1;
		} catch (Exception e) {
			return -1;
		} finally {
			try {
				if (s != null)
					s.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Writes a raised alarm into the alarm log unless it already has an unreleased entry there,
	 * then sounds it and posts its notification.
	 */
	private void logAlarm(Alarm alarm, int value) {
		SQLiteDatabase alarmDB = null;
		boolean logged = false;
		try {
			alarmDB = openOrCreateDatabase("alarmList.db", MODE_PRIVATE, null);
			Cursor c = alarmDB.rawQuery("SELECT id FROM Alarms WHERE objectid=? AND release=0",
					new String[] { Integer.toString(alarm.id) });
			boolean open = c.getCount() > 0;
			c.close();
			if (!open) {
				alarmDB.execSQL("INSERT INTO Alarms (objectid, name, description, value, time, release, priority,"
						+ " objecttype) VALUES (?, ?, ?, ?, ?, 0, ?, 0)", new Object[] { alarm.id, alarm.name,
						alarm.description, value, System.currentTimeMillis(), alarm.priority });
				logged = true;
			}
		} catch (Exception e) {
			Log.e("Error", "Error MyService log", e);
		} finally {
			if (alarmDB != null)
				alarmDB.close();
		}
		if (!logged)
			return;

		MediaPlayer player = MediaPlayer.create(this, R.raw.alarm_1);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}

		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.alarms),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this, Alarmlist.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(android.R.drawable.stat_sys_warning).setContentTitle(alarm.name)
				.setContentText(alarm.description).setContentIntent(pi).setAutoCancel(true);
		nm.notify(alarm.id, builder.build());
	}
}
