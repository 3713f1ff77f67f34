package evolution.kod;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import evolution.kod.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of connections. The menu adds an Ethernet or a Bluetooth connection; a long touch on a
 * row opens the context menu: Edit (the editor of the row's type) or Tags (the row's pointers).
 */
public class Connections extends Activity {

	private static final int TYPE_BTX = 1;
	SQLiteDatabase myDB = null;
	/**
	 * Connection names and types, kept in step with the list rows.
	 */
	List<String> names = new ArrayList<String>();
	List<Integer> types = new ArrayList<Integer>();

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connections);
	}

	/**
	 * The list is built here so that it is refreshed when an editor closes.
	 */
	public void onResume()
	{
		super.onResume();
		names.clear();
		types.clear();
		try {
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT connectionname, type FROM Connection ORDER BY id", null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					names.add(c.getString(0));
					types.add(c.getInt(1));
				} while (c.moveToNext());
			}
			ListView list = (ListView) findViewById(R.id.list);
			list.setAdapter(new ArrayAdapter<String>(this, R.layout.listitem, names));
			registerForContextMenu(list);
		} catch (Exception e) {
			Log.e("Error", "Error", e);
		} finally {
			DatabaseManager.closeUniGoDatabase(this);
		}
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		if (v.getId() == R.id.list) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			menu.setHeaderTitle(names.get(info.position));
			String[] menuItems = getResources().getStringArray(R.array.menu);
			for (int i = 0; i < menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
	}

	/**
	 * Item 0 edits the connection, item 1 lists its tags.
	 */
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		String name = names.get(info.position);
		IntentHelper ih = IntentHelper.getInstance();
		if (item.getItemId() == 0) {
			if (types.get(info.position) == TYPE_BTX)
				ih.toBtxServer(this, 1, name);
			else
				ih.toConnectionServer(this, 1, name);
		}
		if (item.getItemId() == 1) {
			ih.toAddPositionServer(this, name);
		}
		return true;
	}

	public boolean onCreateOptionsMenu(Menu connections_menu)
	{
		MenuInflater blowUp = getMenuInflater();
		blowUp.inflate(R.menu.connections_menu, connections_menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		IntentHelper ih = IntentHelper.getInstance();
		switch (item.getItemId()) {
		case R.id.addtcp:
			ih.toConnectionServer(this);
			break;
		case R.id.addbtx:
			ih.toBtxServer(this);
			break;
		default:
			break;
		}
		return true;
	}
}
