/*
 * Lets the user drag a selection rectangle over this container's children while enabled, then
 * collects the children that lie wholly inside it. x1,y1 hold the drag start and x2,y2 the latest
 * touch point. onTouch updates these points and the drag and draw flags, and onDraw paints from
 * them. On release, check4Objects matches child view ids against the connector list and stores
 * each enclosed child's bounds with its connector's sql ids and type in activeObjectList. It then
 * tells the handler to update the menu, and draw makes onDraw outline every collected child.
 */
package evolution.kod;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class Layout extends RelativeLayout implements View.OnTouchListener {
	
	private int x1 =0;
	private int x2 =0;
	private int y1 =0;
	private int y2 =0;
	private Rect Rect = new Rect();
	Paint border = new Paint();
	Paint inner = new Paint();
	/**
	 * Codes sent to the handler: UPDATEMENU after every enabled release, CLOSEPAGEFRAGMENT on
	 * every redraw while a rectangle is being dragged.
	 */
	private static final int 		UPDATEMENU = 1;
	private static final int 		CLOSEPAGEFRAGMENT = 2;
	
	List<MyConnector> myCommandList =null;
	List<MyObjectCoordinates> activeObjectList = new ArrayList<MyObjectCoordinates>();
	private boolean drag = false;
	private boolean draw = false;
	private boolean enable = false;
	private Message msg = null;
	private Handler progressHandler = null;
	
	public Layout(Context context,List<MyConnector> myCommandList) {
		super(context);
		setOnTouchListener(this);
		this.myCommandList=myCommandList;

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		// The finger can move in any direction, so the two corners are sorted into left/top and
		// right/bottom; for example x1=120 and x2=40 give xStart=40 and xEnd=120.
		if(drag){
			int xStart=0;
			int xEnd=0;
			int yStart=0;
			int yEnd=0;
			
			if(x2>x1){
				xStart=x1;
				xEnd=x2;
			}else{
				xStart=x2;
				xEnd=x1;
			}
			
			if(y2>y1){
				yStart=y1;
				yEnd=y2;
			}else{
				yStart=y2;
				yEnd=y1;
			}
			
			Rect.set(xStart,yStart,xEnd,yEnd);
			
			border.setStrokeWidth(2);
			border.setAntiAlias(true);
			border.setStyle(Paint.Style.STROKE);
			border.setColor(0xFFCCCCCC);
			canvas.drawRect(Rect,border);
			inner.setColor(Color.parseColor("#88CCCCCC"));
			canvas.drawRect(Rect,inner);
			
			//notify the handler that a selection is being dragged
			msg = progressHandler.obtainMessage();
	    	msg.what =CLOSEPAGEFRAGMENT; 
			progressHandler.sendMessage(msg);
		}
		
		
		if(draw){
			//using active list 
			
			for(int i=0;i<activeObjectList.size();i++){
				// Each outline is padded 2 pixels beyond the child's bounds, so a child at
				// (50,60)-(80,90) is drawn from (48,58) to (82,92).
				int x=activeObjectList.get(i).getX()-2;
				int y=activeObjectList.get(i).getY()-2;
				int x_2=activeObjectList.get(i).getX2()+2;
				int y_2=activeObjectList.get(i).getY2()+2;
				Rect.set(x,y,x_2,y_2);
				border.setStrokeWidth(2);
				border.setAntiAlias(true);
				border.setStyle(Paint.Style.STROKE);
				border.setColor(0xFFCCCCCC);
				canvas.drawRect(Rect,border);
				inner.setColor(Color.parseColor("#88CCCCCC"));
				canvas.drawRect(Rect,inner);
			}		
			
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
	    switch(event.getAction()){
	        case MotionEvent.ACTION_DOWN:
	            // A new selection starts only when enabled and none is in progress, as a zero-size
	            // rectangle at the touch point; the previous highlights are cleared on every down,
	            // enabled or not.
	            if(!drag && enable){
	                drag = true;
	                x1 = (int)event.getX();
	                y1 = (int)event.getY();
	                x2 = x1; 
	                y2 = y1;
	            }
	            draw=false;
	            invalidate();
	            break;

	        case MotionEvent.ACTION_MOVE:
	            // While disabled no rectangle is drawn, so a touch on an empty spot in move mode
	            // selects nothing.
	            drag = enable;
	            x2 = (int)event.getX();
	            y2 = (int)event.getY();
	            invalidate();
	            break;

	        case MotionEvent.ACTION_UP:
	            // Lifting the finger ends the rectangle; the enclosed children are collected only
	            // in enabled mode.
	            drag = false;
	            if(enable) check4Objects();
	            invalidate();
	            break;
	    } 

	    return true;
	}
	
	
	
	private void check4Objects(){
		activeObjectList.clear();
		int xStart=0;
		int xEnd=0;
		int yStart=0;
		int yEnd=0;
		
		if(x2>x1){
			xStart=x1;
			xEnd=x2;
		}else{
			xStart=x2;
			xEnd=x1;
		}
		
		if(y2>y1){
			yStart=y1;
			yEnd=y2;
		}else{
			yStart=y2;
			yEnd=y1;
		}
		
		
		// Only children whose view id equals a connector's object id are checked. One entry is
		// added per matching child and connector pair, so a child matched by two connectors
		// appears twice.
		for(int i=0;i<this.getChildCount();i++){
			for(int k=0;k<myCommandList.size();k++){
				if(this.getChildAt(i).getId()==myCommandList.get(k).getObjectId()){
					// A child counts only if it lies wholly inside the rectangle: left 50 and
					// width 30 give a right edge of 80, which fits a selection from 40 to 120.
					int width=this.getChildAt(i).getWidth();
					int height=this.getChildAt(i).getHeight();
					int x=this.getChildAt(i).getLeft();
					int y=this.getChildAt(i).getTop();
					//check if in range
					if(xStart<=x && yStart<=y && xEnd>=(x+width) && yEnd>=(y+height)){
						//then add to list
						MyObjectCoordinates objectlist = new MyObjectCoordinates();
						objectlist.setX(x);
						objectlist.setY(y);
						objectlist.setX2(x+width);
						objectlist.setY2(y+height);
						objectlist.setSqlId(myCommandList.get(k).getSqlId());
						objectlist.setSqlObjectId(myCommandList.get(k).getSqlObjectId());
						objectlist.setType(myCommandList.get(k).getType());
						activeObjectList.add(objectlist);
					}
				}
			}
		}
		
		// After an empty selection draw stays false, because ACTION_DOWN already cleared it; the
		// handler is sent UPDATEMENU either way.
		if(activeObjectList.size()>0){
			draw=true;
		}
		
		msg = progressHandler.obtainMessage();
		msg.what = UPDATEMENU;
		progressHandler.sendMessage(msg);
		
		
	}
	
	
	public boolean getDrawStatus(){
		return draw;
	}
	
	public void setDrawStatus(boolean draw){
		this.draw=draw;
	}
	
	public void Enable(boolean enable){
		this.enable=enable;
	}
	
	/**
	 * Must be set before Enable(true), because dragging in onDraw and check4Objects both send
	 * through this handler.
	 */
	public void setHandler(Handler progressHandler){
		this.progressHandler=progressHandler;
	}
	
	/**
	 * Returns the live list, which check4Objects clears and refills on the next enabled release.
	 */
	public List<MyObjectCoordinates> getObjectList(){
		return activeObjectList;
	}
	
}
