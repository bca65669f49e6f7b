/*
 * Wraps PlaylistsFragment.onAddPlaylist as a bound zero-argument function reference. Callers
 * invoke it as a plain Function0.
 */
package br.com.bravenia.home.view

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class PlaylistsFragmentAddPlaylistReference(receiver: Any) : FunctionReferenceImpl(0, receiver, PlaylistsFragment::class.java, "onAddPlaylist", "onAddPlaylist()V", 0), Function0<Unit> {
    override fun invoke() {
        (receiver as PlaylistsFragment).onAddPlaylist()
    }
}
