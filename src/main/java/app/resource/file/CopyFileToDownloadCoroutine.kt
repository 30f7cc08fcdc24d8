/*
 * Copies every file of one Resource in parallel, one async child per file, and suspends until all
 * copies have finished.
 */
package app.resource.file

import com.quavivik.wither.model.Resource
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class CopyFileToDownloadCoroutine(
    private val fileUtils: FileUtils, private val resource: Resource
) {
    suspend fun copyFileToDownload(): Unit = coroutineScope {
        val downloadDeferred = resource.files.map { resourceFile ->
            async {
                fileUtils.copyFile(resourceFile)
            }
        }
        // If any copy throws, awaitAll rethrows it and coroutineScope cancels the remaining
        // copies.
        downloadDeferred.awaitAll()
    }

}
