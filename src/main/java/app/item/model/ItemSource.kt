/*
 * Keeps the set of unlocked item ids, replaced whole on each update.
 */
package app.item.model

class ItemSource {
    private var unlocked = emptySet<String>()

    fun update(data: Map<String, *>) {
        unlocked = data.keys.toSet()
    }

    operator fun contains(id: String) = id in unlocked
}
