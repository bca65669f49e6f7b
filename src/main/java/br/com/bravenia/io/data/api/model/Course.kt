/*
 * Course record that nests its Author and the full list of its Module entries.
 */
package br.com.bravenia.io.data.api.model

import java.util.Date

data class Course(
    val id: Long,
    val title: String,
    val created: Date,
    val modified: Date,
    val author: Author,
    val modules: List<Module>
)
