package evolution.kod;

/**
 * One entry of a text list: its text and its colour as hex aarrggbb.
 */
public class MyObjectTxtList {

	private String text;
	private String color;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

}
