package br.com.bravenia.core.view.viewmodel

/**
 * A value that LiveData hands out once: contentIfNotHandled gives it to the first reader and null after.
 */
class Event<out T>(private val content: T) {
    private var handled = false

    val contentIfNotHandled: T?
        get() = if (handled) null else content.also { handled = true }
}
