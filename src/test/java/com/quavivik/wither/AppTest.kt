/*
 * Robolectric tests that drive MainActivity and DetailActivity against a local HTTP server on port
 * 8765 and against stubbed ad SDKs, checking what the user sees: rows, toasts, buttons and started
 * intents. Tests share global state: the server in the companion, the Koin context read through
 * GlobalContext, UnityAds' listener set and FileProvider's static cache. tearDown resets Koin and
 * that cache after each test. Background work is awaited with waitUntil, which alternates real
 * sleeps with advancing the paused main looper. Downloads are finished by the test itself, which
 * fetches the recorded request and sends the completion broadcast.
 */
package com.quavivik.wither

import android.app.DownloadManager
import android.app.DownloadManager.*
import android.content.Intent
import android.os.Environment.getExternalStorageDirectory
import android.os.Looper.getMainLooper
import android.view.ViewGroup
import android.widget.*
import androidx.core.content.FileProvider
import androidx.core.view.children
import androidx.paging.*
import androidx.paging.RemoteMediator.MediatorResult.Error
import app.resource.remote.ResourceRemoteMediator
import com.quavivik.MCPE.wither.R
import com.quavivik.wither.model.*
import com.quavivik.wither.view.DetailActivity
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAds.FinishState.*
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.koin.core.context.*
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import org.robolectric.util.ReflectionHelpers
import stubs.ApiServer
import java.io.File
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppTest {
    companion object {
        /**
         * Started once, when the companion is first used, and shared by every test;
         * loadErrorsReachTheUser stops it and assigns a fresh one on the same port.
         */
        var server = ApiServer.start(8765)
    }

    @After
    fun tearDown() {
        // Closes the global Koin context so that state from one test does not carry into the next.
        stopKoin()
        // FileProvider caches the first test's folders.
        ReflectionHelpers.setStaticField(FileProvider::class.java, "sCache", HashMap<String, Any>())
    }

    /**
     * Polls up to 1000 times: each round sleeps 10 ms of real time for background work such as
     * HTTP calls, then runs 20 ms of posted main-looper work. It returns as soon as the condition
     * holds, and fails only when every round has passed.
     */
    private fun waitUntil(condition: () -> Boolean) = repeat(1000) {
        if (condition()) return
        Thread.sleep(10)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20))
    }.also { fail() }

    @Test
    fun firstTabListsThePagesAndOnlyACompletedAdUnlocksAnItemThatThenOpens() {
        // Drops listeners left by earlier tests so that ad() reaches only this test's screens.
        UnityAds.listeners.clear()
        // Tabs of a destroyed screen get no ad results.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().recreate().get()
        val list = activity.findViewById<ViewGroup>(R.id.rvItem)!!
        // The rows are joined with ", ", which is the form of the strings the waits below compare
        // against.
        fun rows() = list.children.joinToString { (it as TextView).text }
        // Plays the ad SDK's part by sending one finish result, with an empty placement id, to
        // every registered listener.
        fun ad(state: UnityAds.FinishState) = UnityAds.listeners.forEach { it.onUnityAdsFinish("", state) }
        waitUntil { rows() == "Wither Storm (locked), More Tools (locked), Dragon Mounts (locked)" }
        println("\nFirst tab lists: ${rows()}")
        // A click on a locked row shows an ad instead of opening the item; the skipped result and
        // then the error unlock nothing, and the error shows the toast checked next.
        list.getChildAt(0).performClick()
        ad(SKIPPED)
        ad(ERROR)
        assertEquals("Something happened", getTextOfLatestToast())
        // An ad error forgets the item, so nothing is unlocked.
        UnityAds.listeners.forEach { it.onUnityAdsError(UnityAds.UnityAdsError.SHOW_ERROR, "") }
        ad(COMPLETED)
        list.getChildAt(0).performClick()
        ad(COMPLETED)
        // No click so far has started an activity: a completed ad only unlocks the row.
        assertNull(shadowOf(activity).nextStartedActivity)
        // Only the first row loses "(locked)"; the second stays locked.
        waitUntil { rows().startsWith("Wither Storm, More Tools (locked)") }
        list.getChildAt(0).performClick()
        // The unlocked row now opens the detail screen with the Resource as a serializable extra
        // under "RESOURCE".
        assertEquals("a1", (shadowOf(activity).nextStartedActivity.getSerializableExtra("RESOURCE") as Resource).id)
    }

    @Test
    @OptIn(ExperimentalPagingApi::class)
    fun loadErrorsReachTheUser() {
        // The stub server has no items of type "MOD", so it answers 400 with the body "unknown
        // type MOD", which the mediator must pass on as its error message.
        val mediator = GlobalContext.get().run { ResourceRemoteMediator(get(), get(), get(), "MOD") }
        val error = runBlocking { mediator.load(LoadType.REFRESH, PagingState(listOf(), null, PagingConfig(9), 0)) }
        assertEquals("unknown type MOD", (error as Error).throwable.message)
        // With the server down, MainActivity's load fails, and the wait passes only once a toast
        // appears; the server is then restarted for the tests that follow.
        server.stop(0)
        Robolectric.setupActivity(MainActivity::class.java)
        waitUntil { getTextOfLatestToast() != null }
        server = ApiServer.start(8765)
    }

    private fun detail(file: String): DetailActivity {
        // The stub server serves these paths from its files folder.
        val url = "http://localhost:8765/files/"
        val intent = DetailActivity.createIntent(
            RuntimeEnvironment.getApplication(), Resource("a2", "Tools", "Items", listOf(url + "addon.png"), listOf(url + file))
        )
        return Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
    }

    /**
     * Gives null for a button that is not currently shown, so callers can tell whether Open or
     * Download is visible.
     */
    private fun DetailActivity.button(id: Int) = findViewById<Button>(id)!!.takeIf { it.isShown }

    @Test
    fun detailShowsTheResourceItsImageAndAdAndShares() {
        val activity = detail("more_tools.mcpack")
        // The second and third Resource arguments become the title and subtitle.
        assertEquals("Tools Items", "${activity.supportActionBar!!.title} ${activity.supportActionBar!!.subtitle}")
        val image = activity.findViewById<ViewGroup>(R.id.itemImage)!!
        // Passes once the container's first child is an ImageView holding a drawable, which is the
        // image loaded from the server.
        waitUntil { (image.getChildAt(0) as ImageView?)?.drawable != null }
        // The stub loader names its ad "Ad " plus the ad unit id, here "native-detail".
        assertEquals("Ad native-detail", (activity.findViewById<ViewGroup>(R.id.bannerAdContainer)!!.getChildAt(0) as TextView).text)
        assertEquals("Download", activity.button(R.id.btnOpen)?.text ?: activity.button(R.id.btnDownload)!!.text)
        shadowOf(activity).clickMenuItem(R.id.menu_share)
        // Sharing starts a chooser, and the intent it wraps is held in EXTRA_INTENT.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val store = "https://play.google.com/store/apps/details?id=com.quavivik.MCPE.wither"
        assertEquals("Items Tools for Minecraft, from Wither: $store", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    /** The test does the system's part of the download. */
    private fun downloadAndOpen(file: String, label: String, inDownloads: String): Intent {
        val activity = detail(file)
        // The download is enqueued with DownloadManager, whose Robolectric shadow only records the
        // request.
        activity.button(R.id.btnDownload)!!.performClick()
        assertEquals("Download started", getTextOfLatestToast())
        val request = shadowOf(shadowOf(activity.getSystemService(DownloadManager::class.java)).getRequest(0))
        // The test fetches the request's URI itself and writes the bytes to the request's
        // destination.
        File(request.destination.path!!).writeBytes(URL(request.uri.toString()).readBytes())
        fun complete(id: Long) {
            activity.sendBroadcast(Intent(ACTION_DOWNLOAD_COMPLETE).putExtra(EXTRA_DOWNLOAD_ID, id))
            // Runs the broadcast receiver on the paused main looper before the next check.
            shadowOf(getMainLooper()).idle()
        }
        // Id 1 belongs to no download here, so the screen keeps waiting, as the back-press toast
        // shows; this request's id is 0.
        complete(1)
        activity.onBackPressed()
        assertEquals("Wait for the download to finish", getTextOfLatestToast())
        complete(0)
        waitUntil { activity.button(R.id.btnOpen)?.text == label && activity.button(R.id.btnDownload) == null }
        assertEquals("Download complete", getTextOfLatestToast())
        // For a zip, the expected path is a file inside the extracted folder.
        assertTrue(File(getExternalStorageDirectory(), "Download/$inDownloads").exists())
        activity.button(R.id.btnOpen)!!.performClick()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun downloadsAreCopiedOrExtractedAndOpened() {
        val view = downloadAndOpen("more_tools.mcpack", "Install", "more_tools.mcpack")
        assertEquals("${Intent.ACTION_VIEW} content", "${view.action} ${view.data!!.scheme}")
        // Clears the shadow's recorded requests, so the next download is again request 0 with id
        // 0.
        org.robolectric.shadows.ShadowDownloadManager.reset()
        // A .zip is extracted instead, and Open shows the system list of downloads.
        assertEquals(ACTION_VIEW_DOWNLOADS, downloadAndOpen("dragon_mounts.zip", "Open download folder", "dragon_mounts/manifest.json").action)
    }
}
