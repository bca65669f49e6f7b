package br.com.bravenia.home.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import br.com.bravenia.home.view.viewmodel.PlaylistsViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.factory.KoinViewModelFactory
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ViewModelFactoryProvider(
   private val owner: () -> ViewModelStoreOwner,
   private val qualifier: Qualifier?,
   private val parameters: ParametersDefinition?,
   private val fragment: Fragment
):Function0<ViewModelProvider.Factory> {

   /**
    * Always builds a factory for PlaylistsViewModel, whatever the caller wants. owner is not
    * needed for it; the fragment's Koin scope supplies the dependencies.
    */
   @OptIn(KoinInternalApi::class)
   override fun invoke(): ViewModelProvider.Factory {
      return KoinViewModelFactory(
         PlaylistsViewModel::class,
         fragment.getKoinScope(),
         qualifier,
         (parameters))
   }
}
