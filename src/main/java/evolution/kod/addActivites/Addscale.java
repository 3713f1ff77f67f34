/*
 * Dialog that edits two ranges, a raw minimum and maximum and a scaled minimum and maximum, kept
 * as strings, plus a scaling on/off checkbox, and hands them to an OnScaleListener when OK passes
 * validation. Fields are prefilled from the constructor arguments in onCreate. A decimal point is
 * rejected in any field unless integertype equals integer_float32. The help button starts a worker
 * thread that shows a wait spinner through progressHandler, downloads a help PDF into a "pdf"
 * folder on external storage and opens it through IntentHelper; onStop and stopHelpThread
 * interrupt that thread.
 */
package evolution.kod.addActivites;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import evolution.kod.DownloadFile;
import evolution.kod.IntentHelper;
import evolution.kod.R;

import java.io.File;

public class Addscale extends Dialog implements android.view.View.OnClickListener {

    Button ok;
    Button cancel;
    ImageButton helpbtn;
    /**
     * Called only when all four fields pass the checks in onClick.
     */
    private OnScaleListener mListener;
    private String intMax = "0";
    private String intMin = "0";
    private String scaleMax = "0";
    private String scaleMin = "0";
    /**
     * 1 means the checkbox is ticked, 0 means it is not.
     */
    private int scaling = 0;
    private boolean fail = false;
    
    private Context context;
    
    /**
     * The integer type code for which a decimal point is allowed.
     */
    private static final int integer_float32 = 2;
    private int integertype = 0;
    
/**
 * Volatile because the worker thread clears it while the UI thread reads it; it stops a second
 * help download from starting.
 */
private volatile boolean helpdownloading = false;
    
    /**
     * Created in onCreate on the UI thread, so messages posted by the worker thread are handled
     * there and can change views.
     */
    private Handler progressHandler = null;
    Thread helpbackground = null;
    private Message msg = null;
    
    /**
     * Only stores the values; the views are filled in onCreate.
     */
    public Addscale(Context context, OnScaleListener listener, String intMax, String intMin, String scaleMax, String scaleMin, int scaling, int integertype) {
        super(context);
        mListener = listener;
        this.intMax = intMax;
        this.intMin = intMin;
        this.scaleMax = scaleMax;
        this.scaleMin = scaleMin;
        this.scaling = scaling;
        this.integertype = integertype;	
        this.context = context;
    }
 
    /** Called when the dialog is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addscale);
        
        this.setTitle(getContext().getResources().getString(R.string.scale));
        
        ok = (Button) findViewById(R.id.ok);
        cancel = (Button) findViewById(R.id.cancel);
        helpbtn = (ImageButton) findViewById(R.id.helpbtn);
        
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        helpbtn.setOnClickListener(this);
        
        EditText intMax_integer = (EditText) findViewById(R.id.intmax);
        intMax_integer.setText(intMax);
        
        EditText intMin_integer = (EditText) findViewById(R.id.intmin);
        intMin_integer.setText(intMin);
        
        EditText scaleMax_integer = (EditText) findViewById(R.id.scalemax);
        scaleMax_integer.setText(scaleMax);
        
        EditText scaleMin_integer = (EditText) findViewById(R.id.scalemin);
        scaleMin_integer.setText(scaleMin);
        
        CheckBox c1 = (CheckBox) findViewById(R.id.checkbox);        
        // Any value other than 1 leaves the checkbox as the layout defines it.
        if(scaling == 1)c1.setChecked(true);
        
        // The back key cannot close the dialog; only the OK and Cancel buttons call dismiss.
        setCancelable(false);
        
         progressHandler = new Handler() {
		        @Override
		        public void handleMessage(Message msg) {
		    		LinearLayout waitspinner = (LinearLayout)findViewById(R.id.LayoutSpinner);
		        	// What 1 shows the wait spinner, 2 hides it, other codes are ignored.
		        	switch (msg.what) {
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
    }
 
    /**
     * on helpbtn click start helpbackground Thread first sending msg for create a spinner for waiting.
     * download PDF from the help server, notify PDF viewer and start it with downloaded pdf.
     * sending a msg for dismiss the waiting spinner
     */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.helpbtn:
			// Only one download runs at a time; the flag is cleared by the worker at its end or by
			// onStop.
			if(!helpdownloading){
				helpdownloading = true;
				helpbackground = new Thread(new Runnable(){
		            public void run() { 

		            	// The spinner is shown before the blocking download starts.
		            	msg = progressHandler.obtainMessage();
	    				msg.what = 1;
	    				progressHandler.sendMessage(msg);	
		                
		            	//Downloadclass here and then open a helpdialog	 
		            	String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		            	File folder = new File(extStorageDirectory, "pdf");
		            	// The mkdir result is not checked, so an already existing folder is fine.
		            	folder.mkdir();
		            	
		            	DownloadFile downloadPDF = new DownloadFile();
		            	String url = "http://help.example/assets/help/scaling.pdf";
		            	
		            	// If prepareFile returns -1 the download and viewer are skipped, but the
		            	// spinner is still hidden below.
		            	if(downloadPDF.prepareFile(url) != -1){
		            		downloadPDF.DownloadFromUrl(folder, "Read.pdf");
			                // Same folder and file name that DownloadFromUrl was given.
			                File file = new File(Environment.getExternalStorageDirectory()+"/pdf/"+"Read.pdf");
			                IntentHelper ih = IntentHelper.getInstance();
			                ih.toPDFserver(context, file);
		            	}
		            	
		            	msg = progressHandler.obtainMessage();
	    				msg.what = 2;
	    				progressHandler.sendMessage(msg);	
		            	
	                	// Clearing the flag lets a later press start another download.
	                	helpdownloading = false;              
					
		            }
		          });
	            helpbackground.start();
			}
			break;
		case R.id.ok:
			EditText intMax_integer = (EditText) findViewById(R.id.intmax);
	    	EditText intMin_integer = (EditText) findViewById(R.id.intmin);
	    	EditText scaleMax_integer = (EditText) findViewById(R.id.scalemax);
	    	EditText scaleMin_integer = (EditText) findViewById(R.id.scalemin);
	    	
	    	// Reset so an earlier failed press does not block this one.
	    	fail = false;
	    	
	    	/**
	    	 * Check intMax
	    	 */
	    	
	    	if(intMax_integer.getText().toString().equals("")){
	    		
	    		intMax_integer.setError(getContext().getResources().getString(R.string.empty_Invalid));
	    		fail = true;
	    	}else{
	    		intMax = intMax_integer.getText().toString();
			
				// e.g. "1.5" is rejected when integertype is 0 and accepted when it is 2; the
				// typed text is kept in intMax either way.
				if(intMax.indexOf(".") != -1 && integertype != integer_float32){   
					intMax_integer.setError(getContext().getResources().getString(R.string.dot_Invalid));
					fail = true;
				}
	    	}
	    	/**
	    	 * Check intMin
	    	 */
	    	if(intMin_integer.getText().toString().equals("")){	    		
	    		// Each field is checked on its own, so every bad field shows its error at the same
	    		// time.
	    		intMin_integer.setError(getContext().getResources().getString(R.string.empty_Invalid));
	    		fail = true;
	    	}else{
	    		intMin = intMin_integer.getText().toString();
			
				if(intMin.indexOf(".")!= -1 && integertype != integer_float32){   
					intMin_integer.setError(getContext().getResources().getString(R.string.dot_Invalid));
					fail = true;
				}
	    	}
	    	/**
	    	 * Check scaleMax
	    	 */
	    	if(scaleMax_integer.getText().toString().equals("")){
	    		scaleMax_integer.setError(getContext().getResources().getString(R.string.empty_Invalid));
	    		fail = true;
	    	}else{
	    		scaleMax =  scaleMax_integer.getText().toString();
			
				if(scaleMax.indexOf(".") != -1 && integertype != integer_float32){   
					scaleMax_integer.setError(getContext().getResources().getString(R.string.dot_Invalid));
					fail = true;
				}
	    	}
	    	/**
	    	 * Check scaleMin
	    	 */
	    	if(scaleMin_integer.getText().toString().equals("")){
	    		scaleMin_integer.setError(getContext().getResources().getString(R.string.empty_Invalid));
	    		fail = true;
	    	}else{
	    		scaleMin = scaleMin_integer.getText().toString();
			
				if( scaleMin.indexOf(".")!= -1 && integertype != integer_float32){   
					scaleMin_integer.setError(getContext().getResources().getString(R.string.dot_Invalid));
					fail = true;
				}
	    	}
	    	
	    	CheckBox c1 = (CheckBox) findViewById(R.id.checkbox);
	    	if(c1.isChecked()){
	    		scaling = 1;
	    	}else{
	    		scaling = 0;
	    	}
	    	
	    	// On any failure the dialog stays open with the errors shown and the listener is not
	    	// called.
	    	if(!fail){
	    		mListener.scaleChanged(intMax, intMin, scaleMax, scaleMin ,scaling );
	    		dismiss();
	    	}
	    
			break;
		case R.id.cancel:
			// Closes without calling the listener.
			dismiss();
			break;
		default:
			break;
		}
	}
	
	public interface OnScaleListener {
	        void scaleChanged(String intMax, String intMin, String scaleMax, String scaleMin,int scaling);
	}
	
	@Override
	public void onStop(){
		super.onStop();
		// Interrupts a running help download and clears the flag so a later help press can start a
		// new thread.
		if(helpdownloading){
			helpdownloading = false;
			Thread moribund = helpbackground;
			helpbackground = null;
			if(moribund != null) moribund.interrupt();
		}
	}
	
	/**
	 * Interrupts the worker and then blocks in join until it ends, retrying the join if the
	 * waiting thread is itself interrupted.
	 */
	public synchronized void stopHelpThread()
	{		
	    if(helpbackground != null)		
	    {			
	        Thread moribund = helpbackground;			
	        helpbackground = null;			
	        moribund.interrupt();			
	        
	        boolean retry = true;			
	        
	        while(retry)			
	        {				
	            try				
	            {					
	                moribund.join();					
	                retry = false;				
	            }				
	            catch (InterruptedException e)				
	            {					
	                			
	            }			
	        }		
	    } 	
	}
 
}
