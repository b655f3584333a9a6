package press

/** Where a press happened, as a packed Offset. */
class PressPoint(val packedValue: Long)
