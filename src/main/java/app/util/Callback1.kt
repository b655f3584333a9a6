package app.util

/** A one-argument callback in its erased form, as the merged lambda classes implement it. */
typealias Callback1 = (Any?) -> Any?
