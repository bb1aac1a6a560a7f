/*
 * Keeps the views of a file post's content area: the container, a system label, the file name, an
 * icon, a title and a size label, all filled by ButterKnife in the constructor.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class FileContentHolder {
    View filePartLayout;
    TextView systemView;
    TextView filenameView;
    ImageView imageView;
    TextView titleView;
    TextView sizeView;

    public FileContentHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
