package evolution.kod;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evolution.kod.database.DatabaseManager;
import java.util.ArrayList;
import java.util.List;

/**
 * Implemented so the page can react when an unlock dialog reports back.
 */
public class DisplayPage extends Activity implements UnlockDialog.OnUnlockListener {

    /**
     * Type code stored in MyConnector for input fields; handlers and list lookups compare against
     * it.
     */
    static int inputObject = 7;
    /**
     * Type code stored in MyConnector for page-jump buttons; the jump click handler only acts on
     * connectors with this type.
     */
    static int jumpObject = 8;
    /**
     * Volatile so a change made on another thread is seen by the touch, focus and editor handlers.
     * They only send values while this is true.
     */
    public static volatile boolean listening = false;
    private EditText resp;
    private SQLiteDatabase myDB;
    /**
     * Shared cursor fields. Each builder method reassigns them and closes whichever are still open
     * at its end.
     */
    private Cursor c, d, e;
    /**
     * Per-object scratch values filled from the current database row. They are fields, so when a
     * query finds no row, the next widget is built with the previous object's values.
     */
    private int obj_id, height, width, pointer, left, top, size, maxlen, function, objecttype, objectcounter,
            format;
    private String btnColor, txtcolor, btnText, objectinteger, cc, formatString;
    private boolean connected;
    private List<String> textlist;
    private List<MyConnector> myCommandList;
    private String listItemName;

    String[] command_Intset_Modbus;

    String[] command_Intset_Uni;

    /**
     * Registers touch listeners for image buttons, depending on the button function.
     * @param newImageButton
     * @param myConnector
     */
    private void imageButtonRegisterListener(View newImageButton, final MyConnector myConnector) {
        // btn On, Off and Timer
        if (function == 0 || function == 2 || function == 3) {
            // On, Off and Timer buttons send only when the finger is lifted. A press alone changes
            // the image but writes nothing.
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
                    // Returning true consumes the whole gesture, so no click events reach this
                    // view.
                    return true;
                }
            });
        }
        // btn Pressure
        if (function == 4) {
            // Pressure buttons are momentary. They send 1 when pressed and 2 when released, so the
            // target sees both edges.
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
            // Toggle buttons flip their stored state on every press and show image 2 while on and
            // image 0 while off.
            newImageButton.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {

                    // Looks up the connector for this view by its id. This local replaces the
                    // captured parameter inside the handler.
                    MyConnector myConnector = getCommandPointer(v);

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        // Both branches show the pressed image. Only the stored toggle state
                        // differs.
                        if (!myConnector.getToggleState()) { // this is if it got toggle off
                            btnImageChange(v, 1);
                            myConnector.setToggleState(true);
                        } else {
                            btnImageChange(v, 1);
                            myConnector.setToggleState(false);
                        }
                        // The send flag is raised for the duration of the press and cleared on
                        // release.
                        myConnector.setIntsend(true);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Checked after the flip made on press, so the released image matches the
                        // new state.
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
        int column_intpage;
        try {
            // Only the first row for this object is used.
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
                // Jump buttons carry no connection, so address, port, protocol and bit are zeroed
                // and the command is a fixed placeholder.
                MyConnector myConnector = new MyConnector();
                myConnector.setType(jumpObject);
                myConnector.setAddress((short) 0);
                myConnector.setIpnumber("");
                myConnector.setPort(0);
                myConnector.setProtocol(0);
                myConnector.setBit(0);
                myConnector.setCommand("nA");
                // The object id must equal the view id given to the button below, because the
                // click handler matches connectors by view id.
                myConnector.setObjectId(objectcounter);
                myConnector.setConnectionId(c.getInt(column_objectId));
                myConnector.setMakeJump(false);
                // Target id in Page2, read when the button is clicked.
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
        // Closed here whether or not the query succeeded.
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
        // Stored colours are hex digits without the '#'. For example "FF0000" becomes "#FF0000",
        // which Color.parseColor accepts.
        newButton.getBackground().setColorFilter(Color.parseColor(btnColor), PorterDuff.Mode.MULTIPLY);
        newButton.setTextColor(Color.parseColor(txtcolor));
        newButton.setText(btnText);
        // Without a unit this size is in scaled pixels, unlike input fields, which use plain
        // pixels.
        newButton.setTextSize(size);
        // This id is the key every handler uses to find the matching MyConnector.
        newButton.setId(objectcounter);
        // Adds button (newButton) to the page
        l.addView(newButton, rllp);
        /*
         * Changes Title of page, on next page of jump
         */
        newButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Scans all connectors for the one that belongs to the clicked view and is a jump.
                int btncount = myCommandList.size();
                for (int w = 0; w < btncount; w++) {
                    final MyConnector myConnector = myCommandList.get(w);
                    if (v.getId() == myConnector.getObjectId()) {
                        if (myConnector.getType() == jumpObject) {

                                int page = myConnector.getJumpPage();
                                try {
                                    // Opens its own database handle, because the click can come
                                    // long after the page was built. The handle is closed again
                                    // below.
                                    myDB = DatabaseManager.getUniGoDatabase(DisplayPage.this, "UniGO.db");
                                    c = DatabaseManager.getCursor(myDB, "SELECT * FROM Page2 WHERE id=" + page, null);
                                    int column_pagename = c.getColumnIndex("pagename");
                                    if (c.getCount() > 0) {
                                        c.moveToFirst();

                                        listItemName = c.getString(column_pagename);

                                        // For example, a page named "Pumps" gives the title "UniGO
                                        // - " plus the add_page string plus " 'Pumps'".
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

                    // For a local input this is a Pointer2 id. For a shared input (source not 0)
                    // it is the id of another Objectinput row.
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

                    // Any non-zero source marks a shared input.
                    if (source != 0) {
                        // Shared input: settings are taken from the input object it points to
                        if (c != null && c.isClosed() != true) {
                            // Closed before c is reused for the source row below.
                            c.close();
                        }
                        try {

                                // Format, limits, maxlen, type and initial value all come from the
                                // source row. Colours, position, size and formatString stay those
                                // of this object.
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
                                    // Shared inputs are always created with init 0.
                                    int init1 = 0;
                                    int initvalue = c.getInt(column_InitValue1);
                                    String initfloatvalue = c.getString(column_InitFloatValue1);

                                    // The field text starts as the integer initvalue, or the
                                    // stored float text for type 2. Any format other than 0 starts
                                    // at "0.0".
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
                                    // The source input id is kept as the internal id.
                                    myConnector.setInternalId(pointer);
                                    myConnector.setTextEnd("");
                                    myConnector.setObject(textlist); // This is the
                                    // output text value that it will be shown in the Edittext
                                    // field
                                    myConnector.setIpnumber("");
                                    myConnector.setPort(0);
                                    // A shared input has no connection of its own, so its
                                    // connection fields are zeroed.
                                    myConnector.setConnectionId(0);
                                    myConnector.setTimeout(0);
                                    myConnector.setRetry(0);
                                    myConnector.setProtocol(0);
                                    myConnector.setConnectType(0);
                                    // Uses the connected flag already held in the field, which was
                                    // last set while building an earlier connected input.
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
                                    // Only this branch also sets the current value to the initial
                                    // value.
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
                            // Resolves the pointer to an address, a connection id and a command
                            // index.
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

                                    // Loads transport settings for the connection the pointer
                                    // refers to.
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
                                        // Only the value 1 counts as connected.
                                        if (e.getInt(column_connected) == 1) {
                                            connected = true;
                                        } else {
                                            connected = false;
                                        }

                                        // Modbus
                                        if (protocol == 0) {
                                            // The command index must lie within the chosen table.
                                            // Otherwise the exception is caught below and no
                                            // connector is added for this input.
                                            cc = command_Intset_Modbus[mycommand];

                                        }
                                        // Uni-Telway
                                        if (protocol == 1) {
                                            cc = command_Intset_Uni[mycommand];
                                        }
                                        // Protocol 2 shares the Modbus command table. Any other
                                        // protocol leaves cc unchanged from an earlier object.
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
                                        // The connection id carries the modbus_id column, not the
                                        // Connection row id.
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
        // All three cursors are closed here on every path, including after an exception.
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
        // maxlen caps how many characters can be typed. The initial text set below also passes
        // through this filter.
        FilterArray[0] = new InputFilter.LengthFilter(maxlen);
        newInput.setFilters(FilterArray);
        newInput.getBackground().setColorFilter(Color.parseColor(btnColor), PorterDuff.Mode.MULTIPLY);
        newInput.setTextColor(Color.parseColor(txtcolor));

        // Numeric input: unsigned for types 1 and 4, signed otherwise, decimals for float values
        if (format == 0 && objecttype != 2) {
            if (objecttype == 4 || objecttype == 1) {
                newInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                newInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            }
        } else {
            newInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        newInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                // Only listen if we are in view-mode
                if (listening) {
                    // Losing focus commits the value, the same as pressing Done.
                    if (!hasFocus) {
                        // Writes the entered value when the field loses focus
                        int btncount = myCommandList.size();
                        for (int w = 0; w < btncount; w++) {
                            MyConnector myConnector = myCommandList.get(w);
                            // Checks if the object id of myConnector exist
                            if (v.getId() == myConnector.getObjectId()) {
                                final RelativeLayout al = getLayout();
                                int j;
                                // Finds the view with the same id on the page. The cast assumes
                                // that id belongs to an input field.
                                for (int k = 0; k < al.getChildCount(); k++) {
                                    j = al.getChildAt(k).getId();

                                    if (j == myConnector.getObjectId()) {
                                        resp = (EditText) al.getChildAt(k);
                                        // An empty field is not written. The send and no-read
                                        // flags are cleared so reading resumes, and the field
                                        // shows an error.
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
                        int btncount = myCommandList.size();
                        for (int w = 0; w < btncount; w++) {
                            MyConnector myConnector = myCommandList.get(w);
                            // Checks if the object id of myConnector exist
                            if (v.getId() == myConnector.getObjectId()) {

                                // Gaining focus clears the no-read flag. A later click sets it
                                // again.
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

        newInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // When the action is Done or Search, the key-event test is not evaluated.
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
                        // Returning false leaves the action to the default handling as well.
                        return false;
                    }

                }
                return false;
            }
        });

        // Set before the view is added so the id-based handlers and lookups can find it.
        newInput.setId(objectcounter);
        // The text is set after the length filter, so it is cut to maxlen characters.
        newInput.setText(objectinteger);
        // Adds the input field (newInput) to the page
        l.addView(newInput, rllp2);
    }


}
