/*
 * Shows the saved connection history in a RecyclerView and handles the adapter's row callbacks.
 * onCreate builds the view and an AllConnectionAdapter for Category.History. onResume calls
 * loadHistory, which wraps every record from ShareHistoryManager with an avatar color taken from
 * its account and hands the list to the adapter. Tapping a record opens activityCallBack's login
 * screen with that record's data. Removing a record deletes it from storage before it leaves the
 * list.
 */
package com.zalvono.sylibx.switchaccount.core.ui.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalvono.sylib.utilities.util.AvatarColorUtil
import com.zalvono.sylibx.switchaccount.core.history.manager.ShareHistoryManager
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecordWrapper
import com.zalvono.sylibx.switchaccount.core.ui.adapter.AllConnectionAdapter
import com.zalvono.sylibx.switchaccount.core.ui.adapter.Category
import com.zalvono.sylibx.switchaccount.core.ui.interfaces.ActivityCallBack
import com.zalvono.sylibx.switchaccount.core.ui.util.ActivityUtil
import com.zalvono.sylibx.switchaccount.databinding.ActivityAllConnectionSaBinding

/**
 * Lists the saved connections (activity_all_connection_sa). Each app supplies its screens through
 * activityCallBack and decides what the current-connection rows and row menus do.
 */
abstract class AbstractAllConnectionActivity : AppCompatActivity(), AllConnectionAdapter.Callbacks {

    abstract val activityCallBack: ActivityCallBack

    /**
     * Both lateinit fields are set in onCreate; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var binding: ActivityAllConnectionSaBinding
    protected lateinit var historyAdapter: AllConnectionAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAllConnectionSaBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        historyAdapter = AllConnectionAdapter(this, Category.History)
        binding.historyConnectionsRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.historyConnectionsRecyclerView.adapter = historyAdapter
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every return, since a login started from here may have added a record.
        loadHistory()
    }

    /**
     * Open so subclasses can replace the loading; it runs on the main thread at every onResume.
     */
    protected open fun loadHistory() {
        val wrappers = ShareHistoryManager.getInstance(this).allHistory.map {
            HistoryRecordWrapper(it, 0, false, AvatarColorUtil.getAvatarColor(it.account, this))
        }
        historyAdapter.addAll(wrappers)
    }

    override fun onClickHistoryLogin(historyRecord: HistoryRecord) {
        // The record's login data may be null and is passed on unchanged to ActivityUtil.
        ActivityUtil.navigateToLoginActivity(this, historyRecord.toLoginDataOrNull(), activityCallBack.loginActivityClass)
    }

    override fun onClickHistoryRemove(historyRecord: HistoryRecord) {
        // Storage is updated before the adapter, so the reload at the next onResume matches what
        // the list shows.
        ShareHistoryManager.getInstance(this).deleteHistory(historyRecord)
        historyAdapter.remove(historyRecord)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in onCreate only finishes this screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
