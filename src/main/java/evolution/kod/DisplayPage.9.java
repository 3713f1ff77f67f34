package evolution.kod;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import evolution.kod.database.DatabaseManager;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class DisplayPage extends Activity implements UnlockDialog.OnUnlockListener {
	public static volatile boolean listening = false;
	private long inputValue;
	private List<Integer> flagList;
	private boolean errState;
	
	//TCP 
	private List<MyOpenHost> myHostList;
	private List<MyOpenHost> myHostList2;
	private List<MyOpenHost> myRetryList;

	private Socket socket;
	InputStream input;
	OutputStream output;
	private boolean errorTCP;

	//UDP 
	private List<MyOpenUDP> myUDPList;
	private List<MyOpenUDP> myUDPList2;
	private List<MyOpenUDP> myUDPRetryList;

	InetAddress serverAddr;
	private DatagramChannel udpChannel;
	private Selector selector;
	private boolean errorUDP;
	private int retryUDP;

	//COM
	private List<MyOpenBTX> myBTXList;
	private boolean errorCOM;
	private static final UUID SerialPortServiceClass_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private BluetoothSocket btxsocket;
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothDevice device;

    //Password
    private SQLiteDatabase myDB;
	private Cursor c;
	private Cursor e;

	
	private void inputWrite(MyConnector mc, EditText resp) {
		
		if (mc.getObjectType() != 2) {
			boolean writeFail = false;
			try {
		
				if (mc.getFormat() == 0) {
					inputValue = Long.parseLong(resp.getText().toString());
				}
				
				if (mc.getFormat() == 1) {
					inputWriteCalc (resp, 10);
				}
				if (mc.getFormat() == 2) {
					inputWriteCalc (resp, 100);
				}
				if (mc.getFormat() == 3) {
					inputWriteCalc (resp, 1000);
				}
				if (mc.getFormat() == 4) {
					inputWriteCalc (resp, 10000);
				}
				if (mc.getFormat() == 5) {
					inputWriteCalc (resp, 100000);
				}
				if (mc.getFormat() == 6) {
					inputWriteCalc (resp, 1000000);
				}
				if (mc.getFormat() == 7) {
					inputWriteCalc (resp, 10000000);
				}
				if (mc.getFormat() == 8) {
					inputWriteCalc (resp, 100000000);
				}
				if (mc.getFormat() == 9) {
					inputWriteCalc (resp, 1000000000);
				}
				if (mc.getMax() < inputValue){
					writeFail = true;
					mc.setIntsend(false);
					mc.setIntnoread(false);
					resp.setError(getResources().getString(R.string.input_Above));
				}
				if (mc.getMin() > inputValue){
					writeFail = true;
					mc.setIntsend(false);
					mc.setIntnoread(false);
					resp.setError(getResources().getString(R.string.input_Below));
					
				}
			} catch (NumberFormatException e) {
				if (mc.getObjectType() == 4){
					resp.setError(getResources().getString(R.string.input_number_not_range));
					writeFail = true;
					mc.setIntsend(false);
					mc.setIntnoread(false);
				}
			}
			if (!writeFail) {
				mc.setIntsend(true);
				mc.setIntnoread(false);
				mc.setValue(inputValue);
			}

		} else {
			try {
				Float myFloatInput = Float.parseFloat(resp.getText().toString());
				inputValue = Float.floatToRawIntBits(myFloatInput);
				mc.setIntsend(true);
				mc.setIntnoread(false);
				mc.setValue(inputValue);
			} catch (NumberFormatException e) {
				resp.setError(getResources().getString(R.string.input_Floaterror));
			}
		}
	}
	
	private void inputWriteCalc (EditText resp, int format){
		BigDecimal xPointdec = new BigDecimal(resp.getText().toString());
		BigDecimal xDiv = new BigDecimal(Integer.toString(format));
		BigDecimal xvalue = xPointdec.multiply(xDiv);
		inputValue = Integer.valueOf(xvalue.intValue()).intValue();
	}


	public static int twoBytesToShort(byte b1, byte b2) {
		return (b1 << 8) | (b2 & 0xff);
	}

	public static int fourBytesToShort(byte b1, byte b2, byte b3, byte b4) {
		return ((b3 & 0xff) << 24) | ((b4 & 0xff) << 16) | ((b1 & 0xff) << 8)
				| ((b2 & 0xff) << 0);
	}

	public static long fourBytesToLong(byte b1, byte b2, byte b3, byte b4) {
		long i = ((b3 & 0xffL) << 24) | ((b4 & 0xffL) << 16) | ((b1 & 0xffL) << 8)
				| ((b2 & 0xffL) << 0);
		long val = i;
		if (val < 0) {
			val += (1L << 32);
		}
		return val;
	}

	private int bitTest(int bit, int value) {
		int res = 0;
		for (int i = 0; i <= bit; i++) {
			res = value & 1;
			value = value >> 1;
		}
		return res;
	}

	private int bitSet(int bit, int value) {
		int flagbitN = flagList.get(bit);
		int res = value | flagbitN;
		return res;
	}

	private int bitClear(int bit, int value) {
		int flagbitN = flagList.get(bit);
		int res = value & ~flagbitN;
		return res;
	}

	private void setTCPlist(String hostAddress, int port, boolean connected, int timeout, int retry) {
		int count;

		int i = 0;
		boolean cmpIP;
		if (hostAddress != null) {

			count = myHostList.size();
			boolean found = false;

			if (count == 0) {
				InetSocketAddress address = new InetSocketAddress(hostAddress,
						port);
				socket = new Socket();

				try {
					socket.connect(address, timeout);
					socket.setKeepAlive(true);

					input = socket.getInputStream();
					output = socket.getOutputStream();

					MyOpenHost hoster = new MyOpenHost();
					hoster.setSocket(socket);
					hoster.setInput(input);
					hoster.setOutput(output);
					hoster.setAddress(hostAddress);
					hoster.setPort(port);
					hoster.setConnected(connected);

					myHostList.add(hoster);
				} catch (UnknownHostException e) {
					socket = null;
					Log.e("Error", "Error: socket UnknownHostException", e);
				} catch (IOException e) {
					socket = null;
					Log.e("Error", "Error: socket IOException", e);
				}
				i++;		
			} else {

				while ((i < count) && !found) {
					MyOpenHost host = myHostList.get(i);
					cmpIP = host.getAddress().equals(hostAddress);

					if (cmpIP && (host.getPort() == port)) {
						socket = host.getSocket();
						input = host.getInput();
						output = host.getOutput();
						found = true;
					}
					i++;
				}
				
				if (!found) {
					InetSocketAddress address = new InetSocketAddress(hostAddress,
							port);
					socket = new Socket();

					try {
						socket.connect(address, timeout);
						socket.setKeepAlive(true);

						input = socket.getInputStream();
						output = socket.getOutputStream();

						MyOpenHost hoster = new MyOpenHost();
						hoster.setSocket(socket);
						hoster.setInput(input);
						hoster.setOutput(output);
						hoster.setAddress(hostAddress);
						hoster.setPort(port);
						hoster.setConnected(connected);

						myHostList.add(hoster);
					} catch (UnknownHostException e) {
						socket = null;
						Log.e("Error", "Error: socket UnknownHostException", e);
					} catch (IOException e) {
						socket = null;
						Log.e("Error", "Error: socket IOException", e);
					}
				}
			}

		}

		if (socket == null) {
			count = myRetryList.size();
			boolean fail = true;
			i = 0;
			while (i < count) {
				MyOpenHost retryhost = myRetryList.get(i);
				if (retryhost.getAddress().equals(hostAddress)
						&& (retryhost.getPort() == port)) {
					int getRetry = retryhost.getRetry();
					if (getRetry == 1) {
						fail = false;
					} else {
						retryhost.setRetry(getRetry - 1);
						fail = false;
					}
				}
				i++;
			}

			if (fail) {
				MyOpenHost retryhost = new MyOpenHost();
				retryhost.setAddress(hostAddress);
				retryhost.setPort(port);
				retryhost.setRetry(retry);
				myRetryList.add(retryhost);
			}

		} else {
			int count1 = myRetryList.size();
			i = 0;
			while (i < count1) {
				MyOpenHost retryhost = myRetryList.get(i);
				if (retryhost.getAddress().equals(hostAddress)
						&& (retryhost.getPort() == port)) {

					myRetryList.remove(i);
					i--;
					count1--;

				}
				i++;
			}

		}
		return;
	}

	private void RemoveTCPconnection(String hostAddress, int port) {
		int count = myHostList.size();
		int i = 0;
		while (i < count){
			MyOpenHost tcpHost = myHostList.get(i);
			if (tcpHost.getAddress().equals(hostAddress) && (tcpHost.getPort() == port)){
				socket = tcpHost.getSocket();
				input = tcpHost.getInput();
				output = tcpHost.getOutput();
				try {
					input.close();
				} catch (IOException e) {		
					Log.e("Error", "Error: inputstream close", e);
				}
				try {
					output.close();
				} catch (IOException e) {		
					Log.e("Error", "Error: outputstream close", e);
				}
				try {
					socket.close();
					while (!socket.isClosed()){
					}
				} catch (IOException e) {		
					Log.e("Error", "Error: socket close", e);
				}
				myHostList.remove(i);
				i--;
				count--;
				
			}
			i++;
		}
		
	}
	
	private void closeTCPlist() {
		int count = myHostList.size();

		int i = 0;
		while (i < count) {

			MyOpenHost hoster = myHostList.get(i);
			if (hoster.getConnected() && listening) {
				myHostList2.add(hoster);
			} else {
				socket = hoster.getSocket();
				input = hoster.getInput();
				output = hoster.getOutput();

				try {
					input.close();
				} catch (IOException e) {
					Log.e("Error", "Error: inputstream close", e);
				}
				try {
					output.close();
				} catch (IOException e) {
					Log.e("Error", "Error: outputstream close", e);
				}
				try {
					socket.close();
					while (!socket.isClosed()) {
					}
				} catch (IOException e) {
					Log.e("Error", "Error: socket close", e);
				}
			}
			i++;
		}

		myHostList.clear();
		myHostList.addAll(myHostList2);
		myHostList2.clear();
	}
	
	private void setUDPlist(String hostAddress, int port, boolean connected, int timeout, int retry) {
		int count;
		
		int i = 0;
		boolean cmpIP;
		udpChannel = null;
		selector = null;
		if (hostAddress != null) {
			count = myUDPList.size();
			boolean found = false;

			if (count == 0) {
				try {
					udpChannel = DatagramChannel.open();
					selector = Selector.open();
					InetSocketAddress serverAddr = new InetSocketAddress(
							InetAddress.getByName(hostAddress), port);
					udpChannel.configureBlocking(false);
					udpChannel.connect(serverAddr);

					udpChannel.register(selector, SelectionKey.OP_READ);

					MyOpenUDP udp = new MyOpenUDP();
					udp.setSocket(udpChannel);
					udp.setSelector(selector);
					udp.setAddress(hostAddress);
					udp.setPort(port);
					udp.setConnected(true);

					myUDPList.add(udp);
				} catch (UnknownHostException e) {
					udpChannel = null;
				} catch (SecurityException e) {
					closeUDP();
				} catch (IOException e) {
					closeUDP();
				}
				i++;		
			} else {

				while ((i < count) && !found) {
					MyOpenUDP udp = myUDPList.get(i);
					cmpIP = udp.getAddress().equals(hostAddress);

					if (cmpIP && (udp.getPort() == port)) {
						udpChannel = udp.getSocket();
						selector = udp.getSelector();
						found = true;
					}
					i++;
				}

				
				if (!found) {
					try {
						udpChannel = DatagramChannel.open();
						selector = Selector.open();
						InetSocketAddress serverAddr = new InetSocketAddress(
								hostAddress, port);
						udpChannel.configureBlocking(false);
						udpChannel.connect(serverAddr);

						udpChannel.register(selector, SelectionKey.OP_READ);

						MyOpenUDP udp = new MyOpenUDP();
						udp.setSocket(udpChannel);
						udp.setSelector(selector);
						udp.setAddress(hostAddress);
						udp.setPort(port);
						udp.setConnected(true);

						myUDPList.add(udp);
					} catch (UnknownHostException e) {
						udpChannel = null;
					} catch (SecurityException e) {
						udpChannel = null;
					} catch (IOException e) {
						closeUDP();
					}
				}
			}
		}

		if (udpChannel == null) {
			count = myUDPRetryList.size();
			boolean fail = true;
			i = 0;
			while (i < count) {
				MyOpenUDP retryUDP = myUDPRetryList.get(i);
				if (retryUDP.getAddress().equals(hostAddress)
						&& (retryUDP.getPort() == port)) {
					int getRetry = retryUDP.getRetry();
					if (getRetry == 1) {
						fail = false;
					} else {
						retryUDP.setRetry(getRetry - 1);
						fail = false;
					}
				}
				i++;
			}

			if (fail) {
				MyOpenUDP retryUDP = new MyOpenUDP();
				retryUDP.setAddress(hostAddress);
				retryUDP.setPort(port);
				retryUDP.setRetry(retry);
				myUDPRetryList.add(retryUDP);
			}

		} else {
			int count1 = myUDPRetryList.size();
			i = 0;
			while (i < count1) {
				MyOpenUDP retryudp = myUDPRetryList.get(i);
				if (retryudp.getAddress().equals(hostAddress)
						&& (retryudp.getPort() == port)) {

					myUDPRetryList.remove(i);
					i--;
					count1--;

				}
				i++;
			}

		}
		return;
	}

	private void closeUDP() {
		
		if (udpChannel != null) {
			try {
				udpChannel.close();
			} catch (IOException e) {
				Log.d("Error", "Can't close UDP channel");
			}
		}
		if (selector != null) {
			try {
				selector.close();
			} catch (IOException e) {
				Log.d("Error", "Can't close UDP selector");
			}
		}
		udpChannel = null;
	
	}
	
	
	private void closeUDPlist() {
		int count = myUDPList.size();

		int i = 0;
		while (i < count) {

			MyOpenUDP udp = myUDPList.get(i);
			if (udp.getConnected() && listening) {
				myUDPList2.add(udp);
			} else {

				selector = udp.getSelector();
				try {
					if(selector.isOpen()){
						selector.close();
					}
				} catch (IOException e) {
				}
				udpChannel = udp.getSocket();
				if(!udpChannel.socket().isClosed()){
					udpChannel.socket().close();
				}
				try {
					if(udpChannel.isConnected()){
						udpChannel.disconnect();
					}
				} catch (IOException e) {
				}
				try {
					udpChannel.close();
				} catch (IOException e) {
				}

			}
			i++;
		}

		
		myUDPList.clear();
		myUDPList.addAll(myUDPList2);
		myUDPList2.clear();
	}

	
	private void setBTXList(String hostAddress) {
		int count;
		
		int i = 0;
		boolean cmpBTX;
	
		if (hostAddress != null) {
			count = myBTXList.size();
			boolean found = false;

			if (count == 0) {

				if (bluetoothAdapter == null) {
					btxsocket = null;
				} else {
					try {
						Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

						device = null;
						for (BluetoothDevice pairedDevice : pairedDevices) {
							if (pairedDevice.getAddress().equals(hostAddress)) {
								device = pairedDevice;
							}
						}
						if (device != null) {
							btxsocket = device.createRfcommSocketToServiceRecord(SerialPortServiceClass_UUID);
							btxsocket.connect();
							input = btxsocket.getInputStream();
							output = btxsocket.getOutputStream();
							
							MyOpenBTX btx = new MyOpenBTX();
							btx.setSocket(btxsocket);
							btx.setInput(input);
							btx.setOutput(output);
							btx.setAddress(hostAddress);
							btx.setRetry(0);
							
							myBTXList.add(btx);
						} else {
							btxsocket = null;
						}
					} catch (IOException e) {
						btxsocket = null;
					}
				}
				i++;		
			} else {

				while ((i < count) && !found) {
					MyOpenBTX btxer = myBTXList.get(i);
					cmpBTX = btxer.getAddress().equals(hostAddress);

					if (cmpBTX) {
						btxsocket = btxer.getSocket();
						input = btxer.getInput();
						output = btxer.getOutput();
						found = true;
					}
					i++;
				}

				
				if (!found) {
					try {

						Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

						device = null;
						for (BluetoothDevice pairedDevice : pairedDevices) {
							if (pairedDevice.getAddress().equals(hostAddress)) {
								device = pairedDevice;
							}
						}
						if (device != null) {
							btxsocket = device.createRfcommSocketToServiceRecord(SerialPortServiceClass_UUID);
							btxsocket.connect();
							input = btxsocket.getInputStream();
							output = btxsocket.getOutputStream();
							
							MyOpenBTX btx = new MyOpenBTX();
							btx.setSocket(btxsocket);
							btx.setInput(input);
							btx.setOutput(output);
							btx.setAddress(hostAddress);
							btx.setRetry(0);
							
							myBTXList.add(btx);
						} else {
							btxsocket = null;
						}
					} catch (IOException e) {
						btxsocket = null;
					}

				}
			}

		}
		return;
	}
	
	private void RemoveBTXconnection(String hostAddress) {
		int count = myBTXList.size();
		int i = 0;
		while (i < count) {
			MyOpenBTX btxHost = myBTXList.get(i);
			if (btxHost.getAddress().equals(hostAddress)) {

				btxsocket = btxHost.getSocket();
				input = btxHost.getInput();
				output = btxHost.getOutput();
				int retry = btxHost.getRetry();

				retry++;
				
				// the connection is dropped after the third failure
				if (retry == 3){
					retry = 0;
					try {
						input.close();
					} catch (IOException e) {
						Log.e("Error", "Error: inputstream close", e);
					}
					try {
						output.close();
					} catch (IOException e) {
						Log.e("Error", "Error: outputstream close", e);
					}
					
					try {
						btxsocket.close();
					} catch (IOException e) {
						Log.e("Error", "Error: socket close", 	e);
					}
					myBTXList.remove(i);
					i--;
					count--;
				}

				btxHost.setRetry(retry);
			}
			i++;

		}

	}

	private void closeBTXlist() {
		int count = myBTXList.size();

		int i = 0;
		while (i < count) {
			MyOpenBTX btx = myBTXList.get(i);
			
			btxsocket = btx.getSocket();
			input = btx.getInput();
			output = btx.getOutput();

			try {
				input.close();
				output.close();
				btxsocket.close();

			} catch (IOException e) {

			}

			i++;
		}
		myBTXList.clear();
	}
	
	// timervalue is in hundredths of a second
	private void Gettime (MyConnector mc, int timervalue){
		int hour = ((timervalue / 100) / 60) / 60;
		int recalc = (((hour * 100) * 60) * 60);
		int minutes = ((timervalue - recalc) / 100) / 60;
		recalc = ((minutes * 100) * 60);
		int seconds = (timervalue - recalc - (((hour * 100) * 60) * 60)) / 100;
		recalc = seconds * 100;
		int milli = timervalue - (recalc + (((hour * 100) * 60) * 60) + ((minutes * 100) * 60));
		mc.setHH(hour);
		mc.setMM(minutes);
		mc.setSS(seconds);
		mc.sethh(milli);
	}
	
	private String number2String(int iDec) {
		String strBin = "";
	
		if (iDec < 10){
			strBin = strBin + 0;
		}
		 
		strBin =strBin + iDec;
		
		return strBin;
	}

	
	@Override
	public void unlockChanged(String user, String password) {
        int success = 0;
		try {
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			c = DatabaseManager.getCursor(myDB,"SELECT * FROM User2 WHERE username=? AND password=? AND mode=0",new String[] { user, password });
			success = c.getCount();
			if (success > 0 ) {
				myDB.execSQL("UPDATE User2 SET login=1 WHERE mode=0");
			} else {
				Context context = getApplicationContext();
				String msg = getResources().getString(R.string.unlock_error);
				int duration = Toast.LENGTH_SHORT;

				Toast toast = Toast.makeText(context, msg, duration);
				toast.show();
			}
		} catch (Exception e) {
		} finally {
			DatabaseManager.closeUniGoDatabase(this);
		}
		if (success > 0) {
			finish();
		}
	}
	

	
	
	/**
	 * Receive TCP data
	 * 
	 * @param response
	 *            buffer for the received message
	 * @param hostAddress
	 *            address of the host
	 * @param port
	 *            receive port
	 * @return length of the received data
	 */
	public int read(byte[] response, String hostAddress, int port) {
		int len = 0;
		long time;
		long starttime = System.currentTimeMillis();
		
		try {
			do {
				if (input.available() >= 1) {
	
						len = input.read(response);
						return len;

				}
			    time = System.currentTimeMillis();
			} while ((time - starttime) <= 3000);
			
			errorTCP = true;
			errorCOM = true;
			errState = true;
			RemoveTCPconnection(hostAddress, port);
			
			} catch (IOException e) {
				errorTCP = true;
				errorCOM = true;
				errState = true;
		}

		return 0;
	}
	
	/**
	 * The get data function from UDP
	 * 
	 * @param encodedBytes
	 *            byte array of the message sent
	 * @param response
	 *            is a byte array of the received message
	 */
	public int readUDPandVerify(byte[] encodedBytes, byte[] response,
			String hostAddress, int port) {
		int len = 0;

		retryUDP = 0;

		while (retryUDP < 3) {
			if (len == 0 && listening) {
				len = readUDP(encodedBytes, response, hostAddress, port);
			} else {
				break;
			}
			retryUDP++;
		}

		if (retryUDP == 3) {
			errorUDP = true;
			errorCOM = true;
			errState = true;
		}

		return len;
	}
}
