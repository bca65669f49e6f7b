/*
 * Writes a response to a per-endpoint cache file and records its path, time and content metadata
 * through the DAO. It uses the same first-match endpoint rules and file naming as the read side,
 * except for the id filter. Errors are printed and swallowed.
 */
package br.com.bravenia.io.data.usecase

import android.app.Application
import android.net.Uri
import br.com.bravenia.io.data.database.dao.CacheEndpointDao
import br.com.bravenia.io.data.database.model.CacheEndpoint
import java.io.File
import java.util.Date
import java.util.Locale

class SaveCacheUseCaseImpl(
        private val application: Application,
        private val cacheEndpointDao: CacheEndpointDao
) : SaveCacheUseCase {

    override suspend fun execute(method: String, path: String, response: ByteArray?, contentType: String?, contentLength: Long) {
        try {
            var endpoint: CacheEndpoints? = null

            for (cacheEndpoint in CacheEndpoints.values()) {
                if (path.contains(cacheEndpoint.path) && method.toUpperCase(Locale.ROOT) == cacheEndpoint.method &&
                        !cacheEndpoint.ignores.any { path.contains(it) }) {
                    endpoint = cacheEndpoint
                    break
                }
            }

            endpoint ?: return

            val cacheFolder = "${application.filesDir.absolutePath}/caches/${endpoint.cacheName}"

            val file = File("$cacheFolder/" + Uri.parse(path).lastPathSegment + ".cache")

            val folder = File(cacheFolder)
            // The folder is created even when the response is null, because this happens before
            // that early return.
            if (!folder.exists()) folder.mkdirs()

            if (response == null) return

            // This overwrites any earlier file for the same last path segment, and the bytes are
            // written as given, so the reader's gzip decoding needs them already compressed.
            file.outputStream().use {
                it.write(response)
            }

            cacheEndpointDao.persistCacheEndpoint(*arrayOf(CacheEndpoint("$cacheFolder/" + Uri.parse(path).lastPathSegment
                    + ".cache", Date(), contentType, contentLength)))
        } catch (e: Exception) {
            System.out.print(e.message)
        }
    }

}
