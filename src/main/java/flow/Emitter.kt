/*
 * Names a flow collector of nullable values, so streams and emitters share one type.
 */
package flow

import kotlinx.coroutines.flow.FlowCollector

typealias Emitter = FlowCollector<Any?>
