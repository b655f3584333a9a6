/*
 * A concrete tap node that adds nothing to TapNodeBase and passes both arguments through.
 */
package scrolling

class TapNode(enabled: Boolean, onClick: () -> Unit) : TapNodeBase(enabled, onClick)
