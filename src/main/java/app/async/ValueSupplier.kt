package app.async

/** Work that computes one value when called (Firestore's Supplier). */
interface ValueSupplier {
    fun get(): Any
}
