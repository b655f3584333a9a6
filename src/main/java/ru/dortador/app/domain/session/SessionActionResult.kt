/*
 * Bundles an optional session with optional feedback; either may be null, which is the default.
 */
package ru.dortador.app.domain.session

import ru.dortador.app.domain.model.MeasurementSession

data class SessionActionResult(
    val session: MeasurementSession? = null,
    val feedback: SessionFeedback? = null,
)
