package br.com.bravenia.home.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import br.com.bravenia.home.view.viewmodel.SearchViewModel

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class ViewModelFactoryProvider(
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
    private val thisViewModel: Fragment,
) : () -> ViewModelProvider.Factory {

    /**
     * The owner is produced on each call, not at construction, so ownerProducer runs only when a
     * factory is requested; the scope comes from the fragment.
     */
    override fun invoke(): ViewModelProvider.Factory {
        return getViewModelFactory(
            ownerProducer(),
            SearchViewModel::class,
            qualifier,
            parameters,
            null,
            thisViewModel.getKoinScope()
        )
    }
}
