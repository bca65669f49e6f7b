/*
 * Looks up a cached HTTP response for a request. It picks the first CacheEndpoints entry whose
 * path, upper-cased method and ignore lists match the request, and builds a file path from the
 * request's last path segment. If the DAO record for that path is younger than the entry's
 * duration in hours, it streams the file back through gzip decompression as a response body. A
 * missing file, a stale record or any exception yields null.
 */
package br.com.bravenia.io.data.usecase

import android.app.Application
import android.net.Uri
import br.com.bravenia.io.data.database.dao.CacheEndpointDao
import br.com.bravenia.io.data.database.model.CacheEndpoint
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.Locale
import okhttp3.internal.http.RealResponseBody
import okio.GzipSource
import okio.buffer
import okio.source

class GetCacheUseCaseImpl(
        private val application: Application,
        private val cacheEndpointDao: CacheEndpointDao
) : GetCacheUseCase {

    override suspend fun execute(method: String, path: String, idToIgnore: Long?): RealResponseBody? {
        try {
            var endpoint: CacheEndpoints? = null
            for (cacheEndpoint in CacheEndpoints.values()) {
                // The first match wins, so entry order in CacheEndpoints decides; idToIgnore
                // filters only when it is non-null.
                if (path.contains(cacheEndpoint.path) && method.toUpperCase(Locale.ROOT) == cacheEndpoint.method &&
                        !cacheEndpoint.ignores.any { path.contains(it) } &&
                        (idToIgnore == null || !cacheEndpoint.idsToIgnore.contains(idToIgnore))) {
                    endpoint = cacheEndpoint
                    break
                }
            }

            endpoint ?: return null

            val cacheFolder = "${application.filesDir.absolutePath}/caches/${endpoint.cacheName}"

            // Only the last segment names the file, so "/users/42" gives
            // ".../caches/<cacheName>/42.cache", shared with any other matching path ending in
            // "42".
            val cachePath = "$cacheFolder/" + Uri.parse(path).lastPathSegment + ".cache"

            val cacheEndpoint: CacheEndpoint? = cacheEndpointDao.getCacheEndpoint(cachePath)

            if (cacheEndpoint != null) {

                // the cached entry stays valid for the endpoint's duration, in hours
                val calendar = Calendar.getInstance()
                calendar.time = cacheEndpoint.createdIn
                // For example, a record created at 10:00 with duration 6 is served until 16:00.
                calendar.add(Calendar.HOUR_OF_DAY, endpoint.duration)

                if (calendar.time.after(Date())) {
                    val file = File(cacheEndpoint.path)
                    if (!file.exists()) return null
                    // The stored bytes are read as gzip data, and the stream is handed to the body
                    // unread.
                    val gzipSource = GzipSource(file.source())

                    return RealResponseBody(cacheEndpoint.contentType, cacheEndpoint.contentLength, gzipSource.buffer())
                }

            }

            return null
        } catch (e: Exception) {
            System.out.print(e.message)
        }
        return null
    }

}
