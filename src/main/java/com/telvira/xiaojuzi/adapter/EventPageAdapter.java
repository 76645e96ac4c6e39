/*
 * Backs a two-page tabbed pager: position 0 creates a new EventEventFragment and position 1 a new
 * EventPromotionsFragment whenever the pager asks for one. Tab titles are read from string
 * resources once, in the constructor, and indexed by the same positions, so the order of the title
 * array must match the order of the switch.
 */
package com.telvira.xiaojuzi.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.dashboard.EventEventFragment;
import com.telvira.xiaojuzi.dashboard.EventPromotionsFragment;

public class EventPageAdapter extends FragmentStatePagerAdapter {

    final int PAGE_COUNT = 2;
    private String tabtitles[];

    public EventPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        tabtitles = new String[]{context.getString(R.string.event), context.getString(R.string.promotions)};


    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new EventEventFragment();
            case 1:
                return new EventPromotionsFragment();
        }


        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabtitles[position];
    }
}
