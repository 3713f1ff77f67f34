/*
 * Detaches views from a RelativeLayout page and drops their listeners first. removeStretch removes
 * every child carrying one of eight resize-handle ids. remove walks a list of MyConnector commands
 * and removes each child whose id matches a command's object id. The command's type code picks the
 * view class used in the cast, so a child whose class doesn't fit its type throws
 * ClassCastException out of remove. Each listener reset sits in its own try, so one failing reset
 * still lets the others run and the view be removed. Both methods do nothing when the layout is
 * null.
 */
package evolution.kod.tools;

import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import evolution.kod.MyConnector;

import java.util.List;

public class RemoveObjects {
	/**
	 * Type codes compared with MyConnector.getType(). Code 10 has no constant here, so a command
	 * with that type, or any unlisted code, matches no branch and its view stays in the layout.
	 */
	static int txtObject = 0;
	static int intObject = 1;
	static int imageObject = 2;
	static int binaryimageObject = 3;
	static int binarytextObject = 4;
	static int barObject = 5;
	static int binarybuttonObject = 6;
	static int inputObject = 7;
	static int jumpObject = 8;
	static int timerObject = 9;
	static int binaryimagebuttonObject = 11;
	static int listtextObject = 12;
	static int sliderObject = 13;
	static int plclistObject = 14;
	static int inputtextObject = 15;
	
	/**
	 * Type of the command remove is handling; it is overwritten on every loop pass, so after the
	 * call it holds only the last command's type.
	 */
	int obj_type;
	
    /**
     * Handle ids with the same values as the public constants in Stretch, so removeStretch finds
     * the views that class treats as handles.
     */
    private final int STRETCHMOVE_LEFT = 200001;
    private final int STRETCHMOVE_LEFTUP = 200002;
    private final int STRETCHMOVE_LEFTDOWN = 200003;
    private final int STRETCHMOVE_MIDDLEUP = 200004;
    private final int STRETCHMOVE_MIDDLEDOWN = 200005;
    private final int STRETCHMOVE_RIGHT = 200006;
    private final int STRETCHMOVE_RIGHTUP = 200007;
    private final int STRETCHMOVE_RIGHTDOWN = 200008;
	public RemoveObjects(){
	}

	/**
	 * Remove Stretch from RelativeLayout.
	 * @param pageView : the layout which contains the objects.
	 */
    public void removeStretch(RelativeLayout pageView){

        if (pageView != null){          // check if pageview exists

            // The child count is read again on each pass because every removal shrinks the layout.
            for(int k = 0 ; k <  pageView.getChildCount() ; k++){

                // Any of the eight ids selects the child, and the child must be an ImageView or
                // the cast below throws.
                if(STRETCHMOVE_LEFT == pageView.getChildAt(k).getId() || STRETCHMOVE_LEFTUP == pageView.getChildAt(k).getId() ||
                        STRETCHMOVE_LEFTDOWN == pageView.getChildAt(k).getId() || STRETCHMOVE_MIDDLEUP == pageView.getChildAt(k).getId() ||
                        STRETCHMOVE_MIDDLEDOWN == pageView.getChildAt(k).getId() || STRETCHMOVE_RIGHT == pageView.getChildAt(k).getId() ||
                        STRETCHMOVE_RIGHTUP == pageView.getChildAt(k).getId() || STRETCHMOVE_RIGHTDOWN == pageView.getChildAt(k).getId() ){
                    ImageView imageView = (ImageView) pageView.getChildAt(k);
                    // Clearing the drawable and the listeners means the detached view keeps no
                    // image or callbacks.
                    imageView.setImageDrawable(null);

                    try{
                        imageView.setOnClickListener(null);
                    } catch(Throwable throwable){}

                    try{
                        imageView.setOnLongClickListener(null);
                    } catch(Throwable throwable){}

                    try{
                        imageView.setOnTouchListener(null);
                    } catch(Throwable throwable){}

                    pageView.removeViewAt(k);
                    k--;            // the next child has moved into this index
                }
            }
        }
    }
		
	/**
	 * Remove Objects from RelativeLayout.
	 * @param pageView : the layout which contains the objects.
	 * @param myCommandList : Items to be removed.
	 */
	public void remove(RelativeLayout pageView, List<MyConnector> myCommandList){
		if (pageView != null) {
			// Setting the background drawable's callback to null stops it from calling back into
			// the layout it was drawn for.
			Drawable d = pageView.getBackground();	// remove background

			if (d != null) {
				d.setCallback(null);
			}
			// The size is read once, so the list must not be null whenever pageView is non-null.
			int counter = myCommandList.size();

			for (int i = 0; i < counter; i++){
				MyConnector mc = myCommandList.get(i);					// get next command in cach
				obj_type = mc.getType();								// type of the object

				// Text-based types; their views are cast to TextView and only the touch listener
				// is cleared.
				if(obj_type == txtObject || obj_type == listtextObject || obj_type == intObject || obj_type == binarytextObject || obj_type == timerObject ){
					for(int k = 0 ; k <  pageView.getChildCount() ; k++){

						int j = pageView.getChildAt(k).getId();
						// Ids are compared as plain ints, so every child with the command's object
						// id is removed, not just the first.
						if(j ==  mc.getObjectId()){
							TextView childAt = (TextView) pageView.getChildAt(k);
							try{
							childAt.setOnTouchListener(null);
							} catch(Throwable throwable){}
							
							pageView.removeViewAt(k);
						}
					}
				} 

				// Image-based types, including bar and slider, are handled as ImageView; the
				// drawable and all three listeners are cleared.
				if(obj_type == imageObject || obj_type == binaryimageObject || obj_type == binaryimagebuttonObject || obj_type == barObject || obj_type == sliderObject){
					for(int k = 0 ; k <  pageView.getChildCount() ; k++){						
						int j = pageView.getChildAt(k).getId();

						if(j ==  mc.getObjectId()){
							ImageView imageView = (ImageView) pageView.getChildAt(k);
							imageView.setImageDrawable(null);
							
							try{
								imageView.setOnClickListener(null);
							} catch(Throwable throwable){}
							
							try{
								imageView.setOnLongClickListener(null);
							} catch(Throwable throwable){}
							
							try{
								imageView.setOnTouchListener(null);
							} catch(Throwable throwable){}
							
							pageView.removeViewAt(k);
						}
					}
				} 

				if(obj_type == binarybuttonObject || obj_type == jumpObject){
					for(int k = 0 ; k <  pageView.getChildCount() ; k++){
						
						int j = pageView.getChildAt(k).getId();
						if(j == mc.getObjectId()){

							// Function 1 marks the view as a ToggleButton, and any other value
							// casts it to Button. Both paths clear the same two listeners.
							if(mc.getFunction() == 1){
								ToggleButton buttonView 	= (ToggleButton) pageView.getChildAt(k);
								
								try{
									buttonView.setOnClickListener(null);
								} catch(Throwable throwable){}
								
								try{
									buttonView.setOnTouchListener(null);
								} catch(Throwable throwable){}
								
								pageView.removeViewAt(k);
							} else {
								Button buttonView 	= (Button) pageView.getChildAt(k);
								
								try{
									buttonView.setOnClickListener(null);
								} catch(Throwable throwable){}
								
								try{
									buttonView.setOnTouchListener(null);
								} catch(Throwable throwable){}
								
								pageView.removeViewAt(k);
							}
						}
					}
				} 

				// Input types are cast to EditText; the click and touch listeners are cleared
				// before removal.
				if(obj_type == inputObject || obj_type == inputtextObject ){   
					for(int k = 0 ; k <  pageView.getChildCount() ; k++){
						
						int j = pageView.getChildAt(k).getId();
						if(j == mc.getObjectId()){
							EditText editView 	= (EditText) pageView.getChildAt(k);
							
							try{
								editView.setOnClickListener(null);
							} catch(Throwable throwable){}
							
							try{
								editView.setOnTouchListener(null);
							} catch(Throwable throwable){}
							
							pageView.removeViewAt(k);
						}
					}
				} 

			}

		}
	}
}
