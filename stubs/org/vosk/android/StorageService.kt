package org.vosk.android

import android.content.Context
import android.content.res.AssetManager
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread
import org.vosk.Model

/**
 * Stands in for org.vosk.android.StorageService of com.alphacephei:vosk-android, which no registry
 * here serves: copies a model folder from the app's assets into its files dir, opens it as an
 * org.vosk.Model (com.alphacephei:vosk) and reports the model or the failure on the main thread.
 */
object StorageService {

    fun interface Callback<R> {
        fun onComplete(result: R)
    }

    @JvmStatic
    fun unpack(context: Context, sourcePath: String, targetPath: String, completeCallback: Callback<Model>, errorCallback: Callback<IOException>) {
        val mainHandler = Handler(Looper.getMainLooper())
        thread {
            try {
                // This stub copies on every call into filesDir, while the real one unpacks into
                // the external files dir and skips the copy when the model's uuid file already
                // matches.
                val outDir = File(File(context.filesDir, targetPath), sourcePath)
                copyAssets(context.assets, sourcePath, outDir)
                val model = Model(outDir.absolutePath)
                mainHandler.post { completeCallback.onComplete(model) }
            } catch (e: Throwable) {
                // A missing native library fails as an Error, not an IOException.
                val error = e as? IOException ?: IOException("Failed to unpack the model", e)
                mainHandler.post { errorCallback.onComplete(error) }
            }
        }
    }

    private fun copyAssets(assets: AssetManager, path: String, target: File) {
        val children = assets.list(path)
        if (children.isNullOrEmpty()) {
            target.parentFile?.mkdirs()
            assets.open(path).use { input -> target.outputStream().use { input.copyTo(it) } }
            return
        }
        target.mkdirs()
        for (child in children) copyAssets(assets, "$path/$child", File(target, child))
    }
}
