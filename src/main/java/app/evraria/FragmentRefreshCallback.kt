/*
 * Wraps the fragment's refreshFab as a no-argument function, run on the caller's thread.
 */
package app.evraria

import com.caldenor.prisaria.fragment.category.EvraRia.EvraRiaFragment

class FragmentRefreshCallback(private val fragment: EvraRiaFragment) : () -> Unit {
    override fun invoke() {
        fragment.refreshFab()
    }
}
