/*
 * Chat helpers that work out which user a system post belongs to, check channel names, nicknames,
 * hashtags and emails against regexes, and build display names for channels and users. They also
 * order and extend lists of mention candidates and convert between sticker or mention text codes
 * and image spans. For emoji, insertEmojiInEditText writes ":name:" text marked by a StickerSpan,
 * and showEmojiInTextView turns those spans into StickerImageSpan images or hands them to Glide.
 * getMessageInEditText goes the other way, turning image spans back into plain names and @ text.
 * The object holds no state except the GUEST label, which is read from App.context when the object
 * is first used.
 */
package com.zalvono.dschat.util

import android.content.Context
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.CharacterStyle
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment

import com.zalvono.dschat.App
import com.zalvono.dschat.R
import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.data.local.DatabaseHelper
import com.zalvono.dschat.data.model.Channel
import com.zalvono.dschat.data.model.EmojiOne
import com.zalvono.dschat.data.model.Post
import com.zalvono.dschat.data.model.Sticker
import com.zalvono.dschat.data.model.User
import com.zalvono.dschat.injection.module.glide.GlideChat
import com.zalvono.dschat.loader.StickerLoader
import com.zalvono.dschat.widget.ImageMentionSpan
import com.zalvono.dschat.widget.StickerImageSpan
import com.zalvono.dschat.widget.StickerSpan

import rx.Observable

object ChatUtil {
    /**
     * The last character class leaves out ? : , * and ;, so trailing punctuation after a link is
     * not pulled into the match.
     */
    const val URL_PATTERN = "(https?|line)://[-a-zA-Z0-9+&@#/%?=~_!:,.*;\\u0080-\\u9fff\\u005B\\u005D\\u0022\\u007b\\u007d]*[-a-zA-Z0-9+&@#/%=~_!.\\u0080-\\u9fff\\u005B\\u005D\\u0022\\u007b\\u007d]"
    /**
     * Matches the same link inside angle brackets, followed by a pipe and a title of at least one
     * character that runs lazily to the first closing bracket.
     */
    const val TITLE_URL_PATTERN = "<(https?|line)://[-a-zA-Z0-9+&@#/%?=~_!:,.*;\\u0080-\\u9fff\\u005B\\u005D\\u0022\\u007b\\u007d]*[-a-zA-Z0-9+&@#/%=~_!.\\u0080-\\u9fff\\u005B\\u005D\\u0022\\u007b\\u007d]\\|.+?>"
    private const val VERTICAL_TAB = "\u2B7F"

    /**
     * Matches a bracketed prefix at the start followed by one whitespace character, for example
     * "[tag] rest".
     */
    const val NOTIFICATION_CHANNEL_NAME_PATTERN = "^\\[.+\\]\\s"

    /**
     * The channel name, nickname and hashtag patterns are identical, and any single listed
     * character anywhere makes the input invalid.
     */
    const val INVALID_CHANNEL_NAME_PATTERN = "[~!@{}<>`|?#\$%^&*()+\\\\\\[\\]'\":;,/=]+"
    private val INVALID_CHANNEL_NAME_REGEX = INVALID_CHANNEL_NAME_PATTERN.toRegex()

    const val INVALID_NICKNAME_PATTERN = "[~!@{}<>`|?#\$%^&*()+\\\\\\[\\]'\":;,/=]+"
    private val INVALID_NICKNAME_REGEX = INVALID_NICKNAME_PATTERN.toRegex()

    const val INVALID_HASHTAG_PATTERN = "[~!@{}<>`|?#\$%^&*()+\\\\\\[\\]'\":;,/=]+"
    private val INVALID_HASHTAG_REGEX = INVALID_HASHTAG_PATTERN.toRegex()

    /**
     * The local part is dot-separated atoms or a quoted string, and the domain is a bracketed
     * four-number address or labels ending in a letters-only suffix of two or more letters.
     */
    const val EMAIL_ADDRESS_PATTERN = "(([^<>()\\[\\]\\\\.,;:\\s@\"]+(\\.[^<>()\\[\\]\\\\.,;:\\s@\"]+)*)|(\".+\"))@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))"
    private val EMAIL_REGEX = EMAIL_ADDRESS_PATTERN.toRegex()
    /**
     * Built once when the object initialises, so App.context must already be set, and later locale
     * changes are not picked up.
     */
    @JvmField
    val GUEST = "(" + App.context.getString(R.string.guest) + ")"
    /**
     * Sticker spans past this count keep their ":name:" text instead of being turned into images.
     */
    const val MAX_EMOJI_PER_MESSAGE = 50

    /**
     * Order of checks: no system data gives the creator, then a set effectiveUserId (anything but
     * -1), then the event table, then the first target, then the trigger user. For example,
     * "channel.rescue" gives the trigger user, and an unlisted event with targets [7, 9] gives 7.
     */
    @JvmStatic
    fun effectiveUserId(post: Post): Int {
        val system = post.system() ?: return post.creatorId()

        if (system.effectiveUserId() != -1) {
            return system.effectiveUserId()
        }

        system.event()?.let { event ->
            when (event) {
                "encrypt.notify" -> return post.creatorId()
                "user.forgot_password" -> return post.creatorId()
                "welcome.message" -> return post.creatorId()
                "channel.revive" -> return post.creatorId()
                "channel.rescue" -> return system.triggerUserId()
                "channel.close" -> return post.creatorId()
            }}

        val targetUserIds = system.targetUserIds()
        targetUserIds?.let {
            if (targetUserIds.isNotEmpty()) {
                return targetUserIds[0]
            }
        }

        return system.triggerUserId()
    }

    @JvmStatic
    fun validateChannelName(channelName: String): Boolean {
        // An empty name passes, because nothing can match in it.
        return !INVALID_CHANNEL_NAME_REGEX.containsMatchIn(channelName)
    }

    @JvmStatic
    fun validateNickname(nickname: String, isExempted: Boolean): Boolean {
        // Exempt callers skip the character check entirely.
        if (isExempted)
            return true
        return !INVALID_NICKNAME_REGEX.containsMatchIn(nickname)
    }

    @JvmStatic
    fun validateHashtag(hashtag: String): Boolean {
        return !INVALID_HASHTAG_REGEX.containsMatchIn(hashtag)
    }

    @JvmStatic
    fun validateEmail(email: String): Boolean {
        return EMAIL_REGEX.matches(email)
    }

    @JvmStatic
    fun displayChannelName(context: Context, channel: Channel?, myUserId: Int, helper: DatabaseHelper): String? {
        if (channel == null) {
            return null
        }

        // A null channel or an unrecognised type returns null; "public" and "private" use the
        // stored display name.
        return when (channel.type()) {
            "chatbot" -> {
                // With no other member, -1 is looked up, and a missing user gives an empty string
                // rather than null.
                val userId = channel.members().firstOrNull { it != myUserId } ?: -1
                val user = helper.getUser(userId)
                return user?.name() ?: ""
            }
            "anonymous" -> {
                // Other members are sorted case-insensitively, and your own name is added last
                // only when there are more than two members, e.g. "Bob, carol, Me".
                val (nameList, myName) = partitionDisplayName(channel.members(), helper, myUserId)
                nameList.sortWith(String.CASE_INSENSITIVE_ORDER)
                if (channel.members() != null && channel.members().size > 2) {
                    nameList.add(myName)
                }

                return nameList.joinToString(", ")
            }
            "public", "private" -> channel.displayName()
            "synobot" -> context.getString(R.string.myspace)
            else -> null
        }
    }

    /**
     * Members not found in the helper are skipped, so a missing self leaves the second value as
     * "", and a null list gives an empty list.
     */
    private fun partitionDisplayName(memberIds: List<Int>?, helper: DatabaseHelper, myUserId: Int): Pair<MutableList<String>, String> {
        var displayName = ""
        val resultNameList = mutableListOf<String>()

        memberIds?.forEach {
            val user = helper.getUser(it) ?: return@forEach
            if (it == myUserId) {
                displayName = displayUserName(user)
                return@forEach
            }

            resultNameList.add(displayUserName(user))
        }

        return Pair(resultNameList, displayName)
    }

    @JvmStatic
    fun displayUserName(user: User): String {
        var displayName = user.nickname()
        if (displayName.isNullOrEmpty()) {
            displayName = user.username()
            if (user.isGuest) {
                displayName = displayName!!.substring(6)
            }
        }
        if (user.isGuest) {
            displayName += " $GUEST"
        }

        return displayName
    }

    @JvmStatic
    fun displayUsersName(users: List<User>): String {
        // Runs synchronously through toBlocking, and an empty list yields "".
        return Observable.from(users)
            .map(this::displayUserName)
            .toList()
            .map { it.joinToString(", ") }
            .toBlocking()
            .firstOrDefault("")
    }

    @JvmStatic
    fun moveChannelMemberForward(userList: List<User>, channel: Channel): List<User> {
        // Members are placed first and keep their relative order within both groups, and a null
        // member list returns the input unchanged.
        val members = channel.members() ?: return userList

        val chatUserList = mutableListOf<User>()
        val otherUserList = mutableListOf<User>()
        userList.forEach {
            if (members.contains(it.userId())) {
                chatUserList.add(it)
            } else {
                otherUserList.add(it)
            }
        }
        return chatUserList + otherUserList
    }

    @JvmStatic
    fun atMention(context: Context, users: List<User>, channel: Channel): List<User> {
        // Encrypted channels and conversations or chatbots with at most two members get no
        // @channel or @here entries.
        if (channel.encrypted() || ((channel.isConversation || channel.isChatBot) && channel.members().size <= 2)) {
            return users
        }

        // Works on a copy, putting the pseudo-users "channel" (id -2) and "here" (id -1) at
        // positions 0 and 1, so the caller's list is not changed.
        return users.toMutableList().also {
            val atChannel = User.Builder().username("channel").nickname("").description(context.getString(R.string.at_channel)).userId(-2).build()
            it.add(0, atChannel)
            val atHere = User.Builder().username("here").nickname("").description(context.getString(R.string.at_here)).userId(-1).build()
            it.add(1, atHere)
        }
    }

    @JvmStatic
    fun insertEmojiInEditText(sticker: Sticker, editText: EditText): Spannable {
        // Builds a new spannable from the field's text and does not set it on the EditText. For
        // example, "smile" inserted at selection 3 gives ":smile:" with a span over 3..10.
        val emojiName = ":${sticker.name()}:"
        return SpannableStringBuilder(editText.text).also { ssb ->
            val from = editText.selectionStart
            val to = from + emojiName.length

            ssb.insert(from, emojiName)
            ssb.setSpan(StickerSpan(emojiName), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun showEmojiInTextView(spannable: Spannable?, textView: TextView, accountManager: AccountManager?, fragment: Fragment, smallEmoji: Boolean = false
    ) {
        // Returns without changes when the fragment is detached, because the Glide path below is
        // tied to the fragment.
        if (spannable == null || !fragment.isAdded)
            return

        val stickerSpans = getSpansInOrder(spannable, 0, spannable.length, StickerSpan::class.java)

        if (stickerSpans.isEmpty()) {
            textView.setText(spannable, TextView.BufferType.NORMAL)
            (textView as? EditText)?.setSelection(textView.length())
            return
        }

        val context = textView.context
        val ssb = SpannableStringBuilder(spannable)
        // Only a non-EditText with exactly one sticker can be resized: that span's text is deleted
        // from a scratch copy, and if nothing remains the emoji is drawn at 48dp instead of 20dp,
        // unless smallEmoji is set.
        val toResize = (textView !is EditText) && stickerSpans.size == 1

        val isAllSticker = if (toResize) {
            val span = stickerSpans[0]
            val start = ssb.getSpanStart(span)
            val end = ssb.getSpanEnd(span)
            ssb.replace(start, end, "")
            ssb.isEmpty()
        } else {
            false
        }

        var cursor = 0
        // ssbTemp is the text actually shown, and each image swap shortens it, so positions are
        // read again from the span on every pass.
        val ssbTemp = SpannableStringBuilder(spannable)
        (if (stickerSpans.size > MAX_EMOJI_PER_MESSAGE)
            stickerSpans.copyOfRange(0, MAX_EMOJI_PER_MESSAGE)
        else
            stickerSpans).forEachIndexed { index, span ->
            val emojiName = span.name

            val emojiResId = EmojiOne.emojiResId(emojiName)
            if (emojiResId > 0) {
                // bundled emoji drawable
                val d = AppCompatResources.getDrawable(context, emojiResId)
                val size = PixelUtil.convertDpToPixel((if (index == 0 && isAllSticker && !smallEmoji) 48 else 20).toFloat(), context).toInt()
                d?.setBounds(0, 0, size, size)
                val imageSpan = StickerImageSpan(emojiName, d)

                cursor = ssbTemp.getSpanStart(span)
                val end = ssbTemp.getSpanEnd(span)
                // Skips spans that are no longer attached (start -1) or now have no length.
                if (cursor in 0..(end - 1)) {
                    // The placeholder is one character long, which is why the image span covers
                    // cursor to cursor + 1.
                    ssbTemp.replace(cursor, end, VERTICAL_TAB)
                    ssbTemp.setSpan(imageSpan, cursor, cursor + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ssbTemp.removeSpan(span)
                }

                cursor++
            } else {
                // non-standard sticker, loaded through Glide
                val model = StickerLoader.StickerModel(span.name, "1x", accountManager!!)
                val target = StickerSpanTarget(textView, span)
                GlideChat.with(fragment)
                        .load(model)
                        .into(target)
            }
        }

        textView.setText(ssbTemp, TextView.BufferType.SPANNABLE)
        (textView as? EditText)?.setSelection(cursor)
    }

    @JvmStatic
    fun getMessageInEditText(editText: EditText): Spannable {
        val editable = editText.text
        val ssb = SpannableStringBuilder(editable)

        replaceStickerSpan(ssb, editable)

        return ssb
    }

    @JvmStatic
    fun getMessageInEditText(editText: EditText, isNeedParseUid: Boolean): Spannable {
        val editable = editText.text
        val ssb = SpannableStringBuilder(editable)

        // Mentions are turned into text before stickers.
        replaceImageMentionSpan(ssb, editable, isNeedParseUid)
        replaceStickerSpan(ssb, editable)

        return ssb
    }

    private fun replaceStickerSpan(ssb: SpannableStringBuilder, editable: Editable) {
        // Positions are read from ssb, whose copied spans move with each edit, rather than from
        // the unchanged editable.
        val stickerSpans = editable.getSpans(0, editable.length, StickerImageSpan::class.java).reversed()
        for (span: StickerImageSpan in stickerSpans) {
            val from = ssb.getSpanStart(span)
            val to = ssb.getSpanEnd(span)
            ssb.replace(from, to, span.name)
        }
    }

    private fun replaceImageMentionSpan(ssb: SpannableStringBuilder, editable: Editable, isNeedParseUid: Boolean) {
        // Each mention is padded with a space on any side that touches a non-space character, so
        // "hi[span]there" becomes "hi @alice there".
        val userSpans = editable.getSpans(0, editable.length, ImageMentionSpan::class.java)

        userSpans.indices.forEach { index ->
            val replaceString = getImageMentionSpanStringBuilder(isNeedParseUid, userSpans, index)

            val from = ssb.getSpanStart(userSpans[index])
            val to = ssb.getSpanEnd(userSpans[index])
            // Spans that are no longer in ssb return -1 and are left alone.
            if (from != -1 && to != -1) {
                if (from - 1 >= 0 && ssb[from - 1] != ' ') {
                    replaceString.insert(0, ' ')
                }
                if (to < ssb.length && ssb[to] != ' ') {
                    replaceString.append(' ')
                }

                ssb.replace(from, to, replaceString)
            }
        }
    }

    private fun getImageMentionSpanStringBuilder(isNeedParseUid: Boolean, userSpans: Array<ImageMentionSpan>, index: Int): StringBuilder {
        return StringBuilder().also {
            val userName = userSpans[index].userName

            // "here" and "channel" are always written by name, while other users become "@u:<id>"
            // when isNeedParseUid is set and "@name" when it is not.
            if (userName == "here" || userName == "channel") {
                it.append("@").append(userName)
            } else if (isNeedParseUid) {
                it.append("@u:").append(userSpans[index].userId)
            } else {
                it.append("@").append(userName)
            }
        }
    }

    private fun <T : CharacterStyle> getSpansInOrder(spannable: Spannable, start: Int, end: Int, spanClass: Class<T>): Array<T> {
        // getSpans does not promise text order, so spans are sorted by start position, which makes
        // index 0 the first sticker in the text.
        val spans = spannable.getSpans(start, end, spanClass)

        if (spans.size > 1) {
            spans.sortWith(compareBy { spannable.getSpanStart(it) })
        }

        return spans
    }
}
