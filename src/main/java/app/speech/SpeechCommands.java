package app.speech;

import helpers.FloatMath;

import app.ui.common.RussianNumberWords;

import java.util.List;

import collect.ArrayUtils;

import core.LazyValue;

public abstract class SpeechCommands {
    public static final List stopWords;
    public static final LazyValue lazyCommands;

    static {
        // Fixed Russian stop phrases; one name appears with both е and ё spellings so either
        // transcription matches.
        stopWords = ArrayUtils.asList(new String[]{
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
        // Built on first access rather than at class load.
        lazyCommands = FloatMath.lazy(new RussianNumberWords(1));
    }
}
