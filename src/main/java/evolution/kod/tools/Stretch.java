/*
 * Turns a handle view into a drag control that resizes a neighbouring object view. setStretch
 * saves the handle's current position in fields and installs a touch listener. On each move the
 * listener shifts the handle by the finger delta and gives the object a new left margin and width,
 * so its right edge stays at endX. Moves are applied only when the handle's id is
 * STRETCHMOVE_LEFT. newX and newY are instance fields shared by every listener this instance
 * installs, and calling setStretch again resets them.
 */
package evolution.kod.tools;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class Stretch {

		/**
		 * Never changed in the shown code, so every guarded branch in the listener runs.
		 */
		private boolean actionMove = true;
	    /**
	     * Touch point of the last down or up event, in the handle's own coordinates as
	     * MotionEvent.getX/getY report them.
	     */
	    private float startTouchX = 0;
	    private float startTouchY = 0;
	    /**
	     * The handle's left and top margins carried from one move to the next; setStretch seeds
	     * them from the handle's current position.
	     */
	    private int newX = 0;
	    private int newY = 0;
	 	
	    private int endX = 0;
	    
	    public final int STRETCHMOVE_LEFT = 200001;
	    public final int STRETCHMOVE_LEFTUP = 200002;
	    public final int STRETCHMOVE_LEFTDOWN = 200003;
	    public final int STRETCHMOVE_MIDDLEUP = 200004;
	    public final int STRETCHMOVE_MIDDLEDOWN = 200005;
	    public final int STRETCHMOVE_RIGHT = 200006;
	    public final int STRETCHMOVE_RIGHTUP = 200007;
	    public final int STRETCHMOVE_RIGHTDOWN = 200008;
	    
		/**
		 * Smallest object width the left handle allows. With endX 400 and a handle 30 wide, newX
		 * is capped at 320, which leaves the object 400 - 320 - 30 = 50 wide.
		 */
		public final int MINIMUM_SIZE = 50;
		
		public Stretch() {
		}
		
		/**
		 * This function sets the stretch of the object.
		 * @param v the stretch handle
		 * @param objectView the object that is resized
		 * @param endX the right edge of the object
		 */
		public void setStretch(final View v, final View objectView, final int endX){
			newX = (int) v.getX();
			newY = (int) v.getY();
			
			final View view = v;
			view.setOnTouchListener(new View.OnTouchListener(){
				
				public boolean onTouch(View v, MotionEvent event) {
					
					switch (event.getAction()){

						// The break is inside the if, so the down event ends here only while
						// actionMove is true.
						case MotionEvent.ACTION_DOWN:
							if(actionMove){
								startTouchX = event.getX();
								startTouchY = event.getY();
								break;
							}
						case MotionEvent.ACTION_MOVE:
							if(actionMove){

								if(v.getId() == STRETCHMOVE_LEFT ){

									// Finger offset from the last recorded down or up point.
									float dx = event.getX() - startTouchX;
									float dy = event.getY() - startTouchY;
									
									// Example: newX 100, dx 20, endX 400, handle width 30 gives
									// min(120, 320) = 120.
									newX = Math.min(newX + (int) dx, endX - view.getWidth() - MINIMUM_SIZE);
									
									// Inside the STRETCHMOVE_LEFT branch this test is always true,
									// so newY follows the finger vertically.
									if((v.getId() == STRETCHMOVE_LEFT ||
			                                v.getId() == STRETCHMOVE_RIGHT )) {

				                            newY = newY + (int) dy;
			                            } else {

				                            newY = (int) view.getY();
			                            }

									// The handle keeps its width and wraps its height; only the
									// margins move it.
									RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(v.getWidth(),RelativeLayout.LayoutParams.WRAP_CONTENT);
									layoutParams3.leftMargin=newX;
									layoutParams3.topMargin=newY;
									
									v.setLayoutParams(layoutParams3);
									
									int ObjectSize = 0;
									if(v.getId() == STRETCHMOVE_LEFT ){
										// Example: endX 400, newX 120, handle width 30 gives width
										// 250 and left margin 150, so the object spans 150 to 400.
										ObjectSize = endX - newX - view.getWidth();
									} else {
										ObjectSize = 0;
									}
									RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ObjectSize,RelativeLayout.LayoutParams.WRAP_CONTENT);
									layoutParams2.leftMargin=newX+v.getWidth();
									// The object keeps its current top, so only its horizontal
									// extent changes.
									layoutParams2.topMargin=(int) objectView.getY();
									
									objectView.setLayoutParams(layoutParams2);

										Log.d("Coordinates:","X:"+
												newX+" Y:"+
												newY+
												" startTouchX:"+
												startTouchX+
												" startTouchY:"+
												startTouchY );
								}
							} 
							break;
						case MotionEvent.ACTION_UP:
							if(actionMove){
								startTouchX = event.getX();
								startTouchY = event.getY();
							}
							break;
					}
					// Returning true consumes every touch event, including ones the switch
					// ignores.
					return true;
				}
			});  
		}
}
