/*
 * Holds ten string constants, each a lowercase key with underscores, so callers use the constant
 * name instead of repeating the literal.
 */
package com.zalvono.dschat.util

object UDCEvent {
    const val VOICE_MESSAGE = "voice_message"
    const val API_MAX_VERSION = "api_max_version"
    const val FORWARD_TARGETS = "forward_targets"
    const val LOAD_PREV = "load_prev"
    const val POST_FUNCTION = "post_function"
    const val ADD_MEMBER = "add_member"
    const val VIEW_MEMBER = "view_member"
    const val SEARCH = "search"
    const val MORE_OPTION = "more_option"
    const val DRAWER_FUNCTION = "drawer_function"
}
