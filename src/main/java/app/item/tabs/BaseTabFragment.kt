/*
 * Base fragment for a tab that shows a paged item list from a shared ItemViewModel and lets
 * rewarded ads unlock items. On creation it fills the injected ItemSource cache from the view
 * model's storage. Once the view exists, it registers a Unity Ads listener, attaches the adapter,
 * wires swipe-to-refresh and mirrors paging load states into the spinner and progress bar. Ad
 * outcomes either call unlockItem or send AdEvent.Reset, and OpenDetail events launch
 * DetailActivity. Subclasses supply resourceType and may override loadData.
 */
package app.item.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import app.item.adapter.ItemAdapter
import app.item.model.ItemSource
import app.item.util.showMessage
import app.item.util.toVisibility
import app.item.viewmodel.ItemViewModel
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.quavivik.MCPE.wither.R
import com.quavivik.MCPE.wither.databinding.FragmentItemTabBinding
import com.quavivik.wither.model.ResourceType
import com.quavivik.wither.view.DetailActivity
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds
import kotlinx.coroutines.flow.collectLatest
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Instances must be children of ItemFragment, because onResume and onViewCreated cast
 * parentFragment to it and the cast throws otherwise.
 */
abstract class BaseTabFragment : Fragment() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Assigned in onCreateView, so reading it earlier throws.
     */
    private lateinit var binding: FragmentItemTabBinding

    abstract fun resourceType(): ResourceType

    /**
     * Scoped to the host activity, so sibling tabs share one view model and its events.
     */
    private val viewModel: ItemViewModel by sharedViewModel()

    private val cache: ItemSource by inject()

    /**
     * Kept as a field so onDestroyView removes the same instance that onViewCreated added.
     */
    private val unityAdsListener = object : IUnityAdsListener {

        override fun onUnityAdsReady(placementId: String) = Unit

        override fun onUnityAdsStart(placementId: String) = Unit

        override fun onUnityAdsError(error: UnityAds.UnityAdsError, message: String) {

            viewModel.sendEvent(flag = ItemViewModel.AdEvent.Reset)

        }

        override fun onUnityAdsFinish(placementId: String, finishState: UnityAds.FinishState?) {

            when (finishState) {

                // Only a fully watched ad unlocks the item.
                UnityAds.FinishState.COMPLETED -> unlockItem()

                UnityAds.FinishState.ERROR -> showMessage(getString(R.string.something_happened))

                /** A skipped ad grants nothing */
                UnityAds.FinishState.SKIPPED -> Unit

                // A missing finish state is handled like an ad error and resets the ad state.
                null -> viewModel.sendEvent(flag = ItemViewModel.AdEvent.Reset)

            }

        }

    }

    /**
     * Both a failed display and a hidden ad reset the ad state, while display and click are
     * ignored.
     */
    val adDisplayListener = object : AdDisplayListener {

        override fun adNotDisplayed(ad: Ad?) {

            viewModel.sendEvent(flag = ItemViewModel.AdEvent.Reset)

        }

        override fun adDisplayed(ad: Ad?) = Unit

        override fun adClicked(ad: Ad?) = Unit

        override fun adHidden(ad: Ad?) {

            viewModel.sendEvent(flag = ItemViewModel.AdEvent.Reset)

        }

    }

    /**
     * Built on first use, with this fragment passed as the click listener's host.
     */
    val adapter by lazy {

        ItemAdapter(cache = cache, errorCallback = viewModel.errorCallback, clickListener = ItemClickListener(host = this))

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Waits until at least CREATED, then loads everything from storage into the cache that the
        // adapter reads.
        lifecycleScope.launchWhenCreated {

            cache.update(data = viewModel.storage.getAll())

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = FragmentItemTabBinding.inflate(layoutInflater)

        return binding.root

    }

    override fun onDestroy() {

        super.onDestroy()

        // Runs after super.onDestroy; the base loadData is empty, so only a subclass override does
        // anything here.
        loadData()

    }

    override fun onDestroyView() {

        super.onDestroyView()

        UnityAds.removeListener(unityAdsListener)

    }

    override fun onResume() {

        super.onResume()

        // The same registration also runs in onViewCreated, so it happens on view creation and
        // again on every resume.
        lifecycleScope.launchWhenCreated {

            (parentFragment as ItemFragment).observeTabs(fragment = this@BaseTabFragment)

        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        UnityAds.addListener(unityAdsListener)


        adapter.attachTo(recyclerView = binding.rvItem)

        binding.swrItem.setOnRefreshListener { adapter.refresh() }


        lifecycleScope.launchWhenCreated {

            (parentFragment as ItemFragment).observeTabs(fragment = this@BaseTabFragment)

        }

        lifecycleScope.launchWhenCreated {

            // collectLatest drops an unfinished handler when a newer state arrives; refresh
            // loading drives the swipe spinner and append loading drives pbAppend.
            adapter.flow.collectLatest { state ->

                binding.swrItem.isRefreshing = state.refresh is LoadState.Loading

                binding.pbAppend.visibility = (state.append is LoadState.Loading).toVisibility()

            }

        }

        // Tied to the view lifecycle, so the observer stops when the view is destroyed; only
        // OpenDetail is acted on.
        viewModel.events.observe(viewLifecycleOwner, Observer { event ->

            event?.data?.let { data ->

                when (data) {

                    is ItemViewModel.ItemEvent.OpenDetail -> {

                        val context = requireContext()

                        val intent = DetailActivity.createIntent(
                            context = context,
                            item = data.resource
                        )

                        startActivity(intent)

                    }

                    else -> Unit

                }

            }

        })

    }

    /**
     * Shows the message, asks the view model to unlock, then refreshes the adapter so the list is
     * reloaded.
     */
    private fun unlockItem() {

        showMessage(getString(R.string.unlocked))

        viewModel.launchUnlock()

        adapter.refresh()

    }

    /**
     * Empty hook that onDestroy calls.
     */
    open fun loadData() = Unit

}
