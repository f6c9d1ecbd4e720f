/*
 * Defines the account API's request and response classes in the form their serializers construct
 * them. Each constructor takes the seen-mask first, checks that all required bits are set, and
 * only then fills its fields. A missing required element therefore fails construction, and an
 * absent optional one takes its default.
 */
package unnamed

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import vpn.beluga.core.api.`ActivateRequest$$serializer`
import vpn.beluga.core.api.`ActivateResponse$$serializer`
import vpn.beluga.core.api.`CreateOrderRequest$$serializer`
import vpn.beluga.core.api.`CreateOrderResponse$$serializer`
import vpn.beluga.core.api.`OrderStatusResponse$$serializer`
import vpn.beluga.core.api.`StatusResponse$$serializer`
import vpn.beluga.core.api.`TrialRequest$$serializer`
import vpn.beluga.core.api.`TrialResponse$$serializer`

// The account API's messages. Each is built from the mask of the elements that its serializer
// has seen (bit n for element n): a required element that is missing fails with kotlinx's
// MissingFieldException, an optional one takes its default.

@OptIn(InternalSerializationApi::class)
private fun checkSeen(seen: Int, required: Int, serializer: KSerializer<*>) {
    // Every required bit must be set. For example, required 15 with seen 7 gives 7 and 15 = 7,
    // which is not 15, so element 3 is reported missing.
    if (seen and required != required) {
        throwMissingFieldException(seen, required, serializer.descriptor)
    }
}

/**
 * The mask 1 makes key (bit 0) required. deviceId (bit 1) is optional and stays null when absent.
 */
class ActivateRequest(seen: Int, key: String?, deviceId: String?) {
    init {
        checkSeen(seen, 1, `ActivateRequest$$serializer`.INSTANCE)
    }

    @JvmField val key: String = key!!
    @JvmField val deviceId: String? = if (seen and 2 != 0) deviceId else null
}

/**
 * Mask 15 covers bits 0 to 3, so all four elements are required.
 */
class ActivateResponse(seen: Int, config: String?, expiresAt: String?, deviceName: String?, status: String?) {
    init {
        checkSeen(seen, 15, `ActivateResponse$$serializer`.INSTANCE)
    }

    @JvmField val config: String = config!!
    @JvmField val expiresAt: String = expiresAt!!
    @JvmField val deviceName: String = deviceName!!
    @JvmField val status: String = status!!
}

/**
 * Only tariffId (bit 0) is required. Being an Int, it has no null check.
 */
class CreateOrderRequest(seen: Int, tariffId: Int, source: String?, deviceId: String?) {
    init {
        checkSeen(seen, 1, `CreateOrderRequest$$serializer`.INSTANCE)
    }

    @JvmField val tariffId: Int = tariffId
    /**
     * When bit 1 is clear, source defaults to "app". When it is set, a null source throws at the
     * !!.
     */
    @JvmField val source: String = if (seen and 2 != 0) source!! else "app"
    @JvmField val deviceId: String? = if (seen and 4 != 0) deviceId else null
}

class CreateOrderResponse(seen: Int, label: String?, payUrl: String?) {
    init {
        checkSeen(seen, 3, `CreateOrderResponse$$serializer`.INSTANCE)
    }

    @JvmField val label: String = label!!
    @JvmField val payUrl: String = payUrl!!
}

/**
 * status (bit 0) is required, and key (bit 1) is optional and null when absent.
 */
class OrderStatusResponse(seen: Int, status: String?, key: String?) {
    init {
        checkSeen(seen, 1, `OrderStatusResponse$$serializer`.INSTANCE)
    }

    @JvmField val status: String = status!!
    @JvmField val key: String? = if (seen and 2 != 0) key else null
}

/**
 * Mask 3 makes both expiresAt and status required.
 */
class StatusResponse(seen: Int, expiresAt: String?, status: String?) {
    init {
        checkSeen(seen, 3, `StatusResponse$$serializer`.INSTANCE)
    }

    @JvmField val expiresAt: String = expiresAt!!
    @JvmField val status: String = status!!
}

/**
 * deviceId is the only element, and it is required.
 */
class TrialRequest(seen: Int, deviceId: String?) {
    init {
        checkSeen(seen, 1, `TrialRequest$$serializer`.INSTANCE)
    }

    @JvmField val deviceId: String = deviceId!!
}

/**
 * Mask 31 covers bits 0 to 4, so all five elements are required.
 */
class TrialResponse(seen: Int, key: String?, config: String?, expiresAt: String?, deviceName: String?, status: String?) {
    init {
        checkSeen(seen, 31, `TrialResponse$$serializer`.INSTANCE)
    }

    @JvmField val key: String = key!!
    @JvmField val config: String = config!!
    @JvmField val expiresAt: String = expiresAt!!
    @JvmField val deviceName: String = deviceName!!
    @JvmField val status: String = status!!
}
