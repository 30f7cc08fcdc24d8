/*
 * Owns one cached paging flow per resource type, each backed by the local store and refreshed
 * through a remote mediator. A locked item waits in pendingItem until launchUnlock saves its id
 * and reloads the unlocked set into the shared ItemSource.
 */
package app.item.viewmodel

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.*
import androidx.paging.*
import app.core.base.util.showMessage
import app.core.base.viewmodel.Event
import app.item.model.ItemSource
import app.resource.local.LocalResourceSource
import app.resource.network.NetworkResourceSource
import app.resource.remote.*
import com.quavivik.wither.model.*
import kotlinx.coroutines.flow.Flow

class ItemViewModel(
    private val context: Context,
    private val localSource: LocalResourceSource,
    private val networkSource: NetworkResourceSource,
    private val pagePreferences: ResourcePagePreferences,
    private val cache: ItemSource,
    /** Its keys are the unlocked ids. */
    val storage: SharedPreferences
) : ViewModel() {

    enum class AdEvent { Reset }

    sealed class ItemEvent {
        data class OpenDetail(val resource: Resource) : ItemEvent()
    }

    val events = MutableLiveData<Event<Any>>()

    /** Waits for its rewarded ad. */
    var pendingItem: RawResourceDto? = null

    /**
     * Shows the message as a toast; a null message shows as the text null.
     */
    val errorCallback: (Throwable) -> Unit = { showMessage(context, it.message.toString()) }

    private val flows = mutableMapOf<ResourceType, Flow<PagingData<RawResourceDto>>>()

    @OptIn(ExperimentalPagingApi::class)
    fun flow(type: ResourceType) = flows.getOrPut(type) {
        val mediator = ResourceRemoteMediator(localSource, networkSource, pagePreferences, type.name)
        // Asks for pages of 20, but the local source returns every row in one page.
        Pager(PagingConfig(20), remoteMediator = mediator) { localSource.pagingSource(type.name) }.flow.cachedIn(viewModelScope)
    }

    fun sendEvent(flag: Any) {
        // Reset only clears pendingItem and emits nothing; any other value becomes a one-shot
        // event.
        if (flag == AdEvent.Reset) pendingItem = null else events.value = Event(flag)
    }

    fun launchUnlock() {
        // Only the key matters, since ItemSource takes the key set of storage.all.
        pendingItem?.let { storage.edit().putBoolean(it.id, true).apply() }
        cache.update(data = storage.all)
    }
}
