/*
 * Contract for sending six per-activity hour counts, all given as plain integers.
 */
package br.com.bravenia.core.domain.usecase

interface UpdateUserHoursUseCase {
    suspend fun execute(
        qtdHoursTraffic: Int, qtdHoursExercises: Int, qtdHoursHouse: Int,
        qtdHoursShower: Int, qtdHoursWaiting: Int, qtdHoursIdle: Int
    )
}
