/*
 * Holds the settings and last values of one connector as a plain mutable bean: every member is a
 * field with a getter and setter, and no method computes, validates or converts anything. Callers
 * write values in with the setters and read them back unchanged. Fields they never set keep the
 * initial values given here or the Java defaults (0, false, null). Several accessor names differ
 * from their fields, so follow the mapping rather than the names: getValue/setValue use input,
 * getIntnoread/setIntnoread use intread, getObject/setObject use ext_obj,
 * getConnectionId/setConnectionId use id, and getString/setString use inputstring.
 */
package evolution.kod;

import java.util.List;

public class MyConnector {

	/**
	 * colour, backgroundcolour, textend, command, ipnumber and resultstring have no initial value,
	 * so their getters return null until the matching setter runs.
	 */
	private String colour;
	private String backgroundcolour;
	private int width;
	private int height;
	private int x;
	private int y;
	private int id;
	/**
	 * alpha and ext_obj keep whatever list reference the setter was given, and the getter hands
	 * back that same list, so a change made through either reference shows in both.
	 */
	private List<Integer> alpha;
	private int type;
	/**
	 * sqlobjectid, sqlid, internalid, myobjectid, id and objectId are six separate fields; setting
	 * one never changes another, so a caller must set the exact one that its reader later asks
	 * for.
	 */
	private int sqlobjectid;
	private List<String> ext_obj;

	private int start;
	private String textend;
	/**
	 * Starts empty rather than null, so getString returns an empty string before setString is
	 * first called.
	 */
	private String inputstring = "";
	private int internalid;
	private int myobjectid;
	private int manipulation;
	private int bit;
	private int coilbutton;
	private int connecttype;
	private int source = 0;
	/**
	 * A short, so setAddress accepts only -32768 to 32767; a caller holding an int must narrow it
	 * first.
	 */
	private short address;
	private int length = 0;
	/**
	 * Backs getValue and setValue; as a long it takes any int without loss, and it reads 0 until
	 * set.
	 */
	private long input = 0;
	private int verify;
	private long verify32;
	private int timeout;
	private int retry;
	private boolean connected; // Current connection status for connector
	private int sqlid;
	private int function;
	/**
	 * result and result32, like verify and verify32, are stored independently; writing the int
	 * form does not update the long form, and the reverse holds too.
	 */
	private long result32;
	private int result;
	private String resultstring;
	private String verifystring = "";

	private int objectId;
	private String ipnumber;
	private int port;
	private int format;
	private int ObjectType;

	private int init = 0;
	private int initvalue = 0;
	private String initstring = "";
	/**
	 * Starts at -1 rather than the Java default 0, so getEnterConnector returns -1 until
	 * setEnterConnector is called.
	 */
	private int enterconnector = -1;

	private int protocol;

	private String command;
	/**
	 * HH and hh are two distinct fields because Java names are case-sensitive; getHH/setHH and
	 * gethh/sethh each touch only their own field.
	 */
	private int HH;
	private int MM;
	private int SS;
	private int hh;
	private boolean intsend = false;
	/**
	 * intread is reached only through getIntnoread and setIntnoread; both flags start false.
	 */
	private boolean intread = false;

	private long float32;
	private long time = 0;
	private int raw;
	/**
	 * min and max are longs, while intMin, intMax, scaleMin and scaleMax are strings starting as
	 * "0". No method here converts between them or checks that a minimum stays below its maximum.
	 */
	private long min;
	private long max;
	private String intMin = "0";
	private String intMax = "0";
	private String scaleMin = "0";
	private String scaleMax = "0";
	private String initfloatvalue = "";
	private int scaling = 0;

	private int trigger;

	private boolean jump;
	private int page;

	private boolean togglestate = false;

	// Empty Constructor
	public MyConnector() {

	}

	public int getLength() {
		return this.length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getManipulation() {
		return this.manipulation;
	}

	public void setManipulation(int manipulation) {

		this.manipulation = manipulation;
	}

	public int getSqlId() {
		return this.sqlid;
	}

	public void setSqlId(int id) {

		this.sqlid = id;
	}

	public int getmyObjectId() {
		return this.myobjectid;
	}

	public void setmyObjectId(int id) {

		this.myobjectid = id;
	}

	public int getInternalId() {
		return this.internalid;
	}

	public void setInternalId(int id) {

		this.internalid = id;
	}

	public short getAddress() {
		return this.address;
	}

	public void setAddress(short address) {

		this.address = address;
	}

	public int getConnectType() {
		return this.connecttype;
	}

	public void setConnectType(int connecttype) {

		this.connecttype = connecttype;
	}

	public int getVerify() {
		return this.verify;
	}

	public void setVerify(int verify) {

		this.verify = verify;
	}

	public long getVerify32() {
		return this.verify32;
	}

	public void setVerify32(long verify32) {

		this.verify32 = verify32;
	}

	public int getFunction() {
		return function;
	}

	public void setFunction(int function) {
		this.function = function;
	}

	public int getProtocol() {
		return protocol;
	}

	public void setCoilbutton(int coilbutton) {
		this.coilbutton = coilbutton;
	}

	public int getCoilbutton() {
		return coilbutton;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public int getSource() {
		return source;
	}

	/**
	 * Stores into input, not into a field named value.
	 */
	public void setValue(long input) {
		this.input = input;
	}

	public long getValue() {
		return input;
	}

	public boolean getIntsend() {
		return intsend;
	}

	public void setIntsend(boolean intsend) {
		this.intsend = intsend;
	}

	/**
	 * Despite the "noread" in its name, it returns intread exactly as stored, without inverting
	 * it.
	 */
	public boolean getIntnoread() {
		return intread;
	}

	public void setIntnoread(boolean intread) {
		this.intread = intread;
	}

	public int getBit() {
		return bit;
	}

	public void setBit(int bit) {
		this.bit = bit;
	}

	public boolean getMakeJump() {
		return jump;
	}

	public void setMakeJump(boolean jump) {
		this.jump = jump;
	}

	public int getJumpPage() {
		return page;
	}

	public void setJumpPage(int page) {
		this.page = page;
	}

	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	/**
	 * Returns the ext_obj list itself, or null if setObject was never called.
	 */
	public List<String> getObject() {

		return this.ext_obj;
	}

	public void setObject(List<String> ext_obj) {

		this.ext_obj = ext_obj;
	}

	public List<Integer> getAlpha() {
		return alpha;
	}

	public void setAlpha(List<Integer> alpha) {
		this.alpha = alpha;
	}

	public String getTextEnd() {

		return this.textend;
	}

	public void setTextEnd(String textend) {

		this.textend = textend;
	}

	public String getColour() {

		return this.colour;
	}

	public void setColour(String colour) {

		this.colour = colour;
	}

	public String getbackgroundColour() {

		return this.backgroundcolour;
	}

	public void setbackgroundColour(String backgroundcolour) {

		this.backgroundcolour = backgroundcolour;
	}

	public int getType() {

		return this.type;
	}

	public void setType(int type) {

		this.type = type;
	}

	public String getIpnumber() {
		return ipnumber;
	}

	public void setIpnumber(String ipnumber) {
		this.ipnumber = ipnumber;
	}

	public long getMin() {
		return min;
	}

	public void setMin(long min) {
		this.min = min;
	}

	public long getMax() {
		return max;
	}

	public void setMax(long max) {
		this.max = max;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Backed by the field id, which no other id accessor reads or writes.
	 */
	public int getConnectionId() {
		return this.id;
	}

	public void setConnectionId(int id) {
		this.id = id;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public long getResult32() {
		return result32;
	}

	public void setResult32(long result32) {
		this.result32 = result32;
	}

	public int getFormat() {
		return format;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public String getintMax() {
		return intMax;
	}

	public void setintMax(String intMax) {
		this.intMax = intMax;
	}

	public String getintMin() {
		return intMin;
	}

	public void setintMin(String intMin) {
		this.intMin = intMin;
	}

	public String getscaleMax() {
		return scaleMax;
	}

	public void setscaleMax(String scaleMax) {
		this.scaleMax = scaleMax;
	}

	public String getscaleMin() {
		return scaleMin;
	}

	public void setscaleMin(String scaleMin) {
		this.scaleMin = scaleMin;
	}

	public int getScaling() {
		return scaling;
	}

	public void setScaling(int scaling) {
		this.scaling = scaling;
	}

	public int getInit() {
		return init;
	}

	public void setInit(int init) {
		this.init = init;
	}

	public int getInitValue() {
		return initvalue;
	}

	public void setInitValue(int initvalue) {
		this.initvalue = initvalue;
	}

	public String getInitFloatValue() {
		return this.initfloatvalue;
	}

	public void setInitFloatValue(String initfloatvalue) {
		this.initfloatvalue = initfloatvalue;
	}

	public void setConnected(boolean connected) {

		this.connected = connected;
	}

	public boolean getConnected() {

		return this.connected;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectid) {
		this.objectId = objectid;
	}

	public int getTrigger() {
		return trigger;
	}

	public void setTrigger(int trigger) {
		this.trigger = trigger;
	}

	public int getRAW() {
		return raw;
	}

	public void setRAW(int raw) {
		this.raw = raw;
	}

	public int getHH() {
		return this.HH;
	}

	public void setHH(int HH) {
		this.HH = HH;
	}

	public int getMM() {
		return this.MM;
	}

	public void setMM(int MM) {
		this.MM = MM;
	}

	public int getSS() {
		return this.SS;
	}

	public void setSS(int SS) {
		this.SS = SS;
	}

	public int gethh() {
		return this.hh;
	}

	public void sethh(int hh) {
		this.hh = hh;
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

	public int getObjectType() {
		return ObjectType;
	}

	public void setObjectType(int ObjectType) {
		this.ObjectType = ObjectType;
	}

	/**
	 * Holds the value as a long and converts nothing to or from a float.
	 */
	public long getFloat32() {
		return float32;
	}

	public void setFloat32(long float32) {
		this.float32 = float32;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean getToggleState() {
		return this.togglestate;
	}

	public void setToggleState(boolean togglestate) {
		this.togglestate = togglestate;
	}

	public void setStart(int startid) {
		this.start = startid;
	}

	public int getStart() {
		return this.start;
	}

	public void setSqlObjectId(int obj_id) {
		this.sqlobjectid = obj_id;
	}

	public int getSqlObjectId() {
		return this.sqlobjectid;
	}

	public void setInitString(String initstring) {
		this.initstring = initstring;
	}

	public void setResultString(String resultstring) {
		this.resultstring = resultstring;
	}

	/**
	 * After setString(null), getString returns null, not the initial empty string.
	 */
	public void setString(String inputstring) {
		this.inputstring = inputstring;
	}

	public String getString() {
		return inputstring;
	}

	public void setVerifyString(String verifystring) {
		this.verifystring = verifystring;
	}

	public String getVerifyString() {
		return this.verifystring;
	}

	public void setEnterConnector(int enterconnector) {
		this.enterconnector = enterconnector;
	}

	public int getEnterConnector() {
		return this.enterconnector;
	}

}
