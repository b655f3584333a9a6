package appbar

/** Holds the state a scroll behaviour moves. */
class ProviderHolder(val target: Any?)
