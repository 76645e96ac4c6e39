/*
 * Inflates the same layout as ActivityFragment and returns it without looking up views, setting
 * listeners or making requests, so the screen stays static.
 */
package com.telvira.xiaojuzi.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.telvira.xiaojuzi.R;

public class ActivityFragmentNew extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_activity, container, false);
        return rootView;
    }
}
