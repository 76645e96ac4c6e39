/*
 * Hosts a pager of file pages under a tab strip and keeps a title text in step with the selected
 * tab. onCreateView inflates the layout and registers the page-change listener. onActivityCreated
 * sets the pager's adapter first and only then binds the strip to the pager, so the strip can read
 * its pages from that adapter.
 */
package com.telvira.xiaojuzi.files;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.adapter.FilesPageAdapter;
import com.telvira.xiaojuzi.app.HanlinApplication;
import com.telvira.xiaojuzi.base.BaseFragment;

public class FilesFragment extends BaseFragment {

    private View rootView;
    HanlinApplication hanlinApplication;
    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerTabStrip;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_files, container, false);
        viewPager = rootView.findViewById(R.id.pager);
        final TextView title = rootView.findViewById(R.id.title);

        pagerTabStrip = rootView.findViewById(R.id.page_strip);
        pagerTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 shows the files title and any other index shows the video links title.
                // The title changes only on selection, so the first title comes from the layout.
                if (position==0){
                   title.setText(getString(R.string.files));
                } else {
                    title.setText(getString(R.string.video_links));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hanlinApplication = (HanlinApplication) getActivity().getApplication();

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        viewPager.setAdapter(new FilesPageAdapter(getChildFragmentManager(), getContext()));
        pagerTabStrip.setViewPager(viewPager);
    }
}
