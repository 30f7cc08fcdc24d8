/*
 * Pages through image URLs with one fragment per URL. Each fragment downloads and decodes its
 * image off the main thread and sets it when ready.
 */
package app.core.base.view.adapter

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.*
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.*
import java.net.URL

class ImagePagerAdapter(private val images: List<String>, manager: FragmentManager) :
    FragmentStatePagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = images.size

    /**
     * The URL goes in arguments, so a fragment the framework recreates still has it.
     */
    override fun getItem(position: Int) = ImageFragment().apply { arguments = bundleOf("url" to images[position]) }
}

class ImageFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ImageView(inflater.context).also { image ->
            val url = URL(requireArguments().getString("url"))
            // lifecycleScope cancels the load if the fragment is destroyed.
            lifecycleScope.launch {
                // Any failure to open or decode yields null, which leaves the ImageView empty; use
                // closes the stream either way.
                image.setImageBitmap(withContext(Dispatchers.IO) { runCatching { url.openStream().use(BitmapFactory::decodeStream) }.getOrNull() })
            }
        }
}
