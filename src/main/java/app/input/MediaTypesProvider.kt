/*
 * Functional interface; callers invoke it like a function to get the accepted kinds.
 */
package app.input

import content.MediaKind

/** The kinds of content a field accepts. */
fun interface MediaTypesProvider {
  operator fun invoke(): Set<MediaKind>
}
