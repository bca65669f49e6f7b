package br.com.bravenia.io.data.api.model

/**
 * Hours of the user's day in different situations like: traffic, exercises, house, shower, waiting and idle
 */
data class UserHours(
    val qtdHoursTraffic: Int,
    val qtdHoursExercises: Int,
    val qtdHoursHouse: Int,
    val qtdHoursShower: Int,
    val qtdHoursWaiting: Int,
    val qtdHoursIdle: Int
)
