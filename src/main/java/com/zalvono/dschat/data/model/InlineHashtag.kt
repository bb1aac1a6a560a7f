/*
 * Hashtag copy tied to an anchor view, which equality ignores.
 */
package com.zalvono.dschat.data.model

import android.view.View

class InlineHashtag(hashtag: Hashtag, val anchorView: View): Hashtag(hashtag.hashtag, hashtag.userId)
