/*
 * A Room join table linking menus to courses, with an order value for each pair.
 */
package br.com.bravenia.io.data.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * primaryKeys must name the ColumnInfo columns menu_id and course_id, not the property names.
 */
@Entity(tableName = "menu_course_cross_ref", primaryKeys = ["menu_id", "course_id"])
data class MenuCourseCrossRef(
    @ColumnInfo(name = "menu_id")
    val idMenu: Long,
    @ColumnInfo(name = "course_id")
    val idCourse: Long,
    val order: Int
)
