/*
 * Stacks the title over an optional subtitle in bodySmall; a null subtitle leaves the title alone
 * in the column.
 */
package app.ui.common

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Top bar title, with the subtitle (for example the session name) below it when there is one. */
@Composable
fun TopBarTitle(subtitle: String?, title: String) {
  Column {
    Text(title)
    if (subtitle != null) {
      Text(subtitle, style = MaterialTheme.typography.bodySmall)
    }
  }
}
