package br.com.bravenia.home.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import br.com.bravenia.home.view.viewmodel.PlaylistsViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ViewModelFactoryProvider(
   private val owner: () -> ViewModelStoreOwner,
   private val qualifier: Qualifier?,
   private val parameters: ParametersDefinition?,
   private val fragment: Fragment
):Function0<ViewModelProvider.Factory> {

   /**
    * Always builds a factory for PlaylistsViewModel, whatever the caller wants. owner() is called
    * on each invoke, and the fragment's Koin scope supplies the dependencies.
    */
   override fun invoke(): ViewModelProvider.Factory {
      return getViewModelFactory(
         owner(),
         PlaylistsViewModel::class,
         qualifier,
         (parameters),
         null,
         fragment.getKoinScope())
   }
}
