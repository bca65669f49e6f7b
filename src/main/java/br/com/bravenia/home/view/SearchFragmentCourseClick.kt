/*
 * Adapts the fragment's course click handler into a callback that takes a course with its
 * dependencies.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.query.CourseWithDependencies

internal class SearchFragmentCourseClick(private val fragment: SearchFragment) : (CourseWithDependencies) -> Unit {
    override fun invoke(p1: CourseWithDependencies) {
        fragment.onCourseClickListener(p1)
    }
}
