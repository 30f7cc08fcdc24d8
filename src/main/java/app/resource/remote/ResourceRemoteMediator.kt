/*
 * Backs a Paging RemoteMediator for one query: each load picks a page number, fetches that page
 * from the network source, stores the items through the local source and reports whether paging
 * should stop. The last page served for each query is kept in preferences keyed by the query
 * string, so APPEND continues from it while REFRESH restarts at page one.
 */
package app.resource.remote

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.paging.RemoteMediator.MediatorResult
import com.quavivik.wither.api.response.BaseResponse
import com.quavivik.wither.api.response.PagingResponseWrapper
import com.quavivik.wither.model.RawResourceDto
import app.resource.file.ResourceMapper
import app.resource.local.LocalResourceSource
import app.resource.network.NetworkResourceSource
import app.resource.network.response.EmptyResponse
import app.resource.network.response.ErrorResponse
import app.resource.network.response.SuccessResponse

@OptIn(ExperimentalPagingApi::class)
class ResourceRemoteMediator(
    private val localSource: LocalResourceSource,
    private val networkSource: NetworkResourceSource,
    private val resourcePagePref: ResourcePagePreferences,
    val query: String
) : RemoteMediator<Int, RawResourceDto>() {

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, RawResourceDto>
    ): MediatorResult {
        try {

            // The last loaded page is stored per query
            val page = when (loadType) {
                LoadType.REFRESH -> 1
                // Prepending is never fetched; reporting end of pagination stops Paging from
                // asking for it again.
                LoadType.PREPEND -> return MediatorResult.Success(endOfPaginationReached = true)
                LoadType.APPEND -> {
                    // With page 3 stored, APPEND requests page 4; with nothing stored, the default
                    // 1 gives page 2.
                    resourcePagePref.prefs.getInt(query, 1) + 1
                }
            }

            return when (val response = networkSource.fetch(query, page)) {
                is SuccessResponse -> {
                    val data =
                        (response.body as BaseResponse<*>).data as PagingResponseWrapper
                    // The server's currentPage is stored before the items are saved, and this
                    // happens even when the page is empty.
                    resourcePagePref.editor.putInt(query, data.currentPage).commit()
                    localSource.save(data.data)
                    val mapped = data.data.map { ResourceMapper.map(it) }
                    localSource.insert(resourceEntities = mapped)
                    MediatorResult.Success(endOfPaginationReached = data.data.isEmpty())
                }

                is EmptyResponse -> {
                    MediatorResult.Error(Throwable("empty response"))
                }

                is ErrorResponse -> {
                    MediatorResult.Error(Throwable(response.message))
                }
            }

        } catch (e: Exception) {
            // Network failures and a failing cast of the response body both become
            // MediatorResult.Error instead of propagating out of load.
            return MediatorResult.Error(e)
        }
    }
}
