package evolution.kod;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import evolution.kod.database.DatabaseManager;
import evolution.kod.protocols.BluetoothProtocol;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DisplayPage extends Activity implements UnlockDialog.OnUnlockListener {

	public static volatile boolean listening = false;
	public static boolean threadIsRunning = false;

	/**
	 * Type codes compared with MyConnector.getType().
	 */
	static int binarytextObject = 4;
	static int plclistObject = 14;

	private volatile Thread thread;

	private String cc;
	private boolean connected;
	private int alpha;
	private int width;
	private int height;
	private int size;
	private boolean startpuls;

	private String textA;
	private String textB;
	private String image;
	private String coilColorA;
	private String coilColorB;
	private boolean panelMoveup;
	private boolean panelMovedown;
	private boolean errState;
	private boolean errorTCP;
	private boolean errorUDP;
	private boolean errorCOM;
	private boolean errorBTX;
	private boolean errorOKCOM;

	private SQLiteDatabase myDB;
	private Cursor c;
	private Cursor d;
	private Cursor e;

	String TableName2;
	String TableName3;
	private int top;
	private int left;
	private boolean fadeTCP;
	private boolean fadeUDP;
	private int obj_id;
	private int pointer;

	private Bitmap myBitmap;
	private List<MyOpenHost> myHostList;
	private List<MyOpenHost> myRetryList;
	private List<MyConnector> myCommandList;
	private List<MyOpenUDP> myUDPList;
	List<ImageView> viewList;
	private List<String> textlist;

	private int startup;
	private int alarm;

	private int objectcounter;

	OutputStream output;

	/**
	 * Writes one Bluetooth frame, then busy-waits up to 1000 ms while listening stays true.
	 * Clearing listening from another thread ends the wait early, since the field is volatile. A
	 * failed write sets errorBTX, errorCOM and errState instead of throwing.
	 */
	private void BTXWriteWait(byte[] buffer) {
		try {
			output.write(buffer);
			// Busy-wait up to one second after the write while still listening
			long starttime = System.currentTimeMillis();
			long endtime = 0;
			while ((listening) && ((endtime - starttime) < 1000)) {
				endtime = System.currentTimeMillis();
			}
		} catch (IOException e) {
			Log.d("Error", "Writing BTX Modbus command");
			errorBTX = true;
			errorCOM = true;
			errState = true;
		}
	}

	/**
	 * Rebuilds a text from RTU registers starting at pos. Within each register the byte at pos+1
	 * comes before the byte at pos. For example, bytes 'B','A','D','C' give "ABCD".
	 */
	private String getBuffertRTUString(byte[] repone, int pos, int length) {

		int k = 0;
		int d = 0;

		int c = 0;
		int len = getRealLength(length);

		byte[] bytes = new byte[len * 2];

		// Each register holds two characters, low byte first; a zero byte ends the text
		for (int i = 0; i < len && repone[c + pos + 1] != 0; i++) {
			// A zero in either byte of a register ends the text, so an odd-length text stops
			// halfway through its last register.
			bytes[d] = repone[c + pos + 1];
			k++;
			if (repone[c + pos] == 0)
				break;
			bytes[d + 1] = repone[c + pos];
			k++;
			c += 2;
			d += 2;
		}

		String variable = new String(bytes);
		// k counts only the bytes copied, so this cut drops the unfilled zero tail of the buffer.
		variable = variable.substring(0, k);

		// The result is never longer than the requested length, whatever getRealLength returned.
		if (variable.length() > length) {
			variable = variable.substring(0, length);
		}
		return variable;
	}

	/**
	 * Same decoding as the RTU version, but each register arrives as four ASCII hex digits.
	 * Non-hex characters make Integer.parseInt throw NumberFormatException.
	 */
	private String getBuffertPCOMString(byte[] repone, int pos, int length) {

		int k = 0;
		int d = 0;

		int c = 0;
		int len = getRealLength(length);

		byte[] data = new byte[2];
		byte[] bytes = new byte[len * 2];

		// Each register is four hex characters holding two text bytes
		for (int i = 0; i < len; i++) {
			int num = Integer.parseInt(
					new String(repone, c + pos, 4),
					16);

			// The low byte is the first character. For example, "4241" parses to 0x4241, giving
			// 'A' (0x41) and then 'B' (0x42), so the result is "AB".
			data[1] = (byte) (num & 255);
			data[0] = (byte) ((num & 65280) >> 8);

			if (data[1] == 0)
				break;
			bytes[d] = data[1];
			k++;
			if (data[0] == 0)
				break;
			bytes[d + 1] = data[0];
			k++;
			c += 4;
			d += 2;
		}
		String variable1 = new String(bytes);
		variable1 = variable1.substring(0, k);
		if (variable1.length() > length) {
			variable1 = variable1.substring(0, length);
		}
		return variable1;
	}

	String command_Int_Modbus[];
	String command_Int_Uni[];

	String command_Coil_Modbus[];
	String command_Coil_Uni[];

	/**
	 * Maps a write command code to the function that reads the value back. "06" and "16" read with
	 * "03", and "A6" reads with "04". Any other code yields an empty string.
	 */
	private String getModbusReadFunction(String cc) {
		String rc = "";
		if (cc == "06" || cc == "16") {
			rc = "03";
		}
		if (cc == "03") {
			rc = "03";
		}
		if (cc == "04") {
			rc = "04";
		}
		if (cc == "A6") {
			rc = "04";
		}
		return rc;
	}

	private String getUnitronicsReadFunction(String cc) {
		String rc = "";
		if (cc == "SW") {
			rc = "RW";
		}
		return rc;
	}

	/**
	 * Copies the protocol's error flags onto the page. The Bluetooth connection is dropped only
	 * once no retries remain.
	 */
	private void setBluetoothError(BluetoothProtocol bluetoothProtocol,
			String host_Address, int noOfRetries) {
		errorBTX = bluetoothProtocol.isErrorBTX();
		errorCOM = bluetoothProtocol.isErrorCOM();
		errState = bluetoothProtocol.isErrState();

		if (noOfRetries == 0) {
			RemoveBTXconnection(host_Address);
		}
	}

	/**
	 * Resolves the object in three steps: object row, then its Pointer2 row, then its connection
	 * row. Each step runs only if the previous one found a row.
	 */
	private void Objectbintxt(RelativeLayout rel_bild) {
		try {
			String sql_objectid = "SELECT * FROM Objectbinarytext2 WHERE objectid="
					+ obj_id;

			c = DatabaseManager.getCursor(myDB, sql_objectid, null);

			int coilpointer = c.getColumnIndex("coilpointer");
			int textA_text = c.getColumnIndex("textA");
			int textB_text = c.getColumnIndex("textB");
			int coloura_color = c.getColumnIndex("coloura");
			int left_pos_id = c.getColumnIndex("left");
			int top_pos_id = c.getColumnIndex("top");
			int size_id = c.getColumnIndex("size");
			int colour_b = c.getColumnIndex("colourb");

			if (c.getCount() > 0) {
				c.moveToFirst();

				pointer = c.getInt(coilpointer);
				textA = c.getString(textA_text);
				textB = c.getString(textB_text);
				// Colours are stored without the leading '#', which Color.parseColor needs.
				coilColorA = "#" + c.getString(coloura_color);
				coilColorB = "#" + c.getString(colour_b);
				left = c.getInt(left_pos_id);
				top = c.getInt(top_pos_id);
				size = c.getInt(size_id);

				// The inner try blocks catch on their own. A failed pointer or connection lookup
				// still leaves the text view created below, but no connector is queued for it.
				try {
					String sql_pointer = "SELECT * FROM Pointer2 WHERE id="
							+ pointer;

					d = DatabaseManager.getCursor(myDB, sql_pointer, null);

					int address = d.getColumnIndex("address");
					int connection_id = d.getColumnIndex("connectionid");
					int command = d.getColumnIndex("command");
					int bit = d.getColumnIndex("bit");

					if (d.getCount() > 0) {
						d.moveToFirst();

						int connectionid = d.getInt(connection_id);
						int commandPos = d.getInt(command);
						short myAddress = d.getShort(address);
						int bit_id = d.getInt(bit);

						try {
							String selected = "SELECT * FROM " + TableName3
									+ " WHERE id=" + connectionid;

							e = DatabaseManager.getCursor(myDB, selected, null);

							int ip_number = e.getColumnIndex("ipaddress");
							int port = e.getColumnIndex("port");
							int id = e.getColumnIndex("modbus_id");
							int protocol = e.getColumnIndex("protocol");
							int con_type = e.getColumnIndex("type");
							int con = e.getColumnIndex("connected");
							int time = e.getColumnIndex("timeout");
							int retry = e.getColumnIndex("retry");

							if (e.getCount() > 0) {
								e.moveToFirst();

								int protocol_id = e.getInt(protocol);
								int connection_type = e.getInt(con_type);
								int con_status = e.getInt(con);

								if (con_status == 1) {
									connected = true;
								} else {
									connected = false;
								}

								// bit 0 selects the coil command table, and any other value
								// selects the integer table. Protocols 0 and 2 share the Modbus
								// tables, and 1 uses the Unitronics tables.
								if (protocol_id == 0) {
									if (bit_id == 0) {
										cc = command_Coil_Modbus[commandPos];
									} else {
										cc = command_Int_Modbus[commandPos];
									}
								}

								if (protocol_id == 1) {
									if (bit_id == 0) {
										cc = command_Coil_Uni[commandPos];
									} else {
										cc = command_Int_Uni[commandPos];
									}
								}

								if (protocol_id == 2) {
									if (bit_id == 0) {
										cc = command_Coil_Modbus[commandPos];
									} else {
										cc = command_Int_Modbus[commandPos];
									}
								}

								MyConnector mc = new MyConnector();
								List<String> textlist = new ArrayList<String>();
								textlist.add(textA);
								textlist.add(textB);

								mc.setType(binarytextObject);
								mc.setAddress(myAddress);
								mc.setIpnumber(e.getString(ip_number));
								mc.setPort(e.getInt(port));
								mc.setConnectionId(e.getInt(id));
								mc.setTimeout(e.getInt(time));
								mc.setRetry(e.getInt(retry));
								mc.setProtocol(protocol_id);
								mc.setConnectType(connection_type);
								mc.setConnected(connected);
								mc.setBit(bit_id);
								mc.setColour(coilColorA);
								mc.setbackgroundColour(coilColorB);
								mc.setObject(textlist);
								mc.setCommand(cc);
								mc.setResult(0);
								mc.setCoilbutton(0);
								// objectcounter is also the TextView id below, which ties this
								// connector to the view it updates.
								mc.setObjectId(objectcounter);

								myCommandList.add(mc);
							}
						} catch (Exception e) {
							Log.e("Error", "Error", e);
						}
					}
				} catch (Exception e) {
					Log.e("Error", "Error", e);
				}

				final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				params.leftMargin = left;
				params.topMargin = top;

				TextView textView = new TextView(this);
				textView.setId(objectcounter);
				textView.setTextSize(size);
				textView.setTextColor(Color.parseColor(coilColorA));
				textView.setText(textA);
				rel_bild.addView(textView, params);

			}
		} catch (Exception e) {
			Log.e("Error", "Error", e);
		} finally {
			// All three cursors are closed here, whichever step failed.
			if (c != null && !c.isClosed()) {
				c.close();
			}
			if (d != null && !d.isClosed()) {
				d.close();
			}
			if (e != null && !e.isClosed()) {
				e.close();
			}
		}
	}

	/**
	 * The image is shown only if the file exists under UniGOPictures on external storage. Stored
	 * width and height set the view box, and FIT_XY stretches the bitmap to fill it.
	 */
	private void Objectimage(RelativeLayout rel_bild) {
		try {
			String selected = "SELECT * FROM " + TableName2 + "image WHERE objectid="
					+ obj_id;

			c = DatabaseManager.getCursor(myDB, selected, null);

			int image_id = c.getColumnIndex("image");
			int left_pos_id = c.getColumnIndex("left");
			int top_pos_id = c.getColumnIndex("top");
			int alpha_id = c.getColumnIndex("imagealpha");
			int width_id = c.getColumnIndex("width");
			int height_id = c.getColumnIndex("height");

			if (c.getCount() > 0) {
				c.moveToFirst();

				image = c.getString(image_id);
				left = c.getInt(left_pos_id);
				top = c.getInt(top_pos_id);
				width = c.getInt(width_id);
				height = c.getInt(height_id);
				alpha = c.getInt(alpha_id);
			}
			if (c != null && !c.isClosed()) {
				c.close();
			}

			if (!image.equals("")) {
				File imgFile = new File(Environment
						.getExternalStorageDirectory().toString()
						+ "/UniGOPictures/", image);

				if (imgFile.exists()) {
					final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							width, height);
					params.leftMargin = left;
					params.topMargin = top;

					ImageView newImage = new ImageView(this);
					Bitmap myBitmap = BitmapFactory.decodeFile(Environment
							.getExternalStorageDirectory().toString()
							+ "/UniGOPictures/" + image);
					newImage.setImageBitmap(myBitmap);
					newImage.setScaleType(ImageView.ScaleType.FIT_XY);
					// setImageAlpha takes 0 to 255.
					newImage.setImageAlpha(alpha);
					newImage.setImageBitmap(myBitmap);
					// viewList keeps every image view added to the page.
					viewList.add(newImage);
					rel_bild.addView(newImage, params);
				}
			}
		} catch (Exception e) {
			Log.e("Error", "Image Error", e);
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu displaymenu) {
		// The menu is rebuilt from scratch on every prepare. Item ids: 2 unlock, 3 start/stop, 4
		// add PLC, 5 store list, 6 clear list.
		displaymenu.clear();

		// With alarm 1 and startup 1, no start/stop item is shown. With alarm not 1, items appear
		// only when startup is 0.
		if (alarm == 1) {
			if (startup == 1) {
				displaymenu.add(0, 2, 0,
						getResources().getString(R.string.Unlock))
						.setIcon(android.R.drawable.ic_lock_lock);
				// The PLC list items appear only when some connector has type plclistObject.
				if (statusPLCList()) {
					displaymenu
							.add(0, 4, 0,
									getResources().getString(R.string.addplc))
							.setIcon(android.R.drawable.ic_menu_add);
					displaymenu
							.add(0, 5, 0,
									getResources().getString(R.string.Storelist))
							.setIcon(android.R.drawable.ic_menu_save);
					displaymenu
							.add(0, 6, 0,
									getResources().getString(R.string.Clearlist))
							.setIcon(android.R.drawable.ic_menu_delete);
				}
			} else {
				if (!listening) {
					displaymenu.add(0, 3, 0,
							getResources().getString(R.string.Start))
							.setIcon(android.R.drawable.ic_menu_rotate);
				} else {
					displaymenu.add(0, 3, 0,
							getResources().getString(R.string.Stop))
							.setIcon(android.R.drawable.ic_menu_rotate);
				}
				displaymenu.add(0, 2, 0,
						getResources().getString(R.string.Unlock))
						.setIcon(android.R.drawable.ic_lock_lock);

				if (statusPLCList()) {
					displaymenu
							.add(0, 4, 0,
									getResources().getString(R.string.addplc))
							.setIcon(android.R.drawable.ic_menu_add);
					displaymenu
							.add(0, 5, 0,
									getResources().getString(R.string.Storelist))
							.setIcon(android.R.drawable.ic_menu_save);
					displaymenu
							.add(0, 6, 0,
									getResources().getString(R.string.Clearlist))
							.setIcon(android.R.drawable.ic_menu_delete);
				}
			}
		} else {
			if (startup == 0) {
				if (!listening) {
					displaymenu.add(0, 3, 0,
							getResources().getString(R.string.Start))
							.setIcon(android.R.drawable.ic_menu_rotate);
				} else {
					displaymenu.add(0, 3, 0,
							getResources().getString(R.string.Stop))
							.setIcon(android.R.drawable.ic_menu_rotate);
				}

				if (statusPLCList()) {
					displaymenu
							.add(0, 4, 0,
									getResources().getString(R.string.addplc))
							.setIcon(android.R.drawable.ic_menu_add);
					displaymenu
							.add(0, 5, 0,
									getResources().getString(R.string.Storelist))
							.setIcon(android.R.drawable.ic_menu_save);
					displaymenu
							.add(0, 6, 0,
									getResources().getString(R.string.Clearlist))
							.setIcon(android.R.drawable.ic_menu_delete);

				}
			}
		}
		return true;
	}

	/**
	 * Returns true as soon as any queued connector is a PLC list object. An empty list gives
	 * false.
	 */
	private boolean statusPLCList() {
		boolean status = false;
		for (int i = 0; i < myCommandList.size(); i++) {
			MyConnector mc = myCommandList.get(i);
			int type = mc.getType();
			if (type == plclistObject) {
				status = true;
				break;
			}
		}
		return status;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			// Unlocking is offered only while stopped, or when startup is 1.
			if (!listening || startup == 1) {

				new UnlockDialog(DisplayPage.this, this).show();
			}
			break;
		case 3:
			if (!listening) {
				// The retry list is cleared so hosts that failed in the last run are tried afresh.
				listening = true;
				threadIsRunning = true;
				myRetryList.clear();
				startpuls = true;
				mainProcessing();
				panelProcessing();
				// Start
				Context context = getApplicationContext();
				CharSequence text = getResources().getString(R.string.Started);
				int duration = Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
			} else {
				// listening is cleared before the interrupt. This also ends any BTXWriteWait
				// busy-wait.
				listening = false;
				threadIsRunning = false;

				if (thread != null) {

					final Thread moribund = thread;
					// Force the thread to stop
					moribund.interrupt();

					boolean retry = true;

					// join is retried after every InterruptedException. The UI thread blocks until
					// the worker has really ended, and only then are the connection lists closed
					// and cleared.
					while (retry) {
						try {
							moribund.join();
							retry = false;
						} catch (InterruptedException e) {
							// we will try it again and again...
						}
					}
					thread = null;
				}

				// All error and fade flags are reset so the next start begins with no error shown.
				errorCOM = false;
				errorTCP = false;
				errorUDP = false;
				errState = false;
				errorOKCOM = false;
				errorBTX = false;
				fadeTCP = false;
				fadeUDP = false;
				errorOKCOM = false;

				panelMoveup = false;
				panelMovedown = true;

				closeTCPlist();
				closeUDPlist();
				closeBTXlist();
				myHostList.clear();
				myUDPList.clear();

				// Stop
				Context context = getApplicationContext();
				CharSequence text = getResources().getString(R.string.Stopped);
				int duration = Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(context, text, duration);

				toast.show();

			}
			break;
		case 4:
			IntentHelper ih = IntentHelper.getInstance();
			ih.toPLCPicker(DisplayPage.this, 0);
			break;
		}
		return true;
	}
}
