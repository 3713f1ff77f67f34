/*
 * Keeps a toggle button's checked state in line with the value read for it, but only for non-coil
 * buttons with function 1.
 */
package evolution.kod.objects;

import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import evolution.kod.MyConnector;

public class BinButtonObject {

	public void updateButtonObject(RelativeLayout layout, MyConnector connector) {

		if (connector.getCoilbutton() == 0) {
			if (connector.getFunction() == 1) {

				for (int k = 0; k < layout.getChildCount(); k++) {
					int j = layout.getChildAt(k).getId();
					if (j == connector.getObjectId()) {
						ToggleButton myBtn = (ToggleButton) layout.getChildAt(k);
						// A result of 0 unchecks the button and 1 checks it; any other value
						// leaves the button unchanged.
						if (myBtn.isChecked() && connector.getResult() == 0) {
							myBtn.setChecked(false);
						}
						if (!myBtn.isChecked() && connector.getResult() == 1) {
							myBtn.setChecked(true);
						}
					} // End if
				} // End for loop
			} // End if function
		} // End if Coil-Button
	}

}
