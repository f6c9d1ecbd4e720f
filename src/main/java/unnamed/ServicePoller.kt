/*
 * Calls pollOnce once a second while the holder's isPolling flag stays true; clearing the flag
 * ends the loop.
 */
package unnamed

import kotlinx.coroutines.delay

class ServicePoller(private val service: InterfaceStateHolder) {
    suspend fun poll() {
        while (service.isPolling) {
            InterfaceStateHolder.pollOnce(service)
            delay(1000L)
        }
    }
}
