package org.amnezia.awg.util

object ErrorMessages {
    /** The readable message of an error: its own, else its cause's, else its type's name. */
    fun get(throwable: Throwable): String =
        throwable.localizedMessage ?: throwable.cause?.let { get(it) } ?: throwable.javaClass.simpleName
}
