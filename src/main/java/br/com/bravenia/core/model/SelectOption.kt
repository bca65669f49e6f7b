/*
 * An option entry with an optional image resource ID, a title and an action callback.
 */
package br.com.bravenia.core.model

data class SelectOption(
    val resImage: Int? = null,
    val title: String,
    val listener: () -> Unit
)
