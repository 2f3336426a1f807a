/*
 * No-argument callback that makes the fragment update its notice icons when invoked.
 */
package app.bookcase3

import com.caldenor.prisaria.fragment.mycontent.MyPubuContentFragment

class RefreshAction(val fragment: MyPubuContentFragment) : () -> Unit {

    override fun invoke() {
        fragment.updateNoticeIcons()
    }

}
