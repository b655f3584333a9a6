package app.ui.results

/**
 * Calls its callback with a fixed value: kind 0 passes false (the menu closes), any other kind
 * passes null (the whole surface is picked instead of a line).
 */
internal class ValueCallback(
    private val callback: Function1<Nothing, Unit>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> (callback as (Boolean) -> Unit)(false)
            else -> (callback as (Any?) -> Unit)(null)
        }
    }
}
