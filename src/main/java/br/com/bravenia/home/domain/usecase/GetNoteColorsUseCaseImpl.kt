/*
 * Fetches note colors from audioApi after checking systemApi.canAccessApi(true). If that check is
 * false, it returns null and never calls audioApi; otherwise the call runs inside http.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.AudioApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.model.Color

internal class GetNoteColorsUseCaseImpl(
    private val audioApi: AudioApi,
    private val systemApi: SystemApi
) : GetNoteColorsUseCase {

    override suspend fun execute(): List<Color>? {
        if (!systemApi.canAccessApi(true)) {
            return null
        }

        return http { audioApi.getColors() }
    }
}
