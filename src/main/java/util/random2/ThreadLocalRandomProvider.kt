/*
 * Supplies the calling thread's ThreadLocalRandom as the Random behind RandomIntSource.
 */
package util.random2

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import util.random.RandomIntSource

class ThreadLocalRandomProvider : RandomIntSource() {
    override fun getRandom(): Random = ThreadLocalRandom.current()
}
