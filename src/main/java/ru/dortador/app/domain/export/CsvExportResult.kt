/*
 * Pairs the file name shown to the user with the MediaStore URI of an exported CSV file.
 */
package ru.dortador.app.domain.export

import android.net.Uri

data class CsvExportResult(
    val displayName: String,
    val uri: Uri,
)
