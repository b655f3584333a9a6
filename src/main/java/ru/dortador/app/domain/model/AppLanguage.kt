package ru.dortador.app.domain.model

/** Язык интерфейса. */
enum class AppLanguage {
    /**
     * RU is the language a session gets when none is given.
     */
    RU,
    EN
}
