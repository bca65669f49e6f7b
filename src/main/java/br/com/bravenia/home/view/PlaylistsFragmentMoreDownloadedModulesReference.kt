/*
 * Wraps PlaylistsFragment.onMoreDownloadedModules as a zero-argument bound reference. Invoking it
 * simply calls that fragment method.
 */
package br.com.bravenia.home.view

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class PlaylistsFragmentMoreDownloadedModulesReference(receiver: Any) : FunctionReferenceImpl(0, receiver, PlaylistsFragment::class.java, "onMoreDownloadedModules", "onMoreDownloadedModules()V", 0), Function0<Unit> {
    override fun invoke() {
        (receiver as PlaylistsFragment).onMoreDownloadedModules()
    }
}
