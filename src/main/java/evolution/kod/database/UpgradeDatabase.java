/*
 * Applies schema changes to an existing database in version order, starting from the version it
 * was at before. upgrade runs every step whose threshold exceeds oldVersion, so the steps add up:
 * an old version of 52 runs the 53, 54, 58 and 59 steps, while 55 runs only 58 and 59. Each step
 * adds columns with ALTER TABLE and catches its own exception, so a failing step is logged and the
 * later steps still run.
 */
package evolution.kod.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class UpgradeDatabase {
	private SQLiteDatabase myDB;
	private int oldVersion;

	public UpgradeDatabase(SQLiteDatabase myDb, int oldVersion) {

		this.myDB = myDb;
		this.oldVersion = oldVersion;
	}

	public void upgrade() {

		// The checks are independent ifs, not else-ifs, so a very old database also passes through
		// every later step.
		if (oldVersion < 51) {
			upgradeLessThan51(myDB);
		}
		if (oldVersion < 52) {
			upgradeLessThan52(myDB);
		}
		if (oldVersion < 53) {
			upgradeLessThan53(myDB);
		}
		if (oldVersion < 54) {
			upgradeLessThan54(myDB);
		}
		if (oldVersion < 58) {
			upgradeLessThan58(myDB);
		}
		if (oldVersion < 59) {
			upgradeLessThan59(myDB);
		}
	}

	private void upgradeLessThan59(SQLiteDatabase myDB) {
		// If one ALTER fails, for example because SQLite rejects a column that already exists, the
		// remaining statements of this step are skipped.
		try {
			myDB.execSQL("ALTER TABLE Objectint2 ADD width INTEGER DEFAULT 0");
			myDB.execSQL("ALTER TABLE Objectint2 ADD height INTEGER DEFAULT 0");
			myDB.execSQL("ALTER TABLE Objectint2 ADD position INTEGER DEFAULT 0");
		} catch (Exception e) {
			Log.e("UpgradeDatabase", "Could not upgrade to less than 59", e);
		}
	}

	private void upgradeLessThan58(SQLiteDatabase myDB) {
		try {
			myDB.execSQL("ALTER TABLE Page2 ADD screenshoot BLOB");
		} catch (Exception e) {
			Log.e("UpgradeDatabase", "Could not upgrade to less than 58", e);
		}
	}

	private void upgradeLessThan54(SQLiteDatabase myDB) {
		try {
			myDB.execSQL("ALTER TABLE User2 ADD titletext VARCHAR(50) DEFAULT ''");
		} catch (Exception e) {
			Log.e("UpgradeDatabase", "Could not upgrade to less than 54", e);
		}
	}

	private void upgradeLessThan53(SQLiteDatabase myDB) {
		try {
			myDB.execSQL("ALTER TABLE Objecttxt2 ADD pointer INTEGER DEFAULT -1");
			myDB.execSQL("ALTER TABLE Objecttxt2 ADD length INTEGER DEFAULT 0");
		} catch (Exception e) {
			Log.e("UpgradeDatabase", "Could not upgrade to less than 53", e);
		}
	}

	private void upgradeLessThan52(SQLiteDatabase myDB) {
		try {
			myDB.execSQL("ALTER TABLE ObjectPLClist ADD selectedplc INTEGER DEFAULT -1");
		} catch (Exception e) {
			Log.e("UpgradeDatabase", "Could not upgrade to less than 52", e);
		}
	}

	private void upgradeLessThan51(SQLiteDatabase myDB) {
		try {
			String pressedColor = "FFFFFF00";
			String textColor = "FF000000";
			myDB.execSQL("ALTER TABLE ObjectPLClist ADD pressedcolor VARCHAR(8) DEFAULT '" + pressedColor + "'");
			myDB.execSQL("ALTER TABLE ObjectPLClist ADD textcolor VARCHAR(8) DEFAULT '" + textColor + "'");
			myDB.execSQL("ALTER TABLE ObjectPLClist ADD textsize INTEGER DEFAULT 12");
		} catch (Exception e) {
			Log.e("UpgradeDatabase", "Could not upgrade to less than 51", e);
		}
	}
}
