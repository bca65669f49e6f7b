/*
 * This is a shared action that does nothing, for callers needing () -> Unit.
 */
package br.com.bravenia.home.view

object NoOpAction: () -> Unit {
	override fun invoke() = Unit
}
