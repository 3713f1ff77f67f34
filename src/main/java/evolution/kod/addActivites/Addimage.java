/*
 * Edits an image object on a page. In update mode onCreate loads the stored Object2 and
 * Objectimage row; for a new image it sets sort 001 and full alpha. It also wires up the chooser
 * and save buttons. A chosen file returns through onActivityResult, which fills in the file name
 * and, when the picture decodes, its width and height. Saving parses the box numbers and checks
 * the name. It then writes Object2 through ObjectForm.saveObject and the Objectimage row keyed by
 * the returned id.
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

import evolution.kod.IntentHelper;
import evolution.kod.R;
import evolution.kod.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Adds or edits an image object: a picture from the pictures folder shown in a box with an alpha.
 */
public class Addimage extends Activity {

	/**
	 * Stored in the objecttype column of Object2 for image objects.
	 */
	static int imageObject = 2;

	/**
	 * Read from the "update" extra. Any other value, including the 0 default, makes the save
	 * insert a new image.
	 */
	private int intarg = 0; // 1 = update the object objectid
	private int tbl_id; // Page2.id
	private int objectid;
	private String listItemName = "";

	/**
	 * Opened only for the update load and for each save, and closed after each.
	 */
	SQLiteDatabase myDB = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addimage);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			tbl_id = extras.getInt("pageid");
			listItemName = extras.getString("page");
			objectid = extras.getInt("objid");
			intarg = extras.getInt("update");
			setTitle("UniGO - " + getResources().getString(R.string.Add_imageto) + " '" + listItemName + "'");
		}

		Button addbtn = (Button) findViewById(R.id.addimage_btn);
		SeekBar alpha = (SeekBar) findViewById(R.id.alpha);
		if (intarg == 1) {
			addbtn.setText(getResources().getString(R.string.Update_Image));
			Cursor c = null;
			try {
				// Opened inside the try so that the finally block closes it even when the query
				// throws.
				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
				c = DatabaseManager.getCursor(myDB, "SELECT Object2.name, Object2.sort, Objectimage.* FROM Object2, Objectimage"
						+ " WHERE Object2.id = ? AND Objectimage.objectid = Object2.id", new String[] { Integer.toString(objectid) });
				// With no joined row, the fields stay empty and the seek bar keeps its layout
				// default.
				if (c.getCount() > 0) {
					c.moveToFirst();
					((EditText) findViewById(R.id.imagename)).setText(c.getString(c.getColumnIndex("name")));
					((EditText) findViewById(R.id.sort)).setText(c.getString(c.getColumnIndex("sort")));
					((EditText) findViewById(R.id.imageuri)).setText(c.getString(c.getColumnIndex("image")));
					((EditText) findViewById(R.id.left)).setText(c.getString(c.getColumnIndex("left")));
					((EditText) findViewById(R.id.top)).setText(c.getString(c.getColumnIndex("top")));
					((EditText) findViewById(R.id.width)).setText(c.getString(c.getColumnIndex("width")));
					((EditText) findViewById(R.id.height)).setText(c.getString(c.getColumnIndex("height")));
					// The seek bar progress is the stored alpha itself, with no conversion.
					alpha.setProgress(c.getInt(c.getColumnIndex("imagealpha")));
				}
			} catch (Exception e) {
				Log.e("Error", "Error", e);
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
				DatabaseManager.closeUniGoDatabase(this);
			}
		} else {
			addbtn.setText(getResources().getString(R.string.Add_Image));
			((EditText) findViewById(R.id.sort)).setText("001");
			// A new image starts fully opaque.
			alpha.setProgress(255);
		}

		Button image_btn = (Button) findViewById(R.id.image_btn);
		image_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IntentHelper ih = IntentHelper.getInstance();
				ArrayList<String> patternlist = new ArrayList<String>(Arrays.asList("png", "bmp", "jpg", "tif", "gif"));
				// Starts the chooser at external storage with request code 0, showing only the
				// listed image types.
				ih.toFileServer(Addimage.this, Environment.getExternalStorageDirectory().getAbsolutePath(), 0, patternlist);
			}
		});

		addbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int left = 0, top = 0, width = 0, height = 0;
				boolean fail = false;

				EditText textName_img = (EditText) findViewById(R.id.imagename);
				// Single quotes are removed as in the other editors.
				String textName = textName_img.getText().toString().replaceAll("'", "");
				EditText upd_sort = (EditText) findViewById(R.id.sort);
				String sort = upd_sort.getText().toString();
				String image = ((EditText) findViewById(R.id.imageuri)).getText().toString();
				// Alpha comes straight from the seek bar, so it needs no parsing or range check
				// here.
				int imagealpha = ((SeekBar) findViewById(R.id.alpha)).getProgress();

				// Each box field is parsed in its own try, so every bad entry sets fail and its
				// value stays 0.
				try { left = ObjectForm.readInt(Addimage.this, R.id.left); } catch (NumberFormatException ex) { fail = true; }
				try { top = ObjectForm.readInt(Addimage.this, R.id.top); } catch (NumberFormatException ex) { fail = true; }
				try { width = ObjectForm.readInt(Addimage.this, R.id.width); } catch (NumberFormatException ex) { fail = true; }
				try { height = ObjectForm.readInt(Addimage.this, R.id.height); } catch (NumberFormatException ex) { fail = true; }
				// A true result ends the click before the database is opened, so nothing is
				// written.
				if (ObjectForm.checkFailed(Addimage.this, textName_img, textName, upd_sort, sort, fail)) {
					return;
				}

				myDB = DatabaseManager.getUniGoDatabase(Addimage.this, "UniGO.db");
				// In update mode nameTaken also receives objectid. The database opened just above
				// is closed on this early return.
				if (ObjectForm.nameTaken(Addimage.this, myDB, textName, intarg == 1, objectid)) {
					DatabaseManager.closeUniGoDatabase(Addimage.this);
					return;
				}
				// The returned id keys the Objectimage row, so this must run before the detail
				// write.
				objectid = ObjectForm.saveObject(myDB, intarg == 1, objectid, tbl_id, textName, sort, imageObject);
				if (intarg == 1) {
					// Values follow the placeholder order; objectid comes last for the WHERE
					// clause.
					myDB.execSQL("UPDATE Objectimage SET image=?, left=?, top=?, imagealpha=?, width=?, height=? WHERE objectid=?",
							new Object[] { image, left, top, imagealpha, width, height, objectid });
				} else {
					myDB.execSQL("INSERT INTO Objectimage (objectid, image, left, top, imagealpha, width, height) VALUES (?, ?, ?, ?, ?, ?, ?)",
							new Object[] { objectid, image, left, top, imagealpha, width, height });
				}
				DatabaseManager.closeUniGoDatabase(Addimage.this);
				finish();
			}
		});
	}

	/**
	 * The picked file name is relative to the pictures folder; the box takes the picture's size.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves every field as it was.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String result = data.getExtras().getString("filename");
			((EditText) findViewById(R.id.imageuri)).setText(result);
			// For a 640 by 480 picture, width and height become 640 and 480. If decoding returns
			// null, they keep their current values.
			Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + result);
			if (myBitmap != null) {
				((EditText) findViewById(R.id.width)).setText(Integer.toString(myBitmap.getWidth()));
				((EditText) findViewById(R.id.height)).setText(Integer.toString(myBitmap.getHeight()));
			}
		}
	}
}
