/*
 * Listens to the onboarding tour and runs the fragment's FAB click handling when the tour is
 * dismissed; completing, restarting or jumping to a step does nothing.
 */
package app.bookcase2

import app.ads.OnboardListener
import app.ads.OnboardStep
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment

class BookcaseSyncCallback(private val fragment: BookcaseItemsModuleFragment) : OnboardListener {

    override fun onDismissed() {
        BookcaseItemsModuleFragment.handleFabClick(fragment)
    }

    override fun onComplete() {}

    override fun onRestartTour() {}

    override fun goToStep(step: OnboardStep) {}
}
