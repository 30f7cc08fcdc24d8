/*
 * Extracts the zip entry for every file of one Resource in parallel, one async child per file, and
 * suspends until all have finished.
 */
package app.resource.file

import com.quavivik.wither.model.Resource
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class ExtractZipFileCoroutine(
    private val fileUtils: FileUtils, private val resource: Resource
) {
    suspend fun extractZipFile(): Unit = coroutineScope {
        val extractZipDeferred = resource.files.map { resourceFile ->
            async {
                fileUtils.extractZipEntry(resourceFile)
            }
        }
        // A failing extraction is rethrown here, and coroutineScope cancels the siblings still
        // running.
        extractZipDeferred.awaitAll()
    }

}
