/*
 * Gives onNothingSelected an empty body, so subclasses such as the Objects spinner listener supply
 * only onItemSelected.
 */
package evolution.kod;

import android.view.View;
import android.widget.AdapterView;

public abstract class OnItemSelectedAdapter implements AdapterView.OnItemSelectedListener {
	public abstract void onItemSelected(AdapterView<?> parent, View view,int position, long id);

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
