/*
 * Builds the Management settings form. ManagementScreen keeps each field as text state inside
 * key(formKey) and runs three effects that load a session's values and regenerate the name. It
 * hands those states to the top bar, ManagementContent, the submit action and the new-session
 * dialog. EditedState reports typing, parseMeasurementForm turns the texts into Params or null,
 * and kindTitle and the label composable supply fixed captions.
 */
package app.setup

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import app.state.SetupFormState
import kotlinx.coroutines.CoroutineScope
import ru.dortador.app.domain.model.GridLineCounts
import ru.dortador.app.domain.model.MeasurementKind

/**
 * The Management screen: the settings form under the "Управление" top bar. The back arrow opens
 * Help, the forward arrow applies the form and opens Measure. The Java pieces of this screen
 * (top bar, sync job, dialog buttons, submit action) are built and called from here.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun ManagementScreen(
    setup: SetupFormState?,
    hasSession: Boolean,
    hasMeasurements: Boolean,
    showNewSessionDialog: Boolean,
    formKey: Int,
    onApplySetupAndGoToMeasure: (String, MeasurementKind, Double, Double, Int, Int) -> Unit,
    onApplySetup: (String, MeasurementKind, Double, Double, Int, Int) -> Unit,
    onHelp: () -> Unit,
    onNewSession: () -> Unit,
    onConfirmNewSession: () -> Unit,
    onDismissNewSession: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A new form key (a new session was started) drops every field state and the remembered
    // submit action, so the form starts afresh.
    key(formKey) {
        // Every field is held as text, so the user can type anything into it. The defaults are
        // step "100", division "0.02" and the default grid count in both directions, and
        // parseMeasurementForm later decides whether the texts are numbers.
        val nameState = remember { mutableStateOf("") }
        val kindState = remember { mutableStateOf(MeasurementKind.STRAIGHT) }
        val stepState = remember { mutableStateOf("100") }
        val divisionState = remember { mutableStateOf("0.02") }
        val gridHorizontalState = remember { mutableStateOf(GridLineCounts.DEFAULT.toString()) }
        val gridVerticalState = remember { mutableStateOf(GridLineCounts.DEFAULT.toString()) }
        val expandedState = remember { mutableStateOf(false) }
        // True once the user typed a name, so auto-fill leaves it alone.
        val nameEditedState = remember { mutableStateOf(false) }
        val loadedState = remember { mutableStateOf(false) }
        // Counts the user's edits of the division; each one renames the measurement.
        val divisionEdits = remember { mutableIntStateOf(0) }

        // A loaded session's values fill the form once.
        if (!loadedState.value) {
            // The effect is keyed on setup, so each new setup restarts the job while loadedState
            // is false. Once loadedState turns true, this branch leaves composition and the effect
            // is cancelled.
            LaunchedEffect(setup, block = StateSyncJob(setup, nameState, kindState, stepState, divisionState, gridHorizontalState, gridVerticalState, loadedState, null) as suspend CoroutineScope.() -> Unit)
        }
        // The generated name ends with the division value, so the division state is passed.
        LaunchedEffect(setup) { NameAutoFillEffect(setup, nameEditedState, divisionState, nameState) }
        // Keyed on the edit count, so each division edit starts a new run. On first composition
        // the count is 0, and NameFromDivisionEffect writes nothing.
        LaunchedEffect(divisionEdits.intValue) { NameFromDivisionEffect(divisionEdits.intValue, divisionState, nameState, nameEditedState) }

        // The remembered EditedState wrappers have no keys of their own, so they are rebuilt only
        // when formKey changes. Typing a name sets nameEditedState; typing a division increments
        // divisionEdits, which reruns the effect above. Once measurements exist, the form is
        // read-only and the button is highlighted in the error colour.
        Scaffold(
            modifier = modifier,
            topBar = {
                TopAppBarContent(onHelp, onApplySetupAndGoToMeasure, nameState, stepState, divisionState, gridHorizontalState, gridVerticalState, kindState).invoke(currentComposer, 0)
            },
            containerColor = Color.White
        ) { padding ->
            // "Удалить" (shown with a session, filled once it has points) asks for a new session;
            // "Сохранить" applies the form and stays here.
            ManagementContent(
                padding = padding,
                readOnly = hasMeasurements,
                showButton = hasSession,
                onRemove = { _, _, _, _, _, _ -> onNewSession() },
                highlighted = hasMeasurements,
                highlightColor = MaterialTheme.colorScheme.error,
                onClick = MeasurementSubmitAction(nameState, stepState, divisionState, gridHorizontalState, gridVerticalState, kindState, onApplySetup, 0) as () -> Unit,
                expanded = expandedState,
                kind = kindState,
                name = nameState,
                nameSetter = remember { EditedState(nameState) { nameEditedState.value = true } },
                pointCount = gridHorizontalState,
                pointCountSecond = gridVerticalState,
                stepX = stepState,
                levelReduction = remember { EditedState(divisionState) { divisionEdits.intValue++ } },
            )
        }

        // Both an outside dismiss and the dismiss button call onDismissNewSession. The dialog
        // stays open until the caller sets showNewSessionDialog to false.
        if (showNewSessionDialog) {
            AlertDialog(
                onDismissRequest = onDismissNewSession,
                confirmButton = { ActionButtonContent(onConfirmNewSession).invoke(currentComposer, 0) },
                dismissButton = { AltActionButtonContent(onDismissNewSession).invoke(currentComposer, 0) },
                title = { SetupComposables.contentLambda6.invoke(currentComposer, 0) },
                text = { SetupComposables.contentLambda7.invoke(currentComposer, 0) },
            )
        }
    }
}

/** A state the user types into: each write goes to [target] and is reported to [onEdit]. */
private class EditedState(val target: MutableState<String>, val onEdit: () -> Unit) : MutableState<String> by target {
    /**
     * Reads and every other MutableState member go straight to target, so the field shows target's
     * text. Only this setter adds the onEdit call.
     */
    override var value: String
        get() = target.value
        set(value) {
            // target is written before onEdit runs, so the flag or counter changes only after the
            // new text is in place.
            target.value = value
            onEdit()
        }
}

/** One labelled single-line field of the form, with the keyboard for its value. */
@Composable
@JvmName("updateTextInputField")
fun updateTextInputField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    keyboardType: KeyboardType,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // The caller's modifier comes first and fillMaxWidth is added after it, so every field spans
    // its parent's width.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        label = { Text(label) },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = true
    )
}

/**
 * The form's values, or null when the step, the division or a count shown for the kind is not a
 * number (commas parse as dots). A straight line shows no second count and keeps the default one.
 */
fun parseMeasurementForm(
    nameState: MutableState<String>,
    stepState: MutableState<String>,
    divisionState: MutableState<String>,
    horizontalState: MutableState<String>,
    verticalState: MutableState<String>,
    kindState: MutableState<MeasurementKind>,
): Params? {
    // Example: " 12,5 " is trimmed, becomes "12.5" and parses as 12.5, while "abc" makes the whole
    // result null.
    val stepMm = stepState.value.trim().replace(',', '.').toDoubleOrNull() ?: return null
    val division = divisionState.value.trim().replace(',', '.').toDoubleOrNull() ?: return null
    // Counts get no comma replacement, so both "3,0" and "3.0" fail toIntOrNull and the result is
    // null.
    val horizontal = horizontalState.value.trim().toIntOrNull() ?: return null
    // Example: a straight line with an empty second count gets GridLineCounts.DEFAULT, while a
    // plane kind returns null. A second count that does parse is kept for either kind.
    val vertical = verticalState.value.trim().toIntOrNull()
        ?: if (kindState.value.isPlane) return null else GridLineCounts.DEFAULT
    // The name goes in as typed, without trimming, and may be empty.
    return Params(nameState.value, kindState.value, stepMm, division, horizontal, vertical)
}

/** The kind's name in the dropdown. */
fun kindTitle(kind: MeasurementKind): String = when (MeasurementKindMapping.`$EnumSwitchMapping$0`[kind.ordinal]) {
    // Cases 1 and 2 have fixed titles; every other case value gets the edges-and-diagonals title.
    1 -> "Прямая"
    2 -> "Плоскость: сетка"
    else -> "Плоскость: края и диагонали"
}

@Composable
fun MeasurementKindFieldLabel() {
    // SetupLambdaOne calls this as the kind field's label.
    Text("Тип измерения")
}
