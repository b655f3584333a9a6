/*
 * Shared top app bar. The title block comes from TopBarTitle, the navigation slot holds an
 * optional back arrow that calls navAction, and TopBarActions fills the actions slot.
 */
package app.ui.common

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * The default callbacks are remembered no-op lambdas, so the same instance is passed on every
 * recomposition.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun DortadorTopAppBar(
  title: String,
  subtitle: String? = null,
  showNavIcon: Boolean,
  navAction: () -> Unit =
    remember { {} },
  showActions: Boolean = false,
  actionsAction: () -> Unit = remember { {} }
) {
  // The actions slot shows the forward arrow only when showActions is true, and the arrow calls
  // actionsAction.
  TopAppBar(title = { TopBarTitle(subtitle, title) },
    navigationIcon = {
      if (showNavIcon) {
        // The button is composed only when showNavIcon is true, so a hidden arrow takes no space
        // and receives no taps.
        IconButton(onClick = navAction) {
          Icon(ArrowBackIcon(), contentDescription = "Назад")
        }
      }
    },
    actions = { TopBarActions(showActions, actionsAction).run { invoke() } })
}
