/*
 * Builds a page of widgets from SQLite rows and keeps them updated from controllers. Each resume
 * removes the old views, follows each object row through its Pointer2 and Connection rows, adds a
 * view and queues a MyConnector that shares the view's id. While listening, a background pass
 * every 100 ms exchanges Modbus TCP, Modbus RTU or protocol 1 frames over pooled TCP, UDP or
 * Bluetooth links and stores decoded results in the connectors, which handler then copies into the
 * views. A panel thread drives handler2, which shows a status strip and pulses the icon of a
 * failing transport. Both threads stop before any rebuild.
 */
package evolution.kod;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import evolution.kod.database.DatabaseManager;
import evolution.kod.database.StoreInternalValue;
import evolution.kod.objects.BarObject;
import evolution.kod.objects.BinButtonObject;
import evolution.kod.objects.BinImageButtonObject;
import evolution.kod.objects.InputTextObject;
import evolution.kod.objects.ListTxtObject;
import evolution.kod.objects.PLCListObject;
import evolution.kod.objects.SendSetObject;
import evolution.kod.objects.SliderObject;
import evolution.kod.objects.TxtObject;
import evolution.kod.protocols.BluetoothProtocol;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import org.apache.http.util.EncodingUtils;

/**
 * Shows one page of objects. handler2 animates the connection info panel one step per message, and
 * handler redraws every object in myCommandList once per message.
 * <p>
 * Activity that builds one page from the database each time it resumes. Every page object gets the
 * next objectcounter value as its view id, and the teardown in onResume finds views again by
 * matching that id against MyConnector.getObjectId().
 * <p>
 * Screen that polls every MyConnector in myCommandList and stores the decoded values back in each
 * connector. protocol selects Modbus TCP (0), Unitronics (1) or Modbus RTU over TCP (2).
 * connectType selects TCP (0), Bluetooth (1) or UDP (2). source 0 talks to a controller, and
 * source 1 is an internal value that needs no connection.
 * <p>
 * Builds the display from database rows. Each object row is followed to its Pointer2 row and then
 * to its connection row in TableName3, and each complete chain queues one MyConnector in
 * myCommandList.
 * <p>
 * Main class which builds and draws the display page.
 * <p>
 * Implemented so the page can react when an unlock dialog reports back.
 */
public class DisplayPage extends Activity implements UnlockDialog.OnUnlockListener{
	static final int MODE_SER = 0;
	static final int MODE_ETH = 1;
	/**
	 * TYPE_TCP, TYPE_BTX and TYPE_UDP hold the same values as MyConnector.getConnectType(); the
	 * polling pass and the builders compare against the literals 0, 1 and 2 rather than these
	 * names.
	 */
	private static final int TYPE_TCP = 0;
	private static final int TYPE_BTX = 1;
	private static final int TYPE_UDP = 2;
	
	/**
	 * Values of the Pointer2 manipulation column for 32-bit reads. With 0 the second register
	 * becomes the high word and with 1 the first register does, so registers 0x0001 then 0x0002
	 * decode as 131073 with 0 and as 65538 with 1.
	 */
	final int MANIPULATED_NONE = 0;
	final int MANIPULATED_REVERSEDWORD = 1;	

    /**
     * Option item ids. onPrepareOptionsMenu adds items 2 to 6 using these values as literals, and
     * onOptionsItemSelected reacts to 2 (unlock dialog), 3 (start or stop polling) and 4
     * (controller picker).
     */
    public static final int Menu_Unlock=2; 	
    public static final int Menu_Listening=3; 
    public static final int Menu_Clear=6; 
    public static final int Menu_Project=5; 
    public static final int Menu_AddPLC=4; 
    
	/**
	 * Values of MyConnector.getSource(). An entry with source 1 needs no connection in the polling
	 * pass, and its pending writes go to StoreInternalValue instead of a controller.
	 */
	static private final int SOURCE_CONNECTION = 0x00000000;
	static private final int SOURCE_INTERNAL = 0x00000001;    

	/**
	 * Static and volatile because the panel thread reads it to decide whether to keep running. It
	 * is shared by every instance of this activity.
	 * Static, so it is shared across instances. volatile because the polling pass reads it while
	 * onStop clears it.
	 * Volatile so a change made on another thread is seen by the touch, focus and editor handlers.
	 * They only send values while this is true.
	 * Volatile, so a change made on another thread is seen by the read loops that test it.
	 */
	public volatile static boolean listening=false; 

	/**
	 * Requests that initial values be sent. prepereInitValue acts on it during the first pass
	 * after a start and then clears it, so init values go out once per start.
	 */
	private boolean startpuls = false ;

	/**
	 * Records that polling has to resume. onResume and onStop set it when they stop a running
	 * pass, onResume also sets it when the startup setting is 1, and the end of onResume consumes
	 * it by starting both threads.
	 */
	private volatile boolean restart = false; 

	/**
	 * Worker threads for polling and for the status panel. mainProcessing and panelProcessing
	 * start one only while the field is null, and stopThread and stopThread2 clear the field
	 * before interrupting and joining the thread.
	 */
	private volatile Thread thread=null;
	private volatile Thread thread2=null;
	/**
	 * Both handlers are created in onCreate on the main thread, so their handleMessage bodies run
	 * there even though the worker threads post the messages.
	 */
	private Handler handler=null;
	private Handler handler2=null;

	private Drawable addTCP,addUDP,addBTX;

	/**
	 * Root view of the current page. onResume replaces it on every call, and getLayout hands it to
	 * the display handler and the input listeners, which search its children by id.
	 */
	private RelativeLayout layout=null;

	/**
	 * Condition of the polling loop. Start and resume set it together with listening, and each
	 * stop path clears it before interrupting the thread, so the loop exits after its current pass
	 * and sleep.
	 */
	static public boolean threadIsRunning = false;  

	/**
	 * Object type codes 0 to 15 are consecutive. sendCoilObject, at 2001, lies far outside that
	 * range.
	 * Type codes compared against MyConnector.getType(). The display handler in onCreate does not
	 * redraw codes 2, 8, 10 and 14.
	 * Type codes compared against the "objecttype" column of the TableName2b rows; the same codes
	 * select the teardown branch in onResume.
	 * These codes are compared with MyConnector.getType(), so each must equal the code the stored
	 * connector carries. sendCoilObject is handled only by the binary button block.
	 * Type codes compared with MyConnector.getType().
	 * Type codes stored with setType so each queued connector can be matched to its kind of
	 * object.
	 */
	static int txtObject=0;
	static int intObject=1;
	static int imageObject=2;
	static int binaryimageObject=3;
	static int binarytextObject=4;
	static int barObject=5;
	static int binarybuttonObject=6;
	static int inputObject=7;
	static int jumpObject=8;
	static int timerObject=9;
	static int meterObject=10;
	static int binaryimagebuttonObject=11;
	static int listtextObject=12;
	static int sliderObject=13;	
	static int plclistObject=14;
	static int inputtextObject=15;
	
	static int sendCoilObject=2001;
	
	/**
	 * Scratch values shared by every Object* builder; each builder overwrites them for the object
	 * it reads.
	 * Per-object scratch values filled from the current database row. They are fields, so when a
	 * query finds no row, the next widget is built with the previous object's values.
	 */
	private int objecttype;
	private int tbl_id;
	private int obj_id;
	private int obj_type;
	private int left,top,size,width,height;
	private int orientation;
	private int format;
	private String formatString;
	private int function,alpha,maxlen;
	private int resValue,res,startup,alarm;
	private String selbtnText,btnText,value,image,colour,colourtxt,backgroundImage;
	private String btnColor,text,textend;
	private int pointer;

	/**
	 * Next view id. onResume resets it to 0 and raises it once per object row whether or not a
	 * view came out, so ids follow row order; an input text object with an Enter action uses one
	 * extra id for its send object, and the info panel and its six icons and labels take the ids
	 * after the last object.
	 */
	private int objectcounter=0;
	private long resValue32;
	private String objectinteger;
	/**
	 * Screen width in pixels for the info panel bitmap, and the clone flag from the launch extras,
	 * which with 1 points storage at the app's private files directory.
	 */
	private int scrwidth,clonedproject=0;
	
	/**
	 * Texts, picture names and colours for the two states of binary objects, filled by
	 * Objectbintxt and Objectbinaryimage from the A and B columns of the object row before they go
	 * into a connector.
	 */
	private String textA;
	private String imageA;
	private String coilColorA;

	private String textB;
	private String imageB;
	private String coilColorB;
	/**
	 * Flag from the connected column of the Connection row. Builders copy it into each connector,
	 * setTCPlist stores it on each pooled host, and closeTCPlist keeps only TCP hosts with this
	 * flag open between passes.
	 */
	private boolean connected;

	/**
	 * While true, backgroundThreadProcessing skips its polling loop and stops partway through the
	 * list.
	 */
	private boolean blank;
	/**
	 * Coil value chosen for a button write: 1 unless the button function and press state in the
	 * binary button branch select 0.
	 */
	private int coil;

	/**
	 * Status panel animation state used by handler2. panelY is the panel's top margin: it climbs
	 * one pixel per 25 ms message from minus the panel height to 0 while panelMoveup is set, and
	 * drops back above the top edge while panelMovedown is set.
	 */
	private int panelHeight=0;
	private int panelCountup=0;
	private boolean panelMoveup=false;
	private boolean panelMovedown=false;
	private int panelY=0;
	
	/**
	 * Text and background colours of buttons and bars, stored with a leading # so Color.parseColor
	 * can read them.
	 */
	private String txtcolor;
	private String backgroundcolourtxt;
	
	private Bitmap myBitmap;

	/**
	 * The three status icons; handler2 moves and fades them, and the intrinsic size of the network
	 * icon sets the panel height.
	 */
	private ImageView tcpImage,udpImage,btxImage;
	
	/**
	 * Scratch references the display handler and input listeners assign each time they find a view
	 * by id.
	 */
	private ImageView imageResp;
	private EditText resp;
	private TextView resptext;

	/**
	 * Translucent strip behind the icons; built from a bitmap in onResume and moved by handler2.
	 */
	private ImageView infoPanel;
	
	/**
	 * Left margins of the three icons, kept so handler2 can hold them in place while it rewrites
	 * their top margins.
	 */
	private int tcpImageLeft=0;
	private int udpImageLeft=0;
	private int btxImageLeft=0;
	
	/**
	 * Labels over the icons. Their left margins are computed from text width in onResume and kept
	 * for handler2.
	 */
	private TextView tvTCP;
	private TextView tvUDP;
	private TextView tvBTX;
	private int tvTCPLeft,tvUDPLeft,tvBTXLeft;
	/**
	 * Per-pass error marker. Each pass starts with it false, any failing connect or read sets it,
	 * and a pass that ends with it still false clears errorCOM and the three transport flags.
	 */
	private boolean errState=false;
	/**
	 * Attempt counter shared by readUDPandVerify and readSerialUDPandVerify; reaching 3 marks the
	 * UDP link as failed.
	 */
	private int retryUDP=0;

	/**
	 * errorCOM makes handler2 slide the status panel in, while errorTCP, errorUDP and errorBTX
	 * each make their own transport icon pulse. The polling pass and the read helpers set them; a
	 * clean pass or a stop clears them.
	 */
	private boolean errorCOM=false;
	private boolean errorTCP=false;
	private boolean errorUDP=false;	
	private boolean errorBTX=false;

	/**
	 * Fade direction and alpha for each icon. The counter moves by 5 per handler2 message between
	 * 255 and 0, so one full fade down or up takes 51 messages, about 1.3 s at 25 ms each; a true
	 * direction flag means the alpha is rising.
	 */
	private boolean fadeTCP=false;
	private boolean fadeUDP=false;	
	private boolean fadeBTX=false;
	private boolean errorOKCOM=false;

	private int fadeCounterTCP=255;
	private int fadeCounterUDP=255;	
	private int fadeCounterBTX=255;

	/**
	 * Database handle and cursors shared by onResume and every Object* builder. Each builder
	 * assigns c, d and e for its object, Pointer2 and Connection queries and closes them
	 * afterwards, while b holds the page's object list in onResume as the builders run.
	 */
	private SQLiteDatabase myDB = null;
	private Cursor b=null;
	private Cursor c=null;
	private Cursor d=null;
	private Cursor e=null;

    /**
     * Value of the mode extra; newTitle uses it, and 1 takes the title text from GetUserTitle.
     */
    private int mode = 0;        

    /**
     * Title text from the first mode-0 user row; newTitle overwrites it with the GetUserTitle
     * result when mode is 1.
     */
    private String titletext = "";

    /**
     * Raw value to send. inputWrite fills it on the main thread from an EditText and
     * prepereInitValue fills it on the polling thread from an init value; each then copies it into
     * its connector with setValue.
     */
    private long inputValue;

	/**
	 * TableName holds page rows, TableName2 is the prefix of per-type object tables such as
	 * Objectimage and Objectbinaryimage, TableName2b lists the objects of each page, and
	 * TableName3 holds connection settings.
	 */
	String TableName = "Page2";
	String TableName2 = "Object"; // define the table to be used
	String TableName2b = "Object2";
	String TableName3 = "Connection"; // define the table to be used

	/**
	 * Scaling settings read by Objectint and copied into the connector; the limits are kept as
	 * strings because the display handler parses them with BigDecimal and Float.
	 */
	private int scaling=0;
	private String scaleMax="0";
	private String scaleMin="0";
	private String intMax="0";
	private String intMin="0";
	
    /**
     * objinteger holds the text the display handler writes to integer, timer and float views; cc
     * holds the command code picked by the current builder; listItemName is the page name used to
     * find the page row.
     */
    private String objinteger;
    private String cc;
    private String listItemName="";
    
    // single-bit masks for bits 0..15
    private List<Integer> flagList = new ArrayList<Integer>((Arrays.asList(
            1,2,4,8,16,32,64,128,256,512,1024,2048,4096,8192,16384,32768)));

	/**
	 * Poll list. Its order is the order of each pass, earlier entries can lend their result to
	 * later identical reads, and entries are matched to views by getObjectId. onResume clears and
	 * rebuilds it while the polling thread reads it, so polling is stopped first.
	 */
	private List<MyConnector> myCommandList = new ArrayList<MyConnector>();
	/**
	 * Scratch lists reused by the display handler and onResume. viewList keeps the image views
	 * made for static pictures and the page background.
	 */
	private List<String> images = new ArrayList<String>();
	List<Integer> alphaList = new ArrayList<Integer>();
	List<ImageView> viewList = new ArrayList<ImageView>();

	private List<String> textlist = new ArrayList<String>();
	
	/**
	 * Open TCP connections keyed by address and port. myHostList2 is the temporary list
	 * closeTCPlist uses for the survivors, and myRetryList counts down the retry setting of hosts
	 * that failed to connect.
	 */
	private List<MyOpenHost> myHostList = new ArrayList<MyOpenHost>();	
	private List<MyOpenHost> myHostList2 = new ArrayList<MyOpenHost>();	
	private List<MyOpenHost> myRetryList = new ArrayList<MyOpenHost>();	

	/**
	 * UDP channels and Bluetooth sockets, pooled the same way; UDP uses its own retry list, and
	 * Bluetooth entries are keyed by device address only.
	 */
	private List<MyOpenUDP> myUDPList = new ArrayList<MyOpenUDP>();	
	private List<MyOpenUDP> myUDPList2 = new ArrayList<MyOpenUDP>();	
	private List<MyOpenUDP> myUDPRetryList = new ArrayList<MyOpenUDP>();	
	private List<MyOpenBTX> myBTXList = new ArrayList<MyOpenBTX>();	

	/**
	 * TCP socket picked for the current entry. setTCPlist assigns it from the pool or a fresh
	 * connect, and a null value after that call means no connection for the entry.
	 */
	private Socket socket = null;

	/**
	 * UDP channel and selector picked for the current entry by setUDPlist; readUDP and
	 * readSerialUDP use these field values directly.
	 */
	private DatagramChannel udpChannel=null;
	private Selector selector=null;
	InetAddress serverAddr = null;
	
	/**
	 * Bluetooth socket and device picked for the current entry; bluetoothAdapter stays null on
	 * hardware without Bluetooth.
	 */
	private BluetoothSocket btxsocket = null;
	/**
	 * Service UUID passed to createRfcommSocketToServiceRecord when connecting a paired device.
	 */
	private static final UUID SerialPortServiceClass_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private BluetoothAdapter bluetoothAdapter=null;
	private BluetoothDevice device=null;

	/**
	 * Streams of whichever TCP or Bluetooth connection was selected last. setTCPlist and
	 * setBTXList both assign them, so each protocol branch writes to and reads from the link
	 * picked for the entry being processed.
	 */
	InputStream input = null;
	OutputStream output = null;

	/**
	 * Root path chosen in onCreate from the clone extra.
	 */
	private String storage="";

	int counter=0;

	/**
	 * Reused rectangle that receives the text bounds of each status label in onResume.
	 */
	Rect bounds = new Rect();

	/**
	 * Command tables. A Pointer2 row stores an index into one of them; builders pick the table by
	 * protocol, with 0 and 2 sharing the Modbus tables, and by whether the row addresses a bit.
	 * For example, index 1 of command_Int_Modbus gives 04.
	 */
	String[] command_Int_Modbus={"03","04"};	//Int
	String[] command_Intset_Modbus={"06","A6"}; //set Int
	String[] command_Int_Uni={"RW","GF","GT","GP","GX","GY","RNF","RND","RNL"};		//Int
	String[] command_Intset_Uni={"SW","SNF","SND","SNL"};   			//set Int
	String[] command_Coil_Modbus={"01","02"};	//Coil
	String[] command_Coil_Uni={"RE","RA","RB","GS","RT","RM"};		//Coil
	String[] command_Coilset_Modbus={"05","15"};//set Coil
	String[] command_Coilset_Uni={"SA","SB","SS"};   		 	 			//set Coil
	/**
	 * Read commands whose replies the button branch checks when it reads back a protocol 1 coil
	 * status.
	 */
	String[] status_Coilset_Uni={"RA","RB","GS"};

	// Triggers handler2 every 25 ms while listening
	private Runnable doPanelThreadProcessing = new Runnable() {
		// Posts one empty message to handler2 every 25 ms. An interrupted sleep clears the
		// interrupt status and nulls thread2, so the loop actually ends through listening going
		// false, which each stop path sets before it calls stopThread2.
		public void run() {
			
			while (!Thread.currentThread().isInterrupted() && listening)
			{
		    	Message msg = Message.obtain();
				handler2.sendEmptyMessage(0);
				try {
					Thread.sleep(25);  
				} catch (InterruptedException e) {
					if (listening) 
						Log.e("Error: Thread", "Panel Error", e);									
					thread2 = null;
				}	

			}	   
        }
	};	

	// Runs the background processing and triggers handler every 100 ms
	private Runnable doBackgroundThreadProcessing = new Runnable() {
		// Runs one polling pass, asks handler to redraw the widgets, then sleeps 100 ms. The
		// redraw is queued on the main thread, so it can still be running while the next pass
		// writes results; the loop ends once threadIsRunning is cleared.
		public void run() {

			while (!Thread.currentThread().isInterrupted() && threadIsRunning)
			{					
				int checkFlag = backgroundThreadProcessing();
				Message msg = Message.obtain();
		        msg.arg1 = checkFlag;
				handler.sendEmptyMessage(0);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					if (listening) 
						Log.e("Error: Thread", "Error", e);												
					thread = null;

				}

			}			
        }
	};	
	
	private static final int LEFT = 0; 
    private static final int CENTER = 1;
	private static final int RIGHT = 2;
	/**
	 * Codes of MyConnector.getObjectType(): 0 signed 16-bit, 1 unsigned 16-bit, 2 32-bit float, 3
	 * signed 32-bit, 4 unsigned 32-bit. The polling pass and display handler compare against these
	 * numbers as literals.
	 */
	private static final int integer_signed = 0;
	private static final int integer_unsigned = 1;
	private static final int integer_float32 = 2;
	private static final int integer_dsigned = 3;
	private static final int integer_udsigned = 4;
	private static final int SCALEON = 1;
	/**
	 * Button function codes from the function column: 0 click, 1 toggle, 2 set, 3 reset, 4 hold
	 * while pressed; the builders and the polling pass compare against the literals.
	 */
	private static final int btn_click = 0;
	private static final int btn_toggle = 1;
	private static final int btn_set = 2;
	private static final int btn_reset = 3;
	private static final int btn_push = 4;

	/**
	 * Reads the launch extras, starts MyService for alarm pages, picks the storage root and
	 * creates both handlers. The page itself is built in onResume, which follows, so the handlers
	 * exist before any thread can post to them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Extras name the page and carry the mode, alarm and clone flags; without extras all of
		// them keep their defaults and listItemName stays empty.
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
		
		// With clone 1 the storage path is the app's private files directory; any other value uses
		// the root of external storage.
		if(clonedproject == 1){
			storage = Environment.getDataDirectory() + "/data/" + this.getPackageName() + "/files";
		} else {
			storage = Environment.getExternalStorageDirectory().toString();
		}
		// getDefaultAdapter returns null on a device without Bluetooth; setBTXList checks for null
		// only when its pool is empty, which is the first connect.
		try{
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		} catch (RuntimeException e) {
			// Bluetooth not available on this device
		}
		
		// Handler to animate the info panel and fade the connection images
		handler2 = new Handler(){
			// Status panel and icon animation, one step per message from the panel thread. The
			// panel slides in on an error, slides out after recovery, and each failing transport's
			// icon pulses in alpha.
			public void handleMessage(Message msg){
				try {
					// Starts the slide-in once per error episode: errorOKCOM records that the
					// panel was shown, and the test is skipped while any slide is still running.
					if((errorCOM == true) && (errorOKCOM == false) && (panelMoveup == false) && (panelMovedown == false)){
						// Move info panel up to show the error that something is wrong with the connection
						panelMoveup =true; // set to start moving panel up
						panelY = 0 - panelHeight; // start with the panel hidden
						panelCountup = 0;
						errorOKCOM = true;
					}
					// Starts the slide-out once a pass reports no error and the panel has fully
					// arrived. panelCountup is reset to 0 when the panel is shown, so the first
					// clean message gives 1, which passes the 600 limit at once.
					if((errorCOM == false) && (errorOKCOM == true) && (panelMoveup == false) && (panelMovedown == false) && (panelY == 0) ){
						// Connection is fine again, move info panel down
						panelCountup++;
						if(panelCountup <= 600){
							panelMovedown =true; // set to start moving the panel down
							errorOKCOM = false;
						}
					}
					// Moves the panel and its six children together, icons 22 px and labels 1 px
					// below the panel top. From minus the panel height the panel reaches 0 after
					// that many messages; a 32 px icon gives a 54 px panel, so 54 steps or about
					// 1.35 s.
					if(panelMoveup == true){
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
							
						if(panelY == (0)){ // this is the position of the panel on screen
							panelMoveup = false;
						} else {
							panelY++; // animate panel
						}
					}
					// Moves everything back one pixel per message until the panel top sits at
					// minus its height minus 22, which puts the icons, drawn 22 px lower, above
					// the top edge as well.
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
								
						if(panelY == (0-(panelHeight+22))){ // this is the hidden position of the panel
							panelMovedown = false;
						} else {
							panelY--; // animate panel
						}
					}
					
					// Pulses the TCP icon while errorTCP is set. The test also holds while the
					// alpha is below 255, so after the error clears the fade continues in its
					// current direction, down to 0 first if falling, and stops when it is back at
					// 255.
					if((errorTCP == true) || (fadeCounterTCP != 255)){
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
					// Same pulse for the UDP icon, driven by errorUDP.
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
					// Same pulse for the Bluetooth icon, driven by errorBTX.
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
					// A failure such as a view not yet in the layout is logged, and the next
					// message simply tries again.
					Log.e("Error: Handler2", "Handler Error", e);
				}
            }
        };	
        
        // Handler that displays the object values
        handler = new Handler() {
        	// Walks the poll list once per message and updates each widget from its connector's
        	// result. Views are located by comparing each child id of the current layout with
        	// getObjectId.
        	public void handleMessage(Message msg) {
        		try {
        			// count is read once; the list is rebuilt only by onResume, which also runs on
        			// this main thread, so its size cannot change during the loop.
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
        				// The state returned by updateButtonObject overwrites the toggle state
        				// that the touch listener in imageButtonRegisterListener flips on each
        				// press.
        				BinImageButtonObject binImageButtonObject = new BinImageButtonObject();
        				boolean state = binImageButtonObject.updateButtonObject(getApplicationContext(), layout, command);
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
        			// Result 0 picks the first text with the text colour; any other result picks
        			// the second text with the background colour, which Objectbintxt filled with
        			// colour B. Every child whose id matches gets the chosen text and colour.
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
                    
                    // Result 0 shows the first picture with the first alpha and any other result
                    // the second pair; the file is decoded from the pictures folder on external
                    // storage on every message, even when the result has not changed.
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
                                            imageResp.setImageAlpha(alpha);
                                    }
                            }
        			}
        			
        			// Timer text is built from the fields Gettime split out, each padded to two
        			// digits by number2String. For example HH 1, MM 5, SS 7 and hundredths 3 give
        			// 01:05:07.03 with format 7.
        			if(command.getType() == timerObject){
        			
        			// save data from command
        			res = command.getResult();
        			int intFormat = command.getFormat();
        			int HH = command.getHH();
        			int MM = command.getMM();
        			int SS = command.getSS();
        			int hh = command.gethh();
        			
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
	    			// Integer displays and number inputs share this branch, and an input is
	    			// skipped while the user edits it. The raw result is converted by object type,
	    			// optionally scaled, given intFormat decimal places and written only when it
	    			// differs from the last value shown.
	    			int intFormat = command.getFormat();
	    			
	    			String myTextEnd = command.getTextEnd();
	
	    			// check if integer signed
	    			if((command.getObjectType() == 0) || (command.getObjectType() == 1)){
	    				Log.d("Integer:", "Res: Raw->" + res);
	    				if((res > 32767) && (command.getObjectType() == 0)){ // Signed Integer
	    					res = res - 65536;
	    				}
	    				if((res < 0) && (command.getObjectType() == 1)){ // Unsigned Integer
	    					res = res + 65536;
	    					Log.d("Unsigned Integer:", "Res: Out->" + res);
	    				}	    				
	    			}
	    			
	    			// 32-bit objects take result32. Type 3 moves values above 2147483647 down by
	    			// 4294967296, so a parsed 4294967294 shows as -2; type 4 is used as stored.
	    			long result;
	    			
	    			if(command.getObjectType() == 4){
	    				result = command.getResult32();
	    			} else {
	    				if(command.getObjectType() == 3){
	    					result = command.getResult32();
	    					if(result > 2147483647){
	    						result = result - 4294967296L;
	    					}
	    				} else {
	    					result = res;
	    				}
	    			}
	    			
	    			// Check if scaling is active and the object is not a float
	    			if((command.getScaling() == 1) && (command.getObjectType() != 2)){
	    				
	    				// Scaling is done in BigDecimal from the stored strings, with the ratio
	    				// divided to 6 decimals rounded up. Example: raw 500, integer range 0 to
	    				// 1000 and scale range 0 to 100 give a ratio of 0.1 and a value of 50.
	    				// Equal intMax and intMin make the divide throw, which the catch at the
	    				// end of handleMessage logs, leaving later entries undrawn on that
	    				// message.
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
	    				calcres2 = calcres2.divide(calcres3,6,BigDecimal.ROUND_UP);
	    				// (res - command.getintMin()+command.getscaleMin()) * ((command.getscaleMax()- command.getscaleMin())/(command.getintMax() - command.getintMin()))
	    				calcres3 = calcres1.multiply(calcres2);
	    				
	    				// The scaled value is multiplied by ten to the power intFormat and then
	    				// truncated by longValue, so its decimals survive as an integer that
	    				// bigDec2String divides back; with format 1, 50 becomes 500 and shows as
	    				// 50.0, and with format 2, 12.345 becomes 1234.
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
	    					    				
	    				result = calcres3.longValue();
	    			}

	    			// Integer types get a decimal point intFormat digits from the right; format 0
	    			// appends the number and the text end directly.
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
	    			
	    			// Float objects ignore the decimal-place formats and use the DecimalFormat
	    			// pattern stored as the connector's first text instead.
	    			if(command.getObjectType() == 2){ // float 32 type
		    			getFloat32(command, myTextEnd);
	    			}
	    			
	    			// The view is rewritten only when the value differs from the one recorded at
	    			// the last write, which the verify fields hold; 32-bit types compare result32
	    			// and the others compare result.
	    			if((command.getObjectType() == 4) || (command.getObjectType() == 3)){ // int32 type or uint32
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
	    				// One exception ends the whole walk for this message; entries after the
	    				// failing one wait for the next message.
	    				Log.e("Error: Handler", "Handler Error", e);
	    			}
        	}
        	       	
        	// Divides the integer by format to dec decimals. Every call passes 10 to the power
        	// dec, so the division is exact and ROUND_UNNECESSARY never throws; for example -1234
        	// with 100 and 2 gives -12.34 before the text end is appended.
        	private void bigDec2String(int format, int dec, String myTextEnd, long result) {
				
        		BigDecimal xPointdec = new BigDecimal(Long.toString(result));
				BigDecimal xDiv = new BigDecimal(Integer.toString(format));
				BigDecimal xvalue = xPointdec.divide(xDiv,dec,BigDecimal.ROUND_UNNECESSARY);
				
				value = xvalue.toString() + myTextEnd;
				objinteger = "" + value;
        	}

			// Reads the 16-bit result field as the raw bits of a float, so 0x3FC00000 gives 1.5,
			// and formats it with the stored pattern; with pattern 0.00 that shows 1.50 in a
			// locale that uses a point, followed by the text end. Scaling here applies the same
			// expression in float arithmetic.
			private void getFloat32(MyConnector command, String myTextEnd) {
				// interpret the raw result as 32-bit float
				res = command.getResult();
				float objFloat = Float.intBitsToFloat(res);
    			
    			// get formats
    			textlist = command.getObject();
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

	/**
	 * Sets the title to the page name. Mode 1 prefers the title from GetUserTitle and falls back
	 * to the fixed prefix when that is empty; other modes use the fixed prefix.
	 */
	private void newTitle(int mode) {
		if (mode == 1) {
			GetUserTitle getusertitle = new GetUserTitle();
			titletext = getusertitle.getUserTitle(mode,this);
			if (!titletext.equals("")) {
				setTitle(titletext + " - "
						+ getResources().getString(R.string.add_page) + " '"
						+ listItemName +"'");
			} else {
				setTitle("UniGO - "
						+ getResources().getString(R.string.add_page) + " '"
						+ listItemName +"'");
			}
		} else {
			setTitle("UniGO - " + getResources().getString(R.string.add_page)
					+ " '" + listItemName +"'");
		}
	}

	/**
	 * Stops MyService only when the alarm extra made onCreate start it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (alarm == 1) {
			stopService(new Intent(DisplayPage.this, MyService.class));
		}
	}

	/**
	 * Rebuilds the page from the database. Running threads are stopped and restart is set, old
	 * views are detached by id, the page, its objects and the info panel are created, the
	 * orientation is fixed, and polling restarts when restart is set.
	 */
	@Override
	public void onResume() {
		super.onResume();
		newTitle(mode);
		// Polling must stop before the list and views change, because the polling thread reads
		// myCommandList and the shared connection fields.
		if (listening==true) {
			restart = true;
			listening = false;
			startpuls = false;
			threadIsRunning = false;
			stopThread();
			stopThread2();
		}
		// Free memory
		RelativeLayout al = getLayout();
		if (al != null) {
			// setCallback(null) detaches the old background drawable from the old layout view.
			Drawable d = al.getBackground();
			if (d != null)
				d.setCallback(null);
			int j;
			int counter = myCommandList.size();
			// For each old connector the layout's children are scanned for its object id, and that
			// view's listeners are set to null before it is removed.
			for (int e = 0; e < counter; e = e + 1) {
				MyConnector mc = myCommandList.get(e);
				obj_type = mc.getType();
				if (obj_type == txtObject || obj_type == listtextObject
						|| obj_type == intObject
						|| obj_type == binarytextObject) {
					for (int k = 0; k < al.getChildCount(); k++) {
						j = al.getChildAt(k).getId();
						if (j == mc.getObjectId()) {
							TextView textView = (TextView) al.getChildAt(k);
							try {
								textView.setOnTouchListener(null);
							} catch(Throwable e1) {
								
							}
							al.removeViewAt(k);
						}
					}
					// Text lists of integer and text connectors are emptied; the picture and alpha
					// lists of binary images are emptied further down.
					if (obj_type == intObject || obj_type == txtObject) {
						(mc.getObject()).clear();
					}
				}
				// Image-backed views also lose their drawable and background before removal.
				if (obj_type == imageObject || obj_type == binaryimageObject
						|| obj_type == binaryimagebuttonObject
						|| obj_type == barObject) {
					for (int k = 0; k < al.getChildCount(); k++) {
						j = al.getChildAt(k).getId();
						if (j == mc.getObjectId()) {
							ImageView imageView = (ImageView) al.getChildAt(k);
							imageView.setImageDrawable(null);
							imageView.setBackgroundColor(0);
							try {
								imageView.setOnClickListener(null);
							} catch(Throwable e1) {
								
							}
							try {
								imageView.setOnLongClickListener(null);
							} catch(Throwable e1) {
								
							}
							try {
								imageView.setOnTouchListener(null);
							} catch(Throwable e1) {
								
							}
							al.removeViewAt(k);
						}
					}
					if (obj_type == binaryimageObject
							|| obj_type == binaryimagebuttonObject) {
						images = mc.getObject();
						alphaList = mc.getAlpha();
						images.clear();
						alphaList.clear();
					}
				}
				if (obj_type == binarybuttonObject || obj_type == jumpObject) {
					for (int k = 0; k < al.getChildCount(); k++) {
						j = al.getChildAt(k).getId();
						if (j == mc.getObjectId()) {
							// Function 1 buttons were built as ToggleButton and the others as
							// Button, so the cast follows the function stored in the connector.
							if (mc.getFunction() == 1) {
								ToggleButton buttonView = (ToggleButton) al
										.getChildAt(k);
								try {
									buttonView.setOnClickListener(null);
								} catch(Throwable e1) {
									
								}
								try {
									buttonView.setOnTouchListener(null);
								} catch(Throwable e1) {
									
								}
								al.removeViewAt(k);
							} else {
								Button buttonView = (Button) al.getChildAt(k);
								try {
									buttonView.setOnClickListener(null);
								} catch(Throwable e1) {
									
								}
								try {
									buttonView.setOnLongClickListener(null);
								} catch(Throwable e1) {
									
								}
								try {
									buttonView.setOnTouchListener(null);
								} catch(Throwable e1) {
									
								}
								al.removeViewAt(k);
							}
						}
					}
				}
				// Input fields and sliders are detached the same way, each clearing its own
				// listener types.
				if (obj_type == inputObject || obj_type == inputtextObject ) {
					for (int k = 0; k < al.getChildCount(); k++) {
						j = al.getChildAt(k).getId();
						if (j == mc.getObjectId()) {
								EditText editView = (EditText) al.getChildAt(k);
								try {
									editView.setOnClickListener(null);
								} catch(Throwable e1) {
									
								}
								try {
									editView.setOnTouchListener(null);
								} catch(Throwable e1) {
									
								}
								al.removeViewAt(k);
						}
					}
				}
				if (obj_type == sliderObject ) {
					for (int k = 0; k < al.getChildCount(); k++) {
						j = al.getChildAt(k).getId();
						if (j == mc.getObjectId()) {
								SeekBar seekbar = (SeekBar) al.getChildAt(k);
								try {
									seekbar.setOnSeekBarChangeListener(null);
								} catch(Throwable e1) {
									
								}
								al.removeViewAt(k);
						}
					}
				}
			}
		}
		// The scratch lists and the poll list are cleared and view ids restart at 0 before the new
		// page is read.
		layout = null;
		images.clear();
		textlist.clear();
		viewList.clear();
		myCommandList.clear();
		objectcounter = 0;

		try {
			// Reads the first user row with mode 0 for its startup flag and title text; when the
			// query fails or finds no row, startup keeps its earlier value.
			myDB = DatabaseManager.getUniGoDatabase(DisplayPage.this, "UniGO.db");
			titletext = "";
			try {
				c = DatabaseManager.getCursor(myDB,
						"SELECT * FROM User2 WHERE mode=0", null);
				int column = c.getColumnIndex("startup");
				int col_titletext = c
						.getColumnIndex("titletext");
				if (c.getCount() > 0) {
					c.moveToFirst();
					startup = c.getInt(column);
					titletext = c.getString(col_titletext);
				}
			} catch (Exception e) {
			}
			if (c != null && !c.isClosed()) {
				c.close();
			}
			// Startup 1 arms startpuls and restart, so polling begins, with init values sent
			// first, every time this page is built.
			if (startup == 1) {
				startpuls = true;
				restart = true;
			}

			// The second query reads startup from the same row again; the value also decides which
			// items onPrepareOptionsMenu offers.
			try {
				c = DatabaseManager.getCursor(myDB,
						"SELECT * FROM User2 WHERE mode=0", null);
				int column = c.getColumnIndex("startup");
				if (c.getCount() > 0) {
					c.moveToFirst();
					startup = c.getInt(column);
				}
			} catch (Exception e) {
			}
			
			if (c != null && !c.isClosed()) {
				c.close();
			}

			// The page is looked up by its escaped name and only the first row is used. With no
			// matching row the first getString throws, the catch logs it, and colour, background
			// and tbl_id keep the values of the previous page.
			c = DatabaseManager.getCursor(myDB,
					"SELECT * FROM " + TableName + " WHERE pagename="
							+ DatabaseUtils.sqlEscapeString(String.valueOf(listItemName))
							+ " ORDER BY sort", null);
			int column1 = c.getColumnIndex("colour");
			int column2 = c.getColumnIndex("backgroundimage");
			int column3 = c.getColumnIndex("id");
			int column4 = c.getColumnIndex("orientation");
			c.moveToFirst();
			if (c != null) {
				colour = "#" + c.getString(column1);
				backgroundImage = c.getString(column2);
				tbl_id = c.getInt(column3);
				orientation = c.getInt(column4);
			}
		} catch (Exception e) {
			Log.e("Error", "Database Error: opening", e);
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		
		layout = new RelativeLayout(this);
		if (layout != null && colour != null) {
			layout.setBackgroundColor(Color.parseColor(colour));
		}

		// Add background picture
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParams.leftMargin = 0;
		layoutParams.topMargin = 0;
		// A background picture is decoded into an ImageView only to obtain its drawable, which
		// becomes the layout background; the ImageView itself goes into viewList and is not added
		// to the layout.
		if (backgroundImage != null && !backgroundImage.equals("")) {
			ImageView newImage = new ImageView(this);
			myBitmap = BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory().toString()
					+ "/UniGOPictures/" + backgroundImage);
			newImage.setImageBitmap(myBitmap);
			newImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewList.add(newImage);
			Drawable gg = (Drawable) newImage.getDrawable();
			layout.setBackground(gg);
		}

		try {
			// Walks the page's objects in sort order. Types built by helper classes queue the
			// helper's connector only when a view came out; the Object* methods queue their own
			// connectors and share the scratch fields and cursors.
			b = DatabaseManager.getCursor(myDB,
					"SELECT * FROM " + TableName2b + " WHERE pageid=" + tbl_id
							+ " ORDER BY sort", null);
			int column10 = b.getColumnIndex("id");
			int column11 = b.getColumnIndex("objecttype");
			if (b.getCount() > 0) {
				b.moveToFirst();
				do {
					obj_id = b.getInt(column10);
					obj_type = b.getInt(column11);
					if (obj_type == txtObject) {
						// TxtObject gets the database, the row id and the next view id; its
						// connector is queued only when getTextView returns a view.
						TxtObject textobject = new TxtObject();
						textobject.createTextObject(DisplayPage.this, myDB,
								obj_id, objectcounter, layout);
						if (textobject.getTextView() != null) {
							MyConnector mc = textobject.getMC();
							myCommandList.add(mc);
						}
					}

					// The Object* builders read obj_id and objectcounter from fields rather than
					// parameters, so both must be set before each call.
					if (obj_type == intObject) {
						Objectint(layout);
					}

					if (obj_type == imageObject) {
						Objectimage(layout);
					}

					if (obj_type == binaryimageObject) {
						Objectbinaryimage(layout);
					}
					if (obj_type == binarytextObject) {
						Objectbintxt(layout);
					}
					if (obj_type == barObject) {
						Objectbar(layout);
					}
					if (obj_type == binarybuttonObject) {
						Objectbinbtn(layout);
					}
					if (obj_type == binaryimagebuttonObject) {
						ObjectBinaryImageButton(layout);
					}
					if (obj_type == inputObject) {
						Objectinput(layout);
					}
					if (obj_type == inputtextObject) {
						InputTextObject inputText = new InputTextObject();
						inputText.createInputTextObject(DisplayPage.this, myDB, myCommandList, obj_id, objectcounter,
								layout, false);
						if (inputText.getEditView() != null) {
							MyConnector mc = inputText.getMC();
							myCommandList.add(mc);
							
							// When the input text object defines an Enter action, a send object is
							// built with the next id and its connector queued right after; the
							// text connector keeps that id through setEnterConnector, and a
							// completed string write uses it to flag the send entry.
							if ( inputText.getEnter() != -1) {
								objectcounter = objectcounter + 1;
								mc.setEnterConnector(objectcounter);
								SendSetObject sendobject = new SendSetObject();
								sendobject.createSendSetObject(DisplayPage.this, myDB, inputText.getEnter(), objectcounter,
										layout);
								MyConnector sendmc = sendobject.getMC();
								myCommandList.add(sendmc);
							}
						}
					}
					if (obj_type == jumpObject) {
						Objectjump(layout);
					}
					if (obj_type == timerObject) {
						Objecttimer(layout);
					}
					if (obj_type == listtextObject) {
						ListTxtObject listofText = new ListTxtObject();
						listofText.createTextListObject(DisplayPage.this,
								myDB, obj_id, objectcounter, layout);
						if (listofText.getTextView() != null) {
							MyConnector mc = listofText.getMC();
							myCommandList.add(mc);
						}
					}
					if (obj_type == sliderObject) {
						SliderObject myslider = new SliderObject();
						myslider.createSliderObject(DisplayPage.this,
								myDB, obj_id, objectcounter, layout, false);
						if (myslider.getSlider() != null) {
							MyConnector mc = myslider.getMC();
							myCommandList.add(mc);
						}
					}
					// A controller list object also enables the list items of the options menu
					// through statusPLCList.
					if (obj_type == plclistObject) {
						PLCListObject myplclist = new PLCListObject();
						myplclist.createPLClistObject(DisplayPage.this, myDB,
								obj_id, objectcounter, layout, false);
						if (myplclist.getListView() != null) {
							MyConnector mc = myplclist.getMC();
							myCommandList.add(mc);
						}
					}
					// Raised once per row, so each object's id equals its position among the
					// page's objects, shifted by any ids the send objects used.
					objectcounter = objectcounter + 1;
				} while (b.moveToNext());
			}
		} catch (Exception e) {
			Log.e("Error", "Error Loop objects", e);
		} finally {
			// closeUniGoDatabase runs once all builders are done; every builder reads through
			// myDB, so all of them run before this point.
			DatabaseManager.closeUniGoDatabase(DisplayPage.this);
		}
		
		//-----------------Info panel----------------
		Display display = getWindowManager().getDefaultDisplay(); 
	    DisplayMetrics metrics = new DisplayMetrics(); 
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
		scrwidth = display.getWidth();
		addTCP = (Drawable) getResources().getDrawable(R.drawable.no_network);  
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	 	
		// The panel height is the network icon's height plus 22, so a 32 px icon gives 54 px, and
		// the panel starts that far above the top edge. Its bitmap has a light band across the top
		// 19 rows, a darker body below and a black line on the bottom row.
		panelHeight = addTCP.getIntrinsicHeight() + 22;
		panelY = -(addTCP.getIntrinsicHeight() + 22);
		layoutParams2.leftMargin = 0;
		layoutParams2.topMargin = panelY;
		infoPanel = new ImageView(this);
		infoPanel.setId(objectcounter);
		
		// The bitmap is drawn once here; handler2 only changes the view's margins.
		Bitmap myBitmap = Bitmap.createBitmap(scrwidth, panelHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(myBitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		//TOP BAR
		paint.setColor(Color.parseColor("#99cccccc"));
		canvas.drawRect(0, 0, scrwidth, 18+1, paint);
		
		paint.setColor(Color.parseColor("#99616161"));
		canvas.drawRect(0, 19+1, scrwidth, addTCP.getIntrinsicHeight() + 22, paint);
		
		paint.setColor(Color.parseColor("#ff000000"));
		canvas.drawLine(0, addTCP.getIntrinsicHeight() + 21, scrwidth, panelHeight-1, paint);

		infoPanel.setImageBitmap(myBitmap);
		layout.addView(infoPanel, layoutParams2);
		objectcounter = objectcounter + 1;
		//-----------------TCP----------------------
		tcpImage = new ImageView(this);
		tcpImage.setImageDrawable((Drawable) getResources().getDrawable(R.drawable.no_network));
		tcpImage.setAdjustViewBounds(true);
		tcpImage.setId(objectcounter);
		// Icons are laid out left to right from x 5 with 5 px gaps, each label shifted right of
		// its icon's left edge by half the label's text width; all start with negative top margins
		// so they are hidden with the panel.
		int x=5;
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.leftMargin = x;
		layoutParams3.topMargin = -addTCP.getIntrinsicHeight()-1;
		tcpImageLeft = x;
		layout.addView(tcpImage, layoutParams3);
		
		objectcounter = objectcounter + 1;
		
		RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		tvTCP = new TextView(this);
		tvTCP.setId(objectcounter);
		tvTCP.setTextSize(8);
		tvTCP.setTextColor(Color.parseColor("#ffffffff"));
		String txtTCP = "TCP";
		tvTCP.setText(txtTCP);
		Paint textPaint = tvTCP.getPaint();
		textPaint.getTextBounds(txtTCP, 0, txtTCP.length(), bounds);
		tvTCPLeft = (x+(bounds.width()/2));
		layoutParams6.leftMargin = (x+(bounds.width()/2));
		layoutParams6.topMargin = -addTCP.getIntrinsicHeight()-20-2;
		layout.addView(tvTCP, layoutParams6);
		  
		objectcounter = objectcounter + 1;
		//-----------------UDP----------------------
		udpImage = new ImageView(this);
		addUDP = (Drawable) getResources().getDrawable(R.drawable.no_network);
		udpImage.setImageDrawable((Drawable) getResources().getDrawable(R.drawable.no_network));
		udpImage.setAdjustViewBounds(true);
		udpImage.setId(objectcounter);
		x = x+addTCP.getIntrinsicWidth()+5;
		RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams4.leftMargin = x;
		layoutParams4.topMargin = -addTCP.getIntrinsicHeight()-1;
		udpImageLeft = x;
		layout.addView(udpImage, layoutParams4);
		
		objectcounter = objectcounter + 1;

		RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		tvUDP = new TextView(this);
		tvUDP.setId(objectcounter);
		tvUDP.setTextSize(8);
		tvUDP.setTextColor(Color.parseColor("#ffffffff"));
		tvUDP.setText("UDP");
		String txtUDP = "UDP";
		tvUDP.setText(txtUDP);
		textPaint = tvUDP.getPaint();
		textPaint.getTextBounds(txtUDP, 0, txtUDP.length(), bounds);
		tvUDPLeft = (x+(bounds.width()/2));
		layoutParams8.leftMargin = (x+(bounds.width()/2));
		layoutParams8.topMargin = -addTCP.getIntrinsicHeight()-20-2;
		layout.addView(tvUDP, layoutParams8);
		  
		objectcounter = objectcounter + 1;
		//-----------------BTX----------------------
		btxImage = new ImageView(this);
		addBTX = (Drawable) getResources().getDrawable(R.drawable.bluetooth);
		btxImage.setImageDrawable((Drawable) getResources().getDrawable(R.drawable.bluetooth));
		btxImage.setAdjustViewBounds(true);
		btxImage.setId(objectcounter);
		x = x+addUDP.getIntrinsicWidth()+5;
		RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		btxImageLeft = x;
		layoutParams5.leftMargin = x;
		layoutParams5.topMargin = -addTCP.getIntrinsicHeight()-1;
		layout.addView(btxImage, layoutParams5);
		
		objectcounter = objectcounter + 1;

		RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		tvBTX = new TextView(this);
		tvBTX.setId(objectcounter);
		tvBTX.setTextSize(8);
		tvBTX.setTextColor(Color.parseColor("#ffffffff"));
		String txtBTX = "BTX";
		tvBTX.setText(txtBTX);
		textPaint = tvBTX.getPaint();
		textPaint.getTextBounds(txtBTX, 0, txtBTX.length(), bounds);
		tvBTXLeft = (x+(bounds.width()/2));
		layoutParams9.leftMargin = (x+(bounds.width()/2));
		layoutParams9.topMargin =  -addTCP.getIntrinsicHeight()-20-2; 
		layout.addView(tvBTX, layoutParams9);	
		
		// Icons start fully opaque, so handler2 leaves them alone until a transport error.
		fadeCounterTCP = 255;
		fadeCounterUDP = 255;
		fadeCounterBTX = 255;
		
		
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(layout);

		// Orientation 0 from the page row locks portrait; any other value locks landscape.
		if (orientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// Restarts polling when it ran before this resume or the startup setting asks for it;
		// clearing myRetryList resets connect retry counts for the new run.
		if (restart) {
			listening = true;
			threadIsRunning = true;
			restart = false;
			myRetryList.clear();
			mainProcessing();
			panelProcessing();
		}
	}

	/**
	 * Returns the current page root; it is null only between the teardown and the rebuild inside
	 * onResume.
	 */
	public RelativeLayout getLayout() {
		return layout;
	}

	/**
	 * Stops both threads when the activity leaves the screen and sets restart so the next onResume
	 * resumes polling. The error and fade flags are cleared and every pooled TCP, UDP and
	 * Bluetooth link is closed, since closeTCPlist and closeUDPlist close all entries once
	 * listening is false.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (listening) {
			restart = true;
			listening = false;

			threadIsRunning = false;
			stopThread();
			errorCOM = false;
			errorTCP = false;
			errorUDP = false;
			errState = false;
			errorOKCOM = false;
			errorBTX = false;
			fadeTCP = false;
			fadeUDP = false;
			errorOKCOM = false;
			panelMoveup = false;
			// The panel size and position are zeroed and a slide-out is marked; onResume
			// recomputes the panel size and start position before the threads run again.
			panelMovedown = true;
			panelHeight = 0;
			panelY = 0;
			stopThread2();
			closeTCPlist();
			closeUDPlist();
			closeBTXlist();
			myHostList.clear();

			myUDPList.clear();

			myBTXList.clear();

		}
	}

	// Interrupts the background thread and waits until it has ended
	public synchronized void stopThread() {
		// Takes the field, clears it, interrupts the thread and joins it, retrying the join when
		// the caller is itself interrupted. It blocks the caller, the main thread in onResume and
		// onStop, until the current pass finishes, which can take several seconds while reads wait
		// out their timeouts.
		if (thread != null) {
			Thread moribund = thread;
			thread = null;
			moribund.interrupt();

			boolean retry = true;
			while (retry) {
				try {
					moribund.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
		}
	}

	// Interrupts the panel thread and waits until it has ended
	public synchronized void stopThread2() {
		// Same shutdown for the panel thread, which ends within one 25 ms sleep once listening is
		// false.
		if (thread2 != null) {
			Thread moribund2 = thread2;
			thread2 = null;
			moribund2.interrupt();

			boolean retry2 = true;
			while (retry2) {
				try {
					moribund2.join();
					retry2 = false;
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Starts the panel thread unless one is already referenced; synchronized like stopThread2, so
	 * a start and a stop cannot interleave.
	 */
	public synchronized void panelProcessing() {
		if (thread2 == null) {
			thread2 = new Thread(null, doPanelThreadProcessing,
					"Communication status");
			thread2.start();
		}
	}

	/**
	 * Starts the polling thread unless one is already referenced. listening and threadIsRunning
	 * must be set first, or the loop ends at once.
	 */
	public synchronized void mainProcessing() {
		if (thread == null) {
			thread = new Thread(null, doBackgroundThreadProcessing, "Background");
			thread.start();
		}
	}

	// On the first pass, marks input objects with an init value to be sent
	private void prepereInitValue() {
		// Runs at the start of every pass but acts only while startpuls is set, which is the first
		// pass after a start. Each number input with init 1 gets its init value queued as a
		// pending write, so that same pass sends it to the controller.
		int counter = myCommandList.size();
		for (int e = 0; e < counter && startpuls; e++) {
			MyConnector mc = myCommandList.get(e);
			if (mc.getType() == inputObject && mc.getInit() == 1) {
				inputValue = 0L;
				// Object type 2 is sent as the raw IEEE 754 bits of the float. For example, "1.5"
				// gives 0x3FC00000 = 1069547520. A negative float keeps its negative int sign in
				// the long, so "-1.0" gives -1082130432. A non-numeric init string is skipped
				// and nothing is sent for it.
				if (mc.getObjectType() == 2) {
					String ddf = mc.getInitFloatValue();
					Float myFloatInput;
					try {
						myFloatInput = Float.parseFloat(ddf);
					} catch (NumberFormatException nfe) {
						continue;
					}
					inputValue = Float.floatToRawIntBits(myFloatInput);
				} else {
					// Integer types send the stored init value unchanged; unlike inputWrite, no
					// min or max check is applied here.
					inputValue = mc.getInitValue();
				}
				mc.setIntsend(true);
				mc.setIntnoread(false);
				mc.setValue(inputValue);
			}
		}
		startpuls = false;
	}

	/**
	 * One polling pass over the whole list. Each entry either copies the result of an identical
	 * earlier read, or gets a connection for its transport and runs the branch for its widget
	 * type: strings, numbers, number writes, binary reads and button writes. Results return
	 * through setResult and setResult32, failures set the error flags, and at the end connections
	 * not kept are closed.
	 */
	private int backgroundThreadProcessing() {

		prepereInitValue();

		// resValue and resValue32 carry decoded values from each protocol branch to its setResult
		// call; they are zeroed once at the start of the pass.
		resValue = 0;

		resValue32 = 0L;

		int pos = 0;

		int counter = myCommandList.size();

		// Cleared at the start of each pass; any failure below sets it again, and the check after
		// the loop uses it to clear the error flags.
		errState = false;

		if (listening && !blank) {

			for (; pos < counter && !blank; pos++) {

				MyConnector mc = myCommandList.get(pos);

				// Connection information
				String connection = mc.getIpnumber();

				int protocol = mc.getProtocol();

				int port = mc.getPort();

				int connectionId = mc.getConnectionId();

				int comAddress = mc.getAddress();

				int setcoil = mc.getCoilbutton();

				// function and connected are copied into fields because the button branch reads
				// function as a field when it chooses the coil value.
				function = mc.getFunction();

				connected = mc.getConnected();

				int source = mc.getSource();

				int connectType = mc.getConnectType();

				int objectType = mc.getObjectType();

				// COMMAND
				String cc = mc.getCommand();

				// Bit control information
				int bit = mc.getBit();

				// A new BluetoothProtocol per entry; its readSerialBTX reports errors through
				// flags that setBluetoothError copies back after each call.
				BluetoothProtocol bluetoothProtocol = new BluetoothProtocol(listening);
				boolean checked = false;

				// Reuse the result of an earlier identical read
				if (pos != 0) {
					for (int loop = 0; loop < pos && listening; loop++) {
						MyConnector l_mc = myCommandList.get(loop);

						boolean cmpIP = connection.equals(l_mc
								.getIpnumber());

						// A later read-only entry whose address, source, id, protocol, port,
						// command, host, object type, bit and connect type all match an earlier
						// entry copies that entry's result and time fields and skips its own I/O.
						// Entries of the button, input, slider, text and input-text types are never
						// used as a source. If several earlier entries match, the last one wins, because the
						// loop does not stop at the first match.
						if (comAddress == l_mc.getAddress()
								&& source == l_mc.getSource()
								&& connectionId == l_mc
										.getConnectionId()
								&& protocol == l_mc.getProtocol()
								&& port == l_mc.getPort()
								&& cc == l_mc.getCommand() && cmpIP
								&& objectType == l_mc.getObjectType()
								&& l_mc.getType() != binarybuttonObject
								&& l_mc.getType() != binaryimagebuttonObject
								&& l_mc.getType() != binarytextObject
								&& l_mc.getType() != inputObject
								&& l_mc.getType() != inputtextObject
								&& l_mc.getType() != sliderObject
								&& l_mc.getType() != txtObject
								&& bit == l_mc.getBit()
								&& connectType == l_mc.getConnectType()) {
							// Copying the timer fields as well lets a second timer on the same
							// register show the same time without another read.
							mc.setResult(l_mc.getResult());
							mc.setHH(l_mc.getHH());
							mc.setMM(l_mc.getMM());
							mc.setSS(l_mc.getSS());
							mc.sethh(l_mc.gethh());
							checked = true;
						}
					}
				}

				logEvents(mc);

				if (!checked) {

					// Only controller-backed entries (source 0) select a connection; internal
					// entries go straight to the processing below.
					if (mc.getSource() == 0) {

						// SET TCP COMMUNICATION CONNECTION
						if (mc.getConnectType() == 0
								&& mc.getType() != jumpObject) {
							// A text object with address -1 has nothing to read, so the TCP field
							// is set to null and the check below skips the entry without raising
							// an error.
							if (mc.getType() == txtObject
									&& mc.getAddress() == -1)
								socket = null;
							else {
								// setTCPlist reuses a pooled socket for this host and port or
								// connects a new one within the entry's timeout; a null socket
								// afterwards means the connect failed, which raises the TCP and
								// panel flags.
								setTCPlist(connection, port, connected,mc.getTimeout(),mc.getRetry());

								if (socket == null) {
									errorTCP = true;
									errorCOM = true;
									errState = true;
								}
							}
						}

						// SET UDP COMMUNICATION CONNECTION
						if (mc.getConnectType() == 2
								&& mc.getType() != jumpObject) {
							if (mc.getType() == txtObject
									&& mc.getAddress() == -1)
								udpChannel = null;
							else {
								// setUDPlist does the same for a non-blocking datagram channel. A
								// UDP connect sends nothing to the host, so apart from name lookup
								// an unreachable host is detected by the read helpers instead.
								setUDPlist(connection, port, connected,mc.getTimeout(),mc.getRetry());

								if (udpChannel == null) {
									errorUDP = true;
									errorCOM = true;
									errState = true;
								}
							}
						}

						// SET BLUETOOTH COMMUNICATION CONNECTION
						if (mc.getConnectType() == 1
								&& mc.getType() != jumpObject) {
							if (mc.getType() == txtObject
									&& mc.getAddress() == -1)
								btxsocket = null;
							else {
								// setBTXList looks the address up among paired devices and opens
								// an RFCOMM socket; an unpaired address or a failed connect leaves
								// btxsocket null.
								setBTXList(connection);

								if (btxsocket == null) {
									errorBTX = true;
									errorCOM = true;
									errState = true;
								}
							}
						}

					}

					// Processing runs only when the entry's own transport has a connection, or the
					// entry is a jump button or an internal value, which need none.
					if ((connectType == 0 && socket != null)
							|| (connectType == 2 && udpChannel != null)
							|| (connectType == 1 && btxsocket != null)
							|| mc.getType() == jumpObject
							|| mc.getSource() == 1) {

						int count = 0;
						short ack = 1;

						try {
							// One 1024-byte reply buffer per entry, read at offsets that follow
							// the frame layout. A Modbus TCP reply has a 7-byte header, the
							// function code and a byte count before its data, so data starts at 9;
							// an RTU reply has the unit address, function code and count, so data
							// starts at 3.
							byte[] response = new byte[1024];

							// Jump entries read nothing; their result is held at 0.
							if (mc.getType() == jumpObject)// JUMP
								mc.setResult(0);

							// READ String
							if (mc.getType() == txtObject && mc.getAddress() != -1 && !mc.getIntnoread()
									|| mc.getType() == inputtextObject && mc.getAddress() != -1 && !mc.getIntnoread()) {

								// Number of 16-bit registers needed for the string at two
								// characters each, so 5 characters need 3.
								int length = getRealLength(mc.getLength());

								// SEND STRING TO THE CONTROLLER
								if (mc.getIntsend()) {
									// A pending string write, set when the user finished editing,
									// is sent instead of a read in this pass, and the pending flag
									// is cleared afterwards.
									String writeString = mc.getString();
									if (mc.getSource() == 0) {

										switch (protocol) {
										case 0: {// Modbus TCP
											Modbus modbus = new Modbus();
											// TCP
											if (mc.getConnectType() == 0) {
												byte[] b_buf = modbus.createsetString(
														ack, comAddress,
														connectionId, cc,
														writeString,
														mc.getLength(), length);
												// Over TCP the request goes to the selected stream
												// and read returns the first chunk that arrives
												// within 3 s.
												output.write(b_buf);
												count = read(response,
														connection, port);
												mc.setIntsend(false);

												// After a completed string write, the entry at the
												// index stored by setEnterConnector gets coil button
												// state 1, the same state a button press stores, so
												// its write runs when the pass reaches it.
												if (mc.getEnterConnector() != -1) {
												MyConnector enterconnector = myCommandList.get(mc.getEnterConnector());
												enterconnector.setCoilbutton(1);
												}
											}
											// UDP
											if (mc.getConnectType() == 2) {
												byte[] b_buf = modbus.createsetString(
														ack, comAddress,
														connectionId, cc,
														writeString,
														mc.getLength(), length);
												count = readUDPandVerify(
														b_buf, response,
														connection, port);
												mc.setIntsend(false);
												if (mc.getEnterConnector() != -1) {
												MyConnector enterconnector = myCommandList.get(mc.getEnterConnector());
												enterconnector.setCoilbutton(1);
												}
											}
											// BLUETOOTH
											if (mc.getConnectType() == 1) {
												byte[] b_buf = modbus.createsetStringRTU(
														ack, comAddress,
														connectionId,
														writeString,
														mc.getLength(), length);
												// Over Bluetooth the frame is written and the pass
												// then waits about a second without reading a reply.
												BTXWriteWait(b_buf);
												mc.setIntsend(false);
												if (mc.getEnterConnector() != -1) {
												MyConnector enterconnector = myCommandList.get(mc.getEnterConnector());
												enterconnector.setCoilbutton(1);
												}
											}

											break;
										}
										case 1:// Unitronics
											// TCP
											if (mc.getConnectType() == 0) {
												Unitronics unitronics = new Unitronics();
												byte[] b_buf2 = unitronics.createCommandASCIIString(
														1, ack, comAddress,
														connectionId, cc,
														writeString,
														mc.getLength(), length);
												output.write(b_buf2);
												count = read(response, connection, port);
												if (mc.getEnterConnector() != -1) {
												MyConnector enterconnector = myCommandList.get(mc.getEnterConnector());
												enterconnector.setCoilbutton(1);
												}
											}
											// UDP
											if (mc.getConnectType() == 2) {
												Unitronics unitronics = new Unitronics();
												byte[] b_buf2 = unitronics.createCommandASCIIString(
														1, ack, comAddress,
														connectionId, cc,
														writeString,
														mc.getLength(), length);
												count = readUDPandVerify(
														b_buf2, response,
														connection, port);
												if (mc.getEnterConnector() != -1) {
												MyConnector enterconnector = myCommandList.get(mc.getEnterConnector());
												enterconnector.setCoilbutton(1);
												}
											}
											// BLUETOOTH
											if (mc.getConnectType() == 1) {
												Unitronics unitronics = new Unitronics();
												byte[] b_buf2 = unitronics.createCommandASCIIString(
														0, ack, comAddress,
														connectionId, cc,
														writeString,
														mc.getLength(), length);
												BTXWriteWait(b_buf2);
												mc.setIntsend(false);
												if (mc.getEnterConnector() != -1) {
												MyConnector enterconnector = myCommandList.get(mc.getEnterConnector());
												enterconnector.setCoilbutton(1);
												}
											}
											mc.setIntsend(false);
											break;
										case 2:// Modbus RTU over TCP

											// TCP
											if (mc.getConnectType() == 0 && (mc.getObjectType() == 0 || mc.getObjectType() == 1) ) {
												Modbus modbus2 = new Modbus();
												byte[] b_buf = modbus2.createsetStringRTU(
														ack, comAddress, connectionId, writeString, mc.getLength(), length);
												output.write(b_buf);
												count = readSerial(response, 8, connection, port);
												if (mc.getEnterConnector() != -1) {
												MyConnector enterconnector = myCommandList.get(mc.getEnterConnector());
												enterconnector.setCoilbutton(1);
												}
											}

											mc.setIntsend(false);

											break;
										default:
											break;
										}
									}
								} else {

									// Reads use the read function matching the stored command: 06
									// and 16 map to 03, A6 to 04, and 03 and 04 to themselves.
									String rc = getModbusReadFunction(cc);

									switch (protocol) {
									case 0: {// read String
										Modbus modbus = new Modbus();
										// TCP
										if (mc.getConnectType() == 0) {
											byte[] b_buf = modbus.createCommandLengthString(
													ack, comAddress,connectionId, rc, length);
											output.write(b_buf);
											count = read(response,
													connection, port);
										}
										// UDP
										if (mc.getConnectType() == 2) {
											byte[] b_buf = modbus.createCommandLengthString(
													ack, comAddress,connectionId, rc, length);
											ByteBuffer.wrap(b_buf);
											count = readUDPandVerify(b_buf, response,
													connection, port);
										}
										// BLUETOOTH
										if (mc.getConnectType() == 1) {
											byte[] b_buf = modbus.createCommandLengthStringRTU(
													comAddress,connectionId, rc, length);
											// Over Bluetooth the RTU reply is awaited in full:
											// unit address, function, count, two bytes per
											// register and a 2-byte CRC, so 3 registers need 11
											// bytes.
											count = bluetoothProtocol.readSerialBTX(
													b_buf, response,length*2 + 5,
													input, output,errorBTX, errorCOM, errState);
											setBluetoothError(bluetoothProtocol,connection,
													count);
										}

										// SetString
										if (count > 0 && (rc == "03" || rc == "04")
												&& (mc.getType() == txtObject
														|| mc.getType() == inputtextObject)) {

											// The text starts after the reply header, at 9 for TCP
											// and UDP and at 3 for the RTU frame over Bluetooth,
											// and becomes the connector's only text for the
											// display handler.
											String variabel = "";

											if (mc.getConnectType() == 0
													|| mc.getConnectType() == 2 )
												variabel = getBuffertRTUString(response, 9,mc.getLength());

											if (mc.getConnectType() == 1)
												variabel = getBuffertRTUString(response, 3,mc.getLength());

											Log.d("MODBUS TCP", variabel);

											List<String> textlist = new ArrayList<String>();
											textlist.add(variabel);

											mc.setObject(textlist);

										}

										break;// end of modbus
									}
									case 1: {// Unitronics
										// Protocol 1 strings are read with the read counterpart of
										// the stored command; only SW has one (RW), any other
										// command yields an empty command string.
										rc = getUnitronicsReadFunction(cc);
										Unitronics unitronics = new Unitronics();
										// TCP
										if (mc.getConnectType() == 0) {
											byte[] b_buf2 = unitronics.createCommandLengthString(
													1, ack, comAddress,connectionId, rc, false, 0,
													length);
											output.write(b_buf2);
											count = read(response, connection, port);
										}
										// UDP
										if (mc.getConnectType() == 2) {
											byte[] b_buf2 = unitronics.createCommandLengthString(
													1, ack, comAddress,connectionId, rc, false, 0,
													length);
											ByteBuffer.wrap(b_buf2);
											count = readUDPandVerify(b_buf2, response,
													connection, port);
										}

										// BLUETOOTH
										if (mc.getConnectType() == 1) {
											byte[] b_buf2 = unitronics.createCommandLengthString(
													0, ack, comAddress,
													connectionId, rc, false, 0,
													length);
											// A serial reply carries 4 hex digits a word: 9 + 4 × length bytes
											count = bluetoothProtocol.readSerialBTX(b_buf2, response,
													9 + 4 * length, input, output, errorBTX, errorCOM, errState);
											setBluetoothError(bluetoothProtocol, connection, count);
											// It has no 6-byte Ethernet header: move it to where the parsing reads
											System.arraycopy(response, 0, response, 6, count);
										}

										if (count > 0 && (rc == "RW" ||
												cc == "GF" ||
												cc == "GT" ||
												cc == "GP" ||
												cc == "GX" ||
												cc == "GY" ||
												cc == "RNF" ||
												cc == "RND" ||
												cc == "RNL")
												&& !unitronics.CheckPCOMResult(rc, response)) {

											// Text starts at offset 12 of the reply, four hex
											// characters per register, and is decoded only when
											// CheckPCOMResult reports no error for the reply.
											String variabel = getBuffertPCOMString(response, 12, mc.getLength());

											Log.d("PCOM", variabel);

											List<String> textlist = new ArrayList<String>();
											textlist.add(variabel);

											mc.setObject(textlist);
										}

										break;
									}
									case 2: {// Modbus RTU over TCP
										Modbus modbus2 = new Modbus();

										// TCP
										if (mc.getConnectType() == 0) {
											// RTU over TCP sends the RTU frame on the TCP stream
											// and collects bytes with readSerial until length*2+5
											// have arrived or 3 s have passed.
											byte[] b_buf = modbus2.createCommandLengthStringRTU(comAddress,connectionId, rc, length);
											output.write(b_buf);
											count = readSerial(response,length*2 + 5,connection, port);
										}

										// SetString
										if (count > 0 && (rc == "03" || rc == "04")
												&& (mc.getType() == txtObject
														|| mc.getType() == inputtextObject)) {

											String variabel = "";

											if (mc.getConnectType() == 0 )
												variabel = getBuffertRTUString(response, 3,mc.getLength());

											Log.d("MODBUS TCP/RTU", variabel);

											List<String> textlist = new ArrayList<String>();
											textlist.add(variabel);

											mc.setObject(textlist);

										}

										break;
									}
									default:
										break;
									} // end of switch protocol
								} // end of read string
							} // end of read string or send string

							// READ INTEGER / BAR /STRINGlIST/ TIMER
							if (mc.getType() == barObject
									|| mc.getType() == intObject
									|| mc.getType() == listtextObject
									|| mc.getType() == timerObject) {

								// Numbers, bars, lists and timers: the request size depends on the
								// object type, one register for 16-bit types and two for float and
								// 32-bit types.
								switch (protocol) {
								case 0:// read Int
									// Timers read two registers holding a count of hundredths of a
									// second, which Gettime splits into fields.
									if (mc.getType() == timerObject) {
										Modbus modbus = new Modbus();
										if (mc.getConnectType() == 0) {
											byte[] b_buf = modbus
													.createTimerString(ack,
															comAddress,
															connectionId, cc);
											output.write(b_buf);
											count = read(response,
													connection, port);
										}

										if (mc.getConnectType() == 2) {
											byte[] b_buf = modbus
													.createTimerString(ack,
															comAddress,
															connectionId, cc);
											ByteBuffer outBuf = ByteBuffer
													.wrap(b_buf);
											count = readUDPandVerify(b_buf,
													response, connection,
													port);
										}
										if (mc.getConnectType() == 1) {
											byte[] b_buf = modbus
													.createTimerStringRTU(
															comAddress,
															connectionId, cc);
											// 9 bytes is the RTU reply for two registers: address,
											// function, count, four data bytes and CRC.
											count = bluetoothProtocol
													.readSerialBTX(b_buf,
															response, 9,
															input, output,
															errorBTX,
															errorCOM, errState);

											setBluetoothError(
													bluetoothProtocol,
													connection, count);
										}
									} else {
										Modbus modbus = new Modbus();
										// TCP
										if (mc.getConnectType() == 0) {
											// Over TCP, 16-bit types read one register with
											// createCommandString and types 2 to 4 read two with
											// createStringLong.
											if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
												byte[] b_buf = modbus.createCommandString(
												ack, comAddress,connectionId, cc);
											output.write(b_buf);
											count = read(response,connection, port);
											}
											if (mc.getObjectType() == 2 || mc.getObjectType() == 3
													|| mc.getObjectType() == 4 ) {
												byte[] b_buf = modbus.createStringLong(
														ack, comAddress,connectionId, cc);
											output.write(b_buf);
											count = read(response,
											connection, port);
											}
										}

										//UDP
										if (mc.getConnectType() == 2) {
											if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
												byte[] b_buf = modbus.createCommandString(
														ack, comAddress,connectionId, cc);
												count = readUDPandVerify(b_buf,response, connection, port);
											}
											if (mc.getObjectType() == 2 || mc.getObjectType() == 3
													|| mc.getObjectType() == 4 ) {
												byte[] b_buf = modbus.createStringLong(
														ack, comAddress,connectionId, cc);
												count = readUDPandVerify(b_buf,response, connection, port);

											}
										}

										// BLUETOOTH
										if (mc.getConnectType() == 1) {
											if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
												byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId, cc);
												// 7 bytes is the RTU reply for one register:
												// address, function, count, two data bytes and CRC.
												count = bluetoothProtocol.readSerialBTX(b_buf,
													response, 7, input, output, errorBTX,
													errorCOM, errState);
												setBluetoothError(bluetoothProtocol,connection, count);
											}
											if (mc.getObjectType() == 2 || mc.getObjectType() == 3
													|| mc.getObjectType() == 4 ) {
												byte[] b_buf = modbus.createStringLongRTU(comAddress,connectionId, cc);
												count = bluetoothProtocol.readSerialBTX(b_buf,
															response, 9, input, output, errorBTX,
															errorCOM, errState);
												setBluetoothError(bluetoothProtocol,connection, count);
											}

										}
									}
									// READ DATA
									if (count > 0
											&& (cc == "03" || cc == "04")) {

										// CHECK IF THIS IS THE TIMER OBJECT
										if (mc.getType() == timerObject) {

											// The first register is taken as the low word: data
											// bytes 00 10 00 01 give 0x00010010, which is 65552
											// hundredths and shows as 00:10:55.52.
											int timervalue = 0;
											if (mc.getConnectType() == 0 || mc.getConnectType() == 2)
												timervalue = fourBytesToShort(
													response[9], response[10],
													response[11], response[12]);
											if (mc.getConnectType() == 1)
												timervalue = fourBytesToShort(
													response[3], response[4],
													response[5], response[6]);

											Gettime(mc, timervalue);

											resValue = 0;

											resValue32 = 0L;
										} else {
											if (mc.getConnectType() == 0 || mc.getConnectType() == 2) {
												if (mc.getObjectType() == 0 || mc.getObjectType() == 1)
													resValue = twoBytesToShort(
															response[9],
															response[10]);
												// Floats take the first register as the high word:
												// data bytes 3F C0 00 00 give 0x3FC00000, the bits
												// of 1.5.
												if (mc.getObjectType() == 2)
													resValue = fourBytesToShort(
															response[11],
															response[12],
															response[9],
															response[10]);
												// 32-bit integers follow the manipulation column: 0
												// takes the second register as high word, 1 the
												// first. Type 3 uses the int decoder, so a set top
												// bit gives a negative value; type 4 uses the long
												// decoder and stays within 0 to 4294967295.
												if (mc.getObjectType() == 3) {
													if (mc.getManipulation() == 0)
													resValue32 = fourBytesToShort(
														response[9],response[10],
														response[11],response[12]);
													else if (mc.getManipulation() == 1)
														resValue32 = fourBytesToShort(
																response[11],response[12],
																response[9],response[10]);
												}
												if (mc.getObjectType() == 4) {
													if (mc.getManipulation() == 0)
													resValue32 = fourBytesToLong(
														response[9],response[10],
														response[11],response[12]);
													else if (mc.getManipulation() == 1)
														resValue32 = fourBytesToLong(response[11],
																response[12],response[9],
																response[10]);
												}
											}
											// The same decoding over Bluetooth, with data at
											// offset 3 of the RTU reply.
											if (mc.getConnectType() == 1) {
												if (mc.getObjectType() == 0 || mc.getObjectType() == 1)
													resValue = twoBytesToShort(
															response[3],
															response[4]);
												if (mc.getObjectType() == 2)
													resValue = fourBytesToShort(
															response[5],
															response[6],
															response[3],
															response[4]);
												if (mc.getObjectType() == 3) {
													if (mc.getManipulation() == 0)
													resValue32 = fourBytesToShort(response[3],response[4],
															response[5],response[6]);
													else if (mc.getManipulation() == 1)
														resValue32 = fourBytesToShort(response[5],response[6],
															response[3],response[4]);
												}
												if (mc.getObjectType() == 4) {
													if (mc.getManipulation() == 0)
													resValue32 = fourBytesToLong(response[3],response[4],
															response[5],response[6]);
													else if (mc.getManipulation() == 1)
														resValue32 = fourBytesToLong(response[5],response[6],
																response[3],response[4]);
												}
											}
										}
									}

									// For UDP the result is stored only while errorUDP is clear.
									// Other transports store it only when a reply came.
									if (mc.getConnectType() == 2) {
										if (!errorUDP){
										if (mc.getObjectType() == 4 || mc.getObjectType() == 3 )
											mc.setResult32(resValue32);
										else
										mc.setResult(resValue);
										}
										}

									else if (count > 0) {
										if (mc.getObjectType() == 4 || mc.getObjectType() == 3 )
											mc.setResult32(resValue32);
										else
										mc.setResult(resValue);
									}

									break;// end of modbusnumber
								// Protocol 1 replies are ASCII hex: the value starts at offset 12
								// after the header and echoed command, which the Bluetooth branch
								// first shifts by 6 bytes to line up.
								case 1: {// read number

									Unitronics unitronics = new Unitronics();
									// TCP
									if (mc.getConnectType() == 0) {
										byte[] b_buf2 = unitronics.createCommandString(
													1, ack, comAddress,connectionId, cc, false, 0);
										output.write(b_buf2);

										count = read(response, connection, port);
									}
									// UDP
									if (mc.getConnectType() == 2) {
										byte[] b_buf2 = unitronics.createCommandString(
													1, ack, comAddress,connectionId, cc, false, 0);
										ByteBuffer.wrap(b_buf2);
										count = readUDPandVerify(
													b_buf2, response, connection,port);
									}

										// BLUETOOTH
									if (mc.getConnectType() == 1) {
										byte[] b_buf2 = unitronics.createCommandString(
													0, ack, comAddress,connectionId, cc, false, 0);
										// A serial reply carries 4 hex digits, or 8 for GT, GP and RNx
										count = bluetoothProtocol.readSerialBTX(b_buf2,response,
													cc == "GT" || cc == "GP" || cc.length() == 3 ? 17 : 13, input,
													output, errorBTX, errorCOM,errState);
										setBluetoothError(bluetoothProtocol,connection,count);
										// It has no 6-byte Ethernet header: move it to where the parsing reads
										System.arraycopy(response, 0, response, 6, count);

									}

									// Verify if the correct data is back
									if (count > 0 && (cc == "RW" ||
											cc == "GF" ||
										    cc == "GT" ||
										    cc == "GP" ||
										    cc == "GX" ||
										    cc == "GY" ||
										    cc == "RNF" ||
										    cc == "RND" ||
										    cc == "RNL")
											&& !unitronics.CheckPCOMResult(cc, response)) {

										// Word commands parse four hex digits into 0 to 65535,
										// which the display handler turns negative for signed
										// objects.
										if (cc != "GP" &&
											cc != "GT") {

												if (cc != "RNF" && cc != "RND" &&
													cc != "RNL" ) {
														String hextext = new String(
																response, 12, 4);
														resValue = Integer
															.parseInt(hextext, 16);
												} else {

													// RNF returns two words with the low word first, so
													// they are swapped before parsing: 0000 then 3FC0
													// become 3FC00000, and the low 32 bits go to
													// resValue as float bits.
													if (cc == "RNF") {
													String hextext = new String(
														response, 12,4);
													String secondString = new String(
														response, 16, 4);

													hextext = secondString + hextext;

													resValue32= Long.parseLong(hextext, 16);
													resValue = (int) resValue32;
													}

													// RND and RNL keep the words in the order received
													// and store the value only in resValue32.
													if (cc == "RND") {
														String hextext = new String(
																response, 12,4);
														String secondString = new String(
															response, 16, 4);

														hextext = hextext + secondString;

														resValue32= Long.parseLong(hextext, 16);
														}

													if (cc == "RNL") {
														String hextext = new String (response,12,4);
														String secondString = new String(response,16,4);
														hextext = hextext + secondString;

														resValue32 = Long.parseLong(hextext,16);
														}
													}

												} else {
														// GETTIME
														String hextext = new String(
																response, 12,8);
														// GT and GP return eight hex digits of hundredths of
														// a second, split by Gettime; 0000FFFF is 65535
														// hundredths and shows as 00:10:55.35.
														int timervalue = Integer.parseInt(hextext,16);
														Gettime(mc, timervalue);
														resValue = 0;
												}
									}

									// Protocol 1 stores per transport only while that transport's
									// error flag is clear, so a read that raised the flag keeps
									// the previous value.
									if (mc.getConnectType() == 2) {
										if (!errorUDP){
											if (mc.getObjectType() == 4 || mc.getObjectType() == 3 )
												mc.setResult32(resValue32);

											else
												mc.setResult(resValue);
											}
										}

									if (mc.getConnectType() == 0) {
										if (!errorTCP){
											if (mc.getObjectType() == 4 || mc.getObjectType() == 3 )
												mc.setResult32(resValue32);
											else
												mc.setResult(resValue);

										}
									}

									if (mc.getConnectType() == 1 && !errorBTX) {
										if (mc.getObjectType() == 4 || mc.getObjectType() == 3 )
											mc.setResult32(resValue32);
										else
											mc.setResult(resValue);
									}

									break; // end of Unitronics
								}
								// RTU over TCP or UDP: same request sizes as Modbus TCP, with
								// replies collected by readSerial or readSerialUDPandVerify to the
								// RTU lengths 7 and 9.
								case 2: {// Modbus RTU over TCP
									Modbus modbus2 = new Modbus();
									if (mc.getType() == timerObject) {
										// TCP
										if (mc.getConnectType() == 0) {
											byte[] b_buf = modbus2
													.createTimerStringRTU(
															comAddress,
															connectionId, cc);
											output.write(b_buf);
											count = readSerial(response,9,
															connection, port);
										}
										// UDP
										if (mc.getConnectType() == 2) {
											byte[] b_buf = modbus2
													.createTimerStringRTU(
															comAddress,
															connectionId, cc);
											count = readSerialUDPandVerify(b_buf,response,9,
															connection, port);
										}

									} else {

									// TCP
									if (mc.getConnectType() == 0) {
										if (mc.getObjectType() == 0 || mc.getObjectType() == 1 ) {
										byte[] b_buf = modbus2.createCommandStringRTU(
												comAddress, connectionId, cc);
										output.write(b_buf);
										count = readSerial(response,7,connection, port);
										}
										if (mc.getObjectType() == 2 || mc.getObjectType() == 3
												|| mc.getObjectType() == 4 ) {
											byte[] b_buf = modbus2.createStringLongRTU(
													comAddress, connectionId, cc);
											output.write(b_buf);
											count = readSerial(response,9,connection, port);
											}
									}

									// UDP
									if (mc.getConnectType() == 2) {
										if (mc.getObjectType() == 0 || mc.getObjectType() == 1 ) {
										byte[] b_buf = modbus2.createCommandStringRTU(
												comAddress, connectionId, cc);
										count = readSerialUDPandVerify(b_buf,response,7,connection, port);
										}
										if (mc.getObjectType() == 2 || mc.getObjectType() == 3
												|| mc.getObjectType() == 4 ) {
											byte[] b_buf = modbus2.createStringLongRTU(
													comAddress, connectionId, cc);
											ByteBuffer.wrap(b_buf);

											count = readSerialUDPandVerify(b_buf,response,9,connection, port);
											}

									}
									}

									// READ DATA
									if (count > 0
											&& (cc == "03" || cc == "04")) {

										// CHECK IF THIS IS THE TIMER OBJECT
										if (mc.getType() == timerObject) {

											// RTU replies carry the timer words at offsets 3 to 6
											// in the same low-word-first order.
											int timervalue = 0;
											if (mc.getConnectType() == 0 || mc.getConnectType() == 2)
												timervalue = fourBytesToShort(response[3], response[4],response[5], response[6]);

											Gettime(mc, timervalue);

											resValue = 0;

										} else if (mc.getConnectType() == 0 || mc.getConnectType() == 2) {
											if (mc.getObjectType() == 0 || mc.getObjectType() == 1)
												resValue = twoBytesToShort(response[3],response[4]);
											if (mc.getObjectType() == 2)
												resValue = fourBytesToShort(response[5],response[6],response[3],response[4]);
											if (mc.getObjectType() == 3) {
												if (mc.getManipulation() == 0)
												resValue32 = fourBytesToShort(response[3],response[4],response[5],response[6]);
												else if (mc.getManipulation() == 1)
													resValue32 = fourBytesToShort(response[5],response[6],response[3],response[4]);
											}
											if (mc.getObjectType() == 4) {
												if (mc.getManipulation() == 0)
												resValue32 = fourBytesToLong(response[3],response[4],response[5],response[6]);
												else if (mc.getManipulation() == 1)
													resValue32 = fourBytesToLong(response[5],response[6],response[3],response[4]);
											}
										}
									}

									// UDP
									if (mc.getConnectType() == 2) {
										if (!errorUDP){
											if (mc.getObjectType() == 4 || mc.getObjectType() == 3 )
												mc.setResult32(resValue32);
											else
											mc.setResult(resValue);
											}
										}

									else if (count > 0) {
										if (mc.getObjectType() == 4 || mc.getObjectType() == 3 )
											mc.setResult32(resValue32);
										else
											mc.setResult(resValue);
										}

									break;// end of modbusRTU
								}
								default:
									break;
								} // end of switch

							} // end of int

							// SET Number / SET Slider
							if (mc.getType() == inputObject || mc.getType() == sliderObject && !mc.getIntnoread()) {

									// SEND INTEGER TO THE CONTROLLER
									if (mc.getIntsend()) {

										// A pending write sends the value stored with setValue;
										// the read-back further down runs only when no write is
										// pending.
										long writeInt = mc.getValue();

										if (mc.getSource() == 0) {

											switch (protocol) {
											case 0: {// Modbus TCP
												Modbus modbus = new Modbus();
												// TCP
												if (mc.getConnectType() == 0) {
													// 16-bit values use function 06 on one register;
													// float and 32-bit values use function 16 on two.
													if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
														byte[] b_buf = modbus
																.createsetIntString(
																ack,
																comAddress,
																connectionId,
																"06",
																(int) writeInt);
														output.write(b_buf);
														count = read(response,connection, port);
														// A write-single-register reply echoes the register
														// and the value, so the written value is taken back
														// from offsets 10 and 11.
														resValue = twoBytesToShort(response[10],response[11]);
														mc.setIntsend(false);
													}
													if (mc.getObjectType() == 2) {
														byte[] b_buf = modbus.createsetIntStringLong(ack,comAddress,connectionId,
																"16",
																(int) writeInt);
														output.write(b_buf);
														count = read(response,connection, port);
														mc.setIntsend(false);
													}
													if (mc.getObjectType() == 3 || mc.getObjectType() == 4 ) {
														byte[] b_buf = modbus
																.createsetDIntStringLong(
																ack,
																comAddress,
																connectionId,
																"16",
																(int) writeInt);
														output.write(b_buf);
														count = read(response,connection, port);
														mc.setIntsend(false);
													}
												}

												// UDP
												if (mc.getConnectType() == 2) {
													if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
														byte[] b_buf = modbus
																.createsetIntString(
																ack,
																comAddress,
																connectionId,
																"06",
																(int) writeInt);
														count = readUDPandVerify(b_buf,
																response, connection,port);
														mc.setIntsend(false);
													}
													if (mc.getObjectType() == 2) {
														byte[] b_buf = modbus.createsetIntStringLong(ack,comAddress,connectionId,
																"16",
																(int) writeInt);
														count = readUDPandVerify(b_buf,response, connection,port);
														mc.setIntsend(false);
													}
													if (mc.getObjectType() == 3 || mc.getObjectType() == 4 ) {
														byte[] b_buf = modbus
																.createsetDIntStringLong(ack,
																comAddress,
																connectionId,
																"16",
																writeInt);
														count = readUDPandVerify(b_buf,response, connection,port);
														mc.setIntsend(false);
													}

												}

												// BLUETOOTH
												if (mc.getConnectType() == 1) {
													if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
														byte[] b_buf = modbus
																.createsetIntStringRTU(
																comAddress,
																connectionId,
																(int) writeInt);
														// 8 bytes is the RTU echo of a write: address,
														// function, register, value or count, and CRC.
														count = bluetoothProtocol
																.readSerialBTX(
																		b_buf,
																		response,
																		8,
																		input,
																		output,
																		errorBTX,
																		errorCOM,
																		errState);
														setBluetoothError(
																bluetoothProtocol,
																connection,
																count);
														mc.setIntsend(false);
													}

													if (mc.getObjectType() == 2) {
														byte[] b_buf = modbus.createsetIntStringLongRTU(comAddress,connectionId,
																(int) writeInt);
														count = bluetoothProtocol.readSerialBTX(b_buf,
																		response,8,
																		input,output,errorBTX,
																		errorCOM,errState);
														setBluetoothError(
																bluetoothProtocol,
																connection,
																count);
														mc.setIntsend(false);
													}
													if (mc.getObjectType() == 3 || mc.getObjectType() == 4 ) {
														byte[] b_buf = modbus.createsetDIntStringLongRTU(comAddress,connectionId,
																(int) writeInt);
														count = bluetoothProtocol.readSerialBTX(b_buf,
																		response, 8, input, output,errorBTX,
																		errorCOM, errState);
														setBluetoothError(
																bluetoothProtocol,
																connection,
																count);
														mc.setIntsend(false);
													}
												}

												break;
											}
											case 1:// Unitronics
												if (mc.getConnectType() == 0) {
													Unitronics unitronics = new Unitronics();
													byte[] b_buf = unitronics.createCommandString(
																1, ack, comAddress,connectionId, cc, false,
																(int) writeInt);
													output.write(b_buf);
													count = read(response,connection, port);
												}
												// UDP
												if (mc.getConnectType() == 2) {
													Unitronics unitronics = new Unitronics();
													byte[] b_buf = unitronics.createCommandString(
																1, ack, comAddress,connectionId, cc, false,
																(int) writeInt);
													count = readUDPandVerify(b_buf, response,
																connection, port);
												}
												// BLUETOOTH: the serial reply (9 bytes) is read to keep the stream in step
												if (mc.getConnectType() == 1) {
													Unitronics unitronics = new Unitronics();
													byte[] b_buf = unitronics.createCommandString(
																0, ack, comAddress,connectionId, cc, false,
																(int) writeInt);
													count = bluetoothProtocol.readSerialBTX(b_buf, response, 9,
																input, output, errorBTX, errorCOM, errState);
													setBluetoothError(bluetoothProtocol, connection, count);
												}
												// Protocol 1 writes send the stored set command with
												// the value; the reply is not decoded, and the
												// pending flag is cleared whatever the outcome.
												mc.setIntsend(false);
												break;
											case 2:// Modbus RTU over TCP
												if (mc.getConnectType() == 0) {
													if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
														Modbus modbus2 = new Modbus();
														byte[] b_buf = modbus2
																.createsetIntStringRTU(comAddress, connectionId,(int) writeInt);
														output.write(b_buf);
														count = readSerial(response,8,connection, port);
													}
													if (mc.getObjectType() == 2 ) {
														Modbus modbus2 = new Modbus();
														byte[] b_buf = modbus2
																.createsetIntStringLongRTU(comAddress, connectionId,(int) writeInt);
														output.write(b_buf);
														count = readSerial(response,8,connection, port);
													}
													if (mc.getObjectType() == 3 || mc.getObjectType() == 4) {
														Modbus modbus2 = new Modbus();
														byte[] b_buf = modbus2
																.createsetDIntStringLongRTU(comAddress, connectionId,(int) writeInt);
														output.write(b_buf);
														count = readSerial(response,8,connection, port);
													}

												}
												// UDP
												if (mc.getConnectType() == 2) {
													if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
														Modbus modbus2 = new Modbus();
														byte[] b_buf = modbus2
																.createsetIntStringRTU(comAddress, connectionId, (int) writeInt);
														count = readSerialUDPandVerify(b_buf,response,8,connection, port);
													}
													if (mc.getObjectType() == 2 ) {
														Modbus modbus2 = new Modbus();
														byte[] b_buf = modbus2
																.createsetIntStringLongRTU(comAddress, connectionId,(int) writeInt);
														count = readSerialUDPandVerify(b_buf,response,8,connection, port);
													}
													if (mc.getObjectType() == 3 || mc.getObjectType() == 4) {
														Modbus modbus2 = new Modbus();
														byte[] b_buf = modbus2
																.createsetDIntStringLongRTU(comAddress, connectionId, (int) writeInt);
														count = readSerialUDPandVerify(b_buf,response,8,connection, port);
													}
												}
												mc.setIntsend(false);
												break;
											default:
												break;
											}
										} else {
											// Internal value
											Context context = getApplicationContext();

											// Internal inputs are handed to StoreInternalValue
											// with the application context instead of being sent
											// to a controller, and the pending write is then
											// cleared.
											StoreInternalValue storeinternalvalue = new StoreInternalValue();
											storeinternalvalue
													.storeInternalValue(
															context, mc);

											mc.setIntsend(false);
										}
									} else if (mc.getSource() == 0) {
										// READ SETINT

											String rc = getModbusReadFunction(cc);

											// With no write pending, a controller-backed input
											// reads its register back with the read function
											// matching its write command, so the field shows the
											// controller's current value.
											switch (protocol) {
											case 0: {// read

												Modbus modbus = new Modbus();

												// TCP
												if (mc.getConnectType() == 0) {
													if (mc.getObjectType() == 0 || mc.getObjectType() == 1 ) {
														byte[] b_buf = modbus.createCommandString(
																ack, comAddress,connectionId, rc);
														output.write(b_buf);
														count = read(response,connection, port);
													}
													if (mc.getObjectType() == 2 || mc.getObjectType() == 3
															|| mc.getObjectType() == 4 ) {
														byte[] b_buf = modbus.createStringLong(
																ack, comAddress,connectionId, rc);
														output.write(b_buf);
														count = read(response,connection, port);
													}
												}
												// UDP
												if (mc.getConnectType() == 2) {
													if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
														byte[] b_buf = modbus.createCommandString(
																ack, comAddress,connectionId, rc);
														count = readUDPandVerify(b_buf,
																response, connection, port);
													}
													if (mc.getObjectType() == 2 || mc.getObjectType() == 3
															|| mc.getObjectType() == 4 ) {
														byte[] b_buf = modbus.createStringLong(
																ack, comAddress,connectionId, rc);
														count = readUDPandVerify(b_buf,
																response, connection, port);
														}
												}
												// BLUETOOTH
												if (mc.getConnectType() == 1) {
													if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
														byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId, rc);
														count = bluetoothProtocol.readSerialBTX(
																b_buf,
																response,
																7,
																input,
																output,
																errorBTX,
																errorCOM,
																errState);
														setBluetoothError(
																bluetoothProtocol,
																connection,
																count);
													}
													if (mc.getObjectType() == 2 || mc.getObjectType() == 3
															|| mc.getObjectType() == 4 ) {
														byte[] b_buf = modbus
																.createStringLongRTU(comAddress,connectionId,rc);
														count = bluetoothProtocol.readSerialBTX(
																b_buf,
																response,
																9,
																input,
																output,
																errorBTX,
																errorCOM,
																errState);
														setBluetoothError(
																bluetoothProtocol,
																connection,
																count);
													}
												}
												// READ DATA FOR MODBUS TCP OR BLUETOOTH
												if ((count > 0) && (cc == "06")) {
													if (mc.getConnectType() == 0 || mc.getConnectType() == 2) {
														if (mc.getObjectType() == 0 || mc.getObjectType() == 1)
															resValue = twoBytesToShort(response[9],response[10]);
														if (mc.getObjectType() == 2)
															resValue = fourBytesToShort(response[11],response[12],
																response[9],response[10]);
														if (mc.getObjectType() == 3) {
															if (mc.getManipulation() == 0)
															resValue32 = fourBytesToShort(response[9],response[10],
																response[11],response[12]);
															else if (mc.getManipulation() == 1)
																resValue32 = fourBytesToShort(response[11],response[12],
																response[9],response[10]);
														}
														if (mc.getObjectType() == 4) {
															if (mc.getManipulation() == 0)
															resValue32 = fourBytesToLong(response[9],response[10],response[11],
																response[12]);
															if (mc.getManipulation() == 1)
																resValue32 = fourBytesToLong(response[11],response[12],response[9],
																response[10]);
														}
													}

													if (mc.getConnectType() == 1) {
														if (mc.getObjectType() == 0 || mc.getObjectType() == 1)
															resValue = twoBytesToShort(response[3],response[4]);
														else if (mc.getObjectType() == 2)
															resValue = fourBytesToShort(response[5],response[6],response[3],
																response[4]);
														else if (mc.getObjectType() == 3) {
															if (mc.getManipulation() == 0)
															resValue32 = fourBytesToShort(response[3],response[4],
																response[5],response[6]);
															else if (mc.getManipulation() == 1)
																resValue32 = fourBytesToShort(response[5],response[6],
																response[3],response[4]);
														}
														else if (mc.getObjectType() == 4) {
														if (mc.getManipulation() == 0)
														resValue32 = fourBytesToLong(response[3],response[4],
																response[5],response[6]);
														else if (mc.getManipulation() == 1)
															resValue32 = fourBytesToLong(response[5],response[6],
																response[3],response[4]);
														}
													}
												}
												// Stored only when a reply arrived; 16-bit and float
												// types use result and 32-bit types use result32.
												if (count > 0) {
													if ((mc.getObjectType() == 0) || (mc.getObjectType() == 1) || (mc.getObjectType() == 2))
														mc.setResult(resValue);
													else if (mc.getObjectType() == 3 || mc.getObjectType() == 4 )
														mc.setResult32(resValue32);
												}

												break;
											}
											case 1: {// read number

												// Protocol 1 inputs read back with the command for
												// their object type: RW for 16-bit, RNF for float,
												// RND for type 4 and RNL for type 3.
												String ReadCommand = "";

												if (mc.getObjectType() == 0 || mc.getObjectType() == 1)
													ReadCommand = "RW";
												if (mc.getObjectType() == 2)
													ReadCommand = "RNF";
												if (mc.getObjectType() == 4)
													ReadCommand = "RND";
												if (mc.getObjectType() == 3)
													ReadCommand = "RNL";

												// TCP
												if (mc.getConnectType() == 0 ) {
													Unitronics unitronics = new Unitronics();
													byte[] b_buf2 = unitronics.createCommandString(1, ack, comAddress,
														connectionId, ReadCommand, false, 0);
													output.write(b_buf2);
													count = read(response,connection, port);
												}

												// UDP
												if (mc.getConnectType() == 2) {
													Unitronics unitronics = new Unitronics();
													byte[] b_buf2 = unitronics.createCommandString(1, ack, comAddress,
														connectionId, ReadCommand, false, 0);
													count = readUDPandVerify(b_buf2, response, connection, port);
												}

												// BLUETOOTH: the serial reply has no 6-byte Ethernet header, so it is
												// moved to where the parsing below reads it
												if (mc.getConnectType() == 1) {
													Unitronics unitronics = new Unitronics();
													byte[] b_buf2 = unitronics.createCommandString(0, ack, comAddress,
														connectionId, ReadCommand, false, 0);
													// 13 bytes hold a reply with one word and 17 with
													// two, chosen by the length of the read command.
													count = bluetoothProtocol.readSerialBTX(b_buf2, response,
														ReadCommand.length() == 2 ? 13 : 17, input, output, errorBTX, errorCOM, errState);
													setBluetoothError(bluetoothProtocol, connection, count);
													System.arraycopy(response, 0, response, 6, count);
												}

												if (count > 0 && (cc == "SW" || cc == "SF" ||
														cc == "SNF" ||
														cc == "SND" ||
														cc == "SNL" ||
														cc == "SNJ")) {

													byte[] b_verify = null;

													if (cc == "SW")
														b_verify = EncodingUtils
															.getAsciiBytes("RW");
													if (cc == "SF")
														b_verify = EncodingUtils
															.getAsciiBytes("GF");
													if (cc == "SNF")
														b_verify = EncodingUtils
															.getAsciiBytes("RN");
													if (cc == "SND")
														b_verify = EncodingUtils
															.getAsciiBytes("RN");
													if (cc == "SNL")
														b_verify = EncodingUtils
															.getAsciiBytes("RN");
													if (cc == "SNJ")
														b_verify = EncodingUtils
															.getAsciiBytes("RN");

													 boolean verify_Fail = false;

														for (int k = 0; k < command_Int_Uni[k]
																.length(); k++) {
															if (b_verify[k] != response[k + 10])
																verify_Fail = true;
														}

													// Decoding follows the word orders of the number
													// branch: SNF and SNJ swap the two words, SND and
													// SNL keep them, and SW and SF parse a single word.
													if (!verify_Fail) {
														if (cc == "SNF") {
															String hextext = new String(
																response, 12,4);
															String secondString = new String(
																response, 16, 4);

															hextext = secondString + hextext;

															resValue32= Long.parseLong(hextext, 16);
															resValue = (int) resValue32;
														}
														if (cc == "SNJ") {
															String hextext = new String(
																response, 12,4);
															String secondString = new String(
																response, 16, 4);

															hextext = secondString + hextext;

															resValue32= Long.parseLong(hextext, 16);
														}
														if (cc == "RND" || cc == "RNL" || cc == "SND" || cc == "SNL") {
															String hextext = new String(
																	response, 12, 4);
															String secondString = new String(
																response, 16, 4);
															hextext = hextext + secondString;

															resValue32= Long.parseLong(hextext, 16);
														}

														if (cc == "SW" || cc == "SF") {
															String hextext = new String(
																	response, 12,4);

															resValue = Integer.parseInt(hextext, 16);

														}
													}

												}

												// Stored per transport only while that transport's
												// error flag is clear.
												if (mc.getConnectType() == 0 && !errorTCP) {
													if (mc.getObjectType() == 4 || mc.getObjectType() == 3 )
														mc.setResult32(resValue32);
													else
														mc.setResult(resValue);
												}

												if (mc.getConnectType() == 2 	&& !errorUDP) {
													if (mc.getObjectType() == 4 || mc.getObjectType() == 3 )
														mc.setResult32(resValue32);
													else
														mc.setResult(resValue);
												}

												if (mc.getConnectType() == 1 && !errorBTX) {
													if (mc.getObjectType() == 4 || mc.getObjectType() == 3 )
														mc.setResult32(resValue32);
													else
														mc.setResult(resValue);
												}

												break;
											}
											case 2: // READ NUMBER FOR MODBUS RTU OVER TCP OR UDP

												// TCP
												if (mc.getConnectType() == 0) {
													Modbus modbus2 = new Modbus();
													if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
														byte[] b_buf = modbus2.createCommandStringRTU(comAddress,connectionId,rc);
														output.write(b_buf);

														count = readSerial(response,7, connection,port);
													}
													if (mc.getObjectType() == 2 || mc.getObjectType() == 3
															|| mc.getObjectType() == 4 ) {
														byte[] b_buf = modbus2.createStringLongRTU(comAddress,connectionId,rc);
														output.write(b_buf);

														count = readSerial(response,9, connection,port);
													}
												}
												// UDP
												if (mc.getConnectType() == 2) {
													Modbus modbus2 = new Modbus();
													if (mc.getObjectType() == 0 || mc.getObjectType() == 1) {
														byte[] b_buf = modbus2.createCommandStringRTU(comAddress,connectionId,rc);
														count = readSerialUDPandVerify(b_buf,response,7, connection,port);
													}
													if (mc.getObjectType() == 2 || mc.getObjectType() == 3
															|| mc.getObjectType() == 4 ) {
														byte[] b_buf = modbus2.createStringLongRTU(comAddress,connectionId,rc);
														count = readSerialUDPandVerify(b_buf,response,9, connection,port);
													}
												}

												// READ DATA FOR MODBUS RTU
												if ((count > 0) && (cc == "06")) {
													if (mc.getConnectType() == 0 || mc.getConnectType() == 2)
														resValue = twoBytesToShort(response[3],response[4]);
													if (mc.getObjectType() == 3) {
														if (mc.getManipulation() == 0)
														resValue32 = fourBytesToShort(response[3],response[4],
															response[5],response[6]);
														else if (mc.getManipulation() == 1)
															resValue32 = fourBytesToShort(response[5],response[6],
															response[3],response[4]);
													}
													if (mc.getObjectType() == 4) {
														if (mc.getManipulation() == 0)
														resValue32 = fourBytesToLong(response[3],response[4],
															response[5],response[6]);
														else if (mc.getManipulation() == 1)
															resValue32 = fourBytesToLong(response[5],response[6],
															response[3],response[4]);
													}

												}

												if (mc.getConnectType() == 2) {
													if (!errorUDP){
														if (mc.getObjectType() == 4 || mc.getObjectType() == 3 )
															mc.setResult32(resValue32);
														else
															mc.setResult(resValue);
														}
												}

												else if (count > 0) {
													if (mc.getObjectType() == 4 || mc.getObjectType() == 3 )
														mc.setResult32(resValue32);
													else
														mc.setResult(resValue);
												}

												break;
											default:
												break;

											} // end of switch
									} // end of read setint

							} // end of setbar

							// GET B / M / S Binary information
							if (mc.getType() == binaryimageObject
									|| mc.getType() == binarytextObject) {

								// Binary text and image objects: bit 0 reads a coil or input
								// directly, any other bit reads a word and tests bit number minus
								// 1.
								if (mc.getBit() == 0)// no correction
								{

									switch (protocol) {

									case 0: {// read
										Modbus modbus = new Modbus();

										// TCP
										if (mc.getConnectType() == 0) {
											byte[] b_buf = modbus.createCommandString(
													ack, comAddress,connectionId, cc);
											output.write(b_buf);
											count = read(response,connection,port);
										}

										// UDP
										if (mc.getConnectType() == 2) {
											byte[] b_buf = modbus.createCommandString(
													ack, comAddress,connectionId, cc);
											count = readUDPandVerify(b_buf, response, connection, port);
										}

										// BLUETOOTH
										if (mc.getConnectType() == 1) {
											// 6 bytes is the RTU reply for one coil: address,
											// function, count, one status byte and CRC.
											byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId,cc);
											count = bluetoothProtocol.readSerialBTX(b_buf,response,6,input,output,
													errorBTX,errorCOM,errState);
											setBluetoothError(bluetoothProtocol,connection,count);

										}

										// READ DATA TCP OR BLUETOOTH
										if (count > 0 && (cc == "01" || cc == "02")) {
											// With a one-coil request the status byte is 0 or 1
											// and becomes the result.
											if (mc.getConnectType() == 0 || mc.getConnectType() == 2 )
												resValue = response[9];

											if (mc.getConnectType() == 1)
												resValue = response[3];

										}

										// Modbus coil reads store the result only when a reply
										// arrived.
										if (count > 0) mc.setResult(resValue);

										break;
									}
									case 1:
										// TCP
										if (mc.getConnectType() == 0) {
											Unitronics unitronics = new Unitronics();
											byte[] b_buf2 = unitronics.createCommandString(
													1, ack, comAddress,connectionId, cc, false, 0);
											output.write(b_buf2);
											count = read(response, connection, port);
										}
										// UDP
										if (mc.getConnectType() == 2) {
											Unitronics unitronics = new Unitronics();
											byte[] b_buf2 = unitronics.createCommandString(
													1, ack, comAddress,connectionId, cc, false, 0);
											count = readUDPandVerify(b_buf2, response,connection, port);
										}

										if (count > 0 &&
												(cc == "RE" || cc == "RA" || cc == "RB" ||
														cc == "GS" || cc == "RT" || cc == "RM"
														)) {

											byte[] b_verify = EncodingUtils
													.getAsciiBytes(cc);

											boolean verify_Fail = false;

											for (int k = 0; k < command_Coil_Uni[k]
													.length(); k++) {
												if (b_verify[k] != response[k + 10])
													verify_Fail = true;
											}

											// Protocol 1 coil status is one ASCII digit at offset
											// 12, parsed in base 8, so 0 or 1.
											if (!verify_Fail) {
												String hextext = new String(response,12, 1);
												resValue = Integer.parseInt(hextext,8);
											} else
												resValue = 0;

										}

										mc.setResult(resValue);

										break;
									case 2: { // read

										Modbus modbus2 = new Modbus();

										// TCP
										if (mc.getConnectType() == 0) {
											byte[] b_buf = modbus2.createCommandStringRTU(comAddress,connectionId,cc);
											output.write(b_buf);
											count = readSerial(response, 6,connection, port);
										}
										// UDP
										if (mc.getConnectType() == 2) {
											byte[] b_buf = modbus2.createCommandStringRTU(comAddress,connectionId,cc);
											count = readSerialUDPandVerify(b_buf, response, 6,connection, port);
										}

										// READ DATA
										if (count > 0 && (cc == "01" || cc == "02")
												&& (mc.getConnectType() == 0 || mc.getConnectType() == 2))
											resValue = response[3];

										mc.setResult(resValue);

										break;
									}
									default:
										break;
									}

								} else {
									// Bit of a word

									switch (protocol) {
									case 0: {// Modbus TCP
										Modbus modbus = new Modbus();
										// TCP
										if (mc.getConnectType() == 0) {
											byte[] b_buf = modbus.createCommandString(
													ack, comAddress,connectionId, cc);
											output.write(b_buf);
											count = read(response,connection, port);
										}
										// UDP
										if (mc.getConnectType() == 2) {
											byte[] b_buf = modbus.createCommandString(
													ack, comAddress,connectionId, cc);
											count = readUDPandVerify(b_buf,response, connection, port);
											}
										// BLUETOOTH
										if (mc.getConnectType() == 1) {
											byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId,cc);
											count = bluetoothProtocol
													.readSerialBTX(b_buf,
															response, 7,
															input, output,
															errorBTX,
															errorCOM, errState);
											setBluetoothError(
													bluetoothProtocol,
													connection, count);
										}

										if (count > 0
												&& (cc == "03" || cc == "04")) {

											if (mc.getConnectType() == 0 || mc.getConnectType() == 2)
												resValue = twoBytesToShort(
														response[9],
														response[10]);
											if (mc.getConnectType() == 1)
												resValue = twoBytesToShort(
														response[3],
														response[4]);

										}

										// bitTest takes a zero-based index, so bit 3 of word 5
										// (binary 101) tests index 2 and gives 1.
										int mybit = bit - 1;
										resValue = bitTest(mybit, resValue);

										mc.setResult(resValue);

										break;// end of modbus
									}
									case 1: {// Unitronics
										Unitronics unitronics = new Unitronics();
										// TCP
										if (mc.getConnectType() == 0) {
											byte[] b_buf2 = unitronics.createCommandString(
													1, ack, comAddress,connectionId, cc, false, 0);
											output.write(b_buf2);
											count = read(response, connection,port);
										}
										// UDP
										if (mc.getConnectType() == 2) {
											byte[] b_buf2 = unitronics.createCommandString(
													1, ack, comAddress,connectionId, cc, false, 0);
											count = readUDPandVerify(b_buf2,response, connection, port);
										}

										if (count > 0
												&& (cc == "RW" || cc == "GF"
														|| cc == "GT" || cc == "GP"
														|| cc == "GX" || cc == "GY"
														|| cc == "RNF" || cc == "RND")) {

											byte[] b_verify = EncodingUtils
													.getAsciiBytes(cc);

											boolean verify_Fail = false;

											for (int k = 0; k < cc.length(); k++) {
												if (b_verify[k] != response[k + 10])
													verify_Fail = true;
											}

											if (!verify_Fail) {
												String hextext = new String(response,12, 4);
												resValue = Integer.parseInt(
														hextext, 16);

											}
										}

										int mybit = mc.getBit() - 1;
										resValue = bitTest(mybit, resValue);

										mc.setResult(resValue);

										break; // end of Unitronics
									}
									case 2: {// Modbus RTU over TCP
										Modbus modbus2 = new Modbus();
										// TCP
										if (mc.getConnectType() == 0) {
											byte[] b_buf = modbus2.createCommandStringRTU(comAddress,connectionId,cc);
											output.write(b_buf);
											count = readSerial(response,7,connection, port);
											}
										// UDP
										if (mc.getConnectType() == 2) {
											byte[] b_buf = modbus2.createCommandStringRTU(comAddress,connectionId,cc);
											count = readSerialUDPandVerify(b_buf,response,7,connection, port);
											}

										if (count > 0 && (cc == "03" || cc == "04")
												&& (mc.getConnectType() == 0 || mc.getConnectType() == 2))
											resValue = twoBytesToShort(response[3],response[4]);

										int mybit = bit - 1;
										resValue = bitTest(mybit, resValue);

										mc.setResult(resValue);

										break;// end of modbusRTU
									}
									default:
										break;
									} // end of switch

								} // end of bit

							} // end of read binary text/image

							// Binary Button
							if (mc.getType() == binarybuttonObject
									|| mc.getType() == binaryimagebuttonObject
									|| mc.getType() == sendCoilObject) {

								// Button reads use the status command belonging to the set
								// command: SA to RA, SB to RB, SS to GS, SW to RW; Modbus commands
								// map through getModbusReadFunction, which gives an empty string
								// for 05 and 15.
								String rc = "";

								// Unitronics read command for the set command
								if (cc == "SA")
									rc = "RA";
								if (cc == "SB")
									rc = "RB";
								if (cc == "SS")
									rc = "GS";
								if (cc == "SW")
									rc = "RW";

								if (rc == "")
									rc = getModbusReadFunction(cc);

								// NORMAL READ
								if (cc != "05" &&
									cc != "15" &&
									cc != "SA" && cc != "SB" && cc != "SS" && mc.getBit() <= 0) {

									// Entries whose command is not a coil write and whose bit is 0
									// or below are plain reads with their own command; the set
									// path further down handles the others, and only for button
									// states 0, 1 and 2.
									switch (protocol) {
									case 0: {// read
										// Bit 0 reads one coil (6-byte RTU reply); a negative bit
										// reads the whole word (7-byte RTU reply).
										if (mc.getBit() == 0)
										{

											Modbus modbus = new Modbus();

											// TCP
											if (mc.getConnectType() == 0) {
												byte[] b_buf = modbus.createCommandString(
														ack, comAddress,connectionId, cc);
												output.write(b_buf);
												count = read(response,connection,port);
											}
											// UDP
											if (mc.getConnectType() == 2) {
												byte[] b_buf = modbus.createCommandString(
														ack, comAddress,connectionId, cc);
												count = readUDPandVerify(b_buf, response,
														connection, port);
											}
											// BLUETOOTH
											if (mc.getConnectType() == 1) {
												byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId,cc);
												count = bluetoothProtocol.readSerialBTX(b_buf,
																				response,6,input,output,
																				errorBTX,errorCOM,errState);
												setBluetoothError(bluetoothProtocol,connection,count);
											}

										} else // WORD (RAW)
										{

											Modbus modbus = new Modbus();
											// TCP
											if (mc.getConnectType() == 0) {
												byte[] b_buf = modbus.createCommandString(
														ack, comAddress,connectionId, cc);
												output.write(b_buf);
												count = read(response,connection, port);
											}
											// UDP
											if (mc.getConnectType() == 2) {
												byte[] b_buf = modbus.createCommandString(
														ack, comAddress,connectionId, cc);
												count = readUDPandVerify(b_buf,response, connection, port);
												}
											// BLUETOOTH
											if (mc.getConnectType() == 1) {
												byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId,cc);
												count = bluetoothProtocol.readSerialBTX(
																	b_buf,
																	response,
																	7,
																	input,
																	output,
																	errorBTX,
																	errorCOM,
																	errState);
												setBluetoothError(
														bluetoothProtocol,
														connection, count);
											}
										}

										break;
									}
									case 1: {// Unitronics

										if (mc.getBit() == 0)
										{

											Unitronics unitronics = new Unitronics();

											// TCP
											if (mc.getConnectType() == 0) {
												byte[] b_buf2 = unitronics.createCommandString(
														1, ack, comAddress,connectionId, rc, false, 0);
												output.write(b_buf2);
												count = read(response,connection, port);
											}
											// UDP
											if (mc.getConnectType() == 2) {
												byte[] b_buf2 = unitronics.createCommandString(
														1, ack, comAddress,connectionId, rc, false, 0);
												count = readUDPandVerify(b_buf2, response,connection, port);
											}

										} else { // WORD (RAW)
											Unitronics unitronics = new Unitronics();
											// TCP
											if (mc.getConnectType() == 0) {
												byte[] b_buf2 = unitronics.createCommandString(
														1, ack, comAddress,connectionId, rc, false, 0);
												output.write(b_buf2);
												count = read(response,connection, port);
											}
											// UDP
											if (mc.getConnectType() == 2) {
												byte[] b_buf2 = unitronics.createCommandString(
														1, ack, comAddress,connectionId, rc, false, 0);
												count = readUDPandVerify(b_buf2, response,connection, port);
												}
										}

										break; // end of Unitronics
									}
									case 2: {// Modbus RTU over TCP
										if (mc.getBit() == 0)
										{

											Modbus modbus = new Modbus();
											// TCP
											if (mc.getConnectType() == 0) {
												byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId,cc);
												output.write(b_buf);
												count = readSerial(response,6,connection, port);
												}
											// UDP
											if (mc.getConnectType() == 2) {
												byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId,cc);
												count = readSerialUDPandVerify(b_buf,response,6, connection,port);
											}

										} else { // WORD (RAW)
											Modbus modbus = new Modbus();
											// TCP
											if (mc.getConnectType() == 0) {
												byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId,cc);
												output.write(b_buf);
												count = readSerial(response,7,connection, port);
												}
											// UDP
											if (mc.getConnectType() == 2) {
												byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId,cc);
												count = readSerialUDPandVerify(b_buf,response,7, connection,port);
											}
										}

										break;
									}
									default:
										break;
									} // end of switch
								} else if (setcoil == 1 ||
										setcoil == 2 ||
										setcoil == 0) {

										// Read back the current status
										if (setcoil == 0) {
											// State 0 means no press is pending, so the button
											// reads back what the controller holds: the coil for
											// bit 0, otherwise the word.
											switch (protocol) {

											case 0: {// Modbus TCP
												// A coil button reads its status with 01; a bit
												// button falls through to a read of the word with
												// the matching read function, so setRAW can keep it.
												if (mc.getBit() == 0) {
													Modbus modbus = new Modbus();
													// TCP
													if (mc.getConnectType() == 0) {
														byte[] b_buf = modbus.createCommandString(
																ack, comAddress,connectionId, "01");
														output.write(b_buf);
														count = read(response,connection, port);
													}
													// UDP
													if (mc.getConnectType() == 2) {
														byte[] b_buf = modbus.createCommandString(
																ack, comAddress,connectionId, "01");
														count = readUDPandVerify(b_buf,
																response, connection,port);
													}
													// BLUETOOTH
													if (mc.getConnectType() == 1) {
														byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId,
																"01");
														count = bluetoothProtocol.readSerialBTX(b_buf,
																response,6,input,output,
																errorBTX,errorCOM,errState);
														setBluetoothError(bluetoothProtocol,connection,count);
													}
													break;
												}

												Modbus modbus = new Modbus();
												// TCP
												if (mc.getConnectType() == 0) {
													byte[] b_buf = modbus.createCommandString(
															ack, comAddress,connectionId, rc);
													output.write(b_buf);
													count = read(response,connection, port);
												}
												// UDP
												if (mc.getConnectType() == 2) {
													byte[] b_buf = modbus.createCommandString(
															ack, comAddress,connectionId, rc);
													count = readUDPandVerify(b_buf,
															response, connection, port);
												}
												// BLUETOOTH
												if (mc.getConnectType() == 1) {
													byte[] b_buf = modbus.createCommandStringRTU(comAddress,connectionId,
															rc);
													count = bluetoothProtocol.readSerialBTX(b_buf,
															response,7,input,output,
															errorBTX,errorCOM,errState);
													setBluetoothError(bluetoothProtocol,connection,count);
												}

												break;
											}
											case 1: {// Unitronics

												if (mc.getBit() == 0) {
													Unitronics unitronics = new Unitronics();
													// TCP
													if (mc.getConnectType() == 0) {
														byte[] b_buf3 = unitronics.createCommandString(
																1, ack, comAddress,connectionId, rc, false, 0);
														output.write(b_buf3);
														count = read(response,connection, port);
													}
													// UDP
													if (mc.getConnectType() == 2) {
														byte[] b_buf3 = unitronics.createCommandString(
																1, ack, comAddress,connectionId, rc, false, 0);
														count = readUDPandVerify(b_buf3,
																response, connection, port);
													}
													// BLUETOOTH: the serial reply has no 6-byte Ethernet header, so it is
													// moved to where the checks below read it
													if (mc.getConnectType() == 1) {
														byte[] b_buf3 = unitronics.createCommandString(
																0, ack, comAddress,connectionId, rc, false, 0);
														count = bluetoothProtocol.readSerialBTX(b_buf3,
																response,10,input,output,
																errorBTX,errorCOM,errState);
														setBluetoothError(bluetoothProtocol,connection,count);
														System.arraycopy(response, 0, response, 6, count);
													}
													break;
												}

												Unitronics unitronics = new Unitronics();
												// TCP
												if (mc.getConnectType() == 0) {
													byte[] b_buf2 = unitronics.createCommandString(
															1, ack, comAddress,connectionId, rc, false, 0);
													output.write(b_buf2);
													count = read(response,connection, port);
												}
												// UDP
												if (mc.getConnectType() == 2) {
													byte[] b_buf2 = unitronics.createCommandString(
															1, ack, comAddress,connectionId, rc, false, 0);
													count = readUDPandVerify(b_buf2,response, connection,port);
												}
												// BLUETOOTH: the serial reply has no 6-byte Ethernet header, so it is
												// moved to where the checks below read it
												if (mc.getConnectType() == 1) {
													byte[] b_buf2 = unitronics.createCommandString(
															0, ack, comAddress,connectionId, rc, false, 0);
													count = bluetoothProtocol.readSerialBTX(b_buf2,
															response,13,input,output,
															errorBTX,errorCOM,errState);
													setBluetoothError(bluetoothProtocol,connection,count);
													System.arraycopy(response, 0, response, 6, count);
												}

												break; // end of Unitronics
											}
											case 2: {// Modbus RTU over TCP
												if (mc.getBit() == 0) {

													Modbus modbus = new Modbus();
													// TCP
													if (mc.getConnectType() == 0 ) {
														byte[] b_buf = modbus.createCommandStringRTU(
																comAddress, connectionId, "01");
														output.write(b_buf);
														count = readSerial(response,6,connection, port);
													}
													// UDP
													if (mc.getConnectType() == 2 ) {
														byte[] b_buf = modbus.createCommandStringRTU(
																comAddress, connectionId, "01");
														count = readSerialUDPandVerify(b_buf,response,6,connection, port);
													}
													break;
												}

												Modbus modbus = new Modbus();
												// TCP
												if (mc.getConnectType() == 0 ) {
													byte[] b_buf = modbus.createCommandStringRTU(
															comAddress, connectionId, rc);
													output.write(b_buf);
													count = readSerial(response,7,connection, port);
												}
												// UDP
												if (mc.getConnectType() == 2) {
													byte[] b_buf = modbus.createCommandStringRTU(
															comAddress, connectionId, rc);
													count = readSerialUDPandVerify(b_buf,response,7,connection, port);
												}

												break;
											}
											default:
												break;
											}

										} else {
											// Work out the coil value to send
											coil = 1;
											// State 1 is a press and 2 a release. Click (0) sends
											// 1 on press; the reply handling then sets state 2 and
											// the next pass sends 0, giving a pulse. Toggle (1)
											// sends the inverse of the last result. Set (2) sends
											// 1 and reset (3) sends 0. Hold (4) sends 1 each pass
											// while state 1 lasts and 0 on release.
											if (setcoil == 2 || function == 1 || function == 3) {
												if (function == 1 && setcoil == 1) {
													if (mc.getResult() == 1)
														coil = 0;
													else
														coil = 1;
												} else {
													if (function == 0 && setcoil == 2) {
														coil = 0;
														mc.setCoilbutton(0);
													}
													if (function == 3) {
														coil = 0;
														mc.setCoilbutton(0);
													}
													if (function == 2) {
														coil = 1;
														mc.setCoilbutton(0);
													}
													if (function == 4 && setcoil == 2) {
														coil = 0;
														mc.setCoilbutton(0);
													}
												}
											}

											switch (protocol) {

											case 0: {// Modbus TCP
												// Coil buttons write the coil with their own set
												// command and the chosen value; over Bluetooth the
												// 8-byte RTU echo is awaited.
												if (mc.getBit() == 0) {
													Modbus modbus = new Modbus();
													// TCP
													if (mc.getConnectType() == 0) {
														byte[] b_buf = modbus
																.createsetCoilString(
																ack,
																comAddress,
																connectionId,
																cc,
																coil);
														output.write(b_buf);
														count = read(response,connection, port);
													}
													// UDP
													if (mc.getConnectType() == 2) {
														byte[] b_buf = modbus
																.createsetCoilString(
																ack,
																comAddress,
																connectionId,
																cc,
																coil);
														count = readUDPandVerify(b_buf,
																response, connection, port);
													}
													// BLUETOOTH
													if (mc.getConnectType() == 1) {
														byte[] b_buf = modbus
																.createsetCoilStringRTU(
																comAddress,
																connectionId, cc,
																coil);
														count = bluetoothProtocol
																.readSerialBTX(
																		b_buf,
																		response,
																		8,
																		input,
																		output,
																		errorBTX,
																		errorCOM,
																		errState);
														setBluetoothError(
																bluetoothProtocol,
																connection,
																count);
													}
													break;
												}

												// Set the bit in the last read word and send
												int mybit = bit - 1;
												// A bit button writes the whole word: the last word
												// read, kept by setRAW, gets the bit set or cleared
												// and goes back with 06. For RAW 0x0005, setting bit
												// 2 gives 0x0007 and clearing bit 1 gives 0x0004.
												// bit must be 1 to 16 to index flagList.
												int writeInt;

												if (coil == 0)
													writeInt = bitClear(
															mybit, mc.getRAW());
												else
													writeInt = bitSet(
															mybit, mc.getRAW());

												Modbus modbus = new Modbus();
												// TCP
												if (mc.getConnectType() == 0) {
													byte[] b_buf = modbus
															.createsetIntString(
															ack,
															comAddress,
															connectionId,
															"06",
															writeInt);
													output.write(b_buf);
													count = read(response,connection, port);
												}
												// UDP
												if (mc.getConnectType() == 2) {
													byte[] b_buf = modbus
															.createsetIntString(
															ack,
															comAddress,
															connectionId,
															"06",
															writeInt);
													count = readUDPandVerify(b_buf,
															response, connection, port);
												}
												// BLUETOOTH
												if (mc.getConnectType() == 1) {
													byte[] b_buf = modbus
															.createsetIntStringRTU(
															comAddress,
															connectionId,
															writeInt);
													count = bluetoothProtocol
															.readSerialBTX(
																	b_buf,
																	response,
																	8,
																	input,
																	output,
																	errorBTX,
																	errorCOM,
																	errState);
													setBluetoothError(
															bluetoothProtocol,
															connection,
															count);
												}

												break;
											}
											case 1: {// Unitronics

												// Protocol 1 coil writes pass true and the coil
												// value to the command builder; bit buttons send the
												// modified word with the set command and false.
												if (mc.getBit() == 0) {
													Unitronics unitronics = new Unitronics();

													if (mc.getConnectType() == 0) {
														byte[] b_buf2 = unitronics.createCommandString(
																1, ack, comAddress,connectionId, cc, true,
																coil);
														output.write(b_buf2);
														count = read(response,connection, port);
													}
													// UDP
													if (mc.getConnectType() == 2) {
														byte[] b_buf2 = unitronics.createCommandString(
																1, ack, comAddress,connectionId, cc, true,
																coil);
														count = readUDPandVerify(b_buf2,
																response, connection, port);
													}
													// BLUETOOTH: the serial reply has no 6-byte Ethernet header, so it is
													// moved to where the checks below read it
													if (mc.getConnectType() == 1) {
														byte[] b_buf2 = unitronics.createCommandString(
																0, ack, comAddress,connectionId, cc, true,
																coil);
														count = bluetoothProtocol.readSerialBTX(b_buf2,
																response,9,input,output,
																errorBTX,errorCOM,errState);
														setBluetoothError(bluetoothProtocol,connection,count);
														System.arraycopy(response, 0, response, 6, count);
													}
													break;
												}

												int mybit = bit - 1;
												int writeInt;

												if (coil == 0)
													writeInt = bitClear(
															mybit, mc.getRAW());
												else
													writeInt = bitSet(
															mybit, mc.getRAW());

												Unitronics unitronics = new Unitronics();

												if (mc.getConnectType() == 0) {
													byte[] b_buf2 = unitronics.createCommandString(
															1, ack, comAddress,connectionId, cc, false,
															writeInt);
													output.write(b_buf2);
													count = read(response,connection, port);
												}
												// UDP
												if (mc.getConnectType() == 2) {
													byte[] b_buf2 = unitronics.createCommandString(
															1, ack, comAddress,connectionId, cc, false,
															writeInt);
													count = readUDPandVerify(b_buf2,
															response, connection, port);
												}
												// BLUETOOTH: the serial reply has no 6-byte Ethernet header, so it is
												// moved to where the checks below read it
												if (mc.getConnectType() == 1) {
													byte[] b_buf2 = unitronics.createCommandString(
															0, ack, comAddress,connectionId, cc, false,
															writeInt);
													count = bluetoothProtocol.readSerialBTX(b_buf2,
															response,9,input,output,
															errorBTX,errorCOM,errState);
													setBluetoothError(bluetoothProtocol,connection,count);
													System.arraycopy(response, 0, response, 6, count);
												}

												break; // end of Unitronics
											}
											case 2: {// Modbus RTU over TCP
												if (mc.getBit() == 0) {

													Modbus modbus = new Modbus();

													if (mc.getConnectType() == 0) {
														byte[] b_buf = modbus.createsetCoilStringRTU(
																comAddress, connectionId, cc, coil);
														output.write(b_buf);
														count = readSerial(response,8,connection, port);
													}
													// UDP
													if (mc.getConnectType() == 2) {
														byte[] b_buf = modbus.createsetCoilStringRTU(
																comAddress, connectionId, cc, coil);
														count = readSerialUDPandVerify(b_buf,response, 8,connection, port);
													}
													break;
												}

												int mybit = bit - 1;
												int writeInt;

												if (coil == 0)
													writeInt = bitClear(
															mybit, mc.getRAW());
												else
													writeInt = bitSet(
															mybit, mc.getRAW());

												Modbus modbus = new Modbus();

												if (mc.getConnectType() == 0 ) {
													byte[] b_buf = modbus.createsetIntStringRTU(
															comAddress, connectionId,
															writeInt);
													output.write(b_buf);
													count = readSerial(response,8,connection, port);
												}
												// UDP
												if (mc.getConnectType() == 2) {
													byte[] b_buf = modbus.createsetIntStringRTU(
															comAddress, connectionId,
															writeInt);
													count = readSerialUDPandVerify(b_buf,response, 8,connection, port);
												}

												break;
											}
											default:
												break;
											}
										}
									}

								// READ THE ANSWER
								if (count > 0) {

									// Coil replies store the status byte; word replies keep the
									// word with setRAW for the next bit write and reduce it to the
									// addressed bit.
									if (cc == "01" || cc == "02") {
										// TCP
										if (mc.getConnectType() == 0 || mc.getConnectType() == 2) {
											// read data
											switch (protocol) {
											case 0:// Modbus TCP
												resValue = response[9];
												break;
											case 2:// Modbus RTU over TCP
												resValue = response[3];
												break;
											default:
												break;
											}
										}

										// BLUETOOTH
										if (mc.getConnectType() == 1)
											resValue = response[3];

									}

									if (cc == "03" || cc == "04") {
										// TCP
										if (mc.getConnectType() == 0 || mc.getConnectType() == 2) {

											switch (protocol) {
											case 0:// Modbus TCP
												resValue = twoBytesToShort(
														response[9],
														response[10]);
												break;
											case 2:// Modbus RTU over TCP
												resValue = twoBytesToShort(
														response[3],
														response[4]);
												break;
											default:
												break;
											}
										}

										// BLUETOOTH
										if (mc.getConnectType() == 1)
											resValue = twoBytesToShort(
													response[3], response[4]);

										// STORE THE LAST WORD TO USE FOR BIT OPERATION
										mc.setRAW(resValue);

										int mybit = bit - 1;
										resValue = bitTest(mybit, resValue);

									}

									boolean verify_Fail = false;

									if (setcoil == 0
											&& (cc == "SW" || cc == "SA"
													|| cc == "SB" || cc == "SS")) {

										byte[] r_verify = EncodingUtils
												.getAsciiBytes(rc);

										for (int k = 0; k < status_Coilset_Uni[k]
												.length(); k++)
											if (r_verify[k] != response[k + 10])
												verify_Fail = true;

									}
									if (setcoil == 1
											&& (cc == "SW" || cc == "SA"
													|| cc == "SB" || cc == "SS")) {

										byte[] b_verify = EncodingUtils
												.getAsciiBytes(cc);

										for (int k = 0; k < command_Coilset_Uni[k]
												.length(); k++)
											if (b_verify[k] != response[k + 10])
												verify_Fail = true;
									}

									// VERIFY WORD CHANGE IF CONTROLLED OPERATION
									if ((cc == "05" || cc == "15")
											|| (cc == "SA" || cc == "SB" || cc == "SS")
											|| (mc.getBit() > 0)) {

										// After a write, set and reset buttons return to idle. A
										// toggle in state 0 decodes the read-back status, while a
										// toggle after a press returns to idle and shows the value
										// just sent. A click after its press moves to state 2 so
										// the next pass sends 0, showing 1 meanwhile; a held
										// button shows 1.
										if (mc.getFunction() == 2
												|| mc.getFunction() == 3) {

											mc.setCoilbutton(0);

										} else {
											if (mc.getFunction() == 1) {
												if (setcoil == 0) {
													switch (protocol) {
													case 0:

														if (mc.getBit() == 0) {
															// read data
															if (mc.getConnectType() == 0
																|| mc.getConnectType() == 2)
																resValue = response[9];
															// BLUETOOTH
															if (mc.getConnectType() == 1)
																resValue = response[3];

														} else {

															// TCP
															if (mc.getConnectType() == 0
																|| mc.getConnectType() == 2) {
															resValue = twoBytesToShort(
																response[9],
																response[10]);

															}
															// BLUETOOTH
															if (mc.getConnectType() == 1)
															resValue = twoBytesToShort(
																	response[3],
																	response[4]);

															// STORE THE LAST WORD
															mc.setRAW(resValue);

															int mybit = bit - 1;
															resValue = bitTest(mybit,
																resValue);
														}

														break;
													case 1:

														if (!verify_Fail) {
															if (mc.getBit() == 0) {
																String hextext = new String(
																		response,
																		12, 1);

																resValue = Integer
																	.parseInt(
																		hextext,
																		8);
															} else {
																// LAST WORD
																String hextext = new String(
																		response,
																		12, 4);

																resValue = Integer
																	.parseInt(
																		hextext,
																		16);

																// STORE THE LAST WORD
																mc.setRAW(resValue);

																int mybit = bit - 1;
																resValue = bitTest(
																	mybit,
																	resValue);

															}

														}

														break;
													case 2:

														if (mc.getBit() == 0) {

															if (mc.getConnectType() == 0 || mc.getConnectType() == 2)
																resValue = response[3];

														} else {

															// TCP
															if (mc.getConnectType() == 0
																|| mc.getConnectType() == 2)
																resValue = twoBytesToShort(response[3],
																response[4]);

															// STORE THE LAST WORD
															mc.setRAW(resValue);

															int mybit = bit - 1;
															resValue = bitTest(mybit,
																resValue);

														}
														break;
													default:
														break;
													}

												} else {

													mc.setCoilbutton(0);
													resValue = coil;

												}
											} else {
												if (function == 0
														&& setcoil == 1) {
													mc.setCoilbutton(2);
													setcoil = 0;
													resValue = 1;
												}

												if (function == 4
														&& setcoil == 1) {
													resValue = 1;
												}

											}
										}
									}
									// The result is stored only when a reply arrived, so a failed
									// button read keeps the last shown state.
									if (count > 0) {
										mc.setResult(resValue);
									}

								}

							} // END OF BINARY BUTTON

						} catch (IOException e1) {
							// An I/O failure on a TCP stream drops that host's pooled socket, so
							// the next pass reconnects; failures of other transports are caught
							// here without further action.
							if (connectType == 0) {
								errorTCP = true;
								errorCOM = true;
								errState = true;
								RemoveTCPconnection(connection, port);
							}
						}

					} // End of check if socket work OK
				} // end of not read
			} // end of loop

		} // end of listening

		// A pass without any failure clears the error flags, which lets handler2 slide the panel
		// out and the icons return to full alpha.
		if (!errState) {
			errorCOM = false;
			errorTCP = false;
			errorUDP = false;
			errorBTX = false;
		}

		// Links are released after every pass unless kept: closeTCPlist keeps hosts whose
		// connected setting is 1, and closeUDPlist keeps every channel while listening. Bluetooth
		// sockets stay open until polling stops.
		closeTCPlist();
		closeUDPlist();

		return resValue;
	} // end of backgroundThreadProcessing

	/**
	 * Writes a frame to the current Bluetooth stream and then spins for up to a second without
	 * reading, ending early once listening is cleared. A write failure raises the Bluetooth and
	 * panel flags.
	 */
	private void BTXWriteWait(byte[] buffer) {
		try {
			output.write(buffer);
			// Busy-wait up to one second after the write while still listening
			long starttime = System.currentTimeMillis();
			long endtime = 0;
			while ((listening) && ((endtime - starttime) < 1000)) {
				endtime = System.currentTimeMillis();
			}
		} catch (IOException e) {
			Log.d("Error", "Writing BTX Modbus command");
			errorBTX = true;
			errorCOM = true;
			errState = true;
		}
	}

	/**
	 * For example, bytes e H l l 0 o at pos with length 5 decode as Hello: k counts the copied
	 * bytes, the string is cut to k and then to length characters. len is the register count from
	 * getRealLength.
	 */
	private String getBuffertRTUString(byte[] repone, int pos, int length) {

		int k = 0;
		int d = 0;

		int c = 0;
		int len = getRealLength(length);

		byte[] bytes = new byte[len * 2];

		// Each register holds two characters, low byte first; a zero byte ends the text
		for (int i = 0; i < len && repone[c + pos + 1] != 0; i++) {
			bytes[d] = repone[c + pos + 1];
			k++;
			if (repone[c + pos] == 0)
				break;
			bytes[d + 1] = repone[c + pos];
			k++;
			c += 2;
			d += 2;
		}

		String variable = new String(bytes);
		variable = variable.substring(0, k);

		if (variable.length() > length) {
			variable = variable.substring(0, length);
		}
		return variable;
	}

	/**
	 * Protocol 1 version: each register is parsed from four hex characters and its low byte taken
	 * first, so 6548 yields 0x48 then 0x65, H then e. Decoding stops at the first zero byte and
	 * the text is cut to length characters.
	 */
	private String getBuffertPCOMString(byte[] repone, int pos, int length) {

		int k = 0;
		int d = 0;

		int c = 0;
		int len = getRealLength(length);

		byte[] data = new byte[2];
		byte[] bytes = new byte[len * 2];

		// Each register is four hex characters holding two text bytes
		for (int i = 0; i < len; i++) {
			int num = Integer.parseInt(
					new String(repone, c + pos, 4),
					16);

			data[1] = (byte) (num & 255);
			data[0] = (byte) ((num & 65280) >> 8);

			if (data[1] == 0)
				break;
			bytes[d] = data[1];
			k++;
			if (data[0] == 0)
				break;
			bytes[d + 1] = data[0];
			k++;
			c += 4;
			d += 2;
		}
		String variable1 = new String(bytes);
		variable1 = variable1.substring(0, k);
		if (variable1.length() > length) {
			variable1 = variable1.substring(0, length);
		}
		return variable1;
	}

	/**
	 * Maps a write or read command to the Modbus read function for the same register; other
	 * commands, including 05 and 15, give an empty string.
	 */
	private String getModbusReadFunction(String cc) {
		String rc = "";
		if (cc == "06" || cc == "16") {
			rc = "03";
		}
		if (cc == "03") {
			rc = "03";
		}
		if (cc == "04") {
			rc = "04";
		}
		if (cc == "A6") {
			rc = "04";
		}
		return rc;
	}

	/**
	 * Only SW has a read counterpart here (RW); any other command yields an empty string.
	 */
	private String getUnitronicsReadFunction(String cc) {
		String rc = "";
		if (cc == "SW") {
			rc = "RW";
		}
		return rc;
	}

	/**
	 * Copies the error flags BluetoothProtocol set during its last read into this page's flags.
	 * noOfRetries is the byte count of that read, and 0 counts a failure against the host in
	 * RemoveBTXconnection.
	 */
	private void setBluetoothError(BluetoothProtocol bluetoothProtocol,
			String host_Address, int noOfRetries) {
		errorBTX = bluetoothProtocol.isErrorBTX();
		errorCOM = bluetoothProtocol.isErrorCOM();
		errState = bluetoothProtocol.isErrState();

		if (noOfRetries == 0) {
			RemoveBTXconnection(host_Address);
		}
	}

	/**
	 * Builds a binary text view and, when the Pointer2 and Connection rows exist, queues its
	 * connector. The command comes from the coil table when the pointer's bit is 0 and from the
	 * word table otherwise. The view is added whenever the object row exists, even if the lookup
	 * chain fails, and then nothing updates it.
	 */
	private void Objectbintxt(RelativeLayout rel_bild) {
		try {
			String sql_objectid = "SELECT * FROM Objectbinarytext2 WHERE objectid="
					+ obj_id;

			c = DatabaseManager.getCursor(myDB, sql_objectid, null);

			int coilpointer = c.getColumnIndex("coilpointer");
			int textA_text = c.getColumnIndex("textA");
			int textB_text = c.getColumnIndex("textB");
			int coloura_color = c.getColumnIndex("coloura");
			int left_pos_id = c.getColumnIndex("left");
			int top_pos_id = c.getColumnIndex("top");
			int size_id = c.getColumnIndex("size");
			int colour_b = c.getColumnIndex("colourb");

			if (c.getCount() > 0) {
				c.moveToFirst();

				pointer = c.getInt(coilpointer);
				textA = c.getString(textA_text);
				textB = c.getString(textB_text);
				coilColorA = "#" + c.getString(coloura_color);
				coilColorB = "#" + c.getString(colour_b);
				left = c.getInt(left_pos_id);
				top = c.getInt(top_pos_id);
				size = c.getInt(size_id);

				try {
					String sql_pointer = "SELECT * FROM Pointer2 WHERE id="
							+ pointer;

					d = DatabaseManager.getCursor(myDB, sql_pointer, null);

					int address = d.getColumnIndex("address");
					int connection_id = d.getColumnIndex("connectionid");
					int command = d.getColumnIndex("command");
					int bit = d.getColumnIndex("bit");

					if (d.getCount() > 0) {
						d.moveToFirst();

						int connectionid = d.getInt(connection_id);
						int commandPos = d.getInt(command);
						short myAddress = d.getShort(address);
						int bit_id = d.getInt(bit);

						try {
							String selected = "SELECT * FROM " + TableName3
									+ " WHERE id=" + connectionid;

							e = DatabaseManager.getCursor(myDB, selected, null);

							int ip_number = e.getColumnIndex("ipaddress");
							int port = e.getColumnIndex("port");
							int id = e.getColumnIndex("modbus_id");
							int protocol = e.getColumnIndex("protocol");
							int con_type = e.getColumnIndex("type");
							int con = e.getColumnIndex("connected");
							int time = e.getColumnIndex("timeout");
							int retry = e.getColumnIndex("retry");

							if (e.getCount() > 0) {
								e.moveToFirst();

								int protocol_id = e.getInt(protocol);
								int connection_type = e.getInt(con_type);
								int con_status = e.getInt(con);

								if (con_status == 1) {
									connected = true;
								} else {
									connected = false;
								}

								// Protocols 0 and 2 share the Modbus tables; protocol 1 uses its
								// own command names, picked by the same stored index.
								if (protocol_id == 0) {
									if (bit_id == 0) {
										cc = command_Coil_Modbus[commandPos];
									} else {
										cc = command_Int_Modbus[commandPos];
									}
								}

								if (protocol_id == 1) {
									if (bit_id == 0) {
										cc = command_Coil_Uni[commandPos];
									} else {
										cc = command_Int_Uni[commandPos];
									}
								}

								if (protocol_id == 2) {
									if (bit_id == 0) {
										cc = command_Coil_Modbus[commandPos];
									} else {
										cc = command_Int_Modbus[commandPos];
									}
								}

								// The connector keeps both texts and colours, A for result 0 and B
								// for any other result, as the display handler reads them.
								MyConnector mc = new MyConnector();
								List<String> textlist = new ArrayList<String>();
								textlist.add(textA);
								textlist.add(textB);

								mc.setType(binarytextObject);
								mc.setAddress(myAddress);
								mc.setIpnumber(e.getString(ip_number));
								mc.setPort(e.getInt(port));
								mc.setConnectionId(e.getInt(id));
								mc.setTimeout(e.getInt(time));
								mc.setRetry(e.getInt(retry));
								mc.setProtocol(protocol_id);
								mc.setConnectType(connection_type);
								mc.setConnected(connected);
								mc.setBit(bit_id);
								mc.setColour(coilColorA);
								mc.setbackgroundColour(coilColorB);
								mc.setObject(textlist);
								mc.setCommand(cc);
								mc.setResult(0);
								mc.setCoilbutton(0);
								mc.setObjectId(objectcounter);

								myCommandList.add(mc);
							}
						} catch (Exception e) {
							Log.e("Error", "Error", e);
						}
					}
				} catch (Exception e) {
					Log.e("Error", "Error", e);
				}

				// MATCH_PARENT with left and top margins places the text; it starts with text A in
				// colour A.
				final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				params.leftMargin = left;
				params.topMargin = top;

				TextView textView = new TextView(this);
				textView.setId(objectcounter);
				textView.setTextSize(size);
				textView.setTextColor(Color.parseColor(coilColorA));
				textView.setText(textA);
				rel_bild.addView(textView, params);

			}
		} catch (Exception e) {
			Log.e("Error", "Error", e);
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			if (d != null && !d.isClosed()) {
				d.close();
			}
			if (e != null && !e.isClosed()) {
				e.close();
			}
		}
	}

	/**
	 * Adds a static picture sized width by height at left, top from the pictures folder. No id and
	 * no connector are set, so neither the polling pass nor the display handler touches it, and a
	 * missing file adds nothing.
	 */
	private void Objectimage(RelativeLayout rel_bild) {
		try {
			String selected = "SELECT * FROM " + TableName2 + "image WHERE objectid="
					+ obj_id;

			c = DatabaseManager.getCursor(myDB, selected, null);

			int image_id = c.getColumnIndex("image");
			int left_pos_id = c.getColumnIndex("left");
			int top_pos_id = c.getColumnIndex("top");
			int alpha_id = c.getColumnIndex("imagealpha");
			int width_id = c.getColumnIndex("width");
			int height_id = c.getColumnIndex("height");

			if (c.getCount() > 0) {
				c.moveToFirst();

				image = c.getString(image_id);
				left = c.getInt(left_pos_id);
				top = c.getInt(top_pos_id);
				width = c.getInt(width_id);
				height = c.getInt(height_id);
				alpha = c.getInt(alpha_id);
			}
			if (c != null && !c.isClosed()) {
				c.close();
			}

			if (!image.equals("")) {
				File imgFile = new File(Environment
						.getExternalStorageDirectory().toString()
						+ "/UniGOPictures/", image);

				if (imgFile.exists()) {
					final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							width, height);
					params.leftMargin = left;
					params.topMargin = top;

					ImageView newImage = new ImageView(this);
					Bitmap myBitmap = BitmapFactory.decodeFile(Environment
							.getExternalStorageDirectory().toString()
							+ "/UniGOPictures/" + image);
					newImage.setImageBitmap(myBitmap);
					newImage.setScaleType(ImageView.ScaleType.FIT_XY);
					newImage.setImageAlpha(alpha);
					newImage.setImageBitmap(myBitmap);
					viewList.add(newImage);
					rel_bild.addView(newImage, params);
				}
			}
		} catch (Exception e) {
			Log.e("Error", "Image Error", e);
		}
	}
	
	/**
	 * Rebuilt before each showing. Alarm 1 with startup 1 offers Unlock; alarm 1 with startup 0
	 * offers Start or Stop plus Unlock; alarm 0 with startup 0 offers Start or Stop; alarm 0 with
	 * startup 1 leaves the menu empty. The three list items appear only when the page has a
	 * controller list object.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu displaymenu) {
		displaymenu.clear();

		if (alarm == 1) {
			if (startup == 1) {
				displaymenu.add(0, 2, 0,
						getResources().getString(R.string.Unlock))
						.setIcon(android.R.drawable.ic_lock_lock);
				if (statusPLCList()) {
					displaymenu
							.add(0, 4, 0,
									getResources().getString(R.string.addplc))
							.setIcon(android.R.drawable.ic_menu_add);
					displaymenu
							.add(0, 5, 0,
									getResources().getString(R.string.Storelist))
							.setIcon(android.R.drawable.ic_menu_save);
					displaymenu
							.add(0, 6, 0,
									getResources().getString(R.string.Clearlist))
							.setIcon(android.R.drawable.ic_menu_delete);
				}
			} else {
				if (!listening) {
					displaymenu.add(0, 3, 0,
							getResources().getString(R.string.Start))
							.setIcon(android.R.drawable.ic_menu_rotate);
				} else {
					displaymenu.add(0, 3, 0,
							getResources().getString(R.string.Stop))
							.setIcon(android.R.drawable.ic_menu_rotate);
				}
				displaymenu.add(0, 2, 0,
						getResources().getString(R.string.Unlock))
						.setIcon(android.R.drawable.ic_lock_lock);

				if (statusPLCList()) {
					displaymenu
							.add(0, 4, 0,
									getResources().getString(R.string.addplc))
							.setIcon(android.R.drawable.ic_menu_add);
					displaymenu
							.add(0, 5, 0,
									getResources().getString(R.string.Storelist))
							.setIcon(android.R.drawable.ic_menu_save);
					displaymenu
							.add(0, 6, 0,
									getResources().getString(R.string.Clearlist))
							.setIcon(android.R.drawable.ic_menu_delete);
				}
			}
		} else {
			if (startup == 0) {
				if (!listening) {
					displaymenu.add(0, 3, 0,
							getResources().getString(R.string.Start))
							.setIcon(android.R.drawable.ic_menu_rotate);
				} else {
					displaymenu.add(0, 3, 0,
							getResources().getString(R.string.Stop))
							.setIcon(android.R.drawable.ic_menu_rotate);
				}

				if (statusPLCList()) {
					displaymenu
							.add(0, 4, 0,
									getResources().getString(R.string.addplc))
							.setIcon(android.R.drawable.ic_menu_add);
					displaymenu
							.add(0, 5, 0,
									getResources().getString(R.string.Storelist))
							.setIcon(android.R.drawable.ic_menu_save);
					displaymenu
							.add(0, 6, 0,
									getResources().getString(R.string.Clearlist))
							.setIcon(android.R.drawable.ic_menu_delete);

				}
			}
		}
		return true;
	}

	/**
	 * Reports whether any queued connector belongs to a controller list object; the loop stops at
	 * the first one.
	 */
	private boolean statusPLCList() {
		boolean status = false;
		for (int i = 0; i < myCommandList.size(); i++) {
			MyConnector mc = myCommandList.get(i);
			int type = mc.getType();
			if (type == plclistObject) {
				status = true;
				break;
			}
		}
		return status;
	}

	/**
	 * Item 2 opens the unlock dialog while not polling or when the page starts itself; item 3
	 * toggles polling; item 4 opens the controller picker. Items 5 and 6 have no case here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			if (!listening || startup == 1) {

				new UnlockDialog(DisplayPage.this, this).show();
			}
			break;
		case 3:
			// Start: startpuls makes the first pass send init values, and clearing myRetryList
			// resets connect retry counts.
			if (!listening) {
				listening = true;
				threadIsRunning = true;
				myRetryList.clear();
				startpuls = true;
				mainProcessing();
				panelProcessing();
				// Start
				Context context = getApplicationContext();
				CharSequence text = getResources().getString(R.string.Started);
				int duration = Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
			} else {
				// Stop does what onStop does apart from the panel geometry: the polling thread is
				// interrupted and joined, the panel thread stopped, the error flags cleared and
				// every pool closed, which the close methods do fully because listening is already
				// false.
				listening = false;
				threadIsRunning = false;

				if (thread != null) {

					final Thread moribund = thread;
					// Force the thread to stop
					moribund.interrupt();

					boolean retry = true;

					while (retry) {
						try {
							moribund.join();
							retry = false;
						} catch (InterruptedException e) {
							// we will try it again and again...
						}
					}
					thread = null;
				}

				stopThread2();

				errorCOM = false;
				errorTCP = false;
				errorUDP = false;
				errState = false;
				errorOKCOM = false;
				errorBTX = false;
				fadeTCP = false;
				fadeUDP = false;
				errorOKCOM = false;

				panelMoveup = false;
				panelMovedown = true;

				closeTCPlist();
				closeUDPlist();
				closeBTXlist();
				myHostList.clear();
				myUDPList.clear();

				// Stop
				Context context = getApplicationContext();
				CharSequence text = getResources().getString(R.string.Stopped);
				int duration = Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(context, text, duration);

				toast.show();

			}
			break;
		case 4:
			IntentHelper ih = IntentHelper.getInstance();
			ih.toPLCPicker(DisplayPage.this, 0);
			break;
		}
		return true;
	}

/**
 * Builds a binary image and queues its connector with both picture names and both alpha values.
 * The alpha columns come from the object cursor c, which stays open while the Pointer2 and
 * Connection cursors are used. The view starts with picture A at the first alpha, or empty when A
 * has no name.
 */
private void Objectbinaryimage(RelativeLayout layout) {
		try {
			
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName2+"binaryimage WHERE objectid=" + obj_id,	null);

			int col_pointer = c.getColumnIndex("coilpointer");
			int col_imageA = c.getColumnIndex("imageA");
			int col_imageB = c.getColumnIndex("imageB");
			int col_left = c.getColumnIndex("left");
			int col_top = c.getColumnIndex("top");
			int col_alpha1 = c.getColumnIndex("imagealpha1");
			int col_alpha2 = c.getColumnIndex("imagealpha2");
			int col_width = c.getColumnIndex("width");
			int col_height = c.getColumnIndex("height");
			
			if (c.getCount()>0) {
				
				c.moveToFirst();
				pointer = c.getInt(col_pointer);
				imageA = c.getString(col_imageA);
				imageB = c.getString(col_imageB);
				left = c.getInt(col_left);
				top = c.getInt(col_top);
				width = c.getInt(col_width);
				height = c.getInt(col_height);

				
				//for each connector we need to set an array to populate the information of each sensor
				try {

					d = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE id=" + pointer, null);

					int col_address = d.getColumnIndex("address");
					int col_connector = d.getColumnIndex("connectionid");
					int col_command = d.getColumnIndex("command");
					int col_bit = d.getColumnIndex("bit");

					if (d.getCount()>0) {
						
						d.moveToFirst();
						int connectorid= d.getInt(col_connector);
						int command_id= d.getInt(col_command);
						short myAddress = d.getShort(col_address);
						int myBit = d.getInt(col_bit);

						try {

							e = DatabaseManager.getCursor(myDB, "SELECT * FROM "+TableName3+" WHERE id=" + connectorid, null);

							int col_ipnumber = e.getColumnIndex("ipaddress");
							int col_port = e.getColumnIndex("port");
							int col_modbusId = e.getColumnIndex("modbus_id");
							int col_protocol = e.getColumnIndex("protocol");
							int col_type = e.getColumnIndex("type");
							int col_connectorstatus = e.getColumnIndex("connected");
							int col_timeout = e.getColumnIndex("timeout");
							int col_retry = e.getColumnIndex("retry");
							
							if (e.getCount()>0) {
								
								e.moveToFirst();
								int protocol_n= e.getInt(col_protocol);
								int type= e.getInt(col_type);
								int connectionstatus= e.getInt(col_connectorstatus);
								if(connectionstatus==1){connected= true;} else {connected= false;}
								
								// Bit 0 selects a coil read command; any other bit a word read
								// whose bit the polling pass tests.
								if(protocol_n==0){
									if(myBit==0){
										cc=command_Coil_Modbus[command_id];
									} else {cc=command_Int_Modbus[command_id];}
									
								}
								
								if(protocol_n==1){
									if(myBit==0){
										cc=command_Coil_Uni[command_id];
									} else {cc=command_Int_Uni[command_id];}
									
								}
								
								if(protocol_n==2){
									if(myBit==0){
										cc=command_Coil_Modbus[command_id];
									} else {cc=command_Int_Modbus[command_id];}
									
								}

								
								MyConnector mc = new MyConnector();
								List<String> images = new ArrayList<String>();
								List<Integer> alphaList=new ArrayList<Integer>(); 
								alphaList.add(c.getInt(col_alpha1));
								alphaList.add(c.getInt(col_alpha2));
								alpha=c.getInt(col_alpha1);
								images.add(imageA);
								images.add(imageB);
								mc.setAlpha(alphaList);
								mc.setType(binaryimageObject);
								mc.setAddress(myAddress);
								mc.setIpnumber(e.getString(col_ipnumber));
								mc.setPort(e.getInt(col_port));
								mc.setConnectionId(e.getInt(col_modbusId));
								mc.setTimeout(e.getInt(col_timeout));
								mc.setRetry(e.getInt(col_retry));
								mc.setBit(myBit);
								mc.setProtocol(protocol_n);
								mc.setConnectType(type);
								mc.setConnected(connected);
								mc.setObject(images);
								mc.setCommand(cc);
								mc.setResult(0);
								mc.setCoilbutton(0);
							    mc.setObjectId(objectcounter);
								myCommandList.add(mc);
								
							}
							
						} catch (Exception x) {Log.e("Error",
								                     "Error", x);}
					}
					
				} catch (Exception x) {Log.e("Error",
                        						 "Error", x);		}


				final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
				// Now we just adjust the margins to position the views					
				layoutParams.leftMargin = left;
				layoutParams.topMargin = top;

				ImageView N1 = new ImageView(DisplayPage.this);
				N1.setId(objectcounter);
				if(imageA.length()>0)
				{
					String myPathName = Environment.getExternalStorageDirectory().toString();
					Bitmap myBitmap = BitmapFactory.decodeFile(myPathName + "/UniGOPictures/" + imageA);
					N1.setImageBitmap(myBitmap);
					N1.setScaleType(ImageView.ScaleType.FIT_XY);
					N1.setImageAlpha(alpha);
				}
					 layout.addView(N1, layoutParams);
						
			}	

		} catch (Exception x) {Log.e("Error",
                "Binaryimage Error", x);}

		if (c != null && !c.isClosed()) {c.close();} 
		if (d != null && !d.isClosed()) {d.close();} 
		if (e != null && !e.isClosed()) {e.close();} 

	}

	/**
	 * Builds a one-line integer text view and queues a connector with format, scaling range,
	 * object type, init settings and word order. Until the first result the view shows 0 with the
	 * text end for format 0, or 0.0 with the text end for formats 1 to 9.
	 */
	private void Objectint(RelativeLayout layout1) {
		int position = 0;
		try {
			
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectint2 WHERE objectid=" + obj_id,	null);

			int col_pointer = c.getColumnIndex("pointer");
			int col_format = c.getColumnIndex("format");
			int col_rgb = c.getColumnIndex("colour");
			int col_textend = c.getColumnIndex("textend");
			int col_left = c.getColumnIndex("left");
			int col_top = c.getColumnIndex("top");
			int col_size = c.getColumnIndex("size");
			int col_width = c.getColumnIndex("width");
			int col_height = c.getColumnIndex("height");
			int col_type = c.getColumnIndex("type");
			int col_format2 = c.getColumnIndex("intformat");
			int col_intMax = c.getColumnIndex("maxint");
			int col_scaleMax = c.getColumnIndex("maxscale");
			int col_intMin = c.getColumnIndex("minint");
			int col_scaleMin = c.getColumnIndex("minscale");
			int col_scalling = c.getColumnIndex("scaling");
			int col_init = c.getColumnIndex("init");
			int col_initvalue = c.getColumnIndex("initvalue");
			int col_position = c.getColumnIndex("position");
			
			
			if (c.getCount()>0) {

				c.moveToFirst();
				pointer = c.getInt(col_pointer);
				format = c.getInt(col_format);
				colourtxt = "#" + c.getString(col_rgb);
				textend = c.getString(col_textend);
				// The pattern is used as a regex, but it has no special characters; for example
				// "&quotC" becomes "'C".
				textend=textend.replaceAll("&quot","'");
				int init = c.getInt(col_init);
				int initvalue = c.getInt(col_initvalue);
				left = c.getInt(col_left);
				top = c.getInt(col_top);
				size = c.getInt(col_size);
				width = c.getInt(col_width);
				height = c.getInt(col_height);
				position = c.getInt(col_position);
				objecttype = c.getInt(col_type);
				formatString = c.getString(col_format2);
				intMax = c.getString(col_intMax);
				scaleMax = c.getString(col_scaleMax);
				intMin = c.getString(col_intMin);
				scaleMin = c.getString(col_scaleMin);
				scaling = c.getInt(col_scalling);
				

				
				try {

					d = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE id=" + pointer, null);

					int col_address = d.getColumnIndex("address");
					int col_connector = d.getColumnIndex("connectionid");
					int col_command = d.getColumnIndex("command");
					int col_manipulation = d.getColumnIndex("manipulation");

					if (d.getCount()>0) {
						
						d.moveToFirst();
						int connectorid= d.getInt(col_connector);
						int command_id= d.getInt(col_command);
						short myAddress = d.getShort(col_address);
						// manipulation selects the word order of 32-bit reads in the polling pass.
						int manipulation = d.getShort(col_manipulation);
						
						
						// The placeholder only signals whether decimals follow; the real decimal
						// count is applied by the display handler.
						if(format==0){objectinteger= "0"+textend;}
						if(format==1){objectinteger= "0.0"+textend;}
						if(format==2){objectinteger= "0.0"+textend;}
						if(format==3){objectinteger= "0.0"+textend;}
						if(format==4){objectinteger= "0.0"+textend;}
						if(format==5){objectinteger= "0.0"+textend;}
						if(format==6){objectinteger= "0.0"+textend;}
						if(format==7){objectinteger= "0.0"+textend;}
						if(format==8){objectinteger= "0.0"+textend;}
						if(format==9){objectinteger= "0.0"+textend;}
						
						try {

							e = DatabaseManager.getCursor(myDB, "SELECT * FROM "+TableName3+" WHERE id=" + connectorid, null);

							int col_ipnumber = e.getColumnIndex("ipaddress");
							int col_port = e.getColumnIndex("port");
							int col_modbusId = e.getColumnIndex("modbus_id");
							int col_protocol = e.getColumnIndex("protocol");
							int col_conntype = e.getColumnIndex("type");
							int col_connectorstatus = e.getColumnIndex("connected");
							int col_timeout = e.getColumnIndex("timeout");
							int col_retry = e.getColumnIndex("retry");
							
							if (e.getCount()>0) {
								
								e.moveToFirst();
								int protocol_n= e.getInt(col_protocol);
								int type= e.getInt(col_conntype);
								int connectionstatus= e.getInt(col_connectorstatus);
								if(connectionstatus==1){connected= true;} else {connected= false;}
								
								// Integer objects use the word-read tables, so for protocols 0 and
								// 2 the stored index selects 03 or 04.
								if(protocol_n==0){cc=command_Int_Modbus[command_id];}
								
								if(protocol_n==1){cc=command_Int_Uni[command_id];}
								
								if(protocol_n==2){cc=command_Int_Modbus[command_id];}
								
								
								MyConnector mc = new MyConnector();
								List<String> textlist = new ArrayList<String>();
								textlist.add(formatString);
								mc.setType(intObject);
								mc.setAddress(myAddress);
								mc.setTextEnd(textend);
								mc.setObject(textlist);
								mc.setIpnumber(e.getString(col_ipnumber));
								mc.setPort(e.getInt(col_port));
								mc.setConnectionId(e.getInt(col_modbusId));
								mc.setTimeout(e.getInt(col_timeout));
								mc.setRetry(e.getInt(col_retry));
								mc.setProtocol(protocol_n);
								mc.setConnectType(type);
								mc.setConnected(connected);
								mc.setCommand(cc);
								mc.setBit(0);
								mc.setResult(0);
								mc.setFormat(format);
								mc.setintMax(intMax);
								mc.setintMin(intMin);
								mc.setscaleMax(scaleMax);
								mc.setscaleMin(scaleMin);
								mc.setScaling(scaling);
								mc.setInit(init);
								mc.setInitValue(initvalue);
								mc.setObjectType(objecttype);
								mc.setCoilbutton(0);
								mc.setManipulation(manipulation);
								mc.setObjectId(objectcounter);
								myCommandList.add(mc);
								
							}
							
						} catch (Exception x) {Log.v("Error",
			                        				  "Error", x);}
					}
					
				} catch (Exception x) {Log.v("Error",
                          			     	 "Integer Error", x);		}
					 
			}	

		} catch (Exception x) {Log.v("Error",
					                     "Error", x);
		} finally {
			// cursors are released here on every path
			if (c != null && !c.isClosed()) {c.close();} 
			if (d != null && !d.isClosed()) {d.close();} 
			if (e != null && !e.isClosed()) {e.close();} 
		}

		// -2 is WRAP_CONTENT; a nonzero width fixes the text width, and position picks left,
		// centre or right gravity.
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);

		// Now we just adjust the margins to position the views					
		layoutParams.leftMargin = left;
		layoutParams.topMargin = top;


		TextView T2 = new TextView(DisplayPage.this);
		T2.setId(objectcounter);
		
		if(width!=0){T2.setWidth(width);}

		T2.setMaxLines(1);
		T2.setTextSize(size);
		T2.setTextColor(Color.parseColor(colourtxt));
		T2.setText(objectinteger);
		//text position 0 = left 1=center 2=right
		if(position==0){T2.setGravity(Gravity.LEFT);}
		if(position==1){T2.setGravity(Gravity.CENTER);}
		if(position==2){T2.setGravity(Gravity.RIGHT);}
		layout1.addView(T2, layoutParams);	
  
	}
	
	/**
	 * Builds a timer text view and queues its connector. The placeholder shows the digit layout of
	 * the format until the first result, for example 00:00:00 for format 6. The layout parameters
	 * are -1, MATCH_PARENT, placed by left and top margins.
	 */
	private void Objecttimer(RelativeLayout layout1) {
		try {
			
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objecttimer WHERE objectid=" + obj_id,	null);

			int col_pointer = c.getColumnIndex("pointer");
			int col_format = c.getColumnIndex("format");
			int col_rgb = c.getColumnIndex("colour");
			int col_left = c.getColumnIndex("left");
			int col_top = c.getColumnIndex("top");
			int col_size = c.getColumnIndex("size");

			
			if (c.getCount()>0) {

				c.moveToFirst();
				pointer = c.getInt(col_pointer);
				format = c.getInt(col_format);
				colourtxt = "#" + c.getString(col_rgb);
				left = c.getInt(col_left);
				top = c.getInt(col_top);
				size = c.getInt(col_size);

				
				try {

					d = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE id=" + pointer, null);

					int col_address = d.getColumnIndex("address");
					int col_connector = d.getColumnIndex("connectionid");
					int col_command = d.getColumnIndex("command");

					if (d.getCount()>0) {
						
						d.moveToFirst();
						int connectorid= d.getInt(col_connector);
						int command_id= d.getInt(col_command);
						short myAddress = d.getShort(col_address);
						
						
						if(format==0){objectinteger= "00";}
						if(format==1){objectinteger= "00";}
						if(format==2){objectinteger= "00.00";}
						if(format==3){objectinteger= "00:00";}
						if(format==4){objectinteger= "00:00";}
						if(format==5){objectinteger= "00:00.00";}
						if(format==6){objectinteger= "00:00:00";}
						if(format==7){objectinteger= "00:00:00.00";}
						if(format==8){objectinteger= "000000.00";}
	
						
						try {

							e = DatabaseManager.getCursor(myDB, "SELECT * FROM "+TableName3+" WHERE id=" + connectorid, null);

							int col_ipnumber = e.getColumnIndex("ipaddress");
							int col_port = e.getColumnIndex("port");
							int col_modbusId = e.getColumnIndex("modbus_id");
							int col_protocol = e.getColumnIndex("protocol");
							int col_type = e.getColumnIndex("type");
							int col_connectorstatus = e.getColumnIndex("connected");
							int col_timeout = e.getColumnIndex("timeout");
							int col_retry = e.getColumnIndex("retry");
							
							if (e.getCount()>0) {
								
								e.moveToFirst();
								int protocol_n= e.getInt(col_protocol);
								int type= e.getInt(col_type);
								int connectionstatus= e.getInt(col_connectorstatus);
								if(connectionstatus==1){connected= true;} else {connected= false;}
								
								if(protocol_n==0){cc=command_Int_Modbus[command_id];}
								
								if(protocol_n==1){cc=command_Int_Uni[command_id];}
								
								if(protocol_n==2){cc=command_Int_Modbus[command_id];}
								
								
								MyConnector mc = new MyConnector();
								mc.setType(timerObject);
								mc.setAddress(myAddress);
								mc.setTextEnd(textend);
								mc.setIpnumber(e.getString(col_ipnumber));
								mc.setPort(e.getInt(col_port));
								mc.setConnectionId(e.getInt(col_modbusId));
								mc.setTimeout(e.getInt(col_timeout));
								mc.setRetry(e.getInt(col_retry));
								mc.setProtocol(protocol_n);
								mc.setConnectType(type);
								mc.setConnected(connected);
								mc.setCommand(cc);
								mc.setBit(0);
								mc.setResult(0);
								mc.setFormat(format);
								mc.setCoilbutton(0);
								mc.setObjectId(objectcounter);
								myCommandList.add(mc);
								
							}
							
						} catch (Exception x) {Log.e("Error",
			                        				  "Timer Error", x);}
					}
					
				} catch (Exception x) {Log.e("Error",
                          			     	 "Timer Error", x);		}
					
					
			}
			
		} catch (Exception x) {Log.e("Error",
                				     "Timer Error", x);		}

		if (c != null && !c.isClosed()) {c.close();} 
		if (d != null && !d.isClosed()) {d.close();} 
		if (e != null && !e.isClosed()) {e.close();} 


			
				
				final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1,-1);

				// Now we just adjust the margins to position the views					
				layoutParams.leftMargin = left;
				layoutParams.topMargin = top;


				TextView T2 = new TextView(DisplayPage.this);
				T2.setId(objectcounter);

				T2.setTextSize(size);
				T2.setTextColor(Color.parseColor(colourtxt));
				T2.setText(objectinteger);	layout1.addView(T2, layoutParams);	

	}

	/**
	 * Builds a bar view as a bitmap filled with the background colour and queues a connector with
	 * the bar's min, max, size and colours, which the display handler passes to
	 * BarObject.updateBarObject.
	 */
	private void Objectbar(RelativeLayout main) {
		
            try {
            	String Query2 = "SELECT * FROM Objectbar2 WHERE objectid="
            		+ obj_id;
            	c = DatabaseManager.getCursor(myDB, Query2, null);

            	final int col_pointer = c.getColumnIndex("pointer");
            	final int col_colour = c.getColumnIndex("colour");
            	final int col_backgroundcolour = c
            	.getColumnIndex("backgroundcolour");
            	final int col_left = c.getColumnIndex("left");
            	final int col_top = c.getColumnIndex("top");
            	final int col_width = c.getColumnIndex("width");
            	final int col_height = c.getColumnIndex("height");
            	final int col_min = c.getColumnIndex("min");
            	final int col_max = c.getColumnIndex("max");

            	if (c.getCount() > 0) {
            		c.moveToFirst();

            		pointer = c.getInt(col_pointer);
            		colourtxt = "#" + c.getString(col_colour);
            		backgroundcolourtxt = "#" + c.getString(col_backgroundcolour);
            		left = c.getInt(col_left);
            		top = c.getInt(col_top);
            		width = c.getInt(col_width);
            		height = c.getInt(col_height);
            		try {
            			String Query3 = "SELECT * FROM Pointer2 WHERE id="
            				+ pointer;

            			d = DatabaseManager.getCursor(myDB, Query3, null);
                		final int col_address = d.getColumnIndex("address");
                		final int col_connectionid = d.getColumnIndex("connectionid");
                		final int col_command = d.getColumnIndex("command");

                		d.moveToFirst();

                		if (d.getCount() > 0) {
                			int connectionid = d.getInt(col_connectionid);
                			int commandid = d.getInt(col_command);
                			short myaddress = d.getShort(col_address);

                			
                			try {
                				String Query4 = "SELECT * FROM "
                					+ DisplayPage.this.TableName3 + " WHERE id="
                					+ connectionid;
                				e = DatabaseManager.getCursor(myDB, Query4, null);
                				final int col_ipnumber = e
                				.getColumnIndex("ipaddress");
                				final int col_port = e.getColumnIndex("port");
                				final int col_modbusid = e
                				.getColumnIndex("modbus_id");
                				final int col_protocol = e
                				.getColumnIndex("protocol");
                				final int col_type = e.getColumnIndex("type");
                				final int col_connected = e
                				.getColumnIndex("connected");
                				final int col_timeout = e
                				.getColumnIndex("timeout");
                				final int col_retry = e.getColumnIndex("retry");

                				if (e.getCount() > 0) {
                					// move to first record
                					e.moveToFirst();

                					int protocol = e.getInt(col_protocol);
                					int type = e.getInt(col_type);
                					int con = e.getInt(col_connected);
                					if (con == 1) {
                						connected = true;
                					} else {
                						connected = false;
                					}

                					if (protocol == 0) {
                						cc = command_Int_Modbus[commandid];
                					}

                					if (protocol == 1) {
                						cc = command_Int_Uni[commandid];	
                					}

                					if (protocol == 2) {
                						cc = command_Int_Modbus[commandid];
                					}

                					MyConnector mc = new MyConnector();
                		            mc.setType(barObject); 
                					mc.setAddress(myaddress);
                					mc.setIpnumber(e.getString(col_ipnumber));
                					// min and max come from the object cursor c, still open at
                					// this point; max is read as a long.
                					mc.setMin(c.getInt(col_min));
                					mc.setMax(c.getLong(col_max));
                					mc.setWidth(width);
                					mc.setHeight(height);
                					mc.setColour(colourtxt);
                					mc.setbackgroundColour(backgroundcolourtxt);
                					mc.setPort(e.getInt(col_port));
                					mc.setConnectionId(e.getInt(col_modbusid));
                					mc.setTimeout((e.getInt(col_timeout)));
                					mc.setRetry((e.getInt(col_retry)));
                					mc.setProtocol(protocol);
                					mc.setConnectType(type);
                					mc.setConnected(connected);
                					mc.setCommand(cc);
                					mc.setBit(0);
                					mc.setResult(0);
                					mc.setCoilbutton(0);
                					mc.setObjectId(objectcounter);

                					myCommandList.add(mc);
                				}
                			} catch (Exception e) {
                				Log.e("Error", "Error", e);
                			}

                		}
            		} catch (Exception e) {
            			Log.e("Error", "Error", e);
            		}

            	}
			
		} catch (Exception e) {
			Log.e("Error", "Error", e);
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}

			if (d != null && !d.isClosed()) {
				d.close();
			}
			if (e != null && !e.isClosed()) {
				e.close();
			}
		}

		// Do the bar creation here
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = left; //set the margin left
        lp.topMargin = top; //Set the margin top
        
        // Init a new ImageView object and add it to layout
        ImageView newImage = new ImageView(this);
        newImage.setId(objectcounter);
        Bitmap myBitmap = Bitmap.createBitmap(
        		width,
        		height,
        		Bitmap.Config.ARGB_8888
        );
        Canvas c = new Canvas(myBitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        // Draw Background color
        p.setColor(Color.parseColor(backgroundcolourtxt));
        c.drawRect(0, 0, width, height, p);
        
        // Draw bar color
        p.setColor(Color.parseColor(colourtxt));
        c.drawRect(0, height, width, height, p);
        
        // Set Image to bitmap
        newImage.setImageBitmap(myBitmap);

        main.addView(newImage, lp); //Adding the view to the main layout
	}

	// Binary Button
	private void Objectbinbtn(RelativeLayout main) {
		

            // Builds a binary button and queues its connector. Set commands come from the coil-set
            // table when the pointer's bit is 0 and from the word-set table otherwise. Functions
            // 0, 2 and 3 make a Button that stores state 1 on click, 4 a Button that stores 1 on
            // press and 2 on release, and 1 a ToggleButton that stores 1 on click.
            try {
            	String Query2 = "SELECT * FROM Objectbinarybutton WHERE objectid="
            		+ obj_id;
            	c = DatabaseManager.getCursor(myDB, Query2, null);

            	final int col_coilpointer = c.getColumnIndex("coilpointer");
            	final int col_function = c.getColumnIndex("function");
            	final int col_btntext = c.getColumnIndex("btntext");
            	final int col_selbtntext = c.getColumnIndex("selbtntext");
            	final int col_btncolor = c.getColumnIndex("btncolor");
            	final int col_txtcolor = c.getColumnIndex("txtcolor");
            	final int col_left = c.getColumnIndex("left");
            	final int col_top = c.getColumnIndex("top");
            	final int col_width = c.getColumnIndex("width");
            	final int col_height = c.getColumnIndex("height");
            	final int col_textsize = c.getColumnIndex("textsize");

            	if (c.getCount() > 0) {
            		c.moveToFirst();

            		pointer = c.getInt(col_coilpointer);
            		function = c.getInt(col_function);
            		btnText = c.getString(col_btntext);
            		selbtnText = c.getString(col_selbtntext);
            		// Stored text encodes double quotes as &quot;, so Say &quot;on&quot; is shown
            		// as Say 'on'. A null text throws here and skips the rest of the lookup, but
            		// the button is still built.
            		btnText = btnText.replaceAll("&quot;", "'");
            		selbtnText = selbtnText.replaceAll("&quot;", "'");
            		btnColor = "#" + c.getString(col_btncolor);
            		txtcolor = "#" + c.getString(col_txtcolor);
            		left = c.getInt(col_left);
            		top = c.getInt(col_top);
            		width = c.getInt(col_width);
            		height = c.getInt(col_height);
            		size = c.getInt(col_textsize);
            		try {
            			String Query3 = "SELECT * FROM Pointer2 WHERE id="
            				+ pointer;
            			d = DatabaseManager.getCursor(myDB, Query3, null);
            			final int col_address = d.getColumnIndex("address");
            			final int col_connectionid = d
            			.getColumnIndex("connectionid");
            			final int col_command = d.getColumnIndex("command");
            			final int col_bit = d.getColumnIndex("bit");

                		// move to first record
                		if (d.getCount() > 0) {
                			d.moveToFirst();

                			int connectionid = d.getInt(col_connectionid);
                			int commandid = d.getInt(col_command);
                			short myaddress = d.getShort(col_address);
                			int bit = d.getInt(col_bit);
                			
                			try {

                				String Query4 = "SELECT * FROM "
                					+ DisplayPage.this.TableName3 + " WHERE id="
                					+ connectionid;
                				e =	DatabaseManager.getCursor(myDB, Query4, null);
                    			final int col_ipnumber = e
                				.getColumnIndex("ipaddress");
                				final int col_port = e.getColumnIndex("port");
                				final int col_modbusid = e
                				.getColumnIndex("modbus_id");
                				final int col_protocol = e
                				.getColumnIndex("protocol");
                				final int col_type = e.getColumnIndex("type");
                				final int col_connected = e
                				.getColumnIndex("connected");
                				final int col_timeout = e
                				.getColumnIndex("timeout");
                				final int col_retry = e.getColumnIndex("retry");

                				if (e.getCount() > 0) {
                					// move to first record
                					e.moveToFirst();

                					int protocol = e.getInt(col_protocol);
                					int type = e.getInt(col_type);
                					int con = e.getInt(col_connected);
                					if (con == 1) {
                						connected = true;
                					} else {
                						connected = false;
                					}
                							
                					
                					if (protocol == 0) {
                						if (bit == 0) {
                							cc = command_Coilset_Modbus[commandid];
                						} else {
                							cc = command_Intset_Modbus[commandid];
                						}
                					}

                					if (protocol == 1) {
                						if (bit == 0) {
                							cc = command_Coilset_Uni[commandid];
                						} else {
                							cc = command_Intset_Uni[commandid];
                						}
                					}

                					if (protocol == 2) {
                						if (bit == 0) {
                							cc = command_Coilset_Modbus[commandid];
                						} else {
                							cc = command_Intset_Modbus[commandid];
                						}
                					}

                					MyConnector mc = new MyConnector();
                		            mc.setType(binarybuttonObject);                		            
                					mc.setAddress(myaddress);
                					mc.setIpnumber(e.getString(col_ipnumber));
                					mc.setPort(e.getInt(col_port));
                					mc.setConnectionId(e.getInt(col_modbusid));
                					mc.setTimeout((e.getInt(col_timeout)));
                					mc.setRetry((e.getInt(col_retry)));
                					mc.setProtocol(protocol);
                					mc.setConnectType(type);
                					mc.setConnected(connected);
                					mc.setCommand(cc);
                					mc.setBit(bit);
                					mc.setResult(0);
                					mc.setCoilbutton(0);
                					mc.setFunction(function);
                					mc.setObjectId(objectcounter);

                					myCommandList.add(mc);
                				}

                			} catch (Exception e) {
                				Log.e("Error", "Error", e);
                			}

                		}
            		} catch (Exception e) {
            			Log.e("Error", "Error", e);
            		}

            	}
				
		} catch (Exception e) {
			Log.e("Error", "Error", e);
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}

			if (d != null && !d.isClosed()) {
				d.close();
			}

			if (e != null && !e.isClosed()) {
				e.close();
			}
		}

		// Do the button creation here
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = left; //set the margin left
        lp.topMargin = top; //Set the margin top
        
        // Button function 0, 2, 3 Normal Button, 1 Toggle button, 4 Hold Button
		if (function == 0 || function == 2 || function == 3) {
			Button newButton;
			newButton = new Button(this);
			newButton.setWidth(width);
			newButton.setHeight(height);
			// The button colour tints the default background by multiplying, so white leaves the
			// platform look unchanged.
			newButton.getBackground().setColorFilter(
					Color.parseColor(btnColor), PorterDuff.Mode.MULTIPLY);
			newButton.setTextColor(Color.parseColor(txtcolor));
			newButton.setText(btnText);
			newButton.setTextSize(size);
			newButton.setId(objectcounter);
			newButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Presses are ignored unless polling is running, so no write can be queued
					// while stopped.
					if (listening) {
						btnSetBoolean(v, 1);
					}


				}
			});

			main.addView(newButton, lp); //Adding the view to the main layout
		}
				
		// Function for Hold Button
		if (function == 4) {
			Button newButton;
			newButton = new Button(this);
			newButton.setWidth(width);
			newButton.setHeight(height);
			newButton.getBackground().setColorFilter(
					Color.parseColor(btnColor), PorterDuff.Mode.MULTIPLY);
			newButton.setTextColor(Color.parseColor(txtcolor));
			newButton.setText(btnText);
			newButton.setTextSize(size);
			newButton.setId(objectcounter);
			newButton
					.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v,
								MotionEvent event) {
							
							// Returning true consumes the touch, so no click is raised; the
							// release stores state 2, which makes the next pass send 0.
							if (listening) {
								// action down event
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									btnSetBoolean(v, 1);
								}

								// action up event
								if (event.getAction() == MotionEvent.ACTION_UP) {
									btnSetBoolean(v, 2);
								}
							}
							return true;
						}
					});

			main.addView(newButton, lp); //Adding the view to the main layout
		}

		if (function == 1) {
			ToggleButton newButton;
			newButton = new ToggleButton(this);
			newButton.setWidth(width);
			newButton.setHeight(height);
			newButton.getBackground().setColorFilter(
					Color.parseColor(btnColor), PorterDuff.Mode.MULTIPLY);
			newButton.setTextColor(Color.parseColor(txtcolor));
			newButton.setText(btnText);
			// The toggle shows btnText when off and selbtnText when on.
			newButton.setTextOff(btnText);
			newButton.setTextOn(selbtnText);

			newButton.setTextSize(size);
			newButton.setId(objectcounter);
			newButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (listening) {
						btnSetBoolean(v, 1);
					}

				}
			});

			main.addView(newButton, lp); //Adding the view to the main layout
		}

	}

	// Binary Image Button 		
	private void ObjectBinaryImageButton(RelativeLayout main) {
        
		{
			// Builds an image button with three pictures, unpressed, on press and pressed, which
			// btnImageChange indexes as 0, 1 and 2. The connector is made before the Pointer2 and
			// Connection lookup and queued even when that lookup fails, its connection id then
			// being the object id. This local cursor shadows the field c; d and e remain the
			// shared fields.
			Cursor c = null;
            try {
                String Query2 = "SELECT * FROM Objectbinaryimagebutton WHERE objectid="
                    + obj_id;
                c = DatabaseManager.getCursor(myDB, Query2, null);

                final int col_coilpointer = c.getColumnIndex("coilpointer");
                final int col_function = c.getColumnIndex("function");
                final int col_imageunpressed = c.getColumnIndex("imageunpressed");
                final int col_imageonpress = c.getColumnIndex("imageonpress");
                final int col_imagepressed = c.getColumnIndex("imagepressed");
                final int col_imagealpha = c.getColumnIndex("imagealpha");
                final int col_left = c.getColumnIndex("left");
                final int col_top = c.getColumnIndex("top");
                final int col_width = c.getColumnIndex("width");
                final int col_height = c.getColumnIndex("height");
                final int col_objectid = c.getColumnIndex("objectid");
                
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    MyConnector mc = new MyConnector();
                    List<String> images = new ArrayList<String>();
                    List<Integer> alphaList = new ArrayList<Integer>();

                    mc.setType(binaryimagebuttonObject);
                    mc.setConnectionId(c.getInt(col_objectid)); // object id as control identifier
                    function = c.getInt(col_function);
                    String col_imageunpressedVal = c.getString(col_imageunpressed);
                    String col_imageonpressVal = c.getString(col_imageonpress);
                    String col_imagepressedVal = c.getString(col_imagepressed);
                    
                    images.add(col_imageunpressedVal);
                    images.add(col_imageonpressVal);
                    images.add(col_imagepressedVal);
                    
                    mc.setObject(images);
                    pointer = c.getInt(col_coilpointer);
                    left = c.getInt(col_left);
                    top = c.getInt(col_top);
                    width = c.getInt(col_width);
                    height = c.getInt(col_height);                        
                    alpha = c.getInt(col_imagealpha);
                    alphaList.add(alpha);

                    mc.setAlpha(alphaList);
                    mc.setX(left);
                    mc.setY(top);
                    mc.setWidth(width);
                    mc.setHeight(height);
                    try {
                    String Query3 = "SELECT * FROM Pointer2 WHERE id="
                        + pointer;
                    d = DatabaseManager.getCursor(myDB, Query3, null);
                    final int column6 = d.getColumnIndex("address");
                    final int column7 = d.getColumnIndex("connectionid");
                    final int column8 = d.getColumnIndex("command");
                    final int bit_col = d.getColumnIndex("bit");

                    if (d.getCount() > 0) {
                        // move to first record
                        d.moveToFirst();

                        
                        int connectionid = d.getInt(column7);
                        int commandid = d.getInt(column8);
                        short myaddress = d.getShort(column6);
                        int bit = d.getInt(bit_col);
                        
                        try {
                            String Query4 = "SELECT * FROM Connection WHERE id="
                                + connectionid;
                            e =	DatabaseManager.getCursor(myDB, Query4, null);
                            final int col_ipnumber3 = e.getColumnIndex("ipaddress");
                            final int col_port3 = e.getColumnIndex("port");
                            final int col_fromaddress3 = e.getColumnIndex("modbus_id");
                            final int col_protocol3 = e.getColumnIndex("protocol");
                            final int col_type3 = e.getColumnIndex("type");
                            final int col_connected2 = e.getColumnIndex("connected");
                            final int col_timeout3 = e.getColumnIndex("timeout");
                            final int col_retry3 = e.getColumnIndex("retry");
                                

                            if (e.getCount() > 0) {
                                // move to first record
                                e.moveToFirst();

                                int protocol = e.getInt(col_protocol3);
                                int type = e.getInt(col_type3);
                                int con = e.getInt(col_connected2);
                                if (con == 1) {
                                    connected = true;
                                } else {
                                    connected = false;
                                }
                                        
                                if (protocol == 0) {
                                    if (bit == 0) {
                                        cc = command_Coilset_Modbus[commandid];
                                    } else {
                                        cc = command_Intset_Modbus[commandid];
                                    }
                                }

                                if (protocol == 1) {
                                    if (bit == 0) {
                                        cc = command_Coilset_Uni[commandid];
                                    } else {
                                        cc = command_Intset_Uni[commandid];
                                    }
                                }

                                if (protocol == 2) {
                                    if (bit == 0) {
                                       cc = command_Coilset_Modbus[commandid];
                                    } else {
                                       cc = command_Intset_Modbus[commandid];
                                    }
                                }

                                mc.setAddress(myaddress);
                                mc.setIpnumber(e.getString(col_ipnumber3));
                                mc.setPort(e.getInt(col_port3));
                                mc.setConnectionId(e.getInt(col_fromaddress3));
                                mc.setTimeout(e.getInt(col_timeout3));
                                mc.setRetry(e.getInt(col_retry3));
                                mc.setProtocol(protocol);
                                mc.setConnectType(type); 
                                mc.setConnected(connected);
                                mc.setCommand(cc);
                                mc.setBit(bit);
                                mc.setResult(0);
                                mc.setCoilbutton(0);       
                                mc.setFunction(function);    
                                mc.setObjectId(objectcounter);

                                myCommandList.add(mc);                               
                            }

                        }
                        catch (Exception e) {
                            Log.e("Error", "Error", e);
                        }
                        finally {
                            if (e != null && !e.isClosed()) {
                                e.close();
                            }
                        }
                    }
                        
                    }
                    catch (Exception e) {
                            Log.e("Error", "Error Objectbinaryimagebutton", e);
                    }
                    finally {
                    			if (d != null && !d.isClosed()) {
                    				d.close();
                    			}
                    }

                    // The connector was already queued when the lookup succeeded; contains
                    // prevents a second copy.
                    if (!myCommandList.contains(mc)) {
                        myCommandList.add(mc);
                    }
                    
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            width, height);
                    lp.leftMargin = left; //set the margin left
                    lp.topMargin = top; //Set the margin top
     
                    // Object bitmap
                    ImageButton newImageButton;
                    newImageButton = new ImageButton(this);
                    newImageButton.setId(objectcounter);
     
                    if (col_imageunpressedVal.length() > 0) {
                        myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()
                            + "/UniGOPictures/" + col_imageunpressedVal);
                        newImageButton.setScaleType(ImageView.ScaleType.FIT_XY);
                    } else {
                        // Without an unpressed picture the button gets a transparent bitmap of its
                        // own size.
                        myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    }

                    Drawable d= new BitmapDrawable(getResources(), myBitmap);
                                        
                    // apply alpha value
                    alphaList = mc.getAlpha();
                    // The single alpha value applies to every picture of the button.
                    d.setAlpha(alphaList.get(0));

                    newImageButton.setBackground(d); 
                    newImageButton.setId(objectcounter);        
                            
                    imageButtonRegisterListener(newImageButton, mc);                        
                    main.addView(newImageButton, lp); //Adding the view to the main layout
                        

                }


            } catch (Exception e) {
              Log.e("Error", "Error", e);
            } finally {
              if (c != null && !c.isClosed()) {
              c.close();
              }
            }
            
	   }


	}

    /**
     * Registers touch listeners for image buttons, depending on the button function.
     * @param newImageButton
     * @param myConnector
     */
    private void imageButtonRegisterListener(View newImageButton, final MyConnector myConnector) {
        // btn On, Off and Timer
        if (function == 0 || function == 2 || function == 3) {
            // The listener is chosen from the field function, which still holds this button's
            // value because ObjectBinaryImageButton set it just before. Click-type buttons show
            // picture 1 while pressed and picture 0 after, storing state 1 on release while
            // polling.
            newImageButton.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        btnImageChange(v, 1);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        btnImageChange(v, 0);
                        if (listening) {
                            btnSetBoolean(v, 1);
                        }
                    }
                    return true;
                }
            });
        }
        // btn Pressure
        if (function == 4) {
            // Hold: state 1 on press and 2 on release, each only while polling, with picture 1
            // shown during the press.
            newImageButton.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        btnImageChange(v, 1);
                        if (listening) {
                            btnSetBoolean(v, 1);
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        btnImageChange(v, 0);
                        if (listening) {
                            btnSetBoolean(v, 2);
                        }
                    }
                    return true;
                }
            });
        }
        // btn Toggle
        if (function == 1) {
            // Toggle: a press flips the connector's toggle state and shows picture 1; the release
            // shows picture 2 when on and 0 when off, and stores state 1 while polling.
            newImageButton.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {

                    MyConnector myConnector = getCommandPointer(v);

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        if (!myConnector.getToggleState()) { // this is if it got toggle off
                            btnImageChange(v, 1);
                            myConnector.setToggleState(true);
                        } else {
                            btnImageChange(v, 1);
                            myConnector.setToggleState(false);
                        }
                        // intsend is raised only for the duration of the press.
                        myConnector.setIntsend(true);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (myConnector.getToggleState()) {
                            btnImageChange(v, 2);
                        } else {
                            btnImageChange(v, 0);
                        }
                        if (listening) {
                            btnSetBoolean(v, 1);
                        }
                        myConnector.setIntsend(false);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Create jump buttons that switch to another page.
     *
     * @param l
     *            The layout to which to add it to.
     */
    private void Objectjump(RelativeLayout l) {
        // Builds a jump button and queues a connector with no connection, command nA and the
        // target page id; the polling pass only holds its result at 0. A click retitles the
        // activity with the target page's name and calls onResume, which tears this page down and
        // builds the target page by that name.
        int column_intpage;
        try {
            c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectjump WHERE objectid=" + obj_id, null);
            column_intpage = c.getColumnIndex("pagepointer");
            int column_ipagetext = c.getColumnIndex("btntext");
            int column_jintbtncolor = c.getColumnIndex("btncolor");
            int column_jconnectcolor = c.getColumnIndex("txtcolor");
            int column_leftobject = c.getColumnIndex("left");
            int column_topobject = c.getColumnIndex("top");
            int column_widthobject = c.getColumnIndex("width");
            int column_heightobject = c.getColumnIndex("height");
            int column_sizeObject = c.getColumnIndex("textsize");
            int column_objectId = c.getColumnIndex("objectid");
            if (c.getCount() > 0) {
                c.moveToFirst();
                MyConnector myConnector = new MyConnector();
                myConnector.setType(jumpObject);
                myConnector.setAddress((short) 0);
                myConnector.setIpnumber("");
                myConnector.setPort(0);
                myConnector.setProtocol(0);
                myConnector.setBit(0);
                myConnector.setCommand("nA");
                myConnector.setObjectId(objectcounter);
                myConnector.setConnectionId(c.getInt(column_objectId));
                myConnector.setMakeJump(false);
                myConnector.setJumpPage(c.getInt(column_intpage));
                myCommandList.add(myConnector);
                btnText = c.getString(column_ipagetext);
                btnText = btnText.replaceAll("&quot;", "'"); // Getting rid
                // of &quot;-
                // text, and it
                // will show up
                // as '-
                // character in
                // input field/button
                btnColor = "#" + c.getString(column_jintbtncolor);
                txtcolor = "#" + c.getString(column_jconnectcolor);
                left = c.getInt(column_leftobject);
                top = c.getInt(column_topobject);
                width = c.getInt(column_widthobject);
                height = c.getInt(column_heightobject);
                size = c.getInt(column_sizeObject);
            }
        } catch (Exception e) {
            Log.e("Error", "Jump Error", e);
        }
        if (c != null && c.isClosed() != true) {
            c.close();
        }
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        rllp.leftMargin = left;
        rllp.topMargin = top;
        final Button newButton = new Button(this);
        newButton.setWidth(width);
        newButton.setHeight(height);
        newButton.getBackground().setColorFilter(Color.parseColor(btnColor), PorterDuff.Mode.MULTIPLY);
        newButton.setTextColor(Color.parseColor(txtcolor));
        newButton.setText(btnText);
        newButton.setTextSize(size);
        newButton.setId(objectcounter);
        // Adds button (newButton) to the page
        l.addView(newButton, rllp);
        /*
         * Changes Title of page, on next page of jump
         */
        newButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Searches the poll list for the jump connector that owns the clicked view.
                int btncount = myCommandList.size();
                for (int w = 0; w < btncount; w++) {
                    final MyConnector myConnector = myCommandList.get(w);
                    if (v.getId() == myConnector.getObjectId()) {
                        if (myConnector.getType() == jumpObject) {

                                int page = myConnector.getJumpPage();
                                try {
                                    // The database is fetched with getUniGoDatabase for this one
                                    // lookup and closed with myDB.close once the page name is
                                    // read.
                                    myDB = DatabaseManager.getUniGoDatabase(DisplayPage.this, "UniGO.db");
                                    c = DatabaseManager.getCursor(myDB, "SELECT * FROM Page2 WHERE id=" + page, null);
                                    int column_pagename = c.getColumnIndex("pagename");
                                    if (c.getCount() > 0) {
                                        c.moveToFirst();

                                        // listItemName now names the target page, which onResume
                                        // uses for its page query.
                                        listItemName = c.getString(column_pagename);

                                        setTitle("UniGO - " + getResources().getString(R.string.add_page) + " '"
                                                + listItemName + "'");

                                    }

                                } catch (Exception e) {
                                    Log.e("Error", "Get Pageid Error", e);
                                }
                                if (c != null && c.isClosed() != true) {
                                    c.close();
                                }
                                if (myDB != null) {
                                    myDB.close();
                                }
                            }
                    }
                }
                // Update the screen with the new page
                onResume();
            }
        });
    }

    /**
     * Create input objects (labels/text fields)
     *
     * @param l
     *            The layout to which to add it to.
     */
    private void Objectinput(RelativeLayout l) {
        // Builds a number input field and queues its connector. With source 0 the register comes
        // from the Pointer2 and Connection rows and the write command from the set tables; with
        // another source the settings come from the input row named by pointer. The field starts
        // with the init value for format 0, otherwise with 0.0.
        try {

                c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectinput WHERE objectid = " + obj_id, null);

                int column_intpointer = c.getColumnIndex("pointer");
                int column_intformat = c.getColumnIndex("format");
                int column_jintbtncolor = c.getColumnIndex("btncolor");
                int column_jconnectcolor = c.getColumnIndex("txtcolor");
                int column_jintmin = c.getColumnIndex("min");
                int column_jintmax = c.getColumnIndex("max");
                int column_maxlen = c.getColumnIndex("maxlen");
                int column_leftobject = c.getColumnIndex("left");
                int column_topobject = c.getColumnIndex("top");
                int column_widthobject = c.getColumnIndex("width");
                int column_heightobject = c.getColumnIndex("height");
                int column_sizeObject = c.getColumnIndex("textsize");
                int column_type = c.getColumnIndex("type");
                int column_formatstring = c.getColumnIndex("intformat");
                int column_init = c.getColumnIndex("init");
                int column_InitValue = c.getColumnIndex("initvalue");
                int column_InitFloatValue = c.getColumnIndex("initfloatvalue");
                int column_source = c.getColumnIndex("source");

                if (c.getCount() > 0) {
                    c.moveToFirst();

                    pointer = c.getInt(column_intpointer);
                    format = c.getInt(column_intformat);
                    btnColor = "#" + c.getString(column_jintbtncolor);
                    txtcolor = "#" + c.getString(column_jconnectcolor);
                    long min = c.getLong(column_jintmin);
                    long max = c.getLong(column_jintmax);
                    maxlen = c.getInt(column_maxlen);
                    left = c.getInt(column_leftobject);
                    top = c.getInt(column_topobject);
                    width = c.getInt(column_widthobject);
                    height = c.getInt(column_heightobject);
                    size = c.getInt(column_sizeObject);
                    objecttype = c.getInt(column_type);
                    formatString = c.getString(column_formatstring);
                    int init = c.getInt(column_init);
                    int source = c.getInt(column_source);
                    int InitValue = c.getInt(column_InitValue);

                    // For a shared input, the format, range, length and type of the referenced row
                    // replace this row's values, and init is forced to 0 so prepereInitValue sends
                    // nothing; the connector's value starts at the referenced init value.
                    if (source != 0) {
                        // Shared input: settings are taken from the input object it points to
                        if (c != null && c.isClosed() != true) {
                            c.close();
                        }
                        try {

                                c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectinput WHERE id=" + pointer, null);
                                int column_format1 = c.getColumnIndex("format");
                                int column_min1 = c.getColumnIndex("min");
                                int column_max1 = c.getColumnIndex("max");
                                int column_maxlen1 = c.getColumnIndex("maxlen");
                                int column_type1 = c.getColumnIndex("type");
                                int column_InitValue1 = c.getColumnIndex("initvalue");
                                int column_InitFloatValue1 = c.getColumnIndex("initfloatvalue");

                                if (c.getCount() > 0) {
                                    c.moveToFirst();

                                    format = c.getInt(column_format1);
                                    int inttype = c.getInt(column_type1);
                                    long min1 = c.getLong(column_min1);
                                    long max1 = c.getLong(column_max1);
                                    maxlen = c.getInt(column_maxlen1);
                                    int init1 = 0;
                                    int initvalue = c.getInt(column_InitValue1);
                                    String initfloatvalue = c.getString(column_InitFloatValue1);

                                    if (format == 0) {
                                        if (inttype != 2) {
                                            objectinteger = Integer.toString(initvalue);
                                        } else
                                            objectinteger = c.getString(column_InitFloatValue1);
                                    } else {
                                        objectinteger = "0.0";
                                    }
                                    MyConnector myConnector = new MyConnector();
                                    List<String> textlist = new ArrayList<String>();
                                    textlist.add(formatString);
                                    myConnector.setType(inputObject);
                                    myConnector.setAddress((short) 0);
                                    myConnector.setInternalId(pointer);
                                    myConnector.setTextEnd("");
                                    myConnector.setObject(textlist); // This is the
                                    // output text value that it will be shown in the Edittext
                                    // field
                                    myConnector.setIpnumber("");
                                    myConnector.setPort(0);
                                    myConnector.setConnectionId(0);
                                    myConnector.setTimeout(0);
                                    myConnector.setRetry(0);
                                    myConnector.setProtocol(0);
                                    myConnector.setConnectType(0);
                                    myConnector.setConnected(connected);
                                    myConnector.setCommand("");
                                    myConnector.setMin(min1);
                                    myConnector.setMax(max1);
                                    myConnector.setBit(0);
                                    myConnector.setResult(0);
                                    myConnector.setFormat(format);
                                    myConnector.setScaling(0);
                                    myConnector.setInit(init1);
                                    myConnector.setInitValue(initvalue);
                                    myConnector.setInitFloatValue(initfloatvalue);
                                    myConnector.setValue(initvalue);
                                    myConnector.setObjectType(inttype);
                                    myConnector.setCoilbutton(0);
                                    myConnector.setSource(source);
                                    myConnector.setObjectId(objectcounter);
                                    myCommandList.add(myConnector);
                                }

                        } catch (Exception e) {
                            Log.e("Error", "Error", e);
                        }
                    } else {
                        // A controller-backed input uses this row's own min, max, init and init
                        // values.
                        String initfloatvalue = c.getString(column_InitFloatValue);
                        if (format == 0) {
                            if (objecttype != 2) {
                                objectinteger = Integer.toString(InitValue);
                            } else {
                                objectinteger = c.getString(column_InitFloatValue);
                            }
                        } else {
                            objectinteger = "0.0";
                        }
                        try {
                            d = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE id=" + pointer, null);
                            int column_intaddress = d.getColumnIndex("address");
                            int column_connectionid = d.getColumnIndex("connectionid");
                            int column_intcmd = d.getColumnIndex("command");
                            if (d.getCount() > 0) {
                                d.moveToFirst();

                                int connectionid = d.getInt(column_connectionid);
                                int mycommand = d.getInt(column_intcmd);
                                short myAddress = d.getShort(column_intaddress);

                                try {

                                    e = DatabaseManager.getCursor(myDB,
                                            "SELECT * FROM Connection WHERE id = " + connectionid, null);

                                    int column_intip = e.getColumnIndex("ipaddress");
                                    int column_intport = e.getColumnIndex("port");
                                    int column_intmodbusid = e.getColumnIndex("modbus_id");
                                    int column_protocol = e.getColumnIndex("protocol");
                                    int column_intconnectiontype = e.getColumnIndex("type");
                                    int column_connected = e.getColumnIndex("connected");
                                    int column_inttimeout = e.getColumnIndex("timeout");
                                    int column_intretry = e.getColumnIndex("retry");
                                    if (e.getCount() > 0) {
                                        e.moveToFirst();

                                        int protocol = e.getInt(column_protocol);
                                        int type = e.getInt(column_intconnectiontype);
                                        if (e.getInt(column_connected) == 1) {
                                            connected = true;
                                        } else {
                                            connected = false;
                                        }

                                        // Modbus
                                        if (protocol == 0) {
                                            cc = command_Intset_Modbus[mycommand];

                                        }
                                        // Uni-Telway
                                        if (protocol == 1) {
                                            cc = command_Intset_Uni[mycommand];
                                        }
                                        if (protocol == 2) {
                                            cc = command_Intset_Modbus[mycommand];
                                        }
                                        MyConnector myConnector = new MyConnector();
                                        List<String> textlist = new ArrayList<String>();

                                        textlist.add(formatString);

                                        myConnector.setType(inputObject);
                                        myConnector.setAddress(myAddress);

                                        myConnector.setTextEnd("");
                                        myConnector.setObject(textlist);
                                        myConnector.setIpnumber(e.getString(column_intip));
                                        myConnector.setPort(e.getInt(column_intport));
                                        myConnector.setConnectionId(e.getInt(column_intmodbusid));
                                        myConnector.setTimeout(e.getInt(column_inttimeout));
                                        myConnector.setRetry(e.getInt(column_intretry));
                                        myConnector.setProtocol(protocol);
                                        myConnector.setConnectType(type);
                                        myConnector.setConnected(connected);
                                        myConnector.setCommand(cc);
                                        myConnector.setMin(min);
                                        myConnector.setMax(max);
                                        myConnector.setBit(0);
                                        myConnector.setResult(0);
                                        myConnector.setFormat(format);
                                        myConnector.setScaling(0);
                                        myConnector.setInit(init);
                                        myConnector.setInitValue(InitValue);
                                        myConnector.setInitFloatValue(initfloatvalue);
                                        myConnector.setObjectType(objecttype);
                                        myConnector.setCoilbutton(0);
                                        myConnector.setSource(source);
                                        myConnector.setObjectId(objectcounter);
                                        myCommandList.add(myConnector);
                                    }

                                } catch (Exception e) {
                                    Log.e("Error", "Error", e);
                                }
                            }

                        } catch (Exception e) {
                            Log.e("Error", "Error", e);
                        }
                    }
                }
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        }
        if (c != null && c.isClosed() != true) {
            c.close();
        }
        if (d != null && d.isClosed() != true) {
            d.close();
        }
        if (e != null && e.isClosed() != true) {
            e.close();
        }
        RelativeLayout.LayoutParams rllp2 = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        rllp2.leftMargin = left;
        rllp2.topMargin = top;
        final EditText newInput = new EditText(this);
        newInput.setWidth(width);
        newInput.setHeight(height);
        // Text size is given in pixels
        newInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        newInput.setSingleLine();
        newInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        InputFilter[] FilterArray = new InputFilter[1];
        // maxlen limits how many characters can be typed; a value of 0 allows none.
        FilterArray[0] = new InputFilter.LengthFilter(maxlen);
        newInput.setFilters(FilterArray);
        newInput.getBackground().setColorFilter(Color.parseColor(btnColor), PorterDuff.Mode.MULTIPLY);
        newInput.setTextColor(Color.parseColor(txtcolor));

        // Numeric input: unsigned for types 1 and 4, signed otherwise, decimals for float values
        if (format == 0 && objecttype != 2) {
            // Integer formats without decimals get a number keyboard, signed except for the
            // unsigned types 1 and 4; decimal formats and floats get one with sign and decimal
            // point.
            if (objecttype == 4 || objecttype == 1) {
                newInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                newInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            }
        } else {
            newInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        // A click sets intnoread so the polling pass stops overwriting the field while the user
        // types; losing focus submits the text through inputWrite, whose integer paths clear
        // intnoread again.
        newInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                // Only listen if we are in view-mode
                if (listening) {
                    if (!hasFocus) {
                        // Writes the entered value when the field loses focus
                        int btncount = myCommandList.size();
                        for (int w = 0; w < btncount; w++) {
                            MyConnector myConnector = myCommandList.get(w);
                            // Checks if the object id of myConnector exist
                            if (v.getId() == myConnector.getObjectId()) {
                                final RelativeLayout al = getLayout();
                                int j;
                                for (int k = 0; k < al.getChildCount(); k++) {
                                    j = al.getChildAt(k).getId();

                                    if (j == myConnector.getObjectId()) {
                                        resp = (EditText) al.getChildAt(k);
                                        // An empty field submits nothing and reading resumes at
                                        // once.
                                        if (resp.getText().toString().equals("")) {
                                            myConnector.setIntsend(false);
                                            myConnector.setIntnoread(false);
                                            resp.setError(getResources().getString(R.string.empty_Invalid));
                                        } else {
                                            inputWrite(myConnector, resp);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Gaining focus clears intnoread, so reading pauses only once the field is
                        // clicked.
                        int btncount = myCommandList.size();
                        for (int w = 0; w < btncount; w++) {
                            MyConnector myConnector = myCommandList.get(w);
                            // Checks if the object id of myConnector exist
                            if (v.getId() == myConnector.getObjectId()) {

                                myConnector.setIntnoread(false);
                            }
                        }
                    }
                }
            }

        });

        newInput.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Only listen if we are in view-mode
                if (listening) {
                    // Stops continuosly reading - allows user to set value to
                    // the EditText
                    int btncount = myCommandList.size();

                    for (int w = 0; w < btncount; w++) {
                        final MyConnector myConnector = myCommandList.get(w);
                        // Checks if the object id of myConnector exist
                        if (v.getId() == myConnector.getObjectId()) {
                            myConnector.setIntnoread(true);
                        }
                    }
                }
            }
        });

        // Done, Search and the Enter key submit the text the same way a focus loss does; returning
        // false lets the keyboard handle the action as well.
        newInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    // Only listen if we are in view-mode
                    if (listening) {
                        // Stops continuosly reading, user sets value
                        int btncount = myCommandList.size();
                        for (int w = 0; w < btncount; w++) {
                            final MyConnector myConnector = myCommandList.get(w);
                            // Checks if the object id of myConnector exist
                            if (v.getId() == myConnector.getObjectId()) {
                                final RelativeLayout al = getLayout();
                                int j;
                                for (int k = 0; k < al.getChildCount(); k++) {
                                    j = al.getChildAt(k).getId();

                                    if (j == myConnector.getObjectId()) {
                                        resp = (EditText) al.getChildAt(k);
                                        if (resp.getText().toString().equals("")) {
                                            myConnector.setIntsend(false);
                                            myConnector.setIntnoread(false);
                                            resp.setError("Cant' be empty");
                                        } else {
                                            inputWrite(myConnector, resp);
                                        }
                                    }
                                }
                            }
                        }
                        return false;
                    }

                }
                return false;
            }
        });

        newInput.setId(objectcounter);
        // The view gets its id last; the listeners above look their connector up by this id when
        // an event arrives.
        newInput.setText(objectinteger);
        // Adds the input field (newInput) to the page
        l.addView(newInput, rllp2);
    }

	/**
	 * Validates the typed text and queues it as a write. Integer types scale decimals into an
	 * integer by the format, so 12.34 with format 2 gives 1234, and reject values outside the
	 * connector's min and max. Floats are sent as raw IEEE 754 bits without a range check. On
	 * success intsend is set and intnoread cleared, so the next pass writes the value.
	 */
	private void inputWrite(MyConnector mc, EditText resp) {
		
		if (mc.getObjectType() != 2) {
			boolean writeFail = false;
			try {
		
				if (mc.getFormat() == 0) {
					inputValue = Long.parseLong(resp.getText().toString());
				}
				
				if (mc.getFormat() == 1) {
					inputWriteCalc (resp, 10);
				}
				if (mc.getFormat() == 2) {
					inputWriteCalc (resp, 100);
				}
				if (mc.getFormat() == 3) {
					inputWriteCalc (resp, 1000);
				}
				if (mc.getFormat() == 4) {
					inputWriteCalc (resp, 10000);
				}
				if (mc.getFormat() == 5) {
					inputWriteCalc (resp, 100000);
				}
				if (mc.getFormat() == 6) {
					inputWriteCalc (resp, 1000000);
				}
				if (mc.getFormat() == 7) {
					inputWriteCalc (resp, 10000000);
				}
				if (mc.getFormat() == 8) {
					inputWriteCalc (resp, 100000000);
				}
				if (mc.getFormat() == 9) {
					inputWriteCalc (resp, 1000000000);
				}
				// The range check applies to the scaled integer, so with format 2 a max of 10000
				// allows up to 100.00.
				if (mc.getMax() < inputValue){
					writeFail = true;
					mc.setIntsend(false);
					mc.setIntnoread(false);
					resp.setError(getResources().getString(R.string.input_Above));
				}
				if (mc.getMin() > inputValue){
					writeFail = true;
					mc.setIntsend(false);
					mc.setIntnoread(false);
					resp.setError(getResources().getString(R.string.input_Below));
					
				}
			} catch (NumberFormatException e) {
				// A parse failure is reported as out of range for type 4 and as invalid otherwise;
				// both leave reading enabled and nothing queued.
				if (mc.getObjectType() == 4){
					resp.setError(getResources().getString(R.string.input_number_not_range));
					writeFail = true;
					mc.setIntsend(false);
					mc.setIntnoread(false);
				} else {
					resp.setError(getResources().getString(R.string.input_Invalid));
					writeFail = true;
					mc.setIntsend(false);
					mc.setIntnoread(false);
				}
			}
			if (!writeFail) {
				mc.setIntsend(true);
				mc.setIntnoread(false);
				mc.setValue(inputValue);
			}

		} else {
			try {
				Float myFloatInput = Float.parseFloat(resp.getText().toString());
				inputValue = Float.floatToRawIntBits(myFloatInput);
				mc.setIntsend(true);
				mc.setIntnoread(false);
				mc.setValue(inputValue);
			} catch (NumberFormatException e) {
				// A bad float only shows an error; intsend and intnoread keep their values.
				resp.setError(getResources().getString(R.string.input_Floaterror));
			}
		}
	}
	
	/**
	 * Multiplies the text by format and keeps the integer part: 1.239 with 100 gives 123.9 and
	 * then 123. Text BigDecimal cannot parse throws NumberFormatException, which inputWrite
	 * reports.
	 */
	private void inputWriteCalc (EditText resp, int format){
		BigDecimal xPointdec = new BigDecimal(resp.getText().toString());
		BigDecimal xDiv = new BigDecimal(Integer.toString(format));
		BigDecimal xvalue = xPointdec.multiply(xDiv);
		inputValue = Integer.valueOf(xvalue.intValue()).intValue();
	}


	/**
	 * Joins two reply bytes into a word with the high byte sign-extended: FF FE gives -2 and 01 02
	 * gives 258.
	 */
	public static int twoBytesToShort(byte b1, byte b2) {
		return (b1 << 8) | (b2 & 0xff);
	}

	/**
	 * Builds a 32-bit int with the second byte pair (b3, b4) as the high word, so 00 01 00 02
	 * gives 0x00020001, 131073; callers swap the pairs to change word order. A set top bit gives a
	 * negative int.
	 */
	public static int fourBytesToShort(byte b1, byte b2, byte b3, byte b4) {
		return ((b3 & 0xff) << 24) | ((b4 & 0xff) << 16) | ((b1 & 0xff) << 8)
				| ((b2 & 0xff) << 0);
	}

	/**
	 * Same word order as fourBytesToShort, but computed in long with masked bytes, so the result
	 * lies between 0 and 4294967295; FF FF FF FF gives 4294967295.
	 */
	public static long fourBytesToLong(byte b1, byte b2, byte b3, byte b4) {
		long i = ((b3 & 0xffL) << 24) | ((b4 & 0xffL) << 16) | ((b1 & 0xffL) << 8)
				| ((b2 & 0xffL) << 0);
		long val = i;
		if (val < 0) {
			val += (1L << 32);
		}
		return val;
	}

	/**
	 * Shifts value right bit times and returns the lowest bit; bit is zero-based, so bitTest(2, 5)
	 * returns 1 and bitTest(1, 5) returns 0.
	 */
	private int bitTest(int bit, int value) {
		int res = 0;
		for (int i = 0; i <= bit; i++) {
			res = value & 1;
			value = value >> 1;
		}
		return res;
	}

	/**
	 * Sets the zero-based bit using the mask table, so bitSet(1, 5) gives 7; an index outside 0 to
	 * 15 throws.
	 */
	private int bitSet(int bit, int value) {
		int flagbitN = flagList.get(bit);
		int res = value | flagbitN;
		return res;
	}

	/**
	 * Clears the zero-based bit, so bitClear(0, 5) gives 4.
	 */
	private int bitClear(int bit, int value) {
		int flagbitN = flagList.get(bit);
		int res = value & ~flagbitN;
		return res;
	}

	/**
	 * Chooses the TCP connection for a host and port. A pooled entry with the same address and
	 * port is reused, setting socket, input and output; otherwise a new socket connects within the
	 * timeout and joins the pool. On failure socket is null and the host's retry entry is created
	 * or counted down; on success any retry entry for the host is removed.
	 */
	private void setTCPlist(String hostAddress, int port, boolean connected, int timeout, int retry) {
		int count;

		int i = 0;
		boolean cmpIP;
		if (hostAddress != null) {

			count = myHostList.size();
			boolean found = false;

			if (count == 0) {
				InetSocketAddress address = new InetSocketAddress(hostAddress,
						port);
				socket = new Socket();

				try {
					socket.connect(address, timeout);
					// Keep-alive is enabled on new sockets, which may stay open across passes when
					// the host is kept.
					socket.setKeepAlive(true);

					input = socket.getInputStream();
					output = socket.getOutputStream();

					MyOpenHost hoster = new MyOpenHost();
					hoster.setSocket(socket);
					hoster.setInput(input);
					hoster.setOutput(output);
					hoster.setAddress(hostAddress);
					hoster.setPort(port);
					hoster.setConnected(connected);

					myHostList.add(hoster);
				} catch (UnknownHostException e) {
					socket = null;
					Log.e("Error", "Error: socket UnknownHostException", e);
				} catch (IOException e) {
					socket = null;
					Log.e("Error", "Error: socket IOException", e);
				}
				i++;		
			} else {

				// The search stops at the first pooled entry with the same address and port.
				while ((i < count) && !found) {
					MyOpenHost host = myHostList.get(i);
					cmpIP = host.getAddress().equals(hostAddress);

					if (cmpIP && (host.getPort() == port)) {
						socket = host.getSocket();
						input = host.getInput();
						output = host.getOutput();
						found = true;
					}
					i++;
				}
				
				if (!found) {
					InetSocketAddress address = new InetSocketAddress(hostAddress,
							port);
					socket = new Socket();

					try {
						socket.connect(address, timeout);
						socket.setKeepAlive(true);

						input = socket.getInputStream();
						output = socket.getOutputStream();

						MyOpenHost hoster = new MyOpenHost();
						hoster.setSocket(socket);
						hoster.setInput(input);
						hoster.setOutput(output);
						hoster.setAddress(hostAddress);
						hoster.setPort(port);
						hoster.setConnected(connected);

						myHostList.add(hoster);
					} catch (UnknownHostException e) {
						socket = null;
						Log.e("Error", "Error: socket UnknownHostException", e);
					} catch (IOException e) {
						socket = null;
						Log.e("Error", "Error: socket IOException", e);
					}
				}
			}

		}

		// A failed host gets a retry entry holding its retry setting, and each later failure
		// lowers it by one until it reaches 1, where it stays.
		if (socket == null) {
			count = myRetryList.size();
			boolean fail = true;
			i = 0;
			while (i < count) {
				MyOpenHost retryhost = myRetryList.get(i);
				if (retryhost.getAddress().equals(hostAddress)
						&& (retryhost.getPort() == port)) {
					int getRetry = retryhost.getRetry();
					if (getRetry == 1) {
						fail = false;
					} else {
						retryhost.setRetry(getRetry - 1);
						fail = false;
					}
				}
				i++;
			}

			if (fail) {
				MyOpenHost retryhost = new MyOpenHost();
				retryhost.setAddress(hostAddress);
				retryhost.setPort(port);
				retryhost.setRetry(retry);
				myRetryList.add(retryhost);
			}

		} else {
			int count1 = myRetryList.size();
			i = 0;
			while (i < count1) {
				MyOpenHost retryhost = myRetryList.get(i);
				if (retryhost.getAddress().equals(hostAddress)
						&& (retryhost.getPort() == port)) {

					// Removing at i and stepping i and count back keeps the loop on the entry that
					// moved into position i.
					myRetryList.remove(i);
					i--;
					count1--;

				}
				i++;
			}

		}
		return;
	}

	/**
	 * Closes and drops every pooled socket for the host and port after a read timeout or I/O
	 * error, spinning until isClosed reports true. The shared socket and stream fields keep the
	 * closed objects until the next setTCPlist.
	 */
	private void RemoveTCPconnection(String hostAddress, int port) {
		int count = myHostList.size();
		int i = 0;
		while (i < count){
			MyOpenHost tcpHost = myHostList.get(i);
			if (tcpHost.getAddress().equals(hostAddress) && (tcpHost.getPort() == port)){
				socket = tcpHost.getSocket();
				input = tcpHost.getInput();
				output = tcpHost.getOutput();
				try {
					input.close();
				} catch (IOException e) {		
					Log.e("Error", "Error: inputstream close", e);
				}
				try {
					output.close();
				} catch (IOException e) {		
					Log.e("Error", "Error: outputstream close", e);
				}
				try {
					socket.close();
					while (!socket.isClosed()){
					}
				} catch (IOException e) {		
					Log.e("Error", "Error: socket close", e);
				}
				myHostList.remove(i);
				i--;
				count--;
				
			}
			i++;
		}
		
	}
	
	/**
	 * Runs after every pass and on stop. While listening, hosts whose connected flag is set are
	 * kept and every other host has its streams and socket closed; survivors are collected in
	 * myHostList2 and copied back.
	 */
	private void closeTCPlist() {
		int count = myHostList.size();

		int i = 0;
		while (i < count) {

			MyOpenHost hoster = myHostList.get(i);
			if (hoster.getConnected() && listening) {
				myHostList2.add(hoster);
			} else {
				socket = hoster.getSocket();
				input = hoster.getInput();
				output = hoster.getOutput();

				try {
					input.close();
				} catch (IOException e) {
					Log.e("Error", "Error: inputstream close", e);
				}
				try {
					output.close();
				} catch (IOException e) {
					Log.e("Error", "Error: outputstream close", e);
				}
				try {
					socket.close();
					while (!socket.isClosed()) {
					}
				} catch (IOException e) {
					Log.e("Error", "Error: socket close", e);
				}
			}
			i++;
		}

		myHostList.clear();
		myHostList.addAll(myHostList2);
		myHostList2.clear();
	}
	
	/**
	 * UDP counterpart of setTCPlist. Channels are non-blocking and connected to the host, so only
	 * its datagrams are read, and each gets its own selector. udpChannel is cleared first, so a
	 * failed open leaves it null, and failures go through the same retry counting with
	 * myUDPRetryList.
	 */
	private void setUDPlist(String hostAddress, int port, boolean connected, int timeout, int retry) {
		int count;
		
		int i = 0;
		boolean cmpIP;
		udpChannel = null;
		selector = null;
		if (hostAddress != null) {
			count = myUDPList.size();
			boolean found = false;

			if (count == 0) {
				try {
					// The first channel resolves the host with InetAddress.getByName; an unknown
					// name throws UnknownHostException, and closeUDP releases whatever was opened.
					udpChannel = DatagramChannel.open();
					selector = Selector.open();
					InetSocketAddress serverAddr = new InetSocketAddress(
							InetAddress.getByName(hostAddress), port);
					udpChannel.configureBlocking(false);
					udpChannel.connect(serverAddr);

					// Read interest is registered now; readUDP switches the channel to write
					// interest before each request.
					udpChannel.register(selector, SelectionKey.OP_READ);

					MyOpenUDP udp = new MyOpenUDP();
					udp.setSocket(udpChannel);
					udp.setSelector(selector);
					udp.setAddress(hostAddress);
					udp.setPort(port);
					udp.setConnected(true);

					myUDPList.add(udp);
				} catch (UnknownHostException e) {
					closeUDP();
				} catch (SecurityException e) {
					closeUDP();
				} catch (IOException e) {
					closeUDP();
				}
				i++;		
			} else {

				while ((i < count) && !found) {
					MyOpenUDP udp = myUDPList.get(i);
					cmpIP = udp.getAddress().equals(hostAddress);

					if (cmpIP && (udp.getPort() == port)) {
						udpChannel = udp.getSocket();
						selector = udp.getSelector();
						found = true;
					}
					i++;
				}

				
				if (!found) {
					try {
						udpChannel = DatagramChannel.open();
						selector = Selector.open();
						InetSocketAddress serverAddr = new InetSocketAddress(
								hostAddress, port);
						udpChannel.configureBlocking(false);
						udpChannel.connect(serverAddr);

						udpChannel.register(selector, SelectionKey.OP_READ);

						MyOpenUDP udp = new MyOpenUDP();
						udp.setSocket(udpChannel);
						udp.setSelector(selector);
						udp.setAddress(hostAddress);
						udp.setPort(port);
						udp.setConnected(true);

						myUDPList.add(udp);
					} catch (UnknownHostException e) {
						udpChannel = null;
					} catch (SecurityException e) {
						closeUDP();
					} catch (IOException e) {
						closeUDP();
					}
				}
			}
		}

		if (udpChannel == null) {
			count = myUDPRetryList.size();
			boolean fail = true;
			i = 0;
			while (i < count) {
				MyOpenUDP retryUDP = myUDPRetryList.get(i);
				if (retryUDP.getAddress().equals(hostAddress)
						&& (retryUDP.getPort() == port)) {
					int getRetry = retryUDP.getRetry();
					if (getRetry == 1) {
						fail = false;
					} else {
						retryUDP.setRetry(getRetry - 1);
						fail = false;
					}
				}
				i++;
			}

			if (fail) {
				MyOpenUDP retryUDP = new MyOpenUDP();
				retryUDP.setAddress(hostAddress);
				retryUDP.setPort(port);
				retryUDP.setRetry(retry);
				myUDPRetryList.add(retryUDP);
			}

		} else {
			int count1 = myUDPRetryList.size();
			i = 0;
			while (i < count1) {
				MyOpenUDP retryudp = myUDPRetryList.get(i);
				if (retryudp.getAddress().equals(hostAddress)
						&& (retryudp.getPort() == port)) {

					myUDPRetryList.remove(i);
					i--;
					count1--;

				}
				i++;
			}

		}
		return;
	}

	/**
	 * Closes a half-opened channel and selector after a failed open and leaves udpChannel null,
	 * which the caller takes as failure; selector keeps its closed object.
	 */
	private void closeUDP() {
		
		if (udpChannel != null) {
			try {
				udpChannel.close();
			} catch (IOException e) {
				Log.d("Error", "Can't close UDP channel");
			}
		}
		if (selector != null) {
			try {
				selector.close();
			} catch (IOException e) {
				Log.d("Error", "Can't close UDP selector");
			}
		}
		udpChannel = null;
	
	}
	
	
	/**
	 * While listening every channel is kept, since setUDPlist marks each as connected; after a
	 * stop each selector, channel socket and channel is closed.
	 */
	private void closeUDPlist() {
		int count = myUDPList.size();

		int i = 0;
		while (i < count) {

			MyOpenUDP udp = myUDPList.get(i);
			if (udp.getConnected() && listening) {
				myUDPList2.add(udp);
			} else {

				selector = udp.getSelector();
				try {
					if(selector.isOpen()){
						selector.close();
					}
				} catch (IOException e) {
				}
				udpChannel = udp.getSocket();
				if(!udpChannel.socket().isClosed()){
					udpChannel.socket().close();
				}
				try {
					if(udpChannel.isConnected()){
						udpChannel.disconnect();
					}
				} catch (IOException e) {
				}
				try {
					udpChannel.close();
				} catch (IOException e) {
				}

			}
			i++;
		}

		
		myUDPList.clear();
		myUDPList.addAll(myUDPList2);
		myUDPList2.clear();
	}

	
	/**
	 * Chooses the Bluetooth socket for a device address. A pooled socket is reused; otherwise
	 * paired devices are searched for the address and an RFCOMM socket is connected. An unpaired
	 * address, a failed connect or, when the pool is empty, a missing adapter leaves btxsocket
	 * null.
	 */
	private void setBTXList(String hostAddress) {
		int count;
		
		int i = 0;
		boolean cmpBTX;
	
		if (hostAddress != null) {
			count = myBTXList.size();
			boolean found = false;

			if (count == 0) {

				if (bluetoothAdapter == null) {
					btxsocket = null;
				} else {
					try {
						// Bonded devices are compared by address string, and the loop keeps the
						// last match.
						Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

						device = null;
						for (BluetoothDevice pairedDevice : pairedDevices) {
							if (pairedDevice.getAddress().equals(hostAddress)) {
								device = pairedDevice;
							}
						}
						if (device != null) {
							// connect blocks the polling thread until the link is up or fails.
							btxsocket = device.createRfcommSocketToServiceRecord(SerialPortServiceClass_UUID);
							btxsocket.connect();
							input = btxsocket.getInputStream();
							output = btxsocket.getOutputStream();
							
							MyOpenBTX btx = new MyOpenBTX();
							btx.setSocket(btxsocket);
							btx.setInput(input);
							btx.setOutput(output);
							btx.setAddress(hostAddress);
							btx.setRetry(0);
							
							myBTXList.add(btx);
						} else {
							btxsocket = null;
						}
					} catch (IOException e) {
						btxsocket = null;
					}
				}
				i++;		
			} else {

				while ((i < count) && !found) {
					MyOpenBTX btxer = myBTXList.get(i);
					cmpBTX = btxer.getAddress().equals(hostAddress);

					if (cmpBTX) {
						btxsocket = btxer.getSocket();
						input = btxer.getInput();
						output = btxer.getOutput();
						found = true;
					}
					i++;
				}

				
				if (!found) {
					try {

						Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

						device = null;
						for (BluetoothDevice pairedDevice : pairedDevices) {
							if (pairedDevice.getAddress().equals(hostAddress)) {
								device = pairedDevice;
							}
						}
						if (device != null) {
							btxsocket = device.createRfcommSocketToServiceRecord(SerialPortServiceClass_UUID);
							btxsocket.connect();
							input = btxsocket.getInputStream();
							output = btxsocket.getOutputStream();
							
							MyOpenBTX btx = new MyOpenBTX();
							btx.setSocket(btxsocket);
							btx.setInput(input);
							btx.setOutput(output);
							btx.setAddress(hostAddress);
							btx.setRetry(0);
							
							myBTXList.add(btx);
						} else {
							btxsocket = null;
						}
					} catch (IOException e) {
						btxsocket = null;
					}

				}
			}

		}
		return;
	}
	
	/**
	 * Counts a failed read against the host's pooled socket; the third failure closes its streams
	 * and socket and removes it, so the next pass reconnects. Successful reads do not reset the
	 * count.
	 */
	private void RemoveBTXconnection(String hostAddress) {
		int count = myBTXList.size();
		int i = 0;
		while (i < count) {
			MyOpenBTX btxHost = myBTXList.get(i);
			if (btxHost.getAddress().equals(hostAddress)) {

				btxsocket = btxHost.getSocket();
				input = btxHost.getInput();
				output = btxHost.getOutput();
				int retry = btxHost.getRetry();

				retry++;
				
				// the connection is dropped after the third failure
				if (retry == 3){
					retry = 0;
					try {
						input.close();
					} catch (IOException e) {
						Log.e("Error", "Error: inputstream close", e);
					}
					try {
						output.close();
					} catch (IOException e) {
						Log.e("Error", "Error: outputstream close", e);
					}
					
					try {
						btxsocket.close();
					} catch (IOException e) {
						Log.e("Error", "Error: socket close", 	e);
					}
					myBTXList.remove(i);
					i--;
					count--;
				}

				btxHost.setRetry(retry);
			}
			i++;

		}

	}

	/**
	 * Closes every pooled Bluetooth connection, whatever its connected setting, and empties the
	 * pool.
	 */
	private void closeBTXlist() {
		int count = myBTXList.size();

		int i = 0;
		while (i < count) {
			MyOpenBTX btx = myBTXList.get(i);
			
			btxsocket = btx.getSocket();
			input = btx.getInput();
			output = btx.getOutput();

			try {
				input.close();
				output.close();
				btxsocket.close();

			} catch (IOException e) {

			}

			i++;
		}
		myBTXList.clear();
	}
	
	// timervalue is in hundredths of a second
	private void Gettime (MyConnector mc, int timervalue){
		// Splits hundredths of a second into hours, minutes, seconds and hundredths by subtracting
		// each larger part. For 65552: 0 hours, 10 minutes, 55 seconds and 52 hundredths.
		int hour = ((timervalue / 100) / 60) / 60;
		int recalc = (((hour * 100) * 60) * 60);
		int minutes = ((timervalue - recalc) / 100) / 60;
		recalc = ((minutes * 100) * 60);
		int seconds = (timervalue - recalc - (((hour * 100) * 60) * 60)) / 100;
		recalc = seconds * 100;
		int milli = timervalue - (recalc + (((hour * 100) * 60) * 60) + ((minutes * 100) * 60));
		mc.setHH(hour);
		mc.setMM(minutes);
		mc.setSS(seconds);
		mc.sethh(milli);
	}
	
	/**
	 * Pads values below 10 with a leading zero: 7 gives 07, and 12 stays 12.
	 */
	private String number2String(int iDec) {
		String strBin = "";
	
		if (iDec < 10){
			strBin = strBin + 0;
		}
		 
		strBin =strBin + iDec;
		
		return strBin;
	}

	
	/**
	 * Called by UnlockDialog with the entered credentials, checked with bound query arguments. A
	 * matching mode-0 user sets login to 1 on the mode-0 rows and finishes the activity; no match
	 * shows an error toast. A database error is swallowed and the page stays open.
	 */
	@Override
	public void unlockChanged(String user, String password) {
        int success = 0;
		try {
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			c = DatabaseManager.getCursor(myDB,"SELECT * FROM User2 WHERE username=? AND password=? AND mode=0",new String[] { user, password });
			success = c.getCount();
			if (success > 0 ) {
				myDB.execSQL("UPDATE User2 SET login=1 WHERE mode=0");
			} else {
				Context context = getApplicationContext();
				String msg = getResources().getString(R.string.unlock_error);
				int duration = Toast.LENGTH_SHORT;

				Toast toast = Toast.makeText(context, msg, duration);
				toast.show();
			}
		} catch (Exception e) {
		} finally {
			DatabaseManager.closeUniGoDatabase(this);
		}
		if (success > 0) {
			finish();
		}
	}
	

	
	
	/**
	 * Receive TCP data
	 * 
	 * @param response
	 *            buffer for the received message
	 * @param hostAddress
	 *            address of the host
	 * @param port
	 *            receive port
	 * @return length of the received data
	 */
	public int read(byte[] response, String hostAddress, int port) {
		// Waits up to 3 s for the first bytes by polling available() in a loop, then returns what
		// one read call delivers, which can be part of a reply. On timeout the TCP and panel flags
		// are raised and the host's pooled socket is closed; timeout and error both return 0.
		int len = 0;
		long time;
		long starttime = System.currentTimeMillis();
		
		try {
			do {
				if (input.available() >= 1) {
	
						len = input.read(response);
						return len;

				}
			    time = System.currentTimeMillis();
			} while ((time - starttime) <= 3000);
			
			errorTCP = true;
			errorCOM = true;
			errState = true;
			RemoveTCPconnection(hostAddress, port);
			
			} catch (IOException e) {
				errorTCP = true;
				errorCOM = true;
				errState = true;
		}

		return 0;
	}
	
	/**
	 * The get data function from UDP
	 * 
	 * @param encodedBytes
	 *            byte array of the message sent
	 * @param response
	 *            is a byte array of the received message
	 */
	public int readUDPandVerify(byte[] encodedBytes, byte[] response,
			String hostAddress, int port) {
		// Calls readUDP until it returns bytes, at most three times and only while listening;
		// three empty attempts raise the UDP and panel flags. The reply is left in response.
		int len = 0;

		retryUDP = 0;

		while (retryUDP < 3) {
			if (len == 0 && listening) {
				len = readUDP(encodedBytes, response, hostAddress, port);
			} else {
				break;
			}
			if (len == 0)
				retryUDP++;
		}

		if (retryUDP == 3) {
			errorUDP = true;
			errorCOM = true;
			errState = true;
		}

		return len;
	}

	/**
	 * Sends the request and reads one datagram through the selector within about 1.5 s. Write
	 * interest is registered first; when writable, the request is written, buf is pointed at
	 * response and read interest registered; when readable, one datagram goes into response and
	 * its length is returned. A second read into a scratch buffer takes any extra datagram, and a
	 * negative result there turns the length into 0.
	 */
	public int readUDP(byte[] encodedBytes, byte[] response, String hostAddress, int port) {

		ByteBuffer buf = null;

		int len = 0;
		long starttime = System.currentTimeMillis();
		try {
			while (System.currentTimeMillis() - starttime < 1500
					&& DisplayPage.listening == true) {
				try {
					// Register the interest in writing for this channel
					udpChannel.register(selector, SelectionKey.OP_WRITE);
				} catch (ClosedChannelException e) {
					Log.e("Error", "Error: Closed channel", e);
				}
				// select waits up to 3 s for the channel to become ready; when it finds nothing,
				// the outer loop registers write interest again while time remains.
				while (selector.select(3000) > 0 && DisplayPage.listening == true) {

					// Get set of ready objects
					Set<SelectionKey> readyKeys = selector.selectedKeys();
					Iterator<SelectionKey> keyIterator = readyKeys.iterator();

					// Walk through set
					while (keyIterator.hasNext()) {
						SelectionKey key = keyIterator.next();

						// Remove current entry
						keyIterator.remove();

						if (key.isValid()) {
							if (key.isReadable()) {
								udpChannel = (DatagramChannel) key.channel();

								buf.clear();
								len = udpChannel.read(buf);
								ByteBuffer xbuf = ByteBuffer.allocate(256);
								
								int tempCouter= udpChannel.read(xbuf);
								if (tempCouter > 0) {
									xbuf.flip();
									xbuf.clear();
								}
								
								
								if (tempCouter < 0)
									len = 0;

								Log.d("Read", "Reading Modbus/PCOM command");
								Log.d("Length", "Len = " + len);
								buf.flip();

								byte[] array = buf.array();

								int successcounter = 0;
								for (int k = 0; k < len; k++) {
									successcounter += array[k];
								}
								if (encodedBytes[7] == 0x03) {
									Log.d("successcounter", "successcounter = "
											+ successcounter);
								}
								return len;
							}
							else if (key.isWritable()) {
								
								try {
									buf = ByteBuffer.wrap(encodedBytes);

									udpChannel.write(buf);

									Log.d("Write", "Writing Modbus/PCOM command");
									
									
									// A datagram channel writes the whole datagram or nothing, so
									// this loop repeats until it goes out.
									while (buf.hasRemaining()) {
										udpChannel.write(buf);
									}
									Log.d("Write", "Writing Modbus command");
									
									
									buf.flip();
									
									// buf now wraps response, so the readable branch reads the
									// reply straight into it.
									buf = ByteBuffer.wrap(response);
									udpChannel = (DatagramChannel) key.channel();
									// Register the interest in reading for this
									// channel
									
									udpChannel.register(selector, SelectionKey.OP_READ);
								} catch (Exception e) {
									Log.d("Couldn't write to udp socket: ", "");

								}
							}
						}
					}
				}
			}
		} catch (IOException e) {
			Log.e("Error", "Error UDP: IOException", e);
		} catch (SecurityException e) {
			Log.e("Error", "Error UDP: SecurityException", e);
		} catch (CancelledKeyException e) {
			Log.e("Error", "Error UDP: CancelledKeyExceptione", e);
		} catch (ClosedSelectorException e2) {
			Log.e("Error", "Error UDP: ClosedSelectorException e", e2);
		}
		return 0;

	}

	/**
	 * Calls readSerialUDP up to three times, stopping at the first call that returns bytes.
	 */
	public int readSerialUDPandVerify(byte[] encodedBytes, byte[] response,
			int respondlength, String hostAddress, int port) {
		retryUDP = 0;
		int len = 0;
		while (retryUDP < 3 && len == 0) {
			len = readSerialUDP(encodedBytes, response, respondlength,
					hostAddress, port);
			retryUDP++;
		}
		// The counter reaches 3 when all three attempts ran; the UDP, COM and general error flags
		// are set only if the last one also failed.
		if (retryUDP == 3 && len == 0) {
			errorUDP = true;
			errorCOM = true;
			errState = true;
		}
		return len;
	}

	/**
	 * Writes the RTU frame once, then waits for readability, reads into response and keeps reading
	 * until respondlength bytes are counted or a read returns nothing, returning the count. The
	 * wait loop gives up after 1.5 s, checked between selector waits of up to 3 s; a failed write
	 * returns 0 at once.
	 */
	public int readSerialUDP(byte[] encodedBytes, byte[] response,
			int respondlength, String hostAddress, int port) {

		ByteBuffer buf = ByteBuffer.wrap(encodedBytes);

		int len = 0;
		try {
			udpChannel.write(buf);// send the message
			Log.d("Write", "Writing Modbus command");
			buf.flip();
			buf = ByteBuffer.wrap(response);
			long starttime = System.currentTimeMillis();
		try {
			while (System.currentTimeMillis() - starttime < 1500) {
				// Register the interest in reading for this channel
				try {
					udpChannel.register(selector, SelectionKey.OP_READ);

				} catch (ClosedChannelException e) {
					Log.e("Error", "Error: Closed channel", e);
				}
				while (selector.select(3000) > 0) {

					// Get set of ready objects
					Set<SelectionKey> readyKeys = selector.selectedKeys();
					Iterator<SelectionKey> keyIterator = readyKeys.iterator();

					// Walk through set
					while (keyIterator.hasNext()) {
						SelectionKey key = (SelectionKey) keyIterator.next();

						// check whether the channel is readable
						if (key.isReadable()) {

							// Get channel
							udpChannel = (DatagramChannel) key.channel();
							
							int counter = 0;

							counter = len = udpChannel.read(buf);
							Log.d("Read", "Reading Modbus command");
							while (len > 0 && counter < respondlength) {
								len = udpChannel.read(buf);
								Log.d("Read", "Reading Modbus command");

								// Set limit and rewind
								buf.flip();
								byte[] array = buf.array();
								counter = counter + len;
							}
							byte[] array = buf.array();

							// Remove current entry
							keyIterator.remove();
							return counter;
						} else { // key was not readable

							// Remove current entry
							keyIterator.remove();
						}
					}
				}
			}
		} catch (IOException e) {
			Log.e("Error", "Error UDP: IOException", e);
		} catch (SecurityException e) {
			Log.e("Error", "Error UDP: SecurityException", e);
		} catch (CancelledKeyException e) {
			Log.e("Error", "Error UDP: CancelledKeyExceptione", e);
		} catch (ClosedSelectorException e2) {
			Log.e("Error", "Error UDP: ClosedSelectorException e", e2);
		}
		} catch (IOException e1) {
			Log.d("Error", "Writing Modbus command");
		}
		return 0;
	}

	/**
	 * Collects an RTU reply from the TCP stream in chunks of up to 20 bytes until respondlength
	 * bytes arrived. The 3 s limit runs from the start of the call, and on timeout the host's
	 * socket is dropped. The count can exceed respondlength when the last chunk holds more: chunks
	 * of 5 and 4 for a 7-byte reply give 9. Clearing listening returns what was collected.
	 */
	public int readSerial(byte[] response, int respondlength,
			String hostAddress, int port)

	{
		long starttime = System.currentTimeMillis();
		int counter = 0;
		byte[] buffer;

		while (counter < respondlength && DisplayPage.listening == true) {
			try {
				while (input.available() < 1 && listening == true) {
					long time = System.currentTimeMillis();
					if (time - starttime > 3000) {

						errorTCP = true;
						errorCOM = true;
						errState = true;
						RemoveTCPconnection(hostAddress, port);
						return 0;
					}

				}
				// Each read takes at most 20 bytes and appends them after the bytes already
				// collected.
				buffer = new byte[20];
				int count = input.read(buffer);
				for (int i = 0; i < count; i++) {
					response[counter + i] = buffer[i];
				}
				counter = counter + count;
			} catch (IOException e) {
				errorTCP = true;
				errorCOM = true;
				errState = true;
				return 0;
			}
		}
		return counter;
	}

	/**
	 * Writes a frame to the current output stream and collects the reply like readSerial, with the
	 * 3 s limit counted from the write. A timeout raises the Bluetooth and panel flags and returns
	 * 0; a failed write returns 0 at once.
	 */
	public int readSerialBTX(byte[] encodedBytes, byte[] response,
			int respondlength, String hostAddress, int port)

	{
		long starttime = 0;
		int counter = 0;
		byte[] buffer;
		try {
			output.write(encodedBytes);
			starttime = System.currentTimeMillis();
		} catch (IOException e2) {

			Log.d("Error", "Writing BTX Modbus command");
			return counter;

		}

		while (counter < respondlength) {
			try {

				while (input.available() < 1 && listening == true) {
					long time = System.currentTimeMillis();
					if (time - starttime > 3000) {

						errorBTX = true;
						errorCOM = true;
						errState = true;
						return 0;
					}

				}
			} catch (IOException e1) {

				Log.d("Error", "Reading BTX Modbus command");
				return 0;

			}
			try {
				buffer = new byte[20];
				int count = input.read(buffer);
				for (int i = 0; i < count; i++) {
					response[counter + i] = buffer[i];
				}
				counter = counter + count;
			} catch (IOException e1) {
				return 0;
			}
		}
		return counter;
	}


	/**
	 * Stores a button state on each connector whose object id matches the view's id: 1 for a press
	 * or click, 2 for a release. The polling pass turns the state into a write in its button
	 * branch.
	 */
	private void btnSetBoolean(View v, int bool) {
		int btncount = myCommandList.size();
		for (int w = 0; w < btncount; w++) {
			MyConnector mc = myCommandList.get(w);
			if (v.getId() == mc.getObjectId()) {
				mc.setCoilbutton(bool);
			}
		}
	}

	/**
	 * Shows picture state (0 unpressed, 1 on press, 2 pressed) as the view background at the
	 * connector's first alpha. An empty name gives a transparent bitmap of the connector's size,
	 * and the file is decoded on every touch.
	 */
	private void btnImageChange(View v, int state) {
		int btncount = myCommandList.size();
		for (int w = 0; w < btncount; w++) {
			MyConnector mc = myCommandList.get(w);
			if (v.getId() == mc.getObjectId()) {
				List<String> images = mc.getObject();

				String myimage = images.get(state);
				if (myimage.length() > 0) {
					myBitmap = BitmapFactory.decodeFile(Environment
							.getExternalStorageDirectory().toString()
							+ "/UniGOPictures/" + myimage);
				} else {
					myBitmap = Bitmap.createBitmap(mc.getWidth(),
							mc.getHeight(), Bitmap.Config.ARGB_8888);
				}
				Drawable d = new BitmapDrawable(getResources(), myBitmap);
				alphaList = mc.getAlpha();
				d.setAlpha(alphaList.get(0));

				v.setBackground(d);
			}
		}

	}

	/**
	 * Returns the first connector whose object id equals the view id, or null when there is none.
	 * ObjectBinaryImageButton queues a connector for each image button it builds, so its views
	 * find one.
	 */
	private MyConnector getCommandPointer(View v) {
		int listSize = myCommandList.size();
		for (int i = 0; i < listSize; i++) {
			MyConnector mc = myCommandList.get(i);
			if (v.getId() == mc.getObjectId()) {
				return mc;
			}
		}
		return null;
	}

	/**
	 * Logs whether the entry is controller-backed or internal, once per entry per pass.
	 */
	private void logEvents(MyConnector mc) {
		if (mc.getSource() == 0) {
			Log.d("Source:", "Connection");
		} else {
			Log.d("Source:", "Internal");
		}

	}

	/**
	 * Number of 16-bit registers for length characters, rounded up: 5 gives 3, 4 gives 2 and 0
	 * gives 0.
	 */
	private int getRealLength(int length) {
		int len = length / 2;
		int calc = len * 2;
		if (calc < length) {
			len++;
		}

		return len;
	}

}
