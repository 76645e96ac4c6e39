/*
 * Hosts a tab strip over a ViewPager whose pages come from EventPageAdapter. Views are found in
 * onCreateView, the adapter is attached in onActivityCreated, and the strip is bound afterwards
 * because it reads its tabs from the pager's adapter.
 */
package com.telvira.xiaojuzi.event;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.adapter.EventPageAdapter;
import com.telvira.xiaojuzi.app.HanlinApplication;
import com.telvira.xiaojuzi.base.BaseFragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class EventFragment extends BaseFragment {

    private View rootView;
    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerTabStrip;
    HanlinApplication hanlinApplication;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_event, container, false);
        viewPager = rootView.findViewById(R.id.pager);
        pagerTabStrip = rootView.findViewById(R.id.page_strip);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hanlinApplication = (HanlinApplication) getActivity().getApplication();
        // getChildFragmentManager makes the page fragments children of this fragment rather than
        // of the activity.
        viewPager.setAdapter(new EventPageAdapter(getChildFragmentManager(), getContext()));
        // PagerSlidingTabStrip throws if the pager has no adapter yet, so this call must follow
        // setAdapter.
        pagerTabStrip.setViewPager(viewPager);
    }


}
