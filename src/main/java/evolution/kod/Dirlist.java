package evolution.kod;

/**
 * One Filepicker row. status is true for a folder; getName returns the very String given to
 * setName, which Filepicker compares by reference.
 */
public class Dirlist {

	private String name;
	private boolean status;
	private long size;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

}
