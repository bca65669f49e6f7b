/*
 * Shared singleton no-argument callback whose invocation does nothing and returns Unit.
 */
package br.com.bravenia.home.view

object EmptyViewCreatedAction : () -> Unit {

    override fun invoke() = Unit
}
