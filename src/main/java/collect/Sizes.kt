/*
 * Gives a size hint: a list of 3 elements gives 3, and a plain iterable gives 10.
 */
package collect

object Sizes {
  /** The size of [iterable] when it is a collection, else [default]. */
  fun sizeOrDefault(iterable: Iterable<*>, default: Int = 10): Int =
    if (iterable is Collection<*>) iterable.size else default
}
