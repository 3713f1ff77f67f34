/*
 * Shows the caller's Imagelibrary items as a list of checkboxes and reports the download request
 * through the caller's Handler. Ticking a row's checkbox writes the new state straight into that
 * Imagelibrary object. Pressing the download button queues a message with what set to
 * DOWNLOADLIBRARY and then closes the dialog. The receiver reads the choices from the same objects
 * it passed in. The constructor only stores the context, handler and list. The views are built in
 * onCreate, which needs the librarypickerdialog layout to hold listView1 and download_btn.
 */
package evolution.kod;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ImageLibraryDialog extends Dialog {
	Thread xmlbackground = null;
	MyCustomAdapter dataAdapter = null;
	/**
	 * Message code put in what when download is pressed; whatever handles progressHandler must
	 * test for this same value 4.
	 */
	private final int DOWNLOADLIBRARY=4;
	private Context context=null;
	private ArrayList<Imagelibrary> imageList = null;
	private boolean downloadselected = false;
	private Handler progressHandler = null;

	public ImageLibraryDialog(Context context, Handler progressHandler,
			ArrayList<Imagelibrary> imageList) {
		super(context);
		this.context = context;
		this.imageList = imageList;
		this.progressHandler = progressHandler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.librarypickerdialog);
		displayListView();
		checkButtonClick();
	}

	/*
	 * Fill the list view with the image libraries
	 */

	public void displayListView() {
		// The adapter is built on every onCreate, so each row starts from the isSelected state
		// already stored in its Imagelibrary object.
		dataAdapter = new MyCustomAdapter(context, R.layout.libraryinfo,
				imageList);
		ListView listView = (ListView) findViewById(R.id.listView1);
		// Assign adapter to ListView
		listView.setAdapter(dataAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

	}

	private void checkButtonClick() {
		Button myButton = (Button) findViewById(R.id.download_btn);
		myButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadselected = true;
				// The message is queued before dismiss, so the handler runs later and sees the
				// final checkbox choices in the shared objects.
				Message msg = progressHandler.obtainMessage();
				msg.what = DOWNLOADLIBRARY;
				progressHandler.sendMessage(msg);

				dismiss();
			}
		});

	}

	public void SetDownload2Default() {
		this.downloadselected = false;
	}

	private class MyCustomAdapter extends ArrayAdapter<Imagelibrary> {

		private ArrayList<Imagelibrary> countryList = new ArrayList<Imagelibrary>();

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<Imagelibrary> countryList) {
			super(context, textViewResourceId, countryList);
			// Only references are copied: this list holds the caller's Imagelibrary objects, so
			// checkbox changes show through the caller's list, but items later added to or removed
			// from that list do not appear here.
			this.countryList.addAll(countryList);
		}

		private class ViewHolder {
			TextView code;
			CheckBox name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.v("ConvertView", String.valueOf(position));

			ViewHolder holder = null;

			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.libraryinfo, null);

				holder = new ViewHolder();
				holder.code = (TextView) convertView.findViewById(R.id.code);
				holder.name = (CheckBox) convertView
						.findViewById(R.id.checkBox1);
				convertView.setTag(holder);

				// The listener is attached once per inflated row and finds its item through the
				// checkbox tag, not a captured position, because a recycled row later shows other
				// positions.
				holder.name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						Imagelibrary imagelibrary = (Imagelibrary) cb.getTag();
						imagelibrary.setSelected(cb.isChecked());
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Imagelibrary imagelibrary = countryList.get(position);
			holder.name.setText(imagelibrary.getName());
			holder.name.setChecked(imagelibrary.isSelected());
			// Resetting the tag on every bind keeps a recycled checkbox tied to the item it now
			// shows; setChecked above does not fire the click listener, so restoring the state
			// writes nothing back.
			holder.name.setTag(imagelibrary);

			return convertView;

		}

	}

}
