/*
 * Creates a note on the server for a span of a track. Once the access check passes, it builds a
 * NoteRequest from the track, color and range and returns the server's Note, or null. The text is
 * never sent; only its MD5 hex digest goes in the request's hash field.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.NoteApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.model.Note
import br.com.bravenia.io.data.api.model.NoteRequest
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class CreateNoteUseCaseImpl(
    private val noteApi: NoteApi,
    private val systemApi: SystemApi
) : CreateNoteUseCase {

    override suspend fun execute(
        trackId: Long,
        colorId: Long,
        rangeFrom: Long,
        rangeTo: Long,
        text: String
    ): Note? {
        // A failed access check throws; a server answering non-2xx sends no request and gives null.
        return if (systemApi.canAccessApi(true)) http {
            noteApi.createNote(
                NoteRequest(
                    trackId = trackId,
                    colorId = colorId,
                    rangeFrom = rangeFrom,
                    rangeTo = rangeTo,
                    hash = text.md5()
                )
            )
        } else null
    }

    /**
     * Hex-encodes the MD5 of the string's bytes in the platform default charset, so 16 digest
     * bytes become 32 lowercase hex characters. If MD5 is unavailable, the stack trace is printed
     * and an empty string is returned.
     */
    private fun String.md5(): String {
        return try {
            val digest: MessageDigest = MessageDigest.getInstance("MD5")
            digest.update(toByteArray())
            val messageDigest: ByteArray = digest.digest()
            val hexString = StringBuilder()
            for (aMessageDigest in messageDigest) {
                // Masking with 0xFF turns a negative signed byte into 0..255, so byte -1 gives
                // "ff" rather than "ffffffff".
                var hashText: String = Integer.toHexString(0xFF and aMessageDigest.toInt())

                // Pads single-digit values so byte 10 becomes "0a", keeping every byte exactly two
                // characters wide.
                while (hashText.length < 2) hashText = "0$hashText"

                hexString.append(hashText)
            }

            hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ""
        }
    }
}
