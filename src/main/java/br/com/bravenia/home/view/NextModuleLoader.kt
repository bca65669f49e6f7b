/*
 * Given the course, this sorts its modules by order and finds the one after the current module. It
 * loads that module by id and plays it through NextModuleUncheckedPlay, with no access check on
 * this path.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.query.CourseWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

class NextModuleLoader(
            private val activity: HomeActivity, private val currentModule: ModuleWithDependencies
        ) : (CourseWithDependencies?) -> Unit {
            override fun invoke(course: CourseWithDependencies?) {
                course?.let {
                    val sortedModules = it.modules.sortedWith(NextModuleLoadOrderComparator())
                    val currentModuleIndex =
                        sortedModules.indexOfFirst { module ->
                            module.module.idModule == currentModule.module.idModule
                        }
                    // With 2 modules and the current one at index 0, index 1 is loaded; the last
                    // module, or an id not in the course (index -1), loads nothing.
                    if (currentModuleIndex >= 0 && currentModuleIndex < sortedModules.size - 1) {
                        val nextModule = sortedModules[currentModuleIndex + 1]
                        activity.homeViewModel.getModuleDbFirst(
                            nextModule.module.idModule,
                            NextModuleUncheckedPlay(activity)
                        )
                    }
                }
            }

        }
