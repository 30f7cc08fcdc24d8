/*
 * Helpers that take file extensions and names from resource URLs and map a URL to its place in the
 * public Download folder. They also show toasts and turn a flag into a view visibility.
 */
package app.core.base.util

import android.content.Context
import android.os.Environment
import android.view.View
import android.widget.Toast
import com.quavivik.wither.model.Resource
import java.io.File

val installableExtensions = listOf("mcpack", "mcaddon", "mcworld")

/**
 * Only the first file decides the extension, and an empty files list throws. A name with no dot is
 * returned whole.
 */
fun getExtension(resource: Resource) = resource.files.first().substringAfterLast('.')

/**
 * A URL with no slash is returned whole, and a trailing slash yields an empty name.
 */
fun fileName(url: String) = url.substringAfterLast('/')

/** Installable files are copied to Download, zips extracted to a folder of their name. */
@Suppress("DEPRECATION")
fun downloadTarget(url: String) = File(
    File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS),
    fileName(url).let { if (it.substringAfterLast('.') in installableExtensions) it else it.substringBeforeLast('.') }
)

fun showMessage(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

/**
 * GONE, not INVISIBLE, so a hidden view takes no space.
 */
fun toVisibility(visible: Boolean) = if (visible) View.VISIBLE else View.GONE
