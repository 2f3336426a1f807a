package collections

import java.lang.reflect.Array as ReflectArray

/**
 * Shared by every empty result; being zero-length, it has no slots to modify.
 */
@JvmField
val EMPTY : Array<Any?> = emptyArray<Any?>()

/**
 * Copies the elements into a new array and copes with the collection changing size while it is
 * read.
 */
public fun toArray(collection: Collection<*>): Array<Any?> {
    // An empty collection yields the shared empty array.
    var size = collection.size
    if (size == 0) return EMPTY

    // The collection may have been emptied since its size was read.
    var it: Iterator<Any?> = collection.iterator()
    if (!it.hasNext()) return EMPTY

    // Start with an array of the reported size.
    var os: Array<Any?> = Array<Any?>(size, { null })
    var i = 0

    while (true) {
        // Populate array with collection elements using consecutive indices
        os[i++] = it.next()
        if (i >= os.size) {
            // The array is full; return it unless the iterator still has more.
            if (!it.hasNext()) return os
            // Enlarge the array by about 50%.
            var newSize : Int = ((3 * i + 1) ushr 1)
            if ((newSize <= i)) {
                // overflow derived from (1.5*i) < i
                if ((i >= 2147483645)) throw OutOfMemoryError()
                // Capped at 2147483645; a full array already at that size throws OutOfMemoryError.
                newSize = 2147483645
            }
            os = os.copyOf(newSize)
        } else if (!it.hasNext()) {
            // Fewer elements than expected: return a copy trimmed to the count.
            return os.copyOf(i)
        }
    }
}

/**
 * Fills array when it fits, otherwise a new array; callers detect the end by the null after the
 * last element.
 */
public fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    // An empty collection leaves the given array with a null first slot.
    var size = collection.size
    if (size == 0) {
        if (array.size > 0) {
            array[0] = null
        }
        return array
    }

    // The collection may have been emptied since its size was read.
    var it: Iterator<Any?> = collection.iterator()
    if (!it.hasNext()) {
        if (array.size > 0) {
            array[0] = null
        }
        return array
    }

    // Reuse the given array if it is large enough, otherwise create one of the same component type.
    @Suppress("UNCHECKED_CAST")
    var os: Array<Any?> = if (size <= array.size) array else ReflectArray.newInstance(array.javaClass.componentType, size) as Array<Any?>
    var i = 0

    while (true) {
        // Populate array with collection elements using consecutive indices
        os[i++] = it.next()
        if (i >= os.size) {
            // The array is full; return it unless the iterator still has more.
            if (!it.hasNext()) return os
            // Enlarge the array by about 50%.
            var newSize = ((3 * i + 1) ushr 1)
            if (newSize <= i) {
                // overflow derived from (1.5*i) < i
                if (i >= 2147483645) throw OutOfMemoryError()
                newSize = 2147483645
            }
            os = os.copyOf(newSize)
        } else if (!it.hasNext()) {
            if (os === array) {
                // The given array was used: mark the end of the elements with null.
                array[i] = null
                return array
            } else {
                // Otherwise return a copy trimmed to the count.
                return os.copyOf(i)
            }
        }
    }
}
