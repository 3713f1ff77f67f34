/*
 * Plain holder of one station's fields and its connection list. Each setter stores its argument
 * unchanged and each getter returns it, with Java defaults before the first set.
 */
package evolution.kod;

import java.util.List;

/**
 * One Plclist row with its connections, as WritePLCXML writes it.
 */
public class xmlPlcList {

	private String plcname;
	private int usecoordinate;
	private String latitude;
	private String longitude;
	/**
	 * The getter returns the same list object that was set, so changes made through either
	 * reference are shared; it is null until set.
	 */
	private List<xmlConnectionList> xmlconnectlist;

	public String getPLCName() {
		return plcname;
	}

	public void setPLCName(String plcname) {
		this.plcname = plcname;
	}

	public int getUseCoordinate() {
		return usecoordinate;
	}

	public void setUseCoordinate(int usecoordinate) {
		this.usecoordinate = usecoordinate;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public List<xmlConnectionList> getxmlConnectList() {
		return xmlconnectlist;
	}

	public void setxmlConnectList(List<xmlConnectionList> xmlconnectlist) {
		this.xmlconnectlist = xmlconnectlist;
	}

}
