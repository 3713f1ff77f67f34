/*
 * Lets the user browse folders below a root directory handed in through the launching intent's
 * extras and pick a file whose extension is in an allowed list, then returns the chosen path to
 * the caller. getDir rebuilds the parallel lists myDir (folders, then files) and the adapter rows
 * on every navigation, so a clicked list position indexes straight into myDir. The click listener
 * either descends, steps up, or previews an image and remembers the position in selpos. The accept
 * menu item sends back dir plus the selected name together with the caller's request code.
 */
package evolution.kod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Filepicker extends Activity {
public static final int Menu_BACK=Menu.FIRST+1;
public static final int Menu_APPLY=Menu.FIRST+3;

private static final String ICON_KEY = "icon";
private static final String LABEL1_KEY = "label1";
private static final String LABEL2_KEY = "label2";

/**
 * Base path; every entry shown lies below it, and dir is kept relative to it.
 */
private String root; // Rootverzeichnis
private String dir; // Unterverzeichnis
private File file;
/**
 * Rebuilt by getDir: an optional "../" entry first, then subfolders in sorted order, then the
 * matching files from myFiles, so its order matches the rows shown.
 */
private List<Dirlist> myDir = new ArrayList<Dirlist>(); // Liste mit Verzeichnissen
private List<Dirlist> myFiles = new ArrayList<Dirlist>(); // Liste mit Dateden in aktuellem Verzeichnis
private ListView list;
private ArrayList<String> pattern;
private int code=0;
/**
 * Position of the last clicked file row, or -1 after a directory click so that applying then
 * returns only the current directory.
 */
private int selpos=-1;
private Menu ourMenu = null;

/** Called when the activity is first created. */
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.file);

// Pr√ºfen ob SD-Karte vorhanden
	String state = Environment.getExternalStorageState();
	// Without mounted external storage the list gets no adapter and only the toast appears.
	if (!state.equals(Environment.MEDIA_MOUNTED)) {
		Context context = getApplicationContext();
		String msg=getResources().getString(R.string.SD_mounted)+" "+state+".";
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, msg, duration);
		toast.show();
		list=(ListView)findViewById( R.id.list);
	}else{
        Bundle extras=getIntent().getExtras();
        if (extras != null) {
        	root=extras.getString("root");
        	code=extras.getInt("code");
			pattern=extras.getStringArrayList("pattern");
        }
        // Browsing always starts at the root itself, and "top" makes getDir create it if needed
        // and omit the up entry.
        dir="";
    	getDir(root,dir,"top");
    	list=(ListView)findViewById( R.id.list);
    	list.setTextFilterEnabled(true);
	}

    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	selpos=position;
      	    // falls angeklicktes Objekt ein Verzeichnis ist
        	if (myDir.get(position).getStatus()){
        		//Falls der Hoch-Button gedrcckt wurde
        		if(myDir.get(position).getName()=="../"){
        			selpos=-1;
        			getDir(root,dir,"../");
        		}
        		else{
        			selpos=-1;
        			// Folder names are stored with a trailing slash, so appending one keeps dir a
        			// well-formed relative path such as "a/b/".
        			dir=dir+myDir.get(position).getName();
        			getDir(root,dir,"");
        			list=(ListView)findViewById( R.id.list);
        			list.setTextFilterEnabled(true);
        		}
        	}
        	else{ // Falls frei auszuwÃ¤hlendes Objekt angeklickt wurde
        		// Non-directory clicks only preview images; the selection itself is taken later
        		// from selpos by the accept menu item.
        		String ext=getExtension(myDir.get(position).getName());
        		if((ext.equals("png"))||(ext.equals("bmp"))||
        				(ext.equals("jpg"))||(ext.equals("tif"))||
        				(ext.equals("gif"))){
        			getImage(dir,myDir.get(position).getName());
        		}
        	}
       }
     });
}

public void getDir(String root,String directory,String back) {
	myFiles.clear(); 
	myDir.clear();
    // For the "../" case dir is recomputed from the parent: with root "/r/" and dir "a/b/" the
    // parent is "/r/a", giving "/r/a/" and dir "a/"; from "a/" the result is "" and the view is
    // treated as the top again.
    File myNewFolder=new File(root+directory );
    if(back=="../"){
    	dir=myNewFolder.getParent()+"/";
    	myNewFolder=new File(dir );
    	dir=dir.replace(root, "");
    	if(dir.equals("")){
    		back="top";
    	}
    }
    if (back=="top"){
    	//Wenn noch kein Verzeichnis existiert
	    myNewFolder.mkdirs(); // erstellen
	}
    // listFiles yields null when the path is not a readable directory, so an empty array keeps the
    // loop and sort working.
    File[] files=myNewFolder.listFiles();
    if (files == null) {
    	files = new File[0];
    }
    Arrays.sort(files);
	List<Map<String,?>> entries = new ArrayList<Map<String,?>>();

    // The up entry goes into both myDir and entries here, which is why the later loop skips "../"
    // and does not add a second row for it.
    if(back!="top"){
   	   //Erstellt einen Hoch-Button fÃ¼r den Zugriff auf Ã¼bergeordnete Verzeichnisse
       Dirlist fileData=new Dirlist();
       fileData.setName("../");
       fileData.setStatus(true); // Ordner
       myDir.add(fileData);
       entries.add(createIconDetailListItemMap(R.drawable.ic_chevron_left_black, "../", ""));
    }
   setTitle( myNewFolder.getPath());
       for (int i=0; i < files.length; i++) {
           file = files[i];

           //Falls ein Datei, dann nur mit freigegebener Erweiterung
           if (!file.isDirectory()) {
        	   String ext=getExtension(file.getName());
        	   boolean vg=false;
   	    	   // A file is kept only if its lowercase extension equals one of the allowed
   	    	   // patterns; files without an extension give "" and match only an empty pattern.
   	    	   for (int c=0;c<pattern.size();c++){
   	    		   if(ext.equals(pattern.get(c))){
   	    			   vg=true;
   	    		   }
   	    	   }
   	    	   if (vg){
        		   Dirlist fileData=new Dirlist();
        		   fileData.setName(file.getName());
        		   fileData.setSize(file.length());
            	   fileData.setStatus(false); // Datei
                   myFiles.add(fileData); // Aufnahme in Liste
   	    	   }
   	       } else{
             Dirlist fileData=new Dirlist();;
             fileData.setName(file.getName()+"/");
             fileData.setStatus(true); // Ordner
             myDir.add(fileData);
          }
       }

       // Appending files after folders keeps folders on top; entries is filled in this same order
       // so row positions line up with myDir.
       myDir.addAll(myFiles);
       for (int f=0; f < myDir.size(); f++){
    	   if (myDir.get(f).getStatus()){
    		   if (!myDir.get(f).getName().equals("../")){
    			   entries.add(createIconDetailListItemMap(R.drawable.folder, myDir.get(f).getName(), ""));
      		   }
    	   } else {
    		   String ext=getExtension(myDir.get(f).getName());
    		   if((ext.equals("png"))||(ext.equals("bmp"))||
    	        	  (ext.equals("jpg"))||(ext.equals("tif"))||
    	        	  (ext.equals("gif"))){
    			   // Image, gui and xml files get their own icons; any other allowed extension
    			   // falls through to the last icon.
    			   entries.add(createIconDetailListItemMap(R.drawable.ic_insert_photo_black, myDir.get(f).getName(), toNumInUnits(myDir.get(f).getSize())+""));
    		   } else if (ext.equals("gui")){
    			   entries.add(createIconDetailListItemMap(R.drawable.ic_insert_gui_black, ""+myDir.get(f).getName(), toNumInUnits(myDir.get(f).getSize())+""));
    		   } else if (ext.equals("xml")){
    			   entries.add(createIconDetailListItemMap(R.drawable.ic_insert_xml_black, myDir.get(f).getName(), toNumInUnits(myDir.get(f).getSize())+""));
    		   } else {
    			   entries.add(createIconDetailListItemMap(R.drawable.ic_action_volume_on, myDir.get(f).getName(), toNumInUnits(myDir.get(f).getSize())+""));
    		   }
    	   }
    	   
       }
       String[] keys = { ICON_KEY, LABEL1_KEY, LABEL2_KEY };
       ListView list=(ListView) findViewById(R.id.list);
       SimpleAdapter adapter = new SimpleAdapter(this, entries,R.layout.eventlist, keys,new int[] {
       R.id.icon, R.id.label1, R.id.label2});      
       list.setAdapter(adapter);
       registerForContextMenu(list);
} 

@Override
public boolean onPrepareOptionsMenu(Menu menu) {	
	menu.clear();
	ourMenu = menu;
	MenuItem itemApply = menu.add(0,Menu_APPLY,0,getResources().getString(R.string.applyObject));
	itemApply.setIcon(R.drawable.ic_action_accept);
	itemApply.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	return(super.onPrepareOptionsMenu(menu));
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {

	switch(item.getItemId()) {

	case Menu_BACK:
		getDir(root,dir,"../");
	return true;

	// With no file selected the result is just the current relative directory, and the caller's
	// code is echoed so it can tell requests apart.
	case Menu_APPLY:
		String file="";
		if (selpos!=-1){
			 file=myDir.get(selpos).getName();
		}
		Intent intent=new Intent();
		intent.putExtra("filename", dir+file);
		intent.putExtra("code", code);
		setResult(Activity.RESULT_OK, intent);
		finish();
	return true;
	}
return super.onOptionsItemSelected(item);
}


/**
 * Returns the lowercase text after the last dot, e.g. "photo.JPG" gives "jpg"; a leading dot as in
 * ".hidden" or a trailing dot as in "name." gives "".
 */
public static String getExtension(String s) {
    String ext = "";
    int i = s.lastIndexOf('.');

    if (i > 0 && i < s.length() - 1) {
        ext = s.substring(i + 1).toLowerCase(new Locale("en"));
    }
    return ext;
}

public static Map<String, Object> createIconDetailListItemMap(int icon,CharSequence label1, CharSequence label2) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put(ICON_KEY, icon);
    map.put(LABEL1_KEY, label1);
    map.put(LABEL2_KEY, label2);
    return map;
}

/**
 * Shifts by 10 bits while above 1 MiB, counting units, then one more unit if above 1024, and
 * prints n/1024. Example: 3,000,000 shifts once to 2929 (u=1), 2929 > 1024 makes u=2, giving "2.9
 * MB"; 1536 gives "1.5 kB"; 500 stays at u=0, picking the space and giving "0.5  B".
 */
public static String toNumInUnits(long n)
{
    int u = 0;
    for (; n > 1024*1024; n >>= 10) {
        u++;
    }
    if (n > 1024)
        u++;
    return String.format(new Locale("en"), "%.1f %cB", n / 1024f, " kMGTPE".charAt(u));
}

/**
 * Previews the file in the fileimage view, resolving it under the UniGOPictures folder of external
 * storage plus dir, not under root; nothing changes if the file is absent.
 */
private void getImage(String dir, String name) {
    File file = new File(Environment.getExternalStorageDirectory().toString()+ "/UniGOPictures/" + dir, name);	
    if (file.exists()) {

    	ImageView newImage =(ImageView)findViewById(R.id.fileimage);
 	    Bitmap myBitmap = BitmapFactory.decodeFile( Environment.getExternalStorageDirectory().toString()+ "/UniGOPictures/" + dir+name);
	    newImage.setImageBitmap(myBitmap);
	    newImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    newImage.setImageBitmap(myBitmap);        
    } 
}
}
