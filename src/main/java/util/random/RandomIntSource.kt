/*
 * Draws each int from whatever Random getRandom returns on that call.
 */
package util.random

import java.util.Random

abstract class RandomIntSource : IntSource() {
    override fun nextInt(): Int {
        return getRandom().nextInt()
    }

    abstract fun getRandom(): Random
}
