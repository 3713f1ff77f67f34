/*
 * Hands a view pager its three settings pages by position. Each fragment is built once, together
 * with the adapter, and the same instance is returned every time its index is asked for. Any index
 * outside 0 to 2 yields null.
 */
package evolution.kod;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of TabSettings in tab order: login, administrator and user settings.
 */
public class TabsSettingAdapter extends FragmentPagerAdapter {

	private Fragment loginsettings = new Loginsettings();
	private Fragment adminsettings = new Adminsettings();
	private Fragment adminusersettings = new AdminUsersettings();

	public TabsSettingAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		switch (index) {
		case 0:
			return loginsettings;
		case 1:
			return adminsettings;
		case 2:
			return adminusersettings;
		}
		return null;
	}

	@Override
	public int getCount() {
		// Must match the cases in getItem: a larger count would give the pager a null page.
		return 3;
	}
}
