/*
 * Lets the user create or edit a network connection record and, while Wi-Fi is up, probe whether
 * the entered host and port accept a TCP connection. onCreate fills the form in one of two ways:
 * from the Connection table in edit mode (extra "update" equal to 1), or with defaults. It then
 * builds the two spinners and wires the listeners. The address and port listeners call
 * checkConnection, which feeds a background probe thread through the volatile listening and check
 * flags. Worker threads reach the UI only by posting message codes to progressHandler. The Apply
 * menu item runs StoreData, which validates, writes the record and finishes, while onStop ends the
 * probe thread.
 */
package evolution.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import evolution.kod.DownloadFile;
import evolution.kod.IntentHelper;
import evolution.kod.OnItemSelectedAdapter;
import evolution.kod.R;
import evolution.kod.database.ConnectionDao;
import evolution.kod.database.DatabaseManager;
import evolution.kod.database.DatabaseManager2;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class Addconnection extends Activity implements TextWatcher {
    /**
     * Host and port last read by checkConnection; the probe thread reads these fields when it
     * makes an attempt.
     */
    private String hostAddress = "";
    private int port = 0;
    SQLiteDatabase myDB = null;
    SQLiteDatabase plcDB = null;
    private Message msg=null;
    /**
     * True while the help download thread runs; it guards the help button and tells onStop whether
     * to interrupt that thread.
     */
    private boolean helpdownloading=false;
    Thread helpbackground = null;
    HttpURLConnection urlc = null;
    /**
     * Value of the "update" extra. 1 selects edit mode, where the form is loaded from an existing
     * row and saved back to it; any other value creates a new row.
     */
    private int intarg=0;
    public static final int Menu_APPLY  = 4;
    private EditText upd_id, upd_socket, upd_ipaddress,upd_connectionname,upd_timeout, upd_retry;
    /**
     * Protocol index as loaded from the database; StoreData compares it with the saved protocol to
     * decide whether this connection's Pointer2 rows are reset.
     */
    private int protocolLoaded=0;
    private int protocol=0;
    /**
     * 1 when the checkbox is ticked; stored in the connected column.
     */
    private int connected=0;
    /**
     * These defaults of 3000 and 2 match the values placed in the form for a new connection.
     * afterTextChanged and the seek bars keep these fields in step with the text boxes.
     */
    private int timeout=3000;
    /**
     * id column of the row being edited; it excludes that row from the duplicate-name check and
     * addresses the update.
     */
    private int tbl_id;
    private int retry=2;
    /**
     * Holds the type spinner position (0 or 1) on screen but the stored column value (0 or 2) in
     * the database; onCreate and StoreData convert between the two.
     */
    private int type=0;
    /**
     * False until the type spinner's first selection callback has been skipped.
     */
    private boolean loaded = false;
    private String listItemName = "";
    /**
     * Handler message codes; 1 and 2 show and hide the wait spinner, while these two set the
     * status image.
     */
    private static final int WHITE_DOT = 3;
    private static final int GREEN_DOT = 4;
    private static final String TableName = "Connection";
    private static final String TableName2 = "Pointer2";
    /**
     * Stored type values; TYPE_TCP also equals spinner position 0.
     */
    private static final int TYPE_TCP = 0;
    private static final int TYPE_UDP = 2;
    Context context = this;
    private Spinner s,s2;
    private Handler progressHandler = null;
    private Thread thread = null;
    /**
     * Written on the UI thread and read by the probe thread, hence volatile. listening keeps the
     * loop alive and check requests one attempt.
     */
    private volatile boolean listening = false;
    private volatile boolean check = false;
    /**
     * True only when edit mode found a row with the requested name.
     */
    private boolean connectionFound;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addconnection);

        // Created on the UI thread, so handleMessage runs there and can change views on behalf of
        // the worker threads.
        progressHandler = new Handler(){
            public void handleMessage(Message msg){
                try{
                    ImageView status = (ImageView) findViewById(R.id.status);
                    LinearLayout  waitspinner=(LinearLayout)findViewById(R.id.LayoutSpinner);
                    switch (msg.what){
                        case 1:
                            waitspinner.setVisibility(LinearLayout.VISIBLE);
                            break;

                        case 2:
                            waitspinner.setVisibility(LinearLayout.INVISIBLE);
                            break;

                        case WHITE_DOT:
                            status.setImageDrawable(getResources().getDrawable(R.drawable.round_white));
                            break;

                        case GREEN_DOT:
                            status.setImageDrawable(getResources().getDrawable(R.drawable.round_green));
                            break;
                    }
                }
                catch (Exception e) {
                    Log.e("Error: Handler" ,"Handler Error", e);
                }
            }
        };

        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
            intarg = extras.getInt("update");
            listItemName =extras.getString("connectionname");
        }

        // In edit mode the first row whose connectionname matches the extra fills the form; if
        // none matches, the fields stay empty and connectionFound stays false.
        if(intarg == 1){
            try  {
                myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
                String query = "SELECT * FROM Connection WHERE connectionname=?";
                Cursor c =  myDB.rawQuery(query, new String[]{listItemName});
                int column1 = c.getColumnIndex("connectionname");
                int column2 = c.getColumnIndex("ipaddress");
                int column3 = c.getColumnIndex("port");
                int column4 = c.getColumnIndex("modbus_id");
                int column5 = c.getColumnIndex("id");
                int column6 = c.getColumnIndex("protocol");
                int column7 = c.getColumnIndex("connected");
                int column8 = c.getColumnIndex("timeout");
                int column9 = c.getColumnIndex("retry");
                int column10 = c.getColumnIndex("type");

                if(c.getCount() > 0){
                    c.moveToFirst();

                    upd_connectionname = (EditText) findViewById(R.id.connectionname);
                    upd_connectionname.setText(c.getString(column1));

                    upd_ipaddress = (EditText) findViewById(R.id.ipaddress);
                    upd_ipaddress.setText(c.getString(column2));

                    upd_socket = (EditText) findViewById(R.id.socket);
                    upd_socket.setText(Integer.toString(c.getInt(column3)));

                    upd_id = (EditText) findViewById(R.id.idaddress);
                    upd_id.setText(Integer.toString(c.getInt(column4)));

                    tbl_id = c.getInt(column5);
                    protocol = c.getInt(column6);
                    connected = c.getInt(column7);
                    timeout = c.getInt(column8);
                    retry = c.getInt(column9);
                    type = c.getInt(column10);

                    // stored type 2 is the second entry of the type list
                    if(type == 2){
                        type=1;
                    }

                    // Remembered so StoreData can tell whether the user picked a different
                    // protocol before saving.
                    protocolLoaded = protocol;
                    CheckBox c1 = (CheckBox) findViewById(R.id.checkBox1);

                    if(connected == 1){
                        c1.setChecked(true);
                    }

                    upd_timeout = (EditText) findViewById(R.id.timeouttxt);
                    upd_timeout.setText(Integer.toString(timeout));
                    SeekBar Timeoutbtn = (SeekBar) findViewById(R.id.seekTimeout);
                    Timeoutbtn.setProgress(timeout);
                    upd_retry = (EditText) findViewById(R.id.retrytxt);
                    upd_retry.setText(Integer.toString(retry));
                    SeekBar Retrybtn = (SeekBar) findViewById(R.id.seekRetry);
                    Retrybtn.setProgress(retry);

                    connectionFound = true;

                }
                c.close();

            }
            catch(Exception e){
                Log.e("Error" ,"Database Error, edit data", e);

            }

            finally {
                // Runs even when the query throws, so the handle opened above is released either
                // way.
                DatabaseManager.closeUniGoDatabase(this);
            }
        } else {
            /* Default values for new objects */
            upd_timeout = (EditText) findViewById(R.id.timeouttxt);
            upd_timeout.setText("3000");
            SeekBar Timeoutbtn = (SeekBar) findViewById(R.id.seekTimeout);
            Timeoutbtn.setProgress(3000);
            upd_retry = (EditText) findViewById(R.id.retrytxt);
            upd_retry.setText("2");
            SeekBar Retrybtn = (SeekBar) findViewById(R.id.seekRetry);
            Retrybtn.setProgress(2);
        }

        // createSpinner builds the protocol spinner s for the current type, which the type
        // spinner's listener reads on later changes.
        createSpinner();
        createSpinner2();

        // A probe is attempted only on Wi-Fi; checkConnection itself also skips an empty address,
        // an unparsable port and the second type.
        if (isUsingWiFi())
            checkConnection();

        // The text watcher is attached only after the initial values are set, so loading them does
        // not run afterTextChanged.
        upd_timeout = (EditText) findViewById(R.id.timeouttxt);
        upd_timeout.addTextChangedListener(this);

        upd_retry = (EditText) findViewById(R.id.retrytxt);
        upd_retry.addTextChangedListener(this);

        EditText ipaddress_txt = (EditText)findViewById(R.id.ipaddress);

        ipaddress_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Search, done or an Enter key press triggers a probe; returning false leaves the
                // event unconsumed, so the keyboard's own handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH|| actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && event.getAction() == android.view.KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if(isUsingWiFi())
                        checkConnection();
                }
                return false;
            }
        });

        EditText ipaddress_txt1 = (EditText)findViewById(R.id.ipaddress);
        ipaddress_txt1.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            public void onFocusChange(View v, boolean hasFocus) {

                // Leaving the address field also triggers a probe, so an edit is checked without
                // pressing Enter.
                if (!hasFocus){
                    if(isUsingWiFi())
                        checkConnection();
                }

            }
        });
        EditText port_txt = (EditText)findViewById(R.id.socket);

        // The port field gets the same two triggers as the address field, because both values feed
        // the probe.
        port_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH|| actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && event.getAction() == android.view.KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if(isUsingWiFi())
                        checkConnection();
                }
                return false;
            }
        });
        EditText port_txt1 = (EditText)findViewById(R.id.socket);
        port_txt1.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus){
                    if(isUsingWiFi())
                        checkConnection();
                }

            }
        });

        SeekBar btnTimeout = (SeekBar) findViewById(R.id.seekTimeout);
        btnTimeout.setOnSeekBarChangeListener(seekTimeoutChangeListener);
        SeekBar btnRetry = (SeekBar) findViewById(R.id.seekRetry);
        // Both seek bars share one listener, which dispatches on the bar's id.
        btnRetry.setOnSeekBarChangeListener(seekTimeoutChangeListener);

        ImageButton helpbtn = (ImageButton) findViewById(R.id.helpbtn);
        helpbtn.setOnClickListener(new ImageButton.OnClickListener(){

            public void onClick(View v) {
                // The flag prevents a second download while one runs. It is set before the worker
                // thread starts, so a second click is refused.
                if(helpdownloading!=true){
                    helpdownloading=true;
                    helpbackground = new Thread(new Runnable() {
                        public void run() {
                            helpdownloading=true;
                            msg=progressHandler.obtainMessage();
                            msg.what=1;
                            progressHandler.sendMessage(msg);
                            // The PDF is saved as pdf/Read.pdf under external storage and opened
                            // through IntentHelper only when prepareFile does not return -1. After
                            // either outcome of that test, the wait spinner is hidden and the flag
                            // cleared.
                            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                            File folder;
                            folder = new File(extStorageDirectory , "pdf");
                            folder.mkdir();

                            DownloadFile downloadPDF = new DownloadFile();
                            int totalSize;
                                String url = "http://www.vendor.example/assets/help/addconnection.pdf";

                                totalSize = downloadPDF.prepareFile(url);

                            if(totalSize!=-1){
                                downloadPDF.DownloadFromUrl(folder, "Read.pdf");

                                File file = new File(Environment
                                        .getExternalStorageDirectory()
                                        + "/pdf/Read.pdf");

                                IntentHelper ih = IntentHelper.getInstance();
                                ih.toPDFserver(context, file);
                            }
                            msg=progressHandler.obtainMessage();
                            msg.what=2;
                            progressHandler.sendMessage(msg);
                            helpdownloading=false;
                        }
                    });
                    helpbackground.start();
                }
            }
        });
    }


    /****************************************************************************************/
    /*
    /*  Options Menu              */
    /*
    /* **************************************************************************************/
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        // The menu is prepared again on each display, so clearing it first keeps a single Apply
        // item.
        menu.clear();
        menu.add(0,Menu_APPLY, 0,getResources().getString(R.string.applyObject)).setIcon(R.drawable.ic_action_accept).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {

            // Apply saves and, on success, closes the activity; failed validation leaves the form
            // open with a toast.
            case Menu_APPLY:
                StoreData();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Rebuilds the protocol spinner for the current type and enables or disables the dependent
     * controls. Type 0 offers the ProtocolTCP list, with timeout, retry and the checkbox editable.
     * Any other type offers ProtocolUDP, locks those controls and ticks the checkbox, so StoreData
     * saves connected as 1. The selection is restored from protocol, so callers set protocol
     * first.
     */
    private void createSpinner() {

        /* Fix correct protocol for connectivity change */
        if(protocol == 2 && type == 1){
            protocol =0;
        }

        if(type == this.TYPE_TCP){
            s = (Spinner) findViewById(R.id.spinner);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.ProtocolTCP,android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            s.setAdapter(adapter);

            s.setSelection(protocol);

            SeekBar btnTimeout = (SeekBar) findViewById(R.id.seekTimeout);
            btnTimeout.setEnabled(true);
            SeekBar btnRetry = (SeekBar) findViewById(R.id.seekRetry);
            btnRetry.setEnabled(true);
            upd_timeout = (EditText) findViewById(R.id.timeouttxt);
            upd_timeout.setEnabled(true);
            upd_retry = (EditText) findViewById(R.id.retrytxt);
            upd_retry.setEnabled(true);

            CheckBox c1 = (CheckBox) findViewById(R.id.checkBox1);
            c1.setEnabled(true);

        } else{

            s = (Spinner) findViewById(R.id.spinner);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.ProtocolUDP,android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            s.setAdapter(adapter);

            s.setSelection(protocol);

            SeekBar btnTimeout = (SeekBar) findViewById(R.id.seekTimeout);
            btnTimeout.setEnabled(false);
            SeekBar btnRetry = (SeekBar) findViewById(R.id.seekRetry);
            btnRetry.setEnabled(false);
            upd_timeout = (EditText) findViewById(R.id.timeouttxt);
            upd_timeout.setEnabled(false);
            upd_retry = (EditText) findViewById(R.id.retrytxt);
            upd_retry.setEnabled(false);

            CheckBox c1 = (CheckBox) findViewById(R.id.checkBox1);
            c1.setEnabled(false);
            c1.setChecked(true);

        }

    }

    /**
     * Shows the connection type list at position type, which onCreate has already mapped from the
     * stored value. The listener is attached after setSelection, and its first callback is the one
     * the loaded flag skips.
     */
    private void createSpinner2() {

        s2 = (Spinner) findViewById(R.id.spinner2);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,R.array.Ethlist,android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s2.setAdapter(adapter2);
        s2.setSelection(type);

        s2.setOnItemSelectedListener(new MyOnItemSelectedListener());


    }

    /**
     * Rebuilds the protocol spinner when the user changes the type. The current protocol selection
     * is carried into createSpinner. For example, switching from type 0 with protocol 2 to the
     * second type resets protocol to 0 there.
     */
    public class MyOnItemSelectedListener extends OnItemSelectedAdapter {

        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {

            // the first call comes from the initial selection
            if(loaded == false){
                loaded = true;

            } else {

                Spinner s2 = (Spinner) findViewById(R.id.spinner2);
                type = s2.getSelectedItemPosition();
                protocol = s.getSelectedItemPosition();
                createSpinner();

            }

        }

    }

    /**
     * Validates the form, then inserts or updates the connection and finishes the activity.
     * Apostrophes are stripped from the name and address because both are later placed inside
     * quoted SQL text. Invalid input shows one toast and a duplicate name another, and in both
     * cases the activity stays open. The protocol, type and connected fields are overwritten
     * before validation, so they follow the form even when saving fails.
     */
    private void StoreData(){

        EditText connectionname_txt = (EditText)findViewById(R.id.connectionname);
        String connectionname = connectionname_txt.getText().toString();
        connectionname = connectionname.replaceAll("'", "");
        EditText ipaddress_txt = (EditText)findViewById(R.id.ipaddress);
        String ipaddress = ipaddress_txt.getText().toString().replaceAll("'", "");

        int port = 0;

        Spinner s = (Spinner)findViewById(R.id.spinner);
        protocol = s.getSelectedItemPosition();

        Spinner s2 = (Spinner)findViewById(R.id.spinner2);

        type = s2.getSelectedItemPosition();

        if(type == 1) type = 2; // second list entry is stored as type 2

        CheckBox c1 = (CheckBox)findViewById(R.id.checkBox1);

        if(c1.isChecked())
            connected = 1;
        else
            connected = 0;

        int modbusid = 0;

        boolean fail = false;

        // A parse failure of the port or Modbus id only marks the form invalid; no error text is
        // set on those fields.
        try {
            EditText port_txt = (EditText)findViewById(R.id.socket);
            port = Integer.parseInt(port_txt.getText().toString());
        } catch (NumberFormatException e) {
            fail = true;
        }

        try {
            EditText modbusid_txt = (EditText)findViewById(R.id.idaddress);
            modbusid = Integer.parseInt(modbusid_txt.getText().toString());
        } catch (NumberFormatException e) {
            fail = true;

        }

       
        upd_retry = (EditText) findViewById(R.id.retrytxt);
        String retrymsg = upd_retry.getText().toString();
        // Retry must be non-empty, numeric and nonzero. Timeout comes from afterTextChanged or the
        // seek bar and must be nonzero.
        if(timeout == 0){
            upd_timeout.setError(getResources().getString(R.string.zero_Invalid));
            fail = true;
        }
        // Example: retry text "" is rejected before parsing, and text "0" parses to 0 and is
        // rejected with the zero error.
        if(retrymsg.equals("")){
            upd_retry.setError(getResources().getString(R.string.entry_Invalid));
            fail = true;
        }else{
            try{            
            int retries = Integer.parseInt(upd_retry.getText().toString());
            if(retries == 0){
                upd_retry.setError(getResources().getString(R.string.zero_Invalid));   
                fail = true;                   
            }}
            catch(NumberFormatException e){
                fail = true;
            }
         }
        

        // Name and address are tested on the raw text, before apostrophes are removed.
        if(connectionname_txt.getText().toString().equals("") || ipaddress_txt.getText().toString().equals("") || fail ==true){
            Context context = getApplicationContext();
            CharSequence text = getResources().getString(R.string.object_Information);
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();

        } else {

            // Both databases stay open until one of the branches below closes them.
            myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
            plcDB = DatabaseManager2.getUniGoDatabase(this, "plclist.db");

            // Example: in edit mode with tbl_id 7, the query adds AND id<>? bound to "7", so only
            // other rows with the same name count as duplicates.
            String strSQL = "SELECT connectionname FROM "+TableName+" where connectionname='" + connectionname+"'"+(intarg == 1 ? " AND id<>?" : "");
            Cursor c = DatabaseManager.getCursor(myDB,strSQL,intarg == 1 ? new String[]{String.valueOf(tbl_id)} : null);

            // A matching name blocks new entries and edits; in update mode the row being edited is
            // excluded, so an edit may keep its own name.
            if(c.getCount() >= 1){
                DatabaseManager2.closeUniGoDatabase(this);
                DatabaseManager.closeUniGoDatabase(this);
                Context context = getApplicationContext();
                CharSequence text = getResources().getString(R.string.object_Error1);
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }else {

                ConnectionDao connectionDao = new ConnectionDao(this);
                connectionDao.init();

                if(intarg == 1){

                    connectionDao.updateConnection(tbl_id,connectionname,ipaddress,port,modbusid,protocol,type,connected,timeout,retry);

                    // When the protocol differs from the loaded one, type and command of every
                    // Pointer2 row tied to this connection are set to 0.
                    if(protocolLoaded != protocol){

                        myDB.execSQL("UPDATE "+TableName2+" SET type=0, command=0 WHERE connectionid="+tbl_id);

                    }
                } else {

                    connectionDao.createConnection(connectionname,ipaddress,port,modbusid,protocol,type,connected,timeout,retry);

                    // The new row's id is looked up by name, which the duplicate check above keeps
                    // unique among rows saved through this form.
                    Cursor b = DatabaseManager.getCursor(myDB,"SELECT * FROM "+TableName+" Where connectionname = '"+connectionname+"'",null);
                    int col_conid = b.getColumnIndex("id");

                    if (b.getCount() > 0) {

                        b.moveToFirst();

                        int conid = b.getInt(col_conid);

                        // Each Plclist row gets a Connectionlist copy of the connection, with
                        // parent set to that row's id and conid to the new connection id. With an
                        // empty Plclist nothing is copied.
                        Cursor e = DatabaseManager.getCursor(plcDB, "SELECT * FROM Plclist",null);

                        int col_id = e.getColumnIndex("id");

                        if (e.getCount() > 0) {
                            e.moveToFirst();
                            do {
                                int plcId = e.getInt(col_id);

                                plcDB.execSQL("INSERT INTO Connectionlist (parent, conid, ipaddress, port, modbus_id, protocol, " +
                                        "type, connected, timeout, retry) VALUES ("+plcId+","+conid+",'"+ipaddress+"', "+port+", "+modbusid+", "+protocol+", "+type+", "+connected+", "+timeout+", "+retry+");");


                            }while(e.moveToNext());
                        }

                    }
                }

                // On the save path both databases are closed before finish ends the activity.
                DatabaseManager2.closeUniGoDatabase(this);
                DatabaseManager.closeUniGoDatabase(this);
                finish();
            }}
    }

    /**
     * Reads the address and port and asks the probe thread for one attempt. The first call starts
     * the thread; later calls only raise check, which the running loop picks up. When the address
     * is empty, the port does not parse or the second type is selected, no attempt is made.
     * Instead the status image is reset: white for type 0, none otherwise.
     */
    private void checkConnection(){

        upd_ipaddress = (EditText)findViewById(R.id.ipaddress);
        hostAddress = upd_ipaddress.getText().toString();

        port = 0;

        boolean fail = false;

        try {
            EditText port_txt = (EditText)findViewById(R.id.socket);
            port = Integer.parseInt(port_txt.getText().toString());
        } catch (NumberFormatException e) {
            fail = true;
        }

        Spinner s2 = (Spinner)findViewById(R.id.spinner2);
        // This also overwrites the type field with the spinner position.
        type = s2.getSelectedItemPosition();

        // only the first connection type is checked
        if(type == 1) fail = true;

        if(!hostAddress.equals("") && fail == false){
            if(thread == null){
                listening = true;
                check = true;
                startThread();
            } else {
                check = true;
            }
        } else{

                if(type == 0){
                    ImageView status = (ImageView) findViewById(R.id.status);
                    status.setImageDrawable(getResources().getDrawable(R.drawable.round_white));
                } else {

                    ImageView status = (ImageView) findViewById(R.id.status);
                    status.setImageDrawable(null);
                }


        }
    }

    /**
     * Starts the probe loop, which runs until listening is cleared or the thread is interrupted.
     * Each raised check yields one TCP connect to hostAddress and port with a 3000 ms timeout.
     * Success posts GREEN_DOT and closes the socket, while an unknown host or any other I/O
     * failure posts WHITE_DOT. The timeout and retry values from the form are not used here.
     */
    private void startThread() {
        thread = new Thread(new Runnable() {
            public void run() {
                while (!Thread.currentThread().isInterrupted() && listening) {

                    if(check == true){
                        // Check is cleared before each attempt, so one request never yields
                        // repeated attempts and a request raised during an attempt is kept.
                        check = false;
                        try {
                            int timeoutConnection = 3000;
                            Socket socket = new Socket();
                            InetSocketAddress socketAddress = new InetSocketAddress(hostAddress, port);
                            socket.connect(socketAddress, timeoutConnection);
                            Message msg = Message.obtain();
                            msg.what = GREEN_DOT;
                            progressHandler.sendMessage(msg);
                            socket.close();

                        } catch (UnknownHostException e) {
                            Message msg = Message.obtain();

                            msg=progressHandler.obtainMessage();
                            msg.what= WHITE_DOT;
                            progressHandler.sendMessage(msg);
                            Log.e("Error","Error: socket UnknownHostException", e);

                        } catch (IOException e) {

                            progressHandler.obtainMessage();
                            Message msg = Message.obtain();
                            msg.what = WHITE_DOT;
                            progressHandler.sendMessage(msg);
                            Log.e("Error","Error: socket IOException", e);

                        }
                    }
                }
            }
        });
        thread.start();
    }


    /**
     * True when the Wi-Fi network is connected or still connecting; other network types are not
     * considered.
     */
    public boolean isUsingWiFi(){
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (wifi.getState() == NetworkInfo.State.CONNECTED || wifi.getState()==NetworkInfo.State.CONNECTING);
    }

    /**
     * Serves both the timeout and retry boxes, so each call recomputes both fields from their
     * current text. When ObjectForm.exceedsLimit reports the text above its limit, for example
     * 12000 against 10000, the text is replaced with the limit. That setText re-enters this
     * method, and the seek bar and field are set to 10000. Empty text sets the value to 0, which
     * StoreData later rejects.
     */
    @Override
    public void afterTextChanged(Editable s) {

        SeekBar btnTimeout = (SeekBar) findViewById(R.id.seekTimeout);
        upd_timeout = (EditText) findViewById(R.id.timeouttxt);
        if(!upd_timeout.getText().toString().equals("")){

            if(ObjectForm.exceedsLimit(upd_timeout.getText().toString(), 10000)){
                upd_timeout.setText("10000");
                btnTimeout.setProgress(Integer.parseInt(upd_timeout.getText().toString()));

                timeout = 10000;
            } else {
                btnTimeout.setProgress(Integer.parseInt(upd_timeout.getText().toString()));

                timeout = Integer.parseInt(upd_timeout.getText().toString());
            }
        } else {

            // An empty box maps to 0, so parseInt is never called on empty text.
            btnTimeout.setProgress(0);
            timeout = Integer.parseInt("0");
        }

        SeekBar btnRetry = (SeekBar) findViewById(R.id.seekRetry);
        upd_retry = (EditText) findViewById(R.id.retrytxt);
        if(!upd_retry.getText().toString().equals("")){

            // Retry follows the same steps as timeout, with a limit of 10.
            if(ObjectForm.exceedsLimit(upd_retry.getText().toString(), 10)){
                upd_retry.setText("10");
                btnRetry.setProgress(Integer.parseInt(upd_retry.getText().toString()));

                retry = 10;
            } else {
                btnRetry.setProgress(Integer.parseInt(upd_retry.getText().toString()));

                retry = Integer.parseInt(upd_retry.getText().toString());
            }
        } else {

            btnRetry.setProgress(0);
            retry = Integer.parseInt("0");
        }
    }

    /**
     * Only afterTextChanged does work; this and onTextChanged just log.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.d("Addconnection.beforeTextChanged", "Not implemented");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d("Addconnection.onTextChanged", "Not implemented");
    }

    /**
     * Copies a user-moved bar's position into timeout or retry and into the matching text box. The
     * fromUser check stops the setProgress calls made in afterTextChanged from writing back. The
     * setText here does fire afterTextChanged, which sets the same progress again with fromUser
     * false, so the exchange ends there.
     */
    private SeekBar.OnSeekBarChangeListener seekTimeoutChangeListener
            = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

            if(fromUser == true){

                switch (seekBar.getId()) {
                    case R.id.seekTimeout:
                        SeekBar btnTimeout = (SeekBar) findViewById(R.id.seekTimeout);
                        timeout = btnTimeout.getProgress();
                        upd_timeout = (EditText) findViewById(R.id.timeouttxt);
                        upd_timeout.setText(Integer.toString(timeout));
                        break;
                    case R.id.seekRetry:
                        SeekBar btnRetry = (SeekBar) findViewById(R.id.seekRetry);
                        retry = btnRetry.getProgress();
                        upd_retry = (EditText) findViewById(R.id.retrytxt);
                        upd_retry.setText(Integer.toString(retry));
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * Reports whether edit mode found the named row in onCreate.
     */
    public boolean connectionFound() {
        return connectionFound;
    }

    /**
     * Clearing listening ends the probe loop and clearing check drops a pending request;
     * stopThread then waits for the loop to exit. The help download thread is interrupted only
     * while its flag shows it running, and nothing waits for it.
     */
    @Override
    public void onStop() {

        super.onStop();
        listening = false;
        check = false;
        stopThread();
        if(helpdownloading==true && helpbackground!=null){
            helpbackground.interrupt();
        }
    }

    /**
     * Detaches the probe thread and blocks until it ends. Setting thread to null first lets a
     * later checkConnection start a fresh thread. An interrupt of the caller during join is
     * swallowed and join is retried, so this returns only after the loop has exited, including the
     * rest of any attempt in progress.
     */
    public synchronized void stopThread() {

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

    /**
     * Applies the same detach, interrupt and join sequence as stopThread to the help download
     * thread.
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
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
