/*
 * Supplies one image cell per bitmap in the given list, inflating item_colorgrid and showing the
 * bitmap for the cell's position.
 */
package evolution.kod;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class ListPaletteAdapter extends BaseAdapter{
	
	private Context context;
	private List<Bitmap> myBitmapList;
	
	public ListPaletteAdapter(Context context, List<Bitmap> myBitmapList) {
		this.context=context;
		this.myBitmapList=myBitmapList;
	}

	@Override
	public int getCount() {
		// The size is read on every call, so valid positions run from 0 to the list's current size
		// minus 1.
		return myBitmapList.size();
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
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v =null;
		// A new cell has its image view set up once: wrap-content size, no padding, and
		// CENTER_INSIDE scaling, which shrinks a larger bitmap to fit but never enlarges a smaller
		// one.
		if(convertView == null)
		{
		     View view = new View(context);
		     view = li.inflate(R.layout.item_colorgrid, null);
		     ImageView list_image = (ImageView) view.findViewById(R.id.grid_item_image);
		     list_image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	         list_image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	         list_image.setPadding(0, 0, 0, 0);
	         list_image.setImageBitmap(myBitmapList.get(position));
	         v = view;
		}
		else
		{
			v = (View) convertView;
			// a recycled view still shows the bitmap of its previous position
			((ImageView) v.findViewById(R.id.grid_item_image)).setImageBitmap(myBitmapList.get(position));
		}
		
	return v;
	}

}
