/*
 * Sorts modules by ascending module.order. Equal orders give 0, and the stable sortedWith used by
 * callers keeps their list order.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

class FollowingModuleOrderComparator : Comparator<ModuleWithDependencies> {
    override fun compare(first: ModuleWithDependencies, second: ModuleWithDependencies): Int {
        return compareValues(first.module.order, second.module.order)
    }
}
