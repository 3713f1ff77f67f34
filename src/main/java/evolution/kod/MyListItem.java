/*
 * Pairs a title string with an ImageView for one list entry; Item sets both at once, while each
 * setter sets only one.
 */
package evolution.kod;

import android.widget.ImageView;

public class MyListItem {

	String itemTitle ="";
	ImageView itemImage;

	public String getTitle(){
		return itemTitle;
	}

	public ImageView getImage(){
		return itemImage;
	}

	public void Item(String title, ImageView image){
		itemTitle = title;
		itemImage = image;
	}

	public void setItemTitle(String title){
		itemTitle = title;
	}

	public void setItemImage(ImageView image){
		itemImage = image;
	}

}
