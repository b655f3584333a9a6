/*
 * Closed set of message outcomes, telling informational text apart from error text.
 */
package ru.dortador.app.domain.session

sealed interface SessionFeedback {
    data class Info(val message: String) : SessionFeedback
    data class Error(val message: String) : SessionFeedback
}
