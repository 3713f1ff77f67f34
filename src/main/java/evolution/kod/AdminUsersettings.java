/*
 * Fragment for editing the user account and the admin start options kept in table User2 of
 * UniGO.db. onCreateView reads the admin row (mode 0) for the start page and the login, startup
 * and editable-PLC flags, and the user row (mode 1) for username and password. It fills the
 * checkboxes and text fields, then createSpinner lists the pages of Page2 after a leading "none"
 * entry. The update button writes both rows back once all three text fields are filled and the two
 * passwords match. The help button downloads a PDF on a background thread and shows a wait spinner
 * through progressHandler meanwhile.
 */
package evolution.kod;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import evolution.kod.database.DatabaseManager;

import java.io.File;
import java.util.ArrayList;

public class AdminUsersettings extends Fragment {
	
	
	Fragment fragment = this;
	SQLiteDatabase myDB = null;
	/**
	 * Set on the UI thread just before the help thread starts and cleared at the end of its run,
	 * so taps during a download are ignored; volatile because the worker thread writes it.
	 */
	private volatile boolean helpdownloading = false;
	Thread helpbackground = null;
	/**
	 * Created in onCreateView on the UI thread, so messages sent from the help thread are handled
	 * there: what 1 shows the wait spinner, what 2 hides it.
	 */
	private Handler progressHandler = null;
	private Message msg = null;
	String TableName = "User2";
	/**
	 * Page id stored for the "none" spinner entry; ADMIN and USER are the mode values that pick
	 * the two rows of User2.
	 */
	static int NONE_SELECTEDPAGE = -1;
	static int ADMIN = 0;
	static int USER = 1;
	/**
	 * Start page id read from the admin row; after a spinner selection it holds the list position
	 * instead, until the update click maps the position back to an id through buff.
	 */
	private int pagepointer = 0;
	/**
	 * login, startup and editableplc are 0/1 flags mirrored between the admin row and checkBox1,
	 * checkBox2 and checkBox3.
	 */
	private int login = 0;
	private int startup = 0;
	private int editableplc = 0;
	private Spinner s; 
	/**
	 * Page ids in spinner order: index 0 is NONE_SELECTEDPAGE and index i is the id of the i-th
	 * Page2 row, so a spinner position maps straight to a page id.
	 */
	private ArrayList<Integer> buff = new ArrayList<Integer>();
	Context context;
	private TextView upd_username;
	private TextView upd_password;
    private View rootView;

	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {         

        rootView = inflater.inflate(R.layout.adminusersettings, container, false);
        // The container's context is used for database access and toasts, so container must not be
        // null here.
        context = container.getContext();
        
        //Show or hide waiting spinner
	    progressHandler = new Handler(){

		    @Override
		    public void handleMessage(Message msg) {
		    	
		        // Looked up on each message from rootView; message codes other than 1 and 2 are
		        // ignored.
		        LinearLayout waitspinner = (LinearLayout) rootView.findViewById(R.id.LayoutSpinner);
		        	//On or Off the progressbar
		            switch(msg.what){
		            
		            	case 1:
			               	waitspinner.setVisibility(View.VISIBLE);
		            		break;
		            		
		            	case 2:
		            		waitspinner.setVisibility(View.INVISIBLE);
		            		break;
		            		
		            	default:
		                	break;
		            }		       
	    		}
		};
		
		/*Start to collect information about users
	     * 1.get rows from user2 
	     * 1.1 if mode==ADMIN 
	     * 1.1.1get startpage
	     * 1.1.2get login (0 or 1)
	     * 1.1.3get startup (0 or 1)
	     * 1.1.4get editableplc (0 or 1)
	     * 1.2 if mode==USER, get username & password
	     * 
	     */ 

		try {
	    	myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");
	    	
	        // Only the first admin row is read; if there is none, all flags keep 0 and pagepointer
	        // keeps 0.
	        Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName + " WHERE mode= " + ADMIN, null);
	        int col_startpage = c.getColumnIndex( "startpage" );
	    	int col_login = c.getColumnIndex( "login" );
	    	int col_startup = c.getColumnIndex( "startup" );
	    	int col_editableplc = c.getColumnIndex( "editableplc" );
	    	
	        if(c.getCount() > 0 ){
	    		c.moveToFirst();
	    		
	    		//Startpage
	        	pagepointer = c.getInt( col_startpage );
	        	//Login
	        	login= c.getInt( col_login );
	        	//Startup
	        	startup = c.getInt( col_startup );
	        	//EditablePLC
	        	editableplc= c.getInt( col_editableplc );
	        }//If end
	        	
            // The user row fills the username, password and verify fields; with no such row the
            // fields stay as the layout defines them.
            Cursor d = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName + " WHERE mode=" + USER, null);
	        int col_username  = d.getColumnIndex( "username" );
	    	int col_password  = d.getColumnIndex( "password" );
	    	
	        if(d.getCount() > 0 ){
	        	d.moveToFirst();
	        	
	            //Username
	            upd_username = (TextView)rootView.findViewById(R.id.username);
	            upd_username.setText(d.getString( col_username ));
	            
	            //Password
	            upd_password = (TextView)rootView.findViewById(R.id.password);
	            upd_password.setText(d.getString( col_password ));
	            
	            //VerifyPassword
	            upd_password = (TextView)rootView.findViewById(R.id.verifypassword);
	            upd_password.setText(d.getString( col_password )); 
	   
                }
            
	    } catch (Exception e) {
		      // A database error here leaves the flags at their defaults; the checkboxes below are
		      // still set from whatever was read before the error.
		      Log.e("Error", "Database Error, loading userdata", e);
		} 
	    
	    // Checkboxes are only ticked here, never cleared, so a flag of 0 relies on the layout's
	    // unchecked default.
	    CheckBox c1 = (CheckBox) rootView.findViewById(R.id.checkBox1);
	    if (login == 1)
			c1.setChecked(true);
	    	
	    CheckBox c2 = (CheckBox) rootView.findViewById(R.id.checkBox2);
	    if (startup == 1)
			c2.setChecked(true);
	    
	    CheckBox c3 = (CheckBox) rootView.findViewById(R.id.checkBox3);
	    if (editableplc == 1)
			c3.setChecked(true);
		
/**Spinner **********************************************************/
		//Updatepagelist
		createSpinner();
		
	    // Help *********************************************************
	    final ImageButton helpbtn = (ImageButton) rootView.findViewById(R.id.helpbtn);
        // At most one download runs at a time: the flag is set here on the UI thread before
        // start(), so a quick second tap already sees it true.
        helpbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            	//If last download is completed
				if (!helpdownloading) {	
	                //Start new thread & Download with new thread
	                helpbackground = new Thread(new Runnable() {
	                    @Override
	                    public void run() {

	            			//Set downloading is started!
	            			helpdownloading = true;

	                		//Show waiting spinner
	                    	msg = progressHandler.obtainMessage();
	                    	msg.what = 1;
	                    	progressHandler.sendMessage(msg);	    
	                    		
	            		    // The PDF is saved in a "pdf" folder on external storage; mkdir's
	            		    // result is not checked, so an existing folder is fine.
	            		    String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
	            		    File folder = new File(extStorageDirectory, "pdf");
	            		    folder.mkdir();

	                		DownloadFile downloadPDF = new DownloadFile();
	            	        String url = "http://www.helpdocs.example/assets/help/usersettings.pdf";  

	                	    //Check if url is ok
	                		if (downloadPDF.prepareFile(url) != -1){
	                			
	                			downloadPDF.DownloadFromUrl(folder, "Read.pdf");
	                			
	            				File file = new File(Environment.getExternalStorageDirectory() + "/pdf/" + "Read.pdf");		                				
	            				IntentHelper ih = IntentHelper.getInstance();
	            				// The saved file is handed to IntentHelper, which is given the
	            				// context to open it.
	            				ih.toPDFserver(context, file);
	                		}

	                		//Hide waitspinner
	                		msg = progressHandler.obtainMessage();
	                		msg.what = 2;
	                		progressHandler.sendMessage(msg);
	                		
	                		//Reset download
	                		helpdownloading = false;
	            }});         
	             //Start	
	                helpdownloading = true;
	                helpbackground.start();

				}//Close: if (!helpdownloading) {	
            }
        });	
		
		/*Start update userinformation
	     * 1.if mode==ADMIN update:
	     * 1.1startpage = startpage->pagepointer, login, startup, editabelplc
	     * 2.if mode==USER update: username & password
	     * 
	     */ 
	    Button button = (Button)rootView.findViewById(R.id.updateuser_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  
            	s = (Spinner) rootView.findViewById(R.id.spinner);
            	// Maps the spinner position back to a page id through buff; for example position 0
            	// gives -1 ("none") and position 2 gives the id of the second Page2 row.
            	pagepointer = (int) buff.get(s.getSelectedItemPosition());

	   		  	// The three flags are re-read from the checkboxes as 1 or 0 just before saving.
	   		  	CheckBox c1 = (CheckBox) rootView.findViewById(R.id.checkBox1);
	   		  	if (c1.isChecked())
	   		  		login = 1;
	   		  	else
	   		  		login = 0;
            	
	   		  	CheckBox c2 = (CheckBox) rootView.findViewById(R.id.checkBox2);
	   		  	if (c2.isChecked())
	   		  		startup = 1;
	   		  	else
	   		  		startup = 0;
	   		  	
	   		  	CheckBox c3 = (CheckBox) rootView.findViewById(R.id.checkBox3);
	   		  	if (c3.isChecked())
	   		  		editableplc = 1;
	   		  	else
	   		  		editableplc = 0;
            	
            	//Username
	    		EditText userName_txt = (EditText) rootView.findViewById(R.id.username);
	    		String userName = userName_txt.getText().toString();

               	//Password
	    		EditText passWord_txt = (EditText) rootView.findViewById(R.id.password);
	    		String passWord = passWord_txt.getText().toString();

	    		//VerifyPassword
	    		EditText verifypassWord_txt = (EditText) rootView.findViewById(R.id.verifypassword);

            	//Check if typed password match verify password
            	if(!userName_txt.getText().toString().equals("") && !passWord_txt.getText().toString().equals("") && !verifypassWord_txt.getText().toString().equals("")) {
            	
	            	if(passWord_txt.getText().toString().equals(verifypassWord_txt.getText().toString())){

				        myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");
			    		//Update Database	
			            myDB.execSQL("UPDATE " + TableName + " SET username=?, password=? WHERE mode=" + USER, new Object[] { userName, passWord });
			            myDB.execSQL("UPDATE User2 SET startpage="+ pagepointer + ", login=" + login + ", startup=" + startup + ", editableplc=" + editableplc + 
			            		 " WHERE mode=" + ADMIN );
			            
			            // The database is opened for these two updates only and closed straight
			            // after.
			            DatabaseManager.closeUniGoDatabase(context);
	            	}else{
			            //UserInfo - password does not match
			            String msg = getResources().getString(R.string.password_Error);
				        int duration = Toast.LENGTH_SHORT;
				
				        Toast toast = Toast.makeText(context, msg, duration);
				        toast.show();               		
	            	}//Close: if(passWord_txt.getText().toString().equals(verifypassWord_txt.getText().toString())){	            		
            	}else{
            		//User did miss text
            		String msg = getResources().getString(R.string.empty_Invalid);
			        int duration = Toast.LENGTH_SHORT;
			
			        Toast toast = Toast.makeText(context, msg, duration);
			        toast.show();
                    // The database is also closed on the empty-field path.
                    DatabaseManager.closeUniGoDatabase(context);
            	}//Close: if(!userName_txt.getText().toString().equals("") && !passWord_txt.getText().toString().equals("") && !verifypassWord_txt.getText().toString().equals("")) {
            }
	    });

	    return rootView;
	}
	
	//Create Spinnerlist with pages
	private void createSpinner (){
	    // Fills the page spinner: "none" first, then one entry per Page2 row, with buff kept in
	    // the same order. It selects the entry whose id equals the saved pagepointer, and the
	    // cursor and database are closed in finally.
	    Cursor c = null;
	    
	    //connect to database
	    try{
	    	myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");
	    	
	    	/*Start to collect information from Customerpage
		     * 1.Get name & id from page
		     * 2.Add item to spinnerlist
		     * 
		     */  
		    c = DatabaseManager.getCursor(myDB, "SELECT * FROM Page2", null);
		    int column1 = c.getColumnIndex("pagename");
		    int column2 = c.getColumnIndex("id");

		    //Adapter holding the page names shown in the spinner
		    ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item);
		    s = (Spinner) rootView.findViewById(R.id.spinner);
	    
	    int menuSelected = 0;
        String name;
        int id; 
 
	    // The adapter and listener are attached before any entries are added; the entries appear
	    // as they are added to the adapter.
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    s.setAdapter(adapter);
	    s.setOnItemSelectedListener(new MyOnItemSelectedListener());
	    
		// The "none" entry always sits at position 0, paired with NONE_SELECTEDPAGE in buff;
		// clearing buff first keeps the two aligned when the list is rebuilt.
		adapter.add(getResources().getString(R.string.none));
		buff.clear();
		buff.add(NONE_SELECTEDPAGE);       
		menuSelected = menuSelected + 1;

        // With no pages only "none" can be chosen, so the login checkbox is forced on and
        // disabled.
        if(c.getCount() == 0){
		  	CheckBox c1 = (CheckBox) rootView.findViewById(R.id.checkBox1);
        	c1.setEnabled(false);
			c1.setChecked(true);
        }
	    
	    if(c.getCount() > 0 ){
	        c.moveToFirst();
	        do{
	        	name = c.getString(column1);
	        	id = c.getInt(column2);
			    
	    		buff.add(id);

	    		// stop at this position in the list if suitable position was found
	        	if(id == pagepointer){
		            s = (Spinner) rootView.findViewById(R.id.spinner);
	    			// menuSelected counts the entries already added, so it is the position this
	    			// row is about to get; for the third Page2 row it is 3.
	    			s.setSelection(menuSelected);

			  		//If page is saved as- none
	        		if (menuSelected == 0){
					  	CheckBox c1 = (CheckBox) rootView.findViewById(R.id.checkBox1);
		        	   	c1.setEnabled(false);
		        	   	c1.setChecked(true);
	        	}//Close: if (menuSelected == 0){
	        }//Close: if(id == pagepointer){

		        adapter.add(name);
				menuSelected = menuSelected + 1;
			}while (c.moveToNext());//Close: do{
	    } 
	    	}catch (Exception e) {
	    
	    		//if error
	    		Log.e("Error", "Error spinnerlist with pages", e);
	    	} finally {
		       	// The cursor is closed even when a lookup throws, and the database is closed after
		       	// it.
		       	if (c != null && !c.isClosed()) {
		    	    c.close();
		    	}
		       	
		       	//Close database
		       	DatabaseManager.closeUniGoDatabase(context);
	    }
	}//Close: private void createSpinner ()
	    
	/*
	 * finish the thread if onStop is activated
	 */
	@Override 
    public void onStop(){
        // The help thread is interrupted only while a download is flagged as running;
        // helpdownloading itself is reset only by the thread's own run.
        super.onStop();

        if (helpdownloading) {  
  		if (helpbackground != null) helpbackground.interrupt();
  	}
    }//Close: public void onStop(){
	    
    /**
     * Clears helpbackground, interrupts the old thread and blocks until it has ended, repeating
     * join if the calling thread is interrupted while waiting.
     */
    public synchronized void stopHelpThread(){
		Thread moribund; 
	    
		if(helpbackground != null) { 
			moribund = helpbackground; 
			helpbackground = null;

			moribund.interrupt(); 
			// Block the thread until the thread can cleanly handle interruption.
			boolean joined = false;
			while (! joined) {
				try {
					moribund.join();
					joined = true;

				} catch (InterruptedException ignored) {
				}//Close: try{
			} //Close: while (! joined) 
		}//Close: if(helpbackground != null) { 
    }//Close: public synchronized void stopHelpThread(){
    	
    /**
     * Keeps the login checkbox in step with the chosen page: "none" at position 0 forces login on
     * and locks it, and any real page unlocks it without changing its state. It stores the raw
     * position, not the page id, in pagepointer.
     */
    public class MyOnItemSelectedListener extends OnItemSelectedAdapter {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            pagepointer = pos;
            setCheckbox(pos);
        }//Close: public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        public void setCheckbox(int pos){

        	if (pos == 0){
        	  CheckBox c1 = (CheckBox) rootView.findViewById(R.id.checkBox1);
        	  c1.setEnabled(false);
			  c1.setChecked(true);
        	}else{
          	  CheckBox c1 = (CheckBox) rootView.findViewById(R.id.checkBox1);
        	  c1.setEnabled(true);
        	}//Close: if (pos == 0){
        }//Close: public void setCheckbox(int pos){
    }//Close: public class MyOnItemSelectedListener extends OnItemSelectedAdapter {
    
}
