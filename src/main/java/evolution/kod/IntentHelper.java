/*
 * Starts the app's screens through Android intents, most of them addressed by custom action
 * strings such as evolution.text.server rather than by class, and every method returns void. One
 * shared helper lives in a static field: getInstance creates it lazily and setInstance swaps it,
 * so callers that go through getInstance can be handed a subclass or a mock. A method builds one
 * Intent, copies its arguments into named extras and starts it from the given activity or context.
 * The editor screens repeat three overload shapes: one with update, objid and page, one that also
 * adds a name extra, and one with only pageid and page. The receiving activity has to read exactly
 * the keys the matching helper writes.
 */
package evolution.kod;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * IntentHelper offers methods for opening all activities globally. Put every
 * intent.start(execution) in here - so the link to tests are easily to make. To
 * use it open and get the instance: IntentHelper intent =
 * IntentHelper.getInstance(); Furthermore it is a replaceable singleton. See
 * setInstance() for more informations about replacing it.
 * 
 * 
 */
public class IntentHelper {

	/**
	 * Holds the shared helper and stays null until the first getInstance or setInstance call;
	 * being protected, subclasses and classes in this package can also assign it.
	 */
	static protected IntentHelper instance;

	/**
	 * The first call creates the default helper and later calls return that same object. After
	 * setInstance they return the injected object instead, and after setInstance(null) the next
	 * call builds a fresh default helper.
	 */
	static public IntentHelper getInstance() {
		if (IntentHelper.instance == null) {
			IntentHelper.instance = new IntentHelper();
		}
		return IntentHelper.instance;
	}

	/**
	 * This method sets the (singleton) instance, which can be returned with
	 * getInstance() This is useful in TestCases, when you are not able to
	 * change the usage of getInstance(). If you want to use a null object test
	 * or mock implementation just give this intent helper a mocked instance.
	 * <code>
	 * IntentHelper intent = mock IntentHelper.class;
	 * IntentHelper.setInstance(intent);
	 * </code>
	 * Now you can check the data which is passed to getInstance(). So you can
	 * test the intent without opening an activity :)
	 * 
	 * @param newInstance
	 *            can be a special subclass of IntentHelper or a mocked object.
	 */
	static public void setInstance(IntentHelper newInstance) {
		// The swap is global: every caller that fetches the helper afterwards gets newInstance, so
		// a test has to set it before the code under test runs.
		IntentHelper.instance = newInstance;
	}

	/**
	 * Protected, so code outside this package and its subclasses can only reach the helper through
	 * getInstance, while subclasses passed to setInstance can still call it.
	 */
	protected IntentHelper() {
	}

	/**
	 * Opens the system share chooser so the user picks the sending app for a message with a
	 * subject, body text and an attached Uri.
	 */
	public void toActionSend(Activity activity, String subject, Uri attached,
			String content, String contenttype) {
		Intent it = new Intent(Intent.ACTION_SEND);
		it.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The attachment travels as a Uri under EXTRA_STREAM, beside the plain text under
		// EXTRA_TEXT.
		it.putExtra(Intent.EXTRA_STREAM, attached);
		it.putExtra(Intent.EXTRA_TEXT, content);
		// The MIME type set here decides which installed apps the chooser offers, for example
		// text/plain or an image type.
		it.setType(contenttype);
		// Wrapping the intent in createChooser shows a picker titled with the choose_Emailclient
		// string every time, instead of silently using a default app.
		activity.startActivity(Intent.createChooser(it, activity.getResources()
				.getString(R.string.choose_Emailclient)));
	}

	public void toActionSend(Objects activity, int index,
			Integer value, String title, String message) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("binarytextname", message);
		intent.putExtra("page", title);

		activity.startActivity(intent);
	}

	/**
	 * Starts the alarm editor with no extras; the overload below also sends alarmid, alarm and
	 * update.
	 */
	public void toAddAlarmBinServer(Activity activity) {
		Intent intent = new Intent("evolution.addalarmbin.server");
		activity.startActivity(intent);
	}

	/**
	 * The alarm number goes under alarmid as an Integer and the alarm name under alarm as a
	 * String; the update value is passed as given.
	 */
	public void toAddAlarmBinServer(Activity activity, Integer alarmnr,
			String alarmname, int update) {
		Intent intent = new Intent("evolution.addalarmbin.server");
		intent.putExtra("alarmid", alarmnr);
		intent.putExtra("alarm", alarmname);
		intent.putExtra("update", update);
		activity.startActivity(intent);
	}

	/**
	 * Edit shape with a name: index goes under update, value under objid, message under
	 * binarytextname and title under page.
	 */
	public void toAddBinButtonServer(Activity activity, int index,
			Integer value, String title, String message, int flags) {
		Intent intent = new Intent("evolution.addbinbutton.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("binarytextname", message);
		intent.putExtra("page", title);
		activity.startActivity(intent);
	}

	/**
	 * Page shape: only pageid and page are sent, so in this case the receiver gets no update or
	 * objid extra.
	 */
	public void toAddBinButtonServer(Activity activity, int pageNumber,
			String pageName) {
		Intent intent = new Intent("evolution.addbinbutton.server");
		intent.putExtra("pageid", pageNumber);
		intent.putExtra("page", pageName);
		activity.startActivity(intent);
	}

	/**
	 * Same four extras as the matching toAddBinButtonServer overload, but sent to the image-button
	 * action.
	 */
	public void toAddBinImageButtonServer(Activity activity, int index,
			Integer value, String title, String message, int flags) {
		Intent intent = new Intent("evolution.addbinimagebutton.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("binarytextname", message);
		intent.putExtra("page", title);
		activity.startActivity(intent);
	}

	/**
	 * Page shape for the image-button editor, with the same pageid and page keys as the plain
	 * button version.
	 */
	public void toAddBinImageButtonServer(Activity activity, int pageNumber,
			String pageName) {
		Intent intent = new Intent("evolution.addbinimagebutton.server");
		intent.putExtra("pageid", pageNumber);
		intent.putExtra("page", pageName);
		activity.startActivity(intent);
	}

	/**
	 * Starts the page editor with no extras at all.
	 */
	public void toAddPageServer(Activity activity) {
		Intent intent = new Intent("evolution.addpage.server");
		activity.startActivity(intent);
	}

	/**
	 * This overload stores the page name under pagename, not under the page key that the widget
	 * editors use.
	 */
	public void toAddPageServer(Activity activity, int update, Integer pageNr,
			String pageName) {
		Intent intent = new Intent("evolution.addpage.server");
		intent.putExtra("update", update);
		intent.putExtra("pageid", pageNr);
		intent.putExtra("pagename", pageName);
		activity.startActivity(intent);
	}

	/**
	 * Sends only connectionname. The action here is addpointer, which is a different action from
	 * the one toPointerServer starts.
	 */
	public void toAddPositionServer(Activity activity, String connectionName) {
		Intent intent = new Intent("evolution.addpointer.server");
		intent.putExtra("connectionname", connectionName);
		activity.startActivity(intent);
	}

	/**
	 * The admin value travels under the generic mode key, which the PLC, main, GUI dump and user
	 * settings helpers also fill with their own values.
	 */
	public void toAdminServer(Activity activity, int admin) {
		Intent intent = new Intent("evolution.adminsettings.server");
		intent.putExtra("mode", admin);
		activity.startActivity(intent);
	}

	public void toAlarmsServer(Activity activity) {
		Intent intent = new Intent("evolution.alarms.server");
		activity.startActivity(intent);
	}

	/**
	 * Packs four values: resetandprint under mode, page id and name under pageid and page, and the
	 * alarm number as an int under alarm. toAddAlarmBinServer puts a String under that same alarm
	 * key.
	 */
	public void toAnderssonServer(Activity activity, int pid,
			String pagename, int resetandprint, int alarmnr) {
		Intent intent = new Intent("evolution.andersson.server");
		intent.putExtra("mode", resetandprint);
		intent.putExtra("pageid", pid);
		intent.putExtra("page", pagename);
		intent.putExtra("alarm", alarmnr);
		activity.startActivity(intent);
	}

	/**
	 * Edit shape with an int value. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an
	 * existing bar editor in the task, so repeated edits do not keep growing the back stack.
	 */
	public void toBarServer(Activity activity, int index, int value,
			String title, int flags) {
		Intent intent = new Intent("evolution.bar.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("page", title);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * Page shape for the bar editor: only pageid and page are sent.
	 */
	public void toBarServer(Activity activity, int pageNumber,
			String pageName) {
		Intent intent = new Intent("evolution.bar.server");
		intent.putExtra("pageid", pageNumber);
		intent.putExtra("page", pageName);
		activity.startActivity(intent);
	}

	/**
	 * Sends update, objid and page without any flags, so the back stack is left as it is.
	 */
	public void toBarServer(Activity activity, int index,
			Integer value, String title, String message, int flags) {
		Intent intent = new Intent("evolution.bar.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("page", title);

		activity.startActivity(intent);
	}

	/**
	 * Uses the same action as toAddBinButtonServer, so both helpers open one screen. This variant
	 * adds CLEAR_TOP and sends no binarytextname.
	 */
	public void toBinaryButtonServer(Activity activity, int index,
			int value, String title, int flags) {
		Intent intent = new Intent("evolution.addbinbutton.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("page", title);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * Writes the same extras as the named toAddBinButtonServer overload, under the same action.
	 */
	public void toBinaryButtonServer(Activity activity, int index,
			Integer value, String title, String message, int flags) {
		Intent intent = new Intent("evolution.addbinbutton.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("binarytextname", message);
		intent.putExtra("page", title);

		activity.startActivity(intent);
	}

	/**
	 * Shares its action with toAddBinImageButtonServer and, like toBinaryButtonServer, adds
	 * CLEAR_TOP to the edit-shape extras.
	 */
	public void toBinaryImageButtonServer(Activity activity, int index,
			int value, String title, int flags) {
		Intent intent = new Intent("evolution.addbinimagebutton.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("page", title);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	public void toBinaryImageButtonServer(Activity activity, int index,
			Integer value, String title, String message, int flags) {
		Intent intent = new Intent("evolution.addbinimagebutton.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("binarytextname", message);
		intent.putExtra("page", title);

		activity.startActivity(intent);
	}

	/**
	 * Edit shape for the binary image screen. With CLEAR_TOP, an existing instance of it in the
	 * task has everything above it closed.
	 */
	public void toBinaryImageServer(Activity activity, int index, int value,
			String title, int flags) {
		Intent intent = new Intent("evolution.binaryimage.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("page", title);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * Named edit shape: the caller's message reaches the screen under binarytextname.
	 */
	public void toBinaryImageServer(Activity activity, int index,
			Integer value, String title, String message, int flags) {
		Intent intent = new Intent("evolution.binaryimage.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("binarytextname", message);
		intent.putExtra("page", title);

		activity.startActivity(intent);
	}

	/**
	 * Page shape for the binary image screen.
	 */
	public void toBinaryImageServer(Activity activity, int pageNumber,
			String pageName) {
		Intent intent = new Intent("evolution.binaryimage.server");
		intent.putExtra("pageid", pageNumber);
		intent.putExtra("page", pageName);
		activity.startActivity(intent);
	}

	/**
	 * Edit shape for the binary text screen with CLEAR_TOP, mirroring the other int-value
	 * overloads.
	 */
	public void toBinaryTextServer(Activity activity, int index, int value,
			String title, int flags) {
		Intent intent = new Intent("evolution.binarytext.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("page", title);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	public void toBinaryTextServer(Activity activity, int index,
			Integer value, String title, String message, int flags) {
		Intent intent = new Intent("evolution.binarytext.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("binarytextname", message);
		intent.putExtra("page", title);

		activity.startActivity(intent);
	}

	/**
	 * Page shape for the binary text screen.
	 */
	public void toBinaryTextServer(Activity activity, int pageNumber,
			String pageName) {
		Intent intent = new Intent("evolution.binarytext.server");
		intent.putExtra("pageid", pageNumber);
		intent.putExtra("page", pageName);
		activity.startActivity(intent);
	}

	/**
	 * Started for a result with request code 0, so the reply arrives in the calling activity's
	 * onActivityResult with requestCode 0. toFileServer and toFileServerGUI use the same code, so
	 * the returned data has to tell the replies apart.
	 */
	public void toBluetoothServer(Activity activity) {
		Intent intent = new Intent("evolution.bluetooth.server");
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * Starts the btx screen with no extras; the overload below adds update and connectionname.
	 */
	public void toBtxServer(Activity activity) {
		Intent intent = new Intent("evolution.btx.server");
		activity.startActivity(intent);
	}

	/**
	 * Uses the same update and connectionname keys as toConnectionServer, so both screens can read
	 * their extras the same way.
	 */
	public void toBtxServer(Activity activity, int update,
			String connectionName) {
		Intent intent = new Intent("evolution.btx.server");
		intent.putExtra("update", update);
		intent.putExtra("connectionname", connectionName);
		activity.startActivity(intent);
	}

	public void toConnectionServer(Activity activity) {
		Intent intent = new Intent("evolution.addconnection.server");
		activity.startActivity(intent);
	}

	/**
	 * The update value and connection name are passed unchanged under update and connectionname.
	 */
	public void toConnectionServer(Activity activity, int update,
			String connectionName) {
		Intent intent = new Intent("evolution.addconnection.server");
		intent.putExtra("update", update);
		intent.putExtra("connectionname", connectionName);
		activity.startActivity(intent);
	}

	public void toDesignServer(Activity activity, Integer pid,
			String page) {
		Intent intent = new Intent("evolution.design.server");
		intent.putExtra("pageid", pid);
		intent.putExtra("page", page);
		activity.startActivity(intent);
	}

	/**
	 * Starts this screen with no extras.
	 */
	public void toDigitalwebbServer(Activity activity) {
		Intent intent = new Intent("evolution.digitalwebb.server");
		activity.startActivity(intent);
	}

	/**
	 * Starts the file picker for a result, rooted at a fixed picture subfolder below extPath. With
	 * extPath /sdcard, the root extra becomes /sdcard followed by that folder and a trailing
	 * slash.
	 */
	public void toFileServer(Activity activity, String extPath,
			int code, ArrayList<String> pattern) {
		// calling FileServer Activity
		Intent intent = new Intent("evolution.file.server");
		// folderpath to use as startpoint
		intent.putExtra("root", extPath + "/UniGOPictures/");
		// send code to identify the request
		intent.putExtra("code", code);
		// send choosable filetypes
		intent.putStringArrayListExtra("pattern", pattern);
		// The request code is fixed at 0, as in toBluetoothServer, so the result handler sees the
		// same requestCode for every file pick.
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * Same picker and extras, but rooted directly at extPath: /sdcard becomes /sdcard/.
	 */
	public void toFileServerGUI(Activity activity, String extPath,
			int code, ArrayList<String> pattern) {
		// calling FileServer Activity
		Intent intent = new Intent("evolution.file.server");
		// folderpath to use as startpoint
		intent.putExtra("root", extPath + "/");
		// send code to identify the request
		intent.putExtra("code", code);
		// send choosable filetypes
		intent.putStringArrayListExtra("pattern", pattern);
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * The mode value is passed unchanged under mode.
	 */
	public void toGuiDumpServer(Activity activity, int mode) {
		Intent intent = new Intent("evolution.guidump.server");
		intent.putExtra("mode", mode);
		activity.startActivity(intent);
	}

	/**
	 * Starts the XML dump screen with no extras.
	 */
	public void toXMLDumpServer(Activity activity) {
		Intent intent = new Intent("evolution.plcxmldump.server");
		activity.startActivity(intent);
	}

	/**
	 * Edit shape for the image screen with CLEAR_TOP.
	 */
	public void toImageServer(Activity activity, int index,
			int value, String title, int flags) {
		Intent intent = new Intent("evolution.image.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("page", title);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	public void toImageServer(Activity activity, int index,
			Integer value, String title, String message, int flags) {
		Intent intent = new Intent("evolution.image.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("binarytextname", message);
		intent.putExtra("page", title);

		activity.startActivity(intent);
	}

	/**
	 * Page shape for the image screen.
	 */
	public void toImageServer(Activity activity, int pageNumber,
			String pageName) {
		Intent intent = new Intent("evolution.image.server");
		intent.putExtra("pageid", pageNumber);
		intent.putExtra("page", pageName);
		activity.startActivity(intent);
	}

	/**
	 * Edit shape for the numeric input screen with CLEAR_TOP.
	 */
	public void toInputServer(Activity activity, int index, int value,
			String title, int flags) {
		Intent intent = new Intent("evolution.input.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("page", title);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * Page shape for the input screen.
	 */
	public void toInputServer(Activity activity, int pageNumber,
			String pageName) {
		Intent intent = new Intent("evolution.input.server");
		intent.putExtra("pageid", pageNumber);
		intent.putExtra("page", pageName);
		activity.startActivity(intent);
	}

	/**
	 * This named overload takes value as an int, while most named overloads take an Integer; the
	 * keys it writes are the same.
	 */
	public void toInputServer(Activity activity, int index, int value,
			String title, String message, int flags) {
		Intent intent = new Intent("evolution.input.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("binarytextname", message);
		intent.putExtra("page", title);

		activity.startActivity(intent);
	}

	/**
	 * Edit shape for the text input screen with CLEAR_TOP.
	 */
	public void toInputTextServer(Activity activity, int index, int value,
			String title, int flags) {
		Intent intent = new Intent("evolution.inputtext.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("page", title);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * Page shape for the text input screen.
	 */
	public void toInputTextServer(Activity activity, int pageNumber,
			String pageName) {
		Intent intent = new Intent("evolution.inputtext.server");
		intent.putExtra("pageid", pageNumber);
		intent.putExtra("page", pageName);
		activity.startActivity(intent);
	}

	public void toInputTextServer(Activity activity, int index, int value,
			String title, String message, int flags) {
		Intent intent = new Intent("evolution.inputtext.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("binarytextname", message);
		intent.putExtra("page", title);

		activity.startActivity(intent);
	}

	/**
	 * Edit shape for the integer display screen with CLEAR_TOP.
	 */
	public void toIntegerServer(Activity activity, int index, int value,
			String title, int flags) {
		Intent intent = new Intent("evolution.integer.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("page", title);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		activity.startActivity(intent);
	}

	public void toIntegerServer(Activity activity, int index,
			Integer value, String title, String message, int flags) {
		Intent intent = new Intent("evolution.integer.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("binarytextname", message);
		intent.putExtra("page", title);

		activity.startActivity(intent);
	}

	/**
	 * Page shape for the integer screen.
	 */
	public void toIntegerServer(Activity activity, int pageNumber,
			String pageName) {
		Intent intent = new Intent("evolution.integer.server");
		intent.putExtra("pageid", pageNumber);
		intent.putExtra("page", pageName);
		activity.startActivity(intent);
	}

	/**
	 * Edit shape for the jump screen with CLEAR_TOP.
	 */
	public void toJumpServer(Activity activity, int index, int value,
			String title, int flags) {
		Intent intent = new Intent("evolution.jump.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("page", title);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	public void toJumpServer(Activity activity, int index,
			Integer value, String title, String message, int flags) {
		Intent intent = new Intent("evolution.jump.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("binarytextname", message);
		intent.putExtra("page", title);

		activity.startActivity(intent);
	}

	/**
	 * Page shape for the jump screen.
	 */
	public void toJumpServer(Activity activity, int pageNumber,
			String pageName) {
		Intent intent = new Intent("evolution.jump.server");
		intent.putExtra("pageid", pageNumber);
		intent.putExtra("page", pageName);
		activity.startActivity(intent);
	}

	/**
	 * needExit travels under mode and clonedProject under clone; both are plain ints chosen by the
	 * caller.
	 */
	public void toMainServer(Activity activity, int needExit, int clonedProject) {
		Intent intent = new Intent("evolution.main.server");
		intent.putExtra("mode", needExit);
		intent.putExtra("clone", clonedProject);
		activity.startActivity(intent);
	}

	/**
	 * Sends index under mode, the same key that the admin and user settings screens read for their
	 * own values.
	 */
	public void toPLCServer(Activity activity, int index) {
		Intent intent = new Intent("evolution.iconplc.server");
		intent.putExtra("mode", index);
		activity.startActivity(intent);
	}

	/**
	 * Opens the PLC picker in a new task. NO_HISTORY keeps the picker off the back stack once the
	 * user leaves it, and CLEAR_TOP closes any activities above an existing picker.
	 */
	public void toPLCPicker(Activity activity, int index) {
		Intent intent = new Intent("evolution.plcpicker.server");
		intent.putExtra("update", index);
		// addFlags ORs each flag into the intent, so all three stay set; a chain of setFlags calls
		// would keep only the last one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		activity.startActivity(intent);
	}

	/**
	 * Same three flags as the one-argument version, plus the chosen PLC id under selectedplc.
	 */
	public void toPLCPicker(Activity activity, int index, int id) {
		Intent intent = new Intent("evolution.plcpicker.server");
		intent.putExtra("update", index);
		intent.putExtra("selectedplc", id);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		activity.startActivity(intent);
	}

	/**
	 * Page shape for the meter screen; this screen has no edit-shape helper here.
	 */
	public void toMeterServer(Activity activity, int pageNumber,
			String pageName) {
		Intent intent = new Intent("evolution.meter.server");
		intent.putExtra("pageid", pageNumber);
		intent.putExtra("page", pageName);
		activity.startActivity(intent);
	}

	/**
	 * The update argument is stored under objectid, not under the objid key of the widget editors,
	 * so the object screen reads a different key.
	 */
	public void toObjectServer(Activity activity, int update, String page) {
		Intent intent = new Intent("evolution.object.server");
		intent.putExtra("objectid", update);
		intent.putExtra("page", page);
		activity.startActivity(intent);
	}

	/**
	 * Uses the same objectid and page keys as toObjectServer, but starts the events action.
	 */
	public void toEventServer(Activity activity, int objectid, String page) {
		Intent intent = new Intent("evolution.events.server");
		intent.putExtra("objectid", objectid);
		intent.putExtra("page", page);
		activity.startActivity(intent);
	}

	/**
	 * Sends four ints. Here page holds an int, whereas the widget editors put a String under page.
	 */
	public void toEventPageServer(Activity activity, int update,
			int currentpage, int objectid, int updatestandard) {
		Intent intent = new Intent("evolution.eventpagepicker.server");
		intent.putExtra("page", update);
		intent.putExtra("callpage", currentpage);
		intent.putExtra("objectid", objectid);
		intent.putExtra("update", updatestandard);
		activity.startActivity(intent);
	}

	/**
	 * Writes the same page, objectid and update keys as toEventPageServer, without callpage, to
	 * the sound picker action.
	 */
	public void toEventSoundServer(Activity activity, int update,
			int objectid, int updatestandard) {
		Intent intent = new Intent("evolution.eventsoundpicker.server");
		intent.putExtra("page", update);
		intent.putExtra("objectid", objectid);
		intent.putExtra("update", updatestandard);
		activity.startActivity(intent);
	}

	/**
	 * Sends only connectionid; the three-argument overload below writes update, connectionid and
	 * pointername.
	 */
	public void toPointerServer(Activity activity, int connectionId) {
		Intent intent = new Intent("evolution.pointer.server");
		intent.putExtra("connectionid", connectionId);
		activity.startActivity(intent);
	}

	public void toPointerServer(Activity activity, int connectionId,
			int alarm, String alarmbit) {
		Intent intent = new Intent("evolution.pointer.server");
		intent.putExtra("update", connectionId);
		intent.putExtra("connectionid", alarm);
		intent.putExtra("pointername", alarmbit);
		activity.startActivity(intent);
	}

	/**
	 * Here setFlags uses the caller's flags value directly and replaces whatever flags were set.
	 * Passing Intent.FLAG_ACTIVITY_CLEAR_TOP gives the behaviour of the other int-value editors,
	 * and passing 0 gives no special flags.
	 */
	public void toTextServer(Activity activity, int index, int value,
			String title, int flags) {
		Intent intent = new Intent("evolution.text.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("page", title);
		intent.setFlags(flags);
		activity.startActivity(intent);
	}

	public void toTextServer(Activity activity, int index,
			Integer value, String title, String message, int flags) {
		Intent intent = new Intent("evolution.text.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("binarytextname", message);
		intent.putExtra("page", title);

		activity.startActivity(intent);
	}

	public void toTextServer(Activity activity, int pageNumber,
			String pageName) {
		Intent intent = new Intent("evolution.text.server");
		intent.putExtra("pageid", pageNumber);
		intent.putExtra("page", pageName);
		activity.startActivity(intent);
	}

	/**
	 * Edit shape for the timer screen with CLEAR_TOP.
	 */
	public void toTimerServer(Activity activity, int index, int value,
			String title, int flags) {
		Intent intent = new Intent("evolution.timer.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("page", title);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		activity.startActivity(intent);
	}

	public void toTimerServer(Activity activity, int index,
			Integer value, String title, String message, int flags) {
		Intent intent = new Intent("evolution.timer.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("binarytextname", message);
		intent.putExtra("page", title);

		activity.startActivity(intent);
	}

	/**
	 * Page shape for the timer screen.
	 */
	public void toTimerServer(Activity activity, int pageNumber,
			String pageName) {
		Intent intent = new Intent("evolution.timer.server");
		intent.putExtra("pageid", pageNumber);
		intent.putExtra("page", pageName);
		activity.startActivity(intent);
	}

	/**
	 * Edit shape for the list text screen with CLEAR_TOP.
	 */
	public void toListtextServer(Activity activity, int index,
			int value, String title, int flags) {
		Intent intent = new Intent("evolution.listtext.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("page", title);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		activity.startActivity(intent);
	}

	public void toListtextServer(Activity activity, int index,
			Integer value, String title, String message, int flags) {
		Intent intent = new Intent("evolution.listtext.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("binarytextname", message);
		intent.putExtra("page", title);

		activity.startActivity(intent);
	}

	/**
	 * Page shape for the list text screen.
	 */
	public void toListtextServer(Activity activity, int pageNumber,
			String pageName) {
		Intent intent = new Intent("evolution.listtext.server");
		intent.putExtra("pageid", pageNumber);
		intent.putExtra("page", pageName);
		activity.startActivity(intent);
	}

	public void toSliderServer(Activity activity, int index, int value,
			String title, int flags) {
		Intent intent = new Intent("evolution.slider.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("page", title);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		activity.startActivity(intent);
	}

	/**
	 * This named overload puts the message under slidername, not binarytextname, so the slider
	 * screen reads a different key from the other editors.
	 */
	public void toSliderServer(Activity activity, int index,
			Integer value, String title, String message, int flags) {
		Intent intent = new Intent("evolution.slider.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("slidername", message);
		intent.putExtra("page", title);

		activity.startActivity(intent);
	}

	public void toSliderServer(Activity activity, int pageNumber,
			String pageName) {
		Intent intent = new Intent("evolution.slider.server");
		intent.putExtra("pageid", pageNumber);
		intent.putExtra("page", pageName);
		activity.startActivity(intent);
	}

	public void toPLCListServer(Activity activity, int index, int value,
			String title, int flags) {
		Intent intent = new Intent("evolution.plclist.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("page", title);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		activity.startActivity(intent);
	}

	/**
	 * The message goes under plclistname rather than binarytextname, so the PLC list screen has to
	 * read that key.
	 */
	public void toPLCListServer(Activity activity, int index,
			Integer value, String title, String message, int flags) {
		Intent intent = new Intent("evolution.plclist.server");
		intent.putExtra("update", index);
		intent.putExtra("objid", value);
		intent.putExtra("plclistname", message);
		intent.putExtra("page", title);

		activity.startActivity(intent);
	}

	public void toPLCListServer(Activity activity, int pageNumber,
			String pageName) {
		Intent intent = new Intent("evolution.plclist.server");
		intent.putExtra("pageid", pageNumber);
		intent.putExtra("page", pageName);
		activity.startActivity(intent);
	}

	/**
	 * The pin argument travels under mode, the same key the admin screen receives its value under.
	 */
	public void toUserSettingsServer(Activity activity, int pin) {
		Intent intent = new Intent("evolution.usersettings.server");
		intent.putExtra("mode", pin);
		activity.startActivity(intent);
	}

	/**
	 * Opens a chooser of PDF viewers for an existing file. If the file does not exist, the method
	 * returns without starting anything or telling the user.
	 */
	public void toPDFserver(Context context, File filename) {
		if (filename.exists()) {
			// Uri.fromFile turns the path into a file scheme Uri for the viewer.
			Uri path = Uri.fromFile(filename);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Data and type are set in one call because setData alone clears the type and setType
			// alone clears the data.
			intent.setDataAndType(path, "application/pdf");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try {
				// createChooser makes the picker, titled with choose_PdfReader, appear on every
				// call.
				context.startActivity(Intent.createChooser(intent, context
						.getResources().getString(R.string.choose_PdfReader)));
			} catch (ActivityNotFoundException e) {
				// If starting the chooser throws ActivityNotFoundException, the short no_PdfReader
				// toast is shown and the exception goes no further.
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.no_PdfReader), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
