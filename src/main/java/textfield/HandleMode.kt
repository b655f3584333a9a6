package textfield

/** Which handles a text field shows. */
enum class HandleMode { Selection, Cursor }
