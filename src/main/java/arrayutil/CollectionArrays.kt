/*
 * Copies a collection's elements into arrays. size serves only as a first guess, and the iterator
 * gives the real count, so the result still matches if the collection shrinks or grows during the
 * copy. Arrays grow by about half when full and are trimmed when fewer elements arrive.
 */
package arrayutil

import java.util.Arrays

private val EMPTY_ARRAY = arrayOf<Any?>()
private const val MAX_ARRAY_SIZE = Int.MAX_VALUE - 2

internal fun Collection<*>.toArray(): Array<Any?> {
    val size = this.size
    if (size == 0) return EMPTY_ARRAY
    val it = iterator()
    if (!it.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any>(size)
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext()) return result
            // Growth is about 1.5 times: i = 4 gives 13 >>> 1 = 6. The unsigned shift keeps an
            // overflowed sum from going negative. Any result not above i falls back to the cap, or
            // throws once i has already reached it.
            var newSize = (i * 3 + 1).ushr(1)
            if (newSize <= i) {
                if (i >= MAX_ARRAY_SIZE) throw OutOfMemoryError()
                newSize = MAX_ARRAY_SIZE
            }
            result = result.copyOf(newSize)
        } else {
            if (!it.hasNext()) return result.copyOf(i)
        }
    }

}

@Suppress("UNCHECKED_CAST")
internal fun <T> Collection<*>.toArray(array: Array<T>): Array<T> {
    val size = this.size
    if (size == 0) {
        // An empty collection returns the caller's array with only slot 0 cleared.
        if (array.size > 0) (array as Array<Any?>)[0] = null
        return array
    }
    val it = iterator()
    if (!it.hasNext()) {
        if (array.isNotEmpty()) (array as Array<Any?>)[0] = null
        return array
    }
    // A new array keeps the runtime element type of the given array.
    var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?> as Array<T>
    var i = 0
    while (true) {
        result[i++] = it.next() as T
        if (i >= result.size) {
            if (!it.hasNext()) return result
            var newSize = (i * 3 + 1).ushr(1)
            if (newSize <= i) {
                if (i >= MAX_ARRAY_SIZE) throw OutOfMemoryError()
                newSize = MAX_ARRAY_SIZE
            }
            result = Arrays.copyOf(result, newSize)
        } else {
            if (!it.hasNext()) {
                if (result === array) {
                    (array as Array<Any?>)[i] = null // null-terminate
                    return array
                } else {
                    return Arrays.copyOf(result, i)
                }
            }
        }
    }
}
