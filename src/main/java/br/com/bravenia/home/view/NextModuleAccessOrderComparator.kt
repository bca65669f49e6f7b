/*
 * Compares modules by ascending module order, used to sort a course's modules before locating the
 * one after the current module; equal orders compare as 0.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import kotlin.comparisons.compareValues

class NextModuleAccessOrderComparator : Comparator<ModuleWithDependencies> {
                override fun compare(first: ModuleWithDependencies, second: ModuleWithDependencies): Int {
                    return compareValues(first.module.order, second.module.order)
                }

            }
