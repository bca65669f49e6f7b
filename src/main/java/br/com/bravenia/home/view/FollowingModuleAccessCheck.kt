/*
 * Given the loaded course, finds the module after the current one in ascending order and asks the
 * view model whether the user may open it. The answer goes to FollowingModuleAccessResult. A null
 * course does nothing.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.query.CourseWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

class FollowingModuleAccessCheck(
    private val activity: HomeActivity,
    private val module: ModuleWithDependencies
) : (CourseWithDependencies?) -> Unit {
    override fun invoke(course: CourseWithDependencies?) {
        if (course != null) {
            // Module following the current one by order; the first one if the current one isn't listed
            val modules = course.modules.sortedWith(FollowingModuleOrderComparator())
            val index = modules.indexOfFirst { it.module.idModule == module.module.idModule }
            // With three modules and the current one at index 2, the check 2 < 2 fails, so the
            // last module has no follower. An empty list gives -1 < -1, so nothing runs.
            if (index < modules.size - 1) {
                val nextModule = modules[index + 1]
                activity.homeViewModel.isAccessGranted(nextModule,
                    FollowingModuleAccessResult(activity, nextModule))
            }
        }
    }
}
