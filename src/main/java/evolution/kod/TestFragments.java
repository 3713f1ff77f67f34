package evolution.kod;

import android.app.Fragment;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import evolution.kod.database.DatabaseManager;
import evolution.kod.database.DatabaseManager2;
import evolution.kod.database.GenericDaoPageDesign;
import evolution.kod.database.PageListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TestFragments extends Fragment {	
	 List<String> names = new ArrayList<String>();
	 List<Integer> ids = new ArrayList<Integer>();
	 List<Bitmap> icons = new ArrayList<Bitmap>();
	
	 // ************** Database
     SQLiteDatabase myDB = null;
     private static int scrWidth = 0;
     private static int scrHeight = 0;
     private static int contentViewTop = 0;
     private static Handler progressHandler = null;
     private Message msg = null;
     private static final int ONRESUME=100;
	  
     public static TestFragments newInstance(Handler handler, int width, int height,int mycontentViewTop) {
    	  
    	 progressHandler = handler;
    	 scrWidth = width;
    	 scrHeight = height;
    	 contentViewTop  = mycontentViewTop;
    	 
        TestFragments f = new TestFragments();     
        return f;
    }
   
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	 // Main
        View v = inflater.inflate(R.layout.designpagefragment, container, false);


        // create list
        createList(v);
        
        return v;
    }
    
    /** CREATE SCROLL LIST **/
	private void createList(final View v){
        
        ids.clear();
        names.clear();
        icons.clear();
        try{
            myDB = DatabaseManager.getUniGoDatabase(getActivity().getApplicationContext(), "UniGO.db");
            final GenericDaoPageDesign genericDao = new GenericDaoPageDesign(getActivity().getApplicationContext(),myDB, scrWidth, scrHeight,contentViewTop);
           

            HashMap<String, List> map = genericDao.getIdAndNames();
            ids = (List<Integer>)map.get("id");
            names = (List<String>)map.get("name");
            icons = (List<Bitmap>)map.get("icon");

            PageListAdapter adapter = new PageListAdapter(getActivity().getApplicationContext(), icons, names, ids);
            ((GridView)v.findViewById(R.id.GridView01)).setAdapter(adapter);
            ((GridView)v.findViewById(R.id.GridView01)).setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        	msg = progressHandler.obtainMessage();
                            msg.what = ONRESUME;
                            msg.arg1 = (Integer)ids.get(position);
                			progressHandler.sendMessage(msg);
                			getActivity().setTitle("UniGO - "+ getResources().getString(R.string.Design) +" '" + (String)names.get(position)+"'");
                        }                       
                    }
            );
        }
        catch (Exception e) {
        	Log.e("Error", "Error Main listpages", e);
        }
        finally{
            /**CLOSE THE DATABASE**/
            DatabaseManager2.closeUniGoDatabase(getActivity().getApplicationContext());
        }
    }
    
    
    /**** UPDATE THE PAGE SHOTS IN THE LISTVIEW WHEN THE SCROLL ENDS ****/
    public void updateValueList(){
        GridView list = (GridView)getActivity().findViewById(R.id.GridView01);
        int visibleChildCount = (list.getLastVisiblePosition() - list.getFirstVisiblePosition()) + 1;
        int visiblePosition= list.getFirstVisiblePosition();

        for(int i = 0; i < visibleChildCount; i++)
        {
            LinearLayout obj = (LinearLayout) list.getChildAt(i);
            ImageView list_image = (ImageView) obj.findViewById(R.id.grid_item_image);
            list_image.setImageBitmap(icons.get(i+visiblePosition));
            /** LIST ITEM TEXT **/
            TextView list_title2 = (TextView) obj.findViewById(R.id.icon_text);
            list_title2.setText(names.get(i+visiblePosition));
        }
    }
    
}
