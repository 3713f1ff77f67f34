/*
 * A screen for moving the PLC list between the app's database and an XML file on external storage.
 * The path in the pickedFile text view is the shared state: the pick button opens a file chooser
 * whose result rewrites it, and the read, write and mail buttons all use its current text as the
 * target file. Export and the help PDF download run on their own threads and report back through
 * progressHandler codes. Codes 1 and 2 show and hide an inline spinner, and 21 or 20 dismiss the
 * export dialog with a toast. The helpdownloading flag keeps only one help download running at a
 * time.
 */
package evolution.kod;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import evolution.kod.protocols.ProjectServer;
import evolution.kod.xml.WritePLCXML;
import evolution.kod.xml.parseXmlFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlcXMLdump extends Activity {

	// File path to the application's database.
	public static final File DATA_DIRECTORY_DATABASE =
        new File(Environment.getDataDirectory() + "/data/evolution.kod/databases/plclist.db");
        
    private TextView pickedFile;
    	
    /**
     * Read once when the activity is constructed; it is the base for the default path and for
     * names returned by the file chooser.
     */
    private String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
    private SQLiteDatabase myDB = null;
    
    private ProgressDialog spinnerDialog = null;
	private Handler progressHandler = null;
	
	Thread background = null;
	Context context = this;
	
	private Message msg = null;
	private Cursor c = null;
	
	private List<String> files = new ArrayList<String>();
	private String newFolder = "/VendorPictures";
	
	private ProjectServer projectServer = null;
	Thread helpbackground = null;
	/**
	 * Volatile because it is set on the UI thread and cleared at the end of the help thread.
	 */
	private volatile boolean helpdownloading = false;
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	      super.onActivityResult(requestCode, resultCode, data);
	      // Only a confirmed pick changes the path; a cancelled chooser leaves the previous text
	      // in place.
	      if (resultCode == Activity.RESULT_OK)
	      {
	    	    // The chooser returns a name relative to the storage root, so "plc/a.xml" becomes
	    	    // "<root>/plc/a.xml".
	    	    String result = data.getExtras().getString("filename");
	    	    pickedFile = (TextView)findViewById(R.id.fileuri);
	    	    pickedFile.setText(extStorageDirectory+"/"+result);
	      }
	      
	}

    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        setContentView(R.layout.plcxmldump);
        
        pickedFile = (TextView)findViewById(R.id.fileuri);
        // Default target when nothing has been picked yet.
        pickedFile.setText(extStorageDirectory+"/plclist.xml");
    	
    	// Created on the UI thread, so handleMessage runs there and background threads can change
    	// views only by posting codes.
    	progressHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				LinearLayout waitspinner = (LinearLayout)findViewById(R.id.LayoutSpinner);
				switch (msg.what) {

					case 1:
						//WAITING view!
						waitspinner.setVisibility(View.VISIBLE);
						break;

					case 2:
						//Hiding the wait spinner
						waitspinner.setVisibility(View.INVISIBLE);
						break;

					case 20:
						// Assumes the write button has already created and shown spinnerDialog.
						spinnerDialog.dismiss();
						Context context = PlcXMLdump.this.context.getApplicationContext();
						String text = PlcXMLdump.this.context.getResources().getString(R.string.error_Export);
						int duration = Toast.LENGTH_SHORT;

						Toast toast = Toast.makeText(context, text, duration);
						toast.show();
						break;

					case 21:
						// Sent by the export thread once createPLCXML returns.
						spinnerDialog.dismiss();
						context = PlcXMLdump.this.context.getApplicationContext();
						text = PlcXMLdump.this.context.getResources().getString(R.string.done_Exporting);
						duration = Toast.LENGTH_SHORT;

						toast = Toast.makeText(context, text, duration);
						toast.show();
						break;
				}
			}
		};
    	
        Button downloadButton = (Button)findViewById( R.id.read );
		downloadButton.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {

				pickedFile = (TextView)findViewById(R.id.fileuri);
				Activity context = (Activity)PlcXMLdump.this.context;
				String xmlName = pickedFile.getText().toString();
				parseXmlFile parsexmlfile = new parseXmlFile();
				// The import runs synchronously on the UI thread, using whatever path is typed or
				// picked.
				parsexmlfile.getXML(PlcXMLdump.this.context, xmlName);				
			}
			});
		
		ImageButton helpbtn = (ImageButton) findViewById(R.id.helpbtn);
		helpbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The check and set happen on the UI thread, so taps during a running download are
				// ignored until the thread clears the flag.
				if (!helpdownloading) {
					helpdownloading = true;
					
					helpbackground = new Thread(new Runnable() {
						public void run() {
							helpdownloading = true;
							Message msg = progressHandler.obtainMessage();
							msg.what = 1;
							// Code 1 shows the inline spinner; code 2 at the end hides it whether
							// or not the download succeeded.
							progressHandler.sendMessage(msg);
							String extStorageDirectory = Environment
									.getExternalStorageDirectory().toString();

							File folder = new File(extStorageDirectory, "pdf");
							// The mkdir result is not checked, so an existing "pdf" folder is
							// reused.
							folder.mkdir();

							DownloadFile downloadPDF = new DownloadFile();
							String url = "http://help.example/assets/help/plclistxml.pdf";
							// A result of -1 skips both the download and the viewer, but the
							// spinner is still hidden below.
							if(downloadPDF.prepareFile(url) != -1) {
								downloadPDF.DownloadFromUrl(folder, "Read.pdf");
								File file = new File(
										Environment.getExternalStorageDirectory()
												+ "/pdf/Read.pdf");
								IntentHelper ih = IntentHelper.getInstance();
								ih.toPDFserver(PlcXMLdump.this.context, file);	
							}
							
							
							
							msg = progressHandler.obtainMessage();
							msg.what = 2;
							progressHandler.sendMessage(msg);
							// Cleared last, so another tap can start a new download only after the
							// spinner is hidden.
							helpdownloading = false;
						}
					});

					helpbackground.start();

				}
				
			}
		});
		
		Button button = (Button)findViewById( R.id.write );
		button.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) 
			{
				boolean cardExist = isSDCARDMounted();
			        	
		        if (cardExist) 
		        {
					spinnerDialog = new ProgressDialog(context);
					spinnerDialog.setProgressStyle(0);
					spinnerDialog.setTitle(getResources().getString(R.string.writing));
					spinnerDialog.setMessage(getResources().getString(R.string.pleasewait));
					spinnerDialog.setIndeterminate(false);
					// Not cancelable, so the dialog closes only when message 21 or 20 arrives.
					spinnerDialog.setCancelable(false);
					spinnerDialog.show();
					
					// Let's go exporting the stuff:
					background = new Thread(new Runnable() {
						public void run() {

							pickedFile = (TextView)findViewById(R.id.fileuri);
							String xmlName = pickedFile.getText().toString();
							WritePLCXML writeplcxml = new WritePLCXML();
							// Code 21 is posted right after this call, however the export turns
							// out.
							writeplcxml.createPLCXML(PlcXMLdump.this.context, xmlName);	
							Message msg = progressHandler.obtainMessage();
							msg.what = 21;
							progressHandler.sendMessage(msg);
						}
					});
					background.start();
					
									
					
				} 
				else 
				{
					Context context = getApplicationContext();
					String text = getResources().getString(R.string.no_SDCard);
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				}	        	
				
			}
			});
        
        /* Sending the picked file by email as an attachment
         * 
         */
        
		Button button4 = (Button)findViewById( R.id.mail );
		button4.setOnClickListener( new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				boolean cardExist = isSDCARDMounted();
			        	
		        if (cardExist) 
		        {
		        	
		        	pickedFile = (TextView)findViewById(R.id.fileuri);
		 			String zipName = pickedFile.getText().toString();
		 			// Splits at the last slash: "/mnt/sdcard/plclist.xml" gives dir "/mnt/sdcard/"
		 			// and name "plclist.xml". With no slash, lastIndexOf is -1, so the name is the
		 			// whole string and dir is empty.
		 			String zippedFile = zipName.substring( zipName.lastIndexOf( "/" ) + 1 );
					String dir = zipName.substring( 0, zipName.lastIndexOf( "/" ) + 1 );
					
					// An empty path sends nothing and shows no message.
					if (zipName.length() > 0) 
					{						    
						File file = new File(dir, zippedFile);
						if (file.exists()) 
						{
							// Ok let's go sending this beauty:
							IntentHelper ih = IntentHelper.getInstance();
							ih.toActionSend(PlcXMLdump.this, getResources().getString(R.string.mail_Title), Uri.parse("file://"+zipName), getResources().getString(R.string.mailxml_Text), "plain/text");								
							
						} 
						else 
						{
							Context context = getApplicationContext();
							String text = getResources().getString(R.string.error_File);
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(context, text, duration);
							toast.show();
						}
					}		            	
				} 
				else 
				{
					Context context = getApplicationContext();
					String text = getResources().getString(R.string.no_SDCard);
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				}	        	
				
			}
			});
		
		Button button5 = (Button)findViewById( R.id.pick );
		button5.setOnClickListener( new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				IntentHelper ih = IntentHelper.getInstance();
				// Limits the chooser to the "xml" pattern; the picked name comes back through
				// onActivityResult.
				List<String> patternlist = new ArrayList<String>(Arrays.asList("xml"));
				ih
					.toFileServerGUI(PlcXMLdump.this,
							extStorageDirectory, 0, (ArrayList<String>) patternlist);
				
			}
			});

    }
    // Used to check if the SDCARD is mounted or not.
	private boolean isSDCARDMounted() {

		// Only a fully mounted card counts; a read-only mount returns false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
    
	// Clears the Connection and Pointer2 tables
	public void ClearData()
	{
	  	myDB.execSQL( "DELETE FROM Connection;" );
		myDB.execSQL( "DELETE FROM Pointer2;" );
		return;    	
	}
   
   @Override
	public void onStop() {

	   super.onStop();

	   // Stopping downloading items from the server !
	   if( helpdownloading ) {

		   // Only interrupted, not joined: the help thread clears its own flag when it ends.
		   if (helpbackground != null) helpbackground.interrupt();
	   }
	  }

	  /**
	   * Synchronized, so two callers cannot take the same thread. The field is cleared before the
	   * interrupt, and the join is retried after every InterruptedException, so the caller blocks
	   * until the help thread has really ended.
	   */
	  public synchronized void stopHelpThread() {

		  if (helpbackground != null) {

			  Thread moribund = helpbackground;
			  helpbackground = null;
			  moribund.interrupt();

			  boolean retry = true;
			  while (retry) {

				  try {

					  moribund.join();
					  retry = false;
				  }
				  catch (InterruptedException e) {			  }
			  }
		  }
	  }	
	
}
