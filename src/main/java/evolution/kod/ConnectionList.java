/*
 * Holds one connection's settings as plain fields with accessors. writeToParcel and the private
 * Parcel constructor used by CREATOR carry the same nine fields in the same order: sqlid, the two
 * strings, then the six ints. protocol and connected are not carried, so a copy rebuilt from a
 * parcel has them at 0.
 */
package evolution.kod;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One connection of a PLC station as the station tabs edit it. Parcelable so the tab lists survive
 * in a Bundle; protocol and connected have no setter and stay 0.
 */
public class ConnectionList implements Parcelable {

	private int sqlid;
	private String connectname;
	private String ipnumber;
	private int port;
	private int connectionid;
	private int timeout;
	private int retry;
	private int type;
	private int objectid;
	private int protocol;
	private int connected;

	public ConnectionList() {

	}

	/**
	 * Reads in exactly the order writeToParcel writes. A new field must go into both methods at
	 * the same position, or every value after it lands in the wrong field.
	 */
	private ConnectionList(Parcel in) {
		sqlid = in.readInt();
		connectname = in.readString();
		ipnumber = in.readString();
		port = in.readInt();
		connectionid = in.readInt();
		timeout = in.readInt();
		retry = in.readInt();
		type = in.readInt();
		objectid = in.readInt();
	}

	/**
	 * Android looks up this static field by the name CREATOR to rebuild instances, for example
	 * when the tab lists are read back from a Bundle.
	 */
	public static final Parcelable.Creator<ConnectionList> CREATOR = new Parcelable.Creator<ConnectionList>() {
		public ConnectionList createFromParcel(Parcel in) {
			return new ConnectionList(in);
		}

		public ConnectionList[] newArray(int size) {
			return new ConnectionList[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	/**
	 * flags is ignored, so every field is written the same way in every case.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(sqlid);
		dest.writeString(connectname);
		dest.writeString(ipnumber);
		dest.writeInt(port);
		dest.writeInt(connectionid);
		dest.writeInt(timeout);
		dest.writeInt(retry);
		dest.writeInt(type);
		dest.writeInt(objectid);
	}

	public int getSqlId() {
		return sqlid;
	}

	public void setSqlId(int sqlid) {
		this.sqlid = sqlid;
	}

	public String getConnectName() {
		return connectname;
	}

	public void setConnectName(String connectname) {
		this.connectname = connectname;
	}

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

	public int getConnectionId() {
		return connectionid;
	}

	public void setConnectionId(int connectionid) {
		this.connectionid = connectionid;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getRetry() {
		return retry;
	}

	public void setRetry(int retry) {
		this.retry = retry;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getObjectId() {
		return objectid;
	}

	public void setObjectId(int objectid) {
		this.objectid = objectid;
	}

	public int getProtocol() {
		return protocol;
	}

	public int getConnected() {
		return connected;
	}

}
