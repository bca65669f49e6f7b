/*
 * Removes a mentor favorite by calling MentorApi.removeFavorite through the http wrapper. Whatever
 * http returns is discarded.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.MentorApi

class UnFavoriteMentorUseCaseImpl(
    private val mentorApi: MentorApi
) : UnFavoriteMentorUseCase {

    override suspend fun execute(idMentor: Long) {
        http { mentorApi.removeFavorite(idMentor) }
    }
}
