/*
 * Downloads an image through the file API and decodes its bytes into a bitmap, and returns null
 * instead when the API access check fails.
 */
package br.com.bravenia.core.domain.usecase

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import br.com.bravenia.io.data.api.FileApi
import br.com.bravenia.io.data.api.SystemApi

class NotificationImageUseCaseImpl(
    private val fileApi: FileApi,
    private val systemApi: SystemApi
) : NotificationImageUseCase {

    override suspend fun execute(imageUrl: String): Bitmap? {
        val canAccessApi = systemApi.canAccessApi()

        if(!canAccessApi)
            return null

        val byte = fileApi.getFile(imageUrl).bytes()
        // BitmapFactory returns null when the downloaded bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(byte, 0, byte.size)
    }

}
