package evolution.kod;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import evolution.kod.database.DatabaseManager;

public class Usersettings extends Activity {

	// ********** USERSETTINGS
	private TextView upd_username;
	private TextView upd_password;
	static int USER = 1;
	// ************** Database
	SQLiteDatabase myDB = null;
	String TableName = "User2";
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.usersettings);
		Cursor c = null;
		try {

			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName
					+ " WHERE mode=" + USER, null);

			final int column2 = c.getColumnIndex("username");
			final int column3 = c.getColumnIndex("password");
			
			if(c.getCount()>0){
				c.moveToFirst();
				upd_username = (TextView)findViewById(R.id.username);
				upd_username.setText(c.getString(column2));
				
				upd_password = (TextView)findViewById(R.id.password);
				upd_password.setText(c.getString(column3));
				
				upd_password = (TextView)findViewById(R.id.verifypassword);
				upd_password.setText(c.getString(column3));
			}
		} catch (Exception e) {
			Log.e("Error", "Database Error, loading userdata", e);
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			closeDB();
		}
		Button button = (Button) findViewById(R.id.updateuser_btn);
		
		// **********************
		// BUTTON ROUTINE
		// ******************
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				EditText userName_txt = (EditText)findViewById(R.id.username);
				String userName = userName_txt.getText().toString();
				
				EditText passWord_txt = (EditText)findViewById(R.id.password);
				String passWord = passWord_txt.getText().toString();
				
				
				EditText verifypassWord_txt = (EditText)findViewById(R.id.verifypassword);
				String verifypassword = verifypassWord_txt.getText().toString();
				
				if(userName_txt.getText().toString().equals("")|| passWord_txt.getText().toString().equals("")||verifypassWord_txt.getText().toString().equals("")){
					final Context context = getApplicationContext();
			        CharSequence text = getResources().getString(R.string.empty_Invalid);
			        
			        final int duration = Toast.LENGTH_SHORT;
			        final Toast toast = Toast.makeText(context, text, duration);
			        toast.show();
			        closeDB();
				}
				else{
					if(passWord_txt.getText().toString().equals(verifypassWord_txt.getText().toString())){
						myDB = DatabaseManager.getUniGoDatabase(Usersettings.this, "UniGO.db");
						
						myDB.execSQL("UPDATE "+TableName +" SET username=?, password=? WHERE mode="+USER, new Object[]{userName, passWord});
						closeDB();
						finish();	
					}
					else{
						final Context context = getApplicationContext();
				        CharSequence text = getResources().getString(R.string.password_Error);
				        
				        final int duration = Toast.LENGTH_SHORT;
				        final Toast toast = Toast.makeText(context, text, duration);
				        toast.show();
					}
				}
				
			}
			
		});

	}
	// ********************************************
	// CLOSE DATABASE CONNECTIONS
	// ********************************************
	public void closeDB() {
		// Close the database
		if (myDB != null && myDB.isOpen()) {
			myDB.close();
			myDB = null;
		}
	}

}
