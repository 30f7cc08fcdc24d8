/*
 * Holds the detail screen's state and runs the download flow. loadResource sets the resource and
 * whether all its files exist. AdClosed emits StartDownload, and downloadResource enqueues the
 * files and emits DownloadStarted. DownloadCompleted copies or extracts the files on IO, then
 * marks the resource downloaded.
 */
package app.core.base.viewmodel

import android.app.Application
import android.app.DownloadManager
import android.net.Uri
import androidx.lifecycle.*
import app.core.base.util.*
import app.resource.file.*
import com.quavivik.wither.model.*
import kotlinx.coroutines.*

/** Its content is read once. */
class Event<out T>(private val content: T) {
    private var handled = false
    val data get() = getContentIfNotHandled()
    // The first read returns the content and marks it handled; every later read returns null.
    fun getContentIfNotHandled() = if (handled) null else content.also { handled = true }
}

class ItemViewModel(private val app: Application, private val fileUtils: FileUtils) : ViewModel() {

    enum class Action { AdClosed, DownloadCompleted }

    abstract class ItemEvent {
        class StartDownload(val resource: Resource) : ItemEvent()
        class DownloadStarted(val downloadId: Long) : ItemEvent()
    }

    /**
     * Read when the image pager adapter is built, so loadResource must run first.
     */
    var imageSource = emptyList<String>()
    val resource = MutableLiveData<Resource>()
    val resourceProperties = MutableLiveData<ResourceProperties>()
    val events = MutableLiveData<Event<ItemEvent>>()

    fun loadResource(resource: Resource) {
        imageSource = resource.images
        this.resource.value = resource
        // All files must exist for downloaded to be true; an empty files list gives true.
        resourceProperties.value = ResourceProperties(resource.files.all { downloadTarget(it).exists() })
    }

    fun dispatch(action: Action) {
        // Throws if loadResource has not run.
        val resource = resource.value!!
        if (action == Action.AdClosed) events.value = Event(ItemEvent.StartDownload(resource))
        else viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The first file's extension decides for all files: installable types are copied,
                // others extracted.
                if (getExtension(resource) in installableExtensions) CopyFileToDownloadCoroutine(fileUtils, resource).copyFileToDownload()
                else ExtractZipFileCoroutine(fileUtils, resource).extractZipFile()
            }
            // Back on the main dispatcher after the IO work, so setting value is allowed here.
            resourceProperties.value = ResourceProperties(downloaded = true)
        }
    }

    fun downloadResource(resource: Resource) {
        val manager = app.getSystemService(DownloadManager::class.java)!!
        val ids = resource.files.map {
            // Each file lands in the app's external files folder under its URL name, where
            // FileUtils later reads it.
            manager.enqueue(DownloadManager.Request(Uri.parse(it)).setDestinationInExternalFilesDir(app, null, fileName(it)))
        }
        // Only the last id is reported, so completion is matched against that one; an empty files
        // list throws.
        events.value = Event(ItemEvent.DownloadStarted(ids.last()))
    }
}
