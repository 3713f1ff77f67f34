/*
 * Supplies one grid cell per page name, inflated from item_grid_pageimage, showing the bitmap at
 * the same index in imageitems above the name in white 12sp text. The image and text lists are
 * parallel. Each image view is sized to its bitmap's pixel width and height and stretched with
 * FIT_XY. Recycled cells get their text, image and size rebound.
 */
package evolution.kod.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import evolution.kod.R;

import java.util.List;

public class PageListAdapter extends BaseAdapter {
	private Context context;
	private List<String> txtitems;
	private List<Bitmap> imageitems;
	private int textcolor, textsize;
	public PageListAdapter(Context c, List<Bitmap> im, List<String> p, List<Integer> pageid){
		context = c;
		imageitems = im;
        txtitems = p;
        textcolor = Color.WHITE;
        textsize = 12;
	}
	 /**
	  * The count comes from the text list, so imageitems must be at least as long. A shorter image
	  * list makes getView throw IndexOutOfBoundsException.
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
		if(convertView == null){
			v = new View(context);
			v = li.inflate(R.layout.item_grid_pageimage, null);
			
			TextView list_title = (TextView)v.findViewById(R.id.icon_text);
			ImageView list_image = (ImageView)v.findViewById(R.id.grid_item_image);
			Bitmap myBitmap = imageitems.get(position);

				list_image.setScaleType(ImageView.ScaleType.FIT_XY);
				// The layout size is in pixels, taken from the bitmap itself. A 216x364 thumbnail
				// gets a 216x364 image view.
				list_image.setLayoutParams(new LinearLayout.LayoutParams(imageitems.get(position).getWidth(), imageitems.get(position).getHeight()));
			list_title.setText(txtitems.get(position));
			list_title.setTextColor(textcolor);
			list_title.setTextSize(textsize);
			list_image.setImageBitmap(myBitmap);
			
			} 
			else{
				// The text colour, text size and scale type set on first inflation carry over, so
				// only the size, text and image need rebinding.
				v = (View)convertView;
				TextView list_title = (TextView)v.findViewById(R.id.icon_text);
				ImageView list_image = (ImageView)v.findViewById(R.id.grid_item_image);
				list_image.setLayoutParams(new LinearLayout.LayoutParams(imageitems.get(position).getWidth(), imageitems.get(position).getHeight()));
				list_title.setText(txtitems.get(position));
				list_image.setImageBitmap(imageitems.get(position));
			}
			return v;
		}
	}
