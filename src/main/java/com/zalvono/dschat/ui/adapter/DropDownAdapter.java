/*
 * List adapter over a fixed string array that draws each entry as a drop-down text row and marks
 * at most one chosen row as activated. setItemSelected stores the index and asks the list to
 * redraw.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvono.dschat.R;

/**
 * Options of a MySpinner drop-down; the selected option is shown activated.
 */
public class DropDownAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final String[] mItems;
    /**
     * -1 matches no position, so no row is activated until setItemSelected is called.
     */
    private int mSelectedPosition = -1;

    public DropDownAdapter(Context context, String[] items) {
        mInflater = LayoutInflater.from(context);
        // A null array becomes an empty one, so getCount returns 0 instead of throwing.
        mItems = items != null ? items : new String[0];
    }

    public void setItemSelected(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public String getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A recycled row is reused only if it is a TextView. Otherwise a new row is inflated
        // without being attached, because the list adds it itself.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = (TextView) mInflater.inflate(R.layout.support_simple_spinner_dropdown_item, parent, false);
        }
        textView.setText(mItems[position]);
        // Set on every bind, so a recycled row that was activated for another position is cleared
        // here.
        textView.setActivated(position == mSelectedPosition);
        return textView;
    }
}
