/*
 * Routes a back press down the fragment tree so that a visible fragment implementing
 * IFragmentBackPressed can consume it. The Activity, Fragment and ViewPager entry points all
 * resolve to a FragmentManager or a single fragment, then end in isFragmentBackHandled. A true
 * result means the press was consumed; false leaves it to the caller.
 */
package com.fendatix.common.base.back;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

/**
 * Fragment返回事件管理
 */
public class FragmentBackManager {

    /**
     * 在fragment中调用
     *
     * @param fragment fragment实例
     */
    public static boolean handleBackPress(Fragment fragment) {
        // Asks only this fragment's children, not the fragment itself, which its parent's manager
        // covers.
        return handleBackPress(fragment.getChildFragmentManager());
    }

    /**
     * 在activity中调用
     */
    public static boolean handleBackPress(AppCompatActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    /**
     * 在fragmentManager中调用
     */
    public static boolean handleBackPress(FragmentManager fm) {
        List<Fragment> childFragmentList = fm.getFragments();// 获取直接依赖的子Fragment
        if (childFragmentList == null) {
            return false;
        }
        // Walks from the last fragment to the first, so the most recently added one is asked
        // first, and stops at the first that handles the press.
        for (int i = childFragmentList.size() - 1; i >= 0; i--) {
            Fragment childFragment = childFragmentList.get(i);
            if (isFragmentBackHandled(childFragment)) {// 判断子Fragment是否处理了
                //如果处理了，则直接返回
                return true;
            }
        }
        // When no child handled it, one back-stack entry is popped, e.g. a count of 2 drops to 1,
        // and the press counts as consumed.
        if (fm.getBackStackEntryCount() > 0) {
            // 如果直接依赖的子Fragment都没有处理了，那么则自己处理
            fm.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * ViewPage中的Fragment事件处理
     */
    public static boolean handleBackPress(ViewPager viewPager) {
        if (null == viewPager) {
            return false;
        }
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (null == pagerAdapter) {
            return false;
        }
        // Find current fragment
        int position = viewPager.getCurrentItem();
        Fragment fragment = null;
        // Only these two adapter types can yield a fragment for the current page; any other
        // adapter reports the press as unhandled.
        if (pagerAdapter instanceof FragmentPagerAdapter) {
            fragment = ((FragmentPagerAdapter) pagerAdapter).getItem(position);
        } else if (pagerAdapter instanceof FragmentStatePagerAdapter) {
            fragment = ((FragmentStatePagerAdapter) pagerAdapter).getItem(position);
        } else {
            return false;
        }

        return isFragmentBackHandled(fragment);
    }

    /**
     * 判断该Fragment是实现了IFragmentBackPressed，如果是则直接调用
     */
    public static boolean isFragmentBackHandled(Fragment fragment) {
        // Checks one level only, with no recursion into grandchildren. True is returned whenever
        // the callback runs, because the void callback cannot decline.
        if (fragment != null
                && fragment.isVisible()
                && fragment.getUserVisibleHint()
                && fragment instanceof IFragmentBackPressed) {
            ((IFragmentBackPressed) fragment).onFragmentBackPressed();
            return true;
        }
        return false;
    }
}
