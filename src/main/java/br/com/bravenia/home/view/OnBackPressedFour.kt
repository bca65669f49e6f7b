/*
 * Back-press callback whose invoke does nothing when called.
 */
package br.com.bravenia.home.view

private object OnBackPressedFour : () -> Unit {
    override fun invoke() {
    }
}
