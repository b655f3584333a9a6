package content

/** A kind of content a field accepts, by MIME type; ALL accepts everything. */
class MediaKind(val mimeType: String) {
  companion object {
    val ALL = MediaKind("*/*")
  }
}
