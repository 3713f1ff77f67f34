package evolution.kod;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.channels.DatagramChannel;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class DisplayPage extends Activity implements UnlockDialog.OnUnlockListener{
	static final int MODE_SER = 0;
	static final int MODE_ETH = 1;
	private static final int TYPE_TCP = 0;
	private static final int TYPE_BTX = 1;
	private static final int TYPE_UDP = 2;
	
	final int MANIPULATED_NONE = 0;
	final int MANIPULATED_REVERSEDWORD = 1;	

    /**
     * Menu ids must stay distinct. Their numeric order (Unlock 2, Listening 3, AddPLC 4, Project
     * 5, Clear 6) differs from the order they are declared in.
     */
    public static final int Menu_Unlock=2; 	
    public static final int Menu_Listening=3; 
    public static final int Menu_Clear=6; 
    public static final int Menu_Project=5; 
    public static final int Menu_AddPLC=4; 
    
	static private final int SOURCE_CONNECTION = 0x00000000;
	static private final int SOURCE_INTERNAL = 0x00000001;    

	/**
	 * Static and volatile because the panel thread reads it to decide whether to keep running. It
	 * is shared by every instance of this activity.
	 */
	public volatile static boolean listening=false; 

	private boolean startpuls = false ;

	private volatile boolean restart = false; 

	private volatile Thread thread=null;
	private volatile Thread thread2=null;
	private Handler handler=null;
	private Handler handler2=null;

	private Drawable addTCP,addUDP,addBTX;

	private RelativeLayout layout=null;

	static public boolean threadIsRunning = false;  

	/**
	 * Object type codes 0 to 15 are consecutive. sendCoilObject, at 2001, lies far outside that
	 * range.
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

	private int objectcounter=0;
	private long resValue32;
	private String objectinteger;
	private int scrwidth,clonedproject=0;
	
	private String textA;
	private String imageA;
	private String coilColorA;

	private String textB;
	private String imageB;
	private String coilColorB;
	private boolean connected;

	private boolean blank;
	private int coil;

	private int panelHeight=0;
	private int panelCountup=0;
	private boolean panelMoveup=false;
	private boolean panelMovedown=false;
	private int panelY=0;
	
	private String txtcolor;
	private String backgroundcolourtxt;
	
	private Bitmap myBitmap;

	private ImageView tcpImage,udpImage,btxImage;
	
	private ImageView imageResp;
	private EditText resp;
	private TextView resptext;

	private ImageView infoPanel;
	
	private int tcpImageLeft=0;
	private int udpImageLeft=0;
	private int btxImageLeft=0;
	
	private TextView tvTCP;
	private TextView tvUDP;
	private TextView tvBTX;
	private int tvTCPLeft,tvUDPLeft,tvBTXLeft;
	private boolean errState=false;
	private int retryUDP=0;

	private boolean errorCOM=false;
	private boolean errorTCP=false;
	private boolean errorUDP=false;	
	private boolean errorBTX=false;

	private boolean fadeTCP=false;
	private boolean fadeUDP=false;	
	private boolean fadeBTX=false;
	private boolean errorOKCOM=false;

	/**
	 * The fade counters start at 255, the same for all three connection types.
	 */
	private int fadeCounterTCP=255;
	private int fadeCounterUDP=255;	
	private int fadeCounterBTX=255;

	private SQLiteDatabase myDB = null;
	private Cursor b=null;
	private Cursor c=null;
	private Cursor d=null;
	private Cursor e=null;

    /**
     * Starts as 0, which is MODE_SER.
     */
    private int mode = 0;        

    private String titletext = "";

    private long inputValue;

	String TableName = "Page2";
	String TableName2 = "Object";
	String TableName2b = "Object2";
	String TableName3 = "Connection";  

	/**
	 * Scaling bounds are kept as strings, with "0" as the default for each.
	 */
	private int scaling=0;
	private String scaleMax="0";
	private String scaleMin="0";
	private String intMax="0";
	private String intMin="0";
	
    private String objinteger;
    private String cc;
    private String listItemName="";
    
    // single-bit masks for bits 0..15
    private List<Integer> flagList = new ArrayList<Integer>((Arrays.asList(
            1,2,4,8,16,32,64,128,256,512,1024,2048,4096,8192,16384,32768)));

	private List<MyConnector> myCommandList = new ArrayList<MyConnector>();
	private List<String> images = new ArrayList<String>();
	List<Integer> alphaList = new ArrayList<Integer>();
	List<ImageView> viewList = new ArrayList<ImageView>();

	private List<String> textlist = new ArrayList<String>();
	
	private List<MyOpenHost> myHostList = new ArrayList<MyOpenHost>();	
	private List<MyOpenHost> myHostList2 = new ArrayList<MyOpenHost>();	
	private List<MyOpenHost> myRetryList = new ArrayList<MyOpenHost>();	

	private List<MyOpenUDP> myUDPList = new ArrayList<MyOpenUDP>();	
	private List<MyOpenUDP> myUDPList2 = new ArrayList<MyOpenUDP>();	
	private List<MyOpenUDP> myUDPRetryList = new ArrayList<MyOpenUDP>();	
	private List<MyOpenBTX> myBTXList = new ArrayList<MyOpenBTX>();	

	private Socket socket = null;

	private DatagramChannel udpChannel=null;
	private Selector selector=null;
	InetAddress serverAddr = null;
	
	private BluetoothSocket btxsocket = null;
	/**
	 * This is the standard Bluetooth Serial Port Profile UUID, used to open an RFCOMM serial link.
	 */
	private static final UUID SerialPortServiceClass_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private BluetoothAdapter bluetoothAdapter=null;
	private BluetoothDevice device=null;

	InputStream input = null;
	OutputStream output = null;

	private String storage="";

	int counter=0;

	Rect bounds = new Rect();

	/**
	 * The codes are kept as strings and grouped by whether they read or set an integer or a coil.
	 * Each protocol has its own array.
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
	 * Every code here also appears in command_Coil_Uni.
	 */
	String[] status_Coilset_Uni={"RA","RB","GS"};

	// Triggers handler2 every 25 ms while listening
	private Runnable doPanelThreadProcessing = new Runnable() {
		// Catching InterruptedException clears the interrupt status, so an interrupt does not end
		// this loop by itself. It stops only once listening is false.
		public void run() {
			
			while (!Thread.currentThread().isInterrupted() && listening)
			{
		    	Message msg = Message.obtain();
				handler2.sendEmptyMessage(0);
				try {
					// At 25 ms, handler2 gets about 40 messages per second.
					Thread.sleep(25);  
				} catch (InterruptedException e) {
					if (listening) 
						Log.e("Error: Thread", "Panel Error", e);									
					// Drops this field's reference to the thread even though the loop keeps going
					// while listening stays true.
					thread2 = null;
				}	

			}	   
        }
	};	

	// Runs the background processing and triggers handler every 100 ms
	private Runnable doBackgroundThreadProcessing = new Runnable() {
		// Runs until threadIsRunning is false; as with the panel loop, an interrupt caught in
		// sleep does not end it.
		public void run() {

			while (!Thread.currentThread().isInterrupted() && threadIsRunning)
			{					
				int checkFlag = backgroundThreadProcessing();
				Message msg = Message.obtain();
		        msg.arg1 = checkFlag;
				handler.sendEmptyMessage(0);
				try {
					// The wait comes after the processing pass, so each cycle takes 100 ms plus
					// the time spent in backgroundThreadProcessing.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					if (listening) 
						Log.e("Error: Thread", "Error", e);												
					thread = null;

				}

			}			
        }
	};	
	
	/**
	 * Alignment codes 0 to 2, integer format codes 0 to 4, and button behaviour codes 0 to 4 each
	 * form their own numbering.
	 */
	private static final int LEFT = 0; 
    private static final int CENTER = 1;
	private static final int RIGHT = 2;
	private static final int integer_signed = 0;
	private static final int integer_unsigned = 1;
	private static final int integer_float32 = 2;
	private static final int integer_dsigned = 3;
	private static final int integer_udsigned = 4;
	private static final int SCALEON = 1;
	private static final int btn_click = 0;
	private static final int btn_toggle = 1;
	private static final int btn_set = 2;
	private static final int btn_reset = 3;
	private static final int btn_push = 4;

}
