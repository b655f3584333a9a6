/*
 * Single-value enum: Cursor is its only constant, unlike HandleMode's two.
 */
package textfield

enum class HandleKind { Cursor }
