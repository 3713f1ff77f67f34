/*
 * Shows every row of the Alarms table in UniGO.db as a list, with a sound-on icon when the row's
 * status is 1 and a silent icon otherwise, and lets a long click edit, toggle or delete that
 * alarm. Each onResume rebuilds the list through createList, which also fills two parallel buffers
 * of ids and names indexed by list position. The context-menu handlers read those buffers with the
 * clicked position, so they must stay in step with the adapter rows. After a toggle or delete the
 * list is rebuilt, and every rebuild stops and restarts MyService.
 */
package evolution.kod;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import evolution.kod.database.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Alarms extends Activity {
    private static final String ICON_KEY = "icon";
    private static final String LABEL_KEY = "label";
    /**
     * Compared with a row's objecttype on delete; when equal, the linked rows are removed from the
     * "Alarmsbinary" table instead of "AlarmsNa".
     */
    static int binaryAlarm = 0;
    /**
     * Hold the objecttype and id of the row last read by a context-menu action; they are
     * overwritten on each toggle or delete.
     */
    private int objectdata;
    private int objectid;


    SQLiteDatabase myDB = null;
    /**
     * buff1 holds row ids and buff2 row names in list order, so index i matches the adapter row at
     * position i.
     */
    List<Integer> buff1 = new ArrayList<Integer>();
    List<String> buff2 = new ArrayList<String>();
    String TableName = "Alarms";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The layout is inflated here rather than in onCreate, so returning to the screen always
        // rebuilds the list from the database.
        setContentView(R.layout.alarms);
        createList();
    }

    private void createList() {
        List<String> buff = new ArrayList<String>();
        // Both buffers are emptied first so positions from an earlier build cannot shift the new
        // ones.
        buff1.clear();
        buff2.clear();

        Cursor c = null;
        try {
            myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");

            String query = "SELECT * FROM " + TableName;
            c = DatabaseManager.getCursor(myDB, query, null);

            int col_name = c.getColumnIndex("name");
            int col_id = c.getColumnIndex("id");
            int col_enabled = c.getColumnIndex("status");

            // With an empty table no adapter is set and no context menu is registered, so the
            // freshly inflated list stays empty.
            if (c.getCount() > 0) {
                c.moveToFirst();
                List<Map<String,Object>> rows = new ArrayList<Map<String, Object>>();
                int onsound = android.R.drawable.ic_lock_silent_mode_off;
                int offsound = android.R.drawable.ic_lock_silent_mode;
                do {
                    String name = c.getString(col_name);
                    int id_int = c.getInt(col_id);
                    int status = c.getInt(col_enabled);
                    // Only status 1 gets the sound-on icon; 0 or any other value shows the silent
                    // icon.
                    int soundSel = (status == 1) ? onsound : offsound;
                    buff1.add(id_int);
                    buff2.add(name);
                    buff.add(name);
                    rows.add(createIconDetailListItemMap(soundSel, name));
                } while (c.moveToNext());

                //------ fill listView with new data
                final String[] fromKeys = { ICON_KEY, LABEL_KEY };
                ListView lv = (ListView) findViewById(R.id.list);
                // The icon and label keys of each row map are bound to R.id.icon and R.id.label in
                // the alarmlist row layout.
                SimpleAdapter arrayAdapter = new SimpleAdapter(this, rows, R.layout.alarmlist, fromKeys, new int[] {
                        R.id.icon, R.id.label });
                lv.setAdapter(arrayAdapter);
                //here we go creating the context menu
                registerForContextMenu(lv);

            }
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            // The cursor and the database are released in finally, so they are closed even when
            // the query throws.
            if (null != c && !c.isClosed()) {
                c.close();
            }
            DatabaseManager.closeUniGoDatabase(this);
        }


        //-------- restart the service so it picks up the current alarm list
        Intent startIntent = new Intent(this, MyService.class);
        // Stopping before starting forces the service to restart rather than keep running with its
        // earlier state.
        this.stopService(startIntent);
        startIntent = new Intent(this, MyService.class);
        this.startService(startIntent);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu object_menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.alarm_menu, object_menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // note that this is not a context menu, we are here using the
        // default menu that shows up on pressing menu button and not
        // actualy the menu on a longclick item
        IntentHelper ih = IntentHelper.getInstance();
        // Item ids other than the two handled fall through, but the method still reports the event
        // as consumed.
        switch (item.getItemId()) {
            case R.id.alarmbin:
                ih.toAddAlarmBinServer(this);
                break;
            case R.id.connection:
                ih.toDigitalwebbServer(this);
                break;
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // have to make these dynamically to fit the menu optionst based on
        // the actual item its being click on.

        if (v.getId() == R.id.list) {
            // This part is so we know what item was long clicked and
            // what is the index
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

            // show the atual object name on top of the longclick context menu
            menu.setHeaderTitle(buff2.get(info.position));
            // read our options from the string array
            String[] menuItems = getResources()
                    .getStringArray(R.array.myAlarmlist);
            // add it to the menu
            for (int i = 0; i < menuItems.length; i++) {
                // Each item's id is its index in myAlarmlist, which onContextItemSelected uses to
                // pick the action: 0 edit, 1 toggle, 2 delete.
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // get the info about which list item was long clicked
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // get the menuitem index
        int menuItemIndex = item.getItemId();
        // get the menu item title
        String s = getResources().getStringArray(R.array.myAlarmlist)[menuItemIndex];
        // get what object
        String listItemName = buff2.get(info.position);
        // Opens the alarm editor with the clicked row's id and name.
        if (menuItemIndex == 0) {
            IntentHelper ih = IntentHelper.getInstance();
            ih.toAddAlarmBinServer(this, buff1.get(info.position), listItemName, 1);
        }

        // this is for enabling and disable alarms
        if (menuItemIndex == 1) {
            myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
            // The clicked row is matched by its id, so only that alarm is toggled even if
            // several rows share a name.
            Cursor c = DatabaseManager.getCursor(myDB,
                    "SELECT * FROM " + TableName + " WHERE id=?",
                    new String[] { String.valueOf(buff1.get(info.position)) });

            int col_objecttype = c.getColumnIndex("objecttype");
            int col_objectid = c.getColumnIndex("id");
            int col_enabled = c.getColumnIndex("status");

            if (c.getCount() > 0) {
                c.moveToFirst();
                objectdata = c.getInt(col_objecttype);
                objectid = c.getInt(col_objectid);
                int status = c.getInt(col_enabled);
                int newStatus;
                // Flips the status: 1 becomes 0, and 0 or any other value becomes 1.
                if (status == 1) {
                    newStatus = 0;
                } else {
                    newStatus = 1;
                }

                if (null != c && !c.isClosed()) {
                    c.close();
                }
                // newStatus is always 0 or 1, so concatenating it into the SQL yields a fixed
                // literal; the id is passed as a bound argument.
                myDB.execSQL("UPDATE " + TableName + " SET status=" + newStatus
                        + " WHERE id=?", new Object[] { objectid });
            }

            // The database is closed before rebuilding because createList opens its own
            // connection.
            DatabaseManager.closeUniGoDatabase(this);

            setContentView(R.layout.alarms);
            createList();
        }
        // to remove a alarm
        if (menuItemIndex == 2) {

            try {
                myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
                Cursor c = DatabaseManager.getCursor(myDB,
                        "SELECT * FROM " + TableName + " WHERE id=?",
                        new String[] { String.valueOf(buff1.get(info.position)) });
                // Suffix for the linked table; it stays "Na" unless the row's objecttype equals
                // binaryAlarm.
                String binary = "Na";
                int col_objecttype = c.getColumnIndex("objecttype");
                int col_objectid = c.getColumnIndex("id");

                if (c.getCount() > 0) {

                    c.moveToFirst();
                    objectdata = c.getInt(col_objecttype);
                    objectid = c.getInt(col_objectid);

                    if (binaryAlarm == objectdata) {
                        binary = "binary";
                    }
                    myDB.execSQL("DELETE FROM " + TableName + " WHERE id=?",
                            new Object[] { objectid });
                    // Removes linked rows from "Alarms" plus the suffix, e.g. objecttype 0 with
                    // binaryAlarm 0 gives "Alarmsbinary", otherwise "AlarmsNa".
                    myDB.execSQL("DELETE FROM " + TableName + binary
                            + " WHERE objectid=" + objectid + ";");
                }
            } catch (SQLException mSQLException) {
                // Only SQL errors are caught here; the user sees a toast and the list is still
                // rebuilt below.
                Log.e("Error", "Error", mSQLException);
                Toast.makeText(this, R.string.error_Database, Toast.LENGTH_SHORT).show();
            } finally {
                DatabaseManager.closeUniGoDatabase(this);
            }

            setContentView(R.layout.alarms);
            createList();
        }

        return true;
    }

    /**
     * Builds one adapter row keyed by ICON_KEY and LABEL_KEY, the same keys passed as fromKeys to
     * the SimpleAdapter.
     */
    public static Map<String,Object> createIconDetailListItemMap(int icon, CharSequence label) {
        Map<String,Object> item = new HashMap<String, Object>();
        item.put(ICON_KEY, icon);
        item.put(LABEL_KEY, label);
        return item;
    }
}
