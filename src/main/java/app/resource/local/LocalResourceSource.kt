package app.resource.local

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.quavivik.wither.model.RawResourceDto
import com.quavivik.wither.model.Resource

/** An in-memory store of the pages loaded; new rows invalidate its paging sources. */
class LocalResourceSource {
    private val items = LinkedHashMap<String, RawResourceDto>()
    private val resources = mutableMapOf<String, Resource>()
    private val sources = mutableListOf<PagingSource<Int, RawResourceDto>>()

    @Synchronized
    fun save(dtos: List<RawResourceDto>) {
        dtos.forEach { items[it.id] = it }
        val stale = sources.toList()
        sources.clear()
        stale.forEach { it.invalidate() }
    }

    @Synchronized
    fun insert(resourceEntities: List<Resource>) = resourceEntities.forEach { resources[it.id] = it }

    @Synchronized
    fun pagingSource(query: String): PagingSource<Int, RawResourceDto> = object : PagingSource<Int, RawResourceDto>() {
        val rows = items.values.filter { it.type == query }

        override fun getRefreshKey(state: PagingState<Int, RawResourceDto>) = null

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, RawResourceDto> {
            val start = params.key ?: 0
            val end = (start + params.loadSize).takeIf { it < rows.size }
            return LoadResult.Page(rows.subList(start, end ?: rows.size), null, end)
        }
    }.also { sources += it }
}
