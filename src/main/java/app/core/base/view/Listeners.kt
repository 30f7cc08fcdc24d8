/*
 * Listeners for the detail screen. The download button shows an interstitial whose display
 * listener carries the download on. The observer copies the resource's name and category into the
 * action bar. The open button hands an installable file to another app or opens the system
 * downloads list.
 */
package app.core.base.view

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import app.core.base.util.*
import com.quavivik.wither.model.Resource
import com.quavivik.wither.view.DetailActivity
import com.startapp.sdk.adsbase.StartAppAd

class DownloadClickListener(private val activity: DetailActivity) : View.OnClickListener {
    /**
     * No download starts here; it follows from the activity's adListener once the ad closes or
     * fails to show.
     */
    override fun onClick(view: View) = StartAppAd(activity).showAd(activity.adListener)
}

class ItemsObserver(private val activity: AppCompatActivity) : Observer<Resource> {
    /**
     * Throws if the activity has no action bar set.
     */
    override fun onChanged(value: Resource) = activity.supportActionBar!!.run {
        title = value.name
        subtitle = value.category
    }
}

class OpenClickListener(private val context: Context, private val resource: Resource) : View.OnClickListener {
    override fun onClick(view: View) = context.startActivity(
        if (getExtension(resource) in installableExtensions) {
            // Uses the first file at the same path it was copied to, e.g. Download/pack.mcaddon.
            val file = downloadTarget(resource.files.first())
            // FileProvider throws unless a provider with this authority is declared. The read
            // grant lets the receiving app open the content URI.
            Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(context, "${context.packageName}.files", file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
    )
}
