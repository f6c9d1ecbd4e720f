/*
 * Builds a RequestChain from a snapshot of the owner's executor, the request and the count, and
 * returns the first value the chain emits.
 */
package unnamed

import kotlinx.coroutines.flow.first

class RetryingRequest(private val owner: RequestOwner, private val request: RequestSpec, private val count: Int) {
    suspend fun run(): Any? {
        val headers = owner.executor.snapshot()
        val chain = RequestChain(headers, request, count)
        return chain.first()
    }
}
