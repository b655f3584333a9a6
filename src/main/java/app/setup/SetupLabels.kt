/*
 * Fixed Russian captions for the setup screen: two button labels, plus the new-session dialog's
 * title and text, each a single Text. The RowScope receivers fit button content slots, and
 * SetupLambdas calls all four captions.
 */
package app.setup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Labels drawn by the SetupComposables lambdas that have no label file of their own.

/** The Save button's label. */
@Composable
fun RowScope.SaveButtonLabel() {
  Text("Сохранить")
}

/** The new-session dialog's dismiss button label. */
@Composable
fun RowScope.CancelButtonLabel() {
  Text("Отмена")
}

/** The new-session dialog's title. */
@Composable
fun NewSessionDialogTitle() {
  Text("Новое измерение")
}

/** The new-session dialog's text: the view model opens it only when the points were not saved to CSV. */
@Composable
fun NewSessionDialogText() {
  Text("Точки текущего измерения не сохранены в CSV и будут удалены.")
}
