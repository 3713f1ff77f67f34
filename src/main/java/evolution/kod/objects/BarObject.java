package evolution.kod.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import evolution.kod.MyConnector;

import java.math.BigDecimal;

/**
 * Draws a bar whose filled height follows the connector result.
 */
public class BarObject {

	// Skapar en rektangel

	private ImageView imageResp;

	public void updateBarObject(RelativeLayout layout, MyConnector connector) {

		// Redraws only when the result differs from the last value drawn.
		if (connector.getVerify() != connector.getResult()) {

			int res = connector.getResult();
			int width = connector.getWidth();
			int height = connector.getHeight();
			String backgroundcolourtxt = connector.getbackgroundColour();
			String colourtxt = connector.getColour();

			BigDecimal big_intMin = new BigDecimal(connector.getMin());
			BigDecimal big_scaleMin = new BigDecimal("0");

			BigDecimal calcres1 = new BigDecimal(Integer.toString(res));
			calcres1 = calcres1.subtract(big_intMin).add(big_scaleMin);

			BigDecimal calcres2 = new BigDecimal(connector.getHeight());
			calcres2 = calcres2.subtract(big_scaleMin);
			BigDecimal calcres3 = new BigDecimal(connector.getMax());
			calcres3 = calcres3.subtract(big_intMin);

			// Scale is height divided by max minus min, rounded up at 6 decimals. For example, height 100,
			// max 200, min 0 and result 50 give 0.5 × 50 = 25 px filled. A max equal to min throws
			// ArithmeticException.
			calcres2 = calcres2.divide(calcres3, 6, BigDecimal.ROUND_UP);
			calcres3 = calcres1.multiply(calcres2);
			calcres3.intValue();

			// intValue truncates, so 25.9 becomes 25. A fill taller than height is clipped to the
			// bitmap.
			int xHeight = calcres3.intValue();

			// Create a mutable bitmap
			Bitmap myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(myBitmap);

			// Background first, then the filled part of the bar from the bottom up
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// parseColor throws IllegalArgumentException for an unrecognised colour string.
			paint.setColor(Color.parseColor(backgroundcolourtxt));
			canvas.drawRect(0, 0, width, height, paint);

			paint.setColor(Color.parseColor(colourtxt));
			canvas.drawRect(0, height - xHeight, width, height, paint);

			// The verify value is updated only when a view with the object id is found. Otherwise
			// the next call draws again.
			for (int k = 0; k < layout.getChildCount(); k++) {
				int j = layout.getChildAt(k).getId();
				if (j == connector.getObjectId()) {
					imageResp = (ImageView) layout.getChildAt(k);
					imageResp.setImageBitmap(myBitmap);
					connector.setVerify(connector.getResult());
				} // End if
			} // End for loop
		}
	}
}
