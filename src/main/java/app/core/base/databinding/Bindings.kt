/*
 * Holders that look up the detail screen's views by id and inflate the two ad layouts, each as a
 * TextView.
 */
package app.core.base.databinding

import android.view.*
import android.widget.*
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import app.core.base.viewmodel.ItemViewModel
import com.quavivik.MCPE.wither.R

class ActivityItemDetailBinding(val root: View) {
    /**
     * Each lookup ends in !!, so building the binding fails at once if the layout lacks any of
     * these ids.
     */
    val toolbar = root.findViewById<Toolbar>(R.id.toolbar)!!
    val itemImage = root.findViewById<ViewPager>(R.id.itemImage)!!
    val bannerAdContainer = root.findViewById<FrameLayout>(R.id.bannerAdContainer)!!
    val btnDownload = root.findViewById<Button>(R.id.btnDownload)!!
    val btnOpen = root.findViewById<Button>(R.id.btnOpen)!!
    var lifecycleOwner: LifecycleOwner? = null

    fun setViewModel(viewModel: ItemViewModel) = Unit

    companion object {
        /**
         * Inflated with no parent, so the caller must attach the root itself, as setContentView
         * does.
         */
        fun inflate(inflater: LayoutInflater) = ActivityItemDetailBinding(inflater.inflate(R.layout.activity_item_detail, null))
    }
}

class AdUnifiedBinding(val root: TextView) {
    companion object {
        /**
         * With attachToParent true, inflate returns the parent rather than the new view, so the
         * cast holds only when false is passed.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            AdUnifiedBinding(inflater.inflate(R.layout.ad_unified, parent, attachToParent) as TextView)
    }
}

class AdUnifiedSmallBinding(val root: TextView) {
    companion object {
        /**
         * No parent is passed here, so the root's own layout attributes are dropped.
         */
        fun inflate(inflater: LayoutInflater) = AdUnifiedSmallBinding(inflater.inflate(R.layout.ad_unified_small, null) as TextView)
    }
}
