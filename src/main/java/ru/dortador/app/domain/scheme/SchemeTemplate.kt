/*
 * A named, identified set of scheme line segments with a Russian title.
 */
package ru.dortador.app.domain.scheme

data class SchemeTemplate(
    val id: String,
    val titleRu: String,
    val lines: List<SchemeLineGeometry>,
)
