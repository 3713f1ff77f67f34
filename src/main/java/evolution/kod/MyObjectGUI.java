package evolution.kod;

/**
 * An object's id and orientation (from MyPageGUI) together with the page it belongs to.
 */
public class MyObjectGUI extends MyPageGUI {

	private int pageid = 0;

	public void setPageId(int pageid) {
		this.pageid = pageid;
	}

}
