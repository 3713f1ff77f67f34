/*
 * Robolectric tests of Main: its page list, its navigation drawer, the Addpage form for adding and
 * editing pages, and the long-press actions that show or delete a page, plus the Info dialog and
 * the help PDF download. main logs in through LoginTest's helpers and builds Main from the intent
 * the login fires. context and drawerTap click through the UI and then idle the main looper so
 * posted work has run before anything is asserted. Rows are checked through LoginTest.one on the
 * same database.
 */
package evolution.kod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import evolution.kod.addActivites.Addpage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.HttpFiles;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/** Logs in from Login and opens the Main that the login fires. */
	static ActivityController<Main> main(String account) {
		Login login = LoginTest.start();
		// A new install sends the user account to the stations, so editableplc is turned off first
		// and Login is restarted to read the changed row.
		if (account.equals("user")) {
			LoginTest.db().execSQL("UPDATE User2 SET editableplc=0 WHERE mode=0");
			login = LoginTest.start();
		}
		Intent intent = LoginTest.logIn(login, account, account);
		// Checked here so that a wrong route fails at once, not later inside Main.
		assertEquals("evolution.main.server", intent.getAction());
		return Robolectric.buildActivity(Main.class, intent).setup();
	}

	static List<String> texts(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			Object o = a.getItem(i);
			// Drawer rows are maps with a "label" key, and page rows are read through their
			// toString.
			out.add(o instanceof Map ? ((Map<?, ?>) o).get("label").toString() : o.toString());
		}
		return out;
	}

	static List<String> pages(Main main) {
		return texts((ListView) main.findViewById(R.id.list));
	}

	static ListView drawer(Main main) {
		// The drawer fragment's root view is the ListView itself.
		return (ListView) main.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-press menu on a row of the page list, then its entry number item. */
	static void context(Main main, int row, int item) {
		ListView list = (ListView) main.findViewById(R.id.list);
		// The row index counts the visible children of the list, so the list must already be laid
		// out.
		list.showContextMenuForChild(list.getChildAt(row));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
		idle();
	}

	static void drawerTap(Main main, int position) {
		// The row id is passed equal to the position.
		drawer(main).performItemClick(null, position, position);
		idle();
	}

	static Addpage addpage(Intent intent) {
		assertEquals("evolution.addpage.server", intent.getAction());
		return Robolectric.buildActivity(Addpage.class, intent).setup().get();
	}

	static void form(Addpage a, String name, String sort) {
		((EditText) a.findViewById(R.id.pagename)).setText(name);
		((EditText) a.findViewById(R.id.sort)).setText(sort);
		// Apply validates the fields, and on success it saves the page and finishes Addpage; on
		// refusal it shows a toast and stays open.
		shadowOf(a).clickMenuItem(Addpage.Menu_APPLY);
	}

	@Test
	public void browsePagesWithTheDrawerOfEachAccount() {
		Main admin = main("admin").get();
		assertEquals(Arrays.asList("Page"), pages(admin));
		assertEquals(Arrays.asList("Project", "User settings", "Alarms", "Info", "Help"), texts(drawer(admin)));

		Main user = main("user").get();
		assertEquals(Arrays.asList("Page"), pages(user));
		assertEquals(Arrays.asList("User settings"), texts(drawer(user)));
	}

	@Test
	public void createPageWithBothColourPickersAndOrientation() {
		ActivityController<Main> ctl = main("admin");
		shadowOf(ctl.get()).clickMenuItem(R.id.addpage);
		Addpage a = addpage(shadowOf(ctl.get()).getNextStartedActivity());

		a.findViewById(R.id.pickcolor).performClick();
		Dialog palette = ShadowDialog.getLatestDialog();
		((GridView) palette.findViewById(R.id.colorgridview)).performItemClick(null, 2, 0); // 8b4513
		// Picking a swatch closes the palette on its own.
		assertFalse(palette.isShowing());

		a.findViewById(R.id.select).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The second picker starts from the swatch just picked: 0x8b is 139 in red.
		assertEquals(139, ((SeekBar) picker.findViewById(R.id.red_bar)).getProgress());
		((SeekBar) picker.findViewById(R.id.alpha_bar)).setProgress(128);
		picker.findViewById(R.id.ok).performClick();

		((Spinner) a.findViewById(R.id.spinner)).setSelection(1);
		form(a, "Tank", "002");
		assertTrue(a.isFinishing());
		// Main reloads its list from the database on resume, so the new page appears only after
		// pause and resume.
		ctl.pause().resume();
		assertEquals(Arrays.asList("Page", "Tank"), pages(ctl.get()));
		assertEquals("808b4513 002 1", LoginTest.one("SELECT colour||' '||sort||' '||orientation FROM Page2 WHERE pagename='Tank'"));
	}

	@Test
	public void editPageFromTheContextMenu() {
		ActivityController<Main> ctl = main("admin");
		context(ctl.get(), 0, 1);
		Intent intent = shadowOf(ctl.get()).getNextStartedActivity();
		// The update extra set to 1 opens Addpage in edit mode, filled with the existing page.
		assertEquals(1, intent.getIntExtra("update", 0));
		Addpage a = addpage(intent);
		assertEquals("Page", ((EditText) a.findViewById(R.id.pagename)).getText().toString());
		form(a, "Start", "005");
		assertTrue(a.isFinishing());
		ctl.pause().resume();
		assertEquals(Arrays.asList("Start"), pages(ctl.get()));
		// Only name and sort change; the colour stays as stored for the demo page.
		assertEquals("ff0000ff 005", LoginTest.one("SELECT colour||' '||sort FROM Page2"));
	}

	@Test
	public void deletePageOnlyWithoutWidgets() {
		Main main = main("admin").get();
		// The demo page still holds the Motor ON/OFF object, so the delete is refused and the list
		// stays unchanged.
		context(main, 0, 3);
		assertEquals(main.getString(R.string.drop_Objects), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Page"), pages(main));

		LoginTest.db().execSQL("DELETE FROM Object2");
		// With no objects left on the page, the same menu item deletes it.
		context(main, 0, 3);
		assertEquals(0, pages(main).size());
		assertEquals("0", LoginTest.one("SELECT count(*) FROM Page2"));
	}

	@Test
	public void showOpensDisplayPageWithThePage() {
		Main main = main("admin").get();
		context(main, 0, 0);
		Intent shown = shadowOf(main).getNextStartedActivity();
		assertEquals("evolution.andersson.server", shown.getAction());
		assertEquals("Page", shown.getStringExtra("page"));
		// pageid carries the page's row id in Page2.
		assertEquals(Integer.parseInt(LoginTest.one("SELECT id FROM Page2")), shown.getIntExtra("pageid", -1));
	}

	@Test
	public void aboutShowsVersionAndAuthorText() {
		Main main = main("admin").get();
		// Position 3 is Info in the admin drawer.
		drawerTap(main, 3);
		AlertDialog about = main.getInfoDialog();
		assertTrue(about.isShowing());
		assertTrue(((TextView) about.findViewById(android.R.id.message)).getText().toString()
				.startsWith(main.getString(R.string.Author_Info)));
		// The title ends with the version label followed by " 1.0".
		assertTrue(shadowOf(about).getTitle().toString().endsWith(main.getString(R.string.myversion) + " 1.0"));
	}

	@Test
	public void helpDownloadsThePdfAndOffersViewersOrSaysNone() throws Exception {
		File site = Files.createTempDirectory("site").toFile();
		File pdf = new File(site, "assets/help/juststarted.pdf");
		pdf.getParentFile().mkdirs();
		Files.write(pdf.toPath(), "%PDF-1.4 help".getBytes());
		HttpFiles http = new HttpFiles(site);
		// The proxy properties route the app's HTTP requests to the local HttpFiles server, which
		// serves the help PDF from the temp folder; they are cleared in finally so later tests
		// connect directly.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.port()));
		try {
			Main main = main("admin").get();
			drawerTap(main, 4);
			// The download runs on the helpbackground thread, so it is joined first and the looper
			// idled next to run what it posted to the UI.
			main.helpbackground.join();
			idle();
			File read = new File(Environment.getExternalStorageDirectory(), "pdf/Read.pdf");
			assertEquals("%PDF-1.4 help", new String(Files.readAllBytes(read.toPath())));
			Intent chooser = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals(main.getString(R.string.choose_PdfReader), chooser.getStringExtra(Intent.EXTRA_TITLE));
			Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Uri.fromFile(read), view.getData());
			assertEquals("application/pdf", view.getType());

			// With this on, starting an activity that nothing resolves throws, so the second tap
			// takes the path where no PDF viewer is found.
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
			drawerTap(main, 4);
			main.helpbackground.join();
			idle();
			assertEquals(main.getString(R.string.no_PdfReader), ShadowToast.getTextOfLatestToast());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			http.stop();
		}
	}

	@Test
	public void pageFormRefusesEmptyNameDuplicateAndLongSort() {
		ActivityController<Main> ctl = main("admin");
		shadowOf(ctl.get()).clickMenuItem(R.id.addpage);
		Addpage a = addpage(shadowOf(ctl.get()).getNextStartedActivity());
		// Case by case: an empty name, the existing name Page, and a four-character sort each give
		// their own message.
		String[] names = { "", "Page", "Tank" }, sorts = { "001", "001", "0001" };
		int[] messages = { R.string.object_Information, R.string.object_Error1, R.string.sort_Invalid2 };
		for (int i = 0; i < 3; i++) {
			form(a, names[i], sorts[i]);
			assertEquals(a.getString(messages[i]), ShadowToast.getTextOfLatestToast());
			assertFalse(a.isFinishing());
		}
		// No refused form saved a page, so only the demo page remains.
		assertEquals("Page", LoginTest.one("SELECT group_concat(pagename) FROM Page2"));
	}
}
