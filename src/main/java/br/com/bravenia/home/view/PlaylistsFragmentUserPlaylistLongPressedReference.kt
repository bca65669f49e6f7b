/*
 * Adapts PlaylistsFragment.onUserPlaylistLongPressed into a Function1 taking a
 * PlaylistWithDependencies. invoke casts the receiver captured at construction and passes the
 * pressed playlist straight through, so the receiver must be a PlaylistsFragment.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class PlaylistsFragmentUserPlaylistLongPressedReference(receiver: Any) : FunctionReferenceImpl(1, receiver, PlaylistsFragment::class.java, "onUserPlaylistLongPressed", "onUserPlaylistLongPressed(Lbr/com/bravenia/io/data/database/model/query/PlaylistWithDependencies;)V", 0), Function1<PlaylistWithDependencies,Unit> {
    override fun invoke(p1: PlaylistWithDependencies) {
        (receiver as PlaylistsFragment).onUserPlaylistLongPressed(p1)
    }
}
