package com.prilalix.friendsforinstagramquickadd;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The three pages of the main screen, in the order of its tabs: All, Male, Female.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    public MyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new Fragment_Male();
            case 2:
                return new Fragment_Female();
            default:
                return new Fragment_All();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
