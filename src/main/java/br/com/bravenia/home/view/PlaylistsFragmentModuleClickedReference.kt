/*
 * A bound function reference that forwards a ModuleWithDependencies to
 * PlaylistsFragment.onModuleClicked. The arity 1 and the descriptor both match that single module
 * parameter, and the receiver cast fails for any other type.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class PlaylistsFragmentModuleClickedReference(receiver: Any) : FunctionReferenceImpl(1, receiver, PlaylistsFragment::class.java, "onModuleClicked", "onModuleClicked(Lbr/com/bravenia/io/data/database/model/query/ModuleWithDependencies;)V", 0), Function1<ModuleWithDependencies,Unit> {
    override fun invoke(p1: ModuleWithDependencies) {
        (receiver as PlaylistsFragment).onModuleClicked(p1)
    }
}
