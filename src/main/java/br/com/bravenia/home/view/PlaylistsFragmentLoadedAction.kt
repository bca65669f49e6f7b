/*
 * A stateless singleton callback whose invoke does nothing, for slots that require a Function0.
 */
package br.com.bravenia.home.view

internal object PlaylistsFragmentLoadedAction : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
    }
}
