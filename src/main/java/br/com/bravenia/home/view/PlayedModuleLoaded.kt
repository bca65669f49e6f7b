/*
 * Callback that writes the module loaded by getModule into the home adapter, replacing the
 * previous one.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

internal class PlayedModuleLoaded(private val activity: HomeActivity) : (ModuleWithDependencies) -> Unit {

    override fun invoke(
        module: ModuleWithDependencies
    ) {
        activity.adapter.moduleWithDependencies = module
    }

}
