/*
 * Settings screen with three action-bar tabs (Login, Admin, User) kept in step with a swipeable
 * ViewPager. Selecting a tab moves the pager, and swiping the pager selects the matching tab. It
 * also receives results from activities started from its pages and writes a returned filename into
 * one of two image-path fields, chosen by a code in the result.
 */
package evolution.kod;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

public class TabSettings extends FragmentActivity implements ActionBar.TabListener {
    private ViewPager viewPager;
    private TabsSettingAdapter mAdapter;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabsettings);

        viewPager = (ViewPager) findViewById(R.id.pager);
        actionBar = getActionBar();
        // The adapter's page order must match the order in which the tabs are added, because tab
        // position and page index are used interchangeably.
        mAdapter = new TabsSettingAdapter(getSupportFragmentManager());

        viewPager.setAdapter(mAdapter);
        actionBar.setHomeButtonEnabled(false);
        // Tab navigation mode is needed for the added tabs to be shown in the action bar.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Adding tabs
        actionBar.addTab(actionBar.newTab().setText("Login").setIcon(R.drawable.icon_settings_tab).setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText("Admin").setIcon(R.drawable.icon_user_tab).setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText("User").setIcon(R.drawable.icon_user_tab).setTabListener(this));

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // on changing the page make respected tab selected
                actionBar.setSelectedNavigationItem(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Tab position is used directly as the page index.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only RESULT_OK results are handled, and they are expected to carry "filename" and "code"
        // extras.
        if (resultCode == RESULT_OK) {

            Bundle res = intent.getExtras();
            String result = res.getString("filename");
            int code = res.getInt("code");

            // Code 0 fills the imageuri field and code 1 fills imageuri2; other codes are ignored.
            // The field is looked up among views currently attached under the pager.
            if (code == 0) {
                EditText upd_imageA = (EditText) viewPager.findViewById(R.id.imageuri);
                upd_imageA.setText(result);
            }

            if (code == 1) {
                EditText upd_imageB = (EditText) viewPager.findViewById(R.id.imageuri2);
                upd_imageB.setText(result);
            }
        }
    }
}
