/*
 * Fragment-scoped Dagger subcomponent that installs FragmentModule and fills the @Inject members
 * of each listed fragment type. It is created through UserComponent.plus(FragmentModule), so a
 * fragment injected here can receive bindings from FragmentModule, from UserModule and from the
 * application component above it. Every method is a members-injection overload: Dagger generates
 * one injector per fragment class at compile time. A missing binding for any @Inject field of a
 * listed fragment fails the build rather than failing at runtime. Any binding marked
 * @FragmentScope is shared across all fragments injected by the same component instance, and a new
 * instance gets fresh copies.
 */
package com.zalvono.dschat.injection.component;

import com.zalvono.dschat.injection.module.FragmentModule;
import com.zalvono.dschat.injection.scope.FragmentScope;
import com.zalvono.dschat.ui.fragment.AddVoteChoiceFragment;
import com.zalvono.dschat.ui.fragment.AdvancedSearchFragment;
import com.zalvono.dschat.ui.fragment.AnonymousInviteFragment;
import com.zalvono.dschat.ui.fragment.AudioRecordFragment;
import com.zalvono.dschat.ui.fragment.BigImageFragment;
import com.zalvono.dschat.ui.fragment.BookmarkFragment;
import com.zalvono.dschat.ui.fragment.ChangePasscodeFragment;
import com.zalvono.dschat.ui.fragment.ChannelFragment;
import com.zalvono.dschat.ui.fragment.ChannelManageFragment;
import com.zalvono.dschat.ui.fragment.ChannelSettingFragment;
import com.zalvono.dschat.ui.fragment.ChatBotFragment;
import com.zalvono.dschat.ui.fragment.CommentFragment;
import com.zalvono.dschat.ui.fragment.CommentsFragment;
import com.zalvono.dschat.ui.fragment.CreatePassphraseFragment;
import com.zalvono.dschat.ui.fragment.CreatePostFragment;
import com.zalvono.dschat.ui.fragment.CreateReminderFragment;
import com.zalvono.dschat.ui.fragment.CreateSchedulePostFragment;
import com.zalvono.dschat.ui.fragment.CreateVoteFragment;
import com.zalvono.dschat.ui.fragment.DownloadFragment;
import com.zalvono.dschat.ui.fragment.DrawerFragment;
import com.zalvono.dschat.ui.fragment.EditPostFragment;
import com.zalvono.dschat.ui.fragment.EditVoteFragment;
import com.zalvono.dschat.ui.fragment.EmojiFragment;
import com.zalvono.dschat.ui.fragment.EmojiPagerFragment;
import com.zalvono.dschat.ui.fragment.FileFragment;
import com.zalvono.dschat.ui.fragment.ForgetPasscodeFragment;
import com.zalvono.dschat.ui.fragment.ForwardChannelsFragment;
import com.zalvono.dschat.ui.fragment.ForwardConversationsFragment;
import com.zalvono.dschat.ui.fragment.HashtagFragment;
import com.zalvono.dschat.ui.fragment.ImageGridFragment;
import com.zalvono.dschat.ui.fragment.ImagePagerFragment;
import com.zalvono.dschat.ui.fragment.ImagePreviewFragment;
import com.zalvono.dschat.ui.fragment.InviteFragment;
import com.zalvono.dschat.ui.fragment.MemberFragment;
import com.zalvono.dschat.ui.fragment.MentionFragment;
import com.zalvono.dschat.ui.fragment.NamedChannelFragment;
import com.zalvono.dschat.ui.fragment.NamedCreateFragment;
import com.zalvono.dschat.ui.fragment.NamedInviteFragment;
import com.zalvono.dschat.ui.fragment.NamedMemberFragment;
import com.zalvono.dschat.ui.fragment.PassphraseFragment;
import com.zalvono.dschat.ui.fragment.PostFragment;
import com.zalvono.dschat.ui.fragment.PostOptionFragment;
import com.zalvono.dschat.ui.fragment.PrefAboutFragment;
import com.zalvono.dschat.ui.fragment.PrefEncryptFragment;
import com.zalvono.dschat.ui.fragment.PrefFragment;
import com.zalvono.dschat.ui.fragment.PrefInfoFragment;
import com.zalvono.dschat.ui.fragment.NotificationSettingFragment;
import com.zalvono.dschat.ui.fragment.PrefLocalSettingFragment;
import com.zalvono.dschat.ui.fragment.PreferenceCacheFragment;
import com.zalvono.dschat.ui.fragment.ProfileEditFragment;
import com.zalvono.dschat.ui.fragment.ProfileFragment;
import com.zalvono.dschat.ui.fragment.PromoteChannelFragment;
import com.zalvono.dschat.ui.fragment.ReadStatusFragment;
import com.zalvono.dschat.ui.fragment.ReminderFragment;
import com.zalvono.dschat.ui.fragment.RenewKeyFragment;
import com.zalvono.dschat.ui.fragment.SchedulePostFragment;
import com.zalvono.dschat.ui.fragment.ScheduleSnoozeFragment;
import com.zalvono.dschat.ui.fragment.SearchChannelFragment;
import com.zalvono.dschat.ui.fragment.SearchFragment;
import com.zalvono.dschat.ui.fragment.SelectedMemberFragment;
import com.zalvono.dschat.ui.fragment.ShareChannelFragment;
import com.zalvono.dschat.ui.fragment.ShareEditFragment;
import com.zalvono.dschat.ui.fragment.SimpleMemberFragment;
import com.zalvono.dschat.ui.fragment.SnoozeFragment;
import com.zalvono.dschat.ui.fragment.SnoozeSettingFragment;
import com.zalvono.dschat.ui.fragment.SortMethodSettingFragment;
import com.zalvono.dschat.ui.fragment.StickerPagerFragment;
import com.zalvono.dschat.ui.fragment.TabBookmarkFragment;
import com.zalvono.dschat.ui.fragment.TabForwardFragment;
import com.zalvono.dschat.ui.fragment.TabPostFragment;
import com.zalvono.dschat.ui.fragment.UploadFragment;
import com.zalvono.dschat.ui.fragment.UploadProgressFragment;
import com.zalvono.dschat.ui.fragment.UrlFragment;
import com.zalvono.dschat.ui.fragment.VoteFragment;
import com.zalvono.dschat.ui.fragment.VoteResultFragment;
import com.zalvono.dschat.ui.fragment.VoteUsersFragment;

import dagger.Subcomponent;

@FragmentScope
@Subcomponent(modules = FragmentModule.class)
public interface FragmentComponent {
    void inject(DrawerFragment drawerFragment);

    void inject(ChannelFragment channelFragment);

    void inject(SearchFragment searchFragment);

    void inject(TabBookmarkFragment tabBookmarkFragment);

    void inject(TabPostFragment tabPostFragment);

    void inject(TabForwardFragment tabForwardFragment);

    void inject(SchedulePostFragment schedulePostFragment);

    void inject(ReminderFragment reminderFragment);

    void inject(PreferenceCacheFragment preferenceCacheFragment);

    void inject(PostOptionFragment postOptionFragment);

    void inject(PostFragment postFragment);

    void inject(ChannelSettingFragment channelSettingFragment);

    void inject(CommentFragment commentFragment);

    void inject(PrefEncryptFragment prefFragment);

    void inject(PrefFragment prefFragment);

    void inject(NamedCreateFragment namedCreateFragment);

    void inject(NamedInviteFragment namedInviteFragment);

    void inject(PassphraseFragment passphraseFragment);

    void inject(ForgetPasscodeFragment forgetPasscodeFragment);

    void inject(HashtagFragment hashtagFragment);

    void inject(MentionFragment mentionFragment);

    void inject(CreateVoteFragment createVoteFragment);

    void inject(InviteFragment inviteFragment);

    void inject(AnonymousInviteFragment anonymousInviteFragment);

    void inject(DownloadFragment downloadFragment);

    void inject(EmojiFragment emojiFragment);

    void inject(ForwardChannelsFragment forwardChannelsFragment);

    void inject(EditPostFragment editPostFragment);

    void inject(CreatePostFragment createPostFragment);

    void inject(PrefInfoFragment prefInfoFragment);

    void inject(CreatePassphraseFragment createPassphraseFragment);

    void inject(ChangePasscodeFragment changePasscodeFragment);

    void inject(NamedChannelFragment namedChannelFragment);

    void inject(ReadStatusFragment readStatusFragment);

    void inject(PrefAboutFragment prefAboutFragment);

    void inject(PromoteChannelFragment promoteChannelFragment);

    void inject(ProfileEditFragment profileEditFragment);

    void inject(BookmarkFragment bookmarkFragment);

    void inject(UrlFragment urlFragment);

    void inject(ImagePreviewFragment imagePreviewFragment);

    void inject(ForwardConversationsFragment forwardConversationsFragment);

    void inject(ProfileFragment profileFragment);

    void inject(SimpleMemberFragment simpleMemberFragment);

    void inject(MemberFragment memberFragment);

    void inject(NamedMemberFragment namedMemberFragment);

    void inject(ImagePagerFragment imagePagerFragment);

    void inject(StickerPagerFragment stickerPagerFragment);

    void inject(SelectedMemberFragment selectedMemberFragment);

    void inject(ChannelManageFragment channelManageFragment);

    void inject(FileFragment fileFragment);

    void inject(UploadProgressFragment uploadProgressFragment);

    void inject(VoteFragment voteFragment);

    void inject(BigImageFragment bigImageFragment);

    void inject(ImageGridFragment imageGridFragment);

    void inject(AudioRecordFragment audioRecordFragment);

    void inject(CreateReminderFragment createReminderFragment);

    void inject(UploadFragment uploadFragment);

    void inject(SortMethodSettingFragment sortMethodSettingFragment);

    void inject(AddVoteChoiceFragment addVoteChoiceFragment);

    void inject(CreateSchedulePostFragment createSchedulePostFragment);

    void inject(EditVoteFragment editVoteFragment);

    void inject(ScheduleSnoozeFragment scheduleSnoozeFragment);

    void inject(CommentsFragment commentsFragment);

    void inject(AdvancedSearchFragment advancedSearchFragment);

    void inject(SnoozeFragment snoozeFragment);

    void inject(SnoozeSettingFragment snoozeSettingFragment);

    void inject(SearchChannelFragment searchChannelFragment);

    void inject(VoteUsersFragment voteUsersFragment);

    void inject(ShareEditFragment shareEditFragment);

    void inject(ShareChannelFragment shareChannelFragment);

    void inject(PrefLocalSettingFragment prefLocalSettingFragment);

    void inject(NotificationSettingFragment notificationSettingFragment);

    void inject(VoteResultFragment voteResultFragment);

    void inject(RenewKeyFragment renewKeyFragment);

    void inject(ChatBotFragment chatBotFragment);

    /**
     * A new fragment class that uses field injection needs its own overload here. Without one, its
     * inject call fails to compile unless the class extends a listed fragment, in which case the
     * parent's overload is chosen and the new class's own fields stay unset.
     */
    void inject(EmojiPagerFragment emojiPagerFragment);
}
