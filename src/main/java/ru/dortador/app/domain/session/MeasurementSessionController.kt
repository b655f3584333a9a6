/*
 * Applies one user event to the current measurement session and returns the result together with a
 * feedback message, without mutating the session it was given. `reduce` sends each `SessionEvent`
 * to a private handler, and every handler except `createSession` first rejects a null session
 * through `noSession`. Changes are made by copying the session and its lines, with lines matched
 * by id. `activeLineId` picks the line that points are added to or undone from, `resetLine`
 * prefers `selectedLineId`, and lines are rebuilt from `SchemeTemplates` only when the kind or
 * grid size changes.
 */
package ru.dortador.app.domain.session

import java.util.UUID
import ru.dortador.app.domain.model.GridLineCounts
import ru.dortador.app.domain.model.MeasurementKind
import ru.dortador.app.domain.model.MeasurementLine
import ru.dortador.app.domain.model.MeasurementPoint
import ru.dortador.app.domain.model.MeasurementSession
import ru.dortador.app.domain.scheme.MeasurementCoordinates
import ru.dortador.app.domain.scheme.PlanePositionCalculator
import ru.dortador.app.domain.scheme.SchemeTemplates

class MeasurementSessionController {

    /**
     * The `when` covers every event, so a new `SessionEvent` subtype must get a branch here.
     * `session` is ignored for `CreateSession`, which builds a new session from the event alone.
     */
    fun reduce(session: MeasurementSession?, event: SessionEvent): SessionActionResult = when (event) {
        is SessionEvent.CreateSession -> createSession(event)
        is SessionEvent.UpdateSessionSettings -> updateSessionSettings(session, event)
        is SessionEvent.SelectLine -> selectLine(session, event.lineId)
        SessionEvent.UndoPoint -> undoPoint(session)
        is SessionEvent.AddPoint -> addPoint(session, event.pLeft, event.pRight)
        SessionEvent.ResetLine -> resetLine(session)
    }

    /**
     * Appends one reading to the active line. If the line already holds 3 points, the new point
     * gets index 3 and reading number 4. Its feedback reads "Точка 5 (отсчёт 4)".
     */
    private fun addPoint(session: MeasurementSession?, pLeft: Double, pRight: Double): SessionActionResult {
        session ?: return noSession()
        val lineId = session.activeLineId
            ?: return SessionActionResult(feedback = SessionFeedback.Error("Выберите линию на схеме"))
        // The `!!` relies on `activeLineId` naming an existing line. The handlers in this class
        // only set it to ids taken from the session's own lines.
        val line = session.line(lineId)!!
        val pointIndex = line.points.size
        // `geom` is null when the template has no line with this id, and it is passed on to the
        // position calculator as is.
        val geom = SchemeTemplates.forSession(session).lines.find { it.lineId == lineId }
        val displayNumber = pointIndex + 1
        // The position is computed from the 1-based reading number, not from the 0-based
        // `pointIndex`.
        val pos = PlanePositionCalculator.position(session, lineId, geom, displayNumber)
        val point = MeasurementPoint(
            index = pointIndex,
            xMm = pos.xMm,
            yMm = pos.yMm,
            pLeft = pLeft,
            pRight = pRight,
        )
        // Only the matching line is replaced, and every other line keeps its points.
        val updatedLine = line.copy(points = line.points + point)
        val updatedSession = session.copy(
            lines = session.lines.map { if (it.id == lineId) updatedLine else it },
        )
        return SessionActionResult(
            session = updatedSession,
            feedback = SessionFeedback.Info(
                "Точка ${pointIndex + 2} (отсчёт $displayNumber): " +
                    "L=${pLeft.formatP()} R=${pRight.formatP()} ср.=${point.pMean.formatP()}",
            ),
        )
    }

    /**
     * Non-negative values get an explicit plus sign, so 0.5 prints as "+0.5" and -0.3 prints as
     * "-0.3".
     */
    private fun Double.formatP(): String = if (this >= 0) "+$this" else "$this"

    /**
     * Checks run in this order: name, step, level division, then point or grid counts. The first
     * failure returns only feedback.
     */
    private fun createSession(event: SessionEvent.CreateSession): SessionActionResult {
        if (event.name.isBlank()) {
            return SessionActionResult(feedback = SessionFeedback.Error("Укажите название измерения"))
        }
        if (event.stepMm <= 0) {
            return SessionActionResult(feedback = SessionFeedback.Error("Шаг должен быть больше 0 мм"))
        }
        if (event.levelDivisionMmPerM <= 0) {
            return SessionActionResult(feedback = SessionFeedback.Error("Цена деления должна быть больше 0 мм/м"))
        }
        validatePointCounts(event.kind, event.gridHorizontalLines, event.gridVerticalLines)?.let {
            return SessionActionResult(feedback = it)
        }
        val horizontal = gridHorizontalFor(event.kind, event.gridHorizontalLines)
        val vertical = gridVerticalFor(event.kind, event.gridVerticalLines)
        // This draft, with an empty id and no lines, exists only so that `SchemeTemplates` can
        // work out the line layout for these settings.
        val draft = MeasurementSession(
            id = "",
            name = event.name,
            kind = event.kind,
            stepMm = event.stepMm,
            levelDivisionMmPerM = event.levelDivisionMmPerM,
            language = event.language,
            gridHorizontalLines = horizontal,
            gridVerticalLines = vertical,
            lines = emptyList(),
        )
        val template = SchemeTemplates.forSession(draft)
        // Each template line becomes a `MeasurementLine` built from only its id and label.
        val lines = template.lines.map { geo -> MeasurementLine(id = geo.lineId, label = geo.label) }
        // The final session gets a random UUID and the trimmed name. A blank name was already
        // rejected above, so trimming cannot leave it empty.
        val session = MeasurementSession(
            id = UUID.randomUUID().toString(),
            name = event.name.trim(),
            kind = event.kind,
            stepMm = event.stepMm,
            levelDivisionMmPerM = event.levelDivisionMmPerM,
            language = event.language,
            gridHorizontalLines = horizontal,
            gridVerticalLines = vertical,
            lines = lines,
        )
        return SessionActionResult(
            session = withStraightLineAutoSelected(session),
            feedback = SessionFeedback.Info("Сессия создана: ${template.titleRu}"),
        )
    }

    /**
     * STRAIGHT and plane kinds keep the requested horizontal count. Every other kind gets
     * `GridLineCounts.DEFAULT`, whatever the event carries.
     */
    private fun gridHorizontalFor(kind: MeasurementKind, value: Int): Int = when {
        kind == MeasurementKind.STRAIGHT || kind.isPlane -> value
        else -> GridLineCounts.DEFAULT
    }

    /**
     * Only plane kinds keep the requested vertical count.
     */
    private fun gridVerticalFor(kind: MeasurementKind, value: Int): Int = when {
        kind.isPlane -> value
        else -> GridLineCounts.DEFAULT
    }

    /**
     * For STRAIGHT, `horizontal` is the point count N and must be in 2..40, so 1 or 41 is rejected
     * and `vertical` is not checked. Plane kinds check both counts against
     * `GridLineCounts.MIN..MAX`. All other kinds pass.
     */
    private fun validatePointCounts(kind: MeasurementKind, horizontal: Int, vertical: Int): SessionFeedback.Error? = when (kind) {
        MeasurementKind.STRAIGHT -> {
            if (horizontal !in 2..40) {
                SessionFeedback.Error("Число точек N — от 2 до 40")
            } else null
        }
        else -> {
            if (kind.isPlane) {
                if (horizontal !in GridLineCounts.MIN..GridLineCounts.MAX ||
                    vertical !in GridLineCounts.MIN..GridLineCounts.MAX
                ) {
                    SessionFeedback.Error("Число линий сетки — от 2 до 40")
                } else null
            } else null
        }
    }

    /**
     * Settings are validated the same way as in `createSession`. Changes that would invalidate
     * recorded points are also refused.
     */
    private fun updateSessionSettings(
        session: MeasurementSession?,
        event: SessionEvent.UpdateSessionSettings,
    ): SessionActionResult {
        session ?: return noSession()
        if (event.name.isBlank()) {
            return SessionActionResult(feedback = SessionFeedback.Error("Укажите название измерения"))
        }
        if (event.stepMm <= 0) {
            return SessionActionResult(feedback = SessionFeedback.Error("Шаг должен быть больше 0 мм"))
        }
        if (event.levelDivisionMmPerM <= 0) {
            return SessionActionResult(feedback = SessionFeedback.Error("Цена деления должна быть больше 0 мм/м"))
        }
        val hasPoints = session.lines.any { it.points.isNotEmpty() }
        // Switching the kind is allowed only while no line holds a point.
        if (hasPoints && event.kind != session.kind) {
            return SessionActionResult(
                feedback = SessionFeedback.Error(
                    "Нельзя сменить тип измерения при наличии точек",
                ),
            )
        }
        validatePointCounts(event.kind, event.gridHorizontalLines, event.gridVerticalLines)?.let {
            return SessionActionResult(feedback = it)
        }
        val horizontal = gridHorizontalFor(event.kind, event.gridHorizontalLines)
        val vertical = gridVerticalFor(event.kind, event.gridVerticalLines)
        // A grid change is counted only when the old and new kinds are both STRAIGHT or both
        // plane. For example, STRAIGHT with N going from 10 to 12 is a change. A switch between
        // kinds yields false here, but the switch still rebuilds the lines below.
        val gridChanged = when {
            session.kind == MeasurementKind.STRAIGHT && event.kind == MeasurementKind.STRAIGHT ->
                horizontal != session.gridHorizontalLines
            session.kind.isPlane && event.kind.isPlane ->
                horizontal != session.gridHorizontalLines || vertical != session.gridVerticalLines
            else -> false
        }
        // The message depends on the old kind, which equals the new one here because a kind change
        // with points was already refused.
        if (hasPoints && gridChanged) {
            return SessionActionResult(
                feedback = SessionFeedback.Error(
                    if (session.kind == MeasurementKind.STRAIGHT) {
                        "Нельзя изменить число точек N при наличии измерений"
                    } else {
                        "Нельзя изменить размер сетки при наличии точек"
                    },
                ),
            )
        }
        // The template comes from a copy with the new kind and grid, so its lines match the layout
        // the session is moving to.
        val template = SchemeTemplates.forSession(
            session.copy(
                kind = event.kind,
                gridHorizontalLines = horizontal,
                gridVerticalLines = vertical,
            ),
        )
        // Lines are rebuilt only on a kind or grid change. The checks above allow that only when
        // no points exist, so no recorded points are dropped here.
        val lines = if (event.kind != session.kind || gridChanged) {
            template.lines.map { geo -> MeasurementLine(id = geo.lineId, label = geo.label) }
        } else {
            session.lines
        }
        // The selected and active ids survive only if a line with that id still exists. Otherwise
        // each becomes null.
        var updated = session.copy(
            name = event.name.trim(),
            kind = event.kind,
            stepMm = event.stepMm,
            levelDivisionMmPerM = event.levelDivisionMmPerM,
            gridHorizontalLines = horizontal,
            gridVerticalLines = vertical,
            lines = lines,
            selectedLineId = lines.find { it.id == session.selectedLineId }?.id,
            activeLineId = session.activeLineId?.takeIf { id -> lines.any { it.id == id } },
        )
        // The step is compared with a 1e-9 tolerance. Coordinates are recomputed only when the
        // step really changed and at least one point exists.
        if (kotlin.math.abs(event.stepMm - session.stepMm) > 1e-9 &&
            updated.lines.any { it.points.isNotEmpty() }
        ) {
            updated = MeasurementCoordinates.recalculate(updated)
        }
        return SessionActionResult(
            session = withStraightLineAutoSelected(updated),
            feedback = SessionFeedback.Info("Параметры обновлены"),
        )
    }

    /**
     * An unknown id returns only an error. A known id becomes both the selected and the active
     * line.
     */
    private fun selectLine(session: MeasurementSession?, lineId: String): SessionActionResult {
        session ?: return noSession()
        val line = session.line(lineId)
            ?: return SessionActionResult(feedback = SessionFeedback.Error("Линия не найдена"))
        val updated = session.copy(
            selectedLineId = lineId,
            activeLineId = lineId,
        )
        return SessionActionResult(
            session = updated,
            feedback = SessionFeedback.Info("Линия ${line.label}"),
        )
    }

    /**
     * Removes the last point of the active line.
     */
    private fun undoPoint(session: MeasurementSession?): SessionActionResult {
        session ?: return noSession()
        val lineId = session.activeLineId
            ?: return SessionActionResult(feedback = SessionFeedback.Error("Выберите линию на схеме"))
        val line = session.line(lineId)!!
        // Unlike the other error paths, this one also returns the unchanged session.
        if (line.points.isEmpty()) {
            return SessionActionResult(
                session = session,
                feedback = SessionFeedback.Error("Нет точек для отмены"),
            )
        }
        val reduced = line.copy(points = line.points.dropLast(1))
        return SessionActionResult(
            session = session.copy(
                lines = session.lines.map { if (it.id == lineId) reduced else it },
            ),
            feedback = SessionFeedback.Info("Отмена."),
        )
    }

    /**
     * Clears the selected line, or the active line when nothing is selected.
     */
    private fun resetLine(session: MeasurementSession?): SessionActionResult {
        session ?: return noSession()
        val lineId = session.selectedLineId ?: session.activeLineId
            ?: return SessionActionResult(feedback = SessionFeedback.Error("Выберите линию на схеме"))
        val line = session.line(lineId)!!
        return SessionActionResult(
            session = session.copy(
                lines = session.lines.map {
                    // The line is rebuilt from only its id and label, the same way new lines are
                    // made in `createSession`.
                    if (it.id == lineId) MeasurementLine(id = it.id, label = it.label) else it
                },
                selectedLineId = lineId,
                activeLineId = lineId,
            ),
            feedback = SessionFeedback.Info("Линия ${line.label} сброшена"),
        )
    }

    /**
     * Only STRAIGHT sessions are affected: their first line becomes selected and active. If it
     * already is, the same instance is returned without a copy.
     */
    private fun withStraightLineAutoSelected(session: MeasurementSession): MeasurementSession {
        if (session.kind != MeasurementKind.STRAIGHT) return session
        val lineId = session.lines.firstOrNull()?.id ?: return session
        if (session.selectedLineId == lineId && session.activeLineId == lineId) return session
        return session.copy(selectedLineId = lineId, activeLineId = lineId)
    }

    /**
     * This is the shared error for handlers that receive a null session.
     */
    private fun noSession(): SessionActionResult = SessionActionResult(
        feedback = SessionFeedback.Error("Нет активной сессии"),
    )
}
