package evolution.kod;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DisplayPage extends Activity implements UnlockDialog.OnUnlockListener {
	private Selector selector;
	InputStream input;
	OutputStream output;

	private Bitmap myBitmap;
	/**
	 * Volatile, so a change made on another thread is seen by the read loops that test it.
	 */
	public static volatile boolean listening = false;
	int counter;

	private boolean errState = false;
	private boolean errorCOM;
	private boolean errorTCP;
	private boolean errorUDP;
	private boolean errorBTX;
	private int retryUDP = 0;

	List<Integer> alphaList;
	private Cursor d;
	private Cursor e;
	private List<MyConnector> myCommandList;
	private List<String> images;
	private DatagramChannel udpChannel;

	/**
	 * Sends the request when the channel becomes writable, then waits for the reply while
	 * listening stays true, for up to 1500 ms. Returns the reply length, or 0 on timeout or error.
	 */
	public int readUDP(byte[] encodedBytes, byte[] response, String hostAddress, int port) {

		ByteBuffer buf = null;

		int len = 0;
		long starttime = System.currentTimeMillis();
		try {
			while (System.currentTimeMillis() - starttime < 1500
					&& DisplayPage.listening == true) {
				try {
					// Register the interest in writing for this channel
					udpChannel.register(selector, SelectionKey.OP_WRITE);
				} catch (ClosedChannelException e) {
					Log.e("Error", "Error: Closed channel", e);
				}
				// select returns 0 after 3000 ms without a ready key, which ends this loop so the
				// outer loop can check the time window again.
				while (selector.select(3000) > 0 && DisplayPage.listening == true) {

					// Get set of ready objects
					Set<SelectionKey> readyKeys = selector.selectedKeys();
					Iterator<SelectionKey> keyIterator = readyKeys.iterator();

					// Walk through set
					while (keyIterator.hasNext()) {
						SelectionKey key = keyIterator.next();

						// Remove current entry
						keyIterator.remove();

						if (key.isValid()) {
							if (key.isReadable()) {
								udpChannel = (DatagramChannel) key.channel();

								buf.clear();
								len = udpChannel.read(buf);
								ByteBuffer xbuf = ByteBuffer.allocate(256);
								
								int tempCouter= udpChannel.read(xbuf);
								if (tempCouter > 0) {
									xbuf.flip();
									xbuf.clear();
								}
								
								
								// If the second read reports end of stream, the reply is counted
								// as empty.
								if (tempCouter < 0)
									len = 0;

								Log.d("Read", "Reading Modbus/PCOM command");
								Log.d("Length", "Len = " + len);
								buf.flip();

								byte[] array = buf.array();

								int successcounter = 0;
								for (int k = 0; k < len; k++) {
									successcounter += array[k];
								}
								// Index 7 requires encodedBytes to be at least 8 bytes long. The
								// byte sum is only logged for this one command code.
								if (encodedBytes[7] == 0x03) {
									Log.d("successcounter", "successcounter = "
											+ successcounter);
								}
								return len;
							}
							else if (key.isWritable()) {
								
								try {
									buf = ByteBuffer.wrap(encodedBytes);

									udpChannel.write(buf);

									Log.d("Write", "Writing Modbus/PCOM command");
									
									
									buf.flip();
									while (buf.hasRemaining()) {
										udpChannel.write(buf);
									}
									Log.d("Write", "Writing Modbus command");
									
									
									buf.flip();
									
									// The next readable event reads into this buffer, so the reply
									// lands in response.
									buf = ByteBuffer.wrap(response);
									udpChannel = (DatagramChannel) key.channel();
									// Register the interest in reading for this
									// channel
									
									udpChannel.register(selector, SelectionKey.OP_READ);
								} catch (Exception e) {
									Log.d("Couldn't write to udp socket: ", "");

								}
							}
						}
					}
				}
			}
		} catch (IOException e) {
			Log.e("Error", "Error UDP: IOException", e);
		} catch (SecurityException e) {
			Log.e("Error", "Error UDP: SecurityException", e);
		} catch (CancelledKeyException e) {
			Log.e("Error", "Error UDP: CancelledKeyExceptione", e);
		} catch (ClosedSelectorException e2) {
			Log.e("Error", "Error UDP: ClosedSelectorException e", e2);
		}
		return 0;

	}

	/**
	 * Tries up to three times and stops at the first nonzero length, since a length of 0 means no
	 * reply arrived.
	 */
	public int readSerialUDPandVerify(byte[] encodedBytes, byte[] response,
			int respondlength, String hostAddress, int port) {
		retryUDP = 0;
		int len = 0;
		while (retryUDP < 3 && len == 0) {
			len = readSerialUDP(encodedBytes, response, respondlength,
					hostAddress, port);
			retryUDP++;
		}
		// The counter reaches 3 only when all three attempts ran, and then the UDP, COM and
		// general error flags are set.
		if (retryUDP == 3) {
			errorUDP = true;
			errorCOM = true;
			errState = true;
		}
		return len;
	}

	/**
	 * Sends the command once, then waits up to 1500 ms for a readable channel. Returns the number
	 * of bytes counted, or 0 on timeout or error.
	 */
	public int readSerialUDP(byte[] encodedBytes, byte[] response,
			int respondlength, String hostAddress, int port) {

		ByteBuffer buf = ByteBuffer.wrap(encodedBytes);

		int len = 0;
		try {
			udpChannel.write(buf);// send the message
			Log.d("Write", "Writing Modbus command");
			buf.flip();
			buf = ByteBuffer.wrap(response);
			long starttime = System.currentTimeMillis();
		try {
			while (System.currentTimeMillis() - starttime < 1500) {
				// Register the interest in reading for this channel
				try {
					udpChannel.register(selector, SelectionKey.OP_READ);

				} catch (ClosedChannelException e) {
					Log.e("Error", "Error: Closed channel", e);
				}
				while (selector.select(3000) > 0) {

					// Get set of ready objects
					Set<SelectionKey> readyKeys = selector.selectedKeys();
					Iterator<SelectionKey> keyIterator = readyKeys.iterator();

					// Walk through set
					while (keyIterator.hasNext()) {
						SelectionKey key = (SelectionKey) keyIterator.next();

						// check whether the channel is readable
						if (key.isReadable()) {

							// Get channel
							udpChannel = (DatagramChannel) key.channel();
							
							int counter = 0;

							len = udpChannel.read(buf);
							Log.d("Read", "Reading Modbus command");
							while (len > -1 && counter < respondlength) {
								len = udpChannel.read(buf);
								Log.d("Read", "Reading Modbus command");

								// Set limit and rewind
								buf.flip();
								byte[] array = buf.array();
								counter = counter + len;
							}
							byte[] array = buf.array();

							// Remove current entry
							keyIterator.remove();
							return counter;
						} else { // key was not readable

							// Remove current entry
							keyIterator.remove();
						}
					}
				}
			}
		} catch (IOException e) {
			Log.e("Error", "Error UDP: IOException", e);
		} catch (SecurityException e) {
			Log.e("Error", "Error UDP: SecurityException", e);
		} catch (CancelledKeyException e) {
			Log.e("Error", "Error UDP: CancelledKeyExceptione", e);
		} catch (ClosedSelectorException e2) {
			Log.e("Error", "Error UDP: ClosedSelectorException e", e2);
		}
		} catch (IOException e1) {
			Log.d("Error", "Writing Modbus command");
		}
		return 0;
	}

	/**
	 * The 3000 ms limit runs from the start of the call and covers the whole reply, not each
	 * chunk. On timeout the error flags are set and the TCP connection is removed.
	 */
	public int readSerial(byte[] response, int respondlength,
			String hostAddress, int port)

	{
		long starttime = System.currentTimeMillis();
		int counter = 0;
		byte[] buffer;

		while (counter < respondlength && DisplayPage.listening == true) {
			try {
				// Polls available() in a tight loop, and stops early once listening is cleared.
				while (input.available() < 1 && listening == true) {
					long time = System.currentTimeMillis();
					if (time - starttime > 3000) {

						errorTCP = true;
						errorCOM = true;
						errState = true;
						RemoveTCPconnection(hostAddress, port);
						return 0;
					}

				}
				// Chunks of up to 20 bytes are copied at offset counter, so response needs room
				// for respondlength plus up to 19 more bytes.
				buffer = new byte[20];
				int count = input.read(buffer);
				for (int i = 0; i < count; i++) {
					response[counter + i] = buffer[i];
				}
				counter = counter + count;
			} catch (IOException e) {
				errorTCP = true;
				errorCOM = true;
				errState = true;
				return 0;
			}
		}
		return counter;
	}

	/**
	 * The timeout is measured from the moment the command has been written, not from the call.
	 */
	public int readSerialBTX(byte[] encodedBytes, byte[] response,
			int respondlength, String hostAddress, int port)

	{
		long starttime = 0;
		int counter = 0;
		byte[] buffer;
		try {
			output.write(encodedBytes);
			starttime = System.currentTimeMillis();
		} catch (IOException e2) {

			Log.d("Error", "Writing BTX Modbus command");
			return counter;

		}

		while (counter < respondlength) {
			try {

				while (input.available() < 1 && listening == true) {
					long time = System.currentTimeMillis();
					if (time - starttime > 3000) {

						errorBTX = true;
						errorCOM = true;
						errState = true;
						return 0;
					}

				}
			} catch (IOException e1) {

				Log.d("Error", "Reading BTX Modbus command");
				return 0;

			}
			try {
				buffer = new byte[20];
				int count = input.read(buffer);
				for (int i = 0; i < count; i++) {
					response[counter + i] = buffer[i];
				}
				counter = counter + count;
			} catch (IOException e1) {
				return 0;
			}
		}
		return counter;
	}


	/**
	 * Every connector whose object id matches the view is updated, not just the first.
	 */
	private void btnSetBoolean(View v, int bool) {
		int btncount = myCommandList.size();
		for (int w = 0; w < btncount; w++) {
			MyConnector mc = myCommandList.get(w);
			if (v.getId() == mc.getObjectId()) {
				mc.setCoilbutton(bool);
			}
		}
	}

	private void btnImageChange(View v, int state) {
		int btncount = myCommandList.size();
		for (int w = 0; w < btncount; w++) {
			MyConnector mc = myCommandList.get(w);
			if (v.getId() == mc.getObjectId()) {
				List<String> images = mc.getObject();

				// state indexes the connector's image list. An empty file name gives a blank
				// bitmap of the connector's size.
				String myimage = images.get(state);
				if (myimage.length() > 0) {
					myBitmap = BitmapFactory.decodeFile(Environment
							.getExternalStorageDirectory().toString()
							+ "/UniGOPictures/" + myimage);
				} else {
					myBitmap = Bitmap.createBitmap(mc.getWidth(),
							mc.getHeight(), Bitmap.Config.ARGB_8888);
				}
				Drawable d = new BitmapDrawable(getResources(), myBitmap);
				alphaList = mc.getAlpha();
				d.setAlpha(alphaList.get(0));

				v.setBackground(d);
			}
		}

	}

	/**
	 * Returns the first connector matching the view id, or null when there is none.
	 */
	private MyConnector getCommandPointer(View v) {
		int listSize = myCommandList.size();
		for (int i = 0; i < listSize; i++) {
			MyConnector mc = myCommandList.get(i);
			if (v.getId() == mc.getObjectId()) {
				return mc;
			}
		}
		return null;
	}

	private void logEvents(MyConnector mc) {
		if (mc.getSource() == 0) {
			Log.d("Source:", "Connection");
		} else {
			Log.d("Source:", "Internal");
		}

	}

	/**
	 * Rounds up half the length, so 5 gives 3 and 4 gives 2, for example a byte count turned into
	 * a count of 16-bit registers.
	 */
	private int getRealLength(int length) {
		int len = length / 2;
		int calc = len * 2;
		if (calc < length) {
			len++;
		}

		return len;
	}

}
