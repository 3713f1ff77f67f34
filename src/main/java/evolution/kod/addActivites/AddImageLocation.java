package evolution.kod.addActivites;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import evolution.kod.DownloadFile;
import evolution.kod.IntentHelper;
import evolution.kod.R;

import java.io.File;

public class AddImageLocation extends Dialog implements View.OnClickListener
{
	Button ok;
	Button cancel;
	ImageButton helpbtn;
	
	private String imageLibrary = "";
	private SetLocationListener mListener;
	private Context context;

	/**
	 * The given string fills the text field when the dialog is created, and the listener receives
	 * the accepted value on OK.
	 */
	public AddImageLocation(Context context, SetLocationListener listener, String actuallibraryString)
	{
		super(context);
		mListener = listener;
		imageLibrary = actuallibraryString;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagelibrary_dialog);
		//Set title for the text pop-up
		setTitle(getContext().getResources().getString(R.string.imageurl));
		
		//Buttons
		ok = (Button) findViewById(R.id.ok);	
		cancel = (Button) findViewById(R.id.cancel);
		helpbtn = (ImageButton) findViewById(R.id.helpbtn);
		
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		helpbtn.setOnClickListener(this);
		
		//Text field
	    EditText imageLibrary_String = (EditText) findViewById(R.id.libraryurl);
	    imageLibrary_String.setText(imageLibrary);
	    
	    // Not cancelable, so the back key does not close it; only OK with a valid value or Cancel
	    // closes it.
	    setCancelable(false);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{		
		case R.id.helpbtn:
			
			String extStorageDirectory = Environment.getExternalStorageDirectory().toString();					
			
			final File folder = new File(extStorageDirectory, "pdf");
			folder.mkdir();

			// The download runs off the UI thread, so the dialog stays responsive meanwhile.
			new Thread(new Runnable() {
			public void run() {
			DownloadFile downloadPDF = new DownloadFile();
			
			String url = "http://www.help-docs.example/assets/help/imagelibrary.pdf";                           
			
			int fileLen = downloadPDF.prepareFile(url);
			
	        // When prepareFile returns -1, nothing is downloaded and no viewer is offered.
	        if(fileLen != -1)
	        {
				downloadPDF.DownloadFromUrl(folder, "Read.pdf");				
				final File file = new File(Environment.getExternalStorageDirectory()+ "/pdf/Read.pdf");
	            
				final IntentHelper ih = IntentHelper.getInstance();
			    // The viewer is offered on the UI thread, where its toast can show.
			    helpbtn.post(new Runnable() { public void run() {
			    ih.toPDFserver(context, file);
			    }});
	        }
			}}).start();
			break;
		case R.id.ok:
			EditText imageLibrary_String = (EditText) findViewById(R.id.libraryurl);
			imageLibrary = imageLibrary_String.getText().toString();
			if(imageLibrary.equals("") || imageLibrary.startsWith("http://") || imageLibrary.startsWith("https://"))
			{
				mListener.libraryChanged(imageLibrary);
				dismiss();
			}
			else
			{
				//Error.
				imageLibrary_String.setError(getContext().getResources().getString(R.string.url_Invalid));
			}
			
			break;
		case R.id.cancel:
			// Cancel closes the dialog without calling the listener.
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Implemented by the caller to receive the accepted address, which may be empty.
	 */
	public interface SetLocationListener
	{
		public void libraryChanged(String library);
	}
}
