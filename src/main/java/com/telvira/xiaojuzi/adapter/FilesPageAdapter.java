/*
 * Backs a two-page tabbed pager whose first page is a new FilesPdfFragment and whose second is a
 * new FilesVideoFragment, each created whenever the pager needs one. Titles come from string
 * resources resolved once in the constructor and share the fragments' positions. getCount fixes
 * the number of pages at two, so positions past 1, which would yield null, are not requested.
 */
package com.telvira.xiaojuzi.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.dashboard.FilesPdfFragment;
import com.telvira.xiaojuzi.dashboard.FilesVideoFragment;

public class FilesPageAdapter extends FragmentStatePagerAdapter {

    final int PAGE_COUNT = 2;
    private String tabtitles[];

    public FilesPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        tabtitles = new String[]{context.getString(R.string.files), context.getString(R.string.video_links)};


    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FilesPdfFragment();
            case 1:
                return new FilesVideoFragment();
        }


        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabtitles[position];
    }
}
