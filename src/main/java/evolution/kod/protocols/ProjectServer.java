/*
 * Runs a non-blocking TCP server on port 20257 that answers two text commands, using one Selector
 * polled on a background thread about every 100 ms. Start binds the channel and sets
 * threadIsRunning, and mainProcessing then starts the worker. A read pass stores the client's
 * bytes in the shared buffer; a message beginning with version or resolution sets a flag and
 * switches that channel to write interest. The next write pass sends the JSON button list or the
 * width and height from setWidth and setHeight, then puts the channel back on read interest.
 */
package evolution.kod.protocols;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import evolution.kod.database.DatabaseManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectServer {

	private Context context;
	ServerSocket serverSocket = null;
	ServerSocketChannel ssChannel = null;
	Selector selector = null;
	SocketChannel newSocket = null;

	private volatile Thread thread = null;

	public boolean threadIsRunning = false;

	/**
	 * response and buf share one 1024-byte array, so bytes read through buf appear in response
	 * without copying. Bytes from an earlier, longer message stay past the new data, because clear
	 * only resets position and limit.
	 */
	byte[] response = new byte[1024];

	ByteBuffer buf = ByteBuffer.wrap(response);

	private String version;
	private int scrHeight;
	private int scrWidth;

	private boolean writeVersion = false;
	private boolean writeResolution = false;

	/**
	 * Starts the worker at most once. Start must have succeeded first, because the worker loop
	 * exits at once while threadIsRunning is false.
	 */
	public synchronized void mainProcessing() {
		if (thread == null) {
			thread = new Thread(null, doBackgroundThreadProcessing,
					"projectserver");
			thread.start();
		}
	}

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * Returns true only when opening, binding and registering all succeeded; the same flag then
	 * keeps the worker loop alive.
	 */
	public boolean Start() {
		threadIsRunning = false;
		try {
			selector = Selector.open();
			ssChannel = ServerSocketChannel.open();
			ssChannel.configureBlocking(false);
			ssChannel.socket().bind(new InetSocketAddress(20257));
			ssChannel.register(selector, SelectionKey.OP_ACCEPT);
			threadIsRunning = true;
		} catch (IOException ex) {
			Log.e("Error: Socket", "Error", ex);
		}
		return threadIsRunning;
	}

	public void Stop() {
		try {
			ssChannel.close();
			selector.close();
		} catch (IOException ex) {
			Log.e("Stopped: Socket", "Close", ex);
		}
	}

	/**
	 * A worker that is already interrupted is only forgotten. Otherwise it is interrupted and
	 * joined, and an interrupt of the calling thread during join is swallowed and the join
	 * retried, so this returns only after the worker has ended.
	 */
	public synchronized void stopThread() {
		if (thread != null && thread.isInterrupted()) {
			thread = null;
		}
		if (thread != null) {
			Thread moribund = thread;
			thread = null;
			moribund.interrupt();
			// wait for it to die
			boolean retry = true;
			while (retry) {
				try {
					moribund.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * An interrupt during sleep clears the thread reference and restores the interrupt flag, so
	 * the loop condition stops the worker. An interrupt during select makes select return at once.
	 */
	private Runnable doBackgroundThreadProcessing = new Runnable() {
		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted() && threadIsRunning) {
				backgroundThreadProcessing();
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					Log.e("Error: Thread", "Error", e);
					thread = null;
					Thread.currentThread().interrupt();
				}
			}
		}
	};

	private void backgroundThreadProcessing() {
		try {
			// Selects a set of keys whose corresponding channels are ready for
			// I/O operations
			selector.select(1000);

			// token representing the registration of a SelectableChannel with a
			// Selector
			Set<SelectionKey> keys = selector.selectedKeys();
			Iterator<SelectionKey> keyIterator = keys.iterator();

			while (keyIterator.hasNext()) {
				SelectionKey selKey = (SelectionKey) keyIterator.next();
				// The selector never removes keys from its selected set, so without this the same
				// key would be handled again on the next pass.
				keyIterator.remove();

				// Tests whether this key's channel is ready to accept a new
				// socket connection
				if (selKey.isAcceptable()) {

					// Socket to client, obtained by channel's accept method
					ServerSocketChannel ssChannel = (ServerSocketChannel) selKey
							.channel();

					newSocket = ssChannel.accept();
					newSocket.configureBlocking(false);

					// SelectionKey.OP_CONNECT,
					// SelectionKey.OP_ACCEPT, SelectionKey.OP_READ,
					// SelectionKey.OP_WRITE
					newSocket.register(selector, SelectionKey.OP_READ);

				} else if (selKey.isReadable()) {
					buf.position(0);
					SocketChannel sChannel = (SocketChannel) selKey.channel();
					// A negative count means the client closed its end, so the key is cancelled
					// and the channel closed to stop it being selected again.
					if (sChannel.read(buf) < 0) {
						selKey.cancel();
						sChannel.close();
						continue;
					}
					// CheckCMD re-registers newSocket, so it must point at the channel just read
					// before the checks run.
					newSocket = sChannel;
					buf.position(0);
					response = buf.array();

					writeVersion = CheckCMD("version", response);
					writeResolution = CheckCMD("resolution", response);

				} else if (selKey.isWritable()) {
					SocketChannel sChannel = (SocketChannel) selKey.channel();
					buf.clear();
					if (writeVersion) {
						JSONArray listofText = getJSONButton();
						String mystring = listofText.toString();
						ByteBuffer out = ByteBuffer.wrap(mystring.getBytes());
						// A non-blocking write may send only part of the data, so it repeats until
						// nothing remains.
						while (out.hasRemaining()) {
							sChannel.write(out);
						}
						writeVersion = false;
					}
					if (writeResolution) {
						String newData = "resolution:" + scrWidth + ";"
								+ scrHeight + ";";
						buf.put(newData.getBytes());
						buf.flip();
						while (buf.hasRemaining()) {
							sChannel.write(buf);
						}
						writeResolution = false;
					}
					// register channel back
					sChannel.register(selector, SelectionKey.OP_READ);
				}
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Compares only the first cmd.length() bytes, so trailing bytes after the command still match.
	 * For example, a message starting with resolution fails against version at the first byte. A
	 * match changes the channel's interest from read to write.
	 */
	private boolean CheckCMD(String cmd, byte[] response) {
		boolean result = true;
		byte[] cmdBytes = cmd.getBytes();
		for (int x = 0; x < cmd.length(); x++) {
			if (response[x] != cmdBytes[x]) {
				result = false;
				break;
			}
		}
		if (result == true) {
			try {
				newSocket.register(selector, SelectionKey.OP_WRITE);
			} catch (ClosedChannelException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Builds one JSON object per Object2 row that has a matching Objectbinarybutton row. A failure
	 * is logged and the rows gathered so far are returned, possibly as an empty array, and the
	 * database is closed in every case.
	 */
	private JSONArray getJSONButton() {
		Cursor buttonCursor;
		JSONArray listofText = new JSONArray();
		SQLiteDatabase myDB = null;

		try {
			myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");

			// take all binary buttons
			try {
				buttonCursor = DatabaseManager
						.getCursor(
								myDB,
								"SELECT Object2.id, Object2.pageid, Object2.name, Object2.sort, Object2.objecttype FROM Object2, Objectbinarybutton WHERE Object2.id = Objectbinarybutton.objectid",
								null);

				int col_id = buttonCursor.getColumnIndex("id");
				int col_page = buttonCursor.getColumnIndex("pageid");
				int col_name = buttonCursor.getColumnIndex("name");
				int col_sort = buttonCursor.getColumnIndex("sort");
				int col_objecttype = buttonCursor.getColumnIndex("objecttype");

				// Check if our result was valid.
				if (buttonCursor.getCount() > 0) {
					buttonCursor.moveToFirst();
					do {
						int id = buttonCursor.getInt(col_id);
						int pageid = buttonCursor.getInt(col_page);
						String name = buttonCursor.getString(col_name);
						int sort = buttonCursor.getInt(col_sort);
						int objecttype = buttonCursor.getInt(col_objecttype);

						JSONObject obj = toJSONString(id, pageid, name, sort,
								objecttype);
						listofText.put(obj);

					} while (buttonCursor.moveToNext());
				}
			} catch (Exception e) {
				Log.e("Error", "Error JSON Button", e);
			}
		} catch (Exception e) {
			Log.e("Error", "Error JSON Button", e);
		} finally {
			DatabaseManager.closeUniGoDatabase(context);
		}
		return listofText;
	}

	private JSONObject toJSONString(int id, int pageid, String name, int sort,
			int objecttype) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("pageid", pageid);
			obj.put("name", name);
			obj.put("sort", sort);
			obj.put("objecttype", objecttype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Assigns the flag as given, so passing false ends the worker loop after its current pass.
	 */
	public void StopRunning(boolean b) {
		threadIsRunning = b;
	}

	public void setWidth(int i) {
		scrWidth = i;
	}

	public void setHeight(int i) {
		scrHeight = i;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
