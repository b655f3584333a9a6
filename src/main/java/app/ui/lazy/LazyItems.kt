package app.ui.lazy

import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda

/** The lazy list DSL scope that LazyColumn hands its content. */
typealias LazyListScope = androidx.compose.foundation.lazy.LazyListScope

/**
 * One run of list items: [key] and [type] map an item index to its key and content type, [item] is
 * the composable item body taking (LazyItemScope, index).
 */
class LazyItem(
    val key: ((Int) -> Any)?,
    val type: (Int) -> Any?,
    val item: ComposableLambda,
)

/** Adds runs of items to the scope it wraps. */
class LazyIntervals(private val scope: LazyListScope) {
    fun addItems(count: Int, interval: LazyItem) {
        scope.items(count, interval.key, interval.type) { index ->
            interval.item.invoke(this, index, currentComposer, 0)
        }
    }
}

val LazyListScope.intervals: LazyIntervals get() = LazyIntervals(this)

/** Item body that ignores the index and shows [content], a composable taking only the item scope. */
class ComposableItemLambda(private val content: ComposableLambda) : (Any?, Any?, Composer, Int) -> Any? {
    override fun invoke(scope: Any?, index: Any?, composer: Composer, changed: Int): Any? =
        content.invoke(scope, composer, changed)
}

/** Item key: the [selector] applied to the item at the index; [kind] 10 is the only one used. */
class ListItemContent(val kind: Int, private val selector: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any {
    override fun invoke(index: Int): Any = selector(items[index])!!
}
