/*
 * Hosts two swipeable order pages in a ViewPager, current orders at page 0 and history at page 1,
 * with two text views acting as a segmented tab bar. Tapping a tab restyles both tabs and moves
 * the pager; swiping fires onPageSelected, which restyles them the same way, so the tabs and the
 * page stay in step either way. currentFragment tracks the fragment actually attached at page 0,
 * so an OrderStateChangedEvent can make it refresh.
 */
package com.fendatix.rainbow.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendatix.base.activity.DkBaseFragmentActivity;
import com.fendatix.base.event.OrderStateChangedEvent;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.fragment.CurrentOrderFragment;
import com.fendatix.rainbow.fragment.HistoryOrderFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListActivity extends DkBaseFragmentActivity implements View.OnClickListener {
    //分段选择
    private TextView currentTab, historyTab;
    private ViewPager viewPager;

    private CurrentOrderFragment currentFragment;
    /**
     * The order of this list fixes the page positions: index 0 is current and index 1 is history.
     * onClick and onPageSelected both rely on that.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();



    public static Intent createIntent() {
        return new Intent(App.getCoreApplication(), OrderListActivity.class);
    }
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list_layout;
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Must run first because the adapter is set on the viewPager that initViews looks up.
        initViews();
        // Starts as this fresh instance; instantiateItem may later replace it with the fragment
        // the FragmentManager actually shows.
        fragments.add(currentFragment = CurrentOrderFragment.newInstance());
        fragments.add(HistoryOrderFragment.newInstance());
        OrderPagerAdapter adapter = new OrderPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    /**
     * The selected tab gets an orange background with white text, and the other gets a white
     * background with orange text; true selects the left (current) tab.
     */
    private void updateTabs(boolean isCurrentChecked) {
        if (isCurrentChecked) {
            currentTab.setBackgroundResource(R.drawable.shape_orgen_segment_left);
            currentTab.setTextColor(getResources().getColor(R.color.white));

            historyTab.setBackgroundResource(R.drawable.shape_white_segment_right);
            historyTab.setTextColor(getResources().getColor(R.color.orange_main));


        } else {
            currentTab.setBackgroundResource(R.drawable.shape_white_segment_left);
            currentTab.setTextColor(getResources().getColor(R.color.orange_main));
            historyTab.setBackgroundResource(R.drawable.shape_orgen_segment_right);
            historyTab.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void initViews() {
        ((AppCompatImageView) findViewById(R.id.id_toolbar_left)).setOnClickListener(this::onBackClick);
        currentTab = (TextView) findViewById(R.id.id_rbtn_current);
        currentTab.setOnClickListener(this);
        historyTab = (TextView) findViewById(R.id.id_rbtn_history);
        historyTab.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.id_view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With two pages, position 0 selects the current tab and position 1 selects the
                // history tab.
                switch (position % 2) {
                    case 0:
                        updateTabs(true);
                        break;
                    case 1:
                        updateTabs(false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_rbtn_current:
                // The direct call styles the tabs even when the pager is already on that page and
                // reports no page change.
                updateTabs(true);
                viewPager.setCurrentItem(0);
                break;
            case R.id.id_rbtn_history:
                updateTabs(false);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Runs on the main thread so refresh can touch the fragment's views. The event is ignored
     * until a page-0 fragment exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedOrderStateChangedCommand(OrderStateChangedEvent command) {
        if (command != null && currentFragment != null) {
            currentFragment.refresh();
        }
    }

    /**
     * Serves pages from the activity's fragment list, so its count and order follow that list.
     */
    private class OrderPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public OrderPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;

        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment the FragmentManager already holds, for
            // example after the activity is recreated, rather than the one from getItem. Capturing
            // it keeps currentFragment pointing at the attached page 0 fragment.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                currentFragment = (CurrentOrderFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
