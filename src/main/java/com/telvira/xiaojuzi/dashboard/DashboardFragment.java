/*
 * Builds a four-tab dashboard: a ViewPager driven by TabsPagerAdapter, a TabLayout bound to it,
 * and a custom icon-and-label view for each tab. The tab titles list feeds both the adapter and
 * the loop that installs the custom views, while the icon list parallels it by index. A
 * tab-selection listener swaps each tab's icon between its selected and unselected drawables and
 * recolors its label. The first tab is styled as selected when its view is built, since no
 * selection callback runs for the initial tab.
 */
package com.telvira.xiaojuzi.dashboard;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.adapter.TabsPagerAdapter;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.session.HanlinSession;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.synnapps.carouselview.CarouselView;

import java.util.ArrayList;
import java.util.List;

public class DashboardFragment extends BaseFragment implements View.OnClickListener {

    private CarouselView carouselView;
    private View rootView;
    private ImageView dashboardUserImg;
    private TextView dashboardUserName;
    private TextView dashboardEmail;

    private List<String> imageList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dashboard, container, false);

        List<String> tabsName = new ArrayList<>();
        tabsName.add(getString(R.string.news));
        tabsName.add(getString(R.string.forum));
        tabsName.add(getString(R.string.video));
        tabsName.add(getString(R.string.profile));
        List<Integer> tabIcons = new ArrayList<>();
        tabIcons.add(R.drawable.news_unselect);
        tabIcons.add(R.drawable.forum_unselect);
        tabIcons.add(R.drawable.videos_unselect);
        tabIcons.add(R.drawable.profile_unselect);

        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        final TabsPagerAdapter adapter = new TabsPagerAdapter(getChildFragmentManager(), tabsName);
        ViewPager viewPager = rootView.findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        // Starting on page 0 matches getTab, which draws tab 0 in its selected style.
        viewPager.setCurrentItem(0);
        TabLayout tabLayout = rootView.findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per adapter page, so custom views can only be
        // installed after this call.
        tabLayout.setupWithViewPager(viewPager);
        // One pass per title; indices 0 to 3 give each tab its label and unselected icon through
        // getTab.
        for (int i = 0; i < tabsName.size(); i++) {

            if (i == 0) {
                tabLayout.getTabAt(0).setCustomView(getTab(getString(R.string.news), R.drawable.news_unselect, 0));
            } else if (i == 1) {
                tabLayout.getTabAt(1).setCustomView(getTab(getString(R.string.forum), R.drawable.forum_unselect, 1));
            } else if (i == 2) {
                tabLayout.getTabAt(2).setCustomView(getTab(getString(R.string.video), R.drawable.videos_unselect, 2));
            } else if (i == 3) {
                tabLayout.getTabAt(3).setCustomView(getTab(getString(R.string.profile), R.drawable.profile_unselect, 3));
            } else if (i == 4) {
                tabLayout.getTabAt(4).setCustomView(getTab(getString(R.string.notice), R.drawable.notice_unselected, 4));
            } else {
                tabLayout.getTabAt(i).setIcon(tabIcons.get(i));
                Log.d("Tab Activity", "Calling Here");

            }

        }

        // Both callbacks read the tab's custom view and assume it holds the imageView and text ids
        // from pager_item, which getTab guarantees for every installed tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Example: moving from News to Forum calls onTabUnselected for position 0
                // (news_unselect) and then onTabSelected for position 1 (forum_select).
                int position = tab.getPosition();

                View customView = tab.getCustomView();

                ImageView tabImage = customView.findViewById(R.id.imageView);

                if (position == 0) {
                    tabImage.setImageResource(R.drawable.news_select);

                } else if (position == 1) {
                    tabImage.setImageResource(R.drawable.forum_select);

                } else if (position == 2) {
                    tabImage.setImageResource(R.drawable.videos_select);

                } else if (position == 3) {
                    tabImage.setImageResource(R.drawable.profile_select);

                } else if (position == 4) {

                    tabImage.setImageResource(R.drawable.notice);

                }


                TextView textView = customView.findViewById(R.id.text);
                // colorAccent marks the selected label; onTabUnselected sets iconselectedtext to
                // undo it.
                textView.setTextColor(getResources().getColor(R.color.colorAccent));


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                // Mirrors onTabSelected, mapping each position back to its unselected drawable.
                int position = tab.getPosition();

                View customView = tab.getCustomView();

                ImageView tabImage = customView.findViewById(R.id.imageView);

                if (position == 0) {
                    tabImage.setImageResource(R.drawable.news_unselect);

                } else if (position == 1) {
                    tabImage.setImageResource(R.drawable.forum_unselect);

                } else if (position == 2) {
                    tabImage.setImageResource(R.drawable.videos_unselect);

                } else if (position == 3) {
                    tabImage.setImageResource(R.drawable.profile_unselect);

                } else if (position == 4) {

                    tabImage.setImageResource(R.drawable.notice_unselected);

                }

                TextView textView = customView.findViewById(R.id.text);
                textView.setTextColor(getResources().getColor(R.color.iconselectedtext));


            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // This listener only logs when page 0 is shown; keeping tabs and pages in sync is done by
        // setupWithViewPager.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    Log.e("Values is ==>", String.valueOf(tabLayout.getTabAt(0).getText()));

                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        return rootView;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void updateUserDetails() {
        String profileImg = "https://events.example/eventapp/" + HanlinSession.getInstance(getActivity()).getString("profileImage");
        HanlinLog.e("Profile URL", profileImg);

        Glide.with(this)
                .load(profileImg)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.img_profilenopic).error(R.drawable.img_profilenopic))
                .into(dashboardUserImg);

        dashboardUserName.setText(HanlinSession.getInstance(getActivity()).getString("fullName"));
        dashboardEmail.setText(HanlinSession.getInstance(getActivity()).getString("userName"));
    }

    /**
     * Inflates one tab view from pager_item with no parent, since TabLayout attaches it when it is
     * set as the tab's custom view.
     */
    private LinearLayout getTab(String title, int iconRes, int position) {
        LinearLayout tabView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.pager_item, null);
        ImageView imageView = tabView.findViewById(R.id.imageView);
        TextView textView = tabView.findViewById(R.id.text);
        textView.setText(title);
        imageView.setImageResource(iconRes);

        // The first tab starts out selected
        if (position == 0) {
            textView.setTextColor(getResources().getColor(R.color.colorAccent));
            imageView.setImageResource(R.drawable.news_select);
        }
        return tabView;
    }

}
