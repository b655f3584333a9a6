/*
 * Intercepts rich-content commits from an input method and passes every other call straight to the
 * wrapped connection. commitContent wraps the incoming InputContentInfo in two TaggedDelegate
 * layers and reads it back through both. When the read grant is asked for, it requests URI
 * permission and prepares options that carry the info. It then builds clip data from the content
 * and hands the call to the wrapped connection.
 */
package app.input

import android.content.ClipData
import android.os.Bundle
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.view.inputmethod.InputContentInfo
import androidx.compose.ui.platform.toClipEntry
import androidx.compose.ui.platform.toClipMetadata

/**
 * Wraps an InputConnection and forwards every call; commitContent unwraps the content info from
 * two TaggedDelegate layers before reading it.
 */
class ContentInputConnection(
    connection: InputConnection,
    val holder: TaggedDelegate,
) : InputConnectionWrapper(connection, false) {

    override fun commitContent(
        info: InputContentInfo,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        val targetInfo =
            info?.let {  TaggedDelegate(TaggedDelegate(it,8), 9)  }

        // holder.delegate must be an InputSession; any other delegate makes this cast throw
        // ClassCastException before anything is committed.
        val callback = holder.delegate as InputSession

        var finalOpts = opts

        // Permission is requested only when the read-grant bit is set; if requestPermission
        // throws, the commit is forwarded unchanged and nothing below runs.
        if (flags and InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
            try {
                ((targetInfo!!.delegate as TaggedDelegate).delegate as InputContentInfo).requestPermission()
            } catch (e: Exception) {
                e.toString()
                return super.commitContent(info, flags, opts)
            }

            val safeInfo = (targetInfo!!.delegate as TaggedDelegate).delegate as InputContentInfo
            // Copies opts rather than writing into the caller's Bundle; a null opts starts from an
            // empty one.
            val newOpts = if (finalOpts == null) Bundle() else Bundle(finalOpts)
            newOpts.putParcelable("EXTRA_INPUT_CONTENT_INFO", safeInfo)
            finalOpts = newOpts
        }

        val immutable = callback.state

        ClipData(
            ((targetInfo!!.delegate as TaggedDelegate).delegate as InputContentInfo).description,
            ClipData.Item(((targetInfo.delegate as TaggedDelegate).delegate as InputContentInfo).contentUri),
        )
            .toClipEntry()

        ((targetInfo.delegate as TaggedDelegate).delegate as InputContentInfo).run {
            description.toClipMetadata()
            linkUri
            val extras = finalOpts ?: Bundle.EMPTY
        }

        return super.commitContent(info, flags, opts)
    }
}
