/*
 * Lets the user edit or delete one chat post in a dialog whose text field supports mentions,
 * autocomplete and emoji. newInstance packs the channel, post and a state code into arguments, and
 * onCreate reads them back. onCreateView binds the views and attaches the presenter, then
 * onViewCreated asks the presenter to load the post. The presenter answers through the view
 * methods, which fill the field, feed the autocomplete adapter or close the dialog. An emoji panel
 * lives on the child back stack, so back presses, taps and focus first go through tryPopBackStack
 * to close it. Save and delete choose presenter calls by the state code and show a progress dialog
 * until a result comes back.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.adapter.AutocompleteAdapter;
import com.zalvono.dschat.ui.mvpview.EditPostMvpView;
import com.zalvono.dschat.ui.presenter.EditPostPresenter;
import com.zalvono.dschat.util.ActivityUtil;
import com.zalvono.dschat.util.ChatUtil;
import com.zalvono.dschat.util.ErrorUtil;
import com.zalvono.dschat.util.FragmentUtil;
import com.zalvono.dschat.util.KeyboardUtil;
import com.zalvono.dschat.util.MentionUtil;
import com.zalvono.dschat.util.UDCHelper;
import com.zalvono.dschat.widget.KeyboardImageView;
import com.zalvono.dschat.widget.MsgMultiAutoCompleteTextView;
import com.zalvono.dschat.widget.ToggleImageView;

import java.util.List;

import javax.inject.Inject;

public class EditPostFragment extends BaseDialogFragment implements EditPostMvpView,
        EmojiPagerFragment.Callbacks, AutocompleteAdapter.CallBacks {
    private static final String TAG = "EditPostFragment";

	@Inject AccountManager mAccountManager;
	@Inject PreferencesHelper mPreferencesHelper;
	@Inject EditPostPresenter mPresenter;
	@Inject AutocompleteAdapter mAutocompleteAdapter;
	@Inject ApiManager mApiManager;

	Toolbar mToolbar;
	MsgMultiAutoCompleteTextView mMessageView;
	KeyboardImageView mMentionView;
    ToggleImageView mStickerView;

	/**
	 * Set only when the parent fragment implements Callbacks; it stays null otherwise, and the
	 * success callbacks are then skipped.
	 */
	private Callbacks mCallbacks;
    private int mChannelId;
    private long mPostId;
    /**
     * State code from the arguments: 0 sends save and delete to the post calls, 2 and 3 send them
     * to the temp calls, and any other value matches no case.
     */
    private int mState;
	private long mThreadId;
    private String mPostType;

	private ProgressDialog mProgressDialog;
	private boolean mIsEncryptedChannel;
	/**
	 * True only while tryPopBackStack does its pop, so a nested call made from the view changes
	 * inside it returns false instead of popping again.
	 */
	private boolean mIsPoppingBackStack;


	public static EditPostFragment newInstance(int channelId, long postId, int state) {
        EditPostFragment f = new EditPostFragment();
		Bundle args = new Bundle();
		args.putInt("channelId", channelId);
		args.putLong("postId", postId);
		args.putInt("state", state);
        f.setArguments(args);
        return f;
    }

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		Fragment f = getParentFragment();
		if (f instanceof Callbacks) {
			mCallbacks = (Callbacks) f;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // setStyle must run before onCreateDialog builds the dialog, which is why it sits in
        // onCreate.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);
		Bundle args = getArguments();
		if (args != null) {
			mChannelId = args.getInt("channelId");
			// Arguments built by newInstance carry no threadId, so with them this stays -1.
			mThreadId = args.getLong("threadId", -1);
			mPostId = args.getLong("postId");
			mState = args.getInt("state");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_edit_post, container, false);
		// The bound fields are null before this line and after unbind in onDestroyView, so any
		// view work has to happen between the two.
		ButterKnife.bind(this, v);
		mPresenter.attachView(this);

		// Sending a full back key press, down then up, makes the toolbar arrow follow the hardware
		// back path through the dialog's onBackPressed, which closes the emoji panel first.
		mToolbar.setNavigationOnClickListener(v1 -> {
			// Simulate the *Back* key pressed event
			View rootView = v1.getRootView();
			rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		});
		mToolbar.inflateMenu(R.menu.menu_edit_post);
		mToolbar.setOnMenuItemClickListener(menuItem -> {
			switch (menuItem.getItemId()) {
			case R.id.delete:
				delete();
				break;
			case R.id.save:
				save();
				break;
			}
			// Returning true marks every item click as handled, even IDs that match neither case.
			return true;
		});


		mProgressDialog = new ProgressDialog(getContext());
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(getString(R.string.uploading));
		// A cancel does not say which request is running, so both the save and the delete requests
		// are cancelled by name.
		mProgressDialog.setOnCancelListener(dialog -> {
			mPresenter.cancel("setPost");
			mPresenter.cancel("deletePost");
		});


		// adapter
		mMessageView.setDropDownBackgroundResource(R.color.c17_bg_action_menu_buttom_navigation);
		mMessageView.setAdapter(mAutocompleteAdapter);
		mMessageView.setDropDownHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		mMessageView.setDropDownAnchor(R.id.chipBorder);
		mMessageView.setOnItemClickListener((parent, view, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            // Only a picked User gets a mention span; any other item returns here with nothing
            // more done.
            if (!(item instanceof User)) {
                return;
            }
            User user = (User)item;

			MentionUtil.createUserImageSpanInTextView(getContext(), user, mMessageView);
			// The mention toggle is reset 100 ms later on this thread's looper, not right away.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mMentionView.toStateNone();
				}
			}, 100);
		});
		// Besides this mention watcher, the binder's own text watcher calls afterMessageChanged on
		// each change.
		mMessageView.addTextChangedListener(new MentionUtil.TextChangeWatcher(mMessageView));
		mMessageView.setTokenizer(new MsgMultiAutoCompleteTextView.SpaceTokenizer());
		mMessageView.setOnBackKeyPressListener(()->mMentionView.toStateNone());
		mMessageView.requestFocus();

        return v;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This runs after onCreateView has attached the view, so the presenter's replies can reach
		// the bound fields.
		mPresenter.init(mChannelId, mPostId);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        // This uses mMessageView and mMentionView, so it must come before unbind clears them.
        hideKeyboard();

		mPresenter.detachView();
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mAutocompleteAdapter.removeCallBacks();

		ButterKnife.unbind(this);
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back first closes the emoji panel if the child back stack has an entry; the dialog's own
        // back handling closes it only when nothing was popped.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (!tryPopBackStack()) {
                    super.onBackPressed();
                }
            }
        };
        Window window = dialog.getWindow();
        if (window != null) {
            // The window shrinks to fit above the soft keyboard instead of being covered by it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return dialog;
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	/**
	 * Branches on the toggle's state value. 0 closes the panel and resets the toggle. 1 resets it
	 * and clears the adapter's result. 2 closes the panel, appends mention text to the field and
	 * switches to mention state. The keyboard is shown in all cases.
	 */
	public void onKeyboardClick() {
		switch (mMentionView.getState()) {
			case 0:
                tryPopBackStack();
                mMentionView.toStateNone();
				break;
			case 1:
				mMentionView.toStateNone();
				mAutocompleteAdapter.clearResult();
				break;
			case 2:
                tryPopBackStack();
                MentionUtil.appendMentionText(mMessageView);
                mMentionView.toStateMention();
				break;
		}
		KeyboardUtil.showKeyboard(mMessageView);
	}

	@Override
	public void getAutoCompleteUserCount(int count) {
		if (count == 0) {
			mMentionView.toStateNone();
		} else {
			mMentionView.toStateMention();
		}
	}

	public void onShowEmoji() {
        // The toggle's checked value decides the action: checked hides the keyboard and opens the
        // panel, while unchecked only closes the panel.
        if (mStickerView.isChecked()) {
            hideKeyboard();
			tryPopBackStack();
			showEmoji();
        } else {
			tryPopBackStack();
        }
	}

	public void showEmoji() {
        FragmentManager fm = getChildFragmentManager();
        mMentionView.toStateNone();
        // tryPopBackStack later finds and pops the back-stack entry added here.
        FragmentUtil.replaceFragmentWithBackStackAndAnimation(fm,
                EmojiPagerFragment.newInstance(), R.id.widget_container, EmojiPagerFragment.TAG);
	}

	public void onClickMessage() {
		tryPopBackStack();
		mMentionView.toStateNone();
	}

	public void onMessageFocusChange(boolean gainFocus) {
		if (gainFocus) {
			tryPopBackStack();
			mMentionView.toStateNone();
		}
	}

    @Override
    public void showSticker() {

    }

    @Override
	public void showPost(Post post) {
		// The post's text is drawn into the field with its emoji shown, and focus returns to the
		// field; the type stored here controls afterMessageChanged.
		ChatUtil.showEmojiInTextView(post.spannable(), mMessageView, mAccountManager, this);
		mMessageView.requestFocus();
		mPostType = post.type();
	}

	@Override
	public void showUsers(List<User> users) {
		if (users != null) {
			mAutocompleteAdapter.setUsers(users);
		}
	}

	@Override
	public void showIsChannelEncrypted(Boolean isChannelEncrypted) {
		// save reads this later to work out the flag it passes with the message.
		mIsEncryptedChannel = isChannelEncrypted;
	}

	@Override
	public void showHashtags(List<String> hashtags) {
		if (hashtags != null) {
			mAutocompleteAdapter.setHashtags(hashtags);
		}
	}

	@Override
	public void editSuccess(Post newPost) {
		if (mCallbacks != null) {
			mCallbacks.editSuccess(newPost);
		}
	}

	@Override
	public void editComplete() {
		// The field is cleared only once the save went through, so a failed save keeps the text.
		mMessageView.setText("");
		mProgressDialog.hide();
		dismissAllowingStateLoss();
	}

    @Override
    public void editSticker(Sticker sticker) {
        // Insertion is skipped when the activity is not resumed, and stickers that are not emoji
        // are ignored.
        if (!ActivityUtil.checkActivityIsResumed(getActivity())) {
            return;
        }
        if (sticker.isEmoji()) {
            Spannable spanned = ChatUtil.insertEmojiInEditText(sticker, mMessageView);
            ChatUtil.showEmojiInTextView(spanned, mMessageView, mAccountManager, this);
        }
    }

	@Override
	public void deleteSuccess() {
		if (mCallbacks != null) {
			// mThreadId comes from the arguments and is -1 when none was given.
			mCallbacks.deleteSuccess(mChannelId, mPostId, mThreadId);
		}
		mProgressDialog.hide();
		dismissAllowingStateLoss();
	}

	@Override
	public void showEmpty() {
		mProgressDialog.hide();
	}

	@Override
	public void showError(Throwable error) {
		mProgressDialog.hide();
		ErrorUtil.showError(getContext(), error);
	}

	@Override
	public void deleteEmoji() {
		// A single DEL key-down removes what one backspace would remove before the cursor.
		mMessageView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
	}


	@Override
	public void dismissFragmentWhenDisjoinChannel() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            activity.getSupportFragmentManager().beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        }
	}


    private boolean tryPopBackStack() {
        // Re-entry guard; see mIsPoppingBackStack.
        if (mIsPoppingBackStack) {
            return false;
        }
        FragmentManager fm = getChildFragmentManager();
        Log.e(TAG, "tryPopBackStack(): " + fm.getBackStackEntryCount());

        if (fm.getBackStackEntryCount() > 0) {
            Fragment f = fm.findFragmentById(R.id.widget_container);
            // The sticker toggle is unchecked only when the emoji fragment is on top of the panel
            // container, so the toggle matches what is shown.
            if (f instanceof EmojiPagerFragment) {
                mStickerView.setChecked(false);
            }
            mIsPoppingBackStack = true;
            mMentionView.toStateNone();
            // popBackStack is asynchronous, so the entry is removed only when the fragment manager
            // runs its pending work; the flag guards just this call's own synchronous changes.
            fm.popBackStack();
            mIsPoppingBackStack = false;
            return true;
        }

        return false;
    }

	/**
	 * Asks the user to confirm first; on confirm, the request is routed by mState and the progress
	 * dialog is shown.
	 */
	private void delete() {
		new AlertDialog.Builder(getContext())
			.setMessage(R.string.delete_post_confirm)
			.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UDCHelper.recordMoreOptions("delete");
						switch (mState) {
							case 0:
								mPresenter.deletePost(mPostId);
								break;
							case 2:
                            case 3:
								mPresenter.deleteTemp(mPostId);
								break;
							default:
								break;
						}

					mProgressDialog.show();
				}
			})
			.setNegativeButton(R.string.str_cancel, null)
			.show();
	}

	private void save() {
		UDCHelper.recordMoreOptions("edit");

		// The flag is true only when mApiManager.support returns true for "SYNO.Chat.Post" and 4
		// and the channel was not reported as encrypted; getMessageInEditText uses it to build the
		// text.
		boolean isEncrypt = mApiManager.support("SYNO.Chat.Post", 4) && !mIsEncryptedChannel;
		String msg = ChatUtil.getMessageInEditText(mMessageView, isEncrypt).toString();
		switch (mState) {
			case 0:
				mPresenter.setPost(mChannelId, mThreadId, mPostId, msg);
				break;
			case 2:
            case 3:
				mPresenter.setTemp(mChannelId, mThreadId, mPostId, msg);
				break;
			default:
				break;
		}
		mProgressDialog.show();
	}

	public void afterMessageChanged(Editable s) {
		// Only posts of type "normal" toggle the save item. For example, a field holding "  "
		// trims to "" and disables save, while "hi " enables it.
		if ("normal".equals(mPostType)) {
			Menu menu = mToolbar.getMenu();
			MenuItem saveItem = menu.findItem(R.id.save);
			String content = s.toString().trim();
			if (saveItem != null) {
				saveItem.setEnabled(!TextUtils.isEmpty(content));
			}
		}
	}

    private void hideKeyboard() {
        // Hiding the keyboard, dropping focus and resetting the toggle together leave the field
        // idle; this runs before the emoji panel opens and on teardown.
        KeyboardUtil.hideKeyboard(getView());
        mMessageView.clearFocus();
        mMentionView.toStateNone();
    }

	/**
	 * The parent fragment implements this to learn of a finished edit or delete.
	 */
	public interface Callbacks {
		void editSuccess(Post newPost);
		void deleteSuccess(int channelId, long postId, long threadId);
	}
}
