/*
 * Drawing styles for scheme points; SchemePointMarker.style picks one.
 */
package app.scheme

/** Как рисовать точку схемы: снятая точка, плановая точка, выделенная точка. */
enum class SchemePointStyle {
    MARKER,
    DOT,
    RING,
}
