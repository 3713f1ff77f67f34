/*
 * Parses the colour string once in onCreate. Each of the four bars gets a range of 0..255 and its
 * start value, and every bar change redraws the numbers and the preview through updateColor.
 * Nothing reaches the listener until OK, which passes the bar positions, not the parsed string.
 */
package evolution.kod;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * ARGB slider dialog. The bars start at the decimal "a,r,g,b" colour given; OK reports the four
 * channels to the listener and closes, Back closes without a callback.
 */
public class ColorPickerDialog extends Dialog {

	private OnColorChangedListener mListener;
	/**
	 * Must split into at least four integer parts, or onCreate throws on the array index or on the
	 * parse.
	 */
	private String color;
	/**
	 * Index 0..3 is alpha, red, green and blue, the same order as barIds, textIds and the colour
	 * string.
	 */
	private SeekBar[] bars = new SeekBar[4];
	private TextView[] texts = new TextView[4];

	public interface OnColorChangedListener {
		void colorChanged(int a, int r, int g, int b);
	}

	public ColorPickerDialog(Context context, OnColorChangedListener listener, String color) {
		super(context);
		mListener = listener;
		this.color = color;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_layout);
		setTitle(getContext().getResources().getString(R.string.colorPicker));

		int[] barIds = { R.id.alpha_bar, R.id.red_bar, R.id.green_bar, R.id.blue_bar };
		int[] textIds = { R.id.alpha_text, R.id.red_text, R.id.green_text, R.id.blue_text };
		String[] colorVal = color.split(",");
		for (int i = 0; i < 4; i++) {
			bars[i] = (SeekBar) findViewById(barIds[i]);
			texts[i] = (TextView) findViewById(textIds[i]);
			bars[i].setMax(255);
			// setMax runs first so that start values above the default maximum of 100 are not
			// clipped. For example, 255 would otherwise show as 100.
			bars[i].setProgress(Integer.parseInt(colorVal[i]));
			bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					updateColor();
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
		}
		// Called once after the loop because each listener is added after its setProgress, and
		// updateColor reads all four texts entries, which exist only once the loop is done.
		updateColor();

		Button ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListener.colorChanged(bars[0].getProgress(), bars[1].getProgress(),
						bars[2].getProgress(), bars[3].getProgress());
				dismiss();
			}
		});
	}

	// Shows the channel values and the colour they make.
	private void updateColor() {
		for (int i = 0; i < 4; i++) {
			texts[i].setText(Integer.toString(bars[i].getProgress()));
		}
		// For example, bars at 255, 255, 0, 0 give an opaque red preview.
		findViewById(R.id.color_preview).setBackgroundColor(Color.argb(bars[0].getProgress(),
				bars[1].getProgress(), bars[2].getProgress(), bars[3].getProgress()));
	}
}
