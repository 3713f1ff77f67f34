/*
 * Builds thumbnail data for every row of Page2: its id, its pagename and a bitmap decoded from the
 * screenshoot blob, returned under "id", "name" and "icon". The screen size and top offset given
 * to the constructor are used only to size the white placeholder drawn when a row has no decodable
 * screenshot. The placeholder's shape follows the row's stored orientation. An error outside the
 * per-row decoding is logged, and the lists read so far are returned.
 */
package evolution.kod.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GenericDaoPageDesign {
	private SQLiteDatabase myDB;
	Context context = null;
	
	/**
	 * Screen size in pixels, and the height above the content area that is subtracted from one
	 * side of the placeholder.
	 */
	private int scrWidth = 0;
	private int scrHeight = 0;
	private int contentViewTop = 0;
	
	public GenericDaoPageDesign(Context context, SQLiteDatabase myDB, int width, int height, int viewTop){
		this.myDB = myDB;
		this.context = context;
		this.scrWidth = width;
		this.scrHeight = height;
		this.contentViewTop = viewTop;
	}
	
	public HashMap<String, List> getIdAndNames() {
		List<Integer> idList = new ArrayList<Integer>();
		List<String> nameList = new ArrayList<String>();
		List<Bitmap> imageList = new ArrayList<Bitmap>();
		
		try {
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM Page2",null);
			
			int col_text  = c.getColumnIndex("pagename");
			int col_id = c.getColumnIndex("id");
        	int col_orientation = c.getColumnIndex("orientation");
        	int col_screenshoot = c.getColumnIndex("screenshoot");
        	
        	int width = 0;
        	int height = 0;
        	
        	if (c.getCount() > 0){
        		c.moveToFirst();
        		do{
        			String name = c.getString(col_text);
        			int id_int = c.getInt(col_id);
        	
        			Bitmap icon = null;
        			int loadOrientation = c.getInt(col_orientation);
        			
        			// thumbnail is 20% of the screen, sides swapped to match the stored page orientation
        			if(loadOrientation == 0){
						if(scrWidth < scrHeight){
							width = (int) (scrWidth * 0.2);
    			           	height = (int) ((scrHeight - contentViewTop) * 0.2);
						} else {
							width = (int) (scrHeight * 0.2);
    			           	height = (int) ((scrWidth - contentViewTop) * 0.2);
						}
					} else {
						if(scrWidth > scrHeight){
							width = (int) (scrWidth * 0.2);
    			           	height = (int) ((scrHeight - contentViewTop) * 0.2);
						} else {
							width = (int) (scrHeight * 0.2);
    			           	height = (int) ((scrWidth - contentViewTop) * 0.2);
						}
					}
        			
        			// The inner try/catch adds an icon for the row in both outcomes, which keeps
        			// the image list aligned with the ids and names added here.
        			idList.add(id_int);
        			nameList.add(name);
        			
        			try{
        				// A null blob makes data.length throw a NullPointerException. Bytes that
        				// can't be decoded make decodeByteArray return null, which the next line
        				// turns into an exception. Both cases fall through to the placeholder.
        				byte[] data = c.getBlob(col_screenshoot);
        				icon = BitmapFactory.decodeByteArray(data, 0, data.length);
        				if (icon == null) throw new IllegalArgumentException("screenshot not decodable");
        			} catch (Exception e){
        				// no usable screenshot: blank white placeholder
        				icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
        		        Canvas canvas = new Canvas(icon); 
        		        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        		        paint.setColor(Color.WHITE); 
        		        canvas.drawRect(0, 0, width, height, paint);
        			}
        			
        			imageList.add(icon);
        			
        		}while (c.moveToNext());
        	} 
        	c.close();
		} catch (Exception e) {
			Log.e("Error","Error page list: properly no page added", e);
		}
		
		HashMap<String, List> hashMapPage = new HashMap<String, List>();
		hashMapPage.put("id", idList);
		hashMapPage.put("name", nameList);
		hashMapPage.put("icon", imageList);
		return hashMapPage;
	}
}
