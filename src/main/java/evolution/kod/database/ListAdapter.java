/*
 * Supplies one grid cell per string in txtitems, inflated from item_grid_image with a title and an
 * image. Every cell shows the same picture, the file named by imageurl[0] under UniGOPictures on
 * external storage. Colours, text size and image size are fixed in the constructor. A touch
 * listener switches a cell's background to the press colour while it is held.
 */
package evolution.kod.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import evolution.kod.R;

import java.util.List;

public class ListAdapter extends BaseAdapter {
	private Context context;
	private List<String> txtitems;
	private String[] imageurl;
	private int textcolor, backgroundcolor, presscolor, imagewidth, imageheight;
	private int textsize;
	/**
	 * The colour arguments are stored by role: the first is the background, the second the text
	 * colour and the third the pressed highlight.
	 */
	public ListAdapter(Context c, String[] url, List<String> p, int whitecolor, int blackcolor, int bluecolor, int size, int imgwidth, int imgheight){
		context = c;
		imageurl = url;
        txtitems = p;
        backgroundcolor = whitecolor;
        textcolor = blackcolor;
        presscolor = bluecolor;
        imagewidth = imgwidth;
        imageheight = imgheight;
        textsize = size;
	}
	 /**
	  * The count comes from the text list alone. imageurl is never indexed by position.
	  */
	 public int getCount() {
		return txtitems.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new cell is inflated and fully styled only when there is no view to recycle.
		if(convertView == null){
			v = new View(context);
			v = li.inflate(R.layout.item_grid_image, null);
			
			TextView list_title = (TextView)v.findViewById(R.id.icon_text);
			ImageView list_image = (ImageView)v.findViewById(R.id.grid_item_image);
			Bitmap myBitmap = null;
			// Every cell shows the unpressed image, index 0; index 1 holds the pressed one.
			if(imageurl[0].equals("")){
				
			} else {
				// decodeFile returns null for a missing or unreadable file, which leaves the image
				// empty but keeps the size and padding set here. An empty imageurl[0] skips this
				// block and leaves the image empty and unsized.
				myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + imageurl[0]);
				list_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				list_image.setLayoutParams(new LinearLayout.LayoutParams(imagewidth, imageheight));
				list_image.setPadding(8, 8, 8, 8);
			}
			list_title.setText(txtitems.get(position));
			list_title.setTextColor(textcolor);
			// setTextSize(float) treats the value as scaled pixels (sp).
			list_title.setTextSize(textsize);
			list_image.setImageBitmap(myBitmap);
			// highlight while pressed
			v.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					 // ACTION_UP and ACTION_CANCEL both restore the background, so the highlight
					 // clears when the gesture is cancelled. Returning true consumes every touch
					 // event sent to the cell.
					 if (event.getAction() == MotionEvent.ACTION_DOWN) {
						 v.setBackgroundColor(presscolor);
			         }
						
					 if (event.getAction() == MotionEvent.ACTION_UP) {
						 v.setBackgroundColor(backgroundcolor);
			         }
					 if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						 v.setBackgroundColor(backgroundcolor);
					 }
						return true;
					}
				});
			} 
			else{
				// A recycled cell keeps its image, colours and touch listener from its first
				// binding, and only its text is replaced.
				v = (View)convertView;
				((TextView)v.findViewById(R.id.icon_text)).setText(txtitems.get(position));
			}
			return v;
		}
		
	}
