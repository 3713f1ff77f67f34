/*
 * Starts Login with the launcher intent and prints the text of every visible text view on the
 * screen and on any dialog showing over it. It then lays the window out at 480 by 800 pixels and
 * saves a PNG picture of it.
 */
package evolution.kod;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would: the launcher intent into Login, on a fresh install.
 * Prints what the screen shows and writes target/start.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("evolution.kod", "evolution.kod.Login");
		Login login = Robolectric.buildActivity(Login.class, launch).setup().get();
		System.out.println("== Screen: " + login.getClass().getSimpleName() + " \"" + login.getTitle() + "\"");
		print(login.getWindow().getDecorView(), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== Dialog on top:");
			print(dialog.getWindow().getDecorView(), "  ");
		}
		View root = login.getWindow().getDecorView();
		// Exact measure specs and a layout give the view tree a fixed 480 by 800 frame to draw
		// into, and NATIVE graphics mode makes the drawing produce real pixels.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		// FileOutputStream throws if the target folder does not exist, so the test expects the
		// working directory to hold target.
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== Picture: " + png.getAbsolutePath());
	}

	private static void print(View v, String indent) {
		// An invisible or gone view is skipped together with all its children. Children keep the
		// same indent, so the output stays flat.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent);
	}
}
