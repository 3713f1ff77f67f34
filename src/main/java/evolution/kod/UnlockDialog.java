/*
 * Collects a user name and password in a modal dialog and passes them to a listener supplied by
 * the caller. onCreate inflates the layout and routes both buttons to the one onClick, which tells
 * them apart by view id. The text fields are read only when OK is pressed, so whatever is typed at
 * that moment is what the listener gets.
 */
package evolution.kod;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Asks for a user name and password on a running page. OK hands both to the listener and closes;
 * Cancel closes without a callback.
 */
public class UnlockDialog extends Dialog implements android.view.View.OnClickListener {

	private OnUnlockListener mListener;

	public interface OnUnlockListener {
		void unlockChanged(String user, String password);
	}

	public UnlockDialog(Context context, OnUnlockListener listener) {
		super(context);
		// Kept for onClick, which calls it with no null check, so a listener must be passed.
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unlock);
		setTitle(getContext().getResources().getString(R.string.Unlock));

		Button ok = (Button) findViewById(R.id.ok);
		Button cancel = (Button) findViewById(R.id.cancel);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			EditText userName_txt = (EditText) findViewById(R.id.username);
			EditText passWord_txt = (EditText) findViewById(R.id.password);
			// Both strings go to the listener exactly as typed, including empty ones, and are not
			// checked here.
			mListener.unlockChanged(userName_txt.getText().toString(), passWord_txt.getText().toString());
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;
		}
	}
}
