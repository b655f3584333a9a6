package app.setup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Bodies of the SetupComposables lambdas that have no label file of their own.

/** The measurement kind field's label. */
class SetupLambdaOne { companion object { @JvmField val INSTANCE: @Composable () -> Unit = { MeasurementKindFieldLabel() } } }

/** The Save button's label. */
class SetupLambdaTwo { companion object { @JvmField val INSTANCE: @Composable RowScope.() -> Unit = { Text("Сохранить") } } }

/** The new-session dialog's dismiss button label. */
class SetupLambdaFive { companion object { @JvmField val INSTANCE: @Composable RowScope.() -> Unit = { Text("Отмена") } } }

/** The new-session dialog's title. */
class SetupLambdaSix { companion object { @JvmField val INSTANCE: @Composable () -> Unit = { Text("Новое измерение") } } }

/** The new-session dialog's text: it opens only when the points were not saved to CSV. */
class SetupLambdaSeven { companion object { @JvmField val INSTANCE: @Composable () -> Unit = { Text("Точки текущего измерения не сохранены в CSV и будут удалены.") } } }
