/*
 * Moves downloaded files from the app's external files folder into the public Download folder.
 * Installable files are copied over any existing copy. Archives are unpacked entry by entry into a
 * folder named after the archive.
 */
package app.resource.file

import android.content.Context
import app.core.base.util.downloadTarget
import app.core.base.util.fileName
import com.quavivik.wither.model.RawResourceDto
import com.quavivik.wither.model.Resource
import java.io.File
import java.util.zip.ZipInputStream

object ResourceMapper {
    fun map(dto: RawResourceDto) = Resource(dto.id, dto.name, dto.category, dto.images, dto.files)
}

class FileUtils(private val context: Context) {

    /**
     * The same path downloadResource enqueues each file to.
     */
    private fun downloaded(url: String) = File(context.getExternalFilesDir(null), fileName(url))

    /**
     * Overwrites an earlier copy at the target instead of throwing.
     */
    fun copyFile(url: String) = downloaded(url).copyTo(downloadTarget(url), overwrite = true)

    /**
     * Directory entries are skipped, and each file's parent folders are made first. For example,
     * textures/a.png in pack.zip lands in Download/pack/textures/a.png.
     */
    fun extractZipEntry(url: String) = ZipInputStream(downloaded(url).inputStream()).use { zip ->
        generateSequence { zip.nextEntry }.filterNot { it.isDirectory }.forEach { entry ->
            File(downloadTarget(url), entry.name).apply { parentFile?.mkdirs() }.outputStream().use { zip.copyTo(it) }
        }
    }
}
