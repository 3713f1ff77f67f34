package evolution.kod;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import evolution.kod.objects.BarObject;
import evolution.kod.objects.BinButtonObject;
import evolution.kod.objects.BinImageButtonObject;
import evolution.kod.objects.InputTextObject;
import evolution.kod.objects.ListTxtObject;
import evolution.kod.objects.SliderObject;
import evolution.kod.objects.TxtObject;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Shows one page of objects. handler2 animates the connection info panel one step per message, and
 * handler redraws every object in myCommandList once per message.
 */
public class DisplayPage extends Activity implements UnlockDialog.OnUnlockListener {

	// Integer values for all possible Objects
	static int txtObject = 0;
	/**
	 * Type codes compared against MyConnector.getType(). Codes 2, 8, 10 and 14 are not handled on
	 * this page.
	 */
	static int intObject = 1;
	static int binaryimageObject = 3;
	static int binarytextObject = 4;
	static int barObject = 5;
	static int binarybuttonObject = 6;
	static int inputObject = 7;
	static int timerObject = 9;
	static int binaryimagebuttonObject = 11;
	static int listtextObject = 12;
	static int sliderObject = 13; 
	static int inputtextObject = 15;
	// Data which needs to be set for Result
	private int format;
	private String objinteger;
	private String value;
	private int size;
	private String colourtxt;
	private int alarm;
	private int clonedproject;
	private int alpha;
	private String formatString;
	
	// Data from Objects which can change
    private String image;
    private String text;
    private Bitmap myBitmap;

	// List of Data from arrays
	private List<MyConnector> myCommandList;
	private List<String> textlist;
	private List<String> images;
	List<Integer> alphaList;
	
	private String storage;
	private Handler handler;
	private Handler handler2;
	private Cursor d;
	private Cursor e;
	private BluetoothAdapter bluetoothAdapter;
	
	// Variables needed for Panel animation of InfoBar at the top of the screen
	private ImageView infoPanel;
	private ImageView tcpImage;
	private ImageView udpImage;
	private ImageView btxImage;
	private int tcpImageLeft;
	private int udpImageLeft;
	private int btxImageLeft;
	private TextView tvTCP;
	private TextView tvUDP;
	private TextView tvBTX;
	private int tvTCPLeft;
	private int tvUDPLeft;
	private int tvBTXLeft;
	
	private boolean errorCOM;
	private boolean errorTCP;
	private boolean errorUDP;
	private boolean errorBTX;
	private int panelHeight;
	private int panelCountup;
	private boolean panelMoveup;
	private boolean panelMovedown;
	private int panelY;
	private boolean fadeTCP;
	private boolean fadeUDP;
	private boolean fadeBTX;
	private boolean errorOKCOM;
	private int fadeCounterTCP;
	private int fadeCounterUDP;
	private int fadeCounterBTX;
	
	private int mode;
	private String listItemName;
	
	private int res;
	private TextView resptext;
	private ImageView imageResp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without extras, mode, alarm and clonedproject keep their field default of 0, so the
		// service is not started and external storage is used.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mode = extras.getInt("mode");
			listItemName = extras.getString("page");
			alarm = extras.getInt("alarm"); 
			clonedproject = extras.getInt("clone"); 
		}
		
		if(alarm == 1) {
			startService(new Intent(DisplayPage.this,MyService.class));
		}
		
		// A cloned project reads its files from the app's private files directory; otherwise the
		// external storage root is used.
		if(clonedproject == 1){
			storage = Environment.getDataDirectory() + "/data/" + this.getPackageName() + "/files";
		} else {
			storage = Environment.getExternalStorageDirectory().toString();
		}
		// If getDefaultAdapter throws, bluetoothAdapter stays null.
		try{
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		} catch (RuntimeException e) {
			// Bluetooth not available on this device
		}
		
		// Handler to animate the info panel and fade the connection images
		handler2 = new Handler(){
			public void handleMessage(Message msg){
				try {
					// Starts the show animation only once per error. errorOKCOM stays true until
					// the panel has been fully shown and the error has cleared.
					if((errorCOM == true) && (errorOKCOM == false) && (panelMoveup == false) && (panelMovedown == false)){
						// Move info panel up to show the error that something is wrong with the connection
						panelMoveup =true; // set to start moving panel up
						// The panel starts one panel height above the top edge and moves down one
						// pixel per message until panelY reaches 0.
						panelY = 0 - panelHeight; // start with the panel hidden
						panelCountup = 0;
						errorOKCOM = true;
					}
					// Hiding begins only once the panel is fully shown (panelY == 0) and no move
					// is in progress.
					if((errorCOM == false) && (errorOKCOM == true) && (panelMoveup == false) && (panelMovedown == false) && (panelY == 0) ){
						// Connection is fine again, move info panel down
						panelCountup++;
						if(panelCountup <= 600){
							panelMovedown =true; // set to start moving the panel down
							errorOKCOM = false;
						}
					}
					if(panelMoveup == true){
				    	RelativeLayout.LayoutParams marginrp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						marginrp.leftMargin = 0;
						marginrp.topMargin = panelY;
						infoPanel.setLayoutParams(marginrp);
						
						RelativeLayout.LayoutParams marginrp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						marginrp2.leftMargin = tcpImageLeft;
						// Margins are in pixels. Icons sit 22 below the panel top and labels sit 1
						// below, so every view must move with panelY to stay aligned.
						marginrp2.topMargin = panelY+22;
						tcpImage.setLayoutParams(marginrp2);
						
						RelativeLayout.LayoutParams marginrp6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						marginrp6.leftMargin = udpImageLeft;
						marginrp6.topMargin = panelY+22;
						udpImage.setLayoutParams(marginrp6);
						
						RelativeLayout.LayoutParams marginrp7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						marginrp7.leftMargin = btxImageLeft;
						marginrp7.topMargin = panelY+22;
						btxImage.setLayoutParams(marginrp7);
						
						RelativeLayout.LayoutParams marginrp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						marginrp3.leftMargin = tvTCPLeft;
						marginrp3.topMargin = panelY+1;
						tvTCP.setLayoutParams(marginrp3);
						
						RelativeLayout.LayoutParams marginrp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						marginrp4.leftMargin = tvUDPLeft;
						marginrp4.topMargin = panelY+1;
						tvUDP.setLayoutParams(marginrp4);
						
						RelativeLayout.LayoutParams marginrp5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						marginrp5.leftMargin = tvBTXLeft;
						marginrp5.topMargin = panelY+1;
						tvBTX.setLayoutParams(marginrp5);
							
						if(panelY == (0)){ // this is the position of the panel on screen
							panelMoveup = false;
						} else {
							panelY++; // animate panel
						}
					}
					if(panelMovedown == true){
				    	RelativeLayout.LayoutParams marginrp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						marginrp.leftMargin = 0;
						marginrp.topMargin = panelY;
						infoPanel.setLayoutParams(marginrp);
						
						RelativeLayout.LayoutParams marginrp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						marginrp2.leftMargin = tcpImageLeft;
						marginrp2.topMargin = panelY+22;
						tcpImage.setLayoutParams(marginrp2);

						RelativeLayout.LayoutParams marginrp6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						marginrp6.leftMargin = udpImageLeft;
						marginrp6.topMargin = panelY+22;
						udpImage.setLayoutParams(marginrp6);
						
						RelativeLayout.LayoutParams marginrp7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						marginrp7.leftMargin = btxImageLeft;
						marginrp7.topMargin = panelY+22;
						btxImage.setLayoutParams(marginrp7);
												
						RelativeLayout.LayoutParams marginrp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						marginrp3.leftMargin = tvTCPLeft;
						marginrp3.topMargin = panelY+1;
						tvTCP.setLayoutParams(marginrp3);
						
						RelativeLayout.LayoutParams marginrp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						marginrp4.leftMargin = tvUDPLeft;
						marginrp4.topMargin = panelY+1;
						tvUDP.setLayoutParams(marginrp4);
						
						RelativeLayout.LayoutParams marginrp5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						marginrp5.leftMargin = tvBTXLeft;
						marginrp5.topMargin = panelY+1;
						tvBTX.setLayoutParams(marginrp5);
								
						// The hidden end position is panelHeight + 22 above the top, which also
						// moves the icons fully off screen. Because the step is 1, the equality
						// test is always reached.
						if(panelY == (0-(panelHeight+22))){ // this is the hidden position of the panel
							panelMovedown = false;
						} else {
							panelY--; // animate panel
						}
					}
					
					// While errorTCP is set, alpha bounces 255 -> 0 -> 255 in steps of 5 (51
					// messages each way). Once the error clears, it keeps rising until it rests at
					// 255. The == tests only stop the fade if the counter stays a multiple of 5
					// within 0..255.
					if((errorTCP == true) || (fadeCounterTCP != 255)){
						// The alpha applied is the value before this step's change.
						tcpImage.setImageAlpha(fadeCounterTCP);
						if(fadeTCP == false){
							if(fadeCounterTCP == 0){
								fadeTCP = true;
							} else {
								fadeCounterTCP = fadeCounterTCP - 5;
							}
						} else {
							if(fadeCounterTCP == 255){
								fadeTCP = false;
							} else {
								fadeCounterTCP = fadeCounterTCP + 5;
							}
						}
					}
					if((errorUDP == true) || (fadeCounterUDP != 255)){
						udpImage.setImageAlpha(fadeCounterUDP);
						if(fadeUDP == false){
							if(fadeCounterUDP == 0){
								fadeUDP = true;
							} else {
								fadeCounterUDP = fadeCounterUDP - 5;
							}
						} else {
							if(fadeCounterUDP == 255){
								fadeUDP = false;
							} else {
								fadeCounterUDP = fadeCounterUDP + 5;
							}
						}
					}
					if((errorBTX == true) || (fadeCounterBTX != 255)){
						btxImage.setImageAlpha(fadeCounterBTX);
						if(fadeBTX == false){
							if(fadeCounterBTX == 0){
								fadeBTX = true;
							} else {
								fadeCounterBTX = fadeCounterBTX - 5;
							}
						} else {
							if(fadeCounterBTX == 255){
								fadeBTX = false;
							} else {
								fadeCounterBTX = fadeCounterBTX + 5;
							}
						}
					}
				} catch (Exception e) {
					Log.e("Error: Handler2", "Handler Error", e);
				}
            }
        };	
        
        // Handler that displays the object values
        handler = new Handler() {
        	public void handleMessage(Message msg) {
        		try {
        			// The list size is read once per pass.
        			int count = myCommandList.size();
        			
        			for(int i = 0; i < count; i++){
        			RelativeLayout layout = getLayout();
        			
        			MyConnector command = myCommandList.get(i);
        			
        			// Binary Button Object
        			if(command.getType() == binarybuttonObject){
        			BinButtonObject binButtonObject = new BinButtonObject();
        			binButtonObject.updateButtonObject(layout, command);
        			}
        			
        			// Binary Image Button Object
        			if(command.getType() == binaryimagebuttonObject){
        				BinImageButtonObject binImageButtonObject = new BinImageButtonObject();
        				boolean state = binImageButtonObject.updateButtonObject(getApplicationContext(), layout, command);
        				// The toggle state returned from the view is stored back into the command.
        				command.setToggleState(state);
        			}
        			
        			// Binary Text Object
        			if(command.getType() == binarytextObject){
        			
        			// save object result
        			res = command.getResult();
        			// save text array
        			textlist = command.getObject();
        			
        			// choose text according to result
        			if(res == 0){
        				// use text at position 0
        				text = textlist.get(0);
        				
        				// save text colour
        				colourtxt = command.getColour();
        			} else {
        				// use text at position 1
        				text = textlist.get(1);
        				
        				// save background colour
        				colourtxt = command.getbackgroundColour();
        			}
        				
        			// find text field that has been created
        			int size = layout.getChildCount();
        			int id;
        			for(int k = 0; k < size; k++){
        				// Retrieve ID
        				id = layout.getChildAt(k).getId();
        				// compare IDs
        				if(id == command.getObjectId()){
        					// retrieve TextObject
        					resptext = ((TextView) layout.getChildAt(k));
        					
        					// set colour of text 
        					resptext.setTextColor(Color.parseColor(colourtxt));
        					
        					// set text
        					resptext.setText(text);
        				}
        			}
        			}
        			
        			// Binary Image Object
        			if(command.getType() == binaryimageObject){
                        
        			// save object result
                    res = command.getResult();
                    // save image array
                    images = command.getObject();
                    
                    // alphaList is indexed in parallel with images.
                    alphaList = command.getAlpha();
                    
                    // choose image according to result
                    if(res == 0){
                            // use image at position 0
                            image = images.get(0);
                            alpha = alphaList.get(0);
                    } else {
                            // use image at position 1
                            image = images.get(1);
                            alpha = alphaList.get(1);
                    }
                            
                    Bitmap myBitmap;
                    
                    // Retrieve the bitmap
                    myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + image);
                    
                            // find image view that has been created
                    int size = layout.getChildCount();
                            int id;
                            for(int k = 0; k < size; k++){
                                    // Retrieve ID
                                    id = layout.getChildAt(k).getId();
                                    // compare IDs
                                    if(id == command.getObjectId()){
                                            // retrieve ImageView
                                            imageResp = ((ImageView) layout.getChildAt(k));
                                            imageResp.setImageBitmap(myBitmap);
                                            // setImageAlpha takes 0 (transparent) to 255 (opaque).
                                            imageResp.setImageAlpha(alpha);
                                    }
                            }
        			}
        			
        			if(command.getType() == timerObject){
        			
        			// save data from command
        			res = command.getResult();
        			int intFormat = command.getFormat();
        			int HH = command.getHH();
        			int MM = command.getMM();
        			int SS = command.getSS();
        			int hh = command.gethh();
        			
        			// A format outside 0..7 leaves objinteger with the text of the previously
        			// processed command.
        			if(intFormat == 0){ // seconds
        				objinteger = number2String(SS);
        			}
        			if(intFormat == 1){ // minutes
        				objinteger = number2String(MM);
        			}
        			if(intFormat == 2){ // seconds.hundredths
        				objinteger = number2String(SS) + "." + number2String(hh);
        			}
        			if(intFormat == 3){ // minutes:seconds
        				objinteger = number2String(MM) + ":" + number2String(SS);
        			}
        			if(intFormat == 4){ // hours:minutes
        				objinteger = number2String(HH) + ":" + number2String(MM);  
        			}
        			if(intFormat == 5){ // minutes:seconds.hundredths
        				objinteger = number2String(MM) + ":" + number2String(SS) + "." + number2String(hh);
        			}
        			if(intFormat == 6){ // hours:minutes:seconds
        				objinteger = number2String(HH) + ":" + number2String(MM) + ":" + number2String(SS);  
        			}
        			if(intFormat == 7){ // hours:minutes:seconds.hundredths
        				objinteger = number2String(HH) + ":" + number2String(MM) + ":" + number2String(SS) + "." + number2String(hh);  
        			}
        			
        			// find text field that has been created
        			int size = layout.getChildCount();
        			int id;
        			for(int k = 0; k < size; k++){
        				// Retrieve ID
        				id = layout.getChildAt(k).getId();
        				// compare IDs
        				if(id == command.getObjectId()){
        					// retrieve TextObject
        					resptext = ((TextView) layout.getChildAt(k));
        					// set text
        					resptext.setText(objinteger);
        				}
        			}
        				
        			}
        			
        			// Check if Bar Object
	    			if(command.getType() == barObject){
	    				BarObject barObject = new BarObject();
	    				barObject.updateBarObject(layout, command);
	    			}
	    			
	    			// Check if Text Object
	    			if(command.getType() == txtObject){
	    			
	    			TxtObject textobject = new TxtObject();
	    			textobject.updateTextObject(layout, command);
	    			}
	    			
	    			// Check if inputText Object
	    			if((command.getType() == inputtextObject) && (command.getIntnoread() == false)){
	    				
	    				if(command.getIntsend() == false){
	    			
	    				InputTextObject textobject = new InputTextObject();
	    				textobject.updateInputTextObject(layout, command);
	    				}
	    				
	    			} 
	    			
					// Check if drop down select Text Object
					if (command.getType() == listtextObject) {
						
						ListTxtObject listofText = new ListTxtObject();
						listofText.updateTextListObject(layout, command);
					}
					
					// Check if Slider Object
					if (command.getType() == sliderObject) {
						
						SliderObject myslider = new SliderObject();
						myslider.updateSliderObject(layout, command);
						
					}
	    			
	    			// Check if integer Object
	    			if((command.getType() == intObject) || ((command.getType() == inputObject) && (command.getIntnoread() == false))){
	    				
	    			// save data from command
	    			res = command.getResult();
	    			int intFormat = command.getFormat();
	    			
	    			String myTextEnd = command.getTextEnd();
	
	    			// check if integer signed
	    			if((command.getObjectType() == 0) || (command.getObjectType() == 1)){
	    				Log.d("Integer:", "Res: Raw->" + res);
	    				// Signed 16-bit: values above 32767 wrap negative, e.g. 40000 - 65536 =
	    				// -25536.
	    				if((res > 32767) && (command.getObjectType() == 0)){ // Signed Integer
	    					res = res - 65536;
	    				}
	    				// Unsigned 16-bit: negative values wrap positive, e.g. -1 + 65536 = 65535.
	    				if((res < 0) && (command.getObjectType() == 1)){ // Unsigned Integer
	    					res = res + 65536;
	    					Log.d("Unsigned Integer:", "Res: Out->" + res);
	    				}	    				
	    			}
	    			
	    			long result;
	    			
	    			// Type 4 uses the 32-bit result unchanged.
	    			if(command.getObjectType() == 4){
	    				result = command.getResult32();
	    			} else {
	    				if(command.getObjectType() == 3){
	    					result = command.getResult32();
	    					// Type 3 treats the 32-bit result as signed, e.g. 4294967295 -
	    					// 4294967296 = -1.
	    					if(result > 2147483647){
	    						result = result - 4294967296L;
	    					}
	    				} else {
	    					result = res;
	    				}
	    			}
	    			
	    			// Check if scaling is active and the object is not a float
	    			if((command.getScaling() == 1) && (command.getObjectType() != 2)){
	    				
	    				BigDecimal big_intMin = new BigDecimal(command.getintMin());
	    				BigDecimal big_scaleMin = new BigDecimal(command.getscaleMin());
	    				
	    				// (res - command.getintMin()+command.getscaleMin())
	    				BigDecimal calcres1 = new BigDecimal(Long.toString(result));
	    				calcres1 = calcres1.subtract(big_intMin);
	    				calcres1 = calcres1.add(big_scaleMin);
	    				// (command.getscaleMax() - command.getscaleMin())/(command.getintMax() - command.getintMin())
	    				BigDecimal calcres2 = new BigDecimal(command.getscaleMax());
	    				calcres2 = calcres2.subtract(big_scaleMin);
	    				BigDecimal calcres3 = new BigDecimal(command.getintMax());
	    				calcres3 = calcres3.subtract(big_intMin);
	    				// The ratio is kept to 6 places rounded away from zero, e.g. 1/3 becomes
	    				// 0.333334. If intMax equals intMin, the division throws and ends the
	    				// pass.
	    				calcres2 = calcres2.divide(calcres3,6,BigDecimal.ROUND_UP);
	    				// (res - command.getintMin()+command.getscaleMin()) * ((command.getscaleMax()- command.getscaleMin())/(command.getintMax() - command.getintMin()))
	    				calcres3 = calcres1.multiply(calcres2);
	    				
	    				// Multiplying by 10^intFormat keeps intFormat decimal digits through the
	    				// long conversion below. bigDec2String divides them back out.
	    				if(intFormat == 1){
	    					BigDecimal calcres4 = new BigDecimal("10");
		    				calcres3 = calcres3.multiply(calcres4);
	    				}
	    				if(intFormat == 2){
	    					BigDecimal calcres4 = new BigDecimal("100");
		    				calcres3 = calcres3.multiply(calcres4);
	    				}
	    				if(intFormat == 3){
	    					BigDecimal calcres4 = new BigDecimal("1000");
		    				calcres3 = calcres3.multiply(calcres4);
	    				}
	    				if(intFormat == 4){
	    					BigDecimal calcres4 = new BigDecimal("10000");
		    				calcres3 = calcres3.multiply(calcres4);
	    				}
	    				if(intFormat == 5){
	    					BigDecimal calcres4 = new BigDecimal("100000");
		    				calcres3 = calcres3.multiply(calcres4);
	    				}
	    				if(intFormat == 6){
	    					BigDecimal calcres4 = new BigDecimal("1000000");
		    				calcres3 = calcres3.multiply(calcres4);
	    				}
	    				if(intFormat == 7){
	    					BigDecimal calcres4 = new BigDecimal("10000000");
		    				calcres3 = calcres3.multiply(calcres4);
	    				}
	    				if(intFormat == 8){
	    					BigDecimal calcres4 = new BigDecimal("100000000");
		    				calcres3 = calcres3.multiply(calcres4);
	    				}
	    				if(intFormat == 9){
	    					BigDecimal calcres4 = new BigDecimal("1000000000");
		    				calcres3 = calcres3.multiply(calcres4);
    					}
	    					    				
	    				// longValue drops the remaining fraction toward zero, e.g. 12.3456 with
	    				// intFormat 2 gives 1234.56, then 1234, then "12.34".
	    				result = calcres3.longValue();
	    			}

	    			// Types 0, 1, 3 and 4 get a fixed decimal point. Type 2 is formatted by
	    			// getFloat32 instead.
	    			if((command.getObjectType() == 0) || (command.getObjectType() == 1) || (command.getObjectType() == 3) || (command.getObjectType() == 4)){
	    				
	    				// decide which position comma has
	    				
    					if(intFormat == 0){
    						value = "" + result + myTextEnd;
    						objinteger = "" + value;
				    	}
    					if(intFormat == 1){
    						bigDec2String(10, 1, myTextEnd, result);
    					}
    					if(intFormat == 2){
    						bigDec2String(100, 2, myTextEnd, result);
    					}
    					if(intFormat == 3){
    						bigDec2String(1000, 3, myTextEnd, result);
    					}
    					if(intFormat == 4){
    						bigDec2String(10000, 4, myTextEnd, result);
    					}
    					if(intFormat == 5){
    						bigDec2String(100000, 5, myTextEnd, result);
    					}
    					if(intFormat == 6){
    						bigDec2String(1000000, 6, myTextEnd, result);
    					}
    					if(intFormat == 7){
    						bigDec2String(10000000, 7, myTextEnd, result);
    					}
    					if(intFormat == 8){
    						bigDec2String(100000000, 8, myTextEnd, result);
    					}
    					if(intFormat == 9){
    						bigDec2String(1000000000, 9, myTextEnd, result);
    					}
	    				
	    			}
	    			
	    			if(command.getObjectType() == 2){ // float 32 type
		    			getFloat32(command, myTextEnd);
	    			}
	    			
	    			if((command.getObjectType() == 4) || (command.getObjectType() == 3)){ // int32 type or uint32
	    				// The view is rewritten only when the 32-bit result differs from the last
	    				// value written. Verify is updated only when a view with the object id
	    				// exists, so a missing view is retried on every pass.
	    				if(command.getVerify32() != command.getResult32()){
	    	    			// find text field that has been created
	    					int size = layout.getChildCount();
	    	    			int id;
	    	    			for(int k = 0; k < size; k++){
	    	    				// Retrieve ID
	    	    				id = layout.getChildAt(k).getId();
	    	    				// compare IDs
	    	    				if(id == command.getObjectId()){
	    	    					// retrieve TextObject
	    	    					resptext = ((TextView) layout.getChildAt(k));
	    	    					// set text
	    	    					resptext.setText(objinteger);
	    	    					command.setVerify32(command.getResult32());
	    	    				}
	    	    			}
	    				}
	    			} else { // int16, uint16 or float object
	    				// Types 0, 1 and 2 compare the 16-bit result in the same way.
	    				if(command.getVerify() != command.getResult()){
	    	    			// find text field that has been created
	    					int size = layout.getChildCount();
	    	    			int id;
	    	    			for(int k = 0; k < size; k++){
	    	    				// Retrieve ID
	    	    				id = layout.getChildAt(k).getId();
	    	    				// compare IDs
	    	    				if(id == command.getObjectId()){
	    	    					// retrieve TextObject
	    	    					resptext = ((TextView) layout.getChildAt(k));
	    	    					// set text
	    	    					resptext.setText(objinteger);
	    	    					command.setVerify(command.getResult());
	    	    				}
	    	    			}
	    				}
	    			}
	    			}
        			}
	    			} catch (Exception e) {
	    				Log.e("Error: Handler", "Handler Error", e);
	    			}
        	}
        	       	
        	// Sets both value and objinteger to result / format with dec decimal places plus
        	// myTextEnd. format must equal 10^dec.
        	private void bigDec2String(int format, int dec, String myTextEnd, long result) {
				
        		BigDecimal xPointdec = new BigDecimal(Long.toString(result));
				BigDecimal xDiv = new BigDecimal(Integer.toString(format));
				// Dividing a long by 10^dec at scale dec is always exact, so ROUND_UNNECESSARY
				// never throws here. For example, 1234 / 100 gives 12.34 and -5 / 10 gives -0.5.
				BigDecimal xvalue = xPointdec.divide(xDiv,dec,BigDecimal.ROUND_UNNECESSARY);
				
				value = xvalue.toString() + myTextEnd;
				objinteger = "" + value;
        	}

			private void getFloat32(MyConnector command, String myTextEnd) {
				// interpret the raw result as 32-bit float
				res = command.getResult();
				// The raw result bits are reinterpreted as an IEEE 754 float, not converted
				// numerically.
				float objFloat = Float.intBitsToFloat(res);
    			
    			// get formats
    			textlist = command.getObject();
    			// Entry 0 of the object list is the DecimalFormat pattern, so the list must not be
    			// empty.
    			formatString = textlist.get(0);
    			
    			// Select new formatting
	    		DecimalFormat df2 = new DecimalFormat(formatString);
	    		
	    		// Check if scaling activated
	    		if(command.getScaling() == 1){
	    			float big_intMin = Float.valueOf(command.getintMin());
	    			float big_scaleMin = Float.valueOf(command.getscaleMin());
	    			
	    			// (res - command.getintMin()+command.getscaleMin())
	    			float calcres1 = objFloat - big_intMin;
	    			calcres1 = calcres1 + big_scaleMin;
	    			// (command.getscaleMax() - command.getscaleMin())/(command.getintMax() - command.getintMin())
	    			float calcres2 = Float.valueOf(command.getscaleMax());
	    			calcres2 = calcres2 - big_scaleMin;
	    			float calcres3 = Float.valueOf(command.getintMax());
	    			calcres3 = calcres3 - big_intMin;
	    			// Float division by zero gives Infinity or NaN instead of throwing, unlike the
	    			// BigDecimal path.
	    			calcres2 = calcres2 / calcres3;
	    			// (res - command.getintMin()+command.getscaleMin()) * ((command.getscaleMax()- command.getscaleMin())/(command.getintMax() - command.getintMin()))
	    			calcres3 = calcres1 * calcres2;
	    			
	    			objinteger = df2.format(calcres3) + myTextEnd;
	    		} else {
	    			// Set text
	    			objinteger = df2.format(objFloat) + myTextEnd;
	    		}
			}
		};
	}
}
