package util.random

import java.util.Random

class ThreadLocalRandomIntSource : RandomIntSource() {
    @JvmField
    val storage: RandomStorage

    /**
     * Asks storage on every call instead of caching one Random.
     */
    override fun getRandom(): Random {
        return storage.get()
    }

    init {
        storage = RandomStorage()
    }
}

/** Holds one Random per thread, created on first use. */
class RandomStorage : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
