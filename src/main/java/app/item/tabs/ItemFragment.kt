/*
 * Hosts one tab per resource type in a pager, and each tab feeds its adapter from the shared view
 * model's paged flow. Clicking a locked item stores it and shows a rewarded video. Clicking an
 * unlocked item shows an interstitial and sends an event to open the detail screen.
 */
package app.item.tabs

import android.os.Bundle
import android.view.View
import androidx.fragment.app.*
import androidx.viewpager.widget.ViewPager
import app.item.viewmodel.ItemViewModel
import app.resource.file.ResourceMapper
import com.quavivik.MCPE.wither.R
import com.quavivik.wither.model.*
import com.startapp.sdk.adsbase.StartAppAd
import com.unity3d.ads.UnityAds
import kotlinx.coroutines.flow.collectLatest
import org.koin.androidx.viewmodel.ext.android.*

class ItemFragment : Fragment(R.layout.fragment_item) {

    // Activity-scoped, so the tabs and this fragment share one pending item and one set of flows.
    private val viewModel: ItemViewModel by sharedViewModel()

    /** In the order of [ResourceType]. */
    private val tabs = listOf(::AddonTabFragment, ::MapTabFragment)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ViewPager>(R.id.pager)!!.adapter =
            object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount() = tabs.size
                // Indexes ResourceType.values() by position, so a tabs list longer than the enum
                // throws.
                override fun getPageTitle(position: Int) = ResourceType.values()[position].name
                // Makes a new fragment only when the pager has none for that position.
                override fun getItem(position: Int) = tabs[position]()
            }
    }

    // collectLatest cancels an older submission when newer paging data arrives; this suspends as
    // long as the caller's scope lives.
    suspend fun observeTabs(fragment: BaseTabFragment) =
        viewModel.flow(fragment.resourceType()).collectLatest(fragment.adapter::submitData)
}

class AddonTabFragment : BaseTabFragment() {
    override fun resourceType() = ResourceType.ADDON
}

class MapTabFragment : BaseTabFragment() {
    override fun resourceType() = ResourceType.MAP
}

class ItemClickListener(private val host: BaseTabFragment) {

    fun onItemClick(item: RawResourceDto, locked: Boolean) {
        // Resolves the same activity-scoped instance that ItemFragment uses.
        val viewModel = host.getSharedViewModel<ItemViewModel>()
        if (locked) {
            // This is the item launchUnlock later saves as unlocked.
            viewModel.pendingItem = item
            UnityAds.show(host.requireActivity(), "rewardedVideo")
        } else {
            StartAppAd(host.requireContext()).showAd(host.adDisplayListener)
            // The detail event is sent at once, not after the ad closes.
            viewModel.sendEvent(ItemViewModel.ItemEvent.OpenDetail(ResourceMapper.map(item)))
        }
    }
}
