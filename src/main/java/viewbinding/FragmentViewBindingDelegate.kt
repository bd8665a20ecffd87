package viewbinding

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Binds the fragment's view on first access and keeps the binding until the view is destroyed,
 * so a fragment coming back from the back stack gets a binding of its new view.
 */
class FragmentViewBindingDelegate<T : ViewBinding>(
    private val fragment: Fragment,
    private val factory: (View) -> T,
) : ReadOnlyProperty<Fragment, T> {

    private var binding: T? = null

    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                fragment.viewLifecycleOwnerLiveData.observe(fragment) { viewLifecycleOwner ->
                    viewLifecycleOwner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                        override fun onDestroy(owner: LifecycleOwner) {
                            binding = null
                        }
                    })
                }
            }
        })
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        binding?.let { return it }
        // requireView() throws before onCreateView has returned a view and after it is destroyed. A binding made in
        // onDestroyView (after the view's lifecycle is destroyed) isn't kept, so the next view gets its own.
        return factory(thisRef.requireView()).also {
            if (thisRef.viewLifecycleOwner.lifecycle.currentState != Lifecycle.State.DESTROYED) binding = it
        }
    }
}

fun <T : ViewBinding> Fragment.viewBinding(factory: (View) -> T): FragmentViewBindingDelegate<T> =
    FragmentViewBindingDelegate(this, factory)

fun <T : ViewBinding> Fragment.viewBindings(factory: (View) -> T): FragmentViewBindingDelegate<T> =
    viewBinding(factory)
