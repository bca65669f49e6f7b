/*
 * Downloads the audio with a given id into app storage and reports each stage as a flow of its
 * database record. A record with no local path is saved and emitted first, so a caller gets data
 * even when the API is not reachable, and in that case the flow ends there. Otherwise the remote
 * file is fetched, written under filesDir/audios over any older copy, and the record is saved
 * again with that path and emitted a second time.
 */
package br.com.bravenia.home.domain.usecase

import android.app.Application
import android.net.Uri
import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.io.data.api.FileApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.model.AudioFile
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class DownloadAudioUseCaseImpl(
    private val application: Application,
    private val audioDao: AudioDao,
    private val fileApi: FileApi,
    private val systemApi: SystemApi,
) : DownloadAudioUseCase {
    override suspend fun execute(idAudio: Long, modifiedIn: Date, audioDuration: Long): Flow<AudioWithDependencies> = flow {
        audioDao.persistAudioFile(AudioFile(idAudio, null, modifiedIn, audioDuration))
        val audioFromDatabase = audioDao.getAudioWithDependencies(idAudio)
        emit(audioFromDatabase!!)

        if (!systemApi.canAccessApi()) {
            return@flow
        }

        val inputStream = fileApi.getFile(audioFromDatabase!!.audio.audioFile!!)

        // The last URI segment names the local file: a link ending in /a/b.mp3 is saved as
        // audios/b.mp3.
        val fileName = Uri.parse(audioFromDatabase.audio.audioFile!!).lastPathSegment!!
        val audioPath = "${application.filesDir.absolutePath}/audios"

        val audioToSave = File("$audioPath/$fileName")
        val audioPathFile = File(audioPath)

        if (!audioPathFile.exists()) {
            audioPathFile.mkdir()
        }

        if (audioToSave.exists()) {
            audioToSave.delete()
        }

        FileOutputStream(audioToSave).use { fos ->
            fos.write(inputStream.bytes())
        }

        // Reusing the values read back keeps modifiedIn and duration as stored.
        audioDao.persistAudioFile(AudioFile(idAudio, "$audioPath/$fileName", audioFromDatabase.audio.modifiedIn, audioFromDatabase.audio.audioDuration))
        emit(audioDao.getAudioWithDependencies(idAudio)!!)
    }
}
