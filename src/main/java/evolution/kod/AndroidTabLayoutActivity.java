/*
 * Hosts a three-tab pager (ETH, BTX, GPS) for adding or editing a PLC station. onCreate resets the
 * public static fields that hold shared state, reads "update" and "selectedplc" from the intent,
 * and fills two static connection lists split by type before the pager adapter is created. In edit
 * mode it loads connection definitions from UniGO.db and overlays the selected PLC's saved
 * per-connection settings from plclist.db; otherwise it uses the defaults from the Connection
 * table alone. Tab selection and page swipes are kept in step, and each tab change toggles
 * visibility hints and pause/resume on the old and new fragments directly.
 */
package evolution.kod;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;

import evolution.kod.database.DatabaseManager;
import evolution.kod.database.DatabaseManager2;

import java.util.ArrayList;
import java.util.List;

public class AndroidTabLayoutActivity extends FragmentActivity implements ActionBar.TabListener {

    // Connection type for BTX, anything else is ETH
    private static final int TYPE_BTX = 1;
    /**
     * getConnectionList treats only the value 1 as editing an existing PLC; any other value loads
     * defaults for a new one.
     */
    public static int update = 0; /* Is it update or not */
    /**
     * Id of the Plclist row loaded in edit mode.
     */
    public static int selectedPLC = 0; /* Which was selected , primary key for plclist table*/
    public static String plcStationName;

    public static String latitude = "";
    public static String longitude = "";
    public static int useCoordinate = 0;

    /**
     * Tab index whose fragment NotifyChanges last made visible; it starts at 0, matching the first
     * tab.
     */
    public static int currentPosition = 0;
    public static boolean fragmentStarted1 = false;
    public static boolean fragmentStarted2 = false;
    public static boolean fragmentStarted3 = false;
    /**
     * Public static so other classes can read the loaded connections; both lists are recreated on
     * each onCreate.
     */
    public static ArrayList<ConnectionList> myETHConnections = null;
    public static ArrayList<ConnectionList> myBTXConnections = null;
    private TabsPLCAdapter mAdapter;
    private ActionBar actionBar;
    private ViewPager viewPager;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before getConnectionList, which opens the databases with it.
        context = this;
        // The static fields outlive the activity, so they are reset here; otherwise values from a
        // previous add or edit would carry over.
        update = 0;
        selectedPLC = 0;
        plcStationName = "";
        latitude = "";
        longitude = "";
        useCoordinate = 0;
        currentPosition = 0;

        myETHConnections = new ArrayList<ConnectionList>();
        myBTXConnections = new ArrayList<ConnectionList>();
        plcStationName = "";
        setContentView(R.layout.addplctab);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 for a missing key, so an intent without "update" opens in add mode.
            update = extras.getInt("update");
            selectedPLC = extras.getInt("selectedplc");
        }

        GetUserTitle getusertitle = new GetUserTitle();
        String titletext = getusertitle.getUserTitle(1, context);
        // The default title is kept when the stored user title is empty.
        if (!titletext.equals("")) {
            setTitle(titletext);
        }
        // Connections are loaded before the pager and its fragments are set up.
        getConnectionList();

        viewPager = (ViewPager) findViewById(R.id.plcpager);
        actionBar = getActionBar();
        mAdapter = new TabsPLCAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Adding ETH, BTX and GPS tabs
        actionBar.addTab(actionBar.newTab().setText("ETH").setIcon(R.drawable.network_wifi)
                .setTabListener(this));

        // Tabs are added in the order ETH, BTX, GPS, so their positions 0, 1 and 2 match the pager
        // pages.
        actionBar.addTab(actionBar.newTab().setText("BTX").setIcon(R.drawable.access_bluetooth)
                .setTabListener(this));

        actionBar.addTab(actionBar.newTab().setText("GPS").setIcon(R.drawable.place)
                .setTabListener(this));

        /**
         * on swiping the viewpager make respective tab selected
         * */
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // A swipe selects the matching tab, which calls onTabSelected; its setCurrentItem then
            // targets the page already shown.
            @Override
            public void onPageSelected(int position) {
                // on changing the page
                // make respected tab selected
                actionBar.setSelectedNavigationItem(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void getConnectionList() //when adding PLC to start up
    {

        SQLiteDatabase myDB = null;

        if (update == 1) {
            try {
                // UniGO.db is opened through DatabaseManager2 and plclist.db through
                // DatabaseManager; both are closed in finally.
                myDB = DatabaseManager2.getUniGoDatabase(context, "UniGO.db");
                SQLiteDatabase myPLC_DB = DatabaseManager.getUniGoDatabase(context,
                        "plclist.db");

                /* Get PLC which was selected to modify it */

                Cursor c = DatabaseManager.getCursor(myPLC_DB, "SELECT * FROM Plclist Where id = " + selectedPLC, null);

                int col_id = c.getColumnIndex("id");
                int col_plcname = c.getColumnIndex("plcname");
                int col_latidude = c.getColumnIndex("latitude");
                int col_longitude = c.getColumnIndex("longitude");
                int col_usecoordinate = c.getColumnIndex("usecoordinate");

                // When no Plclist row has the selected id, both lists stay empty.
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    myETHConnections.clear();
                    myBTXConnections.clear();
                    int parent = c.getInt(col_id);
                    plcStationName = c.getString(col_plcname);
                    latitude = c.getString(col_latidude);
                    longitude = c.getString(col_longitude);
                    useCoordinate = c.getInt(col_usecoordinate);

                    Cursor d = DatabaseManager2.getCursor(myDB, "SELECT * FROM Connection", null);

                    int col_connectionname = d.getColumnIndex("connectionname");
                    int col_conid = d.getColumnIndex("id");
                    int col_type = d.getColumnIndex("type");

                    if (d.getCount() > 0) {
                        d.moveToFirst();
                        // Only the id and name are set here; the remaining fields are filled later
                        // by setData from the PLC's own rows.
                        do { // getting our default info
                            ConnectionList connectionlist = new ConnectionList();
                            connectionlist.setSqlId(d.getInt(col_conid));
                            connectionlist.setConnectName(d.getString(col_connectionname));
                            // Type 1 goes to the BTX list; any other type, e.g. 0 or 2, goes to
                            // the ETH list.
                            if (d.getInt(col_type) != TYPE_BTX) {
                                myETHConnections.add(connectionlist);
                            } else {
                                myBTXConnections.add(connectionlist);
                            }
                        } while (d.moveToNext());

                        // getting the information from plcdatabase of the connections to what plc

                        Cursor e = DatabaseManager.getCursor(myPLC_DB,
                                "SELECT * FROM Connectionlist Where parent = " + parent, null);

                        int col_objid = e.getColumnIndex("id");
                        int col_listid = e.getColumnIndex("conid");
                        int col_ipaddress = e.getColumnIndex("ipaddress");
                        int col_port = e.getColumnIndex("port");
                        int col_modbus_id = e.getColumnIndex("modbus_id");
                        int col_timeout = e.getColumnIndex("timeout");
                        int col_retry = e.getColumnIndex("retry");
                        // col_type is reassigned to the Connectionlist column, because setData
                        // reads the type from this cursor.
                        col_type = e.getColumnIndex("type");

                        if (e.getCount() > 0) {

                            e.moveToFirst();
                            do { // giving the arraylist the plc info
                                // The PLC row's own type chooses which list is searched for its
                                // connection.
                                if (e.getInt(col_type) != TYPE_BTX) {
                                    setData(myETHConnections, col_type, e, col_objid, col_listid, col_ipaddress,
                                            col_port, col_modbus_id, col_timeout, col_retry);
                                } else {
                                    setData(myBTXConnections, col_type, e, col_objid, col_listid, col_ipaddress,
                                            col_port, col_modbus_id, col_timeout, col_retry);
                                }
                            } while (e.moveToNext());
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception is only logged, so the lists keep whatever was loaded before the
                // failure.
                Log.e("Error", "Error getting all connections", e);
            } finally {
                DatabaseManager.closeUniGoDatabase(context);
                DatabaseManager2.closeUniGoDatabase(context);
            }

        } else {
            // Add mode: every field comes from the default Connection table.
            try {
                myDB = DatabaseManager.getUniGoDatabase(context,
                        "UniGO.db");
                Cursor c = DatabaseManager.getCursor(myDB,
                        "SELECT * FROM Connection", null);

                int col_connectionname = c.getColumnIndex("connectionname");

                int col_port = c.getColumnIndex("port");
                int col_modbus_id = c.getColumnIndex("modbus_id");
                int col_id = c.getColumnIndex("id");
                int col_timeout = c.getColumnIndex("timeout");
                int col_retry = c.getColumnIndex("retry");
                int col_type = c.getColumnIndex("type");

                if (c.getCount() > 0) {
                    c.moveToFirst();
                    myETHConnections.clear();
                    myBTXConnections.clear();
                    do { // getting our default info
                        ConnectionList connectionlist = new ConnectionList();
                        connectionlist.setSqlId(c.getInt(col_id));
                        connectionlist.setConnectName(c
                                .getString(col_connectionname));
                        // The Connection table has no address column, so the IP starts empty.
                        connectionlist.setIpnumber("");
                        connectionlist.setPort(c.getInt(col_port));
                        connectionlist.setConnectionId(c.getInt(col_modbus_id));
                        connectionlist.setTimeout(c.getInt(col_timeout));
                        connectionlist.setRetry(c.getInt(col_retry));
                        connectionlist.setType(c.getInt(col_type));
                        if (c.getInt(col_type) != TYPE_BTX) {
                            myETHConnections.add(connectionlist);
                        } else {
                            myBTXConnections.add(connectionlist);
                        }
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                Log.e("Error", "Error getting all connections", e);
            } finally {
                DatabaseManager.closeUniGoDatabase(context);
            }
        }
    }

    /**
     * Scans the list and copies the cursor's current row into every entry whose SQL id equals the
     * row's conid; e.g. a row with conid 3 fills the entry with sqlId 3. Entries with no match
     * keep only the id and name set earlier.
     */
    private void setData(List<ConnectionList> myList, int col_type, Cursor e, int col_objid, int col_listid,
                         int col_ipaddress, int col_port, int col_modbus_id, int col_timeout, int col_retry) {
        for (int i = 0; i < myList.size(); i++) {
            ConnectionList connectionlist = myList.get(i);
            // accepts the right connection id
            if (connectionlist.getSqlId() == e.getInt(col_listid)) {
                connectionlist.setObjectId(e.getInt(col_objid));
                connectionlist.setIpnumber(e.getString(col_ipaddress));
                connectionlist.setPort(e.getInt(col_port));
                connectionlist.setConnectionId(e.getInt(col_modbus_id));
                connectionlist.setTimeout(e.getInt(col_timeout));
                connectionlist.setRetry(e.getInt(col_retry));
                connectionlist.setType(e.getInt(col_type));
            }
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // on tab selected
        // show respected fragment view

        NotifyChanges(tab.getPosition());
        // NotifyChanges runs first, so it compares the new position with the previously shown tab.
        viewPager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Inherited abstract method, no need to implement.
    }

    /**
     * Does nothing when the position is unchanged; otherwise hides and pauses the old fragment,
     * then shows and resumes the new one, calling their lifecycle methods directly on the
     * fragments from the adapter's getItem.
     */
    private void NotifyChanges(int position) {
        if (position != currentPosition) {
            Fragment old_fragment = mAdapter.getItem(currentPosition);
            Fragment new_fragment = mAdapter.getItem(position);
            old_fragment.setUserVisibleHint(false);
            old_fragment.onPause();
            new_fragment.setUserVisibleHint(true);
            new_fragment.onResume();
            // Recording the new position means the next switch pauses this fragment.
            currentPosition = position;
        }
    }
}
