package br.com.bravenia.io.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.AudioFile
import br.com.bravenia.io.data.database.model.Module
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies

/**
 * Reads and writes for audios and their audio files.
 */
@Dao
interface AudioDao {

    /**
     * Transaction so the audio and its related rows are read from one consistent snapshot.
     */
    @Transaction
    @Query("SELECT * FROM audios WHERE id = :id")
    suspend fun getAudioWithDependencies(id: Long): AudioWithDependencies?

    /**
     * REPLACE: callers store changed copies of stored audios (played, progress) and the same audio
     * from several lists, so a row with the same id is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun persistAudio(vararg audios: Audio)

    @Delete
    suspend fun deleteAudio(vararg audios: Audio)

    /**
     * REPLACE: a download stores a pending row (no path) first and then the same audio_id with its path.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun persistAudioFile(audioFile: AudioFile)

    /**
     * Removes every audio of the module in one statement.
     */
    @Query("DELETE FROM audios WHERE module_id = :idModule")
    suspend fun deleteAudiosOfModule(idModule: Long)

    @Delete
    suspend fun deleteAudioFile(audioFile: AudioFile)

    /**
     * If several files share the audio_id, only the first row is returned.
     */
    @Query("SELECT * FROM audios_files WHERE audio_id = :id")
    suspend fun getAudioFile(id: Long): AudioFile?

    @Transaction
    @Query("SELECT * FROM modules WHERE id = (SELECT module_id FROM audios WHERE id = :id)")
    suspend fun getAudioModule(id: Long): Module?

    @Query("SELECT * FROM audios WHERE id = :id")
    suspend fun getAudio(id: Long): Audio?
}
