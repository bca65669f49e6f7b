package br.com.bravenia.core.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base of the screens that keep their view: the layout named by getResView() is inflated once and
 * handed back on every later onCreateView (for example when the screen is shown again after a
 * back navigation), so lists and scroll positions stay as they were.
 *
 * onFragmentLoaded runs once, right after that first inflation; onAfterViewCreated runs every time
 * the view is (re)attached, after onFragmentLoaded on the first time. Both run with the view in
 * place, so requireView() and viewLifecycleOwner may be used in them.
 */
abstract class PersistenceViewFragment : Fragment() {

    private var persistedView: View? = null
    private var loaded = false

    abstract fun getResView(): Int

    open fun onFragmentLoaded() {}

    open fun onAfterViewCreated() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The fragment manager removes the view from its container when the view is destroyed, so
        // the same instance can be returned again.
        return persistedView ?: inflater.inflate(getResView(), container, false).also { persistedView = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!loaded) {
            loaded = true
            onFragmentLoaded()
        }
        onAfterViewCreated()
    }
}
