/*
 * Wraps one Fragment as a no-argument function that returns that same instance on every call.
 */
package br.com.bravenia.home.view

import androidx.fragment.app.Fragment

class FragmentOwnerProvider(
    private val thisViewModel: Fragment,
) : () -> Fragment {

    override fun invoke(): Fragment = thisViewModel
}
