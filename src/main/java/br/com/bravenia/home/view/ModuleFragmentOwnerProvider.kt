/*
 * Always returns the wrapped fragment, serving as a lazy owner producer.
 */
package br.com.bravenia.home.view

import androidx.fragment.app.Fragment

class ModuleFragmentOwnerProvider(private val thisViewModel: Fragment) : () -> Fragment{
    override fun invoke(): Fragment {
        return thisViewModel
    }
}
