package evolution.kod;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import evolution.kod.tools.UpdatePageScreenShot;

import java.io.ByteArrayOutputStream;

public class getScreenShot {

	ImageView image;
	
	
	getScreenShot(Context context,int pageid,RelativeLayout layout,int titleheight, int scrWidth, int scrHeight, int orientation){
		// ************** DRAW SCREENSHOT
		View v1 = layout.getRootView();
		v1.setDrawingCacheEnabled(true);
		v1.buildDrawingCache(true);
		Bitmap bm = Bitmap.createBitmap(v1.getDrawingCache());
		v1.setDrawingCacheEnabled(false);
		
		double width,height;
		width = scrWidth*0.2;
		height = (scrHeight-titleheight)*0.2; 
		
		if(bm != null) {
			bm = Bitmap.createBitmap(bm, 0, titleheight, scrWidth, scrHeight);
			Bitmap bMap = Bitmap.createScaledBitmap(bm, (int)width, (int)height, true);
			
			Canvas c = new Canvas(bMap);
			Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
		    p.setColor(Color.BLACK);
		    p.setStyle(Paint.Style.STROKE);
		    p.setStrokeWidth(3);
		    c.drawRect(0,0,(int)width,(int)height,p);
			
			BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(),bMap);
			ImageView newImage = new ImageView(context);
			
			newImage.setBackground(bitmapDrawable);
			
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			
			bMap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] imagedata = stream.toByteArray();
			
			new UpdatePageScreenShot(context, imagedata, pageid);
			
		}
		// *******************************************************
	}
}
