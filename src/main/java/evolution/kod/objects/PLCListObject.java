/*
 * Places a PLC selection list on a screen: it reads the object's geometry and three colors from
 * ObjectPLClist, then either builds a GridView filled from a separate plclist.db database or draws
 * a plain rectangle of the background color as an ImageView of the same size. createPLClistObject
 * stores the context, layout and a Colors helper in fields that createList and
 * getCommaSeparatedColor rely on, so it must run before them. The MyConnector it builds carries
 * position, size and type, with every connection field zeroed, and updatePLClistObject does
 * nothing, so the list is not driven by PLC reads.
 */
package evolution.kod.objects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import evolution.kod.Colors;
import evolution.kod.MyConnector;
import evolution.kod.database.DatabaseManager;
import evolution.kod.database.DatabaseManager2;
import evolution.kod.database.GenericDaoPage;
import evolution.kod.database.ListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PLCListObject {

	/**
	 * Type code set on the connector to mark this object kind.
	 */
	static int plclistObject = 14;
	private MyConnector mc = null;
	private Colors colors = null;
	private ImageView imageView = null;
	private GridView gridView = null;
	private ImageView disableImage = null;
	private ImageView enableImage = null;
	private Context context = null;
	private RelativeLayout layout = null;
	/**
	 * ids, names, coordinate flags, latitudes and longitudes are replaced by createList with the
	 * column lists read from plclist.db.
	 */
	List<Integer> ids = new ArrayList<Integer>();
	List<String> names = new ArrayList<String>();
	List<Integer> pages = new ArrayList<Integer>();
	List<Integer> useCoordinateList = new ArrayList<Integer>();
	List<String> latitudes = new ArrayList<String>();
	List<String> longitudes = new ArrayList<String>();
	public void updatePLClistObject(RelativeLayout al , MyConnector mc){}
	
	/**
	 * With mode false the interactive grid is built; with mode true only a filled rectangle is
	 * drawn. Exceptions, such as a malformed color string or a zero width or height on the bitmap
	 * path, are logged and leave the view unadded.
	 */
	public void createPLClistObject(Context context ,
			SQLiteDatabase myDB ,
			int obj_id ,
			int objectcounter,
			RelativeLayout layout,boolean mode){
		
		colors = new Colors();
		 Cursor c = null;
		 
		 this.context = context;
		 this.layout = layout;
		 
		 
		 try{
		  c =  DatabaseManager.getCursor(myDB,
		  "SELECT * FROM ObjectPLClist WHERE objectid = "+obj_id,null);
		 
		 //get columnIndex
		 int col_objectid = c.getColumnIndex("objectid");
		 int col_imageunpressed = c.getColumnIndex("imageunpressed");
		 int col_imagepressed = c.getColumnIndex("imagepressed");
		 int col_imagewidth = c.getColumnIndex("imagewidth");
		 int col_imageheight = c.getColumnIndex("imageheight");
		 int col_backgroundcolor = c.getColumnIndex("backgroundcolor");
		 int col_left = c.getColumnIndex("left");
		 int col_top = c.getColumnIndex("top");
		 int col_width = c.getColumnIndex("width");
		 int col_height = c.getColumnIndex("height");
		 int col_pressedcolor = c.getColumnIndex("pressedcolor");
		 int col_textcolor = c.getColumnIndex("textcolor");
		 int col_textsize = c.getColumnIndex("textsize");
		 
		if(c.getCount() > 0){
			c.moveToFirst();
			mc = new MyConnector();
			mc.setSqlId(c.getInt(col_objectid));
			List<String> images = new ArrayList<String>();
			  String imageunpressed=c.getString(col_imageunpressed);
		      String  imagepressed = c.getString(col_imagepressed);
		      images.add(imageunpressed);
		      images.add(imagepressed);
		      String backgroundColor=c.getString(col_backgroundcolor);
		      String textcolor=c.getString(col_textcolor);
		      String pressedcolor=c.getString(col_pressedcolor);
		      int textsize = c.getInt(col_textsize);
		      int imagewidth = c.getInt(col_imagewidth);
		      int imageheight = c.getInt(col_imageheight);

			
			mc.setX(c.getInt(col_left));
			mc.setY(c.getInt(col_top));
			mc.setWidth(c.getInt(col_width));
			mc.setHeight(c.getInt(col_height));
					
			mc.setType(plclistObject);
			mc.setAddress((short)0);
			mc.setIpnumber("");
			mc.setPort(0);
			mc.setConnectionId(0);
			mc.setTimeout(0);
			mc.setRetry(0);
			mc.setProtocol(0);
			mc.setConnectType(0);
			mc.setConnected(false);
			mc.setBit(0);
			mc.setCommand("");
			mc.setResult(0);
			mc.setObjectType(0);
			mc.setCoilbutton(0);
			mc.setObjectId(objectcounter);
			
			   // Each stored color is turned by Colors into four comma-separated numbers read in
			   // Color.argb order, alpha first: 255,0,0,255 gives opaque blue. Fewer than four
			   // parts throws and is logged by the catch below.
			   String mycolor =getCommaSeparatedColor(backgroundColor);
	 	       String[] colorVal = mycolor.split(",");	 	    	
		       int color = Color.argb(Integer.parseInt(colorVal[0]) ,Integer.parseInt(colorVal[1]),
		    		   Integer.parseInt(colorVal[2]),Integer.parseInt(colorVal[3]));
		          
		       mycolor =getCommaSeparatedColor(textcolor);
			   colorVal = mycolor.split(",");
			   int txtcolor = Color.argb(Integer.parseInt(colorVal[0]),Integer.parseInt(colorVal[1]),
			  		 Integer.parseInt(colorVal[2]) ,Integer.parseInt(colorVal[3]));
			          
			       mycolor =getCommaSeparatedColor(pressedcolor);
			       colorVal = mycolor.split(",");
			   int presscolor = Color.argb(Integer.parseInt(colorVal[0]),Integer.parseInt(colorVal[1]),
			    		   Integer.parseInt(colorVal[2]),Integer.parseInt(colorVal[3]));
            if(!mode){
            	// Grid cells are 100 pixels wide, as many columns fit as the stored width allows,
            	// with 10-pixel spacing and padding.
            	gridView = new GridView(context);
            	gridView.setBackgroundColor(color);
        		gridView.setId(objectcounter);             
                gridView.setColumnWidth(100);
    	 		gridView.setNumColumns(GridView.AUTO_FIT);
    	 		gridView.setGravity(Gravity.CENTER);
    	 		gridView.setHorizontalSpacing(10);
    	 		gridView.setVerticalSpacing(10);
    	 		gridView.setPadding(10, 10, 10, 10);
    	 		// The grid gets the stored width and height rather than wrapping its content.
    	 		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
    	 	 			mc.getWidth() , mc.getHeight());
    	 	 			layoutParams.leftMargin = mc.getX();
    	 	 			layoutParams.topMargin = mc.getY(); 	
    	 	 			layout.addView(gridView , layoutParams);
    	 	 			int i = objectcounter+1;
    	 	 			
    	 	 		 // Must follow the creation of gridView, since createList sets the adapter on
    	 	 		 // it.
    	 	 		 createList(imageunpressed,imagepressed,color,txtcolor,presscolor,
    	                        textsize,imagewidth,imageheight);
    	 	 			
            }else{

            	// Preview mode: the bitmap is exactly the object's size and filled with the
            	// background color, so the layout shows where the list goes without opening
            	// plclist.db.
            	Bitmap myBitmap = Bitmap.createBitmap(mc.getWidth(), mc.getHeight(), Bitmap.Config.ARGB_8888);
        			Canvas prog = new Canvas(myBitmap);
        			Paint progp= new Paint(Paint.ANTI_ALIAS_FLAG);
        			progp.setColor(color);
        			prog.drawRect(0, 0, mc.getWidth(), mc.getHeight(), progp);
        			imageView = new ImageView(context);
        			imageView.setId(objectcounter);
        			imageView.setImageBitmap(myBitmap);
        			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        					mc.getWidth(), mc.getHeight());
        			layoutParams.leftMargin = mc.getX();
        			layoutParams.topMargin = mc.getY();
        			layout.addView(imageView, layoutParams);
        		
            }
		      }
		 
		 }catch(Exception err){
			 Log.e("Error", "Error", err);
		 }
		 if (c.getCount() > 0 && !c.isClosed()) {
		        c.close();
		        }
	}

	 /**
	  * Loads the PLC entries from plclist.db and binds them to gridView through a ListAdapter
	  * showing the two images and the names, with the given colors and sizes. The database is
	  * closed in finally whether loading succeeds or not; an error leaves the grid without an
	  * adapter.
	  */
	 private void createList(String imageunpressed,
			         String imagepressed,
			         int backgroundcolor,
			         int textcolor,
			         int presscolor,
                     int textsize,
    		         int imagewidth,
    		         int imageheight){
		 
		 ids.clear();
		 names.clear();
		 
		 try{
		 SQLiteDatabase myDB = DatabaseManager2.getUniGoDatabase(context,"plclist.db");
		 GenericDaoPage gdp = new GenericDaoPage(context,myDB);
		// The map holds one list per column keyed by name; a missing key leaves the matching field
		// null.
		HashMap<String,List> map = gdp.getConnectionInfo("Plclist", "plcname");
	    ids = map.get("id");
	    useCoordinateList = map.get("coordinate");
	    latitudes = map.get("latitude");
	    longitudes = map.get("longitude");
	    names = map.get("name");
		
	    // Index 0 is the unpressed image and index 1 the pressed one.
	    String[] itemurl = { imageunpressed,
	    		             imagepressed
	    };    

		gridView.setAdapter(new ListAdapter(context , itemurl,
        names,backgroundcolor,textcolor,presscolor,textsize,imagewidth,imageheight));
		
	
	   }catch(Exception err){
			 Log.e("Error", "Error Plclist" , err);
		 }finally{
			 DatabaseManager2.closeUniGoDatabase(context);
		 }
	 }
	

	public MyConnector getMC() {
		return mc;
	}
   /**
    * Reuses the single Colors instance and overwrites its state on each call, so each result must
    * be used before the next call.
    */
   private String getCommaSeparatedColor(String color) {
		colors.setColors(color);
		return colors.toCommaSeparatedString();
	}
/**
 * Null in preview mode, where only imageView is set.
 */
public GridView getListView(){
		return gridView;
	}

/**
 * Null when the grid was built instead.
 */
public ImageView getListViewImage(){
	return imageView;
 }
}
