/*
 * Loads the admin-mode row of a settings table from a local SQLite database into a form, lets the
 * user change colour, two images, orientation, title text and an image-library location, and
 * writes them back with one UPDATE. onCreateView reads the row, fills the widgets, wires the
 * button listeners and finally builds a Handler that turns messages from worker threads into
 * progress and spinner dialogs on the UI thread. The download button starts a thread that sizes
 * the file through a DownloadManager, asks the handler for a progress dialog, saves a zip to
 * external storage, unpacks it with Decomp and deletes the zip. The colour picker and the library
 * dialog report back through colorChanged and libraryChanged, and onStop interrupts any running
 * worker threads.
 */
package evolution.kod;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import evolution.kod.addActivites.AddImageLocation;
import evolution.kod.database.DatabaseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Loginsettings extends Fragment implements
		ColorPickerDialog.OnColorChangedListener,
		AddImageLocation.SetLocationListener
{
	/**
	 * Mode value used in the WHERE clause of both the load query and the update, so both act on
	 * the same row or rows.
	 */
	static int ADMIN = 0;

	Fragment fragment = this;
	Context context;
	private View rootView;
	private Button colorbutton;
	ImageView image;

	/**
	 * Decimal alpha, red, green and blue joined by commas; it is split and parsed in that order
	 * for Color.argb, so "255,0,0,0" is opaque black.
	 */
	public String color = "255,0,0,0";
	/**
	 * Eight hex digits in aarrggbb order; this is the value written to the backgroundcolor column.
	 */
	private String backgroundColor = "ff000000";
	private int warnings = 0;
	/**
	 * Written to the title column on update; nothing in this class changes it from 1.
	 */
	private int title = 1;

	public String newcol = "";
	private String url = "";
	private Colors colors;
	
	/**
	 * Set on the download thread from prepareFile and read on the UI thread as the progress
	 * dialog's maximum; -1 means no download is attempted.
	 */
	private int fileLen = 0;
	private final int PREPEREDOWNLOAD = 1;
	private final int DOWNLOADDIALOG = 2;
	private final int DOWNLOADXMLDIALOG = 3;
	private final int DOWNLOADLIBRARY = 4;

	private ImageLibraryDialog imagelibraryDialog = null;
	private String imageLibrary = "";

	SQLiteDatabase myDB = null;

	private DownloadManager dm = null;
	private ProgressDialog progressDialog = null;
	private ProgressDialog spinnerDialog = null;
	private Handler progressHandler = null;
	Thread background = null;
	Thread xmlbackground = null;
	/**
	 * onStop reads these flags to decide which threads to stop; downloadthread is set to true each
	 * time a download thread is started.
	 */
	private boolean xmlthread = false;
	private boolean downloadthread = true;
	String TableName = "User2";

	private EditText upd_titletext;
	private TextView upd_imageA;
	private TextView upd_imageB;
	private String upd_color;
	private Spinner s3;
	private int sel = 0;
	private int orientation = 0;
	private ArrayList<Imagelibrary> imageList = new ArrayList<Imagelibrary>();

	/**
	 * Resolved once, when the fragment is constructed; both image buttons open the file browser at
	 * this directory.
	 */
	private String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();

	public Loginsettings()
	{

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.loginsettings, container, false);
		// The context comes from the parent container, so this needs the fragment to be inflated
		// into a non-null container.
		context = container.getContext();
		dm = new DownloadManager();
		colors = new Colors();
		
		colorbutton = (Button)rootView.findViewById(R.id.select);
		// Paints an opaque black swatch first, so the button has one even when no row is found or
		// the load fails.
		setup(colorbutton, 0xff000000);

		Bundle args = getArguments();

		if(args != null)
		{
			args.getString("label");
        }

		Cursor c = null;
       	
       	// Any exception while loading is logged and the fields keep their defaults; the finally
       	// block always closes the cursor and the database.
       	try
       	{
       		myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");

       		c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName + " WHERE mode=" + ADMIN, null);

       		int col_background = c.getColumnIndex("backgroundcolor");
       		int col_font = c.getColumnIndex("fontcolor");
       		int col_image = c.getColumnIndex("image");
       		int col_background_image = c.getColumnIndex("backgroundimage");
       		int col_warnings = c.getColumnIndex("warnings");
       		int col_imagelibrary = c.getColumnIndex("imagelibrary");
       		int col_orientation = c.getColumnIndex("orientation");
       		int col_titletext = c.getColumnIndex("titletext");

       		// Only the first matching row is read; with no row the defaults from the field
       		// initialisers stay in place.
       		if(c.getCount() > 0)
       		{
       			c.moveToFirst();

    			// getColors and getBackgroundColor both read upd_color, so it must hold the stored
    			// background value before they are called.
    			upd_color = c.getString(col_background);
    			color = getColors();
    			backgroundColor = getBackgroundColor();
    			String[] colorVal = color.split(",");

    			colorbutton = (Button)rootView.findViewById(R.id.select);
    			setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]),
    								Integer.parseInt(colorVal[1]),
    								Integer.parseInt(colorVal[2]),
    								Integer.parseInt(colorVal[3])));

       			// upd_color is overwritten with the font colour only after both conversions above
       			// have used the background value.
       			upd_color = c.getString(col_font);

    			upd_imageA = (TextView)rootView.findViewById(R.id.imageuri);
    			upd_imageA.setText(c.getString(col_image));
    			upd_imageB = (TextView)rootView.findViewById(R.id.imageuri2);
    			upd_imageB.setText(c.getString(col_background_image));
    			imageLibrary = c.getString(col_imagelibrary);
    			orientation = c.getInt(col_orientation);

    			upd_titletext = (EditText)rootView.findViewById(R.id.titletext);
    			upd_titletext.setText(c.getString(col_titletext));

    			warnings = c.getInt(col_warnings);
       		}
       	}
       	catch(Exception e)
       	{
       		Log.e("Error", "Database Error, loading admin settings", e);
 
       	}
       	finally
       	{
       		if (c != null && !c.isClosed())
			{
       			c.close();
			}
			DatabaseManager.closeUniGoDatabase(context);			
       	}

		Spinner s2 = (Spinner)rootView.findViewById(R.id.spinner2);

		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(context,
				R.array.retryList, android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s2.setAdapter(adapter2);
		// The stored warnings value is used as a position in the retry list; the spinner is
		// disabled, but the update still writes its position back.
		s2.setSelection(warnings);
		s2.setEnabled(false);

		s3 = (Spinner)rootView.findViewById(R.id.sel_orientation);
		ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(context,
				R.array.loginOrientation, android.R.layout.simple_spinner_item);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s3.setAdapter(adapter3);
		// Orientation is stored as a position in the loginOrientation array.
		s3.setSelection(orientation);

		// The star icon on the download button shows whether a custom library location is set.
		setButtonURLState();
		
		Button btn = (Button) rootView.findViewById(R.id.select);
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// The picker starts from the current "a,r,g,b" string and returns its choice
				// through colorChanged.
				new ColorPickerDialog(context, Loginsettings.this, color).show();			
			}
		});

		ImageButton setLibrary_btn = (ImageButton)rootView.findViewById(R.id.setimagelibrary);
		setLibrary_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The chosen location comes back through libraryChanged.
				new AddImageLocation(context, Loginsettings.this, imageLibrary).show();
			}
		});

		ImageButton button2 = (ImageButton)rootView.findViewById(R.id.image_btn);
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IntentHelper ih = IntentHelper.getInstance();
				String[] filepatterns2 = {"png", "bmp", "jpg", "tif", "gif"};
				List<String> patternlist2 = new ArrayList<String>(Arrays.asList(filepatterns2));
				// Opens a file browser limited to the listed image extensions; the two image
				// buttons differ only in the integer argument, 0 here and 1 below.
				ih.toFileServer(getActivity(), extStorageDirectory, 0, (ArrayList)patternlist2);
			}
		});

		ImageButton button3 = (ImageButton)rootView.findViewById(R.id.image_btn2);
		button3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IntentHelper ih = IntentHelper.getInstance();
				String[] filepatterns2 = {"png", "bmp", "jpg", "tif", "gif"};
				List<String> patternlist2 = new ArrayList<String>(Arrays.asList(filepatterns2));
				ih.toFileServer(getActivity(), extStorageDirectory, 1, (ArrayList)patternlist2);
			}
		});
		
		Button button = (Button)rootView.findViewById(R.id.updateuser_btn);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				s3 = (Spinner)rootView.findViewById(R.id.sel_orientation);
				// Reads every value from the widgets at click time, so edits made after loading
				// are saved.
				orientation = s3.getSelectedItemPosition();

				Spinner s2 = (Spinner)rootView.findViewById(R.id.spinner2);
				warnings = s2.getSelectedItemPosition();

				EditText imageTextA = (EditText)rootView.findViewById(R.id.imageuri);
				String imageA = imageTextA.getText().toString();
				EditText imageTextB = (EditText)rootView.findViewById(R.id.imageuri2);
				String imageB = imageTextB.getText().toString();

				upd_titletext = (EditText)rootView.findViewById(R.id.titletext);
				String titletext = upd_titletext.getText().toString();

				myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");

				// Text values are bound as parameters, while the integer fields are joined into
				// the SQL; the font colour is always written as ffffffff.
				myDB.execSQL("UPDATE " + TableName + " SET " +
    					"backgroundcolor=?, " + 
    					"fontcolor='ffffffff', " + 
    					"image=?, " +
    					"backgroundimage=?, " + 
    					"warnings=" + warnings + ", " + 
    					"title=" + title + ", " + 
    					"imagelibrary=?, " + 
    					"orientation=" + orientation + ", " + 
    					"titletext=? " +
    					"WHERE mode=" + ADMIN,
    					new Object[] {backgroundColor, imageA, imageB, imageLibrary, titletext});

				DatabaseManager.closeUniGoDatabase(context);
			}
		});

		Button button4 = (Button)rootView.findViewById(R.id.download);
		button4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				url = "";

				// An empty library uses the built-in default address; otherwise a location L
				// becomes L + "/UniGOPictures.zip".
				if(imageLibrary.equals(""))
				{
					url = "http://downloads.example/assets/files/UniGOPictures.zip";
				}
				else
				{
					url = imageLibrary + "/UniGOPictures.zip";
				}

				background = new Thread(new Runnable() {
					public void run() {
						// prepareFile runs off the UI thread; a result of -1 ends the thread
						// without any dialog being shown.
						fileLen = dm.prepareFile(url);

						if(fileLen != -1)
						{
							// The dialog has to be created on the UI thread, so a message is sent
							// to the handler; fileLen is already set, so setMax sees the real
							// size.
							Message msg = progressHandler.obtainMessage();
							msg.what = DOWNLOADDIALOG;
							progressHandler.sendMessage(msg);

							String newFolder = "/UniGOPictures/";
							String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
							File myNewFolder = new File(extStorageDirectory + newFolder);
							// Creates the target folder if it is missing before the zip is written
							// into it.
							myNewFolder.mkdirs();

							String zipFile = Environment.getExternalStorageDirectory() + "/UniGOPictures/UniGOPictures.zip";
							boolean downOkey = dm.DownloadFromUrl(progressHandler, zipFile);

							if(downOkey)
							{
								// The progress dialog is closed before unpacking starts.
								progressHandler.post(new Runnable() { public void run() { progressDialog.dismiss(); } });

								String unzipLocation = Environment.getExternalStorageDirectory()
										+ "/UniGOPictures/";

								Decomp d = new Decomp(zipFile, unzipLocation);
								d.unzip();

								File file = new File(zipFile);
								if (file.exists())
								{
									// The zip is removed after extraction, so only the unpacked
									// files remain.
									file.delete();
								}

								// spinnerDialog is created only by the handler's code-20 case, so
								// that message must have been handled before this dismissal runs.
								progressHandler.post(new Runnable() { public void run() { spinnerDialog.dismiss(); } });
							}
							else
							{
								progressHandler.post(new Runnable() { public void run() { progressDialog.dismiss(); } });
							}
						}
					}
				});

				// Set so that onStop interrupts this thread.
				downloadthread = true;
				background.start();
			}
		});

		// Created on the UI thread during onCreateView, so handleMessage and the posted runnables
		// run there; clicks can only arrive after this method returns, so the handler exists by
		// then.
		progressHandler = new Handler()
		{
	    	@Override
	        public void handleMessage(Message msg)
	    	{
	    		switch (msg.what)
		    	 	{
			    	   case DOWNLOADDIALOG:
			    	   	    {
			    	   		    getDownloadDialog();
			    	   		    
			    	   	    	break;
			    	   	    }

			    	   case DOWNLOADXMLDIALOG:
			    	   	    {

			    	   	    	// The dialog shares imageList with this fragment, so entries
			    	   	    	// selected in it are the ones downloadThread(true) later walks.
			    	   	    	imagelibraryDialog = new ImageLibraryDialog(context, progressHandler, imageList);
			    	   	    	imagelibraryDialog.SetDownload2Default();
			    	   	    	imagelibraryDialog.show();
			    	   	    	
			    	   	    	break;
			    	   	    }

			    	 	   case DOWNLOADLIBRARY:
			    	 		{
			    	 			// Starts a worker thread that goes through the selected library
			    	 			// entries.
			    	 			downloadThread(true);
			    	 			break;
			    	 		}

			    	 	   // progress update
			    	 	   case 10:
			    	 		{
			    	 			// Progress messages are dropped while the dialog is not showing;
			    	 			// arg1 is measured against the maximum fileLen.
			    	 			if(progressDialog.isShowing())
			    	 			{
			    	 				progressDialog.setProgress(msg.arg1);
			    	 			}

			    	 			break;
			    	 		}

			    	       // show the installing spinner
			    	       case 20:
			    	       	{
			    	       		spinnerDialog = new ProgressDialog(context);
			    	       		spinnerDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			    	       		spinnerDialog.setTitle(getResources().getString(R.string.installing));
			    	       		spinnerDialog.setMessage(getResources().getString(R.string.pleasewait));
			    	       		spinnerDialog.setIndeterminate(false);
			    	       		spinnerDialog.setCancelable(false);
			    	       		spinnerDialog.show();
			    	       		
			    	       		break;
			    	       	}
		    	 	   }
	    	 	   }

	    	   private void getDownloadDialog()
	    	   {
					progressDialog = new ProgressDialog(context); 
	    	 		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    	 		progressDialog.setMessage(getResources().getString(R.string.downloading));
	    	 		progressDialog.setMax(fileLen);
	    	 		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
	    	 				getResources().getString(R.string.cancel),
	    	 				new DialogInterface.OnClickListener()
	    	 		{
	    	 			@Override
	    	 			public void onClick(DialogInterface dialog, int which)
		    			{
	    	 				// Cancelling hands the stop request to the DownloadManager.
	    	 				dm.CancelDialog();
		    			}
	    	 		});
			    	progressDialog.setProgress(0);
			    	progressDialog.show();
	    	   }
       };

		return rootView;
	}
	
	/**
	 * With loop false, downloading runs once for the current url; with loop true, each selected
	 * imageList entry is loaded into the shared url field and handled in turn on the same thread,
	 * so entries 0 and 2 selected give two calls.
	 */
	private void downloadThread(final boolean loop)
	{
		background = new Thread(new Runnable() {
			public void run()
 			{
				if(!loop)
				{
					downloading();
				}
				else
				{
					for(int i = 0; i < imageList.size(); i++)
					{
						if(imageList.get(i).isSelected())
						{
							url = imageList.get(i).getUrl();
							downloading();
						}
					}
				}
			}
			private void downloading()
 			{

 			}
		});
		downloadthread = true;
		background.start();
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// Each flag is cleared before its thread is stopped, so a second onStop does nothing more;
		// the XML thread is joined, while the download thread is only interrupted, so onStop does
		// not wait for it.
		if(xmlthread)
		{
			xmlthread = false;
			stopXmlBackgroundThread();
		}

		if(downloadthread)
		{
			downloadthread = false;
			if(background != null) background.interrupt();
		}
	}

	private String getBackgroundColor() {
		// Colors turns the stored upd_color value into the default hex string.
		return colors.getDefaultColor(upd_color);
	}

	private String getColors() {
		// setColors must run before toColorString, which formats the parsed value as "a,r,g,b".
		colors.setColors(upd_color);
		return colors.toColorString();
	}

	private void setup(TextView tv, int color) {
		// Draws a rounded 48 by 32 swatch as the left compound drawable; explicit bounds are
		// needed because setCompoundDrawables uses a drawable's bounds as they are.
		PaintDrawable left = new PaintDrawable(color);
		left.setCornerRadius(8);
		left.setBounds(0, 0, 48, 32);

		tv.setCompoundDrawables(left, null, null, null);
	}

	@Override
	public void colorChanged(int a, int r, int g, int b) {
		color = a+","+r+","+g+","+b;

		// Each component becomes two hex digits, so a=255, r=0, g=128, b=10 gives "ff" "00" "80"
		// "0a", which is "ff00800a".
		backgroundColor = GetCol(a) + GetCol(r) + GetCol(g) + GetCol(b);

		String[] colorVal = color.split(",");

		setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]),
					Integer.parseInt(colorVal[1]),
					Integer.parseInt(colorVal[2]),
					Integer.parseInt(colorVal[3])));
	}

	public String GetCol(int col) {
		// toHexString gives one or two digits for 0 to 255, so only one-digit results are padded;
		// the result is also kept in the newcol field.
		String mycol = Integer.toHexString(col);
		if (mycol.length() == 1) {
			newcol = "0" + mycol;
		} else
			newcol = mycol;

		return newcol;
	}

	@Override
	public void libraryChanged(String imageLibrary)
	{
		// The new location is held in memory only, and it is saved when the update button is
		// pressed.
		this.imageLibrary = imageLibrary;
		setButtonURLState();
	}

	private void setButtonURLState()
	{
		Button btn2 = (Button)rootView.findViewById(R.id.download);
		Drawable UrlStateImage;

		if(imageLibrary.equals(""))
		{
			UrlStateImage = getResources().getDrawable(android.R.drawable.btn_star_big_off);
		}
		else
		{
			UrlStateImage = getResources().getDrawable(android.R.drawable.btn_star_big_on);
		}

		// Intrinsic bounds are set because setCompoundDrawables does not size drawables itself.
		UrlStateImage.setBounds(0, 0, UrlStateImage.getIntrinsicWidth(), UrlStateImage.getIntrinsicHeight());
		btn2.setCompoundDrawables(UrlStateImage, null, null, null);
	}

	/**
	 * The field is cleared before the interrupt so later callers see no thread, and join is
	 * retried until it returns, ignoring interrupts of the calling thread; synchronized keeps two
	 * callers from stopping the same thread at once.
	 */
	public synchronized void stopBackgroundThread()
	{
		if(background != null)
		{
			Thread moribund = background;
			background = null;
			moribund.interrupt();
			boolean retry = true;

			while (retry)
			{
				try
				{
					moribund.join();
					retry = false;
				}
				catch (InterruptedException e) {}
			}
		}
	}

	/**
	 * Same stop-and-join steps as stopBackgroundThread, applied to the XML thread; onStop calls it
	 * when xmlthread is set.
	 */
	public synchronized void stopXmlBackgroundThread()
	{
		if(xmlbackground != null)
		{
			Thread moribund = xmlbackground;
			xmlbackground = null;
			moribund.interrupt();
			boolean retry = true;

			while (retry)
			{
				try
				{
					moribund.join();
					retry = false;
				}
				catch (InterruptedException e) {}
			}
		}
	}
}
