package com.zalvono.dschat.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.ui.adapter.DropDownAdapter;

/**
 * It is a {@link androidx.appcompat.widget.AppCompatTextView} with an option popup menu.
 * This is UI component. It will show option list menu when user click this widget.
 * The data source of values for option list menu is {@link DropDownAdapter},
 * kept in {@link #mAdapter}.
 */
public class MySpinner extends AppCompatTextView
{
    /**
     * Dropdown feature.
     */
    private boolean mDropDownEnabled = false;
    /**
     * Popup that lists the adapter's options; it is created once per widget and anchored to this
     * view unless setAnchor finds another view.
     */
    private final ListPopupWindow mListDropDownWindow;

    /**
     * Dropdown menu data source.
     */
    private DropDownAdapter mAdapter;
    /**
     * Named for clicks but receives onItemSelected; it is only called after a row is clicked and
     * the popup dismissed, never for setSelection.
     */
    private AdapterView.OnItemSelectedListener mOnItemClickListener;

    /**
     * Constructs a new MySpinner using the supplied Context.
     *
     * @param context the Context the widget is running in, through which it can
     *                access the current theme, resources,etc.
     */
    public MySpinner(Context context) {
        this(context, null);
    }

    /**
     * Constructs a new MySpinner using the supplied Context.
     *
     * @param context the Context the widget is running in, through which it can
     *                access the current theme, resources,etc.
     * @param attrs   the attributes of the XML tag that is inflating the button
     */
    public MySpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * Constructs a new MySpinner using the supplied Context.
     * @param context  the Context the widget is running in, through which it can
     *                 access the current theme, resources,etc.
     * @param attrs    the attributes of the XML tag that is inflating the button
     * @param defStyle The default style for this widget.
     */
    public MySpinner(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Binds any annotated fields of this view; it runs before the popup exists, so bindings
        // must not touch mListDropDownWindow.
        ButterKnife.bind(this);

        mListDropDownWindow = new ListPopupWindow(context);
        mListDropDownWindow.setBackgroundDrawable(
                ContextCompat.getDrawable(context, R.drawable.action_menu_shadow)
        );
        mListDropDownWindow.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
        mListDropDownWindow.setAnchorView(this);
        mListDropDownWindow.setOnItemClickListener(new DropDownItemClickListener());
        // The arrow is redrawn on dismiss, so it stays in step with mDropDownEnabled however the
        // popup closes.
        mListDropDownWindow.setOnDismissListener(this::updateDropdownArrow);
        // Modal so a touch outside closes the popup instead of passing through to views below.
        mListDropDownWindow.setModal(true);

        // Clicks do nothing while the dropdown is disabled; showDropDown checks the flag.
        setOnClickListener(view -> showDropDown());

        // Sets the initial drawable; the dropdown starts disabled, so no arrow is shown until
        // setDropdownEnabled(true).
        updateDropdownArrow();
    }

    /**
     * Uses the view with anchorId from this view's root, or this widget itself if that id is not
     * found.
     */
    public void setAnchor(int anchorId) {
        final View anchorView = getRootView().findViewById(anchorId);

        if (anchorView != null) {
            mListDropDownWindow.setAnchorView(anchorView);
        } else {
            mListDropDownWindow.setAnchorView(this);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The popup is closed on a configuration change, such as a rotation, rather than left
        // showing at its old position.
        dismissDropDown();
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Set dropdown menu data source.
     * @param adapter This data source will also set to list popup window.
     */
    public void setAdapter(DropDownAdapter adapter) {
        mAdapter = adapter;
        mListDropDownWindow.setAdapter(mAdapter);
    }

    public void setDropdownEnabled(boolean isEnabled) {
        // The arrow is redrawn only when the flag actually changes.
        final boolean changed = mDropDownEnabled != isEnabled;
        mDropDownEnabled = isEnabled;
        if (changed) {
            updateDropdownArrow();
        }
    }

    /**
     * Indicates whether the popup menu is showing.
     * @return true if the popup menu is showing
     */
    public boolean isPopupShowing() {
        return mListDropDownWindow.isShowing();
    }

    /**
     * Set which option is selected in the list.
     * @param position position of the selected option
     */
    public void setSelection(int position)
    {
        // Requires setAdapter to have been called first and position to be valid for the adapter,
        // or this throws.
        mAdapter.setItemSelected(position);
        setText(mAdapter.getItem(position));
    }

    private void showDropDown() {
        // No-op while disabled, so the popup never opens without an arrow.
        if (!mDropDownEnabled) return;
        mListDropDownWindow.show();
        updateDropdownArrow();
    }

    private void dismissDropDown() {
        mListDropDownWindow.dismiss();
    }

    /**
     * All four values are ignored; callers cannot set compound drawables, and only the right-side
     * arrow is kept.
     */
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        updateDropdownArrow();
    }

    private void updateDropdownArrow() {
        // Calls super to bypass the override above, which would otherwise recurse.
        super.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, !mDropDownEnabled
                        ? 0 : R.drawable.tool_dropdown_menu_m, 0);
    }

    /**
     * Dropdown menu item click
     */
    private class DropDownItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View query, int position, long id) {
            // Dismiss comes before notifying, so the popup is already closed when the listener
            // runs.
            dismissDropDown();
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemSelected(parent, query, position, id);
        }
    }
}
