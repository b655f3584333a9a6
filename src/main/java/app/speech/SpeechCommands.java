/*
 * Holds static speech vocabulary: a fixed list of Russian stop and control phrases, and a lazily
 * built number grammar.
 */
package app.speech;

import kotlin.Lazy;

import app.ui.common.RussianNumberWordsKt;

import java.util.List;

import java.util.Arrays;

import kotlin.LazyKt;

public abstract class SpeechCommands {
    public static final List<String> stopWords;
    public static final Lazy<String> lazyCommands;

    static {
        // Arrays.asList gives a fixed-size list, so add or remove throws
        // UnsupportedOperationException. A name appears with both е and ё because recognized text
        // may use either.
        stopWords = Arrays.asList(new String[]{
                "стоп",
                "остановить",
                "остановка",
                "закрыть",
                "выключить",
                "прервать",
                "отмена",
                "отменить",
                "удали",
                "удалить",
                "как тебя зовут",
                "как тебя звать",
                "как вас зовут",
                "позови степу",
                "позови стёпу",
                "позови галю"
        });
        // The initializer from getNumberGrammar runs on the first read of value, not at class
        // load, and the default lazy mode synchronizes that run.
        lazyCommands = LazyKt.lazy(RussianNumberWordsKt.getNumberGrammar());
    }
}
