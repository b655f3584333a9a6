/*
 * Abstract class with no members or state, so a subclass has nothing to implement.
 */
package containers

abstract class ElementList
