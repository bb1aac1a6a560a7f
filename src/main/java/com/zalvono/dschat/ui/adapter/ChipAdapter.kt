/*
 * Shows chips in a list adapter, each as either a hashtag or a reaction with its reactor count.
 * getView reuses the binding kept in the row's tag, and one of two bind methods fills the shared
 * layout while hiding the other half. Chips that belong to the current user get the highlighted
 * background.
 */
package com.zalvono.dschat.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import com.bumptech.glide.RequestManager
import com.zalvono.dschat.R
import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.data.model.Chip
import com.zalvono.dschat.data.model.EmojiOne
import com.zalvono.dschat.data.model.Hashtag
import com.zalvono.dschat.data.model.Reaction
import com.zalvono.dschat.databinding.ItemChipBinding
import com.zalvono.dschat.loader.StickerLoader
import java.util.Locale

class ChipAdapter(
        context: Context,
        private val mAccountManager: AccountManager,
        preferencesHelper: PreferencesHelper,
        private val mRequestManager: RequestManager
) : ArrayAdapter<Chip>(context, 0) {
    /**
     * Read once at construction, so a user id changed later is not seen by this adapter.
     */
    private val mMyUserId: Int = preferencesHelper.myUserId

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding = if (convertView == null) {
            ItemChipBinding.inflate(LayoutInflater.from(context), parent, false).apply {
                // Keeping the binding in the tag lets recycled rows skip inflation in the else
                // branch.
                root.tag = this
            }
        } else {
            convertView.tag as ItemChipBinding
        }

        when (val item = getItem(position)) {
            is Hashtag -> bindHashtag(binding, item)
            is Reaction -> bindReaction(binding, item)
        }

        return binding.root
    }

    private fun bindHashtag(binding: ItemChipBinding, hashtagChip: Hashtag) {
        binding.hashtag.apply {
            text = String.format("#%s", hashtagChip.hashtag)
            setBackgroundResource(
                    when (hashtagChip.userId) {
                        mMyUserId -> R.drawable.chip_my_bg
                        else -> R.drawable.chip_bg
                    }
            )
            visibility = View.VISIBLE
        }
        binding.emojiLayout.visibility = View.GONE
    }

    private fun bindReaction(binding: ItemChipBinding, reactionChip: Reaction) {
        // With no reactors the emoji half is hidden, and because the hashtag is hidden below as
        // well, the chip shows nothing.
        if (reactionChip.userIdList.isNullOrEmpty()) {
            binding.emojiLayout.visibility = View.GONE
        } else {
            val count = reactionChip.userIdList.size
            // Formatted with the default locale, so three reactors show as 3 written in the
            // device's digits.
            binding.number.text = String.format(Locale.getDefault(), "%d", count)
            if (reactionChip.stickerName.isNotEmpty()) {
                val emojiResId = EmojiOne.emojiResId(reactionChip.stickerName)
                // A non-positive id means no bundled emoji, so the image keeps whatever it showed
                // before.
                if (emojiResId > 0) {
                    // Clearing any Glide request on this recycled view stops an earlier sticker
                    // load from replacing the local emoji when it finishes.
                    mRequestManager.clear(binding.emoji)
                    binding.emoji.setImageResource(emojiResId)
                }
            } else {
                // Reactions without a sticker name load through Glide with the StickerLoader
                // model, and a failed load shows a transparent image.
                mRequestManager.load(StickerLoader.StickerModel(reactionChip.stickerId, "1x", mAccountManager))
                        .error(android.R.color.transparent).into(binding.emoji)
            }
            // Whether the current user is among the reactors picks the background and the count
            // colour together.
            val (backgroundId, numberColor) = when (mMyUserId in reactionChip.userIdList) {
                true -> R.drawable.chip_my_bg to R.color.c22_status_blue
                false -> R.drawable.chip_bg to R.color.c1_font_primary
            }
            binding.emojiLayout.setBackgroundResource(backgroundId)
            binding.number.setTextColor(ContextCompat.getColor(context, numberColor))
            binding.emojiLayout.visibility = View.VISIBLE
        }
        binding.hashtag.visibility = View.GONE
    }

}
