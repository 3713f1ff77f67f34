package evolution.kod;

/**
 * One entry of the image library list: name, download URL and whether it is checked.
 */
public class Imagelibrary {

	private String name;
	private String url;
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
