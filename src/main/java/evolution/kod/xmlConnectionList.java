/*
 * Plain holder of one connection's settings, with a getter and setter per field. Nothing is
 * checked, converted or derived, so each getter returns exactly what its setter last stored, or
 * the Java default of null or 0 before that.
 */
package evolution.kod;

/**
 * One Connectionlist row as WritePLCXML writes it; the ID is the unit id (modbus_id).
 */
public class xmlConnectionList {

	private String ipnumber;
	private int port;
	private int type;
	private int retry;
	private int timeout;
	private String connectname;
	private int id;
	private int protocol;

	public String getIpnumber() {
		return ipnumber;
	}

	public void setIpnumber(String ipnumber) {
		this.ipnumber = ipnumber;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRetry() {
		return retry;
	}

	public void setRetry(int retry) {
		this.retry = retry;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getConnectName() {
		return connectname;
	}

	public void setConnectName(String connectname) {
		this.connectname = connectname;
	}

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

}
