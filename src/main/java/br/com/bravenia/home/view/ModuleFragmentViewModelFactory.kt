/*
 * Builds a Koin view-model factory that creates ModuleViewModel instances from the fragment's Koin
 * scope, using the given optional qualifier and parameter supplier.
 */
package br.com.bravenia.home.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import br.com.bravenia.home.view.viewmodel.ModuleViewModel

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.factory.KoinViewModelFactory
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class ModuleFragmentViewModelFactory(private val ownerProducer: () -> Any,
                                     private val qualifier: Qualifier?,
                                     private val parameters: (() -> ParametersHolder)?,
                                     private val thisViewModel: Fragment) : () -> ViewModelProvider.Factory{
    /**
     * Each call builds a new KoinViewModelFactory and reads the fragment's Koin scope at that
     * moment, not at construction. A null qualifier or null parameters picks the unqualified
     * definition with no parameters.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): ViewModelProvider.Factory {
        // The owner is not needed for a factory without saved state.
        return KoinViewModelFactory(
            ModuleViewModel::class, thisViewModel.getKoinScope(), qualifier, parameters
        )
    }
}
