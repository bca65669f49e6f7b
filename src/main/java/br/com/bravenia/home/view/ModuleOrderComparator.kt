/*
 * Sorts modules in ascending module order; compareValues returns 0 for equal orders, so the stable
 * sortedWith keeps them in list order.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import kotlin.comparisons.compareValues

class ModuleOrderComparator : Comparator<ModuleWithDependencies> {
                override fun compare(first: ModuleWithDependencies, second: ModuleWithDependencies): Int {
                    return compareValues(first.module.order, second.module.order)
                }

            }
