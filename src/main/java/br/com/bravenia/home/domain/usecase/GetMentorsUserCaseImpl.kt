/*
 * Streams mentors cache-first: the stored list is emitted at once, then, when the API is
 * reachable, the cache is rebuilt from the server's mentors and favorites and emitted again.
 * Collectors therefore receive one or two lists. If the stored list is null, the flow fails before
 * any emission.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.core.domain.usecase.notThrowException
import br.com.bravenia.io.data.api.MentorApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.database.dao.MentorDao
import br.com.bravenia.io.data.database.model.Mentor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetMentorsUserCaseImpl(
    private val systemApi: SystemApi,
    val mentorApi: MentorApi,
    val mentorDao: MentorDao
) : GetMentorsUserCase {

    override suspend fun execute(): Flow<List<Mentor>> = flow {
        emit(mentorDao.getMentors()!!)

        if (systemApi.canAccessApi()) {
            /**
             * Replaces the cached mentors with the ones from the API, marking favorites
             */
            notThrowException {

                val list = http { mentorApi.getMentors() }

                // Both requests finish before the null check, so favorites are fetched even when
                // the mentor list comes back missing.
                val favs = http { mentorApi.getFavorites() }

                // A null mentor list ends the flow after the first emission, with the cached mentors kept.
                if (list == null) return@notThrowException

                // Clearing first leaves the cache holding exactly the server's mentors, so ones no
                // longer returned disappear.
                mentorDao.deleteAllMentors()

                // A missing favorites list marks no mentor as favorite and a missing order becomes
                // 0. For example, favs [3] makes mentor 3 a favorite and mentor 4 not.
                list.forEach { m ->
                    mentorDao.persistMentor(
                        Mentor(
                            m.id,
                            m.title,
                            m.link,
                            m.image,
                            m.isFree,
                            favs?.contains(m.id) ?: false,
                            m.order ?: 0L
                        )
                    )
                }
                emit(mentorDao.getMentors()!!)
            }
        }
    }
}
