/*
 * Shows one Resource passed in the launching intent, lets the user download it and then open or
 * install it, and fills a banner container with a native ad. onCreate binds the layout to
 * ItemViewModel, hands it the Resource and wires observers. The events observer turns
 * StartDownload into a download request and records the id from DownloadStarted. The resource and
 * resourceProperties observers set the Open button's label and choose which of the two buttons
 * shows. A receiver, registered at the end of onCreate and removed in onDestroy, matches finished
 * downloads against the stored id, and isDownloading blocks back navigation until then.
 */
package com.quavivik.wither.view

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.RemoteException
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.google.android.gms.internal.ads.zzady
import com.google.android.gms.internal.ads.zzagy
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.quavivik.MCPE.wither.R
import com.quavivik.wither.model.Resource
import com.quavivik.wither.model.ResourceProperties

import app.core.base.ads.AdManager
import app.core.base.ads.BannerAdListener
import app.core.base.ads.NativeAdLoadedListener
import app.core.base.databinding.ActivityItemDetailBinding
import app.core.base.databinding.AdUnifiedBinding
import app.core.base.databinding.AdUnifiedSmallBinding
import app.core.base.util.getExtension
import app.core.base.util.installableExtensions
import app.core.base.util.showMessage
import app.core.base.util.toVisibility
import app.core.base.view.DownloadClickListener
import app.core.base.view.ItemsObserver
import app.core.base.view.OpenClickListener
import app.core.base.view.adapter.ImagePagerAdapter
import app.core.base.viewmodel.ItemViewModel
import app.core.base.viewmodel.ItemViewModel.ItemEvent

import f.d.b.b.a.e_2
import f.d.b.b.a.t
import f.d.b.b.e.a.bg
import f.d.b.b.e.a.cs2
import f.d.b.b.e.a.i1
import f.d.b.b.e.a.j1
import f.d.b.b.e.a.q
import f.d.b.b.e.a.rs2
import f.d.b.b.e.a.v1
import f.d.b.b.e.a.vc
import f.d.b.b.e.a.vs2
import f.d.b.b.e.a.w1
import f.d.b.b.e.a.wr2
import f.d.b.b.e.a.xs2

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class DetailActivity : AppCompatActivity() {

    /**
     * Supplied by Koin and scoped to this activity, so the binding and every observer below share
     * one instance.
     */
    private val viewModel: ItemViewModel by viewModel()

    private val adManager by inject<AdManager>()
    /**
     * Becomes true on DownloadStarted and false only when the receiver sees the matching
     * completion; while true, back navigation is refused.
     */
    private var isDownloading = false
    private lateinit var binding: ActivityItemDetailBinding

    /**
     * Lazy, so the view model and fragment manager are first read when onCreate assigns the
     * adapter, after super.onCreate.
     */
    private val adapter by lazy {
        ImagePagerAdapter(viewModel.imageSource, supportFragmentManager)
    }

    /**
     * Both adHidden and adNotDisplayed dispatch AdClosed, so the view model gets the same signal
     * whether the ad was shown and closed or never appeared.
     */
    val adListener = object : AdDisplayListener {
        override fun adHidden(ad: Ad?) {
            viewModel.dispatch(ItemViewModel.Action.AdClosed)
        }

        override fun adDisplayed(ad: Ad?) {
        }

        override fun adClicked(ad: Ad?) {
        }

        override fun adNotDisplayed(ad: Ad?) {
            viewModel.dispatch(ItemViewModel.Action.AdClosed)
        }
    }

    /**
     * Seeded with DEFAULT_INDEX (0) and replaced by the id carried by each DownloadStarted event.
     */
    private var downloadId: Long? = DEFAULT_INDEX.toLong()

    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or a missing extra yields -1, which the check below rejects. With
            // downloadId 12, a completion for id 7 is ignored.
            val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) ?: -1L
            if (id > -1 && id == downloadId) {
                val message = getString(R.string.download_complete)
                showMessage(this@DetailActivity, message)
                isDownloading = false
                viewModel.dispatch(ItemViewModel.Action.DownloadCompleted)
            }
        }
    }

    /**
     * The toolbar's home item also routes here, so it is blocked during a download as well.
     */
    override fun onBackPressed() {
        if (!isDownloading) super.onBackPressed()
        else {
            val message = getString(R.string.message_download)
            showMessage(this, message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated before setContentView; lifecycleOwner lets LiveData expressions
        // in the layout update.
        binding = ActivityItemDetailBinding.inflate(layoutInflater).apply {
            setViewModel(this@DetailActivity.viewModel)
            lifecycleOwner = this@DetailActivity
        }
        setSupportActionBar(binding.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The key must match createIntent. The cast fails if the extra is absent or of another
        // type.
        val item = intent.getSerializableExtra("RESOURCE")
        viewModel.loadResource(item as Resource)
        setContentView(binding.root)
        binding.itemImage.adapter = adapter
        viewModel.resource.observe(this, ItemsObserver(this))
        // Starts hidden; the resourceProperties observer shows it once the resource is known not
        // to be downloaded.
        binding.btnDownload.visibility = View.INVISIBLE
        binding.btnDownload.setOnClickListener(DownloadClickListener(this))

        // Native ad for the banner container
        val inflater = LayoutInflater.from(this)
        val adLayout = binding.bannerAdContainer
        val mediumAdBinding = AdUnifiedBinding.inflate(inflater, binding.bannerAdContainer, false)
        val smallAdBinding = AdUnifiedSmallBinding.inflate(inflater)
        // adUnitId is null when adManager has no adModel.
        val context = adManager.context
        val adUnitId = adManager.adModel?.nativeAd
        e.u.b.a.x0.a.i(context, "context cannot be null")
        val clientApi: vs2 = xs2.g.b
        val adapterCreator = vc()
        val adLoaderBuilder = rs2(clientApi, context, adUnitId, adapterCreator).d(context, false) as q
        // Receives the container and both the medium and the small ad layouts.
        val nativeAdLoadedListener = NativeAdLoadedListener(adManager, adLayout, mediumAdBinding, smallAdBinding)
        // Each configuration step catches RemoteException and only logs it, so a failed step does
        // not stop the steps after it.
        try {
            adLoaderBuilder.p2(bg(nativeAdLoadedListener))
        } catch (ex: RemoteException) {
            f.d.b.b.b.k.a.D1("Failed to add google native ad listener", ex)
        }
        val videoOptions = t(t.a())
        try {
            adLoaderBuilder.f3(zzagy(4, false, -1, false, 1, zzady(videoOptions), false, 0))
        } catch (ex: RemoteException) {
            f.d.b.b.b.k.a.D1("Failed to specify native ad options", ex)
        }
        val bannerAdListener = BannerAdListener(adManager, adLayout)
        try {
            adLoaderBuilder.Q(wr2(bannerAdListener))
        } catch (ex: RemoteException) {
            f.d.b.b.b.k.a.D1("Failed to set AdListener.", ex)
        }
        val requestFactory = cs2.a
        // When building fails, a fallback loader is created so the load call below still has a
        // loader to use.
        val adLoader = try {
            e_2(context, adLoaderBuilder.c(), requestFactory)
        } catch (ex: RemoteException) {
            f.d.b.b.b.k.a.u1("Failed to build AdLoader.", ex)
            e_2(context, v1(w1()), requestFactory)
        }
        val requestBuilder = i1()
        requestBuilder.d.add("B3EEABB8EE11C2BE770B684D95219ECB")
        val request = j1(requestBuilder)
        try {
            adLoader.c.z(adLoader.a_4.a(adLoader.b, request))
        } catch (ex: RemoteException) {
            f.d.b.b.b.k.a.u1("Failed to load ad.", ex)
        }

        viewModel.events.observe(this, Observer { event ->
            event?.let {
                // getContentIfNotHandled yields each event once; a repeat delivery gives null and
                // matches no branch.
                when (val status = it.getContentIfNotHandled()) {
                    is ItemEvent.StartDownload -> viewModel.downloadResource(status.resource)
                    is ItemEvent.DownloadStarted -> {
                        // The receiver compares completion broadcasts against this id.
                        downloadId = status.downloadId
                        isDownloading = true
                        val message = getString(R.string.download_started)
                        showMessage(this, message)
                    }
                }
            }
        })

        viewModel.resource.observe(this, object : Observer<Resource> {
            override fun onChanged(resource: Resource) {
                // Rebuilt on every resource change, so the button always acts on the latest
                // resource.
                binding.btnOpen.setOnClickListener(OpenClickListener(this@DetailActivity, resource))
                // For example, an extension found in installableExtensions gives the Install
                // label, and any other gives the open-download-folder label.
                binding.btnOpen.text = if (getExtension(resource) in installableExtensions) {
                    getString(R.string.install)
                } else {
                    getString(R.string.open_download_dir)
                }
            }
        })

        viewModel.resourceProperties.observe(this, Observer<ResourceProperties> {
            // The two buttons are exclusive: downloaded shows Open and hides Download, otherwise
            // the reverse.
            binding.btnDownload.visibility = toVisibility(!it.downloaded)
            binding.btnOpen.visibility = toVisibility(it.downloaded)
        })

        // Registered last and paired with unregisterReceiver in onDestroy.
        registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.detail_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(downloadReceiver)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_share -> {
                val appName = getString(R.string.app_name)
                val resource = viewModel.resource.value!!
                val storeLink = "https://play.google.com/store/apps/details?id=$packageName"
                // The placeholders are filled in order: category, name, app name, then the store
                // link built from this package name.
                val text = getString(R.string.share_text_placeholder)
                    .format(resource.category, resource.name, appName, storeLink)
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_TEXT, text)
                intent.type = "text/plain"
                startActivity(Intent.createChooser(intent, null))
            }
            android.R.id.home -> {
                onBackPressed()
            }
        }
        // Returns true for every item, including ids not matched above.
        return true
    }

    companion object {

        /**
         * Only used to seed downloadId.
         */
        private const val DEFAULT_INDEX = 0

        /**
         * Creates intent to navigate to detail screen.
         * @param context is source context
         * @param item is item to display details
         */
        fun createIntent(context: Context, item: Resource): Intent {
            // The "RESOURCE" key here must equal the one onCreate reads, since Resource is passed
            // as a Serializable extra.
            val intent = Intent(context, DetailActivity::class.java)
            intent.putExtra("RESOURCE", item)
            return intent
        }
    }
}
