/*
 * Supplies a new ThreadLocalRandomProvider as the IntSource each time createView is called.
 */
package app.view

import app.factory.ViewFactoryBase
import util.random.IntSource
import util.random2.ThreadLocalRandomProvider

open class ViewFactory : ViewFactoryBase() {
    override fun createView(): IntSource {
        return ThreadLocalRandomProvider()
    }
}
