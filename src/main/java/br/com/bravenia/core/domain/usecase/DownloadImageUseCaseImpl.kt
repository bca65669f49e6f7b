/*
 * Saves a remote image into the app's private images folder, skipping the work when the API is
 * unavailable, the path leaves that folder, or the file already exists.
 */
package br.com.bravenia.core.domain.usecase

import android.app.Application
import android.net.Uri

import br.com.bravenia.io.data.api.FileApi
import br.com.bravenia.io.data.api.SystemApi

import java.io.File

internal class DownloadImageUseCaseImpl(
    private val fileApi: FileApi,
    private val application: Application,
    private val systemApi: SystemApi,
) : DownloadImageUseCase {

    override suspend fun execute(imageUrl: String) {
        if (!systemApi.canAccessApi()) return
        notThrowException {
            val imageName = Uri.parse(imageUrl).lastPathSegment
            val imagePath = "${application.filesDir.absolutePath}/images"
            val localImage = File("$imagePath/$imageName")
            // Canonical paths resolve segments such as "..". The trailing separator stops a
            // sibling folder such as images2 from passing the prefix test.
            if (!localImage.canonicalPath.startsWith(File(imagePath).canonicalPath + File.separator)) {
                return@notThrowException
            }
            // Already cached locally, nothing to download
            if (localImage.exists()) return@notThrowException

            val response = fileApi.getFile(imageUrl)
            val file = File(imagePath)

            // mkdir creates only the final images folder, not missing parents.
            if (!file.exists()) file.mkdir()

            localImage.outputStream().use { it.write(response.bytes()) }
        }
    }
}
