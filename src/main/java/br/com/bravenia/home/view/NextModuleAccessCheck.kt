/*
 * Given the course, this sorts its modules by order and finds the module after the current one. It
 * then asks the view model whether access is granted, with NextModuleAccessCallback acting on the
 * answer.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.query.CourseWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

class NextModuleAccessCheck(
            private val activity: HomeActivity, private val currentModule: ModuleWithDependencies
        ) : (CourseWithDependencies?) -> Unit {
            override fun invoke(course: CourseWithDependencies?) {
                // A null course ends the chain without any feedback.
                course?.let {
                    val sortedModules = it.modules.sortedWith(NextModuleAccessOrderComparator())
                    val currentModuleIndex =
                        sortedModules.indexOfFirst { module ->
                            module.module.idModule == currentModule.module.idModule
                        }
                    // With 3 sorted modules and the current one at index 1, the next is index 2;
                    // at index 2, or -1 when the id is absent, nothing happens.
                    if (currentModuleIndex >= 0 && currentModuleIndex < sortedModules.size - 1) {
                        val nextModule = sortedModules[currentModuleIndex + 1]
                        activity.homeViewModel.isAccessGranted(
                            nextModule,
                            NextModuleAccessCallback(activity, nextModule)
                        )
                    }
                }
            }

        }
