/*
 * Compares two PlaylistWithDependencies entries by their createdIn timestamp in milliseconds. Both
 * arguments must be non-null playlists, otherwise the casts throw.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

/**
 * Orders playlists by creation date, newest first.
 */
class PlaylistsAdapterDescendingComparator : java.util.Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        // The operands are swapped. For example, times 200 and 100 give compareValues(100, 200),
        // which is negative, so 200 sorts first.
        return compareValues(
            (o2 as PlaylistWithDependencies).playlist.createdIn.time,
            (o1 as PlaylistWithDependencies).playlist.createdIn.time
        )
    }
}
