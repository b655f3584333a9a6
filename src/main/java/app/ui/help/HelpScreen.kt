/*
 * Shows the help screen as a white scaffold whose top bar sends the navigation icon to onBack and
 * its action to onForward, while the body gets the URI handler and scaffold padding.
 */
package app.ui.help

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import app.ui.common.DortadorTopAppBar

@Composable
fun HelpScreen(
    onBack: () -> Unit,
    onForward: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Read here because composition locals can only be read inside composition; the handler is
    // then passed down to the body content.
    val uriHandler = LocalUriHandler.current

    Scaffold(
        modifier = modifier,
        topBar = { DortadorTopAppBar(title = "Справка", showNavIcon = true, navAction = onBack, showActions = true, actionsAction = onForward) },
        containerColor = Color.White
    ) { padding ->
        HelpScreenContent(uriHandler)(padding)
    }
}
