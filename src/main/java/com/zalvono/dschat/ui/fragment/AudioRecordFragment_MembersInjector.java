/*
 * Dagger members injector that gives the audio record fragment its two presenters, one for
 * recording and one for playback. injectMembers reads each stored Provider once and writes the
 * values through static setters.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.ui.presenter.AudioRecordPresenter;
import com.zalvono.dschat.ui.presenter.MediaPlayerPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudioRecordFragment_MembersInjector implements MembersInjector<AudioRecordFragment> {
  private final Provider<AudioRecordPresenter> mAudioRecordPresenterProvider;

  private final Provider<MediaPlayerPresenter> mMediaPlayerPresenterProvider;

  public AudioRecordFragment_MembersInjector(
      Provider<AudioRecordPresenter> mAudioRecordPresenterProvider,
      Provider<MediaPlayerPresenter> mMediaPlayerPresenterProvider) {
    this.mAudioRecordPresenterProvider = mAudioRecordPresenterProvider;
    this.mMediaPlayerPresenterProvider = mMediaPlayerPresenterProvider;
  }

  public static MembersInjector<AudioRecordFragment> create(
      Provider<AudioRecordPresenter> mAudioRecordPresenterProvider,
      Provider<MediaPlayerPresenter> mMediaPlayerPresenterProvider) {
    return new AudioRecordFragment_MembersInjector(mAudioRecordPresenterProvider, mMediaPlayerPresenterProvider);
  }

  /**
   * The recording presenter is assigned first, then the player presenter, and each get() call
   * happens at injection time.
   */
  @Override
  public void injectMembers(AudioRecordFragment instance) {
    injectMAudioRecordPresenter(instance, mAudioRecordPresenterProvider.get());
    injectMMediaPlayerPresenter(instance, mMediaPlayerPresenterProvider.get());
  }

  /**
   * Writes the field directly, so the field must be reachable from this package.
   */
  public static void injectMAudioRecordPresenter(
      AudioRecordFragment instance, AudioRecordPresenter mAudioRecordPresenter) {
    instance.mAudioRecordPresenter = mAudioRecordPresenter;
  }

  /**
   * Public and static, so generated code can set this field without running the full injection.
   */
  public static void injectMMediaPlayerPresenter(
      AudioRecordFragment instance, MediaPlayerPresenter mMediaPlayerPresenter) {
    instance.mMediaPlayerPresenter = mMediaPlayerPresenter;
  }
}
