/*
 * Form activity that adds or edits a binary image object, which shows one of two picture files
 * depending on the state of a coil. In edit mode onCreate loads the joined object and image rows,
 * then fills the coil spinner. Both browse buttons open a file chooser, and sel records which path
 * field the result belongs to. onActivityResult writes the chosen name into that field and sizes
 * the box to the picture. The save handler validates through ObjectForm and writes the object row
 * and the image row.
 */
package evolution.kod.addActivites;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import evolution.kod.IntentHelper;
import evolution.kod.R;
import evolution.kod.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Adds or edits a binary image object: imageA while the coil is 0, imageB while it is 1.
 */
public class Addbinaryimage extends Activity {

	/**
	 * Stored in the objecttype column of Object2 for binary image objects.
	 */
	static int binaryimageObject = 3;

	private int intarg = 0; // 1 = update the object objectid
	private int tbl_id; // Page2.id
	private int objectid;
	private String listItemName = "";
	private int coilpointer = 0;
	/**
	 * Saved in onSaveInstanceState, so the right field is still known if the activity is recreated
	 * while the chooser is open.
	 */
	private int sel = 0; // 0 = imageA picked, 1 = imageB picked

	/**
	 * Pointer2 ids in spinner order.
	 */
	private ArrayList<Integer> buff = new ArrayList<Integer>();

	SQLiteDatabase myDB = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbinaryimage);
		// Restored before the chooser result arrives, so onActivityResult still knows which field
		// to fill.
		if (savedInstanceState != null) {
			sel = savedInstanceState.getInt("sel", 0);
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			tbl_id = extras.getInt("pageid");
			listItemName = extras.getString("page");
			objectid = extras.getInt("objid");
			intarg = extras.getInt("update");
			setTitle("UniGO - " + getResources().getString(R.string.Add_binaryimageto) + " '" + listItemName + "'");
		}

		Button addbtn = (Button) findViewById(R.id.addimage_btn);
		SeekBar alpha = (SeekBar) findViewById(R.id.alpha);
		// Opened here for the edit-mode load and the spinner fill, and closed right after
		// fillSpinner.
		myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		if (intarg == 1) {
			addbtn.setText(getResources().getString(R.string.Update_Binaryimage));
			Cursor c = null;
			try {
				c = DatabaseManager.getCursor(myDB, "SELECT Object2.name, Object2.sort, Objectbinaryimage.* FROM Object2, Objectbinaryimage"
						+ " WHERE Object2.id = ? AND Objectbinaryimage.objectid = Object2.id", new String[] { Integer.toString(objectid) });
				if (c.getCount() > 0) {
					c.moveToFirst();
					((EditText) findViewById(R.id.imagename)).setText(c.getString(c.getColumnIndex("name")));
					((EditText) findViewById(R.id.sort)).setText(c.getString(c.getColumnIndex("sort")));
					((EditText) findViewById(R.id.imageuri)).setText(c.getString(c.getColumnIndex("imageA")));
					((EditText) findViewById(R.id.imageuri2)).setText(c.getString(c.getColumnIndex("imageB")));
					((EditText) findViewById(R.id.left)).setText(c.getString(c.getColumnIndex("left")));
					((EditText) findViewById(R.id.top)).setText(c.getString(c.getColumnIndex("top")));
					((EditText) findViewById(R.id.width)).setText(c.getString(c.getColumnIndex("width")));
					((EditText) findViewById(R.id.height)).setText(c.getString(c.getColumnIndex("height")));
					// Only imagealpha1 is loaded into the slider, since saving writes the same
					// value to both alpha columns.
					alpha.setProgress(c.getInt(c.getColumnIndex("imagealpha1")));
					coilpointer = c.getInt(c.getColumnIndex("coilpointer"));
				}
			} catch (Exception e) {
				Log.e("Error", "Error", e);
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
			}
		} else {
			addbtn.setText(getResources().getString(R.string.Add_Binaryimage));
			((EditText) findViewById(R.id.sort)).setText("001");
			// New objects start with the slider at 255.
			alpha.setProgress(255);
		}

		// Coils to show: read coils, or bits of a read register (DisplayPage picks the table by bit).
		ObjectForm.fillSpinner(this, myDB, (Spinner) findViewById(R.id.spinner), "SELECT id, pointername FROM Pointer2 WHERE type=1 OR (type=0 AND bit>0)", buff, coilpointer);
		DatabaseManager.closeUniGoDatabase(this);
		// Without a coil there is nothing to bind, so saving is disabled as in Addint.
		if (buff.isEmpty()) {
			// buff must not be empty, because the save handler indexes it with the spinner
			// position.
			addbtn.setEnabled(false);
		}

		Button image_btn = (Button) findViewById(R.id.image_btn);
		image_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Set before the chooser opens; onActivityResult reads sel, not the request code,
				// to pick the field.
				sel = 0;
				IntentHelper ih = IntentHelper.getInstance();
				// File extensions the chooser lists; the same list is used for both images.
				ArrayList<String> patternlist = new ArrayList<String>(Arrays.asList("png", "bmp", "jpg", "tif", "gif"));
				// The chooser starts at the root of external storage, with request code 0 for
				// imageA.
				ih.toFileServer(Addbinaryimage.this, Environment.getExternalStorageDirectory().getAbsolutePath(), 0, patternlist);
			}
		});
		Button image_btn2 = (Button) findViewById(R.id.image_btn2);
		image_btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// sel 1 sends the chosen file name to the imageB field.
				sel = 1;
				IntentHelper ih = IntentHelper.getInstance();
				ArrayList<String> patternlist = new ArrayList<String>(Arrays.asList("png", "bmp", "jpg", "tif", "gif"));
				ih.toFileServer(Addbinaryimage.this, Environment.getExternalStorageDirectory().getAbsolutePath(), 1, patternlist);
			}
		});

		addbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int left = 0, top = 0, width = 0, height = 0;
				boolean fail = false;

				EditText textName_img = (EditText) findViewById(R.id.imagename);
				String textName = textName_img.getText().toString().replaceAll("'", "");
				EditText upd_sort = (EditText) findViewById(R.id.sort);
				String sort = upd_sort.getText().toString();
				String imageA = ((EditText) findViewById(R.id.imageuri)).getText().toString();
				String imageB = ((EditText) findViewById(R.id.imageuri2)).getText().toString();
				// One alpha serves both images.
				int imagealpha = ((SeekBar) findViewById(R.id.alpha)).getProgress();
				// Maps the spinner position to the Pointer2 id, in the same order as fillSpinner
				// built buff.
				coilpointer = buff.get(((Spinner) findViewById(R.id.spinner)).getSelectedItemPosition());

				// Every coordinate is parsed on its own; any bad value sets fail, and checkFailed
				// then stops the save.
				try { left = ObjectForm.readInt(Addbinaryimage.this, R.id.left); } catch (NumberFormatException ex) { fail = true; }
				try { top = ObjectForm.readInt(Addbinaryimage.this, R.id.top); } catch (NumberFormatException ex) { fail = true; }
				try { width = ObjectForm.readInt(Addbinaryimage.this, R.id.width); } catch (NumberFormatException ex) { fail = true; }
				try { height = ObjectForm.readInt(Addbinaryimage.this, R.id.height); } catch (NumberFormatException ex) { fail = true; }
				if (ObjectForm.checkFailed(Addbinaryimage.this, textName_img, textName, upd_sort, sort, fail)) {
					return;
				}

				myDB = DatabaseManager.getUniGoDatabase(Addbinaryimage.this, "UniGO.db");
				// A taken name stops the save and closes the connection that was opened just
				// above.
				if (ObjectForm.nameTaken(Addbinaryimage.this, myDB, textName, intarg == 1, objectid)) {
					DatabaseManager.closeUniGoDatabase(Addbinaryimage.this);
					return;
				}
				// The returned id is the new row's id on insert and the existing one on update;
				// the image row is keyed by it.
				objectid = ObjectForm.saveObject(myDB, intarg == 1, objectid, tbl_id, textName, sort, binaryimageObject);
				if (intarg == 1) {
					// imagealpha is bound twice, once for each alpha column.
					myDB.execSQL("UPDATE Objectbinaryimage SET coilpointer=?, imageA=?, imageB=?, left=?, top=?, imagealpha1=?, imagealpha2=?, width=?, height=? WHERE objectid=?",
							new Object[] { coilpointer, imageA, imageB, left, top, imagealpha, imagealpha, width, height, objectid });
				} else {
					myDB.execSQL("INSERT INTO Objectbinaryimage (objectid, coilpointer, imageA, imageB, left, top, imagealpha1, imagealpha2, width, height) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
							new Object[] { objectid, coilpointer, imageA, imageB, left, top, imagealpha, imagealpha, width, height });
				}
				DatabaseManager.closeUniGoDatabase(Addbinaryimage.this);
				finish();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the choice of path field across recreation; onCreate reads it back.
		outState.putInt("sel", sel);
	}

	/**
	 * The picked file name is relative to the pictures folder; the box takes the picture's size.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser leaves every field as it was.
		if (resultCode == RESULT_OK) {
			String result = data.getExtras().getString("filename");
			((EditText) findViewById(sel == 0 ? R.id.imageuri : R.id.imageuri2)).setText(result);
			// The file is looked for under UniGOPictures on external storage. If it cannot be
			// decoded, the width and height fields keep their current values.
			Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + result);
			if (myBitmap != null) {
				((EditText) findViewById(R.id.width)).setText(Integer.toString(myBitmap.getWidth()));
				((EditText) findViewById(R.id.height)).setText(Integer.toString(myBitmap.getHeight()));
			}
		}
	}
}
