package scrolling

/** A clickable node: onClick runs on a tap while it is enabled. */
abstract class TapNodeBase(var enabled: Boolean, var onClick: () -> Unit)
