/*
 * Fragment for editing the admin account, the mode 0 row of User2 in UniGO.db. onCreateView loads
 * that row's username and password into the username, password and verify fields, and closes the
 * cursor and database in finally. The update button writes the new pair back only when all three
 * fields are filled and the two password fields match; otherwise it shows a toast.
 */
package evolution.kod;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import evolution.kod.database.DatabaseManager;

public class Adminsettings extends Fragment {
	
	
	Fragment fragment = this;
	SQLiteDatabase myDB = null;
	Thread background = null;
	String TableName = "User2";
	public String newcol = "";
	static int ADMIN = 0;
	Context context;
	ImageView image;
	private TextView upd_username;
	private TextView upd_password;
    private View rootView;

	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {         
        rootView = inflater.inflate(R.layout.adminsettings, container, false);
        context = container.getContext();
        
		/*Start to collect information about Administors
	     * 1.get rows from user2 
	     * 1.1if mode==ADMIN get username & password
	     */  
	    Cursor c = null;
	    try {
	    	myDB = DatabaseManager.getUniGoDatabase(context,"UniGO.db");
	    	
	    	//Get items
	        c = DatabaseManager.getCursor(myDB, "SELECT * FROM User2 WHERE mode=" + ADMIN, null);
	        int column6  = c.getColumnIndex( "username" );
	    	int column7  = c.getColumnIndex( "password" );

	        	
	        if(c.getCount() > 0 ){
	        	c.moveToFirst();
	        	
	            //Username
	            upd_username = (TextView)rootView.findViewById(R.id.username);
	            upd_username.setText(c.getString( column6 ));
	            
	            //Password
	            upd_password = (TextView)rootView.findViewById(R.id.password);
	            upd_password.setText(c.getString( column7 ));
	            
	            //VerifyPassword
	            upd_password = (TextView)rootView.findViewById(R.id.verifypassword);
	            // The verify field is filled with the stored password as well, so saving an
	            // unchanged form passes the match check.
	            upd_password.setText(c.getString( column7 ));   
	   
                }
            
	    } catch (Exception e) {
		      // On a database error the fields stay unfilled; the finally block still closes the
		      // cursor and the database.
		      Log.e("Error", "Database Error, loading admin settings", e);
		} finally {
	    	if (c != null && !c.isClosed()) {
	    	    c.close();
	    	}
	       	//Close database
	       	DatabaseManager.closeUniGoDatabase(context);
		}
		
		/*Start update userinformation
	     * 1.if mode==ADMIN update: username & password
	     * 
	     */ 
	    Button button = (Button)rootView.findViewById(R.id.updateuser_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {        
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

				        myDB = DatabaseManager.getUniGoDatabase(context,"UniGO.db");
			    		//Update Database	
			            myDB.execSQL("UPDATE User2 SET username=?, password=? WHERE mode=" + ADMIN, new Object[] { userName, passWord });
			            
			            // The database is opened just for this update and closed straight after.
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
	}//Close: 	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
}
