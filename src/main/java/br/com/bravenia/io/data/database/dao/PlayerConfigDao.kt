/*
 * Room access to a single player configuration: the read takes one row, and the write replaces a
 * row that has the same key.
 */
package br.com.bravenia.io.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.bravenia.io.data.database.model.PlayerConfig

@Dao
interface PlayerConfigDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun persistPlayerConfig(playerConfig: PlayerConfig)

    @Query("SELECT * FROM players_configs LIMIT 1")
    suspend fun getPlayerConfig(): PlayerConfig?
}
