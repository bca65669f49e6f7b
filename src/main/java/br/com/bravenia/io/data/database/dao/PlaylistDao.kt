/*
 * Room access to playlists, their states and the playlists_audios link rows that tie audios to a
 * playlist. Playlist reads load each playlist with its related rows in one transaction, filtered
 * by id or by owner. Removing an owner's data takes two calls, and deletePlaylistAudios must run
 * before deletePlaylists, because its subquery finds the owner's playlist ids in the playlists
 * table.
 */
package br.com.bravenia.io.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import br.com.bravenia.io.data.database.model.Playlist
import br.com.bravenia.io.data.database.model.PlaylistAudioCrossRef
import br.com.bravenia.io.data.database.model.PlaylistState
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

@Dao
interface PlaylistDao {

    @Transaction
    @Query("SELECT * FROM playlists WHERE id = :id ORDER BY created_at DESC")
    suspend fun getPlaylist(id: Long): PlaylistWithDependencies?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun persistPlaylist(vararg playlists: Playlist)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun persistPlaylistState(playlistState: PlaylistState)

    /**
     * Whole link rows of the playlist, in position order (the key's order).
     */
    @Query("SELECT * FROM playlists_audios WHERE playlist_id = :id")
    suspend fun getPlaylistAudiosById(id: Long): MutableList<PlaylistAudioCrossRef>

    @Query("DELETE FROM playlists_audios WHERE playlist_id = :id")
    suspend fun deletePlaylistAudiosById(id: Long)

    /**
     * ABORT: inserting a link row whose key is already stored throws, so re-adding stored links
     * first needs deletePlaylistAudiosById.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertAudioCrossRef(vararg audios: PlaylistAudioCrossRef)

    @Delete
    suspend fun deleteAudioCrossRef(vararg audios: PlaylistAudioCrossRef)

    /**
     * Newest created playlists first; getPlaylistsOrdered returns the same rows sorted by
     * updated_at instead.
     */
    @Transaction
    @Query("SELECT * FROM playlists WHERE user_id = :owner ORDER BY created_at DESC")
    suspend fun getPlaylists(owner: Long): List<PlaylistWithDependencies>?

    @Transaction
    @Query("SELECT * FROM playlists WHERE user_id = :owner ORDER BY updated_at DESC")
    suspend fun getPlaylistsOrdered(owner: Long): List<PlaylistWithDependencies>?

    @Query("DELETE FROM playlists WHERE user_id = :owner")
    suspend fun deletePlaylists(owner: Long)

    /**
     * The subquery picks the owner's playlist ids, so links of other owners' playlists are kept.
     */
    @Query("DELETE FROM playlists_audios WHERE playlist_id IN (SELECT id FROM playlists WHERE user_id = :owner)")
    suspend fun deletePlaylistAudios(owner: Long)

    @Query("DELETE FROM playlists WHERE id = :id")
    suspend fun deletePlaylist(id: Long)
}
