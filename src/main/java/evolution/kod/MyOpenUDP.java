package evolution.kod;

import java.nio.channels.DatagramChannel;
import java.nio.channels.Selector;

/**
 * One connected non-blocking DatagramChannel of DisplayPage with the Selector it is registered
 * on (or, in the retry list, a retry counter for an address and port).
 */
public class MyOpenUDP {

	private DatagramChannel socket;
	private Selector selector;
	private String address;
	private int port;
	private boolean connected;
	private int retry;

	public DatagramChannel getSocket() {
		return socket;
	}

	public void setSocket(DatagramChannel socket) {
		this.socket = socket;
	}

	public Selector getSelector() {
		return selector;
	}

	public void setSelector(Selector selector) {
		this.selector = selector;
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
