/*
 * Holds a description label, a row layout and a checkbox bound from a view, and toggles the
 * checkbox whenever the row is tapped.
 */
package com.zalvono.dschat.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class NotifyHolder
{
    public TextView descView;
    public LinearLayout notifyLayout;
    public CheckBox notifyBox;

    public NotifyHolder(View view) {
        ButterKnife.bind(this, view);
    }

    public void onNotifyLayoutClicked() {
        notifyBox.toggle();
    }
}
