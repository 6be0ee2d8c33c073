/*
 * Hosts two child fragments in a ViewPager with a TabLayout. The tabs are an unhandled-violations
 * list and a handled-records list, titled "未处理" and "已处理". The phone number passed to newInstance
 * is read in initData, and the right title button uses it to offer a confirm-then-dial dialog.
 * After layout, setTabMargins reaches the TabLayout's private tab strip by reflection and gives
 * every tab an equal weight with fixed side margins.
 */
package com.fendatix.userlib.mvp.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.userlib.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PeccancyFragment extends DkBaseFragment {

    /**
     * Both lists are shared by reference with PageAdapter. Entries added here later are visible to
     * the adapter without creating a new one.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String phone;

    public static PeccancyFragment newInstance(String phone) {
        Bundle args = new Bundle();
        args.putString("phone", phone);
        PeccancyFragment fragment = new PeccancyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View mView) {
        tabLayout = (TabLayout) mView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) mView.findViewById(R.id.id_view_pager);
    }

    /**
     * Does nothing for a null or empty number. Confirming opens the dialer with the number filled
     * in through ACTION_DIAL, so the user still has to place the call. NEW_TASK is set on the
     * intent before it is started.
     */
    private void dialPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity())
                    .content("确认拨打电话:" + phone)
                    .title("提示")
                    .positiveText("拨打")
                    .negativeText("取消")
                    .onPositive((dialog, which) -> {
                        //打开拨号界面
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    })
                    .build().show();
        }
    }

    //通过反射设置tab的左右间距
    public void setTabMargins(TabLayout tabLayout, int leftSize, int rightSize) {
        // Looks up the TabLayout's private mTabStrip field by name and reads the LinearLayout that
        // holds the tab views. Every tab child is then reset to zero padding and given the
        // requested side margins.
        Field tabStrip = null;
        Class<? extends TabLayout> tabLayoutClass = tabLayout.getClass();
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);
        LinearLayout linearLayout = null;
        try {
            linearLayout = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Converts dp to pixels with the system display metrics. For example, 30 dp at a density
        // of 2.0 gives 60 px, and the (int) cast truncates any fraction.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftSize, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightSize, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // A width of 0 with weight 1 makes the tabs share the strip's width equally, whatever
            // their label length.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    protected RxBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_peccancy_list_layout;
    }

    @Override
    public void init(Bundle savedInstanceState, View mView) {
        super.init(savedInstanceState, mView);
        initViews(mView);
    }

    @Override
    protected void initData() {
        super.initData();
        phone = getArguments().getString("phone");
        fragments.add(PeccancyListFragment.newInstance());
        fragments.add(PeccancyRecordFragment.newInstance());
        // The adapter is created while titles is still empty. The titles are added just after, and
        // since the adapter reads the same list, getPageTitle sees them by the time TabLayout asks
        // for them in setupWithViewPager.
        PageAdapter adapter = new PageAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        titles.add("未处理");
        titles.add("已处理");
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
        // Posting defers the margin change until the tab views created by setupWithViewPager exist
        // in the strip. Each side gets 30 dp.
        tabLayout.post(() -> setTabMargins(tabLayout, 30, 30));
    }

    @Override
    public void titleRightClicked() {
        super.titleRightClicked();
        dialPhone(phone);
    }


    /**
     * Pages map one-to-one onto the fragments list, and getPageTitle indexes titles at the same
     * position. The two lists must therefore stay the same length.
     */
    private class PageAdapter extends FragmentPagerAdapter {

        private List<String> titles;
        private List<Fragment> fragments;

        public PageAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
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
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


}
