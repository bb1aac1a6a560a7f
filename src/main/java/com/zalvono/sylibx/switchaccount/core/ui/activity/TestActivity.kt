/*
 * Declares an empty AppCompatActivity with no behavior of its own.
 */
package com.zalvono.sylibx.switchaccount.core.ui.activity

import androidx.appcompat.app.AppCompatActivity

class TestActivity : AppCompatActivity() {

}
