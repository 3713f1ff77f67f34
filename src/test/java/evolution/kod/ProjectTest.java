/*
 * Drives the project and settings screens through Robolectric, reaching each one the way a user
 * does: MainTest logs in and taps a drawer row, and the intent Main started is built into the next
 * activity. The static helpers are shared steps for exporting and importing project files, opening
 * settings tabs, typing and reading lists, and database state is checked by SQL through
 * LoginTest.one. Each test starts with external storage mounted. guidump links Guidump's fixed
 * database path to the app's UniGO.db and records the controller in open, which the After method
 * ends before deleting that link.
 */
package evolution.kod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.HttpFiles;

@RunWith(RobolectricTestRunner.class)
public class ProjectTest {

	File ext = Environment.getExternalStorageDirectory();
	/**
	 * The tests put page and login pictures in this folder and check its contents after import and
	 * download.
	 */
	File pictures = new File(ext, "UniGOPictures");

	/** The device's external storage is mounted. */
	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Static because guidump is static. It holds every Guidump controller still alive so
	 * closeProjectScreens can end them even when a test fails midway.
	 */
	static List<ActivityController<Guidump>> open = new ArrayList<ActivityController<Guidump>>();

	/** Ends the project screens, so the next test's Guidump gets the server port, and drops the link. */
	@After
	public void closeProjectScreens() throws Exception {
		for (ActivityController<Guidump> ctl : open) {
			ctl.pause().stop().destroy();
		}
		open.clear();
		// Removes the symbolic link made in guidump, not the database it points to.
		Files.deleteIfExists(Guidump.DATA_DIRECTORY_DATABASE.toPath());
	}

	/** Admin logs in; Main's drawer "Project" opens Guidump. Guidump's fixed database path is made to hold the app's database. */
	static ActivityController<Guidump> guidump() throws Exception {
		Path fixed = Guidump.DATA_DIRECTORY_DATABASE.toPath();
		Files.createDirectories(fixed.getParent());
		// createSymbolicLink fails if anything already sits at the path, so a link left behind is
		// removed first.
		Files.deleteIfExists(fixed);
		// What Guidump reads or writes at its fixed path then reaches the app's UniGO.db.
		Files.createSymbolicLink(fixed, RuntimeEnvironment.getApplication().getDatabasePath("UniGO.db").toPath());
		Main main = MainTest.main("admin").get();
		MainTest.drawerTap(main, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("evolution.guidump.server", intent.getAction());
		ActivityController<Guidump> ctl = Robolectric.buildActivity(Guidump.class, intent).setup();
		open.add(ctl);
		return ctl;
	}

	/** Admin logs in; Main's drawer "User settings" opens TabSettings on the given tab. */
	static TabSettings settings(int tab) {
		Main main = MainTest.main("admin").get();
		MainTest.drawerTap(main, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("evolution.adminsettings.server", intent.getAction());
		TabSettings t = Robolectric.buildActivity(TabSettings.class, intent).setup().get();
		// The tab is chosen through the action bar's navigation. Idling runs the posted work so
		// that tab's fragment has its view before page reads it.
		t.getActionBar().setSelectedNavigationItem(tab);
		MainTest.idle();
		return t;
	}

	static View page(TabSettings t, int tab) {
		// Reaches a tab's layout by casting the pager's adapter to TabsSettingAdapter and asking
		// it for the fragment at that position.
		return ((TabsSettingAdapter) ((ViewPager) t.findViewById(R.id.pager)).getAdapter()).getItem(tab).getView();
	}

	static void type(View v, int id, String text) {
		((EditText) v.findViewById(id)).setText(text);
	}

	static void export(Guidump g) throws Exception {
		g.findViewById(R.id.upload).performClick();
		// The worker is joined before idling, so the messages it posted, such as the finished
		// toast, are already queued when the main looper runs.
		g.gfxbackground.join();
		MainTest.idle();
	}

	/** Taps "download" (import) and waits for LoadProject's message. */
	static void importFile(Guidump g, String path, int message) throws Exception {
		((TextView) g.findViewById(R.id.fileuri)).setText(path);
		ShadowToast.reset();
		g.findViewById(R.id.download).performClick();
		// Polls up to 1000 times 10 ms, about 10 s, for the import's toast, idling between sleeps
		// so the import thread's posted messages run. The reset before the click keeps an older
		// toast from ending the wait.
		for (int i = 0; i < 1000 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			MainTest.idle();
		}
		// If no toast came in time, the latest text is null and this fails.
		assertEquals(g.getString(message), ShadowToast.getTextOfLatestToast());
	}

	static String project() {
		// Joins five table summaries with '|' into one string. Two calls can then compare pages
		// with their pictures, objects, connections, pointers and button geometry in one
		// assertEquals.
		return LoginTest.one("SELECT (SELECT group_concat(pagename||backgroundimage) FROM Page2)||'|'||(SELECT group_concat(name||objecttype) FROM Object2)"
				+ "||'|'||(SELECT group_concat(connectionname||ipaddress||port) FROM Connection)||'|'||(SELECT group_concat(pointername||address) FROM Pointer2)"
				+ "||'|'||(SELECT group_concat(btntext||left||','||top||','||width||','||height) FROM Objectbinarybutton)");
	}

	static void picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		// Uses the app's folder.png as a real picture. Files.copy without REPLACE_EXISTING throws
		// if the file is already there.
		Files.copy(new File("src/main/res/drawable/folder.png").toPath(), file.toPath());
	}

	static List<String> labels(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Each adapter row is a map whose "label1" entry is the text shown.
			out.add(((Map<?, ?>) a.getItem(i)).get("label1").toString());
		}
		return out;
	}

	static String ask(Socket s, String command) throws Exception {
		s.getOutputStream().write(command.getBytes());
		byte[] b = new byte[1024];
		// Makes one read of at most 1024 bytes, so a longer or split reply comes back cut. For
		// that reason the long version reply in projectServerAnswersWhileTheProjectScreenIsOpen is
		// read in a loop.
		return new String(b, 0, s.getInputStream().read(b));
	}

	@Test
	public void exportNewProjectAndImportBringTheProjectBack() throws Exception {
		picture(new File(pictures, "bg.png"));
		Guidump g = guidump().get();
		// Every page gets a background picture, so the export has a file from the pictures folder
		// to carry.
		LoginTest.db().execSQL("UPDATE Page2 SET backgroundimage='bg.png'");
		String before = project();
		export(g);
		assertEquals(g.getString(R.string.done_Exporting), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(ext, "unigo.gui").exists());
		// The picture is deleted here so that its return after the import shows it came from the
		// project file.
		new File(pictures, "bg.png").delete();

		SQLiteDatabase stations = RuntimeEnvironment.getApplication().openOrCreateDatabase("plclist.db", 0, null);
		// A station row is added so the new-project click can be seen to empty the station list as
		// well.
		stations.execSQL("INSERT INTO Plclist (plcname, latitude, longitude) VALUES ('Pump house', '0', '0')");
		g.findViewById(R.id.newproject).performClick();
		// After a new project, pages, objects, buttons, connections and pointers are all empty and
		// two users remain.
		assertEquals("0 0 0 0 0 2", LoginTest.one("SELECT (SELECT count(*) FROM Page2)||' '||(SELECT count(*) FROM Object2)||' '||(SELECT count(*) FROM Objectbinarybutton)"
				+ "||' '||(SELECT count(*) FROM Connection)||' '||(SELECT count(*) FROM Pointer2)||' '||(SELECT count(*) FROM User2)"));
		assertEquals(0, RuntimeEnvironment.getApplication().openOrCreateDatabase("plclist.db", 0, null).rawQuery("SELECT * FROM Plclist", null).getCount());

		importFile(g, ext + "/unigo.gui", R.string.done_Importing);
		assertEquals(before, project());
		assertTrue(new File(pictures, "bg.png").exists());

		importFile(g, ext + "/none.gui", R.string.error_File);
		// an empty path is a missing file too, and the spinner closes
		importFile(g, "", R.string.error_File);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void mailSendsTheProjectFile() throws Exception {
		Guidump g = guidump().get();
		File gui = new File(ext, "unigo.gui");
		Files.write(gui.toPath(), "zip".getBytes());
		g.findViewById(R.id.mail).performClick();
		// The mail button starts a chooser, and the ACTION_SEND intent travels inside it as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(g.getString(R.string.mail_Title), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The attachment is a file: Uri built from the project file's path.
		assertEquals(Uri.parse("file://" + gui.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void filepickerListsFoldersAndPatternFilesAndReturnsTheChoice() throws Exception {
		// Makes a folder, two .gui files (one inside old) and a .txt file that the picker must
		// leave out.
		new File(ext, "old").mkdirs();
		Files.write(new File(ext, "a.gui").toPath(), "a".getBytes());
		Files.write(new File(ext, "notes.txt").toPath(), "n".getBytes());
		Files.write(new File(ext, "old/b.gui").toPath(), "b".getBytes());
		Guidump g = guidump().get();
		g.findViewById(R.id.pick).performClick();
		Intent pick = shadowOf(g).getNextStartedActivity();
		Filepicker f = Robolectric.buildActivity(Filepicker.class, new Intent(pick)).setup().get();
		ListView list = (ListView) f.findViewById(R.id.list);
		// The top level shows the folder with a trailing slash and a.gui, while notes.txt is not
		// listed.
		assertEquals(Arrays.asList("old/", "a.gui"), labels(list));
		// Row 0 is old/, so the click enters it, and there the first row leads back up.
		list.performItemClick(null, 0, 0);
		list = (ListView) f.findViewById(R.id.list);
		assertEquals(Arrays.asList("../", "b.gui"), labels(list));
		// Row 1 is b.gui, and the apply menu item returns it with RESULT_OK.
		list.performItemClick(null, 1, 0);
		shadowOf(f).clickMenuItem(Filepicker.Menu_APPLY);
		assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
		// The picker's result is handed to Guidump as the answer to its pick request, and Guidump
		// puts the full path in its file field.
		shadowOf(g).receiveResult(pick, Activity.RESULT_OK, shadowOf(f).getResultIntent());
		assertEquals(ext + "/old/b.gui", ((TextView) g.findViewById(R.id.fileuri)).getText().toString());
	}

	@Test
	public void loginSettingsAreShownOnTheNextLoginStart() throws Exception {
		picture(new File(pictures, "logo.png"));
		picture(new File(pictures, "back.png"));
		TabSettings t = settings(0);
		View v = page(t, 0);
		v.findViewById(R.id.select).performClick();
		// The select button opens the colour dialog. Its bars give alpha 255, red 18, green 52 and
		// blue 86, which in hex are ff, 12, 34 and 56, stored below as ff123456.
		Dialog colour = ShadowDialog.getLatestDialog();
		((SeekBar) colour.findViewById(R.id.alpha_bar)).setProgress(255);
		((SeekBar) colour.findViewById(R.id.red_bar)).setProgress(18);
		((SeekBar) colour.findViewById(R.id.green_bar)).setProgress(52);
		((SeekBar) colour.findViewById(R.id.blue_bar)).setProgress(86);
		colour.findViewById(R.id.ok).performClick();
		int[] buttons = { R.id.image_btn, R.id.image_btn2 };
		String[] files = { "logo.png", "back.png" };
		// Code 0 is the logo button and code 1 the background button. Each starts a picker rooted
		// at the pictures folder, and its answer is given with the file name and the same code.
		for (int code = 0; code < 2; code++) {
			v.findViewById(buttons[code]).performClick();
			Intent pick = shadowOf(t).getNextStartedActivity();
			assertEquals(ext + "/UniGOPictures/", pick.getStringExtra("root"));
			shadowOf(t).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("filename", files[code]).putExtra("code", code));
		}
		type(v, R.id.titletext, "Plant 7");
		((Spinner) v.findViewById(R.id.sel_orientation)).setSelection(2);
		v.findViewById(R.id.updateuser_btn).performClick();
		assertEquals("ff123456 logo.png back.png Plant 7 2", LoginTest.one(
				"SELECT backgroundcolor||' '||image||' '||backgroundimage||' '||titletext||' '||orientation FROM User2 WHERE mode=0"));

		// A fresh Login reads the mode-0 row as it starts: both pictures load as bitmaps and the
		// orientation is landscape.
		Login login = LoginTest.start();
		assertTrue(((ImageView) login.findViewById(R.id.mylogo)).getDrawable() instanceof BitmapDrawable);
		assertTrue(login.findViewById(R.id.loginlayout).getBackground() instanceof BitmapDrawable);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, login.getRequestedOrientation());
		// the colour shows where no background picture covers it
		LoginTest.db().execSQL("UPDATE User2 SET backgroundimage='' WHERE mode=0");
		assertEquals(0xff123456, ((ColorDrawable) LoginTest.start().findViewById(R.id.loginlayout).getBackground()).getColor());
	}

	@Test
	public void picturePackIsDownloadedFromTheImageLibraryAndUnpacked() throws Exception {
		// Builds a site folder holding UniGOPictures.zip with one entry, p0.png, made from
		// folder.png, and hands that folder to HttpFiles.
		File site = Files.createTempDirectory("site").toFile();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(site, "UniGOPictures.zip")));
		zip.putNextEntry(new ZipEntry("p0.png"));
		zip.write(Files.readAllBytes(new File("src/main/res/drawable/folder.png").toPath()));
		zip.close();
		HttpFiles http = new HttpFiles(site);
		try {
			TabSettings t = settings(0);
			View v = page(t, 0);
			v.findViewById(R.id.setimagelibrary).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			EditText url = (EditText) d.findViewById(R.id.libraryurl);
			// Text with a word before the URL is rejected, and the field gets the invalid-URL
			// error.
			url.setText("see http://127.0.0.1:" + http.port());
			d.findViewById(R.id.ok).performClick();
			assertEquals(t.getString(R.string.url_Invalid), url.getError().toString());
			// A well-formed https address is accepted although nothing listens on port 1, and
			// reopening the dialog shows that it was kept.
			url.setText("https://127.0.0.1:1");
			d.findViewById(R.id.ok).performClick();
			assertFalse(d.isShowing());
			v.findViewById(R.id.setimagelibrary).performClick();
			d = ShadowDialog.getLatestDialog();
			url = (EditText) d.findViewById(R.id.libraryurl);
			assertEquals("https://127.0.0.1:1", url.getText().toString());

			// help: the click returns before the help host answers
			final ServerSocket help = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
			final CountDownLatch clicked = new CountDownLatch(1);
			final boolean[] early = new boolean[1];
			Thread host = new Thread(new Runnable() {
				public void run() {
					try (Socket s = help.accept()) {
						// The host holds its answer until the click has returned or 3 s pass, so
						// early[0] is true only if the click returned first. Had the click waited
						// for the answer, await would time out and the test would fail.
						early[0] = clicked.await(3, TimeUnit.SECONDS);
						s.getOutputStream().write("HTTP/1.0 404 Not Found\r\n\r\n".getBytes());
					} catch (Exception e) {
						// no request
					}
				}
			});
			host.start();
			// The standard Java proxy properties route the help page's plain HTTP request to the
			// local socket, whatever host it names. They are cleared in finally so later
			// connections go direct.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(help.getLocalPort()));
			try {
				d.findViewById(R.id.helpbtn).performClick();
				clicked.countDown();
				host.join();
			} finally {
				System.clearProperty("http.proxyHost");
				System.clearProperty("http.proxyPort");
				help.close();
			}
			assertTrue(early[0]);

			// The working site address is written to User2 when updateuser_btn saves the settings.
			url.setText("http://127.0.0.1:" + http.port());
			d.findViewById(R.id.ok).performClick();
			assertFalse(d.isShowing());
			v.findViewById(R.id.updateuser_btn).performClick();
			assertEquals("http://127.0.0.1:" + http.port(), LoginTest.one("SELECT imagelibrary FROM User2 WHERE mode=0"));

			v.findViewById(R.id.download).performClick();
			// The download worker is the background field of the first tab's fragment.
			Thread download = ((Loginsettings) ((TabsSettingAdapter) ((ViewPager) t.findViewById(R.id.pager)).getAdapter()).getItem(0)).background;
			final Throwable[] crash = new Throwable[1];
			// An exception on the worker is caught here so it can be asserted on the test thread
			// instead of being lost.
			download.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				public void uncaughtException(Thread th, Throwable e) { crash[0] = e; }
			});
			// the worker ends before the handler has made the dialogs it closes
			download.join();
			MainTest.idle();
			assertNull(crash[0]);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// The pack is unzipped into the pictures folder, which then holds exactly its one
			// entry.
			assertEquals(Arrays.asList("p0.png"), Arrays.asList(pictures.list()));
		} finally {
			http.stop();
		}
	}

	@Test
	public void adminSettingsChangeTheAdministratorsNameAndPassword() {
		TabSettings t = settings(1);
		View v = page(t, 1);
		type(v, R.id.username, "chief");
		type(v, R.id.password, "pw1");
		type(v, R.id.verifypassword, "pw2");
		v.findViewById(R.id.updateuser_btn).performClick();
		// Mismatched password and verify fields are refused with the password error toast.
		assertEquals(t.getString(R.string.password_Error), ShadowToast.getTextOfLatestToast());
		type(v, R.id.verifypassword, "pw1");
		v.findViewById(R.id.updateuser_btn).performClick();

		Login login = LoginTest.start();
		// The old name and password no longer log in, so logIn returns null, while the new pair
		// starts Main.
		assertNull(LoginTest.logIn(login, "admin", "admin"));
		assertEquals("evolution.main.server", LoginTest.logIn(login, "chief", "pw1").getAction());
	}

	@Test
	public void userAdministrationChangesWhereLoginSendsTheOperator() {
		TabSettings t = settings(2);
		View v = page(t, 2);
		type(v, R.id.username, "op");
		type(v, R.id.password, "op1");
		type(v, R.id.verifypassword, "op1");
		((Spinner) v.findViewById(R.id.spinner)).setSelection(1);
		MainTest.idle();
		((CheckBox) v.findViewById(R.id.checkBox2)).setChecked(true);
		((CheckBox) v.findViewById(R.id.checkBox3)).setChecked(false);
		v.findViewById(R.id.updateuser_btn).performClick();
		// The operator's name and password go to the mode-1 row. The start page and the login,
		// startup and editable-PLC switches go to the admin's mode-0 row, here 1, 1, 1 and 0.
		assertEquals("op op1 1 1 1 0", LoginTest.one("SELECT u.username||' '||u.password||' '||a.startpage||' '||a.login||' '||a.startup||' '||a.editableplc"
				+ " FROM User2 u, User2 a WHERE u.mode=1 AND a.mode=0"));

		Intent shown = LoginTest.logIn(LoginTest.start(), "op", "op1");
		assertEquals("evolution.andersson.server", shown.getAction());
		assertEquals("Page", shown.getStringExtra("page"));

		t = settings(2);
		v = page(t, 2);
		((CheckBox) v.findViewById(R.id.checkBox1)).setChecked(false);
		v.findViewById(R.id.updateuser_btn).performClick();
		// With checkBox1 cleared, Login starts the page view as soon as it starts, with no login.
		Login login = LoginTest.start();
		shown = shadowOf(login).getNextStartedActivity();
		assertEquals("evolution.andersson.server", shown.getAction());
		assertEquals("Page", shown.getStringExtra("page"));
	}

	@Test
	public void operatorChangesOwnPassword() {
		// For the operator, Main's first drawer row leads to user settings, where the admin's
		// leads to the project screen.
		Main main = MainTest.main("user").get();
		MainTest.drawerTap(main, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("evolution.usersettings.server", intent.getAction());
		Usersettings u = Robolectric.buildActivity(Usersettings.class, intent).setup().get();
		type(u.findViewById(android.R.id.content), R.id.password, "new");
		type(u.findViewById(android.R.id.content), R.id.verifypassword, "new");
		u.findViewById(R.id.updateuser_btn).performClick();
		assertTrue(u.isFinishing());

		Login login = LoginTest.start();
		assertNull(LoginTest.logIn(login, "user", "user"));
		assertEquals("evolution.main.server", LoginTest.logIn(login, "user", "new").getAction());
	}

	@Test
	public void projectServerAnswersWhileTheProjectScreenIsOpen() throws Exception {
		ActivityController<Guidump> ctl = guidump();
		// Guidump serves on port 20257 while its screen is open. The 5 s read timeout keeps a
		// missing answer from hanging the test.
		Socket s = new Socket("127.0.0.1", 20257);
		s.setSoTimeout(5000);
		assertEquals("resolution:320;470;", ask(s, "resolution"));
		// "version" is answered with the JSON array of objects, here the single object the
		// database holds at this point.
		assertEquals("[{\"id\":1,\"pageid\":1,\"name\":\"Motor ON\\/OFF\",\"sort\":1,\"objecttype\":6}]", ask(s, "version"));
		// 21 buttons make a reply longer than the server's 1024-byte buffer: it comes whole and the server still answers
		SQLiteDatabase db = LoginTest.db();
		for (int i = 2; i <= 21; i++) {
			// Objects 2 to 21 go on page 1 as type 6, each with a button row that copies button
			// 1's colours, giving 21 objects in all.
			db.execSQL("INSERT INTO Object2 (id, pageid, name, sort, objecttype) VALUES (" + i + ", 1, 'Pump " + i + "', '" + i + "', 6)");
			db.execSQL("INSERT INTO Objectbinarybutton (objectid, btncolor, txtcolor) SELECT " + i + ", btncolor, txtcolor FROM Objectbinarybutton WHERE objectid=1");
		}
		s.getOutputStream().write("version".getBytes());
		String reply = "";
		byte[] b = new byte[1024];
		// Keeps reading until the reply ends with the closing bracket, gathering as many reads as
		// the long answer needs.
		while (!reply.endsWith("]"))
			reply += new String(b, 0, s.getInputStream().read(b));
		assertEquals(21, new JSONArray(reply).length());
		assertEquals("resolution:320;470;", ask(s, "resolution"));
		// Taken out of open so the After method does not end this screen a second time.
		open.remove(ctl);
		ctl.pause().stop().destroy();
		s.close();
		try {
			new Socket("127.0.0.1", 20257).close();
			// Once the screen is destroyed the port must refuse connections, and a connect that
			// succeeds fails the test.
			fail("still listening");
		} catch (ConnectException e) {
		}
	}

	/** The rules under the import: coordinates scale to the screen, a newer file is refused. */
	@Test
	public void importScalesToTheScreenAndRefusesNewerVersions() throws Exception {
		Guidump first = guidump().get();
		// Adds a binary image at the button's place and size, so the two kinds of object can be
		// compared after scaling.
		LoginTest.db().execSQL("INSERT INTO Objectbinaryimage (objectid, coilpointer, imageA, imageB, left, top, imagealpha1, imagealpha2, width, height)"
				+ " VALUES (1, 0, 'a.png', 'b.png', 110, 185, 255, 255, 100, 100)");
		export(first);
		assertEquals("110,185,100,100", LoginTest.one("SELECT left||','||top||','||width||','||height FROM Objectbinarybutton"));
		// The export records the screen it was made on in Info as width 320 and height 470.
		assertEquals("320 470", LoginTest.one("SELECT width||' '||height FROM Info"));

		// exported on 320 x 470, imported on 640 x 940: a button on a page whose orientation (0) is not LoadProject's
		// PORTRAIT (1) scales across by the new short side over the old long side, down by the new long over the old short
		RuntimeEnvironment.setQualifiers("w640dp-h940dp");
		Guidump g = guidump().get();
		importFile(g, ext + "/unigo.gui", R.string.done_Importing);
		// With integer division this is 149,543,136,293: 70400/470, 173900/320, 64000/470 and
		// 94000/320.
		assertEquals((110 * 640 / 470) + "," + (185 * 940 / 320) + "," + (100 * 640 / 470) + "," + (100 * 940 / 320),
				LoginTest.one("SELECT left||','||top||','||width||','||height FROM Objectbinarybutton"));
		// a binary image's left and top scale by the same factors as its width and height
		assertEquals((110 * 640 / 320) + "," + (185 * 940 / 470) + "," + (100 * 640 / 320) + "," + (100 * 940 / 470),
				LoginTest.one("SELECT left||','||top||','||width||','||height FROM Objectbinaryimage"));

		File db = new File(ext, "unigo.db");
		// the import removes its extracted copy only after it has reported success
		for (int i = 0; i < 500 && db.exists(); i++)
			Thread.sleep(10);
		// The current database is copied out, raised to schema version 60 with its pages deleted,
		// and packed as a .gui file.
		Files.copy(RuntimeEnvironment.getApplication().getDatabasePath("UniGO.db").toPath(), db.toPath());
		SQLiteDatabase newer = SQLiteDatabase.openDatabase(db.getPath(), null, 0);
		newer.setVersion(60);
		newer.execSQL("DELETE FROM Page2");
		newer.close();
		new Compress(Arrays.asList(db.getPath()), ext + "/newer.gui").zip();
		// It is refused with the version error, and the project's single page is still there.
		importFile(g, ext + "/newer.gui", R.string.error_Version);
		assertEquals("1", LoginTest.one("SELECT count(*) FROM Page2"));

		// a table that fails to import ends with the database error, and the project is as before
		String before = project();
		// REPLACE_EXISTING is used because unigo.db may already be there from the copy above or
		// from the import's extraction.
		Files.copy(RuntimeEnvironment.getApplication().getDatabasePath("UniGO.db").toPath(), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		SQLiteDatabase broken = SQLiteDatabase.openDatabase(db.getPath(), null, 0);
		// Dropping Pointer2 leaves one table the import cannot read.
		broken.execSQL("DROP TABLE Pointer2");
		broken.close();
		new Compress(Arrays.asList(db.getPath()), ext + "/broken.gui").zip();
		importFile(g, ext + "/broken.gui", R.string.error_Database);
		assertEquals(before, project());
	}
}
