package app.factory

import util.random.IntSource
import util.random.ThreadLocalRandomIntSource

/**
 * Base platform factory; subclasses for newer platforms return a better IntSource.
 */
open class ViewFactoryBase {
    open fun createView(): IntSource = ThreadLocalRandomIntSource()
}
