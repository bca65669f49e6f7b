/*
 * Compares two list items by the title of their audio, using the titles' natural ordering.
 */
package br.com.bravenia.home.view.viewmodel

import br.com.bravenia.io.data.database.model.query.AudioWithDependencies

// Orders audios by title.
class ModuleDbFirstTitleComparator<T> : Comparator<Any> {
    /**
     * Each argument must be an AudioWithDependencies, or the cast throws ClassCastException.
     */
    override fun compare(o1: Any, o2: Any): Int = compareValues(
        (o1 as AudioWithDependencies).audio.title,
        (o2 as AudioWithDependencies).audio.title,
    )
}
