/*
 * Shows as a dialog the users whose ids are passed in, with a filter field that narrows the list.
 * The ids travel in the arguments. After the view is built, the presenter loads the members,
 * showUsers appends them to the adapter, and each filter edit passes the text to the adapter's
 * filter. The presenter is attached in onCreateView and detached, with the views unbound, in
 * onDestroyView.
 */
package com.zalvono.dschat.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.adapter.SelectedMemberAdapter;
import com.zalvono.dschat.ui.mvpview.SelectedMemberMvpView;
import com.zalvono.dschat.ui.presenter.SelectedMemberPresenter;
import com.zalvono.dschat.util.WidgetUtil;
import com.zalvono.dschat.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SelectedMemberFragment extends BaseDialogFragment implements SelectedMemberMvpView {

    Toolbar mToolbar;
    RecyclerView mRecyclerView;
    AutoCompleteTextView mFilterView;

    @Inject
    SelectedMemberPresenter mPresenter;

    @Inject
    SelectedMemberAdapter mAdapter;

    private ArrayList<Integer> mUids;

    /**
     * The id list is stored as given, so a null list reaches loadMembers as null.
     */
    public static SelectedMemberFragment newInstance(ArrayList<Integer> uids) {
        SelectedMemberFragment fragment = new SelectedMemberFragment();
        Bundle args = new Bundle();
        args.putIntegerArrayList("userIds", uids);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog without a title bar, using the app's dialog-when-large theme.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);
        Bundle args = getArguments();
        if (args != null) {
            mUids = args.getIntegerArrayList("userIds");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntegerArrayList("userIds", mUids);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selected_members, container, false);
        ButterKnife.bind(this, view);
        mPresenter.attachView(this);

        mToolbar.setTitle(getString(R.string.members));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a back key press and release through the root view, so the navigation icon
                // behaves like the back button.
                View rootView = v.getRootView();
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider));

        WidgetUtil.addTextClearButton(mFilterView);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Members load only after the view is built, when the presenter is already attached to
        // this fragment.
        mPresenter.loadMembers(mUids);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        ButterKnife.unbind(this);
    }

    @Override
    public void showUsers(List<User> users) {
        // A null list is ignored; otherwise users are appended to what the adapter already holds
        // rather than replacing it.
        if (users == null) {
            return;
        }

        if (mAdapter != null) {
            mAdapter.addAll(users);
        }
    }

    public void afterFilterChanged(Editable editable) {
        // A trailing newline, such as one from the Enter key, is removed, so 'ann' plus a newline
        // becomes 'ann'. The delete edits the field and fires the watcher again, so a nested call
        // filters the cleaned text before this call does.
        if (editable.length() > 0 && editable.charAt(editable.length() - 1) == '\n') {
            editable.delete(editable.length() - 1, editable.length());
        }

        String text = editable.toString();

        if (mAdapter != null) {
            mAdapter.filter(text);
        }
    }
}
