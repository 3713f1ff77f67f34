/*
 * Supplies three fixed fragments (the network, Btx and GPS pickers) to a ViewPager by position.
 * Each fragment is created once with the adapter and returned again on every request.
 */
package evolution.kod;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import evolution.kod.addActivites.AddBtxPicker;
import evolution.kod.addActivites.AddGPSPicker;
import evolution.kod.addActivites.AddNetworkPicker;

public class TabsPLCAdapter extends FragmentPagerAdapter{

    private Fragment addnetworkpicker = new AddNetworkPicker();
    private Fragment addbtxkpicker = new AddBtxPicker();
    private Fragment addgpspicker = new AddGPSPicker();

    public TabsPLCAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        // Positions 0 to 2 follow the order the tabs are shown in. Any other index returns null,
        // which getCount's value of 3 keeps the pager from asking for.
        switch (index) {
            case 0:
                return addnetworkpicker;
            case 1:
                return addbtxkpicker;
            case 2:
                return addgpspicker;
        }

        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public int getItemPosition(Object object) {
        // Uses the default position policy, which keeps each page at its first position.
        return super.getItemPosition(object);
    }
}
