/*
 * Walks the top bar arrows from the start screen through the screen order Справка, Управление,
 * Измерение, Результаты. Each click moves one step, and the move is checked by the target screen's
 * title appearing among the texts.
 */
package ru.dortador.app

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The check is an exact match against whole texts, unlike AppDriver.hasText, which matches a
     * substring.
     */
    private fun AppDriver.assertScreen(title: String) = assertTrue("$title in ${texts()}", title in texts())

    @Test
    fun startsOnManagementAndTheTopBarArrowsMoveBetweenTheScreens() {
        val app = AppDriver.start()
        app.assertScreen("Управление")
        // click() takes the first clickable node whose merged texts contain the word, so each
        // arrow has to be the first such match.
        app.click("Назад")
        app.assertScreen("Справка")
        app.click("Вперёд")
        app.assertScreen("Управление")
        app.click("Вперёд")
        app.assertScreen("Измерение")
        app.click("Назад")
        app.assertScreen("Управление")
        app.click("Вперёд")
        app.click("Вперёд")
        app.assertScreen("Результаты")
        app.click("Назад")
        app.assertScreen("Измерение")
        app.click("Вперёд")
        app.click("Вперёд")
        app.assertScreen("Справка")
        app.click("Назад")
        app.assertScreen("Результаты")
    }
}
