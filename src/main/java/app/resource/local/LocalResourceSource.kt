package app.resource.local

import androidx.paging.*
import com.quavivik.wither.model.*

/** An in-memory store of the pages loaded; new rows invalidate its paging sources. */
class LocalResourceSource {
    private val items = LinkedHashMap<String, RawResourceDto>()
    private val resources = mutableMapOf<String, Resource>()
    private var sources = listOf<PagingSource<Int, RawResourceDto>>()

    @Synchronized
    fun save(dtos: List<RawResourceDto>) {
        dtos.forEach { items[it.id] = it }
        sources.also { sources = listOf() }.forEach { it.invalidate() }
    }

    @Synchronized
    fun insert(resourceEntities: List<Resource>) = resourceEntities.forEach { resources[it.id] = it }

    @Synchronized
    fun pagingSource(query: String): PagingSource<Int, RawResourceDto> = object : PagingSource<Int, RawResourceDto>() {
        val rows = items.values.filter { it.type == query }

        override fun getRefreshKey(state: PagingState<Int, RawResourceDto>) = null

        override suspend fun load(params: LoadParams<Int>) = (params.key ?: 0).let { start ->
            LoadResult.Page(rows.drop(start).take(params.loadSize), null, (start + params.loadSize).takeIf { it < rows.size })
        }
    }.also { sources += it }
}
