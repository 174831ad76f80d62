/*
 * Feeds a fixed list of BaseFragment pages to a ViewPager. Each position indexes the same list for
 * the page and for its tab title, which comes from the fragment's getTitle. The page count is the
 * list's size, so the list must hold one entry per tab, in order.
 */
package com.talrovan.warehouse.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talrovan.warehouse.view.fragment.BaseFragment;

import java.util.List;

/**
 * 通用的Fragment分页适配器，页标题取自Fragment的title
 */
public class CommonPagerAdapter extends FragmentPagerAdapter {
    private final List<? extends BaseFragment> mFragments;

    public CommonPagerAdapter(FragmentManager fm, List<? extends BaseFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragments.get(position).getTitle();
    }
}
