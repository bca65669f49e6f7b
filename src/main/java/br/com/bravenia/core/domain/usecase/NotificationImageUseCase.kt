/*
 * Contract for loading a notification image from a URL as a bitmap.
 */
package br.com.bravenia.core.domain.usecase

import android.graphics.Bitmap
import java.io.IOException

interface NotificationImageUseCase {

    @Throws(IOException::class)
    suspend fun execute(imageUrl: String): Bitmap?

}
