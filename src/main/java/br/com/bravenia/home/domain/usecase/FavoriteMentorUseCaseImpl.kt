/*
 * Adds the mentor to favorites through mentorApi.addFavorite inside the http wrapper, with no API
 * access check beforehand.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.MentorApi

internal class FavoriteMentorUseCaseImpl(
    private val mentorApi: MentorApi,
) : FavoriteMentorUseCase {
    override suspend fun execute(idMentor: Long) {
        http {
            mentorApi.addFavorite(idMentor)
        }
    }
}
