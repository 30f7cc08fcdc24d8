/*
 * Keeps items in memory by id and serves each type's items as one page. Each save invalidates
 * every paging source handed out so far, so Paging asks for fresh ones that see the new items.
 */
package app.resource.local

import androidx.paging.*
import com.quavivik.wither.model.*

class LocalResourceSource {
    // A repeat id replaces the value but keeps its first position.
    private val items = LinkedHashMap<String, RawResourceDto>()
    private val resources = mutableMapOf<String, Resource>()
    private var sources = listOf<PagingSource<Int, RawResourceDto>>()

    fun save(dtos: List<RawResourceDto>) {
        dtos.forEach { items[it.id] = it }
        // The list is emptied before invalidating, so a source created in response is kept for the
        // next save.
        sources.also { sources = listOf() }.forEach { it.invalidate() }
    }

    fun insert(resourceEntities: List<Resource>) = resourceEntities.forEach { resources[it.id] = it }

    fun pagingSource(query: String): PagingSource<Int, RawResourceDto> = object : PagingSource<Int, RawResourceDto>() {
        // Rows are filtered once, when the source is made, so each source is a snapshot until it
        // is invalidated.
        val rows = items.values.filter { it.type == query }

        // null makes a refresh start from the first page.
        override fun getRefreshKey(state: PagingState<Int, RawResourceDto>) = null

        // One page holds all rows.
        override suspend fun load(params: LoadParams<Int>) = LoadResult.Page<Int, RawResourceDto>(rows, null, null)
    }.also { sources += it }
}
