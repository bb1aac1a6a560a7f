/*
 * Builds and shows action sheets anchored to a view. show() displays a sheet the caller has
 * already built, and showActionSheetAfterHashTagClick() builds one for a tapped hashtag chip, with
 * a header and a single button group. Both first hide the soft keyboard. The mobile path in show()
 * displays the sheet at once, while the tablet path and the hashtag path post it through a Handler
 * after DELAY. Each button dismisses the sheet first, then either posts a Hashtag on the default
 * EventBus or passes the post id to the caller's CallBack.
 */
package com.zalvono.dschat.util

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.zalvono.dschat.R
import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.data.model.Chip
import com.zalvono.dschat.data.model.Hashtag
import com.zalvono.dschat.data.model.Post
import com.zalvono.dschat.data.model.User
import com.zalvono.dschat.ui.activity.BubbleActivity
import com.zalvono.dschat.ui.adapter.ChipAdapter
import com.zalvono.sylibx.synoactionsheet.ActionSheetStyle
import com.zalvono.sylibx.synoactionsheet.SynoActionSheet

import java.util.Locale

import org.greenrobot.eventbus.EventBus

object ActionSheetUtil {

    /**
     * Milliseconds to wait before a posted sheet is shown; both delayed paths post only after the
     * keyboard has been asked to hide.
     */
    private const val DELAY = 100L

    @JvmStatic
    fun show(
        synoActionSheet: SynoActionSheet?,
        anchorView: View
    ) {
        // A null sheet makes the call do nothing, so callers need not check for null first.
        if (synoActionSheet == null) return
        val context = anchorView.context
        KeyboardUtil.hideKeyboard(anchorView)
        // Phones anchor the popup to the view right away; any other device gets a centred popup
        // after DELAY.
        if (DeviceUtil.isMobile(context)) {
            synoActionSheet.showPopupWindow(anchorView)
        } else {
            Handler().postDelayed({ synoActionSheet.showPopupWindowInCenterForTablet(anchorView) }, DELAY)
        }
    }

    @JvmStatic
    fun showActionSheetAfterHashTagClick(post: Post, chip: Chip, view: View, chipAdapter: ChipAdapter, mAccountManager: AccountManager, activity: Activity, callBack: CallBack) {
        // Only Hashtag chips get a sheet; any other Chip returns with nothing shown.
        if (chip !is Hashtag) {
            return
        }
        val context = chipAdapter.context

        val synoActionSheet = SynoActionSheet(context)

        val hashtagNameView = TextView(context)
        val ownerView = TextView(context)

        hashtagNameView.text = String.format(Locale.getDefault(), "#%s", chip.hashtag)

        // Blocks the calling thread until the query emits; if nothing is emitted, the default null
        // leaves the owner text unset.
        val user = mAccountManager.queryUser(chip.userId).toBlocking().firstOrDefault(null) as User?
        if (user != null) {
            // Falls back to the username when the nickname is null or empty, so an empty nickname
            // with username "u1" shows the created-by text followed by " u1".
            val nickname = if (!TextUtils.isEmpty(user.nickname())) user.nickname() else user.username()
            ownerView.text = context.getString(R.string.hashtag_created_by) + " " + nickname
        }
        synoActionSheet.setHeader(SynoActionSheet.Header(hashtagNameView, ownerView))
        val firstBtn = ArrayList<SynoActionSheet.TextButton>()
        val blackStyle = ActionSheetStyle.TextButton.Custom(R.style.ActionSheetTextButtonFontBlack)
        val redStyle = ActionSheetStyle.TextButton.Custom(R.style.ActionSheetTextButtonFontRed)
        // Inside BubbleActivity the search button is left out, so the group holds only Delete.
        if (activity !is BubbleActivity)
            firstBtn.add(SynoActionSheet.TextButton(context.getString(R.string.hashtag_search), blackStyle, View.OnClickListener {
                synoActionSheet.dismiss()
                // Reads the name back from the clicked view and strips one leading '#', so "#news"
                // is posted as Hashtag("news").
                var hashtagName = view.findViewById<TextView>(R.id.hashtag).text.toString()
                if (hashtagName.startsWith("#")) hashtagName = hashtagName.substring(1)
                val hashtagObj = Hashtag(hashtagName)
                EventBus.getDefault().post(hashtagObj)
            }))
        firstBtn.add(SynoActionSheet.TextButton(context.getString(R.string.delete), redStyle, View.OnClickListener {
            synoActionSheet.dismiss()
            // The sheet only reports which post was chosen; the caller performs the deletion.
            callBack.onDeleteClick(post.postId())
        })
        )

        val buttonGroups = ArrayList<ArrayList<SynoActionSheet.TextButton>>()
        buttonGroups.add(firstBtn)
        synoActionSheet.setTextButtonGroups(buttonGroups)
        KeyboardUtil.hideKeyboard(activity)
        Handler().postDelayed({ synoActionSheet.showPopupWindow(view) }, DELAY)
    }

    /**
     * Implemented by the caller to act on the Delete button with the post's id.
     */
    interface CallBack {
        fun onDeleteClick(postId: Long)
    }
}
