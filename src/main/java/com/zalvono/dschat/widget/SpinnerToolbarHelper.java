package com.zalvono.dschat.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;

import com.zalvono.dschat.R;
import com.zalvono.dschat.ui.adapter.DropDownAdapter;

/**
 * Puts a MySpinner in place of a toolbar's title, so the title picks one of several modes. Its
 * drop-down stays off until setDropdownEnabled(true).
 */
public class SpinnerToolbarHelper {

    private final MySpinner mSpinner;

    public SpinnerToolbarHelper(Toolbar toolbar) {
        Context context = toolbar.getContext();
        mSpinner = new MySpinner(context);
        TextViewCompat.setTextAppearance(mSpinner, R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
        // Clears the toolbar's own title so it does not show next to the spinner.
        toolbar.setTitle(null);
        // Placed at the start edge and centred vertically, where the title would be.
        toolbar.addView(mSpinner, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    /** Shows items[0] as the title and reports later picks to listener. */
    public void setSpinner(String[] items, AdapterView.OnItemSelectedListener listener) {
        DropDownAdapter adapter = new DropDownAdapter(mSpinner.getContext(), items);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(listener);
        // An empty items array selects nothing. Otherwise the first item is shown as the initial
        // title.
        if (items.length > 0) {
            mSpinner.setSelection(0);
        }
    }

    public void setDropdownEnabled(boolean enabled) {
        mSpinner.setDropdownEnabled(enabled);
    }
}
