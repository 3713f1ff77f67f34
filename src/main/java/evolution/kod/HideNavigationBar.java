package evolution.kod;

import android.app.Activity;
import android.view.View;

public class HideNavigationBar {
    public HideNavigationBar(final Activity activity) {
        View decorView = activity.getWindow().getDecorView();

        // Hide the navigation bar and the status bar
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

        decorView.setSystemUiVisibility(uiOptions);
    }
}
