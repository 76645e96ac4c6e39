/*
 * Shows a two-item menu for picking a video source. Each item pushes a YoutubeVideoFragment whose
 * "videoid" argument names the file type that screen filters on and titles itself by. The status
 * bar is set to white on creation and again on every resume.
 */
package com.telvira.xiaojuzi.files;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseFragment;

public class FilesVideos extends BaseFragment {

    private View rootView;
    private LinearLayout itemYoutube,itemYouku;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_videos, container, false);
        // YoutubeVideoFragment switches the status bar to colorAccent in its own onCreate. Because
        // of that, the white color is reapplied in onResume as well as here.
        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        itemYoutube = rootView.findViewById(R.id.itemYoutube);
        itemYouku = rootView.findViewById(R.id.itemYouku);
        TextView backBtn = rootView.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        itemYoutube.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Fragment fragment = new YoutubeVideoFragment();
                Bundle bundle = new Bundle();
                // This value must equal the server's filetype exactly, because
                // YoutubeVideoFragment matches types with case-sensitive equals.
                bundle.putString("videoid","Youtube Link");
                fragment.setArguments(bundle);
                mBaseActivity.pushFragment(fragment, "Youtube Video Fragment", true);
            }
        });
        itemYouku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new YoutubeVideoFragment();
                Bundle bundle = new Bundle();
                // Any value other than "Youtube Link" makes the next screen show the YouKu
                // heading.
                bundle.putString("videoid","YouKu");
                fragment.setArguments(bundle);
                // The tag differs from the YouTube entry's, so the two pushes stay distinct.
                mBaseActivity.pushFragment(fragment, "Youku Video Fragment", true);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.white));

    }


}
