/*
 * A two-argument bound reference that passes a String and a Long, in order, to
 * PlaylistsFragment.onSeeMorePlaylists. Its descriptor matches that (String, long) signature.
 */
package br.com.bravenia.home.view

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

internal class PlaylistsFragmentSeeMorePlaylistsReference(receiver: Any) : FunctionReferenceImpl(2, receiver, PlaylistsFragment::class.java, "onSeeMorePlaylists", "onSeeMorePlaylists(Ljava/lang/String;J)V", 0), Function2<String,Long,Unit> {
    override fun invoke(p1: String, p2: Long) {
        (receiver as PlaylistsFragment).onSeeMorePlaylists(p1, p2)
    }
}
