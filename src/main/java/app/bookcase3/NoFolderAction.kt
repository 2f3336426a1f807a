/*
 * Invokable action that reloads the fragment's content wherever a no-argument callback is
 * expected.
 */
package app.bookcase3

import com.caldenor.prisaria.fragment.mycontent.MyPubuContentFragment

class NoFolderAction(val fragment: MyPubuContentFragment) : () -> Unit {
    override fun invoke() {
        this.fragment.loadContent()
    }
}
