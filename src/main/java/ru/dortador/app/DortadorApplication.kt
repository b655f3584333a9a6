/*
 * Application subclass with no custom behaviour of its own.
 */
package ru.dortador.app

import android.app.Application

class DortadorApplication : Application()
