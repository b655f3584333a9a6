/*
 * Read-only map base over nullable keys and values; a null key or value prints as "null" in entry
 * text.
 */
package collect

abstract class BaseMap : AbstractMap<Any?, Any?>() {
  /** key=value; a key or value that is this map itself reads "(this Map)". */
  fun toString(entry: Map.Entry<*, *>): String = toString(entry.key) + "=" + toString(entry.value)

  private fun toString(o: Any?): String = if (o === this) "(this Map)" else o.toString()
}
