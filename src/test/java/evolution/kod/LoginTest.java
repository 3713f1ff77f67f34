/*
 * Robolectric tests that launch Login as the launcher activity, check what its first start writes
 * to UniGO.db (schema version, a demo page and object, two accounts) and where its login dialog
 * sends each account. The static helpers are shared with other tests: start brings up Login, logIn
 * drives its dialog and returns the intent it fires, and db and one read the database back. Each
 * test runs in a fresh Robolectric application, so each start here is a first start.
 */
package evolution.kod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * setup() runs create, start and resume, so the database and demo data already exist when this
	 * returns.
	 */
	static Login start() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(Login.class, launch).setup().get();
	}

	/** Types the credentials into the login dialog and returns the intent Login fires, if any. */
	static Intent logIn(Login login, String user, String password) {
		login.findViewById(R.id.login_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.username)).setText(user);
		((EditText) dialog.findViewById(R.id.password)).setText(password);
		dialog.findViewById(R.id.ok).performClick();
		// Returns null when no activity was started, which is how a refused login shows up.
		return shadowOf(login).getNextStartedActivity();
	}

	static SQLiteDatabase db() {
		// Opens the same file Login creates, so the tests can read and change its rows directly.
		return RuntimeEnvironment.getApplication().openOrCreateDatabase("UniGO.db", 0, null);
	}

	/**
	 * Only the first column of the first row is read, as text, so a number comes back as a string
	 * such as "59"; the query must return at least one row.
	 */
	static String one(String sql) {
		Cursor c = db().rawQuery(sql, null);
		c.moveToFirst();
		String s = c.getString(0);
		c.close();
		return s;
	}

	@Test
	public void firstStartCreatesDatabasesDemoAndAccountsAndShowsTerms() {
		Login login = start();
		assertEquals("59", one("PRAGMA user_version"));
		assertEquals("Page", one("SELECT pagename FROM Page2"));
		assertEquals("Motor ON/OFF", one("SELECT name FROM Object2"));
		// A new install holds exactly two accounts, each with its name as password, admin on mode
		// 0 and user on mode 1.
		assertEquals("admin/admin 0,user/user 1", one("SELECT group_concat(username||'/'||password||' '||mode) FROM User2 ORDER BY mode"));
		AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(terms.isShowing());
		assertEquals(login.getString(R.string.login_Terms),
				((TextView) terms.findViewById(android.R.id.message)).getText().toString());
		assertTrue(login.findViewById(R.id.login_btn).isShown());
	}

	@Test
	public void logInRoutesByAccountAndRefusesWrongPassword() {
		Login login = start();
		assertNull(logIn(login, "admin", "wrong"));
		assertEquals(login.getString(R.string.login_Error2), ShadowToast.getTextOfLatestToast());

		Intent admin = logIn(login, "admin", "admin");
		assertEquals("evolution.main.server", admin.getAction());
		assertEquals(0, admin.getIntExtra("mode", -1));

		// a new install has "editable PLC" on (admin row), which sends the operator to the stations
		Intent user = logIn(login, "user", "user");
		assertEquals("evolution.iconplc.server", user.getAction());
		assertEquals(1, user.getIntExtra("mode", -1));

		// editableplc is read from the mode-0 row, so turning it off there changes the route for
		// the user account; a fresh Login is started so it picks up the change.
		db().execSQL("UPDATE User2 SET editableplc=0 WHERE mode=0");
		login = start();
		user = logIn(login, "user", "user");
		assertEquals("evolution.main.server", user.getAction());
		assertEquals(1, user.getIntExtra("mode", -1));
	}

	/** The first login stores ten times the screen density: 15 on an hdpi screen. */
	@Test
	@Config(qualifiers = "hdpi")
	public void firstLoginStoresTheDensityTimesTen() {
		logIn(start(), "admin", "admin");
		// An hdpi screen has density 1.5, and 1.5 times ten gives 15.
		assertEquals("15", one("SELECT density FROM Info"));
	}
}
