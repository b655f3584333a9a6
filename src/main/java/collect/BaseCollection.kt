/*
 * Abstract base for read-only collections of nullable elements, built on Kotlin's
 * AbstractCollection.
 */
package collect

abstract class BaseCollection : AbstractCollection<Any?>()
