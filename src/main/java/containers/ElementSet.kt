/*
 * Abstract class with no members or state; subclasses supply everything they need.
 */
package containers

abstract class ElementSet
