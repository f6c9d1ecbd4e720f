/*
 * Converts an OrderStatusResponse to and from a kotlinx.serialization format as a required string
 * "status" at index 0 and an optional, nullable string "key" at index 1. The static block builds
 * INSTANCE and the descriptor that fixes these indices for childSerializers, deserialize and
 * serialize. Decoding fills locals in whatever order the elements arrive and passes them, with a
 * presence mask, to the OrderStatusResponse constructor. Encoding always writes status and writes
 * key only when it is non-null or when the format asks for default values.
 */
package vpn.beluga.core.api;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.AbstractEncoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import unnamed.OrderStatusResponse;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.UnknownFieldException;

public final class OrderStatusResponse$$serializer implements GeneratedSerializer {

    public static final OrderStatusResponse$$serializer INSTANCE;
    private static final PluginGeneratedSerialDescriptor descriptor;

    static {
        OrderStatusResponse$$serializer orderStatusResponse$$serializer = new OrderStatusResponse$$serializer();
        INSTANCE = orderStatusResponse$$serializer;
        // The count 2 must equal the number of addElement calls that follow.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("vpn.beluga.core.api.OrderStatusResponse", orderStatusResponse$$serializer, 2);
        pluginGeneratedSerialDescriptor.addElement("status", false);
        // key is optional, so input without it decodes with key null and bit 1 of the mask clear.
        pluginGeneratedSerialDescriptor.addElement("key", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    private OrderStatusResponse$$serializer() {
    }

    @Override
    public KSerializer[] childSerializers() {
        // Entries are in index order; key is wrapped with getNullable so that an explicit null is
        // accepted.
        return new KSerializer[]{StringSerializer.INSTANCE, BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public OrderStatusResponse deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        SerialDescriptor serialDesc = getDescriptor();
        CompositeDecoder beginStructure = decoder.beginStructure(serialDesc);
        boolean decoding = true;
        // bit n is set once element n has been read
        int mask = 0;
        String status = null;
        String key = null;
        while (decoding) {
            int decodeElementIndex = beginStructure.decodeElementIndex(serialDesc);
            if (decodeElementIndex == -1) {
                // -1 is the end-of-structure value and ends the loop; an index outside 0..1 throws
                // UnknownFieldException below.
                decoding = false;
            } else if (decodeElementIndex == 0) {
                status = beginStructure.decodeStringElement(serialDesc, 0);
                mask |= 1;
            } else {
                if (decodeElementIndex != 1) {
                    throw new UnknownFieldException(decodeElementIndex);
                }
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                // The current key is passed as the previous value; a repeated key element leaves
                // the last value read.
                key = (String) beginStructure.decodeNullableSerializableElement(serialDesc, 1, stringSerializer, key);
                mask |= 2;
            }
        }
        beginStructure.endStructure(serialDesc);
        // Example: {"status":"s"} gives status "s", key null and mask 1; {"status":"s","key":"k"}
        // gives mask 3.
        return new OrderStatusResponse(mask, status, key);
    }

    @Override
    public KSerializer[] typeParametersSerializers() {
        return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    public void serialize(Encoder encoder, OrderStatusResponse orderStatusResponse) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(orderStatusResponse, "value");
        SerialDescriptor serialDesc = getDescriptor();
        CompositeEncoder beginStructure = encoder.beginStructure(serialDesc);
        // The format's composite encoder must extend AbstractEncoder for the element calls below.
        AbstractEncoder elementEncoder = (AbstractEncoder) beginStructure;
        elementEncoder.encodeStringElement(serialDesc, 0, orderStatusResponse.status);
        boolean encodeDefaults = elementEncoder.shouldEncodeElementDefault(serialDesc, 1);
        String key = orderStatusResponse.key;
        // With key null and defaults not requested, the output holds only status; with defaults
        // requested, key is written even as null.
        if (encodeDefaults || key != null) {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            elementEncoder.encodeNullableSerializableElement(serialDesc, 1, stringSerializer, key);
        }
        beginStructure.endStructure(serialDesc);
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        // Bridge for Object-typed callers; a value of another type fails the cast.
        serialize(encoder, (OrderStatusResponse) value);
    }
}
