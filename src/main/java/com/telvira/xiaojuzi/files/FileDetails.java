/*
 * A fragment that inflates the files_pdf_fragment layout and returns it; the dialog-button and
 * item-click callbacks it implements are empty, so it reacts to no input.
 */
package com.telvira.xiaojuzi.files;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.delegate.AlertDialogListener;
import com.telvira.xiaojuzi.event.DialogItemClick;

public class FileDetails extends BaseFragment implements AlertDialogListener, DialogItemClick {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.files_pdf_fragment, container, false);
        // With attachToRoot false, inflate only uses container for layout parameters; the fragment
        // manager adds the view itself.
        return rootView;
    }

    @Override
    public void onPositiveButtonClick(int requestCode) {

    }

    @Override
    public void onNegativeButtonClick(int requestCode) {

    }

    @Override
    public void onItemClick(String selectedItem) {

    }


}
