package evolution.kod;

/**
 * One widget inside the designer's selection rectangle: its bounds (x, y to x2, y2), its Object2
 * id (sqlid), its detail row id (sqlobjectid) and its object type.
 */
public class MyObjectCoordinates {

	private int x;
	private int y;
	private int x2;
	private int y2;
	private int sqlid;
	private int sqlobjectid;
	private int type;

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

	public int getX2() {
		return x2;
	}

	public void setX2(int x2) {
		this.x2 = x2;
	}

	public int getY2() {
		return y2;
	}

	public void setY2(int y2) {
		this.y2 = y2;
	}

	public int getSqlId() {
		return sqlid;
	}

	public void setSqlId(int sqlid) {
		this.sqlid = sqlid;
	}

	public int getSqlObjectId() {
		return sqlobjectid;
	}

	public void setSqlObjectId(int sqlobjectid) {
		this.sqlobjectid = sqlobjectid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
