/*
 * Lists the three row groups; each adapter's category selects its popup menu.
 */
package com.zalvono.sylibx.switchaccount.core.ui.adapter

public enum class Category {
    Current,
    History,
    Other,
}
