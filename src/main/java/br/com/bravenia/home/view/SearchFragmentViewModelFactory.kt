/*
 * Supplies, when invoked, the ViewModelProvider.Factory through which Koin creates SearchViewModel
 * for a fragment. The qualifier and the parameters producer are passed through unchanged, so which
 * SearchViewModel binding is used and what it receives are decided by the caller.
 */
package br.com.bravenia.home.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import br.com.bravenia.home.view.viewmodel.SearchViewModel

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.factory.KoinViewModelFactory
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * thisViewModel is the fragment whose Koin scope supplies SearchViewModel's dependencies.
 * qualifier and parameters may each be null and are forwarded as they are.
 */
class SearchFragmentViewModelFactory(
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
    private val thisViewModel: Fragment,
) : () -> ViewModelProvider.Factory {

    /**
     * Builds a factory for SearchViewModel on each call; ownerProducer is not needed for it, and
     * the scope comes from the fragment.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): ViewModelProvider.Factory {
        return KoinViewModelFactory(
            SearchViewModel::class,
            thisViewModel.getKoinScope(),
            qualifier,
            parameters
        )
    }
}
