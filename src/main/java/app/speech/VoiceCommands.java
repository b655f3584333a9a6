/*
 * Maps fixed Russian announcement phrases to single-item lists of identifiers. The two spellings
 * of one name, with е and with ё, lead to the same key, "stepa". mapOf builds the map once at
 * class load and keeps the pairs in their listed order.
 */
package app.speech;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.Pair;

import java.util.List;
import java.util.Map;

public abstract class VoiceCommands {
    /**
     * A lookup needs the exact phrase, including case and the choice of е or ё, because keys are
     * compared by String equality.
     */
    public static final Map<String, List<String>> commandTable = MapsKt.mapOf(new Pair[]{new Pair("слушаю лево", CollectionsKt.listOf("listen_left")), new Pair("слушаю право", CollectionsKt.listOf("listen_right")), new Pair("измерение линии завершено", CollectionsKt.listOf("line_complete")), new Pair("все измерения завершены", CollectionsKt.listOf("all_complete")), new Pair("голосовой режим остановлен", CollectionsKt.listOf("voice_stopped")), new Pair("галя", CollectionsKt.listOf("galya")), new Pair("стёпа", CollectionsKt.listOf("stepa")), new Pair("степа", CollectionsKt.listOf("stepa")), new Pair("лево отменено", CollectionsKt.listOf("left_cancelled")), new Pair("отменено", CollectionsKt.listOf("cancelled")), new Pair("точка отменена", CollectionsKt.listOf("point_cancelled")), new Pair("нечего отменять", CollectionsKt.listOf("nothing_to_cancel"))});
}
