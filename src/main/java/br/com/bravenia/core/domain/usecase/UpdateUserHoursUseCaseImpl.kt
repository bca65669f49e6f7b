/*
 * Packs six hour counts into one UserHours object and sends it through the user API, skipping the
 * request entirely when the system API denies access.
 */
package br.com.bravenia.core.domain.usecase

import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.UserApi
import br.com.bravenia.io.data.api.model.UserHours

// Atualiza as horas do usuário no servidor.
class UpdateUserHoursUseCaseImpl(
    private val userApi: UserApi,
    private val systemApi: SystemApi
) : UpdateUserHoursUseCase {
    override suspend fun execute(
        qtdHoursTraffic: Int,
        qtdHoursExercises: Int,
        qtdHoursHouse: Int,
        qtdHoursShower: Int,
        qtdHoursWaiting: Int,
        qtdHoursIdle: Int
    ) {
        // On false, no UserHours is built and no request is made.
        if (!systemApi.canAccessApi()) return

        http {
            // Named arguments keep each count in its matching field, since all six share type Int.
            userApi.updateUserHours(
                UserHours(
                    qtdHoursTraffic = qtdHoursTraffic,
                    qtdHoursExercises = qtdHoursExercises,
                    qtdHoursHouse = qtdHoursHouse,
                    qtdHoursShower = qtdHoursShower,
                    qtdHoursWaiting = qtdHoursWaiting,
                    qtdHoursIdle = qtdHoursIdle
                )
            )
        }
    }
}
