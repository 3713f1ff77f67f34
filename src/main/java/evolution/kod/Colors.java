package evolution.kod;

/**
 * Converts a colour between the stored hex form aarrggbb and the decimal form "a,r,g,b" that
 * callers split into Color.argb.
 */
public class Colors {

	private int alpha;
	private int red;
	private int green;
	private int blue;

	/**
	 * Returns the stored hex form as given; it does not touch the values set here.
	 */
	public String getDefaultColor(String hex) {
		return hex;
	}

	public void setColors(String hex) {
		alpha = Integer.parseInt(hex.substring(0, 2), 16);
		red = Integer.parseInt(hex.substring(2, 4), 16);
		green = Integer.parseInt(hex.substring(4, 6), 16);
		blue = Integer.parseInt(hex.substring(6, 8), 16);
	}

	public void setCommaSeparatedColors(String argb) {
		String[] colorVal = argb.split(",");
		alpha = Integer.parseInt(colorVal[0]);
		red = Integer.parseInt(colorVal[1]);
		green = Integer.parseInt(colorVal[2]);
		blue = Integer.parseInt(colorVal[3]);
	}

	public String toColorString() {
		return alpha + "," + red + "," + green + "," + blue;
	}

	public String toCommaSeparatedString() {
		return toColorString();
	}

	public String toHexString() {
		return String.format("%02x%02x%02x%02x", alpha, red, green, blue);
	}

}
