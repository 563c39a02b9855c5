/*
 * Holds fragments and their tab titles in two lists that addFragment grows together, so one
 * position indexes both, in insertion order.
 */
package com.application.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages the fragments in the order they are added; the tab titles come from getPageTitle.
 */
public class BasicViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> al_fragments = new ArrayList<>();
    private ArrayList<String> al_titles = new ArrayList<>();

    public BasicViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * A position past the end makes getItem and getPageTitle throw IndexOutOfBoundsException.
     */
    public void addFragment(Fragment fragment, String title) {
        al_fragments.add(fragment);
        al_titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return al_fragments.get(position);
    }

    @Override
    public int getCount() {
        return al_fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return al_titles.get(position);
    }
}
