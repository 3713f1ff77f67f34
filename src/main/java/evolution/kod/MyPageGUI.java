/*
 * Serializable holder of a page id and an orienting value, both 0 until set; the fixed
 * serialVersionUID replaces the one Java would compute from the class.
 */
package evolution.kod;

import java.io.Serializable;

public class MyPageGUI implements Serializable {

	private static final long serialVersionUID = 1975;

	private int id = 0;
	private int orienting = 0;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOrienting() {
		return orienting;
	}

	public void setOrienting(int orienting) {
		this.orienting = orienting;
	}

}
