/*
 * Shows a title-less, cancelable dialog of six image buttons, each standing for one alignment
 * choice, and passes the matching code to the listener before dismissing. onCreate looks up the
 * buttons in the layout and makes the dialog itself their click handler. onClick maps the clicked
 * view's id to a code from 0 to 5.
 */
package evolution.kod;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

public class EditPickerDialog extends Dialog implements View.OnClickListener {

	private OnEditChangedListener mListener;
	ImageButton alignleft, alignright, alignleftscreen, alignrightscreen, center, centerscreen;
	/**
	 * Codes passed to menuSelected, one per button; a listener has to compare against these same
	 * numbers, 0 to 5.
	 */
	private static final int ALIGNLEFT = 0;
	private static final int CENTER = 1;
	private static final int ALIGNRIGHT = 2;
	private static final int ALIGNLEFTSCREEN = 3;
	private static final int CENTERSCREEN = 4;
	private static final int ALIGNRIGHTSCREEN = 5;

	
	public interface OnEditChangedListener {
		/**
		 * Called once per click with the chosen code, just before the dialog is dismissed.
		 */
		void menuSelected(int which);
    }
	
	public EditPickerDialog(Context context, OnEditChangedListener listener) {
    	super(context);
     	mListener = listener;
    }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.editlist);
        
        // Each id must exist in the editlist layout, otherwise findViewById returns null and the
        // setOnClickListener calls below fail.
        alignleft = (ImageButton) findViewById(R.id.alignleft);
        center = (ImageButton) findViewById(R.id.center);
        alignright = (ImageButton) findViewById(R.id.alignright);
        alignleftscreen  = (ImageButton) findViewById(R.id.alignleftscreen);
        centerscreen  = (ImageButton) findViewById(R.id.centerscreen);
        alignrightscreen  = (ImageButton) findViewById(R.id.alignrightscreen);
        
        alignleft.setOnClickListener(this);
        center.setOnClickListener(this);
        alignright.setOnClickListener(this);
        alignleftscreen.setOnClickListener(this);
        centerscreen.setOnClickListener(this);
        alignrightscreen.setOnClickListener(this);
        setCancelable(true);
	}

	@Override
	public void onClick(View v) {
		// A click on a view whose id is not one of the six leaves the dialog open and calls no
		// listener.
		switch (v.getId()) {
            case R.id.alignleft: {
            	mListener.menuSelected(ALIGNLEFT);
                this.dismiss();
                break;
            }
            case R.id.center: {
            	mListener.menuSelected(CENTER);
                this.dismiss();
                break;
            }
            case R.id.alignright: {
            	mListener.menuSelected(ALIGNRIGHT);
                this.dismiss();
                break;
            }
            case R.id.alignleftscreen: {
            	mListener.menuSelected(ALIGNLEFTSCREEN);
                this.dismiss();
                break;
            }
            case R.id.centerscreen: {
            	mListener.menuSelected(CENTERSCREEN);
                this.dismiss();
                break;
            }
            case R.id.alignrightscreen: {
            	mListener.menuSelected(ALIGNRIGHTSCREEN);
                this.dismiss();
                break;
            }
          
		}
	}
	
}
