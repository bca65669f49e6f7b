package br.com.bravenia.home.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import br.com.bravenia.home.view.viewmodel.ModuleViewModel

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Supplies a Koin-backed factory for ModuleViewModel, resolved in the fragment's Koin scope.
 */
class ModuleFragmentViewModelFactory(private val ownerProducer: () -> Any,
                                     private val qualifier: Qualifier?,
                                     private val parameters: (() -> ParametersHolder)?,
                                     private val thisViewModel: Fragment) : () -> ViewModelProvider.Factory{
    override fun invoke(): ViewModelProvider.Factory {
        // The owner must be a ViewModelStoreOwner; anything else fails with ClassCastException
        // here.
        return getViewModelFactory(
            ownerProducer() as ViewModelStoreOwner,
            ModuleViewModel::class, qualifier, parameters, null, thisViewModel.getKoinScope()
        )
    }
}
