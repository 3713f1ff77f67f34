package evolution.kod;

import android.app.Fragment;
import android.support.v4.widget.DrawerLayout;

/**
 * Drawer of the design screen: the same list, joined through the fragment that holds it.
 */
public class NavigationDrawerFragmentDesign extends NavigationDrawerFragment {

	// getId() of an added fragment is the id of its container view.
	public void setUp(Fragment frag, DrawerLayout drawerLayout) {
		setUp(frag.getId(), drawerLayout);
	}
}
