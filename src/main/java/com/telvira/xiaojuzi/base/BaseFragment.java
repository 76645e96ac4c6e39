package com.telvira.xiaojuzi.base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the screens hosted by BaseActivity; mBaseActivity is the hosting activity, set when the
 * fragment is attached, so screens can push fragments and go back through it.
 */
public class BaseFragment extends Fragment {

    public static final int RESULT_OK = Activity.RESULT_OK;

    protected BaseActivity mBaseActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the host is not a BaseActivity, so these fragments can only be hosted
        // there.
        mBaseActivity = (BaseActivity) getActivity();
    }
}
