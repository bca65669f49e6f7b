/*
 * Given the course, this sorts its modules by order and finds the current one. If a module
 * precedes it, it asks the view model whether access to that previous module is granted.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.query.CourseWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

class PreviousModuleAccessCheck(
        private val activity: HomeActivity,
        private val currentModule: ModuleWithDependencies
    ) : (CourseWithDependencies?) -> Unit {
        override fun invoke(course: CourseWithDependencies?) {
            course?.let {
                val sortedModules = it.modules.sortedWith(PreviousModuleOrderComparator())
                val currentModuleIndex =
                    sortedModules.indexOfFirst { module ->
                        module.module.idModule == currentModule.module.idModule
                    }
                // Index 0 (the first module) and -1 (current id not found) both fail this test, so
                // stepping back from the first module does nothing.
                if (currentModuleIndex > 0) {
                    val prevModule = sortedModules[currentModuleIndex - 1]
                    activity.homeViewModel.isAccessGranted(
                        prevModule,
                        PreviousModuleAccessCallback(prevModule, activity)
                    )
                }
            }
        }

    }
