package app.input

import android.os.LocaleList as PlatformLocaleList
import android.view.inputmethod.EditorInfo
import androidx.compose.ui.text.intl.LocaleList
import collect.Sizes

object ImeHintLocales {
  /** Apply an IME hint to [info] specifying the possible languages of the content. */
  fun applyHintLocales(info: EditorInfo, value: LocaleList) {
    // An empty list clears the hint by setting null, rather than passing an empty platform list.
    info.hintLocales =
      if (value == LocaleList.Empty) {
        null
      } else {
        // The array is presized to the list's size to avoid regrowth.
        val platformLocales = ArrayList<java.util.Locale>(Sizes.sizeOrDefault(value))
        for (locale in value) {
          platformLocales.add(locale.platformLocale)
        }
        PlatformLocaleList(
          *platformLocales.toTypedArray(),
        )
      }
  }
}
