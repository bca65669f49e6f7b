package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.query.CourseWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

/**
 * Loads the module after the current one in course order, then hands it to
 * FollowingModulePlayer.
 */
class FollowingModuleLoader(
    private val activity: HomeActivity,
    private val module: ModuleWithDependencies
) : (CourseWithDependencies?) -> Unit {
    override fun invoke(course: CourseWithDependencies?) {
        if (course != null) {
            // Module following the current one by order; the first one if the current one isn't listed
            val modules = course.modules.sortedWith(FollowingModuleOrderComparator())
            val index = modules.indexOfFirst { it.module.idModule == module.module.idModule }
            // False on the last module and on an empty list (-1 < -1), so nothing loads; e.g. with
            // 3 modules, index 2 stops here.
            if (index < modules.size - 1) {
                val nextModule = modules[index + 1]
                activity.homeViewModel.getModuleDbFirst(nextModule.module.idModule,
                    FollowingModulePlayer(activity))
            }
        }
    }
}
