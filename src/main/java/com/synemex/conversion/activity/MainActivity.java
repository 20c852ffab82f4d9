/*
 * Hosts the app's two top-level screens as swipeable pages under a tab bar, one for conversions
 * and one for further options. onCreate sets the orientation from a resource flag and installs the
 * toolbar without a title. It then fills the pager through setupPager before binding the tabs, so
 * the adapter and its page titles already exist when setupWithViewPager reads them. The viewPager
 * field is shared with onBackPressed, which walks back through the pages before leaving the
 * activity.
 */
package com.synemex.conversion.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synemex.conversion.R;

import java.util.ArrayList;
import java.util.List;

import ui.AboutFragment;
import ui.BaseActivity;
import ui.HomeFragment;

public class MainActivity extends BaseActivity {

    ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Handling landscape and portrait mode for mobile devices
        if (getResources().getBoolean(R.bool.portrait)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A null title leaves the toolbar without the activity label.
        getSupportActionBar().setTitle(null);
        viewPager = findViewById(R.id.tabanim_viewpager);
        setupPager(viewPager);

        TabLayout tabLayout = findViewById(R.id.tabanim_tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Add event listener for new TabLayout
        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager in step with a tapped tab by moving to the page at the same
                // position.
                viewPager.setCurrentItem(tab.getPosition());
            }
        };
        tabLayout.addOnTabSelectedListener(tabListener);
    }

    private void setupPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // The order of addFragment calls sets page and tab order: position 0 is the conversions
        // page and position 1 the "More" page.
        adapter.addFragment(new HomeFragment(), "Conversions");
        adapter.addFragment(new AboutFragment(), "More");
        viewPager.setAdapter(adapter);
    }

    /**
     * Backs the pager with two parallel lists filled only by addFragment, so a fragment and its
     * title always share an index and getCount covers both.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        // The normal back action runs only from the first page; from page 1 it steps back to page
        // 0 instead.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

}
