/*
 * Keeps a file layout's container, image, title and size views, all bound by ButterKnife from the
 * given view in the constructor.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class FileLayoutHolder {
    RelativeLayout fileLayout;

    ImageView imageView;

    TextView titleView;

    TextView sizeView;

    public FileLayoutHolder(View layout) {
        ButterKnife.bind(this, layout);
    }
}
