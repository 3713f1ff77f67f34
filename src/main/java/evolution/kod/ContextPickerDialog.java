/*
 * Shows a title-less dialog listing icon-and-label rows built from two parallel lists, and reports
 * the tapped row's position to a listener before dismissing itself. The constructor only stores
 * the lists, title and listener. onCreate turns each index into a map keyed by the icon and label
 * keys, and a SimpleAdapter binds those maps to the icon and label views of each row.
 */
package evolution.kod;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContextPickerDialog extends Dialog {
	
	private OnColorChangedListener mListener;
	private ListView list;
	private List<String> objectlist = null; 
	private List<Integer> drawlist = null;
	private String title = null;
	
	private static final String LABEL_KEY = "label";
    private static final String ICON_KEY = "icon";
	
	/**
	 * Receives the zero-based position of the tapped row; position n matches element n of both
	 * lists passed to the constructor.
	 */
	public interface OnColorChangedListener {
		void menuSelected(int which);
    }
	
	public ContextPickerDialog(Context context, OnColorChangedListener listener,String title, List<Integer> draw, List<String> objects) {
    	super(context);
     	mListener = listener;
     	this.objectlist = objects;
     	this.drawlist = draw;
     	this.title = title;
    }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.context_layout);
	    	

        List<Map<String, Object>> objectList1 = new ArrayList<Map<String, Object>>();
		// Both lists are read by the same index, so the drawable list must hold at least as many
		// entries as the label list; an empty label list gives an empty dialog.
		for (int n = 0; n < objectlist.size(); n++) {
			objectList1.add(createIconDetailListItemMap(drawlist.get(n), objectlist.get(n)));
		}

		String[] from = { ICON_KEY, LABEL_KEY };
	
	    ListView list = (ListView) findViewById(R.id.list);
	    SimpleAdapter adapter = new SimpleAdapter(getContext(), objectList1, 
				 R.layout.objectlist, from,   
				 new int[] { R.id.icon, R.id.label } ); 
	    list.setAdapter(adapter);
	   
	    registerForContextMenu(list);	
	    setCancelable(true);
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
            		mListener.menuSelected(position);
                    ContextPickerDialog.this.dismiss();
            }
    });

}
	
	public static Map<String, Object> createIconDetailListItemMap(int icon, CharSequence label) {

		Map<String, Object> item = new HashMap<String, Object>();
		item.put(ICON_KEY, icon);
		item.put(LABEL_KEY, label);
		return item;
	}
}
