/*
 * Plain holder: the setters store whatever they are given and the getters return it. It takes no
 * part in opening or closing the socket or its streams.
 */
package evolution.kod;

import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * One open RFCOMM socket of DisplayPage; address is the device MAC and retry counts consecutive
 * failures.
 */
public class MyOpenBTX {

	private BluetoothSocket socket;
	private InputStream input;
	private OutputStream output;
	private String address;
	private int retry;

	public BluetoothSocket getSocket() {
		return socket;
	}

	public void setSocket(BluetoothSocket socket) {
		this.socket = socket;
	}

	public InputStream getInput() {
		return input;
	}

	public void setInput(InputStream input) {
		this.input = input;
	}

	public OutputStream getOutput() {
		return output;
	}

	public void setOutput(OutputStream output) {
		this.output = output;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getRetry() {
		return retry;
	}

	/**
	 * Stores any value as given; nothing here bounds the counter or resets it.
	 */
	public void setRetry(int retry) {
		this.retry = retry;
	}

}
