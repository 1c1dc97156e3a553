/*
 * Builds the history data tab by inflating its layout, finding three export rows, a history
 * RecyclerView and a read button, and attaching a click listener to each row and the button.
 * onAttach keeps the host activity, and onCreateView runs initView before initListener so the
 * listeners are set on views that were already found.
 */
package com.dornera.fbparamset.usb.otherusb.handheldrecorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.fbparamset.R;

public class HistoryDataFragment extends Fragment {

    private View mContentView;
    private Activity activity;
    private LinearLayout ly_export_txt, ly_export_excel, ly_export_pdf;
    private RecyclerView recycler_history;
    private TextView btn_read;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity; a different Context would throw
        // ClassCastException here.
        activity = (Activity) context;
    }

    @SuppressLint("MissingInflatedId")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent and attachToRoot false; the fragment manager adds the returned
        // view to its container.
        mContentView = inflater.inflate(R.layout.fragment_otherusb_handheldrecorder_historydata,null,false);
        initView();
        initListener();
        return mContentView;
    }

    private void initListener() {
        ly_export_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ly_export_excel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ly_export_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        btn_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Views are looked up in mContentView rather than the activity because the fragment's view is
     * not yet attached when this runs.
     */
    private void initView() {
        ly_export_txt = (LinearLayout) mContentView.findViewById(R.id.ly_export_txt);
        ly_export_excel = (LinearLayout) mContentView.findViewById(R.id.ly_export_excel);
        ly_export_pdf = (LinearLayout) mContentView.findViewById(R.id.ly_export_pdf);
        recycler_history = (RecyclerView) mContentView.findViewById(R.id.recycler_history);
        btn_read = (TextView) mContentView.findViewById(R.id.btn_read);
    }
}
