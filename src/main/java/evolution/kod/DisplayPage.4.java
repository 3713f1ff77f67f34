package evolution.kod;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import evolution.kod.database.StoreInternalValue;
import evolution.kod.protocols.BluetoothProtocol;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * Screen that polls every MyConnector in myCommandList and stores the decoded values back in each
 * connector. protocol selects Modbus TCP (0), Unitronics (1) or Modbus RTU over TCP (2).
 * connectType selects TCP (0), Bluetooth (1) or UDP (2). source 0 talks to a controller, and
 * source 1 is an internal value that needs no connection.
 */
public class DisplayPage extends Activity implements UnlockDialog.OnUnlockListener {

	/**
	 * Static, so it is shared across instances. volatile because the polling pass reads it while
	 * onStop clears it.
	 */
	public static volatile boolean listening = false;
	public static boolean threadIsRunning = false;

	// Object types
	static int txtObject = 0;
	/**
	 * These codes are compared with MyConnector.getType(), so each must equal the code the stored
	 * connector carries. sendCoilObject is handled only by the binary button block.
	 */
	static int intObject = 1;
	static int binaryimageObject = 3;
	static int binarytextObject = 4;
	static int barObject = 5;
	static int binarybuttonObject = 6;
	static int inputObject = 7;
	static int jumpObject = 8;
	static int timerObject = 9;
	static int binaryimagebuttonObject = 11;
	static int listtextObject = 12;
	static int sliderObject = 13;
	static int inputtextObject = 15;
	static int sendCoilObject = 2001;

	private boolean blank;
	private String cc;
	private int coil;
	private boolean connected;
	private int function;
	private long inputValue;
	private int resValue;
	private long resValue32;
	private boolean startpuls;
	private volatile boolean restart;
	/**
	 * null means no thread is running. The start and stop methods test and change these fields
	 * under the object lock.
	 */
	private volatile Thread thread;
	private volatile Thread thread2;
	private int panelHeight;
	private boolean panelMoveup;
	private boolean panelMovedown;
	private int panelY;
	private boolean errState;
	private boolean errorCOM;
	private boolean errorTCP;
	private boolean errorUDP;
	private boolean errorBTX;
	private boolean fadeTCP;
	private boolean fadeUDP;
	private boolean errorOKCOM;
	private Cursor e;
	private List<MyConnector> myCommandList;
	private List<String> textlist;
	private List<MyOpenHost> myHostList;
	private List<MyOpenUDP> myUDPList;
	private List<MyOpenBTX> myBTXList;
	private Socket socket;
	private DatagramChannel udpChannel;
	private BluetoothSocket btxsocket;
	InputStream input;
	OutputStream output;
	String[] command_Int_Uni;
	String[] command_Coil_Uni;
	String[] command_Coilset_Uni;
	String[] status_Coilset_Uni;
	private Runnable doPanelThreadProcessing;
	private Runnable doBackgroundThreadProcessing;

	/**
	 * Runs only while listening is true. listening is cleared first so that steps reading it stop.
	 * Then the background thread is joined before the connection lists are closed, so the
	 * connections are closed only after that thread has ended. The lists are emptied last, so the
	 * next start opens fresh connections.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (listening) {
			restart = true;
			listening = false;

			threadIsRunning = false;
			stopThread();
			errorCOM = false;
			errorTCP = false;
			errorUDP = false;
			errState = false;
			errorOKCOM = false;
			errorBTX = false;
			fadeTCP = false;
			fadeUDP = false;
			errorOKCOM = false;
			panelMoveup = false;
			panelMovedown = true;
			panelHeight = 0;
			panelY = 0;
			stopThread2();
			closeTCPlist();
			closeUDPlist();
			closeBTXlist();
			myHostList.clear();

			myUDPList.clear();

			myBTXList.clear();

		}
	}

	// Interrupts the background thread and waits until it has ended
	public synchronized void stopThread() {
		// The field is cleared before the join so that mainProcessing can start a new thread
		// afterwards. Because this method and mainProcessing share the lock, a start waits until
		// the old thread has ended. An interrupt of the caller during join is swallowed and the
		// join retried, so this never returns while the old thread is alive.
		if (thread != null) {
			Thread moribund = thread;
			thread = null;
			moribund.interrupt();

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

	// Interrupts the panel thread and waits until it has ended
	public synchronized void stopThread2() {
		// Same stop-and-join rule as stopThread, for the panel thread.
		if (thread2 != null) {
			Thread moribund2 = thread2;
			thread2 = null;
			moribund2.interrupt();

			boolean retry2 = true;
			while (retry2) {
				try {
					moribund2.join();
					retry2 = false;
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Starts the panel thread only when none is running, so repeated calls never create a second
	 * one.
	 */
	public synchronized void panelProcessing() {
		if (thread2 == null) {
			thread2 = new Thread(null, doPanelThreadProcessing,
					"Communication status");
			thread2.start();
		}
	}

	/**
	 * Starts the background thread only when none is running. The lock keeps this from racing with
	 * stopThread.
	 */
	public synchronized void mainProcessing() {
		if (thread == null) {
			thread = new Thread(null, doBackgroundThreadProcessing, "Background");
			thread.start();
		}
	}

	// On the first pass, marks input objects with an init value to be sent
	private void prepereInitValue() {
		// Does work only while startpuls is set. startpuls is cleared at the end, so only the
		// first pass after it is set queues init values.
		int counter = myCommandList.size();
		for (int e = 0; e < counter && startpuls; e++) {
			MyConnector mc = myCommandList.get(e);
			if (mc.getType() == inputObject && mc.getInit() == 1) {
				inputValue = 0L;
				// Object type 2 is sent as the raw IEEE 754 bits of the float. For example, "1.5"
				// gives 0x3FC00000 = 1069547520. A negative float keeps its negative int sign in
				// the long, so "-1.0" gives -1082130432. A non-numeric init string throws
				// NumberFormatException out of this method.
				if (mc.getObjectType() == 2) {
					String ddf = mc.getInitFloatValue();
					Float myFloatInput = Float.parseFloat(ddf);
					inputValue = Float.floatToRawIntBits(myFloatInput);
				} else {
					inputValue = mc.getInitValue();
				}
				// Marks the value for the write branch of the input block, and clears intnoread so
				// that block is not skipped.
				mc.setIntsend(true);
				mc.setIntnoread(false);
				mc.setValue(inputValue);
			}
		}
		startpuls = false;
	}

	/**
	 * One polling pass over all connectors in list order. Each connector is read, written or
	 * copied from an earlier match. Returns the resValue left by the last connector processed.
	 */
	private int backgroundThreadProcessing() {

		prepereInitValue();

		// resValue and resValue32 are reset only here, once per pass, not for each connector.
		resValue = 0;

		resValue32 = 0L;

		int pos = 0;

		int counter = myCommandList.size();

		// errState collects connection failures of this pass only. It decides at the end whether
		// the error flags are cleared.
		errState = false;

		// blank ends the pass early, both before the loop and between connectors.
		if (listening && !blank) {

			for (; pos < counter && !blank; pos++) {

				MyConnector mc = myCommandList.get(pos);

				// Connection information
				String connection = mc.getIpnumber();

				int protocol = mc.getProtocol();

				int port = mc.getPort();

				int connectionId = mc.getConnectionId();

				int comAddress = mc.getAddress();

				int setcoil = mc.getCoilbutton();

				function = mc.getFunction();

				connected = mc.getConnected();

				int source = mc.getSource();

				int connectType = mc.getConnectType();

				int objectType = mc.getObjectType();

				// COMMAND
				String cc = mc.getCommand();

				// Bit control information
				int bit = mc.getBit();

				// A fresh protocol helper for each connector takes the current listening value.
				BluetoothProtocol bluetoothProtocol = new BluetoothProtocol(listening);
				boolean checked = false;

				// Reuse the result of an earlier identical read
				if (pos != 0) {
					for (int loop = 0; loop < pos && listening; loop++) {
						MyConnector l_mc = myCommandList.get(loop);

						boolean cmpIP = connection.equals(l_mc
								.getIpnumber());

						// A later read-only entry whose address, source, id, protocol, port,
						// command, host, object type, bit and connect type all match an earlier
						// entry copies that entry's result and skips its own I/O. Entries of the
						// button, input, slider, text and input-text types are never used as a
						// source. If several earlier entries match, the last one wins, because the
						// loop does not stop at the first match.
						if (comAddress == l_mc.getAddress()
								&& source == l_mc.getSource()
								&& connectionId == l_mc
										.getConnectionId()
								&& protocol == l_mc.getProtocol()
								&& port == l_mc.getPort()
								&& cc == l_mc.getCommand() && cmpIP
								&& objectType == l_mc.getObjectType()
								&& l_mc.getType() != binarybuttonObject
								&& l_mc.getType() != binaryimagebuttonObject
								&& l_mc.getType() != binarytextObject
								&& l_mc.getType() != inputObject
								&& l_mc.getType() != inputtextObject
								&& l_mc.getType() != sliderObject
								&& l_mc.getType() != txtObject
								&& bit == l_mc.getBit()
								&& connectType == l_mc.getConnectType()) {
							mc.setResult(l_mc.getResult());
							checked = true;
						}
					}
				}

				// Logging runs for every connector, including ones whose result was copied from an
				// earlier match.
				logEvents(mc);

				if (!checked) {

					// Only controller connectors (source 0) open connections. Jump objects never
					// do.
					if (mc.getSource() == 0) {

						// SET TCP COMMUNICATION CONNECTION
						if (mc.getConnectType() == 0
								&& mc.getType() != jumpObject) {
							// A text object with address -1 is a fixed label. No connection is
							// opened, and the socket is set to null.
							if (mc.getType() == txtObject
									&& mc.getAddress() == -1)
								socket = null;
							else {
								setTCPlist(connection, port, connected,mc.getTimeout(),mc.getRetry());

								// setTCPlist leaves socket null when no connection could be had.
								// That marks the TCP and general error flags for this pass.
								if (socket == null) {
									errorTCP = true;
									errorCOM = true;
									errState = true;
								}
							}
						}

						// SET UDP COMMUNICATION CONNECTION
						if (mc.getConnectType() == 2
								&& mc.getType() != jumpObject) {
							if (mc.getType() == txtObject
									&& mc.getAddress() == -1)
								udpChannel = null;
							else {
								setUDPlist(connection, port, connected,mc.getTimeout(),mc.getRetry());

								if (udpChannel == null) {
									errorUDP = true;
									errorCOM = true;
									errState = true;
								}
							}
						}

						// SET BLUETOOTH COMMUNICATION CONNECTION
						if (mc.getConnectType() == 1
								&& mc.getType() != jumpObject) {
							if (mc.getType() == txtObject
									&& mc.getAddress() == -1)
								btxsocket = null;
							else {
								setBTXList(connection);

								if (btxsocket == null) {
									errorBTX = true;
									errorCOM = true;
									errState = true;
								}
							}
						}

					}

					// I/O runs only if a channel is available, or for jump objects and internal
					// values, which need none.
					if (socket != null || udpChannel != null
							|| btxsocket != null
							|| mc.getType() == jumpObject
							|| mc.getSource() == 1) {

						int count = 0;
						short ack = 1;

						// Only IOException is handled, per connector, so a failed connector does
						// not stop the pass. Other exceptions, such as NumberFormatException from
						// the hex and octal parses below, end the whole pass.
						try {
							// 1024 bytes per connector. All reply offsets below index into this
							// buffer.
							byte[] response = new byte[1024];

							if (mc.getType() == jumpObject)// JUMP
								mc.setResult(0);

							// READ String
							if (mc.getType() == txtObject && mc.getAddress() != -1 && !mc.getIntnoread()
									|| mc.getType() == inputtextObject && mc.getAddress() != -1 && !mc.getIntnoread()) {

								// length is the register count derived from the connector's
								// character length. It sizes the request and the expected reply.
								int length = getRealLength(mc.getLength());

								// SEND STRING TO THE CONTROLLER
								if (mc.getIntsend()) {
									// The string write branch runs only while intsend is set. Each
									// path clears intsend after sending, so the string is sent
									// once.
									String writeString = mc.getString();
									if (mc.getSource() == 0) {

										switch (protocol) {
										case 0: {// Modbus TCP
											Modbus modbus = new Modbus();
											// TCP
											if (mc.getConnectType() == 0) {
												byte[] b_buf = modbus.createsetString(
														ack, comAddress,
														connectionId, cc,
														writeString,
														mc.getLength(), length);
												output.write(b_buf);
												count = read(response,
														connection, port);
												mc.setIntsend(false);

												// The connector at getEnterConnector (-1 means none)
												// gets button state 1, so its coil write runs when
												// the loop reaches it. That happens in this pass if
												// its index is above pos, otherwise in the next
												// pass. This is repeated after every string send
												// below.
												if (mc.getEnterConnector() != -1) {
												MyConnector enterconnector = myCommandList.get(mc.getEnterConnector());
												enterconnector.setCoilbutton(1);
												}
											}
											// UDP
											if (mc.getConnectType() == 2) {
												byte[] b_buf = modbus.createsetString(
														ack, comAddress,
														connectionId, cc,
														writeString,
														mc.getLength(), length);
												count = readUDPandVerify(
														b_buf, response,
														connection, port);
												mc.setIntsend(false);
												if (mc.getEnterConnector() != -1) {
												MyConnector enterconnector = myCommandList.get(mc.getEnterConnector());
												enterconnector.setCoilbutton(1);
												}
											}
											// BLUETOOTH
											if (mc.getConnectType() == 1) {
												byte[] b_buf = modbus.createsetStringRTU(
														ack, comAddress,
														connectionId,
														writeString,
														mc.getLength(), length);
												// A Bluetooth write has no reply count, so -1 is
												// passed to setBluetoothError.
												BTXWriteWait(b_buf);
												setBluetoothError(
														bluetoothProtocol,
														connection,
														-1);
												mc.setIntsend(false);
												if (mc.getEnterConnector() != -1) {
												MyConnector enterconnector = myCommandList.get(mc.getEnterConnector());
												enterconnector.setCoilbutton(1);
												}
											}

											break;
										}
										case 1:// Unitronics
											// TCP
											if (mc.getConnectType() == 0) {
												Unitronics unitronics = new Unitronics();
												// The first argument is 1 for the TCP and UDP paths
												// and 0 for the Bluetooth path, in every Unitronics
												// call here.
												byte[] b_buf2 = unitronics.createCommandASCIIString(
														1, ack, comAddress,
														connectionId, cc,
														writeString,
														mc.getLength(), length);
												output.write(b_buf2);
												if (mc.getEnterConnector() != -1) {
												MyConnector enterconnector = myCommandList.get(mc.getEnterConnector());
												enterconnector.setCoilbutton(1);
												}
											}
											// UDP
											if (mc.getConnectType() == 2) {
												Unitronics unitronics = new Unitronics();
												byte[] b_buf2 = unitronics.createCommandASCIIString(
														1, ack, comAddress,
														connectionId, cc,
														writeString,
														mc.getLength(), length);
												count = readUDPandVerify(
														b_buf2, response,
														connection, port);
												if (mc.getEnterConnector() != -1) {
												MyConnector enterconnector = myCommandList.get(mc.getEnterConnector());
												enterconnector.setCoilbutton(1);
												}
											}
											// BLUETOOTH
											if (mc.getConnectType() == 1) {
												Unitronics unitronics = new Unitronics();
												byte[] b_buf2 = unitronics.createCommandASCIIString(
														0, ack, comAddress,
														connectionId, cc,
														writeString,
														mc.getLength(), length);
												BTXWriteWait(b_buf2);
												setBluetoothError(
														bluetoothProtocol,
														connection,
														-1);
												mc.setIntsend(false);
												if (mc.getEnterConnector() != -1) {
												MyConnector enterconnector = myCommandList.get(mc.getEnterConnector());
												enterconnector.setCoilbutton(1);
												}
											}
											mc.setIntsend(false);
											break;
										case 2:// Modbus RTU over TCP

											// TCP
											if (mc.getConnectType() == 0 && (mc.getObjectType() == 0 || mc.getObjectType() == 1) ) {
												// Strings are written over Modbus RTU over TCP only
												// for object types 0 and 1. Other types just have
												// intsend cleared.
												Modbus modbus2 = new Modbus();
												byte[] b_buf = modbus2.createsetStringRTU(
														ack, comAddress, connectionId, writeString, mc.getLength(), length);
												output.write(b_buf);
												if (mc.getEnterConnector() != -1) {
												MyConnector enterconnector = myCommandList.get(mc.getEnterConnector());
												enterconnector.setCoilbutton(1);
												}
											}

											mc.setIntsend(false);

											break;
										default:
											break;
										}
									}
								} else {

									// Maps the connector's command to the Modbus read function
									// used for reading the string back.
									String rc = getModbusReadFunction(cc);

									switch (protocol) {
									case 0: {// read String
										Modbus modbus = new Modbus();
										// TCP
										if (mc.getConnectType() == 0) {
											byte[] b_buf = modbus.createCommandLengthString(
													ack, comAddress,connectionId, rc, length);
											output.write(b_buf);
											count = read(response,
													connection, port);
										}
										// UDP
										if (mc.getConnectType() == 2) {
											byte[] b_buf = modbus.createCommandLengthString(
													ack, comAddress,connectionId, rc, length);
											ByteBuffer.wrap(b_buf);
											count = readUDPandVerify(b_buf, response,
													connection, port);
										}
										// BLUETOOTH
										if (mc.getConnectType() == 1) {
											byte[] b_buf = modbus.createCommandLengthStringRTU(
													comAddress,connectionId, rc, length);
											// RTU reply size for a register read is address +
											// function + byte count + 2 per register + 2-byte CRC
											// = 2 × length + 5. For example, 10 registers give 25
											// bytes.
											count = bluetoothProtocol.readSerialBTX(
													b_buf, response,length*2 + 5,
													input, output,errorBTX, errorCOM, errState);
											setBluetoothError(bluetoothProtocol,connection,
													count);
										}

										// SetString
										if (count > 0 && (rc == "03" || rc == "04")
												&& (mc.getType() == txtObject
														|| mc.getType() == inputtextObject)) {

											String variabel = "";

											// Register data starts at offset 9 in a Modbus TCP
											// reply: the 7-byte MBAP header, the function code and
											// the byte count come first. In an RTU frame
											// (Bluetooth, or RTU over TCP) it starts at offset 3:
											// address, function and byte count.
											if (mc.getConnectType() == 0
													|| mc.getConnectType() == 2 )
												variabel = getBuffertRTUString(response, 9,mc.getLength());

											if (mc.getConnectType() == 1)
												variabel = getBuffertRTUString(response, 3,mc.getLength());

											Log.d("MODBUS TCP", variabel);

											// The decoded string replaces the connector's object
											// as a one-element list.
											List<String> textlist = new ArrayList<String>();
											textlist.add(variabel);

											mc.setObject(textlist);

										}

										break;// end of modbus
									}
									case 1: {// Unitronics
										rc = getUnitronicsReadFunction(cc);
										Unitronics unitronics = new Unitronics();
										// TCP
										if (mc.getConnectType() == 0) {
											byte[] b_buf2 = unitronics.createCommandLengthString(
													1, ack, comAddress,connectionId, rc, false, 0,
													length);
											output.write(b_buf2);
											count = read(response, connection, port);
										}
										// UDP
										if (mc.getConnectType() == 2) {
											byte[] b_buf2 = unitronics.createCommandLengthString(
													1, ack, comAddress,connectionId, cc, false, 0,
													length);
											ByteBuffer.wrap(b_buf2);
											count = readUDPandVerify(b_buf2, response,
													connection, port);
										}

										// BLUETOOTH
										if (mc.getConnectType() == 1) {
											byte[] b_buf2 = unitronics.createCommandLengthString(
													0, ack, comAddress,
													connectionId, rc, false, 0,
													length);
											BTXWriteWait(b_buf2);
											setBluetoothError(bluetoothProtocol,
													connection,
													-1);
											mc.setIntsend(false);
											if (mc.getEnterConnector() != -1) {
												MyConnector enterconnector = myCommandList.get(mc.getEnterConnector());
												enterconnector.setCoilbutton(1);
												}
										}

										if (count > 0 && (rc == "RW" ||
												cc == "GF" ||
												cc == "GT" ||
												cc == "GP" ||
												cc == "GX" ||
												cc == "GY" ||
												cc == "RNF" ||
												cc == "RND" ||
												cc == "RNL")
												&& !unitronics.CheckPCOMResult(rc, response)) {

											// In a PCOM reply the echoed command starts at offset
											// 10 and the data at offset 12.
											String variabel = getBuffertPCOMString(response, 12, mc.getLength());

											Log.d("PCOM", variabel);

											List<String> textlist = new ArrayList<String>();
											textlist.add(variabel);

											mc.setObject(textlist);
										}

										break;
									}
									case 2: {// Modbus RTU over TCP
										Modbus modbus2 = new Modbus();

										// TCP
										if (mc.getConnectType() == 0) {
											byte[] b_buf = modbus2.createCommandLengthStringRTU(comAddress,connectionId, rc, length);
											output.write(b_buf);
											// Same 2 × length + 5 RTU size as the Bluetooth string
											// read.
											count = readSerial(response,length*2 + 5,connection, port);
										}

										// SetString
										if (count > 0 && (rc == "03" || rc == "04")
												&& (mc.getType() == txtObject
														|| mc.getType() == inputtextObject)) {

											String variabel = "";

											if (mc.getConnectType() == 0 )
												variabel = getBuffertRTUString(response, 3,mc.getLength());

											Log.d("MODBUS TCP/RTU", variabel);

											List<String> textlist = new ArrayList<String>();
											textlist.add(variabel);

											mc.setObject(textlist);

										}

										break;
									}
									default:
										break;
									} // end of switch protocol
								} // end of read string
							} // end of read string or send string

							// READ INTEGER / BAR /STRINGlIST/ TIMER
							if (mc.getType() == barObject
									|| mc.getType() == intObject
									|| mc.getType() == listtextObject
									|| mc.getType() == timerObject) {

								switch (protocol) {
								case 0:// read Int
									if (mc.getType() == timerObject) {
										Modbus modbus = new Modbus();
										if (mc.getConnectType() == 0) {
											byte[] b_buf = modbus
													.createTimerString(ack,
															comAddress,
															connectionId, cc);
											output.write(b_buf);
											count = read(response,
													connection, port);
										}

										if (mc.getConnectType() == 2) {
											byte[] b_buf = modbus
													.createTimerString(ack,
															comAddress,
															connectionId, cc);
											ByteBuffer outBuf = ByteBuffer
													.wrap(b_buf);
											udpChannel.write(outBuf);
											count = readUDPandVerify(b_buf,
													response, connection,
													port);
										}
										if (mc.getConnectType() == 1) {
											byte[] b_buf = modbus
													.createTimerStringRTU(
															comAddress,
															connectionId, cc);
											// 9 bytes is an RTU reply carrying two registers: 3
											// header bytes, 4 data bytes and a 2-byte CRC.
											count = bluetoothProtocol
													.readSerialBTX(b_buf,
															response, 9,
															input, output,
															errorBTX,
															errorCOM, errState);

											setBluetoothError(
													bluetoothProtocol,
													connection, count);
										}
									} else {
										Modbus modbus = new Modbus();
										// TCP
										if (mc.getConnectType() == 0) {
											if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
												byte[] b_buf = modbus.createCommandString(
												ack, comAddress,connectionId, cc);
											output.write(b_buf);
											count = read(response,connection, port);
											}
											if (mc.getObjectType() == 2 || mc.getObjectType() == 3
													|| mc.getObjectType() == 4 ) {
												byte[] b_buf = modbus.createStringLong(
														ack, comAddress,connectionId, cc);
											output.write(b_buf);
											count = read(response,
											connection, port);
											}
										}

										//UDP
										if (mc.getConnectType() == 2) {
											if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
												byte[] b_buf = modbus.createCommandString(
														ack, comAddress,connectionId, cc);
												count = readUDPandVerify(b_buf,response, connection, port);
											}
											if (mc.getObjectType() == 2 || mc.getObjectType() == 3
													|| mc.getObjectType() == 4 ) {
												byte[] b_buf = modbus.createStringLong(
														ack, comAddress,connectionId, cc);
												count = readUDPandVerify(b_buf,response, connection, port);

											}
										}

										// BLUETOOTH
										if (mc.getConnectType() == 1) {
											if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
												byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId, cc);
												// 7 bytes is an RTU reply carrying one register: 3
												// header bytes, 2 data bytes and a 2-byte CRC.
												count = bluetoothProtocol.readSerialBTX(b_buf,
													response, 7, input, output, errorBTX,
													errorCOM, errState);
												setBluetoothError(bluetoothProtocol,connection, count);
											}
											if (mc.getObjectType() == 2 || mc.getObjectType() == 3
													|| mc.getObjectType() == 4 ) {
												byte[] b_buf = modbus.createStringLongRTU(comAddress,connectionId, cc);
												// Object types 2, 3 and 4 read two registers, giving
												// the 9-byte RTU reply.
												count = bluetoothProtocol.readSerialBTX(b_buf,
															response, 9, input, output, errorBTX,
															errorCOM, errState);
												setBluetoothError(bluetoothProtocol,connection, count);
											}

										}
									}
									// READ DATA
									if (count > 0
											&& (cc == "03" || cc == "04")) {

										// CHECK IF THIS IS THE TIMER OBJECT
										if (mc.getType() == timerObject) {

											int timervalue = 0;
											// A timer value spans two registers: bytes 9 to 12
											// over TCP and UDP, bytes 3 to 6 over Bluetooth.
											if (mc.getConnectType() == 0 || mc.getConnectType() == 2)
												timervalue = fourBytesToShort(
													response[9], response[10],
													response[11], response[12]);
											if (mc.getConnectType() == 1)
												timervalue = fourBytesToShort(
													response[3], response[4],
													response[5], response[6]);

											Gettime(mc, timervalue);

											resValue = 0;

											resValue32 = 0L;
										} else {
											if (mc.getConnectType() == 0 || mc.getConnectType() == 2) {
												if (mc.getObjectType() == 0 || mc.getObjectType() == 1)
													resValue = twoBytesToShort(
															response[9],
															response[10]);
												// Object type 2 passes the second register's bytes
												// first, so the second register forms the high half.
												if (mc.getObjectType() == 2)
													resValue = fourBytesToShort(
															response[11],
															response[12],
															response[9],
															response[10]);
												if (mc.getObjectType() == 3) {
													// Manipulation 0 keeps the register order from the
													// reply, and 1 swaps the two registers. Any other
													// value leaves resValue32 as it was.
													if (mc.getManipulation() == 0)
													resValue32 = fourBytesToShort(
														response[9],response[10],
														response[11],response[12]);
													else if (mc.getManipulation() == 1)
														resValue32 = fourBytesToShort(
																response[11],response[12],
																response[9],response[10]);
												}
												if (mc.getObjectType() == 4) {
													if (mc.getManipulation() == 0)
													resValue32 = fourBytesToLong(
														response[9],response[10],
														response[11],response[12]);
													else if (mc.getManipulation() == 1)
														resValue32 = fourBytesToLong(response[11],
																response[12],response[9],
																response[10]);
												}
											}
											if (mc.getConnectType() == 1) {
												if (mc.getObjectType() == 0 || mc.getObjectType() == 1)
													resValue = twoBytesToShort(
															response[3],
															response[4]);
												if (mc.getObjectType() == 2)
													resValue = fourBytesToShort(
															response[5],
															response[6],
															response[3],
															response[4]);
												if (mc.getObjectType() == 3) {
													if (mc.getManipulation() == 0)
													resValue32 = fourBytesToShort(response[3],response[4],
															response[5],response[6]);
													else if (mc.getManipulation() == 1)
														resValue32 = fourBytesToShort(response[5],response[6],
															response[3],response[4]);
												}
												if (mc.getObjectType() == 4) {
													if (mc.getManipulation() == 0)
													resValue32 = fourBytesToShort(response[3],response[4],
															response[5],response[6]);
													else if (mc.getManipulation() == 1)
														resValue32 = fourBytesToShort(response[5],response[6],
																response[3],response[4]);
												}
											}
										}
									}

									// For UDP the result is stored only while errorUDP is clear.
									// Other transports store it even when no reply came, so they
									// get whatever resValue or resValue32 holds at this point.
									if (mc.getConnectType() == 2) {
										if (!errorUDP){
										if (mc.getObjectType() == 4 || mc.getObjectType() == 3 )
											mc.setResult32(resValue32);
										else
										mc.setResult(resValue);
										}
										}

									else {
										if (mc.getObjectType() == 4 || mc.getObjectType() == 3 )
											mc.setResult32(resValue32);
										else
										mc.setResult(resValue);
									}

									break;// end of modbusnumber
								case 1: {// read number

									Unitronics unitronics = new Unitronics();
									// TCP
									if (mc.getConnectType() == 0) {
										byte[] b_buf2 = unitronics.createCommandString(
													1, ack, comAddress,connectionId, cc, false, 0);
										output.write(b_buf2);

										count = read(response, connection, port);
									}
									// UDP
									if (mc.getConnectType() == 2) {
										byte[] b_buf2 = unitronics.createCommandString(
													1, ack, comAddress,connectionId, cc, false, 0);
										ByteBuffer.wrap(b_buf2);
										count = readUDPandVerify(
													b_buf2, response, connection,port);
									}

										// BLUETOOTH
									if (mc.getConnectType() == 1) {
										byte[] b_buf2 = unitronics.createCommandString(
													0, ack, comAddress,connectionId, cc, false, 0);
										count = bluetoothProtocol.readSerialBTX(b_buf2,response, 7, input,
													output, errorBTX, errorCOM,errState);
										setBluetoothError(bluetoothProtocol,connection,count);

									}

									// Verify if the correct data is back
									if (count > 0 && (cc == "RW" ||
											cc == "GF" ||
										    cc == "GT" ||
										    cc == "GP" ||
										    cc == "GX" ||
										    cc == "GY" ||
										    cc == "RNF" ||
										    cc == "RND" ||
										    cc == "RNL")
											&& !unitronics.CheckPCOMResult(cc, response)) {

										if (cc != "GP" &&
											cc != "GT") {

												if (cc != "RNF" && cc != "RND" &&
													cc != "RNL" ) {
														// A PCOM word arrives as 4 ASCII hex characters at
														// offset 12. For example, "00FF" gives 255.
														String hextext = new String(
																response, 12, 4);
														resValue = Integer
															.parseInt(hextext, 16);
												} else {

													if (cc == "RNF") {
													String hextext = new String(
														response, 12,4);
													String secondString = new String(
														response, 16, 4);

													// For RNF the two hex words are joined second word
													// first. For example, "0000" then "3FC0" becomes
													// "3FC00000" = 1069547520, the raw float bits also
													// used by prepereInitValue.
													hextext = secondString + hextext;

													resValue32= Long.parseLong(hextext, 16);
													resValue = (int) resValue32;
													}

													if (cc == "RND") {
														String hextext = new String(
																response, 12,4);
														String secondString = new String(
															response, 16, 4);

														// RND and RNL keep word order. For example, "0001"
														// then "86A0" becomes 0x000186A0 = 100000.
														hextext = hextext + secondString;

														resValue32= Long.parseLong(hextext, 16);
														}

													if (cc == "RNL") {
														String hextext = new String (response,12,4);
														String secondString = new String(response,16,4);
														hextext = hextext + secondString;

														resValue32 = Long.parseLong(hextext,16);
														}
													}

												} else {
														// GETTIME
														String hextext = new String(
																response, 12,8);
														// GP and GT replies carry 8 hex characters, which
														// are passed to Gettime as one value. resValue is
														// cleared so that no stale number is shown.
														int timervalue = Integer.parseInt(hextext,16);
														Gettime(mc, timervalue);
														resValue = 0;
												}
									}

									if (mc.getConnectType() == 2) {
										if (!errorUDP){
											if (mc.getObjectType() == 4 || mc.getObjectType() == 3 )
												mc.setResult32(resValue32);

											else
												mc.setResult(resValue);
											}
										}

									if (mc.getConnectType() == 0) {
										if (!errorTCP){
											if (mc.getObjectType() == 4 || mc.getObjectType() == 3 )
												mc.setResult32(resValue32);
											else
												mc.setResult(resValue);

										}
									}

									break; // end of Unitronics
								}
								case 2: {// Modbus RTU over TCP
									Modbus modbus2 = new Modbus();
									if (mc.getType() == timerObject) {
										// TCP
										if (mc.getConnectType() == 0) {
											byte[] b_buf = modbus2
													.createTimerStringRTU(
															comAddress,
															connectionId, cc);
											output.write(b_buf);
											// Timer reads over RTU over TCP expect the
											// two-register 9-byte frame.
											count = readSerial(response,9,
															connection, port);
										}
										// UDP
										if (mc.getConnectType() == 2) {
											byte[] b_buf = modbus2
													.createTimerStringRTU(
															comAddress,
															connectionId, cc);
											count = readSerialUDPandVerify(response,b_buf,9,
															connection, port);
										}

									} else {

									// TCP
									if (mc.getConnectType() == 0) {
										if (mc.getObjectType() == 0 || mc.getObjectType() == 1 ) {
										byte[] b_buf = modbus2.createCommandStringRTU(
												comAddress, connectionId, cc);
										output.write(b_buf);
										count = readSerial(response,7,connection, port);
										}
										if (mc.getObjectType() == 2 || mc.getObjectType() == 3
												|| mc.getObjectType() == 4 ) {
											byte[] b_buf = modbus2.createStringLongRTU(
													comAddress, connectionId, cc);
											output.write(b_buf);
											count = readSerial(response,9,connection, port);
											}
									}

									// UDP
									if (mc.getConnectType() == 2) {
										if (mc.getObjectType() == 0 || mc.getObjectType() == 1 ) {
										byte[] b_buf = modbus2.createCommandStringRTU(
												comAddress, connectionId, cc);
										count = readSerialUDPandVerify(response,b_buf,7,connection, port);
										}
										if (mc.getObjectType() == 2 || mc.getObjectType() == 3
												|| mc.getObjectType() == 4 ) {
											byte[] b_buf = modbus2.createStringLongRTU(
													comAddress, connectionId, cc);
											ByteBuffer.wrap(b_buf);

											count = readSerialUDPandVerify(response,b_buf,9,connection, port);
											}

									}
									}

									// READ DATA
									if (count > 0
											&& (cc == "03" || cc == "04")) {

										// CHECK IF THIS IS THE TIMER OBJECT
										if (mc.getType() == timerObject) {

											int timervalue = 0;
											if (mc.getConnectType() == 0 || mc.getConnectType() == 2)
												timervalue = fourBytesToShort(response[3], response[4],response[5], response[6]);

											Gettime(mc, timervalue);

											resValue = 0;

										} else if (mc.getConnectType() == 0 || mc.getConnectType() == 2) {
											if (mc.getObjectType() == 0 || mc.getObjectType() == 1)
												resValue = twoBytesToShort(response[3],response[4]);
											if (mc.getObjectType() == 2)
												resValue = fourBytesToShort(response[5],response[6],response[3],response[4]);
											if (mc.getObjectType() == 3) {
												if (mc.getManipulation() == 0)
												resValue32 = fourBytesToShort(response[3],response[4],response[5],response[6]);
												else if (mc.getManipulation() == 1)
													resValue32 = fourBytesToShort(response[5],response[6],response[3],response[4]);
											}
											if (mc.getObjectType() == 4) {
												if (mc.getManipulation() == 0)
												resValue32 = fourBytesToShort(response[3],response[4],response[5],response[6]);
												else if (mc.getManipulation() == 1)
													resValue32 = fourBytesToShort(response[5],response[6],response[3],response[4]);
											}
										}
									}

									// UDP
									if (mc.getConnectType() == 2) {
										if (!errorUDP){
											if (mc.getObjectType() == 4 || mc.getObjectType() == 3 )
												mc.setResult32(resValue32);
											else
											mc.setResult(resValue);
											}
										}

									else {
										if (mc.getObjectType() == 4 || mc.getObjectType() == 3 )
											mc.setResult32(resValue32);
										else
											mc.setResult(resValue);
										}

									break;// end of modbusRTU
								}
								default:
									break;
								} // end of switch

							} // end of int

							// SET Number / SET Slider
							if (mc.getType() == inputObject || mc.getType() == sliderObject && !mc.getIntnoread()) {

									// SEND INTEGER TO THE CONTROLLER
									if (mc.getIntsend()) {

										// Most write paths cast this to int, which keeps only the
										// low 32 bits. For example, 0x100000001 is sent as 1.
										long writeInt = mc.getValue();

										if (mc.getSource() == 0) {

											switch (protocol) {
											case 0: {// Modbus TCP
												Modbus modbus = new Modbus();
												// TCP
												if (mc.getConnectType() == 0) {
													if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
														byte[] b_buf = modbus
																.createsetIntString(
																ack,
																comAddress,
																connectionId,
																"06",
																(int) writeInt);
														output.write(b_buf);
														count = read(response,connection, port);
														// A write-single-register reply echoes the value
														// after the MBAP header, function code and 2-byte
														// register address, so it is at offset 7 + 1 + 2 =
														// 10.
														resValue = twoBytesToShort(response[10],response[11]);
														mc.setIntsend(false);
													}
													if (mc.getObjectType() == 2) {
														byte[] b_buf = modbus.createsetIntStringLong(ack,comAddress,connectionId,
																"16",
																(int) writeInt);
														output.write(b_buf);
														count = read(response,connection, port);
														mc.setIntsend(false);
													}
													if (mc.getObjectType() == 3 || mc.getObjectType() == 4 ) {
														byte[] b_buf = modbus
																.createsetDIntStringLong(
																ack,
																comAddress,
																connectionId,
																"16",
																(int) writeInt);
														output.write(b_buf);
														count = read(response,connection, port);
														mc.setIntsend(false);
													}
												}

												// UDP
												if (mc.getConnectType() == 2) {
													if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
														byte[] b_buf = modbus
																.createsetIntString(
																ack,
																comAddress,
																connectionId,
																"06",
																(int) writeInt);
														count = readUDPandVerify(b_buf,
																response, connection,port);
														mc.setIntsend(false);
													}
													if (mc.getObjectType() == 2) {
														byte[] b_buf = modbus.createsetIntStringLong(ack,comAddress,connectionId,
																"16",
																(int) writeInt);
														count = readUDPandVerify(b_buf,response, connection,port);
														mc.setIntsend(false);
													}
													if (mc.getObjectType() == 3 || mc.getObjectType() == 4 ) {
														byte[] b_buf = modbus
																.createsetDIntStringLong(ack,
																comAddress,
																connectionId,
																"16",
																writeInt);
														count = readUDPandVerify(b_buf,response, connection,port);
														mc.setIntsend(false);
													}

												}

												// BLUETOOTH
												if (mc.getConnectType() == 1) {
													if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
														byte[] b_buf = modbus
																.createsetIntStringRTU(
																comAddress,
																connectionId,
																(int) writeInt);
														// 8 bytes is an RTU write echo: address, function, 2
														// bytes of register address, 2 bytes of value or
														// count, and a 2-byte CRC.
														count = bluetoothProtocol
																.readSerialBTX(
																		b_buf,
																		response,
																		8,
																		input,
																		output,
																		errorBTX,
																		errorCOM,
																		errState);
														setBluetoothError(
																bluetoothProtocol,
																connection,
																count);
														mc.setIntsend(false);
													}

													if (mc.getObjectType() == 2) {
														byte[] b_buf = modbus.createsetIntStringLongRTU(comAddress,connectionId,
																(int) writeInt);
														count = bluetoothProtocol.readSerialBTX(b_buf,
																		response,8,
																		input,output,errorBTX,
																		errorCOM,errState);
														setBluetoothError(
																bluetoothProtocol,
																connection,
																count);
														mc.setIntsend(false);
													}
													if (mc.getObjectType() == 3 || mc.getObjectType() == 4 ) {
														byte[] b_buf = modbus.createsetDIntStringLongRTU(comAddress,connectionId,
																(int) writeInt);
														count = bluetoothProtocol.readSerialBTX(b_buf,
																		response, 8, input, output,errorBTX,
																		errorCOM, errState);
														setBluetoothError(
																bluetoothProtocol,
																connection,
																count);
														mc.setIntsend(false);
													}
												}

												break;
											}
											case 1:// Unitronics
												if (mc.getConnectType() == 0) {
													Unitronics unitronics = new Unitronics();
													byte[] b_buf = unitronics.createCommandString(
																1, ack, comAddress,connectionId, cc, false,
																(int) writeInt);
													output.write(b_buf);
													count = read(response,connection, port);
												}
												// UDP
												if (mc.getConnectType() == 2) {
													Unitronics unitronics = new Unitronics();
													byte[] b_buf = unitronics.createCommandString(
																1, ack, comAddress,connectionId, cc, false,
																(int) writeInt);
													count = readUDPandVerify(b_buf, response,
																connection, port);
												}
												mc.setIntsend(false);
												break;
											case 2:// Modbus RTU over TCP
												if (mc.getConnectType() == 0) {
													if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
														Modbus modbus2 = new Modbus();
														byte[] b_buf = modbus2
																.createsetIntStringRTU(comAddress, connectionId,(int) writeInt);
														output.write(b_buf);
														count = readSerial(response,8,connection, port);
													}
													if (mc.getObjectType() == 2 ) {
														Modbus modbus2 = new Modbus();
														byte[] b_buf = modbus2
																.createsetIntStringLongRTU(comAddress, connectionId,(int) writeInt);
														output.write(b_buf);
														count = readSerial(response,8,connection, port);
													}
													if (mc.getObjectType() == 3 || mc.getObjectType() == 4) {
														Modbus modbus2 = new Modbus();
														byte[] b_buf = modbus2
																.createsetDIntStringLongRTU(comAddress, connectionId,(int) writeInt);
														output.write(b_buf);
														count = readSerial(response,8,connection, port);
													}

												}
												// UDP
												if (mc.getConnectType() == 2) {
													if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
														Modbus modbus2 = new Modbus();
														byte[] b_buf = modbus2
																.createsetIntStringRTU(comAddress, connectionId, (int) writeInt);
														count = readSerialUDPandVerify(response,b_buf,8,connection, port);
													}
													if (mc.getObjectType() == 2 ) {
														Modbus modbus2 = new Modbus();
														byte[] b_buf = modbus2
																.createsetIntStringLongRTU(comAddress, connectionId,(int) writeInt);
														count = readSerialUDPandVerify(response,b_buf,8,connection, port);
													}
													if (mc.getObjectType() == 3 || mc.getObjectType() == 4) {
														Modbus modbus2 = new Modbus();
														byte[] b_buf = modbus2
																.createsetDIntStringLongRTU(comAddress, connectionId, (int) writeInt);
														count = readSerialUDPandVerify(response,b_buf,8,connection, port);
													}
												}
												mc.setIntsend(false);
												break;
											default:
												break;
											}
										} else {
											// Internal value
											Context context = getApplicationContext();

											// Internal values (source other than 0) are stored on
											// the device through StoreInternalValue instead of
											// being sent.
											StoreInternalValue storeinternalvalue = new StoreInternalValue();
											storeinternalvalue
													.storeInternalValue(
															context, mc);

											mc.setIntsend(false);
										}
									} else if (mc.getSource() == 0) {
										// READ SETINT

											String rc = getModbusReadFunction(cc);

											switch (protocol) {
											case 0: {// read

												Modbus modbus = new Modbus();

												// TCP
												if (mc.getConnectType() == 0) {
													if (mc.getObjectType() == 0 || mc.getObjectType() == 1 ) {
														byte[] b_buf = modbus.createCommandString(
																ack, comAddress,connectionId, rc);
														output.write(b_buf);
														count = read(response,connection, port);
													}
													if (mc.getObjectType() == 2 || mc.getObjectType() == 3
															|| mc.getObjectType() == 4 ) {
														byte[] b_buf = modbus.createStringLong(
																ack, comAddress,connectionId, rc);
														output.write(b_buf);
														count = read(response,connection, port);
													}
												}
												// UDP
												if (mc.getConnectType() == 2) {
													if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
														byte[] b_buf = modbus.createCommandString(
																ack, comAddress,connectionId, rc);
														count = readUDPandVerify(b_buf,
																response, connection, port);
													}
													if (mc.getObjectType() == 2 || mc.getObjectType() == 3
															|| mc.getObjectType() == 4 ) {
														byte[] b_buf = modbus.createStringLong(
																ack, comAddress,connectionId, rc);
														count = readUDPandVerify(b_buf,
																response, connection, port);
														}
												}
												// BLUETOOTH
												if (mc.getConnectType() == 1) {
													if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
														byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId, rc);
														count = bluetoothProtocol.readSerialBTX(
																b_buf,
																response,
																7,
																input,
																output,
																errorBTX,
																errorCOM,
																errState);
														setBluetoothError(
																bluetoothProtocol,
																connection,
																count);
													}
													if (mc.getObjectType() == 2 || mc.getObjectType() == 3
															|| mc.getObjectType() == 4 ) {
														byte[] b_buf = modbus
																.createStringLongRTU(comAddress,connectionId,cc);
														count = bluetoothProtocol.readSerialBTX(
																b_buf,
																response,
																9,
																input,
																output,
																errorBTX,
																errorCOM,
																errState);
														setBluetoothError(
																bluetoothProtocol,
																connection,
																count);
													}
												}
												// READ DATA FOR MODBUS TCP OR BLUETOOTH
												if ((count > 0) && (cc == "06")) {
													if (mc.getConnectType() == 0 || mc.getConnectType() == 2) {
														if (mc.getObjectType() == 0 || mc.getObjectType() == 1)
															resValue = twoBytesToShort(response[9],response[10]);
														if (mc.getObjectType() == 2)
															resValue = fourBytesToShort(response[11],response[12],
																response[9],response[10]);
														if (mc.getObjectType() == 3) {
															if (mc.getManipulation() == 0)
															resValue32 = fourBytesToShort(response[9],response[10],
																response[11],response[12]);
															else if (mc.getManipulation() == 1)
																resValue32 = fourBytesToShort(response[11],response[12],
																response[9],response[10]);
														}
														if (mc.getObjectType() == 4) {
															if (mc.getManipulation() == 0)
															resValue32 = fourBytesToLong(response[9],response[10],response[11],
																response[12]);
															if (mc.getManipulation() == 1)
																resValue32 = fourBytesToLong(response[11],response[12],response[9],
																response[10]);
														}
													}

													if (mc.getConnectType() == 1) {
														if (mc.getObjectType() == 0 || mc.getObjectType() == 1)
															resValue = twoBytesToShort(response[3],response[4]);
														else if (mc.getObjectType() == 2)
															resValue = fourBytesToShort(response[5],response[6],response[3],
																response[4]);
														else if (mc.getObjectType() == 3) {
															if (mc.getManipulation() == 0)
															resValue32 = fourBytesToShort(response[3],response[4],
																response[5],response[6]);
															else if (mc.getManipulation() == 1)
																resValue32 = fourBytesToShort(response[5],response[6],
																response[3],response[4]);
														}
														else if (mc.getObjectType() == 4) {
														if (mc.getManipulation() == 0)
														resValue32 = fourBytesToLong(response[3],response[4],
																response[5],response[6]);
														else if (mc.getManipulation() == 1)
															resValue32 = fourBytesToLong(response[5],response[6],
																response[3],response[4]);
														}
													}
												}
												// Here the result is stored only when a reply
												// arrived, so a failed read keeps the previous
												// value.
												if (count > 0) {
													if ((mc.getObjectType() == 0) || (mc.getObjectType() == 1) || (mc.getObjectType() == 2))
														mc.setResult(resValue);
													else if (mc.getObjectType() == 3 || mc.getObjectType() == 4 )
														mc.setResult32(resValue32);
												}

												break;
											}
											case 1: {// read number

												// Unitronics read-back command by object type: 0 or
												// 1 uses RW, 2 uses RNF, 4 uses RND and 3 uses RNL.
												String ReadCommand = "";

												if (mc.getObjectType() == 0 || mc.getObjectType() == 1)
													ReadCommand = "RW";
												if (mc.getObjectType() == 2)
													ReadCommand = "RNF";
												if (mc.getObjectType() == 4)
													ReadCommand = "RND";
												if (mc.getObjectType() == 3)
													ReadCommand = "RNL";

												// TCP
												if (mc.getConnectType() == 0 ) {
													Unitronics unitronics = new Unitronics();
													byte[] b_buf2 = unitronics.createCommandString(1, ack, comAddress,
														connectionId, ReadCommand, false, 0);
													output.write(b_buf2);
													count = read(response,connection, port);
												}

												// UDP
												if (mc.getConnectType() == 2) {
													Unitronics unitronics = new Unitronics();
													byte[] b_buf2 = unitronics.createCommandString(1, ack, comAddress,
														connectionId, ReadCommand, false, 0);
													count = readUDPandVerify(b_buf2, response, connection, port);
												}

												if (count > 0 && (cc == "SW" || cc == "SF" ||
														cc == "SNF" ||
														cc == "SND" ||
														cc == "SNL" ||
														cc == "SNJ")) {

													byte[] b_verify = null;

													if (cc == "SW")
														b_verify = EncodingUtils
															.getAsciiBytes("RW");
													if (cc == "SF")
														b_verify = EncodingUtils
															.getAsciiBytes("GF");
													if (cc == "SNF")
														b_verify = EncodingUtils
															.getAsciiBytes("RN");
													if (cc == "SND")
														b_verify = EncodingUtils
															.getAsciiBytes("RN");
													if (cc == "SNL")
														b_verify = EncodingUtils
															.getAsciiBytes("RN");
													if (cc == "SNJ")
														b_verify = EncodingUtils
															.getAsciiBytes("RN");

													 boolean verify_Fail = false;

														for (int k = 0; k < command_Int_Uni[k]
																.length(); k++) {
															if (b_verify[k] != response[k + 10])
																verify_Fail = true;
														}

													if (!verify_Fail) {
														if (cc == "SNF") {
															String hextext = new String(
																response, 12,4);
															String secondString = new String(
																response, 16, 4);

															hextext = secondString + hextext;

															resValue32= Long.parseLong(hextext, 16);
															resValue = (int) resValue32;
														}
														if (cc == "SNJ") {
															String hextext = new String(
																response, 12,4);
															String secondString = new String(
																response, 16, 4);

															hextext = secondString + hextext;

															resValue32= Long.parseLong(hextext, 16);
														}
														if (cc == "RND" || cc == "RNL" || cc == "SND" || cc == "SNL") {
															String hextext = new String(
																	response, 12, 4);
															String secondString = new String(
																response, 16, 4);
															hextext = hextext + secondString;

															resValue32= Long.parseLong(hextext, 16);
														}

														if (cc == "SW" || cc == "SF") {
															String hextext = new String(
																	response, 12,4);

															resValue = Integer.parseInt(hextext, 16);

														}
													}

												}

												if (mc.getConnectType() == 0 && !errorTCP) {
													if (mc.getObjectType() == 4 || mc.getObjectType() == 3 )
														mc.setResult32(resValue32);
													else
														mc.setResult(resValue);
												}

												if (mc.getConnectType() == 2 	&& !errorUDP) {
													if (mc.getObjectType() == 4 || mc.getObjectType() == 3 )
														mc.setResult32(resValue32);
													else
														mc.setResult(resValue);
												}

												break;
											}
											case 2: // READ NUMBER FOR MODBUS RTU OVER TCP OR UDP

												// TCP
												if (mc.getConnectType() == 0) {
													Modbus modbus2 = new Modbus();
													if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
														byte[] b_buf = modbus2.createCommandStringRTU(comAddress,connectionId,rc);
														output.write(b_buf);

														count = readSerial(response,7, connection,port);
													}
													if (mc.getObjectType() == 2 || mc.getObjectType() == 3
															|| mc.getObjectType() == 4 ) {
														byte[] b_buf = modbus2.createStringLongRTU(comAddress,connectionId,cc);
														output.write(b_buf);

														count = readSerial(response,9, connection,port);
													}
												}
												// UDP
												if (mc.getConnectType() == 2) {
													Modbus modbus2 = new Modbus();
													if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
														byte[] b_buf = modbus2.createCommandStringRTU(comAddress,connectionId,rc);
														count = readSerialUDPandVerify(response,b_buf,7, connection,port);
													}
													if (mc.getObjectType() == 2 || mc.getObjectType() == 3
															|| mc.getObjectType() == 4 ) {
														byte[] b_buf = modbus2.createStringLongRTU(comAddress,connectionId,cc);
														count = readSerialUDPandVerify(response,b_buf,9, connection,port);
													}
												}

												// READ DATA FOR MODBUS RTU
												if ((count > 0) && (cc == "06")) {
													if (mc.getConnectType() == 0 || mc.getConnectType() == 2)
														resValue = twoBytesToShort(response[3],response[4]);
													if (mc.getObjectType() == 3) {
														if (mc.getManipulation() == 0)
														resValue32 = fourBytesToShort(response[3],response[4],
															response[5],response[6]);
														else if (mc.getManipulation() == 1)
															resValue32 = fourBytesToShort(response[5],response[6],
															response[3],response[4]);
													}
													if (mc.getObjectType() == 4) {
														if (mc.getManipulation() == 0)
														resValue32 = fourBytesToShort(response[3],response[4],
															response[5],response[6]);
														else if (mc.getManipulation() == 1)
															resValue32 = fourBytesToShort(response[5],response[6],
															response[3],response[4]);
													}

												}

												if (mc.getConnectType() == 2) {
													if (!errorUDP){
														if (mc.getObjectType() == 4 || mc.getObjectType() == 3 )
															mc.setResult32(resValue32);
														else
															mc.setResult(resValue);
														}
												}

												else {
													if (mc.getObjectType() == 4 || mc.getObjectType() == 3 )
														mc.setResult32(resValue32);
													else
														mc.setResult(resValue);
												}

												break;
											default:
												break;

											} // end of switch
									} // end of read setint

							} // end of setbar

							// GET B / M / S Binary information
							if (mc.getType() == binaryimageObject
									|| mc.getType() == binarytextObject) {

								// A bit of 0 reads the value as it is. A bit above 0 selects one
								// bit of a register, numbered from 1.
								if (mc.getBit() == 0)// no correction
								{

									switch (protocol) {

									case 0: {// read
										Modbus modbus = new Modbus();

										// TCP
										if (mc.getConnectType() == 0) {
											byte[] b_buf = modbus.createCommandString(
													ack, comAddress,connectionId, cc);
											output.write(b_buf);
											count = read(response,connection,port);
										}

										// UDP
										if (mc.getConnectType() == 2) {
											byte[] b_buf = modbus.createCommandString(
													ack, comAddress,connectionId, cc);
											count = readUDPandVerify(b_buf, response, connection, port);
										}

										// BLUETOOTH
										if (mc.getConnectType() == 1) {
											byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId,cc);
											count = bluetoothProtocol.readSerialBTX(b_buf,response,6,input,output,
													errorBTX,errorCOM,errState);
											setBluetoothError(bluetoothProtocol,connection,count);

										}

										// READ DATA TCP OR BLUETOOTH
										if (count > 0 && (cc == "01" || cc == "02")) {
											// The first coil status byte is at offset 9 over TCP
											// and UDP, and at offset 3 in an RTU frame.
											if (mc.getConnectType() == 0 || mc.getConnectType() == 2 )
												resValue = response[9];

											if (mc.getConnectType() == 1)
												resValue = response[3];

										}

										mc.setResult(resValue);

										break;
									}
									case 1:
										// TCP
										if (mc.getConnectType() == 0) {
											Unitronics unitronics = new Unitronics();
											byte[] b_buf2 = unitronics.createCommandString(
													1, ack, comAddress,connectionId, cc, false, 0);
											output.write(b_buf2);
											count = read(response, connection, port);
										}
										// UDP
										if (mc.getConnectType() == 2) {
											Unitronics unitronics = new Unitronics();
											byte[] b_buf2 = unitronics.createCommandString(
													1, ack, comAddress,connectionId, cc, false, 0);
											count = readUDPandVerify(b_buf2, response,connection, port);
										}

										if (count > 0 &&
												(cc == "RE" || cc == "RA" || cc == "RB" ||
														cc == "GS" || cc == "RT" || cc == "RM"
														)) {

											byte[] b_verify = EncodingUtils
													.getAsciiBytes(cc);

											boolean verify_Fail = false;

											for (int k = 0; k < command_Coil_Uni[k]
													.length(); k++) {
												if (b_verify[k] != response[k + 10])
													verify_Fail = true;
											}

											if (!verify_Fail) {
												String hextext = new String(response,12, 1);
												// A one-character reply parsed in base 8, so only
												// '0' to '7' are accepted.
												resValue = Integer.parseInt(hextext,8);
											} else
												resValue = 0;

										}

										mc.setResult(resValue);

										break;
									case 2: { // read

										Modbus modbus2 = new Modbus();

										// TCP
										if (mc.getConnectType() == 0) {
											byte[] b_buf = modbus2.createCommandStringRTU(comAddress,connectionId,cc);
											output.write(b_buf);
											count = readSerial(response, 6,connection, port);
										}
										// UDP
										if (mc.getConnectType() == 2) {
											byte[] b_buf = modbus2.createCommandStringRTU(comAddress,connectionId,cc);
											count = readSerialUDPandVerify(response, b_buf, 6,connection, port);
										}

										// READ DATA
										if (count > 0 && (cc == "01" || cc == "02")
												&& (mc.getConnectType() == 0 || mc.getConnectType() == 2))
											resValue = response[3];

										mc.setResult(resValue);

										break;
									}
									default:
										break;
									}

								} else {
									// Bit of a word

									switch (protocol) {
									case 0: {// Modbus TCP
										Modbus modbus = new Modbus();
										// TCP
										if (mc.getConnectType() == 0) {
											byte[] b_buf = modbus.createCommandString(
													ack, comAddress,connectionId, cc);
											output.write(b_buf);
											count = read(response,connection, port);
										}
										// UDP
										if (mc.getConnectType() == 2) {
											byte[] b_buf = modbus.createCommandString(
													ack, comAddress,connectionId, cc);
											count = readUDPandVerify(b_buf,response, connection, port);
											}
										// BLUETOOTH
										if (mc.getConnectType() == 1) {
											byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId,cc);
											count = bluetoothProtocol
													.readSerialBTX(b_buf,
															response, 7,
															input, output,
															errorBTX,
															errorCOM, errState);
											setBluetoothError(
													bluetoothProtocol,
													connection, count);
										}

										if (count > 0
												&& (cc == "03" || cc == "04")) {

											if (mc.getConnectType() == 0 || mc.getConnectType() == 2)
												resValue = twoBytesToShort(
														response[9],
														response[10]);
											if (mc.getConnectType() == 1)
												resValue = twoBytesToShort(
														response[3],
														response[4]);

										}

										// Bit numbers are 1-based, so bit 1 tests bit index 0.
										int mybit = bit - 1;
										resValue = bitTest(mybit, resValue);

										mc.setResult(resValue);

										break;// end of modbus
									}
									case 1: {// Unitronics
										Unitronics unitronics = new Unitronics();
										// TCP
										if (mc.getConnectType() == 0) {
											byte[] b_buf2 = unitronics.createCommandString(
													1, ack, comAddress,connectionId, cc, false, 0);
											output.write(b_buf2);
											count = read(response, connection,port);
										}
										// UDP
										if (mc.getConnectType() == 2) {
											byte[] b_buf2 = unitronics.createCommandString(
													1, ack, comAddress,connectionId, cc, false, 0);
											count = readUDPandVerify(b_buf2,response, connection, port);
										}

										if (count > 0
												&& (cc == "RW" || cc == "GF"
														|| cc == "GT" || cc == "GP"
														|| cc == "GX" || cc == "GY"
														|| cc == "RNF" || cc == "RND")) {

											byte[] b_verify = EncodingUtils
													.getAsciiBytes(cc);

											boolean verify_Fail = false;

											for (int k = 0; k < cc.length(); k++) {
												if (b_verify[k] != response[k + 10])
													verify_Fail = true;
											}

											if (!verify_Fail) {
												String hextext = new String(response,12, 4);
												resValue = Integer.parseInt(
														hextext, 16);

											}
										}

										int mybit = mc.getBit() - 1;
										resValue = bitTest(mybit, resValue);

										mc.setResult(resValue);

										break; // end of Unitronics
									}
									case 2: {// Modbus RTU over TCP
										Modbus modbus2 = new Modbus();
										// TCP
										if (mc.getConnectType() == 0) {
											byte[] b_buf = modbus2.createCommandStringRTU(comAddress,connectionId,cc);
											output.write(b_buf);
											count = readSerial(response,7,connection, port);
											}
										// UDP
										if (mc.getConnectType() == 2) {
											byte[] b_buf = modbus2.createCommandStringRTU(comAddress,connectionId,cc);
											count = readSerialUDPandVerify(response,b_buf,7,connection, port);
											}

										if (count > 0 && (cc == "03" || cc == "04")
												&& (mc.getConnectType() == 0 || mc.getConnectType() == 2))
											resValue = twoBytesToShort(response[3],response[4]);

										int mybit = bit - 1;
										resValue = bitTest(mybit, resValue);

										mc.setResult(resValue);

										break;// end of modbusRTU
									}
									default:
										break;
									} // end of switch

								} // end of bit

							} // end of read binary text/image

							// Binary Button
							if (mc.getType() == binarybuttonObject
									|| mc.getType() == binaryimagebuttonObject
									|| mc.getType() == sendCoilObject) {

								String rc = "";

								// Unitronics read command for the set command
								if (cc == "SA")
									rc = "RA";
								if (cc == "SB")
									rc = "RB";
								if (cc == "SS")
									rc = "GS";
								if (cc == "SW")
									rc = "RW";

								if (rc == "")
									rc = getModbusReadFunction(cc);

								// NORMAL READ
								if (cc != "05" &&
									cc != "15" &&
									cc != "SA" && cc != "SB" && cc != "SS" && mc.getBit() <= 0) {

									// The plain read covers commands that are not coil writes (05,
									// 15, SA, SB, SS) on buttons without a bit number.
									switch (protocol) {
									case 0: {// read
										if (mc.getBit() == 0)
										{

											Modbus modbus = new Modbus();

											// TCP
											if (mc.getConnectType() == 0) {
												byte[] b_buf = modbus.createCommandString(
														ack, comAddress,connectionId, cc);
												output.write(b_buf);
												count = read(response,connection,port);
											}
											// UDP
											if (mc.getConnectType() == 2) {
												byte[] b_buf = modbus.createCommandString(
														ack, comAddress,connectionId, cc);
												count = readUDPandVerify(b_buf, response,
														connection, port);
											}
											// BLUETOOTH
											if (mc.getConnectType() == 1) {
												byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId,cc);
												count = bluetoothProtocol.readSerialBTX(b_buf,
																				response,6,input,output,
																				errorBTX,errorCOM,errState);
												setBluetoothError(bluetoothProtocol,connection,count);
											}

										} else // WORD (RAW)
										{

											Modbus modbus = new Modbus();
											// TCP
											if (mc.getConnectType() == 0) {
												byte[] b_buf = modbus.createCommandString(
														ack, comAddress,connectionId, cc);
												output.write(b_buf);
												count = read(response,connection, port);
											}
											// UDP
											if (mc.getConnectType() == 2) {
												byte[] b_buf = modbus.createCommandString(
														ack, comAddress,connectionId, cc);
												count = readUDPandVerify(b_buf,response, connection, port);
												}
											// BLUETOOTH
											if (mc.getConnectType() == 1) {
												byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId,cc);
												count = bluetoothProtocol.readSerialBTX(
																	b_buf,
																	response,
																	7,
																	input,
																	output,
																	errorBTX,
																	errorCOM,
																	errState);
												setBluetoothError(
														bluetoothProtocol,
														connection, count);
											}
										}

										break;
									}
									case 1: {// Unitronics

										if (mc.getBit() == 0)
										{

											Unitronics unitronics = new Unitronics();

											// TCP
											if (mc.getConnectType() == 0) {
												byte[] b_buf2 = unitronics.createCommandString(
														1, ack, comAddress,connectionId, rc, false, 0);
												output.write(b_buf2);
												count = read(response,connection, port);
											}
											// UDP
											if (mc.getConnectType() == 2) {
												byte[] b_buf2 = unitronics.createCommandString(
														1, ack, comAddress,connectionId, rc, false, 0);
												count = readUDPandVerify(b_buf2, response,connection, port);
											}

										} else { // WORD (RAW)
											Unitronics unitronics = new Unitronics();
											// TCP
											if (mc.getConnectType() == 0) {
												byte[] b_buf2 = unitronics.createCommandString(
														1, ack, comAddress,connectionId, rc, false, 0);
												output.write(b_buf2);
												count = read(response,connection, port);
											}
											// UDP
											if (mc.getConnectType() == 2) {
												byte[] b_buf2 = unitronics.createCommandString(
														1, ack, comAddress,connectionId, rc, false, 0);
												count = readUDPandVerify(b_buf2, response,connection, port);
												}
										}

										break; // end of Unitronics
									}
									case 2: {// Modbus RTU over TCP
										if (mc.getBit() == 0)
										{

											Modbus modbus = new Modbus();
											// TCP
											if (mc.getConnectType() == 0) {
												byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId,cc);
												output.write(b_buf);
												count = readSerial(response,6,connection, port);
												}
											// UDP
											if (mc.getConnectType() == 2) {
												byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId,cc);
												count = readSerialUDPandVerify(response,b_buf,6, connection,port);
											}

										} else { // WORD (RAW)
											Modbus modbus = new Modbus();
											// TCP
											if (mc.getConnectType() == 0) {
												byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId,cc);
												output.write(b_buf);
												count = readSerial(response,7,connection, port);
												}
											// UDP
											if (mc.getConnectType() == 2) {
												byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId,cc);
												count = readSerialUDPandVerify(response,b_buf,7, connection,port);
											}
										}

										break;
									}
									default:
										break;
									} // end of switch
								} else if (setcoil == 1 ||
										setcoil == 2 ||
										setcoil == 0) {

										// Read back the current status
										if (setcoil == 0) {
											switch (protocol) {

											case 0: {// Modbus TCP
												// With bit 0 the readback always uses function 01
												// (read coils), whatever the command is.
												if (mc.getBit() == 0) {
													Modbus modbus = new Modbus();
													// TCP
													if (mc.getConnectType() == 0) {
														byte[] b_buf = modbus.createCommandString(
																ack, comAddress,connectionId, "01");
														output.write(b_buf);
														count = read(response,connection, port);
													}
													// UDP
													if (mc.getConnectType() == 2) {
														byte[] b_buf = modbus.createCommandString(
																ack, comAddress,connectionId, "01");
														count = readUDPandVerify(b_buf,
																response, connection,port);
													}
													// BLUETOOTH
													if (mc.getConnectType() == 1) {
														byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId,
																"01");
														count = bluetoothProtocol.readSerialBTX(b_buf,
																response,6,input,output,
																errorBTX,errorCOM,errState);
														setBluetoothError(bluetoothProtocol,connection,count);
													}
													// This break leaves the whole switch, so the word
													// readback below runs only when a bit number is set.
													break;
												}

												Modbus modbus = new Modbus();
												// TCP
												if (mc.getConnectType() == 0) {
													byte[] b_buf = modbus.createCommandString(
															ack, comAddress,connectionId, rc);
													output.write(b_buf);
													count = read(response,connection, port);
												}
												// UDP
												if (mc.getConnectType() == 2) {
													byte[] b_buf = modbus.createCommandString(
															ack, comAddress,connectionId, rc);
													count = readUDPandVerify(b_buf,
															response, connection, port);
												}
												// BLUETOOTH
												if (mc.getConnectType() == 1) {
													byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId,
															rc);
													count = bluetoothProtocol.readSerialBTX(b_buf,
															response,7,input,output,
															errorBTX,errorCOM,errState);
													setBluetoothError(bluetoothProtocol,connection,count);
												}

												break;
											}
											case 1: {// Unitronics

												if (mc.getBit() == 0) {
													Unitronics unitronics = new Unitronics();
													// TCP
													if (mc.getConnectType() == 0) {
														byte[] b_buf3 = unitronics.createCommandString(
																1, ack, comAddress,connectionId, rc, false, 0);
														output.write(b_buf3);
														count = read(response,connection, port);
													}
													// UDP
													if (mc.getConnectType() == 2) {
														byte[] b_buf3 = unitronics.createCommandString(
																1, ack, comAddress,connectionId, rc, false, 0);
														count = readUDPandVerify(b_buf3,
																response, connection, port);
													}
													break;
												}

												Unitronics unitronics = new Unitronics();
												// TCP
												if (mc.getConnectType() == 0) {
													byte[] b_buf2 = unitronics.createCommandString(
															1, ack, comAddress,connectionId, rc, false, 0);
													output.write(b_buf2);
													count = read(response,connection, port);
												}
												// UDP
												if (mc.getConnectType() == 2) {
													byte[] b_buf2 = unitronics.createCommandString(
															1, ack, comAddress,connectionId, rc, false, 0);
													count = readUDPandVerify(b_buf2,response, connection,port);
												}

												break; // end of Unitronics
											}
											case 2: {// Modbus RTU over TCP
												if (mc.getBit() == 0) {

													Modbus modbus = new Modbus();
													// TCP
													if (mc.getConnectType() == 0 ) {
														byte[] b_buf = modbus.createCommandStringRTU(
																comAddress, connectionId, "01");
														output.write(b_buf);
														count = readSerial(response,6,connection, port);
													}
													// UDP
													if (mc.getConnectType() == 2 ) {
														byte[] b_buf = modbus.createCommandStringRTU(
																comAddress, connectionId, "01");
														count = readSerialUDPandVerify(response,b_buf,6,connection, port);
													}
													break;
												}

												Modbus modbus = new Modbus();
												// TCP
												if (mc.getConnectType() == 0 ) {
													byte[] b_buf = modbus.createCommandStringRTU(
															comAddress, connectionId, rc);
													output.write(b_buf);
													count = readSerial(response,7,connection, port);
												}
												// UDP
												if (mc.getConnectType() == 2) {
													byte[] b_buf = modbus.createCommandStringRTU(
															comAddress, connectionId, rc);
													count = readSerialUDPandVerify(response,b_buf,7,connection, port);
												}

												break;
											}
											default:
												break;
											}

										} else {
											// Work out the coil value to send
											coil = 1;
											// Coil to send, by function and button state. Function
											// 1 with state 1 toggles against the last result:
											// result 1 sends 0, anything else sends 1. Function 3
											// always sends 0 and resets the button. Function 2
											// sends 1 in both states but resets the button only
											// from state 2. Functions 0 and 4 send 1 from state 1,
											// and from state 2 send 0 and reset. Function 1 from
											// state 2 sends 1 and leaves the button as it is.
											if (setcoil == 2 || function == 1 || function == 3) {
												if (function == 1 && setcoil == 1) {
													if (mc.getResult() == 1)
														coil = 0;
													else
														coil = 1;
												} else {
													if (function == 0 && setcoil == 2) {
														coil = 0;
														mc.setCoilbutton(0);
													}
													if (function == 3) {
														coil = 0;
														mc.setCoilbutton(0);
													}
													if (function == 2) {
														coil = 1;
														mc.setCoilbutton(0);
													}
													if (function == 4 && setcoil == 2) {
														coil = 0;
														mc.setCoilbutton(0);
													}
												}
											}

											switch (protocol) {

											case 0: {// Modbus TCP
												if (mc.getBit() == 0) {
													Modbus modbus = new Modbus();
													// TCP
													if (mc.getConnectType() == 0) {
														byte[] b_buf = modbus
																.createsetCoilString(
																ack,
																comAddress,
																connectionId,
																cc,
																coil);
														output.write(b_buf);
														count = read(response,connection, port);
													}
													// UDP
													if (mc.getConnectType() == 2) {
														byte[] b_buf = modbus
																.createsetCoilString(
																ack,
																comAddress,
																connectionId,
																cc,
																coil);
														count = readUDPandVerify(b_buf,
																response, connection, port);
													}
													// BLUETOOTH
													if (mc.getConnectType() == 1) {
														byte[] b_buf = modbus
																.createsetCoilStringRTU(
																comAddress,
																connectionId, cc,
																coil);
														count = bluetoothProtocol
																.readSerialBTX(
																		b_buf,
																		response,
																		8,
																		input,
																		output,
																		errorBTX,
																		errorCOM,
																		errState);
														setBluetoothError(
																bluetoothProtocol,
																connection,
																count);
													}
													break;
												}

												// Set the bit in the last read word and send
												int mybit = bit - 1;
												// Read-modify-write on one bit of a register. The
												// word comes from mc.getRAW(), which holds the last
												// word read back for this button. A write therefore
												// builds on the value seen in an earlier pass, not a
												// fresh read.
												int writeInt;

												if (coil == 0)
													writeInt = bitClear(
															mybit, mc.getRAW());
												else
													writeInt = bitSet(
															mybit, mc.getRAW());

												Modbus modbus = new Modbus();
												// TCP
												if (mc.getConnectType() == 0) {
													// A bit write goes out as a whole register through
													// function 06.
													byte[] b_buf = modbus
															.createsetIntString(
															ack,
															comAddress,
															connectionId,
															"06",
															writeInt);
													output.write(b_buf);
													count = read(response,connection, port);
												}
												// UDP
												if (mc.getConnectType() == 2) {
													byte[] b_buf = modbus
															.createsetIntString(
															ack,
															comAddress,
															connectionId,
															"06",
															writeInt);
													count = readUDPandVerify(b_buf,
															response, connection, port);
												}
												// BLUETOOTH
												if (mc.getConnectType() == 1) {
													byte[] b_buf = modbus
															.createsetIntStringRTU(
															comAddress,
															connectionId,
															writeInt);
													count = bluetoothProtocol
															.readSerialBTX(
																	b_buf,
																	response,
																	8,
																	input,
																	output,
																	errorBTX,
																	errorCOM,
																	errState);
													setBluetoothError(
															bluetoothProtocol,
															connection,
															count);
												}

												break;
											}
											case 1: {// Unitronics

												if (mc.getBit() == 0) {
													Unitronics unitronics = new Unitronics();

													if (mc.getConnectType() == 0) {
														byte[] b_buf2 = unitronics.createCommandString(
																1, ack, comAddress,connectionId, cc, true,
																coil);
														output.write(b_buf2);
														count = read(response,connection, port);
													}
													// UDP
													if (mc.getConnectType() == 2) {
														byte[] b_buf2 = unitronics.createCommandString(
																1, ack, comAddress,connectionId, cc, true,
																coil);
														count = readUDPandVerify(b_buf2,
																response, connection, port);
													}
													break;
												}

												int mybit = bit - 1;
												int writeInt;

												if (coil == 0)
													writeInt = bitClear(
															mybit, mc.getRAW());
												else
													writeInt = bitSet(
															mybit, mc.getRAW());

												Unitronics unitronics = new Unitronics();

												if (mc.getConnectType() == 0) {
													byte[] b_buf2 = unitronics.createCommandString(
															1, ack, comAddress,connectionId, cc, false,
															writeInt);
													output.write(b_buf2);
													count = read(response,connection, port);
												}
												// UDP
												if (mc.getConnectType() == 2) {
													byte[] b_buf2 = unitronics.createCommandString(
															1, ack, comAddress,connectionId, cc, false,
															writeInt);
													count = readUDPandVerify(b_buf2,
															response, connection, port);
												}

												break; // end of Unitronics
											}
											case 2: {// Modbus RTU over TCP
												if (mc.getBit() == 0) {

													Modbus modbus = new Modbus();

													if (mc.getConnectType() == 0) {
														byte[] b_buf = modbus.createsetCoilStringRTU(
																comAddress, connectionId, cc, coil);
														output.write(b_buf);
														count = readSerial(response,8,connection, port);
													}
													// UDP
													if (mc.getConnectType() == 2) {
														byte[] b_buf = modbus.createsetCoilStringRTU(
																comAddress, connectionId, cc, coil);
														count = readSerialUDPandVerify(response,b_buf, 8,connection, port);
													}
													break;
												}

												int mybit = bit - 1;
												int writeInt;

												if (coil == 0)
													writeInt = bitClear(
															mybit, mc.getRAW());
												else
													writeInt = bitSet(
															mybit, mc.getRAW());

												Modbus modbus = new Modbus();

												if (mc.getConnectType() == 0 ) {
													byte[] b_buf = modbus.createsetIntStringRTU(
															comAddress, connectionId,
															writeInt);
													output.write(b_buf);
													count = readSerial(response,8,connection, port);
												}
												// UDP
												if (mc.getConnectType() == 2) {
													byte[] b_buf = modbus.createsetIntStringRTU(
															comAddress, connectionId,
															writeInt);
													count = readSerialUDPandVerify(response,b_buf, 8,connection, port);
												}

												break;
											}
											default:
												break;
											}
										}
									}

								// READ THE ANSWER
								if (count > 0) {

									if (cc == "01" || cc == "02") {
										// TCP
										if (mc.getConnectType() == 0 || mc.getConnectType() == 2) {
											// read data
											switch (protocol) {
											case 0:// Modbus TCP
												// Modbus TCP coil status is at offset 9, and RTU
												// over TCP at offset 3.
												resValue = response[9];
												break;
											case 2:// Modbus RTU over TCP
												resValue = response[3];
												break;
											default:
												break;
											}
										}

										// BLUETOOTH
										if (mc.getConnectType() == 1)
											resValue = response[3];

									}

									if (cc == "03" || cc == "04") {
										// TCP
										if (mc.getConnectType() == 0 || mc.getConnectType() == 2) {

											switch (protocol) {
											case 0:// Modbus TCP
												resValue = twoBytesToShort(
														response[9],
														response[10]);
												break;
											case 2:// Modbus RTU over TCP
												resValue = twoBytesToShort(
														response[3],
														response[4]);
												break;
											default:
												break;
											}
										}

										// BLUETOOTH
										if (mc.getConnectType() == 1)
											resValue = twoBytesToShort(
													response[3], response[4]);

										// STORE THE LAST WORD TO USE FOR BIT OPERATION
										mc.setRAW(resValue);

										int mybit = bit - 1;
										resValue = bitTest(mybit, resValue);

									}

									// The Unitronics readback is accepted only if the reply echoes
									// rc at offset 10. A set must echo cc instead.
									boolean verify_Fail = false;

									if (setcoil == 0
											&& (cc == "SW" || cc == "SA"
													|| cc == "SB" || cc == "SS")) {

										byte[] r_verify = EncodingUtils
												.getAsciiBytes(rc);

										for (int k = 0; k < status_Coilset_Uni[k]
												.length(); k++)
											if (r_verify[k] != response[k + 10])
												verify_Fail = true;

									}
									if (setcoil == 1
											&& (cc == "SW" || cc == "SA"
													|| cc == "SB" || cc == "SS")) {

										byte[] b_verify = EncodingUtils
												.getAsciiBytes(cc);

										for (int k = 0; k < command_Coilset_Uni[k]
												.length(); k++)
											if (b_verify[k] != response[k + 10])
												verify_Fail = true;
									}

									// VERIFY WORD CHANGE IF CONTROLLED OPERATION
									if ((cc == "05" || cc == "15")
											|| (cc == "SA" || cc == "SB" || cc == "SS")
											|| (mc.getBit() > 0)) {

										// Functions 2 and 3 are one-shot. The button goes back to
										// 0 once any reply has arrived.
										if (mc.getFunction() == 2
												|| mc.getFunction() == 3) {

											mc.setCoilbutton(0);

										} else {
											if (mc.getFunction() == 1) {
												if (setcoil == 0) {
													switch (protocol) {
													case 0:

														if (mc.getBit() == 0) {
															// read data
															if (mc.getConnectType() == 0
																|| mc.getConnectType() == 2)
																resValue = response[9];
															// BLUETOOTH
															if (mc.getConnectType() == 1)
																resValue = response[3];

														} else {

															// TCP
															if (mc.getConnectType() == 0
																|| mc.getConnectType() == 2) {
															resValue = twoBytesToShort(
																response[9],
																response[10]);

															}
															// BLUETOOTH
															if (mc.getConnectType() == 1)
															resValue = twoBytesToShort(
																	response[3],
																	response[4]);

															// STORE THE LAST WORD
															mc.setRAW(resValue);

															int mybit = bit - 1;
															resValue = bitTest(mybit,
																resValue);
														}

														break;
													case 1:

														if (!verify_Fail) {
															if (mc.getBit() == 0) {
																String hextext = new String(
																		response,
																		12, 1);

																resValue = Integer
																	.parseInt(
																		hextext,
																		8);
															} else {
																// LAST WORD
																String hextext = new String(
																		response,
																		12, 4);

																resValue = Integer
																	.parseInt(
																		hextext,
																		16);

																// STORE THE LAST WORD
																mc.setRAW(resValue);

																int mybit = bit - 1;
																resValue = bitTest(
																	mybit,
																	resValue);

															}

														}

														break;
													case 2:

														if (mc.getBit() == 0) {

															if (mc.getConnectType() == 0 || mc.getConnectType() == 2)
																resValue = response[3];

														} else {

															// TCP
															if (mc.getConnectType() == 0
																|| mc.getConnectType() == 2)
																resValue = twoBytesToShort(response[3],
																response[4]);

															// STORE THE LAST WORD
															mc.setRAW(resValue);

															int mybit = bit - 1;
															resValue = bitTest(mybit,
																resValue);

														}
														break;
													default:
														break;
													}

												} else {

													// Function 1 after a write. The button returns to 0,
													// and the result shows the coil just sent without
													// reading it back, so the next toggle starts from
													// the new state.
													mc.setCoilbutton(0);
													resValue = coil;

												}
											} else {
												// This is a momentary press. With function 0, a
												// press (button state 1) sends coil 1 and moves the
												// button to state 2. On the next pass the coil table
												// sends coil 0 and resets the button to 0, so every
												// press becomes an on, then an off, one pass apart.
												// The shown result is 1 until then.
												if (function == 0
														&& setcoil == 1) {
													mc.setCoilbutton(2);
													setcoil = 0;
													resValue = 1;
												}

												// With function 4 the button stays in state 1, so
												// coil 1 is sent again on every pass. Only a move to
												// state 2 makes the coil table send coil 0 and reset
												// the button.
												if (function == 4
														&& setcoil == 1) {
													resValue = 1;
												}

											}
										}
									}
									// The button result changes only when a reply arrived.
									if (count > 0) {
										mc.setResult(resValue);
									}

								}

							} // END OF BINARY BUTTON

						} catch (IOException e1) {
						}

					} // End of check if socket work OK
				} // end of not read
			} // end of loop

		} // end of listening

		// The error flags are cleared only after a pass with no connection failure. After a UDP
		// failure, errorUDP therefore stays set into the next pass, and UDP results stay held back
		// until a whole pass finishes without error.
		if (!errState) {
			errorCOM = false;
			errorTCP = false;
			errorUDP = false;
			errorBTX = false;
		}

		// Only the TCP and UDP lists are closed after each pass. Bluetooth connections stay in
		// myBTXList until onStop closes them.
		closeTCPlist();
		closeUDPlist();

		// Only the last connector's resValue is returned. Each connector's own value is already
		// stored in the connector.
		return resValue;
	} // end of backgroundThreadProcessing

}
