/*
 * Copies each access result into the adapter's userAccessGranted flag.
 */
package br.com.bravenia.home.view

class UserAccessGrantedListener (private val fragment: ModuleFragment) : (Boolean) -> Unit {

    override fun invoke(hasAccess: Boolean) {
        fragment.adapter.userAccessGranted = hasAccess
    }
}
