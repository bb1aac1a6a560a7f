/*
 * Keeps an image post's system label, file name label and image, all filled by ButterKnife in the
 * constructor.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ImageContentHolder {
    TextView systemView;
    TextView filenameView;
    ImageView imageView;

    public ImageContentHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
