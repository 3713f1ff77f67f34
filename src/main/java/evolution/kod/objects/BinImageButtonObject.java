/*
 * Drives an image button that acts as a toggle: updateButtonObject compares the connector's stored
 * toggle state with the read result and, on a mismatch, btnImageChange swaps the button
 * background. The connector's state is not changed here, so the caller has to store the returned
 * value.
 */
package evolution.kod.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import evolution.kod.MyConnector;

import java.util.List;

public class BinImageButtonObject {

	// Syncs the button image with the read value and returns the resulting toggle state

	public boolean updateButtonObject(Context context, RelativeLayout layout, MyConnector connector) {

		boolean state = connector.getToggleState();

		// The sync is skipped while getIntsend is true, and also for coil buttons or functions
		// other than 1; in those cases the stored state is returned unchanged.
		if (connector.getCoilbutton() == 0 && connector.getFunction() == 1 && (connector.getIntsend()) == false) {

			for (int k = 0; k < layout.getChildCount(); k++) {
				int j = layout.getChildAt(k).getId();
				if (j == connector.getObjectId()) {
					ImageButton myBtn = (ImageButton) layout.getChildAt(k);
					if (connector.getToggleState() && connector.getResult() == 0) {
						btnImageChange(context, connector, myBtn, 0);
						state = false;
					}
					if (!connector.getToggleState() && connector.getResult() == 1) {
						btnImageChange(context, connector, myBtn, 2);
						state = true;
					}
				} // End if
			} // End for loop
		}
		return state;
	}

	private void btnImageChange(Context context, MyConnector connector, View view, int state) {

		List<String> images = connector.getObject();
		Bitmap myBitmap;

		String myimage = images.get(state);
		// Image index 0 is the off picture and index 2 the on picture; an empty name gives a blank
		// transparent bitmap of the widget's size.
		if (myimage.length() > 0) {
			myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + myimage);
		} else {
			myBitmap = Bitmap.createBitmap(connector.getWidth(), connector.getHeight(), Bitmap.Config.ARGB_8888);
		}

		Drawable drawable = new BitmapDrawable(context.getResources(), myBitmap);

		connector.getAlpha();
		List<Integer> alpha = connector.getAlpha();
		drawable.setAlpha(alpha.get(0));
		view.setBackground(drawable);

	}
}
