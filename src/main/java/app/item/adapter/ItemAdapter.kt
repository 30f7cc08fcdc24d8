/*
 * Shows paged resource rows as plain text. Each row is marked locked or not by checking its id
 * against the shared ItemSource, and clicks go to ItemClickListener with that flag. Refresh or
 * append errors go to the error callback.
 */
package app.item.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.*
import androidx.recyclerview.widget.*
import app.item.model.ItemSource
import app.item.tabs.ItemClickListener
import com.quavivik.MCPE.wither.R
import com.quavivik.wither.model.RawResourceDto

class ItemAdapter(
    private val cache: ItemSource,
    errorCallback: (Throwable) -> Unit,
    private val clickListener: ItemClickListener
) : PagingDataAdapter<RawResourceDto, RecyclerView.ViewHolder>(Diff) {

    val flow = loadStateFlow

    init {
        // A refresh error is reported in preference to an append error, at most one per call.
        addLoadStateListener { state ->
            (state.refresh as? LoadState.Error ?: state.append as? LoadState.Error)?.let { errorCallback(it.error) }
            // Rebinds the rows to show newly unlocked items.
            if (state.refresh is LoadState.NotLoading) notifyItemRangeChanged(0, itemCount)
        }
    }

    fun attachTo(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = this
    }

    /**
     * Rows are bare TextViews built in code, with no layout file.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Throws if the item is a null placeholder.
        val item = getItem(position)!!
        val row = holder.itemView as TextView
        // Lock state is read at bind time, so a row changes only when it is rebound.
        row.text = if (item.id in cache) item.name else row.context.getString(R.string.locked, item.name)
        // The flag is captured at bind time, so it matches the text shown.
        row.setOnClickListener { clickListener.onItemClick(item, locked = item.id !in cache) }
    }

    /**
     * Identity is the id; contents compare every field through data class equality.
     */
    private object Diff : DiffUtil.ItemCallback<RawResourceDto>() {
        override fun areItemsTheSame(oldItem: RawResourceDto, newItem: RawResourceDto) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: RawResourceDto, newItem: RawResourceDto) = oldItem == newItem
    }
}
