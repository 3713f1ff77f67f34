package evolution.kod;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One open TCP connection of DisplayPage (or, in the retry list, a retry counter for an address
 * and port). connected means the socket is kept open after the pass.
 */
public class MyOpenHost {

	private Socket socket;
	private InputStream input;
	private OutputStream output;
	private String address;
	private int port;
	private boolean connected;
	private int retry;

	public Socket getSocket() {
		return socket;
	}

	public void setSocket(Socket socket) {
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

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean getConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public int getRetry() {
		return retry;
	}

	public void setRetry(int retry) {
		this.retry = retry;
	}

}
