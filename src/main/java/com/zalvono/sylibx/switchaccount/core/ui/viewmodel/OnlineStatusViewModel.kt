/*
 * Tracks whether each saved connection answers and which hostname it reports.
 * startPollOnlineStatus launches pollOnlineStatus, which starts one async ping per candidate URL
 * of every record, takes whichever finishes first with select, passes it through
 * onPingPongFinished to update the record and the caches, and schedules that URL again after the
 * polling interval. Status flags and hostnames are kept per record hashCode; init restores them
 * and onCleared saves them, status into a process-wide companion map and hostnames into a file in
 * the cache directory. Each record that changes is posted through recordWrapperUpdate.
 */
package com.zalvono.sylibx.switchaccount.core.ui.viewmodel

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.stream.MalformedJsonException
import com.zalvono.sylibx.login.ui.SingleLiveEvent
import com.zalvono.sylibx.login.util.SynoLoginUtil
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecordWrapper
import com.zalvono.sylibx.switchaccount.core.manager.other.util.PackageUtil
import com.zalvono.sylibx.syhttp3.SyHttpClient
import com.zalvono.sylibx.syhttp3.relay.RelayException
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.api.ApiInfoWebApi
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.HttpException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Polling all connection status every 20 seconds.
 */
class OnlineStatusViewModel(application: Application) : AndroidViewModel(application) {

    private val context = application.applicationContext
    /**
     * Handle of the running poll loop. startPollOnlineStatus cancels and replaces it, and
     * stopPollOnlineStatus cancels and clears it, so this class keeps at most one loop.
     */
    private var pollJob: Job? = null

    /**
     * Keyed by getConnectionId, the full URL string, and read only inside
     * synchronized(connections).
     */
    private val connections: MutableMap<String, ConnectionManager> = ConcurrentHashMap()

    /**
     * Last known online flag per getCacheKey. It is written from onPingPongFinished on IO threads
     * and read by getStatusFromCache, so it must allow concurrent access.
     */
    private val statusCacheMap: ConcurrentHashMap<String, Boolean> by lazy { ConcurrentHashMap() }
    /**
     * Hostname entries with a time-to-live, keyed like statusCacheMap. Only onPingPongFinished
     * adds entries here, and it does so only when the hostname query is supported.
     */
    private val hostnameCacheMap: ConcurrentHashMap<String, HostnameTTLCache> by lazy { ConcurrentHashMap() }

    /**
     * Receives a record wrapper whenever onPingPongFinished reports a change. postValue is used
     * because the poll runs on Dispatchers.IO.
     */
    var recordWrapperUpdate = SingleLiveEvent<HistoryRecordWrapper>(null)

    /**
     * Client with certificate verification turned off through SyHttpClient. It is used only by
     * getHostname.
     */
    private val noSSLCheckOkHttpClient by lazy {
        val client = SyHttpClient()
        client.setVerifyCertificate(false)
        return@lazy client.client
    }

    /**
     * Captures the value of a "hostname" key followed by a comma, with exactly one space on each
     * side of the colon. For example, a body containing "hostname" : "nas1", gives group 1 = nas1.
     */
    private val hostnamePattern: Pattern by lazy { Pattern.compile("\"hostname\" : \"([^\"]*)\",") }

    /**
     * Both flags are read once at construction. They gate the cache restore and save, the hostname
     * query, and the status updates.
     */
    private val isSupportQueryHostname = PackageUtil.isSupportAllConnectionQueryHostname(context)
    private val isSupportOnlineStatus = PackageUtil.isSupportAllConnectionOnlineStatus(context)

    init {
        if (isSupportOnlineStatus) {
            // Copies statuses saved in the companion map by an earlier instance in the same
            // process.
            readFromMemoryCache()
        }
        if (isSupportQueryHostname) {
            readHostnameFromCacheFile()
        }
    }

    /**
     * Saving here keeps the caches for the next instance. Hostname entries also age by one step on
     * each save.
     */
    override fun onCleared() {
        if (isSupportOnlineStatus) {
            writeToMemoryCache()
        }
        if (isSupportQueryHostname) {
            writeHostnameToCacheFile()
        }
        super.onCleared()
    }

    /**
     * Bridges OkHttp's callback API into a suspend call. Every failure, whether a network error,
     * an unreadable body or a missing match, ends as null, so callers only test for a usable
     * string.
     */
    private suspend fun getHostname(httpUrl: HttpUrl): String? {
        return try {
            suspendCancellableCoroutine {
                val request = createGetHostnameRequest(httpUrl)
                val call = noSSLCheckOkHttpClient.newCall(request)
                // Cancelling the coroutine, for example when pollOnlineStatus is stopped, aborts
                // the HTTP call.
                it.invokeOnCancellation { call.cancel() }

                call.enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        // A cancelled call also reports failure. The continuation is already
                        // cancelled at that point, so it is not resumed a second time.
                        if (!call.isCanceled()) {
                            it.resumeWithException(e)
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val responseBody = try {
                            response.body?.string()
                        } catch (e: IOException) {
                            it.resumeWithException(e)
                            return
                        }
                        // A null body or a body without a match gives null, which the caller
                        // treats the same as a failed request.
                        val hostname = responseBody?.let { body ->
                            try {
                                val matcher = hostnamePattern.matcher(body)
                                if (matcher.find()) {
                                    // group(0) is the whole match
                                    matcher.group(1)
                                } else null
                            } catch (e: Exception) {
                                null // if failed, update nothing
                            }
                        }
                        it.resume(hostname) {}
                    }
                })
            }
        } catch (e: Exception) {
            // Also catches the exception passed to resumeWithException above.
            null
        }
    }

    private fun createGetHostnameRequest(httpUrl: HttpUrl): Request {
        val httpUrlGetHostname = httpUrl.newBuilder()
            .addPathSegment("webapi")
            .addPathSegment("entry.cgi")
            .addQueryParameter("api", "SYNO.Core.Desktop.SessionData")
            .addQueryParameter("version", "1")
            .addQueryParameter("method", "getjs_mobile")
            .build()
        return Request.Builder()
            .url(httpUrlGetHostname)
            .get()
            .build()
    }

    // TODO refactor name
    internal data class PingPongRequestJob(
        val deferred: Deferred<Boolean?>,
        val historyRecordWrapper: HistoryRecordWrapper,
        val httpUrl: HttpUrl,
    )

    /**
     * isOnline keeps doPingPong's three states. isUpdated tells the poll loop to post the record
     * wrapper.
     */
    internal data class PingPongResult(
        val isOnline: Boolean?,
        val job: PingPongRequestJob,
        val isUpdated: Boolean = false,
    )

    /**
     * Builds one job per pair of record and candidate URL. A record with two possible URLs gives
     * two jobs that share the same wrapper. Records without login data and URLs that do not parse
     * are skipped. Each async starts at once in the given scope, so all pings run in parallel.
     */
    private suspend fun createInitJobs(
        coroutineScope: CoroutineScope,
        recordWrappers: List<HistoryRecordWrapper>,
    ): List<PingPongRequestJob> {
        return mutableListOf<PingPongRequestJob>().apply {
            recordWrappers.forEach {
                val loginData = it.mHistoryRecord.toLoginDataOrNull() ?: return@forEach
                SynoLoginUtil.getPossibleUrlList(
                    context,
                    loginData.userInputAddress,
                    loginData.isHttps
                ).forEach { httpUrl ->
                    val httpUrlObj = httpUrl.toHttpUrlOrNull() ?: return@forEach
                    // Resolved before async, so each job pings the connection for its own URL.
                    val connectionManager = getConnectionManager(httpUrlObj)
                    add(
                        PingPongRequestJob(
                            coroutineScope.async {
                                doPingPong(connectionManager)
                            },
                            it,
                            httpUrlObj,
                        )
                    )
                }
            }
        }
    }

    /* return must not be null */
    @VisibleForTesting
    internal suspend fun onPingPongFinished(
        job: PingPongRequestJob,
        isLastPort: Boolean,
        isOnline: Boolean?,
    ): PingPongResult {
        // Order matters: hostname first, then the early return for a failed URL, then the status.
        // An online URL therefore refreshes the hostname even when the status is unchanged.
        val recordWrapper = job.historyRecordWrapper
        var isUpdated = false

        // follow the logical priority. 1. hostname -> 2. status -> 3. go next or not
        if (isSupportQueryHostname && isOnline == true) {
            // api 1: query web api to get hostname
            // then update if hostname empty or outdated (in case device is reachable by another port)

            // update hostname if cache miss or hostname empty or refresh required
            hostnameCacheMap[getCacheKey(recordWrapper.mHistoryRecord)]?.let {
                // cache hit && hostname not empty && no refresh required
                it.takeIf { it.hostname.isNotEmpty() && !it.isRefreshRequired }
            } ?: let {
                // ask if hostname change
                getHostname(job.httpUrl)?.takeIf { it.isNotEmpty() }?.let { newHostname ->
                    isUpdated = true // update indicator
                    // save in cache
                    hostnameCacheMap[getCacheKey(recordWrapper.mHistoryRecord)] =
                        HostnameTTLCache(newHostname)
                    // flush to record
                    recordWrapper.mHostname = newHostname
                }
            }
        }

        // Another URL of the same record is still pending, so a single failure must not mark the
        // record offline. For a record with URLs A and B where A fails first, B is still listed,
        // the record keeps its status, and the decision waits for B.
        if (isOnline == false && !isLastPort) {
            return PingPongResult(false, job, false)
        }

        // update history record items
        if (isSupportOnlineStatus && isOnline != null) { // isOnline has 3 states
            // update status
            if (recordWrapper.isOnline != isOnline) {
                // The cache is written only on a change. The same key is read by
                // getStatusFromCache.
                statusCacheMap[getCacheKey(recordWrapper.mHistoryRecord)] = isOnline
                recordWrapper.isOnline = isOnline
                isUpdated = true
            }
        }

        return PingPongResult(isOnline, job, isUpdated)
    }

    /**
     * Runs on Dispatchers.IO until the returned Job is cancelled. pingPongJob holds the
     * first-round jobs and decides which URL is the last one left for a record. runningJob holds
     * every deferred still being awaited, including the rescheduled ones.
     */
    fun pollOnlineStatus(
        recordWrappers: List<HistoryRecordWrapper>,
    ): Job = viewModelScope.launch(Dispatchers.IO) {
        // XXX: first init/update need to make top priority. Besides, API need to leverage parallel requests,
        while (isActive) {
            // TODO pick db refs to filter unknown connects?

            val pingPongJob = mutableListOf<PingPongRequestJob>() // zipped with deferred
                .apply {
                    addAll(createInitJobs(this@launch, recordWrappers))
                }
            // copy pingPongJob for temporary use
            val runningJob = ArrayList(pingPongJob)
            // Each completed job is added back, so this loop keeps running while jobs exist. The
            // outer delay and the rebuild are reached only when no record yields a job, or on the
            // test path.
            while (runningJob.isNotEmpty()) {
                // each update the running, or init pingpong jobs after polling interval

                // cpture first data that updated from all deferred
                val completedResult: PingPongResult = select {
                    // select returns the result of the first deferred to complete. Its onAwait
                    // block runs onPingPongFinished before select returns, so at most one result
                    // is handled per turn.
                    for (job in runningJob) {
                        try {
                            job.deferred.onAwait {
                                // The flag is true when no other first-round job exists for this
                                // record. Completed jobs are removed from pingPongJob below, so
                                // the flag turns true once every other URL of the record has
                                // finished.
                                onPingPongFinished(
                                    job,
                                    isLastPort = pingPongJob
                                        .filter { it.historyRecordWrapper == job.historyRecordWrapper }
                                        .filter { it.httpUrl != job.httpUrl }
                                        .isEmpty(),
                                    isOnline = it,
                                )
                            }
                        } catch (e: Exception) {
                            PingPongResult(false, job)
                        }
                    }
                }

                val completedJob = completedResult.job
                // Posts only real changes, such as a new hostname or a status different from the
                // wrapper's current one.
                if (completedResult.isUpdated) recordWrapperUpdate.postValue(completedJob.historyRecordWrapper)

                // Looked up before the completed job is removed, so the list holds only sibling
                // URLs.
                val sameRecordOtherHttpUrlJob = runningJob
                    .filter { it.historyRecordWrapper == completedJob.historyRecordWrapper }
                    .filter { it.httpUrl != completedJob.httpUrl }

                // Once one URL answers online, its siblings are cancelled and dropped. From then
                // on only the online URL is polled again for that record.
                if (completedResult.isOnline == true) {
                    if (!sameRecordOtherHttpUrlJob.isNullOrEmpty()) {
                        sameRecordOtherHttpUrlJob.forEach {
                            it.deferred.cancel() // Online schedule will flush the URL, no need to run other job
                        }

                        // remove deferred to allow JVM to process event queue ASAP
                        pingPongJob.removeAll(sameRecordOtherHttpUrlJob)
                        runningJob.removeAll(sameRecordOtherHttpUrlJob)
                    }
                }

                // remove completed deferred to allow JVM to process event queue ASAP
                pingPongJob.remove(completedResult.job)
                // Removed from both lists before being rescheduled. A copy with a new deferred
                // takes its place in runningJob only.
                runningJob.remove(completedResult.job)

                // if it is not unit test,
                if (!isRunningTest()) {
                    // rerun completed job after polling interval
                    runningJob.add(completedJob.copy(
                        deferred = async {
                            // Each job waits out the interval on its own, so rescheduled pings
                            // fall on staggered times rather than in rounds.
                            delay(POLLING_INTERVAL_MILLS)
                            doPingPong(getConnectionManager(completedResult.job.httpUrl))
                        })
                    )
                }


                // Cancels every pending deferred before leaving, so no ping outlives the loop.
                if (!this.isActive) {
                    runningJob.forEach {
                        it.deferred.cancel()
                    }
                    return@launch
                }
            }

            if (isRunningTest()) {
                return@launch
            }

            // Waits before rebuilding all jobs, including those of records that had no usable URL.
            delay(POLLING_INTERVAL_MILLS)
        }
    }

    /**
     * Returns true when the server answers or responds with an unexpected HTTP status, false on
     * network-level failures and on 502 or 504, and null when the ping was cancelled.
     */
    private suspend fun doPingPong(connectionManager: ConnectionManager): Boolean? {
        return try {
            val result = ApiInfoWebApi.pingAsync(connectionManager).await()
            result.success
        } catch (e: CancellationException) {
            // Coroutine cancellation shows up as this exception type. Returning null makes
            // onPingPongFinished leave the status alone.
            null // status not changed
        } catch (e: Exception) {
            when (e) {
                is MalformedJsonException,
                is SocketTimeoutException,
                is ConnectException,
                is SocketException,
                is UnknownHostException,
                is RelayException,
                is IOException -> {
                    // lost connection (connect exception) after passing through relay
                    false
                }
                is HttpException -> when (e.code()) {
                    // timeout
                    502, 504 -> false
                    else -> {
                        // StatusCode: 401, Unauthorized, DS
                        // StatusCode: 404, Not Found, nginx
                        // StatusCode: 405, Method Not Allowed
                        Log.w(TAG, "Unexpected http status code")
                        e.printStackTrace()
                        // The server answered with a status, so the connection counts as
                        // reachable.
                        true
                    }
                }
                else -> {
                    Log.w(TAG, "Unexpected exception")
                    e.printStackTrace()
                    // Any other exception counts as offline.
                    false
                }
            }
        }
    }

    /**
     * Data Management
     */
    private data class HostnameTTLCache(
        val hostname: String,
        var ttl: Int = HOSNTNAME_CACHE_TTL,
    ) : Serializable {
        /**
         * Declared in the class body, so it is not part of the data class equals, hashCode or
         * copy. Once set, onPingPongFinished fetches the hostname again on the next online ping
         * and stores a fresh entry with this flag false.
         */
        var isRefreshRequired: Boolean = false

        /**
         * Called by getHostnameFromCache, so a hostname that is read again regains its full TTL.
         */
        fun update() {
            ttl = HOSNTNAME_CACHE_TTL
        }

        fun refreshNextTime() {
            isRefreshRequired = true
        }

        /**
         * Called once per save in writeHostnameToCacheFile. An entry that is never read goes 5, 4,
         * 3, 2, 1, 0 and is dropped at the fifth save, when isExpired turns true.
         */
        fun elapse() {
            ttl--
        }

        fun isExpired(): Boolean {
            return ttl <= 0
        }
    }

    /**
     * Has no effect when the hostname query is unsupported or the record has no entry.
     */
    fun refreshHostnameCacheNextTime(historyRecord: HistoryRecord) {
        if (!isSupportQueryHostname) return
        hostnameCacheMap[getCacheKey(historyRecord)]?.refreshNextTime()
    }

    /**
     * Reading an entry resets its TTL, so hostnames that are shown on screen stay cached.
     */
    fun getHostnameFromCache(historyRecord: HistoryRecord): String? {
        val data = hostnameCacheMap[getCacheKey(historyRecord)]
        data?.update() // update when retrieve
        return data?.hostname
    }

    fun getStatusFromCache(historyRecord: HistoryRecord): Boolean? {
        return statusCacheMap[getCacheKey(historyRecord)]
    }

    /**
     * The key comes from HistoryRecord.hashCode, so records with equal hash codes share status and
     * hostname entries.
     */
    private fun getCacheKey(historyRecord: HistoryRecord): String {
        return historyRecord.hashCode().toString()
    }

    /**
     * UI Management
     */
    fun startPollOnlineStatus(recordWrappers: List<HistoryRecordWrapper>) {
        // Cancels the previous loop first, so two loops never update the same wrappers.
        pollJob?.cancel()
        pollJob = pollOnlineStatus(recordWrappers)
    }

    fun stopPollOnlineStatus() {
        pollJob?.cancel()
        pollJob = null
    }

    /* Caching */

    private fun writeToMemoryCache() {
        // Clearing first drops statuses of records that are no longer tracked. memoryCacheMap
        // lives in the companion object and survives until the process ends.
        memoryCacheMap.clear()
        memoryCacheMap.putAll(statusCacheMap)
    }

    private fun readFromMemoryCache() {
        // Adds to, and does not replace, whatever statusCacheMap already holds.
        statusCacheMap.putAll(memoryCacheMap)
    }

    /**
     * Serializes statusCacheMap with Java object serialization into the cache directory. Failures
     * are ignored.
     */
    private fun writeToCacheFile() {
        val f = File(context.cacheDir, FILE_ONLINE_STATUS_CACHE)
        try {
            f.createNewFile()
            val fos = FileOutputStream(f)
            val oos = ObjectOutputStream(fos)
            oos.writeObject(statusCacheMap)
            oos.flush()
            oos.close()
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            // do nothing
        }
    }

    /**
     * Desc: Retrieve and transforms local status file to cached Map(id:online)
     */
    private fun readFromCacheFile() {
        // Entries are gathered into a separate map and merged only at the end, so any failure
        // leaves statusCacheMap as it was. Values that are not Boolean objects are skipped.
        try {
            val f = File(context.cacheDir, FILE_ONLINE_STATUS_CACHE)
            val fis = FileInputStream(f)
            val ois = ObjectInputStream(fis)
            val obj = ois.readObject()
            val objMap = obj as Map<String, Boolean> // disable unchecked-cast
            ois.close()
            fis.close()
            LinkedHashMap<String, Boolean>()
                .apply {
                    objMap.forEach { (k, v) ->
                        if (v.javaClass == Boolean::class.javaObjectType) {
                            this[k] = v
                        }
                    }
                }
                .also { statusCacheMap.putAll(it) }
        } catch (e: Exception) {
            // IOException may occur in readFromCache action, it's safe to just ignore these errors
        }
    }

    private fun writeHostnameToCacheFile() {
        // Only unexpired entries are written. Entries that expire stay in the in-memory map, which
        // is being cleared anyway.
        val hostnameTTLMap: MutableMap<String, HostnameTTLCache> = LinkedHashMap()
        hostnameCacheMap.forEach {
            // Each entry ages before the check. An entry with ttl 1 reaches 0 here and is not
            // saved.
            it.value.elapse()
            if (!it.value.isExpired()) {
                hostnameTTLMap[it.key] = it.value
            }
        }
        val f = File(context.cacheDir, FILE_HOSTNAME_CACHE)
        try {
            f.createNewFile()
            val fos = FileOutputStream(f)
            val oos = ObjectOutputStream(fos)
            oos.writeObject(hostnameTTLMap)
            oos.flush()
            oos.close()
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            // dont care
        }
    }

    /**
     * Read from local client file and transform to hostnameCacheMap
     */
    private fun readHostnameFromCacheFile() {
        // Same pattern as readFromCacheFile. Only values whose class is HostnameTTLCache are
        // merged, and an error or a missing file leaves the map unchanged.
        try {
            val f = File(context.cacheDir, FILE_HOSTNAME_CACHE)
            val fis = FileInputStream(f)
            val ois = ObjectInputStream(fis)
            val obj = ois.readObject()
            val objMap = obj as Map<String, HostnameTTLCache> // disable unchecked-cast
            ois.close()
            fis.close()
            LinkedHashMap<String, HostnameTTLCache>()
                .apply {
                    objMap.forEach { (k, v) ->
                        if (v.javaClass == HostnameTTLCache::class.java) {
                            this[k] = v
                        }
                    }
                }
                .also { hostnameCacheMap.putAll(it) }
        } catch (e: Exception) {
            // IOException may occur in readFromCache action, it's safe to just ignore these errors
        }
    }


    /**
     * Connections
     */
    @VisibleForTesting
    internal fun getConnectionManager(httpUrl: HttpUrl): ConnectionManager {
        // Looks up the manager by URL string under the map's lock and creates a new one when none
        // is stored.
        return synchronized(connections) {
            connections[getConnectionId(httpUrl)] ?: createConnectionManager(httpUrl)
        }
    }

    private fun getConnectionId(httpUrl: HttpUrl): String {
        return httpUrl.toString()
    }

    /**
     * Each manager is bound to one URL. It overrides the client setup to stop following redirects
     * and leaves the certificate interceptor setup empty.
     */
    private fun createConnectionManager(httpUrl: HttpUrl) =
        object : ConnectionManager(context, httpUrl, "", "", null, 5, 5) {
            override fun setupOkHttpBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder =
                builder.apply {
                    // A redirect response is returned as is rather than followed.
                    followRedirects(false)
                }

            override fun setupSynoCertificateInterceptor(syHttpClient: SyHttpClient) {
            }
        }

    /**
     * Always false here, so the loop in pollOnlineStatus reschedules completed jobs and keeps
     * polling until cancelled.
     */
    private fun isRunningTest(): Boolean = false


    companion object {
        private const val TAG = "OnlineStatusViewModel"

        private const val FILE_ONLINE_STATUS_CACHE = "all_connection_status_cache"
        // Like a MemoryCache
        private val memoryCacheMap: MutableMap<String, Boolean> by lazy { mutableMapOf() }

        private const val FILE_HOSTNAME_CACHE = "all_connection_hostname_cache"
        /**
         * Counted in saves, not in time. A hostname survives five onCleared calls without being
         * read.
         */
        private const val HOSNTNAME_CACHE_TTL = 5 // TODO dont hardcode

        /**
         * The delay before each URL is pinged again, and before the job list is rebuilt.
         */
        private const val POLLING_INTERVAL_MILLS = 20_000L // 20 seconds

        private const val isEnableToFileCache = false
    }
}
