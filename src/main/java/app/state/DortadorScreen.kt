package app.state

/** The four screens the app moves between; DortadorUiState.screen holds the current one. */
enum class DortadorScreen { Management, Measure, Results, Help }
