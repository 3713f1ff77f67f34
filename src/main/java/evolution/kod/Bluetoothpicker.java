/*
 * Shows an error toast and finishes with no result when there is no default adapter or Bluetooth
 * is off. Otherwise it fills the devices field and the row texts in the same order. The click
 * handler can then use a row's position directly as the index of its device.
 */
package evolution.kod;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bonded Bluetooth devices. A touch on a row returns RESULT_OK with "devicename" (the
 * device's name) and "remotedevice" (its address).
 */
public class Bluetoothpicker extends Activity {

	/**
	 * Kept in the same order as the list rows, so devices.get(position) is the tapped row's
	 * device.
	 */
	List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth);

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.bluetooth_error), Toast.LENGTH_SHORT).show();
			finish();
			// finish() does not end this method, so the return keeps it from reading bonded
			// devices from a missing or disabled adapter.
			return;
		}

		List<String> items = new ArrayList<String>();
		for (BluetoothDevice device : adapter.getBondedDevices()) {
			devices.add(device);
			// Each row shows the name on its first line and the address on the second.
			items.add(device.getName() + "\n" + device.getAddress());
		}

		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.listitem, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("devicename", devices.get(position).getName());
				intent.putExtra("remotedevice", devices.get(position).getAddress());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}
}
