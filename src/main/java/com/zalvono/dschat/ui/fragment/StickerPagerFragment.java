/*
 * Sticker picker: a ViewPager of stickers with a page indicator, and a radio group of tabs that
 * selects which set the presenter loads. Checking a tab calls the presenter, which replies through
 * showRecent or showStickers, and these fill the shared adapter. Picking a sticker in the adapter
 * comes back through onSelectSticker, and the presenter then creates the sticker in the parent
 * fragment's context.
 */
package com.zalvono.dschat.ui.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.ui.adapter.StickerPagerAdapter;
import com.zalvono.dschat.ui.mvpview.StickerPagerMvpView;
import com.zalvono.dschat.ui.presenter.StickerPagerPresenter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import javax.inject.Inject;

public class StickerPagerFragment extends BaseFragment implements StickerPagerMvpView, StickerPagerAdapter.Callbacks {
  public static final String TAG = StickerPagerFragment.class.getSimpleName();

  /**
   * Implemented by the parent fragment to switch back to the emoji panel. It is used only when the
   * parent implements it.
   */
  public interface Callbacks {
    void showEmoji();
  }

  /**
   * Filled by the generated ViewBinder during ButterKnife.bind and nulled again in onDestroyView,
   * so they are valid only while the view exists.
   */
  ViewPager mPager;
  CirclePageIndicator mIndicator;
  RadioGroup mStickerGroup;
  RadioButton mStickerRecentButton;
  RadioButton mDogButton;

  @Inject
  StickerPagerAdapter mPagerAdapter;
  @Inject
  PreferencesHelper mPreferencesHelper;
  @Inject
  StickerPagerPresenter mPresenter;

  private Callbacks mCallbacks;

  public static StickerPagerFragment newInstance() {
    final StickerPagerFragment fragment = new StickerPagerFragment();
    final Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    final View layout = inflater.inflate(R.layout.fragment_sticker_pager, container, false);
    ButterKnife.bind(this, layout);
    mPresenter.attachView(this);
    // Registers this fragment as the adapter's callback before the adapter is set, so selections
    // can reach onSelectSticker.
    mPagerAdapter.bind(this);
    mPager.setOffscreenPageLimit(0);
    mPager.setAdapter(mPagerAdapter);
    mIndicator.setViewPager(mPager);
    // Changing this button to checked fires onCheckStickerRecent, which loads the recent stickers.
    // It happens after the listeners are wired by ButterKnife.bind above.
    mStickerRecentButton.setChecked(true);
    mIndicator.setVisibility(View.GONE);
    // The indicator stays hidden until the adapter reports its first data change. The observer
    // then removes itself, so later changes never reach it.
    mPagerAdapter.registerDataSetObserver(new DataSetObserver() {
      @Override
      public void onChanged() {
        mPagerAdapter.unregisterDataSetObserver(this);
        mIndicator.setVisibility(View.VISIBLE);
      }
    });
    return layout;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Only a parent fragment is taken as the callback target; if the parent does not implement
    // Callbacks, stickerClick does nothing.
    if (getParentFragment() instanceof Callbacks) {
      mCallbacks = (Callbacks) getParentFragment();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    mPreferencesHelper.setLastInEmojiPage(false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mPresenter.detachView();
    ButterKnife.unbind(this);
  }

  public void stickerClick() {
    if (mCallbacks != null) {
      mCallbacks.showEmoji();
    }
  }

  void onCheckStickerRecent(CompoundButton compoundButton, boolean b) {
    // A radio group also fires for the button being unchecked, so only the newly checked one is
    // acted on.
    if (!b) {
      return;
    }
    switch (compoundButton.getId()) {
      case R.id.sticker_recent:
        mPresenter.loadRecent();
        break;
      case R.id.sticker1:
        mPresenter.loadStickers(11);
        break;
      case R.id.sticker2:
        mPresenter.loadStickers(9);
        break;
      case R.id.sticker3:
        mPresenter.loadStickers(10);
        break;
    }
    // After a tab switch, the indicator is moved back to the first page.
    mIndicator.setCurrentItem(0);
  }

  @Override
  public void showEmpty() {

  }

  @Override
  public void showError(Throwable e) {
    super.showError(e);
  }

  @Override
  public void showRecent(List<Sticker> stickers) {
    // A null or empty recent list hides the recent tab and clicks the sticker1 tab instead, which
    // loads set 11 through onCheckStickerRecent.
    final int visibility =
        stickers == null || stickers.isEmpty() ? View.GONE : View.VISIBLE;
    mStickerRecentButton.setVisibility(visibility);

    if (visibility == View.VISIBLE) {
      mPagerAdapter.updateStickers(stickers);
    } else {
      mDogButton.performClick();
    }
  }

  @Override
  public void showStickers(List<Sticker> stickers) {
    mPagerAdapter.setStickers(stickers);
  }

  @Override
  public void onSelectSticker(Sticker sticker) {
    final Fragment parentFragment = getParentFragment();
    mPresenter.createSticker(parentFragment, sticker);
    // Once a sticker has been sent, the recent tab is shown again even if it was hidden because it
    // was empty.
    mStickerRecentButton.setVisibility(View.VISIBLE);
  }
}
