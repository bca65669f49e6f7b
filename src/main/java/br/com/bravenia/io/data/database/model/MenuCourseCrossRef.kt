package br.com.bravenia.io.data.database.model

/**
 * Links a menu to a course by id and adds an order value to each link.
 */
data class MenuCourseCrossRef(
    val idMenu: Long,
    val idCourse: Long,
    val order: Int
)
