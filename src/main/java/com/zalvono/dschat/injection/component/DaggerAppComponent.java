/*
 * Builds and hands out the app's object graph through provider fields and nested component
 * classes. DaggerAppComponent holds app-wide objects such as preferences, Gson, the database
 * helper and ApiManager. UserComponentImpl adds the HTTP client, services, socket and
 * AccountManager. Child components under it fill activities, fragments, a service, workers and
 * push handling. Providers wrapped in DoubleCheck build their object on the first get() and reuse
 * it for the life of the component that owns the field; all other providers rebuild on every
 * request. Create the root through Builder with an AppModule, then call plus(UserModule) before
 * using any child component that needs the account stack.
 */
package com.zalvono.dschat.injection.component;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.zalvono.dschat.App;
import com.zalvono.dschat.App_MembersInjector;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.AccountManager_Factory;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.ConnectionStateManager;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.DatabaseHelper_Factory;
import com.zalvono.dschat.data.local.DbOpenHelper_Factory;
import com.zalvono.dschat.data.local.MediaDatabaseHelper;
import com.zalvono.dschat.data.local.NotificationHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.local.SpannableParser;
import com.zalvono.dschat.data.local.SpannableParser_Factory;
import com.zalvono.dschat.data.local.StickerHelper_Factory;
import com.zalvono.dschat.data.remote.SocketHelper;
import com.zalvono.dschat.data.remote.SocketHelper_Factory;
import com.zalvono.dschat.data.remote.StreamService;
import com.zalvono.dschat.data.remote.WebApiService;
import com.zalvono.dschat.data.service.ConnectivityService;
import com.zalvono.dschat.data.service.ConnectivityService_MembersInjector;
import com.zalvono.dschat.data.vo.chat.NotificationVo;
import com.zalvono.dschat.data.worker.NotificationActionWorker;
import com.zalvono.dschat.data.worker.NotificationActionWorker_MembersInjector;
import com.zalvono.dschat.data.worker.PackageUpdateWorker;
import com.zalvono.dschat.data.worker.PackageUpdateWorker_MembersInjector;
import com.zalvono.dschat.data.worker.PostPreviewWorker;
import com.zalvono.dschat.data.worker.PostPreviewWorker_MembersInjector;
import com.zalvono.dschat.data.worker.SocketWorker;
import com.zalvono.dschat.data.worker.SocketWorker_MembersInjector;
import com.zalvono.dschat.data.worker.SyncWorker;
import com.zalvono.dschat.data.worker.SyncWorker_MembersInjector;
import com.zalvono.dschat.injection.module.ActivityModule;
import com.zalvono.dschat.injection.module.AppModule;
import com.zalvono.dschat.injection.module.AppModule_ProvideApiManagerFactory;
import com.zalvono.dschat.injection.module.AppModule_ProvideAppUpdateManagerFactory;
import com.zalvono.dschat.injection.module.AppModule_ProvideCameraUtilFactory;
import com.zalvono.dschat.injection.module.AppModule_ProvideConnectionStateManagerFactory;
import com.zalvono.dschat.injection.module.AppModule_ProvideContextFactory;
import com.zalvono.dschat.injection.module.AppModule_ProvideDownloadCacheFactory;
import com.zalvono.dschat.injection.module.AppModule_ProvideGsonFactory;
import com.zalvono.dschat.injection.module.AppModule_ProvideNotificationHelperFactory;
import com.zalvono.dschat.injection.module.AppModule_ProvidePreferenceHelperFactory;
import com.zalvono.dschat.injection.module.AppModule_ProvidePushCallBackFactory;
import com.zalvono.dschat.injection.module.AppModule_ProvideWorkManagerFactory;
import com.zalvono.dschat.injection.module.FragmentModule;
import com.zalvono.dschat.injection.module.FragmentModule_ProvideContextFactory;
import com.zalvono.dschat.injection.module.FragmentModule_ProvideDialogFragmentHelperFactory;
import com.zalvono.dschat.injection.module.FragmentModule_ProvideFragmentFactory;
import com.zalvono.dschat.injection.module.PushModule;
import com.zalvono.dschat.injection.module.PushModule_ProvideNotificationsFactory;
import com.zalvono.dschat.injection.module.ServiceModule;
import com.zalvono.dschat.injection.module.SplashActivityModule;
import com.zalvono.dschat.injection.module.UserModule;
import com.zalvono.dschat.injection.module.UserModule_ProvideOkHttpClientFactory;
import com.zalvono.dschat.injection.module.UserModule_ProvideSocketFactory;
import com.zalvono.dschat.injection.module.UserModule_ProvideStreamServiceFactory;
import com.zalvono.dschat.injection.module.UserModule_ProvideWebApiServiceFactory;
import com.zalvono.dschat.service.MySnsClient;
import com.zalvono.dschat.service.MySnsClient_Factory;
import com.zalvono.dschat.service.MySnsFlowHelper;
import com.zalvono.dschat.service.MySnsFlowHelper_Factory;
import com.zalvono.dschat.ui.activity.BubbleActivity;
import com.zalvono.dschat.ui.activity.BubbleActivity_MembersInjector;
import com.zalvono.dschat.ui.activity.CropActivity;
import com.zalvono.dschat.ui.activity.CropActivity_MembersInjector;
import com.zalvono.dschat.ui.activity.LoginActivity;
import com.zalvono.dschat.ui.activity.LoginActivity_MembersInjector;
import com.zalvono.dschat.ui.activity.MainActivity;
import com.zalvono.dschat.ui.activity.MainActivity_MembersInjector;
import com.zalvono.dschat.ui.activity.ScheduleSnoozeActivity;
import com.zalvono.dschat.ui.activity.SettingActivity;
import com.zalvono.dschat.ui.activity.SettingActivity_MembersInjector;
import com.zalvono.dschat.ui.activity.ShareActivity;
import com.zalvono.dschat.ui.activity.SnoozeSettingActivity;
import com.zalvono.dschat.ui.activity.SplashActivity;
import com.zalvono.dschat.ui.activity.SplashActivity_MembersInjector;
import com.zalvono.dschat.ui.adapter.AnonymousAdapter;
import com.zalvono.dschat.ui.adapter.AutocompleteAdapter;
import com.zalvono.dschat.ui.adapter.BigImagePagerAdapter;
import com.zalvono.dschat.ui.adapter.BookmarkAdapter;
import com.zalvono.dschat.ui.adapter.BookmarkAdapter_Factory;
import com.zalvono.dschat.ui.adapter.BookmarkAdapter_MembersInjector;
import com.zalvono.dschat.ui.adapter.ChannelAdapter;
import com.zalvono.dschat.ui.adapter.ChannelAdapter_Factory;
import com.zalvono.dschat.ui.adapter.ChannelAdapter_MembersInjector;
import com.zalvono.dschat.ui.adapter.ChannelListAdapter;
import com.zalvono.dschat.ui.adapter.ChatBotAdapter;
import com.zalvono.dschat.ui.adapter.CommentAdapter;
import com.zalvono.dschat.ui.adapter.CommentAdapter_Factory;
import com.zalvono.dschat.ui.adapter.CommentAdapter_MembersInjector;
import com.zalvono.dschat.ui.adapter.CommentsAdapter;
import com.zalvono.dschat.ui.adapter.CommentsAdapter_Factory;
import com.zalvono.dschat.ui.adapter.CommentsAdapter_MembersInjector;
import com.zalvono.dschat.ui.adapter.CommonViewBinder;
import com.zalvono.dschat.ui.adapter.CommonViewBinder_Factory;
import com.zalvono.dschat.ui.adapter.CommonViewBinder_MembersInjector;
import com.zalvono.dschat.ui.adapter.ConversationListAdapter;
import com.zalvono.dschat.ui.adapter.DrawerFlexibleAdapter;
import com.zalvono.dschat.ui.adapter.EmojiAdapter;
import com.zalvono.dschat.ui.adapter.EmojiPagerAdapter;
import com.zalvono.dschat.ui.adapter.FileAdapter;
import com.zalvono.dschat.ui.adapter.FileAdapter_Factory;
import com.zalvono.dschat.ui.adapter.FileAdapter_MembersInjector;
import com.zalvono.dschat.ui.adapter.HashtagAdapter;
import com.zalvono.dschat.ui.adapter.ImageGridAdapter;
import com.zalvono.dschat.ui.adapter.ImagePreviewAdapter;
import com.zalvono.dschat.ui.adapter.InviteAdapter;
import com.zalvono.dschat.ui.adapter.MembersAdapter;
import com.zalvono.dschat.ui.adapter.MentionAdapter;
import com.zalvono.dschat.ui.adapter.MentionAdapter_Factory;
import com.zalvono.dschat.ui.adapter.MentionAdapter_MembersInjector;
import com.zalvono.dschat.ui.adapter.NamedAdapter;
import com.zalvono.dschat.ui.adapter.PostAdapter;
import com.zalvono.dschat.ui.adapter.PostAdapter_Factory;
import com.zalvono.dschat.ui.adapter.PostAdapter_MembersInjector;
import com.zalvono.dschat.ui.adapter.PostsUrlAdapter;
import com.zalvono.dschat.ui.adapter.PostsUrlAdapter_Factory;
import com.zalvono.dschat.ui.adapter.PostsUrlAdapter_MembersInjector;
import com.zalvono.dschat.ui.adapter.QueryAdapter;
import com.zalvono.dschat.ui.adapter.ReadStatusAdapter;
import com.zalvono.dschat.ui.adapter.RecipientAdapter;
import com.zalvono.dschat.ui.adapter.RecipientChipAdapter;
import com.zalvono.dschat.ui.adapter.ReminderAdapter;
import com.zalvono.dschat.ui.adapter.ReminderAdapter_Factory;
import com.zalvono.dschat.ui.adapter.ReminderAdapter_MembersInjector;
import com.zalvono.dschat.ui.adapter.SchedulePostAdapter;
import com.zalvono.dschat.ui.adapter.SchedulePostAdapter_Factory;
import com.zalvono.dschat.ui.adapter.SchedulePostAdapter_MembersInjector;
import com.zalvono.dschat.ui.adapter.SearchAdapter;
import com.zalvono.dschat.ui.adapter.SearchAdapter_Factory;
import com.zalvono.dschat.ui.adapter.SearchAdapter_MembersInjector;
import com.zalvono.dschat.ui.adapter.SelectedMemberAdapter;
import com.zalvono.dschat.ui.adapter.ShareChannelAdapter;
import com.zalvono.dschat.ui.adapter.SimpleMembersAdapter;
import com.zalvono.dschat.ui.adapter.StickerPagerAdapter;
import com.zalvono.dschat.ui.adapter.VoteAdapter;
import com.zalvono.dschat.ui.adapter.VoteEmptyOptionAdapter;
import com.zalvono.dschat.ui.adapter.VoteResultAdapter;
import com.zalvono.dschat.ui.adapter.VoteUsersAdapter;
import com.zalvono.dschat.ui.fragment.AddVoteChoiceFragment;
import com.zalvono.dschat.ui.fragment.AddVoteChoiceFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.AdvancedSearchFragment;
import com.zalvono.dschat.ui.fragment.AdvancedSearchFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.AnonymousInviteFragment;
import com.zalvono.dschat.ui.fragment.AnonymousInviteFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.AudioRecordFragment;
import com.zalvono.dschat.ui.fragment.AudioRecordFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.BigImageFragment;
import com.zalvono.dschat.ui.fragment.BigImageFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.BookmarkFragment;
import com.zalvono.dschat.ui.fragment.BookmarkFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.ChangePasscodeFragment;
import com.zalvono.dschat.ui.fragment.ChangePasscodeFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.ChannelFragment;
import com.zalvono.dschat.ui.fragment.ChannelFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.ChannelManageFragment;
import com.zalvono.dschat.ui.fragment.ChannelManageFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.ChannelSettingFragment;
import com.zalvono.dschat.ui.fragment.ChannelSettingFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.ChatBotFragment;
import com.zalvono.dschat.ui.fragment.ChatBotFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.CommentFragment;
import com.zalvono.dschat.ui.fragment.CommentFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.CommentsFragment;
import com.zalvono.dschat.ui.fragment.CommentsFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.CreatePassphraseFragment;
import com.zalvono.dschat.ui.fragment.CreatePassphraseFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.CreatePostFragment;
import com.zalvono.dschat.ui.fragment.CreatePostFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.CreateReminderFragment;
import com.zalvono.dschat.ui.fragment.CreateReminderFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.CreateSchedulePostFragment;
import com.zalvono.dschat.ui.fragment.CreateSchedulePostFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.CreateVoteFragment;
import com.zalvono.dschat.ui.fragment.CreateVoteFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.DownloadFragment;
import com.zalvono.dschat.ui.fragment.DownloadFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.DrawerFragment;
import com.zalvono.dschat.ui.fragment.DrawerFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.EditPostFragment;
import com.zalvono.dschat.ui.fragment.EditPostFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.EditVoteFragment;
import com.zalvono.dschat.ui.fragment.EditVoteFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.EmojiFragment;
import com.zalvono.dschat.ui.fragment.EmojiFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.EmojiPagerFragment;
import com.zalvono.dschat.ui.fragment.EmojiPagerFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.FileFragment;
import com.zalvono.dschat.ui.fragment.FileFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.ForgetPasscodeFragment;
import com.zalvono.dschat.ui.fragment.ForgetPasscodeFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.ForwardChannelsFragment;
import com.zalvono.dschat.ui.fragment.ForwardChannelsFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.ForwardConversationsFragment;
import com.zalvono.dschat.ui.fragment.ForwardConversationsFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.HashtagFragment;
import com.zalvono.dschat.ui.fragment.HashtagFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.ImageGridFragment;
import com.zalvono.dschat.ui.fragment.ImageGridFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.ImagePagerFragment;
import com.zalvono.dschat.ui.fragment.ImagePagerFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.ImagePreviewFragment;
import com.zalvono.dschat.ui.fragment.ImagePreviewFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.InviteFragment;
import com.zalvono.dschat.ui.fragment.InviteFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.MemberFragment;
import com.zalvono.dschat.ui.fragment.MemberFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.MentionFragment;
import com.zalvono.dschat.ui.fragment.MentionFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.NamedChannelFragment;
import com.zalvono.dschat.ui.fragment.NamedChannelFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.NamedCreateFragment;
import com.zalvono.dschat.ui.fragment.NamedCreateFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.NamedInviteFragment;
import com.zalvono.dschat.ui.fragment.NamedInviteFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.NamedMemberFragment;
import com.zalvono.dschat.ui.fragment.NamedMemberFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.PassphraseFragment;
import com.zalvono.dschat.ui.fragment.PassphraseFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.PostFragment;
import com.zalvono.dschat.ui.fragment.PostFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.PostOptionFragment;
import com.zalvono.dschat.ui.fragment.PostOptionFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.PrefAboutFragment;
import com.zalvono.dschat.ui.fragment.PrefEncryptFragment;
import com.zalvono.dschat.ui.fragment.PrefEncryptFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.PrefFragment;
import com.zalvono.dschat.ui.fragment.PrefInfoFragment;
import com.zalvono.dschat.ui.fragment.PrefInfoFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.NotificationSettingFragment;
import com.zalvono.dschat.ui.fragment.NotificationSettingFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.PrefLocalSettingFragment;
import com.zalvono.dschat.ui.fragment.PrefLocalSettingFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.PreferenceCacheFragment;
import com.zalvono.dschat.ui.fragment.PreferenceCacheFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.ProfileEditFragment;
import com.zalvono.dschat.ui.fragment.ProfileEditFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.ProfileFragment;
import com.zalvono.dschat.ui.fragment.ProfileFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.PromoteChannelFragment;
import com.zalvono.dschat.ui.fragment.PromoteChannelFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.ReadStatusFragment;
import com.zalvono.dschat.ui.fragment.ReadStatusFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.ReminderFragment;
import com.zalvono.dschat.ui.fragment.ReminderFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.RenewKeyFragment;
import com.zalvono.dschat.ui.fragment.RenewKeyFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.SchedulePostFragment;
import com.zalvono.dschat.ui.fragment.SchedulePostFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.ScheduleSnoozeFragment;
import com.zalvono.dschat.ui.fragment.ScheduleSnoozeFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.SearchChannelFragment;
import com.zalvono.dschat.ui.fragment.SearchChannelFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.SearchFragment;
import com.zalvono.dschat.ui.fragment.SearchFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.SelectedMemberFragment;
import com.zalvono.dschat.ui.fragment.SelectedMemberFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.ShareChannelFragment;
import com.zalvono.dschat.ui.fragment.ShareChannelFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.ShareEditFragment;
import com.zalvono.dschat.ui.fragment.ShareEditFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.SimpleMemberFragment;
import com.zalvono.dschat.ui.fragment.SimpleMemberFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.SnoozeFragment;
import com.zalvono.dschat.ui.fragment.SnoozeFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.SnoozeSettingFragment;
import com.zalvono.dschat.ui.fragment.SnoozeSettingFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.SortMethodSettingFragment;
import com.zalvono.dschat.ui.fragment.SortMethodSettingFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.StickerPagerFragment;
import com.zalvono.dschat.ui.fragment.StickerPagerFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.TabBookmarkFragment;
import com.zalvono.dschat.ui.fragment.TabBookmarkFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.TabForwardFragment;
import com.zalvono.dschat.ui.fragment.TabForwardFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.TabPostFragment;
import com.zalvono.dschat.ui.fragment.TabPostFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.UploadFragment;
import com.zalvono.dschat.ui.fragment.UploadFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.UploadProgressFragment;
import com.zalvono.dschat.ui.fragment.UploadProgressFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.UrlFragment;
import com.zalvono.dschat.ui.fragment.UrlFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.VoteFragment;
import com.zalvono.dschat.ui.fragment.VoteFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.VoteResultFragment;
import com.zalvono.dschat.ui.fragment.VoteResultFragment_MembersInjector;
import com.zalvono.dschat.ui.fragment.VoteUsersFragment;
import com.zalvono.dschat.ui.fragment.VoteUsersFragment_MembersInjector;
import com.zalvono.dschat.ui.presenter.AddVoteChoicePresenter;
import com.zalvono.dschat.ui.presenter.AddVoteChoicePresenter_Factory;
import com.zalvono.dschat.ui.presenter.AdvancedSearchPresenter;
import com.zalvono.dschat.ui.presenter.AnonymousInvitePresenter;
import com.zalvono.dschat.ui.presenter.AnonymousInvitePresenter_Factory;
import com.zalvono.dschat.ui.presenter.AudioRecordPresenter;
import com.zalvono.dschat.ui.presenter.BigImagePresenter;
import com.zalvono.dschat.ui.presenter.BigImagePresenter_Factory;
import com.zalvono.dschat.ui.presenter.BookmarkPresenter;
import com.zalvono.dschat.ui.presenter.BookmarkPresenter_Factory;
import com.zalvono.dschat.ui.presenter.BubblePresenter;
import com.zalvono.dschat.ui.presenter.ChangePasscodePresenter;
import com.zalvono.dschat.ui.presenter.ChannelManagePresenter;
import com.zalvono.dschat.ui.presenter.ChannelManagePresenter_Factory;
import com.zalvono.dschat.ui.presenter.ChannelPresenter;
import com.zalvono.dschat.ui.presenter.ChannelPresenter_Factory;
import com.zalvono.dschat.ui.presenter.ChannelPresenter_MembersInjector;
import com.zalvono.dschat.ui.presenter.ChannelSettingPresenter;
import com.zalvono.dschat.ui.presenter.ChannelSettingPresenter_Factory;
import com.zalvono.dschat.ui.presenter.ChatBotPresenter;
import com.zalvono.dschat.ui.presenter.ChatBotPresenter_Factory;
import com.zalvono.dschat.ui.presenter.CommentPresenter;
import com.zalvono.dschat.ui.presenter.CommentPresenter_Factory;
import com.zalvono.dschat.ui.presenter.CommentPresenter_MembersInjector;
import com.zalvono.dschat.ui.presenter.CommentsPresenter;
import com.zalvono.dschat.ui.presenter.CommentsPresenter_Factory;
import com.zalvono.dschat.ui.presenter.CreatePasscodePresenter;
import com.zalvono.dschat.ui.presenter.CreatePostPresenter;
import com.zalvono.dschat.ui.presenter.CreateReminderPresenter;
import com.zalvono.dschat.ui.presenter.CreateReminderPresenter_Factory;
import com.zalvono.dschat.ui.presenter.CreateSchedulePostPresenter;
import com.zalvono.dschat.ui.presenter.CreateVotePresenter;
import com.zalvono.dschat.ui.presenter.CreateVotePresenter_Factory;
import com.zalvono.dschat.ui.presenter.CropPresenter;
import com.zalvono.dschat.ui.presenter.DownloadPresenter;
import com.zalvono.dschat.ui.presenter.DownloadPresenter_Factory;
import com.zalvono.dschat.ui.presenter.DrawerPresenter;
import com.zalvono.dschat.ui.presenter.DrawerPresenter_Factory;
import com.zalvono.dschat.ui.presenter.EditPostPresenter;
import com.zalvono.dschat.ui.presenter.EditVotePresenter;
import com.zalvono.dschat.ui.presenter.EditVotePresenter_Factory;
import com.zalvono.dschat.ui.presenter.EmojiPagerPresenter;
import com.zalvono.dschat.ui.presenter.EmojiPagerPresenter_Factory;
import com.zalvono.dschat.ui.presenter.EmojiPresenter;
import com.zalvono.dschat.ui.presenter.FilePresenter;
import com.zalvono.dschat.ui.presenter.FilePresenter_Factory;
import com.zalvono.dschat.ui.presenter.ForgetPasscodePresenter;
import com.zalvono.dschat.ui.presenter.ForwardChannelsPresenter;
import com.zalvono.dschat.ui.presenter.ForwardConversationsPresenter;
import com.zalvono.dschat.ui.presenter.HashtagPresenter;
import com.zalvono.dschat.ui.presenter.ImageGridPresenter;
import com.zalvono.dschat.ui.presenter.ImageGridPresenter_Factory;
import com.zalvono.dschat.ui.presenter.ImagePagerPresenter;
import com.zalvono.dschat.ui.presenter.ImagePreviewPresenter;
import com.zalvono.dschat.ui.presenter.ImagePreviewPresenter_Factory;
import com.zalvono.dschat.ui.presenter.InvitePresenter;
import com.zalvono.dschat.ui.presenter.InvitePresenter_Factory;
import com.zalvono.dschat.ui.presenter.LoadMoreBasePresenter_MembersInjector;
import com.zalvono.dschat.ui.presenter.LoginPresenter;
import com.zalvono.dschat.ui.presenter.LoginPresenter_Factory;
import com.zalvono.dschat.ui.presenter.MainPresenter;
import com.zalvono.dschat.ui.presenter.MediaPlayerPresenter;
import com.zalvono.dschat.ui.presenter.MemberPresenter;
import com.zalvono.dschat.ui.presenter.MentionPresenter;
import com.zalvono.dschat.ui.presenter.NamedChannelPresenter;
import com.zalvono.dschat.ui.presenter.NamedCreatePresenter;
import com.zalvono.dschat.ui.presenter.NamedInvitePresenter;
import com.zalvono.dschat.ui.presenter.NamedMemberPresenter;
import com.zalvono.dschat.ui.presenter.PasscodePresenter;
import com.zalvono.dschat.ui.presenter.PostOptionPresenter;
import com.zalvono.dschat.ui.presenter.PostOptionPresenter_Factory;
import com.zalvono.dschat.ui.presenter.PostPresenter;
import com.zalvono.dschat.ui.presenter.PostPresenter_Factory;
import com.zalvono.dschat.ui.presenter.PrefInfoPresenter;
import com.zalvono.dschat.ui.presenter.ProfileEditPresenter;
import com.zalvono.dschat.ui.presenter.ProfilePresenter;
import com.zalvono.dschat.ui.presenter.PromoteChannelPresenter;
import com.zalvono.dschat.ui.presenter.ReadStatusPresenter;
import com.zalvono.dschat.ui.presenter.ReminderPresenter;
import com.zalvono.dschat.ui.presenter.RenewKeyPresenter;
import com.zalvono.dschat.ui.presenter.SchedulePostPresenter;
import com.zalvono.dschat.ui.presenter.ScheduleSnoozePresenter;
import com.zalvono.dschat.ui.presenter.SearchChannelPresenter;
import com.zalvono.dschat.ui.presenter.SearchPresenter;
import com.zalvono.dschat.ui.presenter.SelectedMemberPresenter;
import com.zalvono.dschat.ui.presenter.SettingPresenter;
import com.zalvono.dschat.ui.presenter.SettingPresenter_Factory;
import com.zalvono.dschat.ui.presenter.ShareChannelPresenter;
import com.zalvono.dschat.ui.presenter.ShareChannelPresenter_Factory;
import com.zalvono.dschat.ui.presenter.ShareEditPresenter;
import com.zalvono.dschat.ui.presenter.SimpleMemberPresenter;
import com.zalvono.dschat.ui.presenter.SnoozePresenter;
import com.zalvono.dschat.ui.presenter.SnoozeSettingPresenter;
import com.zalvono.dschat.ui.presenter.StickerPagerPresenter;
import com.zalvono.dschat.ui.presenter.StickerPagerPresenter_Factory;
import com.zalvono.dschat.ui.presenter.TabBookmarkPresenter;
import com.zalvono.dschat.ui.presenter.TabForwardPresenter;
import com.zalvono.dschat.ui.presenter.TabPostPresenter;
import com.zalvono.dschat.ui.presenter.UploadPresenter;
import com.zalvono.dschat.ui.presenter.UploadPresenter_Factory;
import com.zalvono.dschat.ui.presenter.UploadProgressPresenter;
import com.zalvono.dschat.ui.presenter.UploadProgressPresenter_Factory;
import com.zalvono.dschat.ui.presenter.UrlPresenter;
import com.zalvono.dschat.ui.presenter.UrlPresenter_Factory;
import com.zalvono.dschat.ui.presenter.VotePresenter;
import com.zalvono.dschat.ui.presenter.VotePresenter_Factory;
import com.zalvono.dschat.ui.presenter.VoteResultPresenter;
import com.zalvono.dschat.ui.presenter.VoteResultPresenter_Factory;
import com.zalvono.dschat.ui.presenter.VoteUsersPresenter;
import com.zalvono.dschat.util.AppUpdateManager;
import com.zalvono.dschat.util.CameraUtil;
import com.zalvono.dschat.util.ChatShortcutManager;
import com.zalvono.dschat.util.ChatShortcutManager_Factory;
import com.zalvono.dschat.util.DialogFragmentHelper;
import com.zalvono.dschat.util.DownloadCache;
import com.zalvono.dschat.util.PostUtil;
import com.zalvono.dschat.util.PostUtil_Factory;
import com.zalvono.dschat.util.PushCallBack;
import com.zalvono.dschat.util.PushNotificationUtils;
import com.zalvono.dschat.util.PushNotificationUtils_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.socket.client.Socket;

import java.util.List;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Root component. Its nested component classes are inner classes, not static ones, so each
 * subcomponent reads this instance's provider fields directly and shares its cached objects. Two
 * DaggerAppComponent instances would therefore each have their own preferences helper, database
 * helper and ApiManager, even when built from the same AppModule. Nothing here is built eagerly:
 * initialize only wires providers, and objects appear on the first get().
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Kept so that applicationContext() and several get methods in child components can call the
   * module's context method directly. It is set during construction from a builder whose build()
   * has already rejected a missing module, so it is non-null once the constructor returns.
   */
  private AppModule appModule;

  /**
   * Not wrapped in DoubleCheck, so every get() goes back through the AppModule context method
   * instead of returning a stored value. FragmentComponentImpl declares a field with this same
   * name, which hides this one inside that class.
   */
  private AppModule_ProvideContextFactory provideContextProvider;

  /**
   * Cached for the life of this component. Nearly every injector below, at every component level,
   * reads preferences through this one provider, so all of them receive the same PreferencesHelper
   * instance.
   */
  private Provider<PreferencesHelper> providePreferenceHelperProvider;

  /**
   * Built from the context and the shared preferences helper. App and PostPreviewWorker both
   * receive this cached instance.
   */
  private Provider<ConnectionStateManager> provideConnectionStateManagerProvider;

  /**
   * Built from the context and preferences, and cached. Its first get() happens in injectApp, and
   * App is the only consumer wired in this class.
   */
  private Provider<PushCallBack> providePushCallBackProvider;

  /**
   * The module method takes no context argument here. The cached WorkManager goes to App,
   * MainActivity, SettingActivity, BubbleActivity and ChannelFragment.
   */
  private Provider<WorkManager> provideWorkManagerProvider;

  /**
   * Depends only on the preferences helper, so it can be built before any user component exists.
   * The user-level OkHttpClient, MySnsClient, SocketHelper and AccountManager factories all
   * receive this provider, and PostUtil is built on it too.
   */
  private Provider<ApiManager> provideApiManagerProvider;

  /**
   * Kept unscoped. The DbOpenHelper factory and the DatabaseHelper factory both hold this same
   * factory object, and each get() on it builds a new StickerHelper from the cached Gson.
   */
  private StickerHelper_Factory stickerHelperProvider;

  /**
   * No caching at this level, so each get() builds a new DbOpenHelper from the context and the
   * sticker factory. Caching happens one level up, in databaseHelperProvider.
   */
  private DbOpenHelper_Factory dbOpenHelperProvider;

  /**
   * Cached app-wide. SpannableParser, SocketHelper, AccountManager, several presenters and
   * adapters, and PushNotificationUtils all read it, so one DatabaseHelper serves every component
   * level.
   */
  private Provider<DatabaseHelper> databaseHelperProvider;

  /**
   * Built from the module alone. AccountManager's factory receives it, and so do PrefInfoFragment,
   * PrefFragment, PrefLocalSettingFragment and PreferenceCacheFragment.
   */
  private Provider<DownloadCache> provideDownloadCacheProvider;

  /**
   * Built from the application context only. AppUpdateManager, ChannelPresenter, CommentPresenter
   * and PushNotificationUtils share this cached instance.
   */
  private Provider<NotificationHelper> provideNotificationHelperProvider;

  /**
   * Needs context, preferences and the notification helper. MainActivity and
   * NotificationActionWorker receive the same cached object.
   */
  private Provider<AppUpdateManager> provideAppUpdateManagerProvider;

  /**
   * Cached and built from preferences only. ChannelFragment and CommentFragment are its two
   * consumers, and both get the same instance.
   */
  private Provider<CameraUtil> provideCameraUtilProvider;

  /**
   * Cached app-wide even though it comes from a class factory rather than a module method.
   * ChannelFragment and CommentFragment share the one PostUtil built from ApiManager and
   * preferences.
   */
  private Provider<PostUtil> postUtilProvider;

  /**
   * Private, so only Builder.build() reaches it, and only after the AppModule check has passed.
   * Every provider field is assigned here before the object is returned, so no inject or plus call
   * can find an unassigned root field.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Returns a new builder each time. The module still has to be supplied with appModule(...)
   * before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order of these statements matters. Each factory captures the provider objects passed to it
   * at the moment create() runs, so a provider field must be assigned before any later statement
   * hands it on. For example, provideGsonProvider is assigned before
   * providePreferenceHelperProvider; swapping those two statements would pass null into the
   * preferences factory. Nothing is constructed in this method, because each DoubleCheck wrapper
   * defers the real build to its first get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Context stays unscoped. The raw factory is passed on as-is, so each dependent that asks for
    // a context gets whatever the module method returns at that call.
    this.provideContextProvider = AppModule_ProvideContextFactory.create(builder.appModule);
    // Assigned first among the cached providers because preferences, sticker, database,
    // MySnsClient, SocketHelper, AccountManager and push injection all depend on Gson.
    this.provideGsonProvider =
        DoubleCheck.provider(AppModule_ProvideGsonFactory.create(builder.appModule));
    // Needs both context and Gson, which are assigned on the two lines above. Connection state,
    // push callback, ApiManager, camera, app update and PostUtil wiring all come later because
    // they take this provider.
    this.providePreferenceHelperProvider =
        DoubleCheck.provider(
            AppModule_ProvidePreferenceHelperFactory.create(
                builder.appModule, provideContextProvider, provideGsonProvider));
    // Gets its preferences through the cached provider. Building this manager therefore also
    // builds PreferencesHelper if nothing has requested it yet.
    this.provideConnectionStateManagerProvider =
        DoubleCheck.provider(
            AppModule_ProvideConnectionStateManagerFactory.create(
                builder.appModule, provideContextProvider, providePreferenceHelperProvider));
    this.providePushCallBackProvider =
        DoubleCheck.provider(
            AppModule_ProvidePushCallBackFactory.create(
                builder.appModule, provideContextProvider, providePreferenceHelperProvider));
    // This factory takes only the module, so its place in the sequence is free. It could move
    // anywhere in initialize without changing what gets captured.
    this.provideWorkManagerProvider =
        DoubleCheck.provider(AppModule_ProvideWorkManagerFactory.create(builder.appModule));
    // Stored only at this point, after several factories have already read builder.appModule. That
    // is harmless: the builder's module and this field are the same object, and
    // applicationContext() cannot run before the constructor returns.
    this.appModule = builder.appModule;
    // Assigned before stickerHelperProvider only by position; it has no link to the database
    // chain. It must, however, precede postUtilProvider and every user-level factory that takes
    // it.
    this.provideApiManagerProvider =
        DoubleCheck.provider(
            AppModule_ProvideApiManagerFactory.create(
                builder.appModule, providePreferenceHelperProvider));
    // The raw sticker factory must exist before dbOpenHelperProvider and databaseHelperProvider,
    // because both receive this exact object.
    this.stickerHelperProvider = StickerHelper_Factory.create(provideGsonProvider);
    // Combines the unscoped context and sticker factories. It is itself left unwrapped and passed
    // to DatabaseHelper's factory just below.
    this.dbOpenHelperProvider =
        DbOpenHelper_Factory.create(provideContextProvider, stickerHelperProvider);
    // The most connected app-level object, with five inputs that are all assigned above. Because
    // it is cached, every databaseHelperProvider.get() in user, fragment and push components sees
    // one instance per DaggerAppComponent.
    this.databaseHelperProvider =
        DoubleCheck.provider(
            DatabaseHelper_Factory.create(
                provideContextProvider,
                dbOpenHelperProvider,
                providePreferenceHelperProvider,
                provideGsonProvider,
                stickerHelperProvider));
    // Built from the module alone. The user-level AccountManager factory captures this provider
    // later, so it has to be assigned before any UserComponentImpl is created, which construction
    // order already ensures.
    this.provideDownloadCacheProvider =
        DoubleCheck.provider(AppModule_ProvideDownloadCacheFactory.create(builder.appModule));
    // Must come before provideAppUpdateManagerProvider, which takes this provider as its fourth
    // input.
    this.provideNotificationHelperProvider =
        DoubleCheck.provider(
            AppModule_ProvideNotificationHelperFactory.create(
                builder.appModule, provideContextProvider));
    this.provideAppUpdateManagerProvider =
        DoubleCheck.provider(
            AppModule_ProvideAppUpdateManagerFactory.create(
                builder.appModule,
                provideContextProvider,
                providePreferenceHelperProvider,
                provideNotificationHelperProvider));
    // Needs only preferences. Its position after DownloadCache and the other objects has no
    // effect.
    this.provideCameraUtilProvider =
        DoubleCheck.provider(
            AppModule_ProvideCameraUtilFactory.create(
                builder.appModule, providePreferenceHelperProvider));
    // PostUtil needs ApiManager and preferences, so it sits after both providers. It is wrapped in
    // DoubleCheck on a single line, but it is cached exactly like the others.
    this.postUtilProvider =
        DoubleCheck.provider(PostUtil_Factory.create(provideApiManagerProvider, providePreferenceHelperProvider));
  }

  /**
   * Fills the application object's fields from root-level providers. No user component is needed
   * for this.
   */
  @Override
  public void inject(App application) {
    // The instance returned by injectApp is discarded, because injection mutates the argument in
    // place.
    injectApp(application);
  }

  /**
   * Skips the provider field and calls the module method directly. Callers get whatever
   * provideContext returns, with no caching in this class.
   */
  @Override
  public Context applicationContext() {
    return AppModule_ProvideContextFactory.proxyProvideContext(appModule);
  }

  /**
   * Splash gets a small component straight from the root, so it can read preferences before any
   * UserModule exists. The module argument is accepted but not stored.
   */
  @Override
  public SplashActivityComponent plus(SplashActivityModule module) {
    return new SplashActivityComponentImpl(module);
  }

  /**
   * Every call returns a new UserComponentImpl with its own cached client, services, socket and
   * AccountManager. Two calls therefore mean two AccountManager instances, while root objects such
   * as PreferencesHelper and DatabaseHelper stay shared between them.
   */
  @Override
  public UserComponent plus(UserModule module) {
    return new UserComponentImpl(module);
  }

  /**
   * Calling get() here is what first builds each of these four objects if nothing has asked for
   * them yet. The preferences helper is actually created while building the connection state
   * manager, before its own injection line runs, and the later get() returns that cached instance.
   */
  private App injectApp(App instance) {
    App_MembersInjector.injectMConnectionStateManager(
        instance, provideConnectionStateManagerProvider.get());
    App_MembersInjector.injectMPreferencesHelper(instance, providePreferenceHelperProvider.get());
    App_MembersInjector.injectMPushCallBack(instance, providePushCallBackProvider.get());
    App_MembersInjector.injectMWorkManager(instance, provideWorkManagerProvider.get());
    return instance;
  }

  /**
   * Declared after the methods, but the position of a field declaration has no effect in Java.
   * What matters is that initialize assigns it before any factory that captures it.
   */
  private Provider<Gson> provideGsonProvider;

  /**
   * Stateless child of the root. It ignores its module and reads only the root's preferences
   * provider, so it works before login-level objects exist.
   */
  private final class SplashActivityComponentImpl implements SplashActivityComponent {
    private SplashActivityComponentImpl(SplashActivityModule module) {}

    @Override
    public void inject(SplashActivity activity) {
      injectSplashActivity(activity);
    }

    /**
     * Sets a single field. The activity receives the same PreferencesHelper that App and every
     * other component use.
     */
    private SplashActivity injectSplashActivity(SplashActivity instance) {
      SplashActivity_MembersInjector.injectMPreferencesHelper(
          instance, providePreferenceHelperProvider.get());
      return instance;
    }
  }

  /**
   * Per-user layer. Its own provider fields are cached per instance, and because it is an inner
   * class of DaggerAppComponent, names such as providePreferenceHelperProvider resolve to the
   * root's fields. Its child components are inner classes of this one and read fields from both
   * levels. A new instance, and so a new set of network and account objects, comes from each
   * plus(UserModule) call on the root.
   */
  private final class UserComponentImpl implements UserComponent {
    private UserModule userModule;

    /**
     * One client per user component. WebApiService, StreamService, MySnsClient, the Socket,
     * SocketHelper, AccountManager and ConnectivityService all draw from this provider.
     */
    private Provider<OkHttpClient> provideOkHttpClientProvider;

    /**
     * Cached service built on the user's OkHttpClient. CropActivity, SocketHelper and
     * AccountManager receive it.
     */
    private Provider<WebApiService> provideWebApiServiceProvider;

    /**
     * Cached like the web service and built on the same client. AccountManager is its only
     * consumer here.
     */
    private Provider<StreamService> provideStreamServiceProvider;

    /**
     * Combines root objects (context, preferences, ApiManager, Gson) with this component's client.
     * The flow helper below is its only direct consumer.
     */
    private Provider<MySnsClient> mySnsClientProvider;

    /**
     * Consumed by AccountManager's factory and injected into SettingActivity. Both get the same
     * cached instance for this user component.
     */
    private Provider<MySnsFlowHelper> mySnsFlowHelperProvider;

    /**
     * The socket object is cached per user component, so SocketHelper holds the only instance this
     * component produces.
     */
    private Provider<Socket> provideSocketProvider;

    /**
     * Unscoped factory handed to SocketHelper and AccountManager. Each get() through it yields a
     * new SpannableParser over the shared DatabaseHelper.
     */
    private SpannableParser_Factory spannableParserProvider;

    /**
     * Cached per user component. ConnectivityService receives the same instance that this
     * component hands to AccountManager's factory.
     */
    private Provider<SocketHelper> socketHelperProvider;

    /**
     * The object most children depend on. Nearly every presenter, several adapters, activities,
     * workers and push handling call get() on this provider, and for one user component all of
     * them see the same AccountManager.
     */
    private Provider<AccountManager> accountManagerProvider;

    /**
     * Depends on the account manager, so it is the last provider assigned in initialize.
     * MainActivity, SettingActivity, BubbleActivity, ChannelFragment and PushNotificationUtils
     * share it.
     */
    private Provider<ChatShortcutManager> chatShortcutManagerProvider;

    /**
     * All wiring happens in initialize. The object is fully set up before plus returns it to the
     * caller.
     */
    private UserComponentImpl(UserModule module) {
      initialize(module);
    }

    /**
     * Builds a new parser on every call instead of going through spannableParserProvider.
     * ChannelFragment and CreateSchedulePostFragment each get their own parser, both backed by the
     * app-wide DatabaseHelper.
     */
    private SpannableParser getSpannableParser() {
      return new SpannableParser(databaseHelperProvider.get());
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on a null module before any provider
     * is built. Assignments follow dependencies: the client first, then the two services that wrap
     * it, MySnsClient and its flow helper, the socket, the parser factory and SocketHelper.
     * AccountManager comes after those because it needs nearly all of them, and
     * ChatShortcutManager comes last because it needs AccountManager.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final UserModule module) {

      this.userModule = Preconditions.checkNotNull(module);
      // The client reads root-level preferences and ApiManager. It must be assigned first because
      // seven later statements in this method capture this provider.
      this.provideOkHttpClientProvider =
          DoubleCheck.provider(
              UserModule_ProvideOkHttpClientFactory.create(
                  module, providePreferenceHelperProvider, provideApiManagerProvider));
      this.provideWebApiServiceProvider =
          DoubleCheck.provider(
              UserModule_ProvideWebApiServiceFactory.create(module, provideOkHttpClientProvider));
      this.provideStreamServiceProvider =
          DoubleCheck.provider(
              UserModule_ProvideStreamServiceFactory.create(module, provideOkHttpClientProvider));
      this.mySnsClientProvider =
          DoubleCheck.provider(
              MySnsClient_Factory.create(
                  provideContextProvider,
                  provideOkHttpClientProvider,
                  providePreferenceHelperProvider,
                  provideApiManagerProvider,
                  provideGsonProvider));
      // Must follow mySnsClientProvider, which it captures. AccountManager, two statements later,
      // in turn depends on this helper.
      this.mySnsFlowHelperProvider =
          DoubleCheck.provider(
              MySnsFlowHelper_Factory.create(mySnsClientProvider, provideContextProvider));
      // The socket factory takes the module and the client. SocketHelper below is the only
      // statement that captures this provider.
      this.provideSocketProvider =
          DoubleCheck.provider(
              UserModule_ProvideSocketFactory.create(module, provideOkHttpClientProvider));
      this.spannableParserProvider = SpannableParser_Factory.create(databaseHelperProvider);
      this.socketHelperProvider =
          DoubleCheck.provider(
              SocketHelper_Factory.create(
                  provideContextProvider,
                  provideSocketProvider,
                  databaseHelperProvider,
                  providePreferenceHelperProvider,
                  provideGsonProvider,
                  provideWebApiServiceProvider,
                  provideApiManagerProvider,
                  spannableParserProvider,
                  provideOkHttpClientProvider));
      // Twelve inputs. It must follow socketHelperProvider, mySnsFlowHelperProvider and the parser
      // factory. Because it is cached, the first accountManagerProvider.get() from any child
      // component builds it once, and later calls from activities, fragments, workers or push
      // handling return the same object.
      this.accountManagerProvider =
          DoubleCheck.provider(
              AccountManager_Factory.create(
                  provideContextProvider,
                  provideOkHttpClientProvider,
                  provideWebApiServiceProvider,
                  provideStreamServiceProvider,
                  provideApiManagerProvider,
                  databaseHelperProvider,
                  providePreferenceHelperProvider,
                  mySnsFlowHelperProvider,
                  provideGsonProvider,
                  provideDownloadCacheProvider,
                  socketHelperProvider,
                  spannableParserProvider));
      // Assigned last because it captures accountManagerProvider. Putting it earlier would pass
      // null into its factory.
      this.chatShortcutManagerProvider =
          DoubleCheck.provider(
              ChatShortcutManager_Factory.create(
                  accountManagerProvider, providePreferenceHelperProvider, provideContextProvider));
    }

    /**
     * Returns a new, stateless activity injector on each call. All real state lives in this user
     * component and the root.
     */
    @Override
    public ActivityComponent plus(ActivityModule module) {
      return new ActivityComponentImpl(module);
    }

    /**
     * Each call creates a new FragmentComponentImpl with its own cached Fragment, Context and
     * DialogFragmentHelper taken from the given module.
     */
    @Override
    public FragmentComponent plus(FragmentModule module) {
      return new FragmentComponentImpl(module);
    }

    /**
     * Returns a new service injector. The module is accepted but not stored by the implementation.
     */
    @Override
    public ServiceComponent plus(ServiceModule module) {
      return new ServiceComponentImpl(module);
    }

    /**
     * Takes no module, unlike its siblings. Each call returns a new worker injector with no fields
     * of its own.
     */
    @Override
    public IWorkerComponent plus() {
      return new IWorkerComponentImpl();
    }

    /**
     * Each call builds a new push component with its own cached notification list, taken from the
     * given module.
     */
    @Override
    public PushComponent plus(PushModule module) {
      return new PushComponentImpl(module);
    }

    /**
     * Holds no state of its own. The module is ignored, and every dependency comes from the
     * enclosing user component or the root.
     */
    private final class ActivityComponentImpl implements ActivityComponent {
      private ActivityComponentImpl(ActivityModule module) {}

      @Override
      public void inject(LoginActivity activity) {
        injectLoginActivity(activity);
      }

      @Override
      public void inject(MainActivity activity) {
        injectMainActivity(activity);
      }

      @Override
      public void inject(SettingActivity activity) {
        injectSettingActivity(activity);
      }

      /**
       * Does nothing, so ScheduleSnoozeActivity gets no fields set. ShareActivity and
       * SnoozeSettingActivity below behave the same way.
       */
      @Override
      public void inject(ScheduleSnoozeActivity activity) {}

      @Override
      public void inject(ShareActivity activity) {}

      @Override
      public void inject(SnoozeSettingActivity activity) {}

      @Override
      public void inject(CropActivity activity) {
        injectCropActivity(activity);
      }

      @Override
      public void inject(BubbleActivity activity) {
        injectBubbleActivity(activity);
      }

      /**
       * Builds a new presenter per injection. It passes the application context taken straight
       * from the module, not the activity.
       */
      private LoginPresenter getLoginPresenter() {
        return LoginPresenter_Factory.newLoginPresenter(
            AppModule_ProvideContextFactory.proxyProvideContext(appModule),
            accountManagerProvider.get(),
            providePreferenceHelperProvider.get(),
            provideApiManagerProvider.get());
      }

      /**
       * The presenter and ApiManager are independent, so the order of these two calls has no
       * effect on the result.
       */
      private LoginActivity injectLoginActivity(LoginActivity instance) {
        LoginActivity_MembersInjector.injectMPresenter(instance, getLoginPresenter());
        LoginActivity_MembersInjector.injectMApiManager(instance, provideApiManagerProvider.get());
        return instance;
      }

      /**
       * Created through its constructor rather than a factory's static method; either way there is
       * no caching. Each MainActivity injection gets its own presenter over the shared account and
       * preference objects.
       */
      private MainPresenter getMainPresenter() {
        return new MainPresenter(
            accountManagerProvider.get(),
            providePreferenceHelperProvider.get(),
            provideApiManagerProvider.get(),
            AppModule_ProvideContextFactory.proxyProvideContext(appModule));
      }

      /**
       * Six fields. Only the presenter is new; account manager, preferences, WorkManager, update
       * manager and shortcut manager are cached instances from the user component or the root.
       */
      private MainActivity injectMainActivity(MainActivity instance) {
        MainActivity_MembersInjector.injectMPresenter(instance, getMainPresenter());
        MainActivity_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        MainActivity_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        MainActivity_MembersInjector.injectMWorkManager(instance, provideWorkManagerProvider.get());
        MainActivity_MembersInjector.injectMAppUpdateManager(
            instance, provideAppUpdateManagerProvider.get());
        MainActivity_MembersInjector.injectMShortcutManager(
            instance, chatShortcutManagerProvider.get());
        return instance;
      }

      /**
       * Built through its factory's static method with the shared account manager and preferences.
       * It is not cached.
       */
      private SettingPresenter getSettingPresenter() {
        return SettingPresenter_Factory.newSettingPresenter(
            accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      /**
       * Besides the presenter, this is the one activity that receives the MySnsFlowHelper. It gets
       * the same instance that AccountManager's factory captured.
       */
      private SettingActivity injectSettingActivity(SettingActivity instance) {
        SettingActivity_MembersInjector.injectMPresenter(instance, getSettingPresenter());
        SettingActivity_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        SettingActivity_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        SettingActivity_MembersInjector.injectMShortcutManager(
            instance, chatShortcutManagerProvider.get());
        SettingActivity_MembersInjector.injectMWorkManager(instance, provideWorkManagerProvider.get());
        SettingActivity_MembersInjector.injectMSnsFlowHelper(
            instance, mySnsFlowHelperProvider.get());
        return instance;
      }

      /**
       * Each CropActivity injection creates a new presenter from the cached account manager and
       * preferences.
       */
      private CropPresenter getCropPresenter() {
        return new CropPresenter(
            accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      /**
       * The only activity injector here that receives the WebApiService directly. It gets the user
       * component's cached instance.
       */
      private CropActivity injectCropActivity(CropActivity instance) {
        CropActivity_MembersInjector.injectMPresenter(instance, getCropPresenter());
        CropActivity_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
        CropActivity_MembersInjector.injectWebApiService(
            instance, provideWebApiServiceProvider.get());
        CropActivity_MembersInjector.injectPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        return instance;
      }

      /**
       * A new presenter per injection, built from the same two shared objects as CropPresenter.
       */
      private BubblePresenter getBubblePresenter() {
        return new BubblePresenter(
            accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      /**
       * The presenter is injected last, but each value is computed independently, so the order of
       * these calls changes nothing.
       */
      private BubbleActivity injectBubbleActivity(BubbleActivity instance) {
        BubbleActivity_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        BubbleActivity_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        BubbleActivity_MembersInjector.injectMWorkManager(instance, provideWorkManagerProvider.get());
        BubbleActivity_MembersInjector.injectMShortcutManager(
            instance, chatShortcutManagerProvider.get());
        BubbleActivity_MembersInjector.injectMPresenter(instance, getBubblePresenter());
        return instance;
      }
    }

    /**
     * Adds three objects from FragmentModule, cached per instance: the Fragment, a Context and a
     * DialogFragmentHelper. Its provideContextProvider field hides the root field of the same
     * name, so inside this class that name means the FragmentModule context. Methods that need the
     * application context call AppModule_ProvideContextFactory.proxyProvideContext(appModule)
     * explicitly. Nearly every get method here builds a new object per call.
     */
    private final class FragmentComponentImpl implements FragmentComponent {
      private FragmentModule fragmentModule;

      /**
       * Cached per component instance, so every adapter built by one FragmentComponentImpl
       * receives the same Fragment.
       */
      private Provider<Fragment> provideFragmentProvider;

      /**
       * Hides DaggerAppComponent.provideContextProvider. getDownloadPresenter,
       * getRecipientAdapter, the emoji and sticker adapters, the big image adapter and the audio
       * and media player presenters all use this fragment-level context.
       */
      private Provider<Context> provideContextProvider;

      /**
       * Cached per fragment component. ChannelFragment and CommentFragment are the two consumers.
       */
      private Provider<DialogFragmentHelper> provideDialogFragmentHelperProvider;

      private FragmentComponentImpl(FragmentModule module) {
        initialize(module);
      }

      /**
       * Not cached. Each DrawerFragment injection gets a new presenter over the shared account
       * manager and preferences.
       */
      private DrawerPresenter getDrawerPresenter() {
        return DrawerPresenter_Factory.newDrawerPresenter(
            accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      /**
       * Built from the cached Fragment plus the account and preference objects, with no member
       * injection step.
       */
      private DrawerFlexibleAdapter getDrawerFlexibleAdapter() {
        return new DrawerFlexibleAdapter(
            provideFragmentProvider.get(),
            accountManagerProvider.get(),
            providePreferenceHelperProvider.get());
      }

      /**
       * Two steps: construction with the application context, account manager, preferences and
       * ApiManager, then member injection of NotificationHelper and DatabaseHelper through
       * injectChannelPresenter. The presenter is returned only after both steps, so callers never
       * receive a half-filled one.
       */
      private ChannelPresenter getChannelPresenter() {
        return injectChannelPresenter(
            ChannelPresenter_Factory.newChannelPresenter(
                AppModule_ProvideContextFactory.proxyProvideContext(appModule),
                accountManagerProvider.get(),
                providePreferenceHelperProvider.get(),
                provideApiManagerProvider.get()));
      }

      /**
       * Builds a new binder on each call, and member injection sets its database helper after
       * construction. Many injectors call this several times. For example, one
       * injectChannelFragment run builds four binders: one for the ChannelAdapter constructor, one
       * that injectChannelAdapter sets, one inside the AutocompleteAdapter, and one for the
       * fragment itself.
       */
      private CommonViewBinder getCommonViewBinder() {
        return injectCommonViewBinder(
            CommonViewBinder_Factory.newCommonViewBinder(
                provideFragmentProvider.get(),
                accountManagerProvider.get(),
                providePreferenceHelperProvider.get()));
      }

      /**
       * Uses the fragment Context, through the hiding field, rather than the application context.
       * ChannelAdapter, CommentAdapter and DownloadFragment each receive a separate presenter.
       */
      private DownloadPresenter getDownloadPresenter() {
        return DownloadPresenter_Factory.newDownloadPresenter(
            provideContextProvider.get(),
            accountManagerProvider.get(),
            providePreferenceHelperProvider.get());
      }

      /**
       * Six constructor inputs, including a new binder and a new DownloadPresenter. The account
       * manager and a second binder are then set through injectChannelAdapter. ChannelFragment and
       * SearchChannelFragment both use this method.
       */
      private ChannelAdapter getChannelAdapter() {
        return injectChannelAdapter(
            ChannelAdapter_Factory.newChannelAdapter(
                provideFragmentProvider.get(),
                accountManagerProvider.get(),
                providePreferenceHelperProvider.get(),
                databaseHelperProvider.get(),
                getCommonViewBinder(),
                getDownloadPresenter()));
      }

      /**
       * Each call wraps the cached Fragment and a new binder. ChannelFragment, UploadFragment,
       * CommentFragment, CreatePostFragment, EditPostFragment, ShareEditFragment and
       * CreateSchedulePostFragment each get their own adapter.
       */
      private AutocompleteAdapter getAutocompleteAdapter() {
        return new AutocompleteAdapter(provideFragmentProvider.get(), getCommonViewBinder());
      }

      private SearchPresenter getSearchPresenter() {
        return new SearchPresenter(accountManagerProvider.get());
      }

      /**
       * Constructed with only the Fragment. The account manager and binder come afterwards through
       * injectSearchAdapter.
       */
      private SearchAdapter getSearchAdapter() {
        return injectSearchAdapter(
            SearchAdapter_Factory.newSearchAdapter(
                provideFragmentProvider.get()));
      }

      private QueryAdapter getQueryAdapter() {
        return new QueryAdapter(provideFragmentProvider.get());
      }

      /**
       * Receives only the account manager. AdvancedSearchFragment is its sole consumer.
       */
      private AdvancedSearchPresenter getAdvancedSearchPresenter() {
        return new AdvancedSearchPresenter(accountManagerProvider.get());
      }

      /**
       * Uses the fragment Context. AdvancedSearchFragment calls this three times, so its channel,
       * user and mention adapters are three distinct objects.
       */
      private RecipientAdapter getRecipientAdapter() {
        return new RecipientAdapter(provideContextProvider.get());
      }

      private ChannelSettingPresenter getChannelSettingPresenter() {
        return ChannelSettingPresenter_Factory.newChannelSettingPresenter(
            accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      private MemberPresenter getMemberPresenter() {
        return new MemberPresenter(
            accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      /**
       * Shared construction recipe for MemberFragment, InviteFragment, NamedMemberFragment and
       * NamedInviteFragment. Each of them gets a new adapter with its own binder.
       */
      private MembersAdapter getMembersAdapter() {
        return new MembersAdapter(
            provideFragmentProvider.get(),
            providePreferenceHelperProvider.get(),
            getCommonViewBinder());
      }

      private SelectedMemberPresenter getSelectedMemberPresenter() {
        return new SelectedMemberPresenter(accountManagerProvider.get());
      }

      /**
       * Each call pairs the cached Fragment with a new binder. SelectedMemberFragment is the only
       * caller.
       */
      private SelectedMemberAdapter getSelectedMemberAdapter() {
        return new SelectedMemberAdapter(provideFragmentProvider.get(), getCommonViewBinder());
      }

      private InvitePresenter getInvitePresenter() {
        return InvitePresenter_Factory.newInvitePresenter(accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      /**
       * Serves as the selected-item adapter for InviteFragment, NamedInviteFragment and
       * AnonymousInviteFragment. Each receives a new instance.
       */
      private InviteAdapter getInviteAdapter() {
        return new InviteAdapter(
            provideFragmentProvider.get(), providePreferenceHelperProvider.get(), getCommonViewBinder());
      }

      private NamedChannelPresenter getNamedChannelPresenter() {
        return new NamedChannelPresenter(
            accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      private NamedMemberPresenter getNamedMemberPresenter() {
        return new NamedMemberPresenter(accountManagerProvider.get());
      }

      private NamedInvitePresenter getNamedInvitePresenter() {
        return new NamedInvitePresenter(
            accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      private NamedCreatePresenter getNamedCreatePresenter() {
        return new NamedCreatePresenter(
            accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      private AnonymousInvitePresenter getAnonymousInvitePresenter() {
        return AnonymousInvitePresenter_Factory.newAnonymousInvitePresenter(
            accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      /**
       * Same three-argument shape as InviteAdapter. It is used as the main list adapter of
       * AnonymousInviteFragment.
       */
      private AnonymousAdapter getAnonymousAdapter() {
        return new AnonymousAdapter(
            provideFragmentProvider.get(), providePreferenceHelperProvider.get(), getCommonViewBinder());
      }

      private EmojiPresenter getEmojiPresenter() {
        return new EmojiPresenter(accountManagerProvider.get());
      }

      /**
       * Takes both the fragment Context and the Fragment. The sticker and emoji pager adapters
       * below use the same three inputs.
       */
      private EmojiAdapter getEmojiAdapter() {
        return new EmojiAdapter(
            provideContextProvider.get(), provideFragmentProvider.get(), accountManagerProvider.get());
      }

      private HashtagPresenter getHashtagPresenter() {
        return new HashtagPresenter(accountManagerProvider.get());
      }

      private ProfilePresenter getProfilePresenter() {
        return new ProfilePresenter(accountManagerProvider.get());
      }

      private ProfileEditPresenter getProfileEditPresenter() {
        return new ProfileEditPresenter(accountManagerProvider.get());
      }

      private StickerPagerPresenter getStickerPagerPresenter() {
        return StickerPagerPresenter_Factory.newStickerPagerPresenter(accountManagerProvider.get());
      }

      private StickerPagerAdapter getStickerPagerAdapter() {
        return new StickerPagerAdapter(
            provideContextProvider.get(), provideFragmentProvider.get(), accountManagerProvider.get());
      }

      private EmojiPagerPresenter getEmojiPagerPresenter() {
        return EmojiPagerPresenter_Factory.newEmojiPagerPresenter(accountManagerProvider.get());
      }

      private EmojiPagerAdapter getEmojiPagerAdapter() {
        return new EmojiPagerAdapter(
            provideContextProvider.get(), provideFragmentProvider.get(), accountManagerProvider.get());
      }

      /**
       * Uses the application context explicitly, while adapters in this class use the fragment
       * context.
       */
      private UploadPresenter getUploadPresenter() {
        return UploadPresenter_Factory.newUploadPresenter(
            AppModule_ProvideContextFactory.proxyProvideContext(appModule),
            accountManagerProvider.get());
      }

      private TabPostPresenter getTabPostPresenter() {
        return new TabPostPresenter(accountManagerProvider.get());
      }

      /**
       * The account manager arrives twice: once through the constructor and once through
       * LoadMoreBasePresenter's member injector in injectPostPresenter. Both are the same cached
       * instance. FilePresenter, UrlPresenter and BookmarkPresenter follow the same pattern.
       */
      private PostPresenter getPostPresenter() {
        return injectPostPresenter(PostPresenter_Factory.newPostPresenter(accountManagerProvider.get()));
      }

      /**
       * Built with only the Fragment. Account manager, ApiManager and a new binder are added by
       * injectPostAdapter.
       */
      private PostAdapter getPostAdapter() {
        return injectPostAdapter(PostAdapter_Factory.newPostAdapter(provideFragmentProvider.get()));
      }

      private FilePresenter getFilePresenter() {
        return injectFilePresenter(FilePresenter_Factory.newFilePresenter(accountManagerProvider.get()));
      }

      private FileAdapter getFileAdapter() {
        return injectFileAdapter(FileAdapter_Factory.newFileAdapter(provideFragmentProvider.get()));
      }

      private ImagePagerPresenter getImagePagerPresenter() {
        return new ImagePagerPresenter(accountManagerProvider.get());
      }

      private UrlPresenter getUrlPresenter() {
        return injectUrlPresenter(UrlPresenter_Factory.newUrlPresenter(accountManagerProvider.get()));
      }

      /**
       * Constructed with the Fragment only. Its binder and the database helper come from
       * injectPostsUrlAdapter.
       */
      private PostsUrlAdapter getPostsUrlAdapter() {
        return injectPostsUrlAdapter(PostsUrlAdapter_Factory.newPostsUrlAdapter(provideFragmentProvider.get()));
      }

      private TabBookmarkPresenter getTabBookmarkPresenter() {
        return new TabBookmarkPresenter(accountManagerProvider.get());
      }

      private BookmarkPresenter getBookmarkPresenter() {
        return injectBookmarkPresenter(BookmarkPresenter_Factory.newBookmarkPresenter(accountManagerProvider.get()));
      }

      private BookmarkAdapter getBookmarkAdapter() {
        return injectBookmarkAdapter(BookmarkAdapter_Factory.newBookmarkAdapter(provideFragmentProvider.get()));
      }

      private MentionPresenter getMentionPresenter() {
        return new MentionPresenter(
            accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      private MentionAdapter getMentionAdapter() {
        return injectMentionAdapter(MentionAdapter_Factory.newMentionAdapter(provideFragmentProvider.get()));
      }

      /**
       * The database helper is passed to the constructor, and the notification helper is added
       * afterwards through member injection. Both are app-wide cached objects.
       */
      private CommentPresenter getCommentPresenter() {
        return injectCommentPresenter(
            CommentPresenter_Factory.newCommentPresenter(
                AppModule_ProvideContextFactory.proxyProvideContext(appModule),
                accountManagerProvider.get(),
                providePreferenceHelperProvider.get(),
                databaseHelperProvider.get()));
      }

      /**
       * Starts with only the Fragment. injectCommentAdapter then sets five fields, including a new
       * binder and a new DownloadPresenter.
       */
      private CommentAdapter getCommentAdapter() {
        return injectCommentAdapter(CommentAdapter_Factory.newCommentAdapter(provideFragmentProvider.get()));
      }

      private CreatePostPresenter getCreatePostPresenter() {
        return new CreatePostPresenter(
            AppModule_ProvideContextFactory.proxyProvideContext(appModule),
            accountManagerProvider.get());
      }

      /**
       * Not cached: each call builds a new helper on the application context. ImagePreviewFragment
       * and ImageGridFragment each get two of them (one in the presenter, one in the adapter),
       * while BigImageFragment and CreatePostFragment get one each.
       */
      private MediaDatabaseHelper getMediaDatabaseHelper() {
        return new MediaDatabaseHelper(
            AppModule_ProvideContextFactory.proxyProvideContext(appModule));
      }

      /**
       * Same inputs as CreatePostPresenter: the application context and the account manager. Each
       * call returns a new presenter.
       */
      private EditPostPresenter getEditPostPresenter() {
        return new EditPostPresenter(
            AppModule_ProvideContextFactory.proxyProvideContext(appModule),
            accountManagerProvider.get());
      }

      private SearchChannelPresenter getSearchChannelPresenter() {
        return new SearchChannelPresenter(accountManagerProvider.get());
      }

      /**
       * Used by PassphraseFragment. The create, change and forget variants below take the same two
       * shared objects.
       */
      private PasscodePresenter getPasscodePresenter() {
        return new PasscodePresenter(accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      private CreatePasscodePresenter getCreatePasscodePresenter() {
        return new CreatePasscodePresenter(
            accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      private ChangePasscodePresenter getChangePasscodePresenter() {
        return new ChangePasscodePresenter(
            accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      private ForgetPasscodePresenter getForgetPasscodePresenter() {
        return new ForgetPasscodePresenter(
            accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      private RenewKeyPresenter getRenewKeyPresenter() {
        return new RenewKeyPresenter(accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      private PostOptionPresenter getPostOptionPresenter() {
        return PostOptionPresenter_Factory.newPostOptionPresenter(accountManagerProvider.get());
      }

      private SnoozePresenter getSnoozePresenter() {
        return new SnoozePresenter(accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      /**
       * Receives the application context as well as account and preference objects.
       * ShareEditFragment gets a new presenter per injection.
       */
      private ShareEditPresenter getShareEditPresenter() {
        return new ShareEditPresenter(
            AppModule_ProvideContextFactory.proxyProvideContext(appModule),
            accountManagerProvider.get(),
            providePreferenceHelperProvider.get());
      }

      private ShareChannelPresenter getShareChannelPresenter() {
        return ShareChannelPresenter_Factory.newShareChannelPresenter(
            accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      /**
       * Needs the Fragment and preferences only. ShareChannelFragment is its sole user.
       */
      private ShareChannelAdapter getShareChannelAdapter() {
        return new ShareChannelAdapter(
            provideFragmentProvider.get(), providePreferenceHelperProvider.get());
      }

      /**
       * PrefInfoFragment and PrefFragment both call this, so each gets its own presenter built
       * with the application context.
       */
      private PrefInfoPresenter getPrefInfoPresenter() {
        return new PrefInfoPresenter(
            AppModule_ProvideContextFactory.proxyProvideContext(appModule),
            accountManagerProvider.get(),
            providePreferenceHelperProvider.get());
      }

      private PromoteChannelPresenter getPromoteChannelPresenter() {
        return new PromoteChannelPresenter(accountManagerProvider.get());
      }

      /**
       * The only presenter here built from preferences alone, with no account manager.
       */
      private SnoozeSettingPresenter getSnoozeSettingPresenter() {
        return new SnoozeSettingPresenter(providePreferenceHelperProvider.get());
      }

      private ScheduleSnoozePresenter getScheduleSnoozePresenter() {
        return new ScheduleSnoozePresenter(accountManagerProvider.get());
      }

      /**
       * Each presenter gets its own MediaDatabaseHelper. That helper is a different object from
       * the one built for the matching adapter.
       */
      private ImagePreviewPresenter getImagePreviewPresenter() {
        return ImagePreviewPresenter_Factory.newImagePreviewPresenter(getMediaDatabaseHelper());
      }

      private ImagePreviewAdapter getImagePreviewAdapter() {
        return new ImagePreviewAdapter(provideFragmentProvider.get(), getMediaDatabaseHelper());
      }

      private ImageGridPresenter getImageGridPresenter() {
        return ImageGridPresenter_Factory.newImageGridPresenter(getMediaDatabaseHelper());
      }

      private ImageGridAdapter getImageGridAdapter() {
        return new ImageGridAdapter(provideFragmentProvider.get(), getMediaDatabaseHelper());
      }

      private BigImagePresenter getBigImagePresenter() {
        return BigImagePresenter_Factory.newBigImagePresenter(getMediaDatabaseHelper());
      }

      /**
       * Uses the fragment Context and the Fragment, with no media helper, unlike the preview and
       * grid adapters.
       */
      private BigImagePagerAdapter getBigImagePagerAdapter() {
        return new BigImagePagerAdapter(provideContextProvider.get(), provideFragmentProvider.get());
      }

      /**
       * Argument order differs from most presenters here: account manager, preferences, then the
       * application context.
       */
      private UploadProgressPresenter getUploadProgressPresenter() {
        return UploadProgressPresenter_Factory.newUploadProgressPresenter(
            accountManagerProvider.get(),
            providePreferenceHelperProvider.get(),
            AppModule_ProvideContextFactory.proxyProvideContext(appModule));
      }

      private CreateReminderPresenter getCreateReminderPresenter() {
        return CreateReminderPresenter_Factory.newCreateReminderPresenter(accountManagerProvider.get());
      }

      private ReminderPresenter getReminderPresenter() {
        return new ReminderPresenter(accountManagerProvider.get());
      }

      /**
       * Built with the Fragment, then given a new binder through injectReminderAdapter.
       */
      private ReminderAdapter getReminderAdapter() {
        return injectReminderAdapter(ReminderAdapter_Factory.newReminderAdapter(provideFragmentProvider.get()));
      }

      private SchedulePostPresenter getSchedulePostPresenter() {
        return new SchedulePostPresenter(accountManagerProvider.get());
      }

      private SchedulePostAdapter getSchedulePostAdapter() {
        return injectSchedulePostAdapter(SchedulePostAdapter_Factory.newSchedulePostAdapter(provideFragmentProvider.get()));
      }

      /**
       * Uses the application context and the account manager. The fragment injector also hands
       * this fragment a separate SpannableParser.
       */
      private CreateSchedulePostPresenter getCreateSchedulePostPresenter() {
        return new CreateSchedulePostPresenter(
            AppModule_ProvideContextFactory.proxyProvideContext(appModule),
            accountManagerProvider.get());
      }

      private TabForwardPresenter getTabForwardPresenter() {
        return new TabForwardPresenter(accountManagerProvider.get());
      }

      private ForwardChannelsPresenter getForwardChannelsPresenter() {
        return new ForwardChannelsPresenter(accountManagerProvider.get());
      }

      private ForwardConversationsPresenter getForwardConversationsPresenter() {
        return new ForwardConversationsPresenter(
            accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      /**
       * Each call builds one new binder for ForwardConversationsFragment's list.
       */
      private ConversationListAdapter getConversationListAdapter() {
        return new ConversationListAdapter(
            provideFragmentProvider.get(), providePreferenceHelperProvider.get(), getCommonViewBinder());
      }

      private SimpleMemberPresenter getSimpleMemberPresenter() {
        return new SimpleMemberPresenter(accountManagerProvider.get());
      }

      private SimpleMembersAdapter getSimpleMembersAdapter() {
        return new SimpleMembersAdapter(provideFragmentProvider.get(), getCommonViewBinder());
      }

      private CreateVotePresenter getCreateVotePresenter() {
        return CreateVotePresenter_Factory.newCreateVotePresenter(accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      private VotePresenter getVotePresenter() {
        return VotePresenter_Factory.newVotePresenter(accountManagerProvider.get());
      }

      /**
       * Four inputs, one of them a new binder. VoteResultAdapter below is built the same way.
       */
      private VoteAdapter getVoteAdapter() {
        return new VoteAdapter(
            provideFragmentProvider.get(),
            accountManagerProvider.get(),
            providePreferenceHelperProvider.get(),
            getCommonViewBinder());
      }

      private AddVoteChoicePresenter getAddVoteChoicePresenter() {
        return AddVoteChoicePresenter_Factory.newAddVoteChoicePresenter(accountManagerProvider.get());
      }

      private CommentsPresenter getCommentsPresenter() {
        return CommentsPresenter_Factory.newCommentsPresenter(accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      private CommentsAdapter getCommentsAdapter() {
        return injectCommentsAdapter(CommentsAdapter_Factory.newCommentsAdapter(provideFragmentProvider.get()));
      }

      private VoteResultPresenter getVoteResultPresenter() {
        return VoteResultPresenter_Factory.newVoteResultPresenter(accountManagerProvider.get());
      }

      private VoteResultAdapter getVoteResultAdapter() {
        return new VoteResultAdapter(
            provideFragmentProvider.get(),
            accountManagerProvider.get(),
            providePreferenceHelperProvider.get(),
            getCommonViewBinder());
      }

      private VoteUsersPresenter getVoteUsersPresenter() {
        return new VoteUsersPresenter(accountManagerProvider.get());
      }

      private VoteUsersAdapter getVoteUsersAdapter() {
        return new VoteUsersAdapter(provideFragmentProvider.get(), getCommonViewBinder());
      }

      private EditVotePresenter getEditVotePresenter() {
        return EditVotePresenter_Factory.newEditVotePresenter(accountManagerProvider.get());
      }

      private ChatBotPresenter getChatBotPresenter() {
        return ChatBotPresenter_Factory.newChatBotPresenter(accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      private ChatBotAdapter getChatBotAdapter() {
        return new ChatBotAdapter(provideFragmentProvider.get(), getCommonViewBinder());
      }

      private ChannelManagePresenter getChannelManagePresenter() {
        return ChannelManagePresenter_Factory.newChannelManagePresenter(
            accountManagerProvider.get(), providePreferenceHelperProvider.get());
      }

      private ReadStatusPresenter getReadStatusPresenter() {
        return new ReadStatusPresenter(accountManagerProvider.get());
      }

      private ReadStatusAdapter getReadStatusAdapter() {
        return new ReadStatusAdapter(provideFragmentProvider.get(), getCommonViewBinder());
      }

      /**
       * Uses the fragment Context. MediaPlayerPresenter below takes the same two inputs, and
       * AudioRecordFragment receives both presenters.
       */
      private AudioRecordPresenter getAudioRecordPresenter() {
        return new AudioRecordPresenter(
            accountManagerProvider.get(), provideContextProvider.get());
      }

      private MediaPlayerPresenter getMediaPlayerPresenter() {
        return new MediaPlayerPresenter(accountManagerProvider.get(), provideContextProvider.get());
      }

      /**
       * Preconditions.checkNotNull throws NullPointerException on a null module first. The three
       * cached providers are independent, so their order is free. Afterwards,
       * provideFragmentProvider.get() returns the same Fragment for every adapter this component
       * instance builds.
       */
      @SuppressWarnings("unchecked")
      private void initialize(final FragmentModule fragmentModule) {

        this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
        this.provideFragmentProvider =
            DoubleCheck.provider(FragmentModule_ProvideFragmentFactory.create(fragmentModule));
        this.provideContextProvider =
            DoubleCheck.provider(FragmentModule_ProvideContextFactory.create(fragmentModule));
        this.provideDialogFragmentHelperProvider =
            DoubleCheck.provider(
                FragmentModule_ProvideDialogFragmentHelperFactory.create(fragmentModule));
      }

      /**
       * Does nothing, so PrefAboutFragment gets no fields set.
       */
      @Override
      public void inject(PrefAboutFragment fragment) {}

      /**
       * Each public inject method below delegates to a private helper that fills the fragment's
       * fields and returns it. The returned value is dropped, since the argument is changed in
       * place.
       */
      @Override
      public void inject(DrawerFragment fragment) {
        injectDrawerFragment(fragment);
      }

      @Override
      public void inject(ChannelFragment fragment) {
        injectChannelFragment(fragment);
      }

      @Override
      public void inject(SearchFragment fragment) {
        injectSearchFragment(fragment);
      }

      @Override
      public void inject(AdvancedSearchFragment fragment) {
        injectAdvancedSearchFragment(fragment);
      }

      @Override
      public void inject(ChannelSettingFragment fragment) {
        injectChannelSettingFragment(fragment);
      }

      @Override
      public void inject(MemberFragment fragment) {
        injectMemberFragment(fragment);
      }

      @Override
      public void inject(SelectedMemberFragment fragment) {
        injectSelectedMemberFragment(fragment);
      }

      @Override
      public void inject(InviteFragment fragment) {
        injectInviteFragment(fragment);
      }

      @Override
      public void inject(NamedChannelFragment fragment) {
        injectNamedChannelFragment(fragment);
      }

      @Override
      public void inject(NamedMemberFragment fragment) {
        injectNamedMemberFragment(fragment);
      }

      @Override
      public void inject(NamedInviteFragment fragment) {
        injectNamedInviteFragment(fragment);
      }

      @Override
      public void inject(NamedCreateFragment fragment) {
        injectNamedCreateFragment(fragment);
      }

      @Override
      public void inject(AnonymousInviteFragment fragment) {
        injectAnonymousInviteFragment(fragment);
      }

      @Override
      public void inject(EmojiFragment fragment) {
        injectEmojiFragment(fragment);
      }

      @Override
      public void inject(HashtagFragment fragment) {
        injectHashtagFragment(fragment);
      }

      @Override
      public void inject(ProfileFragment fragment) {
        injectProfileFragment(fragment);
      }

      @Override
      public void inject(ProfileEditFragment fragment) {
        injectProfileEditFragment(fragment);
      }

      @Override
      public void inject(StickerPagerFragment fragment) {
        injectStickerPagerFragment(fragment);
      }

      @Override
      public void inject(EmojiPagerFragment fragment) {
        injectEmojiPagerFragment(fragment);
      }

      @Override
      public void inject(UploadFragment fragment) {
        injectUploadFragment(fragment);
      }

      @Override
      public void inject(TabPostFragment fragment) {
        injectTabPostFragment(fragment);
      }

      @Override
      public void inject(PostFragment fragment) {
        injectPostFragment(fragment);
      }

      @Override
      public void inject(FileFragment fragment) {
        injectFileFragment(fragment);
      }

      @Override
      public void inject(ImagePagerFragment fragment) {
        injectImagePagerFragment(fragment);
      }

      @Override
      public void inject(UrlFragment fragment) {
        injectUrlFragment(fragment);
      }

      @Override
      public void inject(TabBookmarkFragment fragment) {
        injectTabBookmarkFragment(fragment);
      }

      @Override
      public void inject(BookmarkFragment fragment) {
        injectBookmarkFragment(fragment);
      }

      @Override
      public void inject(MentionFragment fragment) {
        injectMentionFragment(fragment);
      }

      @Override
      public void inject(DownloadFragment fragment) {
        injectDownloadFragment(fragment);
      }

      @Override
      public void inject(CommentFragment fragment) {
        injectCommentFragment(fragment);
      }

      @Override
      public void inject(CreatePostFragment fragment) {
        injectCreatePostFragment(fragment);
      }

      @Override
      public void inject(EditPostFragment fragment) {
        injectEditPostFragment(fragment);
      }

      @Override
      public void inject(SearchChannelFragment fragment) {
        injectSearchChannelFragment(fragment);
      }

      @Override
      public void inject(PassphraseFragment fragment) {
        injectPassphraseFragment(fragment);
      }

      @Override
      public void inject(CreatePassphraseFragment fragment) {
        injectCreatePassphraseFragment(fragment);
      }

      @Override
      public void inject(ChangePasscodeFragment fragment) {
        injectChangePasscodeFragment(fragment);
      }

      @Override
      public void inject(ForgetPasscodeFragment fragment) {
        injectForgetPasscodeFragment(fragment);
      }

      @Override
      public void inject(RenewKeyFragment fragment) {
        injectRenewKeyFragment(fragment);
      }

      @Override
      public void inject(PostOptionFragment fragment) {
        injectPostOptionFragment(fragment);
      }

      @Override
      public void inject(SnoozeFragment fragment) {
        injectSnoozeFragment(fragment);
      }

      @Override
      public void inject(ShareEditFragment fragment) {
        injectShareEditFragment(fragment);
      }

      @Override
      public void inject(ShareChannelFragment fragment) {
        injectShareChannelFragment(fragment);
      }

      @Override
      public void inject(PrefInfoFragment fragment) {
        injectPrefInfoFragment(fragment);
      }

      @Override
      public void inject(PrefFragment fragment) {
        injectPrefFragment(fragment);
      }

      @Override
      public void inject(PrefEncryptFragment fragment) {
        injectPrefEncryptFragment(fragment);
      }

      @Override
      public void inject(PromoteChannelFragment fragment) {
        injectPromoteChannelFragment(fragment);
      }

      @Override
      public void inject(SnoozeSettingFragment fragment) {
        injectSnoozeSettingFragment(fragment);
      }

      @Override
      public void inject(ScheduleSnoozeFragment fragment) {
        injectScheduleSnoozeFragment(fragment);
      }

      @Override
      public void inject(ImagePreviewFragment fragment) {
        injectImagePreviewFragment(fragment);
      }

      @Override
      public void inject(ImageGridFragment fragment) {
        injectImageGridFragment(fragment);
      }

      @Override
      public void inject(BigImageFragment fragment) {
        injectBigImageFragment(fragment);
      }

      @Override
      public void inject(UploadProgressFragment fragment) {
        injectUploadProgressFragment(fragment);
      }

      @Override
      public void inject(PrefLocalSettingFragment fragment) {
        injectPrefLocalSettingFragment(fragment);
      }

      @Override
      public void inject(NotificationSettingFragment fragment) {
        injectNotificationSettingFragment(fragment);
      }

      @Override
      public void inject(PreferenceCacheFragment fragment) {
        injectPreferenceCacheFragment(fragment);
      }

      @Override
      public void inject(CreateReminderFragment fragment) {
        injectCreateReminderFragment(fragment);
      }

      @Override
      public void inject(ReminderFragment fragment) {
        injectReminderFragment(fragment);
      }

      @Override
      public void inject(SchedulePostFragment fragment) {
        injectSchedulePostFragment(fragment);
      }

      @Override
      public void inject(CreateSchedulePostFragment fragment) {
        injectCreateSchedulePostFragment(fragment);
      }

      @Override
      public void inject(TabForwardFragment fragment) {
        injectTabForwardFragment(fragment);
      }

      @Override
      public void inject(ForwardChannelsFragment fragment) {
        injectForwardChannelsFragment(fragment);
      }

      @Override
      public void inject(ForwardConversationsFragment fragment) {
        injectForwardConversationsFragment(fragment);
      }

      @Override
      public void inject(SimpleMemberFragment fragment) {
        injectSimpleMemberFragment(fragment);
      }

      @Override
      public void inject(CreateVoteFragment fragment) {
        injectCreateVoteFragment(fragment);
      }

      @Override
      public void inject(VoteFragment fragment) {
        injectVoteFragment(fragment);
      }

      @Override
      public void inject(AddVoteChoiceFragment fragment) {
        injectAddVoteChoiceFragment(fragment);
      }

      @Override
      public void inject(SortMethodSettingFragment fragment) {
        injectSortMethodSettingFragment(fragment);
      }

      @Override
      public void inject(CommentsFragment fragment) {
        injectCommentsFragment(fragment);
      }

      @Override
      public void inject(VoteResultFragment fragment) {
        injectVoteResultFragment(fragment);
      }

      @Override
      public void inject(VoteUsersFragment fragment) {
        injectVoteUsersFragment(fragment);
      }

      @Override
      public void inject(EditVoteFragment fragment) {
        injectEditVoteFragment(fragment);
      }

      @Override
      public void inject(ChatBotFragment fragment) {
        injectChatBotFragment(fragment);
      }

      @Override
      public void inject(ChannelManageFragment fragment) {
        injectChannelManageFragment(fragment);
      }

      @Override
      public void inject(ReadStatusFragment fragment) {
        injectReadStatusFragment(fragment);
      }

      @Override
      public void inject(AudioRecordFragment fragment) {
        injectAudioRecordFragment(fragment);
      }

      /**
       * The drawer adapter built here holds the same cached Fragment, account manager and
       * preferences that are injected alongside it.
       */
      private DrawerFragment injectDrawerFragment(DrawerFragment instance) {
        DrawerFragment_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        DrawerFragment_MembersInjector.injectMDrawerPresenter(instance, getDrawerPresenter());
        DrawerFragment_MembersInjector.injectMDrawerAdapter(instance, getDrawerFlexibleAdapter());
        DrawerFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        return instance;
      }

      /**
       * Adds two root-level objects after construction. getChannelPresenter calls this before
       * returning, so the presenter is complete when it reaches ChannelFragment.
       */
      private ChannelPresenter injectChannelPresenter(ChannelPresenter instance) {
        ChannelPresenter_MembersInjector.injectNotificationHelper(
            instance, provideNotificationHelperProvider.get());
        ChannelPresenter_MembersInjector.injectMDatabaseHelper(
            instance, databaseHelperProvider.get());
        return instance;
      }

      /**
       * The only step after construction: the binder's database helper is the app-wide cached
       * DatabaseHelper.
       */
      private CommonViewBinder injectCommonViewBinder(CommonViewBinder instance) {
        CommonViewBinder_MembersInjector.injectMDatabaseHelper(
            instance, databaseHelperProvider.get());
        return instance;
      }

      /**
       * Sets the account manager and a second, separately built CommonViewBinder after the
       * constructor has already received one. The account manager passed here and the one given to
       * the constructor are the same cached instance.
       */
      private ChannelAdapter injectChannelAdapter(ChannelAdapter instance) {
        ChannelAdapter_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        ChannelAdapter_MembersInjector.injectMCommonViewBinder(instance, getCommonViewBinder());
        return instance;
      }

      /**
       * Thirteen fields, the most of any injector here. Account manager, preferences, ApiManager,
       * WorkManager, shortcut manager, CameraUtil, DialogFragmentHelper and PostUtil are shared
       * instances. The presenter, both adapters, a binder and the parser are new. One run builds
       * four CommonViewBinders and one DownloadPresenter in total.
       */
      private ChannelFragment injectChannelFragment(ChannelFragment instance) {
        ChannelFragment_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        ChannelFragment_MembersInjector.injectMPresenter(instance, getChannelPresenter());
        ChannelFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        ChannelFragment_MembersInjector.injectMAdapter(instance, getChannelAdapter());
        ChannelFragment_MembersInjector.injectMAutocompleteAdapter(
            instance, getAutocompleteAdapter());
        ChannelFragment_MembersInjector.injectMApiManager(instance, provideApiManagerProvider.get());
        ChannelFragment_MembersInjector.injectCommonViewBinder(instance, getCommonViewBinder());
        ChannelFragment_MembersInjector.injectMWorkManager(instance, provideWorkManagerProvider.get());
        ChannelFragment_MembersInjector.injectMShortcutManager(
            instance, chatShortcutManagerProvider.get());
        ChannelFragment_MembersInjector.injectMSpannableParser(instance, getSpannableParser());
        ChannelFragment_MembersInjector.injectMCameraUtil(instance, provideCameraUtilProvider.get());
        ChannelFragment_MembersInjector.injectMDialogFragmentHelper(
            instance, provideDialogFragmentHelperProvider.get());
        ChannelFragment_MembersInjector.injectMPostUtil(instance, postUtilProvider.get());
        return instance;
      }

      private SearchAdapter injectSearchAdapter(SearchAdapter instance) {
        SearchAdapter_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        SearchAdapter_MembersInjector.injectMCommonViewBinder(instance, getCommonViewBinder());
        return instance;
      }

      /**
       * Two adapters go into this fragment. The search adapter carries its own binder, and the
       * query adapter holds only the Fragment.
       */
      private SearchFragment injectSearchFragment(SearchFragment instance) {
        SearchFragment_MembersInjector.injectMPresenter(instance, getSearchPresenter());
        SearchFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        SearchFragment_MembersInjector.injectMAdapter(instance, getSearchAdapter());
        SearchFragment_MembersInjector.injectMQueryAdapter(instance, getQueryAdapter());
        return instance;
      }

      /**
       * The three recipient adapters come from three separate getRecipientAdapter calls, so
       * channel, user and mention lists never share an adapter object.
       */
      private AdvancedSearchFragment injectAdvancedSearchFragment(AdvancedSearchFragment instance) {
        AdvancedSearchFragment_MembersInjector.injectMPresenter(
            instance, getAdvancedSearchPresenter());
        AdvancedSearchFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        AdvancedSearchFragment_MembersInjector.injectMChannelAdapter(
            instance, getRecipientAdapter());
        AdvancedSearchFragment_MembersInjector.injectMUserAdapter(instance, getRecipientAdapter());
        AdvancedSearchFragment_MembersInjector.injectMMentionAdapter(
            instance, getRecipientAdapter());
        AdvancedSearchFragment_MembersInjector.injectMApiManager(
            instance, provideApiManagerProvider.get());
        return instance;
      }

      /**
       * Four fields, all except the presenter being cached objects from the user component or the
       * root.
       */
      private ChannelSettingFragment injectChannelSettingFragment(ChannelSettingFragment instance) {
        ChannelSettingFragment_MembersInjector.injectMApiManager(
            instance, provideApiManagerProvider.get());
        ChannelSettingFragment_MembersInjector.injectMPresenter(
            instance, getChannelSettingPresenter());
        ChannelSettingFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        ChannelSettingFragment_MembersInjector.injectMAccountManager(
            instance, accountManagerProvider.get());
        return instance;
      }

      private MemberFragment injectMemberFragment(MemberFragment instance) {
        MemberFragment_MembersInjector.injectMPresenter(instance, getMemberPresenter());
        MemberFragment_MembersInjector.injectMAdapter(instance, getMembersAdapter());
        return instance;
      }

      private SelectedMemberFragment injectSelectedMemberFragment(SelectedMemberFragment instance) {
        SelectedMemberFragment_MembersInjector.injectMPresenter(
            instance, getSelectedMemberPresenter());
        SelectedMemberFragment_MembersInjector.injectMAdapter(instance, getSelectedMemberAdapter());
        return instance;
      }

      /**
       * The main list uses a MembersAdapter and the selected list uses an InviteAdapter. Each has
       * its own binder, so one injection builds two binders.
       */
      private InviteFragment injectInviteFragment(InviteFragment instance) {
        InviteFragment_MembersInjector.injectMPresenter(instance, getInvitePresenter());
        InviteFragment_MembersInjector.injectMAdapter(instance, getMembersAdapter());
        InviteFragment_MembersInjector.injectMSelectedAdapter(instance, getInviteAdapter());
        InviteFragment_MembersInjector.injectMApiManager(instance, provideApiManagerProvider.get());
        return instance;
      }

      /**
       * NamedAdapter is created with its no-argument constructor and receives nothing else from
       * this component.
       */
      private NamedChannelFragment injectNamedChannelFragment(NamedChannelFragment instance) {
        NamedChannelFragment_MembersInjector.injectMPresenter(instance, getNamedChannelPresenter());
        NamedChannelFragment_MembersInjector.injectMAdapter(instance, new NamedAdapter());
        return instance;
      }

      private NamedMemberFragment injectNamedMemberFragment(NamedMemberFragment instance) {
        NamedMemberFragment_MembersInjector.injectMPresenter(instance, getNamedMemberPresenter());
        NamedMemberFragment_MembersInjector.injectMAdapter(instance, getMembersAdapter());
        return instance;
      }

      private NamedInviteFragment injectNamedInviteFragment(NamedInviteFragment instance) {
        NamedInviteFragment_MembersInjector.injectMPresenter(instance, getNamedInvitePresenter());
        NamedInviteFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        NamedInviteFragment_MembersInjector.injectMAdapter(instance, getMembersAdapter());
        NamedInviteFragment_MembersInjector.injectMSelectedAdapter(
            instance, getInviteAdapter());
        return instance;
      }

      /**
       * Only the presenter and preferences are set here; this fragment gets no adapter.
       */
      private NamedCreateFragment injectNamedCreateFragment(NamedCreateFragment instance) {
        NamedCreateFragment_MembersInjector.injectMPresenter(instance, getNamedCreatePresenter());
        NamedCreateFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        return instance;
      }

      /**
       * The main adapter is an AnonymousAdapter and the selected adapter an InviteAdapter, each
       * holding a new binder.
       */
      private AnonymousInviteFragment injectAnonymousInviteFragment(AnonymousInviteFragment instance) {
        AnonymousInviteFragment_MembersInjector.injectMPresenter(
            instance, getAnonymousInvitePresenter());
        AnonymousInviteFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        AnonymousInviteFragment_MembersInjector.injectMAdapter(instance, getAnonymousAdapter());
        AnonymousInviteFragment_MembersInjector.injectMSelectedAdapter(instance, getInviteAdapter());
        return instance;
      }

      private EmojiFragment injectEmojiFragment(EmojiFragment instance) {
        EmojiFragment_MembersInjector.injectMPresenter(instance, getEmojiPresenter());
        EmojiFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        EmojiFragment_MembersInjector.injectMAdapter(instance, getEmojiAdapter());
        return instance;
      }

      private HashtagFragment injectHashtagFragment(HashtagFragment instance) {
        HashtagFragment_MembersInjector.injectMPresenter(instance, getHashtagPresenter());
        HashtagFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        // HashtagAdapter is built with no arguments, unlike the presenter, which receives the
        // account manager.
        HashtagFragment_MembersInjector.injectMAdapter(instance, new HashtagAdapter());
        return instance;
      }

      private ProfileFragment injectProfileFragment(ProfileFragment instance) {
        ProfileFragment_MembersInjector.injectMPresenter(instance, getProfilePresenter());
        ProfileFragment_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        ProfileFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        return instance;
      }

      private ProfileEditFragment injectProfileEditFragment(ProfileEditFragment instance) {
        ProfileEditFragment_MembersInjector.injectMPresenter(instance, getProfileEditPresenter());
        ProfileEditFragment_MembersInjector.injectMAccountManager(
            instance, accountManagerProvider.get());
        ProfileEditFragment_MembersInjector.injectMPreferenceHelper(
            instance, providePreferenceHelperProvider.get());
        return instance;
      }

      /**
       * The pager adapter uses the fragment Context, the Fragment and the account manager. The
       * emoji pager fragment below is wired the same way.
       */
      private StickerPagerFragment injectStickerPagerFragment(StickerPagerFragment instance) {
        StickerPagerFragment_MembersInjector.injectMPresenter(
            instance, getStickerPagerPresenter());
        StickerPagerFragment_MembersInjector.injectMPagerAdapter(
            instance, getStickerPagerAdapter());
        StickerPagerFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        return instance;
      }

      private EmojiPagerFragment injectEmojiPagerFragment(EmojiPagerFragment instance) {
        EmojiPagerFragment_MembersInjector.injectMPresenter(instance, getEmojiPagerPresenter());
        EmojiPagerFragment_MembersInjector.injectMPagerAdapter(instance, getEmojiPagerAdapter());
        EmojiPagerFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        return instance;
      }

      /**
       * Five fields: a new presenter built with the application context, a new autocomplete
       * adapter, and three shared objects.
       */
      private UploadFragment injectUploadFragment(UploadFragment instance) {
        UploadFragment_MembersInjector.injectMPresenter(instance, getUploadPresenter());
        UploadFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        UploadFragment_MembersInjector.injectMAutocompleteAdapter(
            instance, getAutocompleteAdapter());
        UploadFragment_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        UploadFragment_MembersInjector.injectMApiManager(instance, provideApiManagerProvider.get());
        return instance;
      }

      private TabPostFragment injectTabPostFragment(TabPostFragment instance) {
        TabPostFragment_MembersInjector.injectMApiManager(instance, provideApiManagerProvider.get());
        TabPostFragment_MembersInjector.injectMPresenter(instance, getTabPostPresenter());
        return instance;
      }

      /**
       * Uses the member injector of LoadMoreBasePresenter for a PostPresenter. FilePresenter,
       * UrlPresenter and BookmarkPresenter are filled the same way, each with the cached account
       * manager.
       */
      private PostPresenter injectPostPresenter(PostPresenter instance) {
        LoadMoreBasePresenter_MembersInjector.injectMAccountManager(
            instance, accountManagerProvider.get());
        return instance;
      }

      private PostAdapter injectPostAdapter(PostAdapter instance) {
        PostAdapter_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        PostAdapter_MembersInjector.injectMApiManager(instance, provideApiManagerProvider.get());
        PostAdapter_MembersInjector.injectMCommonViewBinder(instance, getCommonViewBinder());
        return instance;
      }

      /**
       * The presenter and the adapter are new per injection. The account manager, preferences and
       * ApiManager are the shared instances.
       */
      private PostFragment injectPostFragment(PostFragment instance) {
        PostFragment_MembersInjector.injectMPresenter(instance, getPostPresenter());
        PostFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        PostFragment_MembersInjector.injectMAdapter(instance, getPostAdapter());
        PostFragment_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        PostFragment_MembersInjector.injectMApiManager(instance, provideApiManagerProvider.get());
        return instance;
      }

      private FilePresenter injectFilePresenter(FilePresenter instance) {
        LoadMoreBasePresenter_MembersInjector.injectMAccountManager(
            instance, accountManagerProvider.get());
        return instance;
      }

      private FileAdapter injectFileAdapter(FileAdapter instance) {
        FileAdapter_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        FileAdapter_MembersInjector.injectMCommonViewBinder(instance, getCommonViewBinder());
        return instance;
      }

      private FileFragment injectFileFragment(FileFragment instance) {
        FileFragment_MembersInjector.injectMPresenter(instance, getFilePresenter());
        FileFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        FileFragment_MembersInjector.injectMAdapter(instance, getFileAdapter());
        FileFragment_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        return instance;
      }

      /**
       * Receives a new binder of its own, separate from any adapter's binder.
       */
      private ImagePagerFragment injectImagePagerFragment(ImagePagerFragment instance) {
        ImagePagerFragment_MembersInjector.injectMAccountManager(
            instance, accountManagerProvider.get());
        ImagePagerFragment_MembersInjector.injectMPresenter(instance, getImagePagerPresenter());
        ImagePagerFragment_MembersInjector.injectMCommonViewBinder(
            instance, getCommonViewBinder());
        return instance;
      }

      private UrlPresenter injectUrlPresenter(UrlPresenter instance) {
        LoadMoreBasePresenter_MembersInjector.injectMAccountManager(
            instance, accountManagerProvider.get());
        return instance;
      }

      private PostsUrlAdapter injectPostsUrlAdapter(PostsUrlAdapter instance) {
        PostsUrlAdapter_MembersInjector.injectMCommonViewBinder(instance, getCommonViewBinder());
        PostsUrlAdapter_MembersInjector.injectMDatabaseHelper(
            instance, databaseHelperProvider.get());
        return instance;
      }

      /**
       * Both the presenter and the adapter are new. The adapter carries a binder and the app-wide
       * DatabaseHelper.
       */
      private UrlFragment injectUrlFragment(UrlFragment instance) {
        UrlFragment_MembersInjector.injectMPresenter(instance, getUrlPresenter());
        UrlFragment_MembersInjector.injectMAdapter(instance, getPostsUrlAdapter());
        return instance;
      }

      private TabBookmarkFragment injectTabBookmarkFragment(TabBookmarkFragment instance) {
        TabBookmarkFragment_MembersInjector.injectMPresenter(instance, getTabBookmarkPresenter());
        TabBookmarkFragment_MembersInjector.injectMApiManager(
            instance, provideApiManagerProvider.get());
        return instance;
      }

      private BookmarkPresenter injectBookmarkPresenter(BookmarkPresenter instance) {
        LoadMoreBasePresenter_MembersInjector.injectMAccountManager(
            instance, accountManagerProvider.get());
        return instance;
      }

      private BookmarkAdapter injectBookmarkAdapter(BookmarkAdapter instance) {
        BookmarkAdapter_MembersInjector.injectMCommonViewBinder(instance, getCommonViewBinder());
        return instance;
      }

      /**
       * The bookmark adapter receives only a binder through member injection. The fragment itself
       * also gets the account manager and preferences.
       */
      private BookmarkFragment injectBookmarkFragment(BookmarkFragment instance) {
        BookmarkFragment_MembersInjector.injectMPresenter(instance, getBookmarkPresenter());
        BookmarkFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        BookmarkFragment_MembersInjector.injectMAdapter(instance, getBookmarkAdapter());
        BookmarkFragment_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        return instance;
      }

      private MentionAdapter injectMentionAdapter(MentionAdapter instance) {
        MentionAdapter_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        MentionAdapter_MembersInjector.injectMCommonViewBinder(instance, getCommonViewBinder());
        return instance;
      }

      private MentionFragment injectMentionFragment(MentionFragment instance) {
        MentionFragment_MembersInjector.injectMPresenter(instance, getMentionPresenter());
        MentionFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        MentionFragment_MembersInjector.injectMAdapter(instance, getMentionAdapter());
        return instance;
      }

      /**
       * Uses the same getDownloadPresenter recipe as the adapters, so the presenter holds the
       * fragment Context.
       */
      private DownloadFragment injectDownloadFragment(DownloadFragment instance) {
        DownloadFragment_MembersInjector.injectMPresenter(instance, getDownloadPresenter());
        DownloadFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        return instance;
      }

      /**
       * Only the notification helper is added here. The database helper already went in through
       * the constructor in getCommentPresenter.
       */
      private CommentPresenter injectCommentPresenter(CommentPresenter instance) {
        CommentPresenter_MembersInjector.injectNotificationHelper(
            instance, provideNotificationHelperProvider.get());
        return instance;
      }

      /**
       * Five fields, including a new binder and a new DownloadPresenter that uses the fragment
       * Context. The other three are shared objects.
       */
      private CommentAdapter injectCommentAdapter(CommentAdapter instance) {
        CommentAdapter_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        CommentAdapter_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        CommentAdapter_MembersInjector.injectMDatabaseHelper(instance, databaseHelperProvider.get());
        CommentAdapter_MembersInjector.injectMCommonViewBinder(instance, getCommonViewBinder());
        CommentAdapter_MembersInjector.injectMDownloadPresenter(instance, getDownloadPresenter());
        return instance;
      }

      /**
       * Eleven fields. One run builds three binders (inside the comment adapter, inside the
       * autocomplete adapter, and the fragment's own) plus one DownloadPresenter. CameraUtil,
       * DialogFragmentHelper and PostUtil are the same instances that ChannelFragment receives.
       */
      private CommentFragment injectCommentFragment(CommentFragment instance) {
        CommentFragment_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        CommentFragment_MembersInjector.injectMPresenter(instance, getCommentPresenter());
        CommentFragment_MembersInjector.injectMApiManager(instance, provideApiManagerProvider.get());
        CommentFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        CommentFragment_MembersInjector.injectMAdapter(instance, getCommentAdapter());
        CommentFragment_MembersInjector.injectMAutocompleteAdapter(instance, getAutocompleteAdapter());
        CommentFragment_MembersInjector.injectMCommonViewBinder(instance, getCommonViewBinder());
        CommentFragment_MembersInjector.injectMCameraUtil(instance, provideCameraUtilProvider.get());
        CommentFragment_MembersInjector.injectMDialogFragmentHelper(
            instance, provideDialogFragmentHelperProvider.get());
        CommentFragment_MembersInjector.injectMPostUtil(instance, postUtilProvider.get());
        return instance;
      }

      /**
       * Gets its own MediaDatabaseHelper on the application context alongside a new presenter and
       * autocomplete adapter.
       */
      private CreatePostFragment injectCreatePostFragment(CreatePostFragment instance) {
        CreatePostFragment_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        CreatePostFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        CreatePostFragment_MembersInjector.injectMPresenter(instance, getCreatePostPresenter());
        CreatePostFragment_MembersInjector.injectMAutocompleteAdapter(
            instance, getAutocompleteAdapter());
        CreatePostFragment_MembersInjector.injectMMediaDatabaseHelper(
            instance, getMediaDatabaseHelper());
        CreatePostFragment_MembersInjector.injectMApiManager(instance, provideApiManagerProvider.get());
        return instance;
      }

      private EditPostFragment injectEditPostFragment(EditPostFragment instance) {
        EditPostFragment_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        EditPostFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        EditPostFragment_MembersInjector.injectMPresenter(instance, getEditPostPresenter());
        EditPostFragment_MembersInjector.injectMAutocompleteAdapter(
            instance, getAutocompleteAdapter());
        EditPostFragment_MembersInjector.injectMApiManager(instance, provideApiManagerProvider.get());
        return instance;
      }

      /**
       * Reuses the full channel adapter recipe, so each injection also builds two binders and one
       * DownloadPresenter for that adapter.
       */
      private SearchChannelFragment injectSearchChannelFragment(SearchChannelFragment instance) {
        SearchChannelFragment_MembersInjector.injectMPresenter(
            instance, getSearchChannelPresenter());
        SearchChannelFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        SearchChannelFragment_MembersInjector.injectMAdapter(instance, getChannelAdapter());
        SearchChannelFragment_MembersInjector.injectMAccountManager(
            instance, accountManagerProvider.get());
        return instance;
      }

      private PassphraseFragment injectPassphraseFragment(PassphraseFragment instance) {
        PassphraseFragment_MembersInjector.injectMPresenter(instance, getPasscodePresenter());
        PassphraseFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        PassphraseFragment_MembersInjector.injectMApiManager(instance, provideApiManagerProvider.get());
        return instance;
      }

      /**
       * The presenter type is CreatePasscodePresenter although the fragment is named for a
       * passphrase. Both come from this one helper.
       */
      private CreatePassphraseFragment injectCreatePassphraseFragment(
          CreatePassphraseFragment instance) {
        CreatePassphraseFragment_MembersInjector.injectMPresenter(
            instance, getCreatePasscodePresenter());
        CreatePassphraseFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        return instance;
      }

      private ChangePasscodeFragment injectChangePasscodeFragment(ChangePasscodeFragment instance) {
        ChangePasscodeFragment_MembersInjector.injectMPresenter(
            instance, getChangePasscodePresenter());
        ChangePasscodeFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        return instance;
      }

      private ForgetPasscodeFragment injectForgetPasscodeFragment(
          ForgetPasscodeFragment instance) {
        ForgetPasscodeFragment_MembersInjector.injectMPresenter(
            instance, getForgetPasscodePresenter());
        ForgetPasscodeFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        return instance;
      }

      private RenewKeyFragment injectRenewKeyFragment(RenewKeyFragment instance) {
        RenewKeyFragment_MembersInjector.injectMPresenter(instance, getRenewKeyPresenter());
        RenewKeyFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        return instance;
      }

      private PostOptionFragment injectPostOptionFragment(PostOptionFragment instance) {
        PostOptionFragment_MembersInjector.injectMPresenter(instance, getPostOptionPresenter());
        PostOptionFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        PostOptionFragment_MembersInjector.injectMAccountManager(
            instance, accountManagerProvider.get());
        PostOptionFragment_MembersInjector.injectMApiManager(instance, provideApiManagerProvider.get());
        return instance;
      }

      private SnoozeFragment injectSnoozeFragment(SnoozeFragment instance) {
        SnoozeFragment_MembersInjector.injectMPresenter(instance, getSnoozePresenter());
        SnoozeFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        return instance;
      }

      /**
       * Four fields. Only the presenter and the autocomplete adapter are new.
       */
      private ShareEditFragment injectShareEditFragment(ShareEditFragment instance) {
        ShareEditFragment_MembersInjector.injectMPresenter(instance, getShareEditPresenter());
        ShareEditFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        ShareEditFragment_MembersInjector.injectMAutocompleteAdapter(
            instance, getAutocompleteAdapter());
        ShareEditFragment_MembersInjector.injectMApiManager(
            instance, provideApiManagerProvider.get());
        return instance;
      }

      private ShareChannelFragment injectShareChannelFragment(ShareChannelFragment instance) {
        ShareChannelFragment_MembersInjector.injectMPresenter(instance, getShareChannelPresenter());
        ShareChannelFragment_MembersInjector.injectMAdapter(instance, getShareChannelAdapter());
        return instance;
      }

      private PrefInfoFragment injectPrefInfoFragment(PrefInfoFragment instance) {
        PrefInfoFragment_MembersInjector.injectMPresenter(instance, getPrefInfoPresenter());
        PrefInfoFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        PrefInfoFragment_MembersInjector.injectMApiManager(instance, provideApiManagerProvider.get());
        PrefInfoFragment_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        PrefInfoFragment_MembersInjector.injectMDownloadCache(
            instance, provideDownloadCacheProvider.get());
        return instance;
      }

      /**
       * Fills PrefFragment with the same member injectors and the same five dependencies as
       * PrefInfoFragment, including a new PrefInfoPresenter.
       */
      private PrefFragment injectPrefFragment(PrefFragment instance) {
        PrefInfoFragment_MembersInjector.injectMPresenter(instance, getPrefInfoPresenter());
        PrefInfoFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        PrefInfoFragment_MembersInjector.injectMApiManager(instance, provideApiManagerProvider.get());
        PrefInfoFragment_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        PrefInfoFragment_MembersInjector.injectMDownloadCache(
            instance, provideDownloadCacheProvider.get());
        return instance;
      }

      /**
       * Sets only the ApiManager.
       */
      private PrefEncryptFragment injectPrefEncryptFragment(PrefEncryptFragment instance) {
        PrefEncryptFragment_MembersInjector.injectMApiManager(
            instance, provideApiManagerProvider.get());
        return instance;
      }

      private PromoteChannelFragment injectPromoteChannelFragment(PromoteChannelFragment instance) {
        PromoteChannelFragment_MembersInjector.injectMPresenter(
            instance, getPromoteChannelPresenter());
        PromoteChannelFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        return instance;
      }

      private SnoozeSettingFragment injectSnoozeSettingFragment(SnoozeSettingFragment instance) {
        SnoozeSettingFragment_MembersInjector.injectMPresenter(
            instance, getSnoozeSettingPresenter());
        SnoozeSettingFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        SnoozeSettingFragment_MembersInjector.injectMApiManager(
            instance, provideApiManagerProvider.get());
        return instance;
      }

      private ScheduleSnoozeFragment injectScheduleSnoozeFragment(ScheduleSnoozeFragment instance) {
        ScheduleSnoozeFragment_MembersInjector.injectMPresenter(
            instance, getScheduleSnoozePresenter());
        ScheduleSnoozeFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        return instance;
      }

      /**
       * The presenter and the adapter each build their own MediaDatabaseHelper, so this injection
       * creates two of them.
       */
      private ImagePreviewFragment injectImagePreviewFragment(ImagePreviewFragment instance) {
        ImagePreviewFragment_MembersInjector.injectMPresenter(
            instance, getImagePreviewPresenter());
        ImagePreviewFragment_MembersInjector.injectMAdapter(instance, getImagePreviewAdapter());
        ImagePreviewFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        return instance;
      }

      private ImageGridFragment injectImageGridFragment(ImageGridFragment instance) {
        ImageGridFragment_MembersInjector.injectMPresenter(instance, getImageGridPresenter());
        ImageGridFragment_MembersInjector.injectMAdapter(instance, getImageGridAdapter());
        return instance;
      }

      private BigImageFragment injectBigImageFragment(BigImageFragment instance) {
        BigImageFragment_MembersInjector.injectMPresenter(instance, getBigImagePresenter());
        BigImageFragment_MembersInjector.injectMPagerAdapter(instance, getBigImagePagerAdapter());
        return instance;
      }

      /**
       * The presenter is built with the application context. The account manager is injected next
       * to it.
       */
      private UploadProgressFragment injectUploadProgressFragment(
          UploadProgressFragment instance) {
        UploadProgressFragment_MembersInjector.injectMPresenter(
            instance, getUploadProgressPresenter());
        UploadProgressFragment_MembersInjector.injectMAccountManager(
            instance, accountManagerProvider.get());
        return instance;
      }

      private NotificationSettingFragment injectNotificationSettingFragment(
          NotificationSettingFragment instance) {
        NotificationSettingFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        return instance;
      }

      /**
       * All three fields are shared instances; nothing new is created for this fragment.
       */
      private PrefLocalSettingFragment injectPrefLocalSettingFragment(
          PrefLocalSettingFragment instance) {
        PrefLocalSettingFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        PrefLocalSettingFragment_MembersInjector.injectMDownloadCache(
            instance, provideDownloadCacheProvider.get());
        PrefLocalSettingFragment_MembersInjector.injectMAccountManager(
            instance, accountManagerProvider.get());
        return instance;
      }

      /**
       * Sets only the cached DownloadCache, the same one that AccountManager's factory captured.
       */
      private PreferenceCacheFragment injectPreferenceCacheFragment(
          PreferenceCacheFragment instance) {
        PreferenceCacheFragment_MembersInjector.injectMDownloadCache(
            instance, provideDownloadCacheProvider.get());
        return instance;
      }

      private CreateReminderFragment injectCreateReminderFragment(
          CreateReminderFragment instance) {
        CreateReminderFragment_MembersInjector.injectMPresenter(
            instance, getCreateReminderPresenter());
        CreateReminderFragment_MembersInjector.injectMPreferenceHelper(
            instance, providePreferenceHelperProvider.get());
        return instance;
      }

      private ReminderAdapter injectReminderAdapter(ReminderAdapter instance) {
        ReminderAdapter_MembersInjector.injectMCommonViewBinder(instance, getCommonViewBinder());
        return instance;
      }

      /**
       * Four fields. The adapter carries a new binder, and the other three are shared or new
       * presenter objects.
       */
      private ReminderFragment injectReminderFragment(ReminderFragment instance) {
        ReminderFragment_MembersInjector.injectMPresenter(instance, getReminderPresenter());
        ReminderFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        ReminderFragment_MembersInjector.injectMAdapter(instance, getReminderAdapter());
        ReminderFragment_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        return instance;
      }

      private SchedulePostAdapter injectSchedulePostAdapter(SchedulePostAdapter instance) {
        SchedulePostAdapter_MembersInjector.injectMAccountManager(
            instance, accountManagerProvider.get());
        SchedulePostAdapter_MembersInjector.injectMPreferenceHelper(
            instance, providePreferenceHelperProvider.get());
        SchedulePostAdapter_MembersInjector.injectMCommonViewBinder(
            instance, getCommonViewBinder());
        return instance;
      }

      /**
       * The adapter built here also receives the account manager and preferences through
       * injectSchedulePostAdapter.
       */
      private SchedulePostFragment injectSchedulePostFragment(SchedulePostFragment instance) {
        SchedulePostFragment_MembersInjector.injectMPresenter(instance, getSchedulePostPresenter());
        SchedulePostFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        SchedulePostFragment_MembersInjector.injectMAdapter(instance, getSchedulePostAdapter());
        return instance;
      }

      /**
       * Six fields, including a new SpannableParser from getSpannableParser rather than from the
       * parser factory.
       */
      private CreateSchedulePostFragment injectCreateSchedulePostFragment(
          CreateSchedulePostFragment instance) {
        CreateSchedulePostFragment_MembersInjector.injectMAccountManager(
            instance, accountManagerProvider.get());
        CreateSchedulePostFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        CreateSchedulePostFragment_MembersInjector.injectMPresenter(
            instance, getCreateSchedulePostPresenter());
        CreateSchedulePostFragment_MembersInjector.injectMAutocompleteAdapter(
            instance, getAutocompleteAdapter());
        CreateSchedulePostFragment_MembersInjector.injectMSpannableParser(
            instance, getSpannableParser());
        CreateSchedulePostFragment_MembersInjector.injectMApiManager(
            instance, provideApiManagerProvider.get());
        return instance;
      }

      /**
       * RecipientChipAdapter is built with no arguments and receives nothing else from this
       * component.
       */
      private TabForwardFragment injectTabForwardFragment(TabForwardFragment instance) {
        TabForwardFragment_MembersInjector.injectMPresenter(instance, getTabForwardPresenter());
        TabForwardFragment_MembersInjector.injectMApiManager(
            instance, provideApiManagerProvider.get());
        TabForwardFragment_MembersInjector.injectMSelectAdapter(
            instance, new RecipientChipAdapter());
        return instance;
      }

      private ForwardChannelsFragment injectForwardChannelsFragment(
          ForwardChannelsFragment instance) {
        ForwardChannelsFragment_MembersInjector.injectMPresenter(
            instance, getForwardChannelsPresenter());
        // ChannelListAdapter is also created with its no-argument constructor.
        ForwardChannelsFragment_MembersInjector.injectMAdapter(instance, new ChannelListAdapter());
        return instance;
      }

      private ForwardConversationsFragment injectForwardConversationsFragment(
          ForwardConversationsFragment instance) {
        ForwardConversationsFragment_MembersInjector.injectMPresenter(
            instance, getForwardConversationsPresenter());
        ForwardConversationsFragment_MembersInjector.injectMAdapter(
            instance, getConversationListAdapter());
        return instance;
      }

      private SimpleMemberFragment injectSimpleMemberFragment(SimpleMemberFragment instance) {
        SimpleMemberFragment_MembersInjector.injectMPresenter(instance, getSimpleMemberPresenter());
        SimpleMemberFragment_MembersInjector.injectMAdapter(instance, getSimpleMembersAdapter());
        return instance;
      }

      /**
       * VoteEmptyOptionAdapter is built with no arguments. EditVoteFragment below receives a
       * separate instance of the same type.
       */
      private CreateVoteFragment injectCreateVoteFragment(CreateVoteFragment instance) {
        CreateVoteFragment_MembersInjector.injectMApiManager(instance, provideApiManagerProvider.get());
        CreateVoteFragment_MembersInjector.injectMPresenter(instance, getCreateVotePresenter());
        CreateVoteFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        CreateVoteFragment_MembersInjector.injectMAdapter(instance, new VoteEmptyOptionAdapter());
        return instance;
      }

      /**
       * Six fields. The vote adapter and the fragment each get their own binder, so one injection
       * builds two.
       */
      private VoteFragment injectVoteFragment(VoteFragment instance) {
        VoteFragment_MembersInjector.injectMApiManager(instance, provideApiManagerProvider.get());
        VoteFragment_MembersInjector.injectMPresenter(instance, getVotePresenter());
        VoteFragment_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        VoteFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        VoteFragment_MembersInjector.injectMAdapter(instance, getVoteAdapter());
        VoteFragment_MembersInjector.injectMCommonViewBinder(instance, getCommonViewBinder());
        return instance;
      }

      private AddVoteChoiceFragment injectAddVoteChoiceFragment(AddVoteChoiceFragment instance) {
        AddVoteChoiceFragment_MembersInjector.injectMPresenter(
            instance, getAddVoteChoicePresenter());
        return instance;
      }

      /**
       * Sets only the shared preferences helper.
       */
      private SortMethodSettingFragment injectSortMethodSettingFragment(
          SortMethodSettingFragment instance) {
        SortMethodSettingFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        return instance;
      }

      /**
       * Four fields: ApiManager, a new binder, preferences and the account manager.
       */
      private CommentsAdapter injectCommentsAdapter(CommentsAdapter instance) {
        CommentsAdapter_MembersInjector.injectMApiManager(instance, provideApiManagerProvider.get());
        CommentsAdapter_MembersInjector.injectMCommonViewBinder(
            instance, getCommonViewBinder());
        CommentsAdapter_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        CommentsAdapter_MembersInjector.injectMAccountManager(
            instance, accountManagerProvider.get());
        return instance;
      }

      private CommentsFragment injectCommentsFragment(CommentsFragment instance) {
        CommentsFragment_MembersInjector.injectMPresenter(instance, getCommentsPresenter());
        CommentsFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        CommentsFragment_MembersInjector.injectMAdapter(instance, getCommentsAdapter());
        CommentsFragment_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        CommentsFragment_MembersInjector.injectMApiManager(instance, provideApiManagerProvider.get());
        return instance;
      }

      /**
       * Same pattern as VoteFragment: two binders per injection, one inside the adapter and one
       * for the fragment.
       */
      private VoteResultFragment injectVoteResultFragment(VoteResultFragment instance) {
        VoteResultFragment_MembersInjector.injectMApiManager(
            instance, provideApiManagerProvider.get());
        VoteResultFragment_MembersInjector.injectMPresenter(instance, getVoteResultPresenter());
        VoteResultFragment_MembersInjector.injectMAccountManager(
            instance, accountManagerProvider.get());
        VoteResultFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        VoteResultFragment_MembersInjector.injectMAdapter(instance, getVoteResultAdapter());
        VoteResultFragment_MembersInjector.injectMCommonViewBinder(instance, getCommonViewBinder());
        return instance;
      }

      private VoteUsersFragment injectVoteUsersFragment(VoteUsersFragment instance) {
        VoteUsersFragment_MembersInjector.injectMPresenter(instance, getVoteUsersPresenter());
        VoteUsersFragment_MembersInjector.injectMAdapter(instance, getVoteUsersAdapter());
        return instance;
      }

      private EditVoteFragment injectEditVoteFragment(EditVoteFragment instance) {
        EditVoteFragment_MembersInjector.injectMApiManager(instance, provideApiManagerProvider.get());
        EditVoteFragment_MembersInjector.injectMPresenter(instance, getEditVotePresenter());
        EditVoteFragment_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        EditVoteFragment_MembersInjector.injectMAdapter(instance, new VoteEmptyOptionAdapter());
        return instance;
      }

      /**
       * Both the presenter and the adapter are new. The adapter holds the cached Fragment and a
       * new binder.
       */
      private ChatBotFragment injectChatBotFragment(ChatBotFragment instance) {
        ChatBotFragment_MembersInjector.injectMPresenter(instance, getChatBotPresenter());
        ChatBotFragment_MembersInjector.injectMAdapter(instance, getChatBotAdapter());
        return instance;
      }

      private ChannelManageFragment injectChannelManageFragment(ChannelManageFragment instance) {
        ChannelManageFragment_MembersInjector.injectMPresenter(instance, getChannelManagePresenter());
        ChannelManageFragment_MembersInjector.injectMApiManager(
            instance, provideApiManagerProvider.get());
        return instance;
      }

      private ReadStatusFragment injectReadStatusFragment(ReadStatusFragment instance) {
        ReadStatusFragment_MembersInjector.injectMPresenter(instance, getReadStatusPresenter());
        ReadStatusFragment_MembersInjector.injectMAdapter(instance, getReadStatusAdapter());
        return instance;
      }

      /**
       * Both presenters take the fragment Context. They are separate objects even though their
       * inputs match.
       */
      private AudioRecordFragment injectAudioRecordFragment(AudioRecordFragment instance) {
        AudioRecordFragment_MembersInjector.injectMAudioRecordPresenter(
            instance, getAudioRecordPresenter());
        AudioRecordFragment_MembersInjector.injectMMediaPlayerPresenter(
            instance, getMediaPlayerPresenter());
        return instance;
      }
    }

    /**
     * Stateless service injector. ConnectivityService receives the same SocketHelper and
     * OkHttpClient instances that this user component hands to AccountManager's factory.
     */
    private final class ServiceComponentImpl implements ServiceComponent {
      private ServiceComponentImpl(ServiceModule module) {}

      @Override
      public void inject(ConnectivityService service) {
        injectConnectivityService(service);
      }

      private ConnectivityService injectConnectivityService(ConnectivityService instance) {
        ConnectivityService_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        ConnectivityService_MembersInjector.injectMSocketHelper(
            instance, socketHelperProvider.get());
        ConnectivityService_MembersInjector.injectMOkHttpClient(
            instance, provideOkHttpClientProvider.get());
        return instance;
      }
    }

    /**
     * Stateless. Each worker is filled from user-level and root-level cached providers only.
     */
    private final class IWorkerComponentImpl implements IWorkerComponent {
      private IWorkerComponentImpl() {}

      @Override
      public void inject(SyncWorker syncWorker) {
        injectSyncWorker(syncWorker);
      }

      @Override
      public void inject(SocketWorker socketWorker) {
        injectSocketWorker(socketWorker);
      }

      @Override
      public void inject(PostPreviewWorker postPreviewWorker) {
        injectPostPreviewWorker(postPreviewWorker);
      }

      @Override
      public void inject(PackageUpdateWorker packageUpdateWorker) {
        injectPackageUpdateWorker(packageUpdateWorker);
      }

      @Override
      public void inject(NotificationActionWorker notificationActionWorker) {
        injectNotificationActionWorker(notificationActionWorker);
      }

      /**
       * Three shared objects; nothing is created fresh for the worker itself.
       */
      private SyncWorker injectSyncWorker(SyncWorker instance) {
        SyncWorker_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        SyncWorker_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        SyncWorker_MembersInjector.injectMApiManager(instance, provideApiManagerProvider.get());
        return instance;
      }

      /**
       * Sets only the account manager.
       */
      private SocketWorker injectSocketWorker(SocketWorker instance) {
        SocketWorker_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
        return instance;
      }

      /**
       * The only consumer of the connection state manager outside App.
       */
      private PostPreviewWorker injectPostPreviewWorker(PostPreviewWorker instance) {
        PostPreviewWorker_MembersInjector.injectMAccountManager(
            instance, accountManagerProvider.get());
        PostPreviewWorker_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        PostPreviewWorker_MembersInjector.injectMConnectionStateManager(
            instance, provideConnectionStateManagerProvider.get());
        return instance;
      }

      private PackageUpdateWorker injectPackageUpdateWorker(PackageUpdateWorker instance) {
        PackageUpdateWorker_MembersInjector.injectMAccountManager(
            instance, accountManagerProvider.get());
        PackageUpdateWorker_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        return instance;
      }

      /**
       * Receives the same cached AppUpdateManager that MainActivity gets.
       */
      private NotificationActionWorker injectNotificationActionWorker(
          NotificationActionWorker instance) {
        NotificationActionWorker_MembersInjector.injectMAccountManager(
            instance, accountManagerProvider.get());
        NotificationActionWorker_MembersInjector.injectMPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        NotificationActionWorker_MembersInjector.injectMAppUpdateManager(
            instance, provideAppUpdateManagerProvider.get());
        return instance;
      }
    }

    /**
     * Push-handling child. It adds one cached notification list per instance; every other
     * dependency comes from the user component or the root.
     */
    private final class PushComponentImpl implements PushComponent {
      private PushModule pushModule;

      /**
       * Cached per PushComponentImpl, so repeated get() calls within one push component return the
       * same list object. A new plus(PushModule) call creates a new provider.
       */
      private Provider<List<NotificationVo>> provideNotificationsProvider;

      private PushComponentImpl(PushModule module) {
        initialize(module);
      }

      /**
       * A null module raises NullPointerException through Preconditions.checkNotNull before the
       * list provider is wired.
       */
      @SuppressWarnings("unchecked")
      private void initialize(final PushModule module) {

        this.pushModule = Preconditions.checkNotNull(module);
        this.provideNotificationsProvider =
            DoubleCheck.provider(PushModule_ProvideNotificationsFactory.create(module));
      }

      @Override
      public void inject(PushNotificationUtils pushNotificationUtils) {
        injectPushNotificationUtils(pushNotificationUtils);
      }

      /**
       * Seven fields from three levels: preferences, Gson, notification helper and database helper
       * from the root; account manager and shortcut manager from the user component; and the list
       * from this push component.
       */
      private PushNotificationUtils injectPushNotificationUtils(PushNotificationUtils instance) {
        PushNotificationUtils_MembersInjector.injectPreferencesHelper(
            instance, providePreferenceHelperProvider.get());
        PushNotificationUtils_MembersInjector.injectGson(instance, provideGsonProvider.get());
        PushNotificationUtils_MembersInjector.injectNotificationVoList(
            instance, provideNotificationsProvider.get());
        PushNotificationUtils_MembersInjector.injectNotificationHelper(
            instance, provideNotificationHelperProvider.get());
        PushNotificationUtils_MembersInjector.injectAccountManager(
            instance, accountManagerProvider.get());
        PushNotificationUtils_MembersInjector.injectShortcutManager(
            instance, chatShortcutManagerProvider.get());
        PushNotificationUtils_MembersInjector.injectDatabaseHelper(
            instance, databaseHelperProvider.get());
        return instance;
      }
    }
  }

  /**
   * Collects the one required module. Without it, build() refuses to create a component.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    /**
     * Preconditions.checkNotNull throws NullPointerException at once on null. A second call
     * replaces the stored module, and the method returns this builder for chaining.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * If appModule(...) was never called, this throws IllegalStateException with the module's
     * canonical class name followed by " must be set". Each call constructs a new component, so
     * two builds from one builder give two independent sets of cached objects over the same
     * AppModule.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }
  }
}
