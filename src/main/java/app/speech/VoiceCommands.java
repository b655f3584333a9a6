package app.speech;

import helpers.FloatMath;

import core.Pair;

import collect.CapacityUtil;

public abstract class VoiceCommands {
    /**
     * Maps each spoken Russian phrase to a list of identifiers; both spellings of one name share
     * an entry, so keys must match exactly.
     */
    public static final Object commandTable = CapacityUtil.mapOf(new Pair[]{new Pair("слушаю лево", FloatMath.listOf("listen_left")), new Pair("слушаю право", FloatMath.listOf("listen_right")), new Pair("измерение линии завершено", FloatMath.listOf("line_complete")), new Pair("все измерения завершены", FloatMath.listOf("all_complete")), new Pair("голосовой режим остановлен", FloatMath.listOf("voice_stopped")), new Pair("галя", FloatMath.listOf("galya")), new Pair("стёпа", FloatMath.listOf("stepa")), new Pair("степа", FloatMath.listOf("stepa")), new Pair("лево отменено", FloatMath.listOf("left_cancelled")), new Pair("отменено", FloatMath.listOf("cancelled")), new Pair("точка отменена", FloatMath.listOf("point_cancelled")), new Pair("нечего отменять", FloatMath.listOf("nothing_to_cancel"))});
}
