/*
 * Forwards a playlist id to PlaylistsFragment.onPlaylistClicked. The descriptor (J)V marks a
 * primitive long parameter with a void return.
 */
package br.com.bravenia.home.view

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class PlaylistsFragmentPlaylistClickedReference(receiver: Any) : FunctionReferenceImpl(1, receiver, PlaylistsFragment::class.java, "onPlaylistClicked", "onPlaylistClicked(J)V", 0), Function1<Long,Unit> {
    override fun invoke(p1: Long) {
        (receiver as PlaylistsFragment).onPlaylistClicked(p1)
    }
}
