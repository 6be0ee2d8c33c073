/*
 * Hosts two order lists in a ViewPager: NowOrderListFragment on page 0 and LongOrderListFragment
 * on page 1, switched by two tab views styled as a segmented control. Tab clicks set both the page
 * and the tab style, and swipes restyle the tabs through onPageSelected, so either route keeps
 * tabs and page in step. The fragment list is shared by reference with OrderPagerAdapter. The
 * adapter replaces list entries and both typed fields with the instances the pager actually
 * attaches, so selectPage reloads the lists on screen. initViews must run before initData, which
 * sets the adapter on the bound pager.
 */
package com.fendatix.orderlib.mvp.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.common.utils.android.ViewClickUtils;
import com.fendatix.orderlib.R;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends DkBaseFragment implements View.OnClickListener {

    private TextView                    currentTab;
    private TextView                    historyTab;
    private ViewPager                   pager;
    /**
     * Shared with the adapter, which writes the attached instances back into it by position.
     */
    private List<Fragment>              fragments = new ArrayList<Fragment>();
    private NowOrderListFragment        currentOrderFragment;
    private LongOrderListFragment       historyOrderFragment;
    public OrderListFragment() {
    }

    public static OrderListFragment newInstance() {
        Bundle      args     = new Bundle();
        OrderListFragment         fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View contentView) {
        ((AppCompatImageView) contentView.findViewById(R.id.id_toolbar_left)).setOnClickListener(v -> titleLeftClicked());
        currentTab = (TextView) contentView.findViewById(R.id.id_rbtn_current);
        currentTab.setOnClickListener(this);

        historyTab = (TextView) contentView.findViewById(R.id.id_rbtn_history);
        historyTab.setOnClickListener(this);

        pager = (ViewPager) contentView.findViewById(R.id.id_view_pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With two pages, an even position is the current list and an odd one the long
                // list.
                switch (position % 2) {
                    case 0:
                        updateTabStyle(true);
                        break;
                    case 1:
                        updateTabStyle(false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * true makes the left tab orange with white text and the right tab white with orange text;
     * false swaps the two.
     */
    private void updateTabStyle(boolean current) {
        if(current) {
            currentTab.setBackgroundResource(R.drawable.shape_orgen_segment_left);
            currentTab.setTextColor(getResources().getColor(R.color.white));
            historyTab.setBackgroundResource(R.drawable.shape_white_segment_right);
            historyTab.setTextColor(getResources().getColor(R.color.orange_main));
        }else{
            currentTab.setBackgroundResource(R.drawable.shape_white_segment_left);
            currentTab.setTextColor(getResources().getColor(R.color.orange_main));
            historyTab.setBackgroundResource(R.drawable.shape_orgen_segment_right);
            historyTab.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Reloads the long-order list when isLong is true, else the current-order list. Both fields
     * are set in initData, so calling this earlier finds them null.
     */
    public void selectPage(boolean isLong){
        if (!isLong){
            currentOrderFragment.reload();
        }else{
            historyOrderFragment.reload();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View contentView) {
        super.init(savedInstanceState, contentView);
        initViews(contentView);
    }

    @Override
    protected void initData() {
        super.initData();
        // Assignment inside add sets the fields; instantiateItem swaps in any restored instances
        // the pager shows, so selectPage reloads the visible fragments.
        fragments.add(currentOrderFragment = NowOrderListFragment.newInstance());
        fragments.add(historyOrderFragment = LongOrderListFragment.newInstance());
        OrderPagerAdapter adapter = new OrderPagerAdapter(getChildFragmentManager(),
                fragments);
        pager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Repeated quick taps on a tab are dropped.
        if(ViewClickUtils.isFastClick(v)){
            return;
        }
        int resId = v.getId();
        if(resId == R.id.id_rbtn_current){
            updateTabStyle(true);
            // The style is also set here, so the tab restyles even when the pager dispatches no
            // page change.
            pager.setCurrentItem(0);
        }else if(resId == R.id.id_rbtn_history){
            updateTabStyle(false);
            pager.setCurrentItem(1);
        }
    }

    /**
     * 显示Fragment的适配器,内部为适配器.
     */
    private class OrderPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public OrderPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore, the FragmentManager can return an existing fragment rather than the
            // one from getItem. Storing it back keeps the list and the fields pointing at attached
            // instances.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            // These casts rely on the order set in initData: the Now list at position 0 and the
            // Long list at position 1.
            if (position == 0) {
                currentOrderFragment = (NowOrderListFragment) fragment;
            } else if (position == 1) {
                historyOrderFragment = (LongOrderListFragment) fragment;
            }
            return fragment;
        }
    }
}
