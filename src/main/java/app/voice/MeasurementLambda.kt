/*
 * Runs one of four callbacks chosen by kind, which is fixed at construction. Kind 0 imports a
 * measurement CSV from a picked URI into the view model, kind 1 runs a stored action, kind 2 fills
 * a lazy list with a line's points, and any other kind computes a unified height for a network
 * point. Both arg and p1 must already hold the types their kind casts them to, or invoke throws
 * ClassCastException. Kinds 0 to 2 return Unit, and every other kind returns what unifiedZAt
 * gives.
 */
package app.voice

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import app.input.DispatchLambda
import app.ui.lazy.ComposableItemLambda
import app.ui.lazy.LazyItem
import app.ui.lazy.LazyListScope
import app.ui.lazy.ListItemContent
import app.ui.lazy.intervals
import app.ui.measure.MeasurementComposables
import app.ui.measure.MeasurementPointItem
import app.ui.measure.PointIndexComparator
import app.ui.measure.PointValueSelector
import app.ui.results.unifiedZAt
import app.util.Callback1
import app.util.ViewModelAction
import ru.dortador.app.domain.export.MeasurementCsvImporter
import ru.dortador.app.domain.model.MeasurementLine
import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor
import ru.dortador.app.domain.session.SessionFeedback
import ru.dortador.app.ui.DortadorViewModel

/** Measurement callbacks, selected by [kind]. */
class MeasurementLambda(val kind: Int, val arg: Any?) : Callback1 {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            // loads a session from the picked CSV file and shows its results
            0 -> {
                // A null URI, as when no file was picked, skips all work and still returns Unit.
                val uri = p1 as android.net.Uri?
                if (uri != null) {
                    val viewModel = arg as DortadorViewModel
                    // Any Exception from reading or parsing is caught and shown as error feedback,
                    // using its message or, if that is null, the exception's simple class name, so
                    // nothing reaches the caller.
                    try {
                        val text = viewModel.readTextFromUri(uri)
                        val parsed = MeasurementCsvImporter.parse(text)
                        // The current resultsReturnScreen is passed through unchanged. The info
                        // feedback below runs only if this call does not throw.
                        viewModel.showResults(parsed, viewModel.uiState.value.resultsReturnScreen)
                        viewModel.showFeedback(
                            SessionFeedback.Info("Загружено: ${parsed.name}"),
                        )
                    } catch (e: Exception) {
                        viewModel.showFeedback(
                            SessionFeedback.Error(
                                "Не удалось загрузить: ${e.message ?: e.javaClass.simpleName}",
                            ),
                        )
                    }
                }
                Unit
            }
            // keyboard action: runs the stored callback
            1 -> {
                (arg as ViewModelAction).invoke()
                Unit
            }
            // LazyColumn content: the line's points sorted, or a single placeholder item
            2 -> {
                val listScope = p1 as LazyListScope
                val arg = arg as MeasurementLine?
                if (arg == null || arg.points.isEmpty()) {
                    listScope.intervals.addItems(
                        1,
                        LazyItem(null, DispatchLambda(null, 24), composableLambdaInstance(-1010194746, true, ComposableItemLambda(MeasurementComposables.lambda6))),
                    )
                } else {
                    // sortedWith builds a new, stably sorted list and leaves the line's own points
                    // untouched. Every helper built below receives this same sorted pts, so they
                    // all index one order.
                    val pts = arg.points
                        .sortedWith(
                            PointIndexComparator(),
                        )
                    listScope.intervals.addItems(
                        pts.size,
                        LazyItem(ListItemContent(10, PointValueSelector(0), pts), DispatchLambda(pts, 7), MeasurementPointItem(pts) as ComposableLambda),
                    )
                }
                Unit
            }
            // maps a network point through the stored map
            else -> unifiedZAt(arg as Map<Long, PlaneHeightNetworkProcessor.UnifiedPoint>, p1 as PlaneHeightNetworkProcessor.UnifiedPoint)
        }
    }
}
