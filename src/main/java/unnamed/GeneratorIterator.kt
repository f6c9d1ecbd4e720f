/*
 * Iterates a generated sequence lazily. The first value comes from the seed function, each later
 * value from the next function applied to the previous one, and a null result ends iteration.
 * hasNext and next share the state field, so each value is computed at most once.
 */
package unnamed

import java.util.NoSuchElementException

class GeneratorIterator<T>: Iterator<T> {
    val sequence: GeneratedSequence<T>
    var nextValue: T? = null

    // -2: nothing computed yet, -1: next value pending, 0: exhausted, 1: value ready
    var state = -2

    constructor(sequence: GeneratedSequence<T>) {
        this.sequence = sequence
    }

    fun computeNext() {
        val value = if (state == -2) {
            sequence.seedFunction()
        } else {
            // nextValue is non-null here because state becomes -1 only after next has handed out a
            // ready value.
            sequence.nextFunction.compute(nextValue!!)
        }
        nextValue = value
        state = if (value == null) 0 else 1
    }

    override fun hasNext(): Boolean {
        if (state < 0) {
            computeNext()
        }
        return state == 1
    }

    override fun next(): T {
        if (state < 0) {
            computeNext()
        }
        if (state == 0) {
            throw NoSuchElementException()
        }
        val result = nextValue as T
        state = -1
        return result
    }
}
