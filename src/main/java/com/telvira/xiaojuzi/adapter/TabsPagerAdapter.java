/*
 * Supplies the fragments for a tabbed pager. Positions 0 to 4 map to home, forum, files and
 * videos, user profile and announcements, and any higher position gets another
 * UserProfileFragment. The tab count and the titles come from the titles list, so its order must
 * match this position mapping.
 */
package com.telvira.xiaojuzi.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telvira.xiaojuzi.announcement.AnnounceFragment;
import com.telvira.xiaojuzi.dashboard.HomeFragmentNew;
import com.telvira.xiaojuzi.files.FilesVideos;
import com.telvira.xiaojuzi.forum.ForumFragment;
import com.telvira.xiaojuzi.forum.UserProfileFragment;

import java.util.ArrayList;
import java.util.List;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> titles = new ArrayList<String>();

    /**
     * The passed list replaces the empty default and is read by getCount and getPageTitle.
     */
    public TabsPagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call. With six titles, position 5 falls to the else
        // branch and shows a profile, the same as position 3.
        if (position == 0) {
            return new HomeFragmentNew();
        } else if (position == 1) {
            return new ForumFragment();
        } else if (position == 2) {
            return new FilesVideos();
        } else if (position == 3) {
            return new UserProfileFragment();
        } else if(position ==4 ){
            return new AnnounceFragment();
        } else {
            return new UserProfileFragment();
        }
    }

    @Override
    public int getCount() {
        // The title count alone sets the number of pages, so a shorter list hides the later
        // fragments.
        return titles.size();
    }


    public void onPageSelected(){
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }


}
