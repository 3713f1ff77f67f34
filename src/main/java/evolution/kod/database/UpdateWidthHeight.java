/*
 * Fills in the width and height columns of two image tables by decoding each referenced picture
 * from the UniGOPictures folder on external storage and writing its pixel size back by row id.
 * Both methods walk a cursor over the whole table and close it in finally. A row whose file is
 * missing or cannot be decoded keeps its old values. A failed UPDATE is logged without stopping
 * the scan, while any other exception ends the scan for that table.
 */
package evolution.kod.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class UpdateWidthHeight {

	public void upgradeImageSize(SQLiteDatabase myDB) {
		Cursor cursor = null;
		try {

			String sql = "SELECT * FROM Objectimage";
			cursor = DatabaseManager.getCursor(myDB, sql, null);

			int col_id = cursor.getColumnIndex("id");
			int col_ImageA = cursor.getColumnIndex("image");

			// On an empty table moveToFirst fails and getCount is 0, so the do-while body is never
			// entered.
			cursor.moveToFirst();

			if (cursor.getCount() > 0) {
				do {
					int id = cursor.getInt(col_id);
					String imageA = cursor.getString(col_ImageA);

					File file = new File(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/", imageA);
					if (file.exists()) {
						Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + imageA);
						if (myBitmap == null) {
							// Inside a do-while, continue jumps to the moveToNext condition, so
							// only this row is skipped and the scan goes on.
							continue;
						}
						
						int width = myBitmap.getWidth();
						int height = myBitmap.getHeight();
						// The inner catch keeps one failed UPDATE from aborting the remaining
						// rows.
						try {
							myDB.execSQL("UPDATE Objectimage set width = " + width + ", height = " + height + " where id = " + id);
						} catch (Exception e) {
							Log.e("UpgradeDatabase", "Could not update image data #2", e);
						}
					}
					

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e("UpgradeDatabase", "Could not update image data", e);
		} finally {
			// Closing in finally releases the cursor even when the scan ended early through the
			// outer catch.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	public void upgradeBinaryImageSize(SQLiteDatabase myDB) {
		Cursor cursor = null;
		try {

			String sql = "SELECT * FROM Objectbinaryimage";
			cursor = DatabaseManager.getCursor(myDB, sql, null);

			int col_id = cursor.getColumnIndex("id");
			int col_ImageA = cursor.getColumnIndex("imageA");
			int col_ImageB = cursor.getColumnIndex("imageB");

			cursor.moveToFirst();

			if (cursor.getCount() > 0) {
				do {
					int id = cursor.getInt(col_id);
					String imageA = cursor.getString(col_ImageA);
					String imageB = cursor.getString(col_ImageB);

					File file = new File(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/", imageA);
					Bitmap myBitmap = null;
					if (file.exists() && !imageA.equals("")) {
						myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + imageA);
					}
					// imageA is preferred, and imageB is tried only when imageA is empty, absent
					// or undecodable, so a row gets the size of whichever image loads first.
					if (myBitmap != null) {
						
						int width = myBitmap.getWidth();
						int height = myBitmap.getHeight();
						try {
							myDB.execSQL("UPDATE Objectbinaryimage set width = " + width + ", height = " + height + " where id = " + id);
						} catch (Exception e) {
							Log.e("UpgradeDatabase", "Could not update image data #2", e);
						}
					} else {
						file = new File(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/", imageB);
						if (file.exists() && !imageB.equals("")) {
							myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + imageB);
							if (myBitmap == null) {
								continue;
							}
							
							int width = myBitmap.getWidth();
							int height = myBitmap.getHeight();
							try {
								myDB.execSQL("UPDATE Objectbinaryimage set width = " + width + ", height = " + height + " where id = " + id);
							} catch (Exception e) {
								Log.e("UpgradeDatabase", "Could not update image data #2", e);
							}
						}
					}

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e("UpgradeDatabase", "Could not update image data", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}
}
