/*
 * Moves a group of selected screen objects horizontally, either against the span their own edges
 * cover or against the whole screen, and saves each new position. Every public method opens the
 * database into myDB, sets a new X on each object and passes it to updateObjects. It closes the
 * database after its try block, even when something threw. Only the updater whose type constant
 * equals getType() writes the current X and Y to its table, keyed by getSqlId(); Y is written back
 * unchanged.
 */
package evolution.kod.tools;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import evolution.kod.MyObjectCoordinates;
import evolution.kod.database.DatabaseManager;

import java.util.List;

public class Objects {

	/**
	 * Type codes compared with getType(). No code 10 is defined, so an object of type 10, or of
	 * any value not listed, matches no updater: its new X is set in memory but never written.
	 */
	static int txtObject = 0;
	static int intObject = 1;
	static int imageObject = 2;
	static int binaryimageObject = 3;
	static int binarytextObject = 4;
	static int barObject = 5;
	static int binarybuttonObject = 6;
	static int inputObject = 7;
	static int jumpObject = 8;
	static int timerObject = 9;
	static int binaryimagebuttonObject = 11;
	static int listtextObject = 12;
	static int sliderObject = 13;
	static int plclistObject = 14;
	static int inputtextObject = 15;
	/**
	 * Set by each public method before its loop; the update helpers rely on it between that open
	 * and the close.
	 */
	SQLiteDatabase myDB = null;

	/**
	 * Gives every object the smallest X in the list. Example: spans 10–50 and 30–90 both move to X
	 * 10. An empty list changes nothing, though the database is still opened and closed.
	 */
	public void alignleft(Context context, List<MyObjectCoordinates> activeObjectList, int screenwidth) {
		try {
			// Because minx is seeded with screenwidth, a group whose X values all lie beyond the
			// screen width snaps to screenwidth.
			int minx = screenwidth;
			int maxx = 0;
			myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");

			// Define Range
			for (int i = 0; i < activeObjectList.size(); i++) {
				if (activeObjectList.get(i).getX() < minx) {
					minx = activeObjectList.get(i).getX();
				}
				if (activeObjectList.get(i).getX2() > maxx) {
					maxx = activeObjectList.get(i).getX2();
				}
			}

			// Align
			for (int i = 0; i < activeObjectList.size(); i++) {

				// Width
				int thiswidth = activeObjectList.get(i).getX2() - activeObjectList.get(i).getX();
				int areawidth = maxx - minx;

				// new X
				activeObjectList.get(i).setX(minx);
				updateObjects(activeObjectList, i);
			}
		} catch (Exception e) {
			Log.e("Objects", "alignleft failed", e);
		}
		// Runs after the catch, so the database is closed whether or not an update threw.
		DatabaseManager.closeUniGoDatabase(context);
	}

	/**
	 * Centres each object on the middle of the group's span, using integer division. Example:
	 * spans 10–50 and 30–90 give 10–90, width 80. The first (width 40) gets 40 + 10 − 20 = 30 and
	 * the second (width 60) gets 40 + 10 − 30 = 20, so both are centred on 50.
	 */
	public void center(Context context, List<MyObjectCoordinates> activeObjectList, int screenwidth) {
		try {
			int minx = screenwidth;
			// The span is measured before any X changes, so every object is placed against the
			// original extent. Because maxx starts at 0, a group lying entirely left of 0 is
			// treated as if its right edge were 0.
			int maxx = 0;
			myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");

			// Define Range
			for (int i = 0; i < activeObjectList.size(); i++) {
				if (activeObjectList.get(i).getX() < minx) {
					minx = activeObjectList.get(i).getX();
				}
				if (activeObjectList.get(i).getX2() > maxx) {
					maxx = activeObjectList.get(i).getX2();
				}
			}

			// Align
			for (int i = 0; i < activeObjectList.size(); i++) {

				// Width
				int thiswidth = activeObjectList.get(i).getX2() - activeObjectList.get(i).getX();
				int areawidth = maxx - minx;

				// new X
				activeObjectList.get(i).setX(areawidth / 2 + minx - thiswidth / 2);
				updateObjects(activeObjectList, i);
			}
		} catch (Exception e) {
			Log.e("Objects", "center failed", e);
		}
		DatabaseManager.closeUniGoDatabase(context);
	}

	/**
	 * Lines up each object's right edge with the largest X2. Example: spans 10–50 and 30–90 move
	 * to X 50 and 30, both ending at 90.
	 */
	public void alignright(Context context, List<MyObjectCoordinates> activeObjectList, int screenwidth) {
		try {
			int minx = screenwidth;
			int maxx = 0;
			myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");

			// Define Range
			for (int i = 0; i < activeObjectList.size(); i++) {
				if (activeObjectList.get(i).getX() < minx) {
					minx = activeObjectList.get(i).getX();
				}
				if (activeObjectList.get(i).getX2() > maxx) {
					maxx = activeObjectList.get(i).getX2();
				}
			}

			// Align
			for (int i = 0; i < activeObjectList.size(); i++) {

				// Width
				int thiswidth = activeObjectList.get(i).getX2() - activeObjectList.get(i).getX();
				int areawidth = maxx - minx;

				// new X
				activeObjectList.get(i).setX(maxx - thiswidth);
				updateObjects(activeObjectList, i);
			}
		} catch (Exception e) {
			Log.e("Objects", "alignright failed", e);
		}
		DatabaseManager.closeUniGoDatabase(context);
	}

	/**
	 * Puts every object at X 0, whatever the group's span.
	 */
	public void alignleftscreen(Context context, List<MyObjectCoordinates> activeObjectList, int screenwidth) {
		try {
			myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");

			// Align
			for (int i = 0; i < activeObjectList.size(); i++) {
				activeObjectList.get(i).setX(0);
				updateObjects(activeObjectList, i);
			}
		} catch (Exception e) {
			Log.e("Objects", "alignleftscreen failed", e);
		}
		DatabaseManager.closeUniGoDatabase(context);
	}

	/**
	 * Centres each object on the screen. Example: screenwidth 800 and width 40 give 400 − 20 =
	 * 380; an object wider than the screen, such as 900, gets a negative X, here −50.
	 */
	public void centerscreen(Context context, List<MyObjectCoordinates> activeObjectList, int screenwidth) {
		try {
			myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");

			// Align
			for (int i = 0; i < activeObjectList.size(); i++) {

				// Width
				int thiswidth = activeObjectList.get(i).getX2() - activeObjectList.get(i).getX();

				// new X
				activeObjectList.get(i).setX(screenwidth / 2 - thiswidth / 2);
				updateObjects(activeObjectList, i);
			}
		} catch (Exception e) {
			Log.e("Objects", "centerscreen failed", e);
		}
		DatabaseManager.closeUniGoDatabase(context);
	}

	/**
	 * Ends each object at the screen's right edge. Example: screenwidth 800 and width 40 give X
	 * 760.
	 */
	public void alignrightscreen(Context context, List<MyObjectCoordinates> activeObjectList, int screenwidth) {
		try {
			myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");

			// Align
			for (int i = 0; i < activeObjectList.size(); i++) {

				// Width
				int thiswidth = activeObjectList.get(i).getX2() - activeObjectList.get(i).getX();

				// new X
				activeObjectList.get(i).setX(screenwidth - thiswidth);
				updateObjects(activeObjectList, i);
			}

		} catch (Exception e) {
			Log.e("Objects", "alignrightscreen failed", e);
		}
		DatabaseManager.closeUniGoDatabase(context);
	}

	/**
	 * Calls all fifteen updaters. The type constants are distinct, so at most one runs SQL for a
	 * given object and the call order has no effect.
	 */
	private void updateObjects(List<MyObjectCoordinates> activeObjectList, int i) {
		updateLabel(activeObjectList, i);
		updateListLabel(activeObjectList, i);
		updateInteger(activeObjectList, i);
		updateObjectbinarylabel(activeObjectList, i);
		updateObjectimage(activeObjectList, i);
		updateObjectbinaryimage(activeObjectList, i);
		updateObjectslider(activeObjectList, i);
		updateObjectPLClist(activeObjectList, i);
		updateObjectbar(activeObjectList, i);
		updateObjectbinarybutton(activeObjectList, i);
		updateObjectbinaryimagebutton(activeObjectList, i);
		updateObjectjump(activeObjectList, i);
		updateObjectinput(activeObjectList, i);
		updateObjectinputtext(activeObjectList, i);
		updateObjecttimer(activeObjectList, i);
	}

	/**
	 * Values are concatenated into the SQL text. A failed statement is logged and swallowed, so
	 * the other updaters and remaining objects still run. The in-memory X has already changed
	 * either way.
	 */
	private void updateLabel(List<MyObjectCoordinates> activeObjectList, int i) {
		try {
			if (txtObject == activeObjectList.get(i).getType()) {
				myDB.execSQL("UPDATE Objecttxt2 SET left = " + activeObjectList.get(i).getX() + ", top = " + activeObjectList.get(i).getY() + " WHERE objectid = "
						+ activeObjectList.get(i).getSqlId());
			}
		} catch (SQLException e) {
			Log.e("Objects", "update failed", e);
		}
	}

	/**
	 * Same check and update as updateLabel, for type 12.
	 */
	private void updateListLabel(List<MyObjectCoordinates> activeObjectList, int i) {
		try {
			if (listtextObject == activeObjectList.get(i).getType()) {
				myDB.execSQL("UPDATE ObjectListtxt SET left = " + activeObjectList.get(i).getX() + ", top = " + activeObjectList.get(i).getY() + " WHERE objectid = "
						+ activeObjectList.get(i).getSqlId());
			}
		} catch (SQLException e) {
			Log.e("Objects", "update failed", e);
		}
	}

	/**
	 * Same check and update as updateLabel, for type 1.
	 */
	private void updateInteger(List<MyObjectCoordinates> activeObjectList, int i) {
		try {
			if (intObject == activeObjectList.get(i).getType()) {
				myDB.execSQL("UPDATE Objectint2 SET left = " + activeObjectList.get(i).getX() + ", top = " + activeObjectList.get(i).getY() + " WHERE objectid = "
						+ activeObjectList.get(i).getSqlId());
			}
		} catch (SQLException e) {
			Log.e("Objects", "update failed", e);
		}
	}

	/**
	 * Same check and update as updateLabel, for type 4.
	 */
	private void updateObjectbinarylabel(List<MyObjectCoordinates> activeObjectList, int i) {
		try {
			if (binarytextObject == activeObjectList.get(i).getType()) {
				myDB.execSQL("UPDATE Objectbinarytext2 SET left = " + activeObjectList.get(i).getX() + ", top = " + activeObjectList.get(i).getY() + " WHERE objectid = "
						+ activeObjectList.get(i).getSqlId());
			}
		} catch (SQLException e) {
			Log.e("Objects", "update failed", e);
		}
	}

	/**
	 * Same check and update as updateLabel, for type 2.
	 */
	private void updateObjectimage(List<MyObjectCoordinates> activeObjectList, int i) {
		try {
			if (imageObject == activeObjectList.get(i).getType()) {
				myDB.execSQL("UPDATE Objectimage SET left = " + activeObjectList.get(i).getX() + ", top = " + activeObjectList.get(i).getY() + " WHERE objectid = "
						+ activeObjectList.get(i).getSqlId());
			}
		} catch (SQLException e) {
			Log.e("Objects", "update failed", e);
		}
	}

	/**
	 * Same check and update as updateLabel, for type 3.
	 */
	private void updateObjectbinaryimage(List<MyObjectCoordinates> activeObjectList, int i) {
		try {
			if (binaryimageObject == activeObjectList.get(i).getType()) {
				myDB.execSQL("UPDATE Objectbinaryimage SET left = " + activeObjectList.get(i).getX() + ", top = " + activeObjectList.get(i).getY() + " WHERE objectid = "
						+ activeObjectList.get(i).getSqlId());
			}
		} catch (SQLException e) {
			Log.e("Objects", "update failed", e);
		}
	}

	/**
	 * Same check and update as updateLabel, for type 13.
	 */
	private void updateObjectslider(List<MyObjectCoordinates> activeObjectList, int i) {
		try {
			if (sliderObject == activeObjectList.get(i).getType()) {
				myDB.execSQL("UPDATE Objectslider2 SET left = " + activeObjectList.get(i).getX() + ", top = " + activeObjectList.get(i).getY() + " WHERE objectid = "
						+ activeObjectList.get(i).getSqlId());
			}
		} catch (SQLException e) {
			Log.e("Objects", "update failed", e);
		}
	}

	/**
	 * Same check and update as updateLabel, for type 14.
	 */
	private void updateObjectPLClist(List<MyObjectCoordinates> activeObjectList, int i) {
		try {
			if (plclistObject == activeObjectList.get(i).getType()) {
				myDB.execSQL("UPDATE ObjectPLClist SET left = " + activeObjectList.get(i).getX() + ", top = " + activeObjectList.get(i).getY() + " WHERE objectid = "
						+ activeObjectList.get(i).getSqlId());
			}
		} catch (SQLException e) {
			Log.e("Objects", "update failed", e);
		}
	}

	/**
	 * Same check and update as updateLabel, for type 5.
	 */
	private void updateObjectbar(List<MyObjectCoordinates> activeObjectList, int i) {
		try {
			if (barObject == activeObjectList.get(i).getType()) {
				myDB.execSQL("UPDATE Objectbar2 SET left = " + activeObjectList.get(i).getX() + ", top = " + activeObjectList.get(i).getY() + " WHERE objectid = "
						+ activeObjectList.get(i).getSqlId());
			}
		} catch (SQLException e) {
			Log.e("Objects", "update failed", e);
		}

	}

	/**
	 * Same check and update as updateLabel, for type 6.
	 */
	private void updateObjectbinarybutton(List<MyObjectCoordinates> activeObjectList, int i) {
		try {
			if (binarybuttonObject == activeObjectList.get(i).getType()) {
				myDB.execSQL("UPDATE Objectbinarybutton SET left = " + activeObjectList.get(i).getX() + ", top = " + activeObjectList.get(i).getY() + " WHERE objectid = "
						+ activeObjectList.get(i).getSqlId());
			}
		} catch (SQLException e) {
			Log.e("Objects", "update failed", e);
		}
	}

	/**
	 * Same check and update as updateLabel, for type 11.
	 */
	private void updateObjectbinaryimagebutton(List<MyObjectCoordinates> activeObjectList, int i) {
		try {
			if (binaryimagebuttonObject == activeObjectList.get(i).getType()) {
				myDB.execSQL("UPDATE Objectbinaryimagebutton SET left = " + activeObjectList.get(i).getX() + ", top = " + activeObjectList.get(i).getY()
						+ " WHERE objectid = " + activeObjectList.get(i).getSqlId());
			}
		} catch (SQLException e) {
			Log.e("Objects", "update failed", e);
		}
	}

	/**
	 * Same check and update as updateLabel, for type 8.
	 */
	private void updateObjectjump(List<MyObjectCoordinates> activeObjectList, int i) {
		try {
			if (jumpObject == activeObjectList.get(i).getType()) {
				myDB.execSQL("UPDATE Objectjump SET left = " + activeObjectList.get(i).getX() + ", top = " + activeObjectList.get(i).getY() + " WHERE objectid = "
						+ activeObjectList.get(i).getSqlId());
			}
		} catch (SQLException e) {
			Log.e("Objects", "update failed", e);
		}
	}

	/**
	 * Same check and update as updateLabel, for type 7.
	 */
	private void updateObjectinput(List<MyObjectCoordinates> activeObjectList, int i) {
		try {
			if (inputObject == activeObjectList.get(i).getType()) {

				myDB.execSQL("UPDATE Objectinput SET left = " + activeObjectList.get(i).getX() + ", top = " + activeObjectList.get(i).getY() + " WHERE objectid = "
						+ activeObjectList.get(i).getSqlId());
			}
		} catch (SQLException e) {
			Log.e("Objects", "update failed", e);
		}
	}

	/**
	 * Same check and update as updateLabel, for type 15.
	 */
	private void updateObjectinputtext(List<MyObjectCoordinates> activeObjectList, int i) {
		try {
			if (inputtextObject == activeObjectList.get(i).getType()) {

				myDB.execSQL("UPDATE Objectinputtext SET left = " + activeObjectList.get(i).getX() + ", top = " + activeObjectList.get(i).getY() + " WHERE objectid = "
						+ activeObjectList.get(i).getSqlId());
			}
		} catch (SQLException e) {
			Log.e("Objects", "update failed", e);
		}
	}

	/**
	 * Same check and update as updateLabel, for type 9.
	 */
	private void updateObjecttimer(List<MyObjectCoordinates> activeObjectList, int i) {
		try {
			if (timerObject == activeObjectList.get(i).getType()) {
				myDB.execSQL("UPDATE Objecttimer SET left = " + activeObjectList.get(i).getX() + ", top = " + activeObjectList.get(i).getY() + " WHERE objectid = "
						+ activeObjectList.get(i).getSqlId());
			}
		} catch (SQLException e) {
			Log.e("Objects", "update failed", e);
		}
	}
}
