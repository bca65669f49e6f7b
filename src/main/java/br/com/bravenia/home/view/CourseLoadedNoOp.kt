/*
 * Shared callback that takes a possibly null course with its dependencies and does nothing with
 * it.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.query.CourseWithDependencies
import kotlin.jvm.internal.Lambda

internal object CourseLoadedNoOp: Lambda<Unit>(1), Function1<CourseWithDependencies?, Unit> {
    override fun invoke(dependencies: CourseWithDependencies?) {
        /* no-op callback */
    }
}
