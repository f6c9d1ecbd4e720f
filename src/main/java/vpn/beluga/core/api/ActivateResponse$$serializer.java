/*
 * Converts an ActivateResponse to and from a kotlinx.serialization format as four string elements:
 * config, expires_at, device_name and status, at indices 0 to 3, none of them marked optional. The
 * static block creates INSTANCE and the descriptor, and every method takes element names and
 * indices from it. deserialize loops over the elements the format reports and fills one local per
 * index. It then passes those locals, with a four-bit presence mask, to the ActivateResponse
 * constructor. serialize writes all four elements in index order.
 */
package vpn.beluga.core.api;

import unnamed.ActivateResponse;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.AbstractEncoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.UnknownFieldException;

public final class ActivateResponse$$serializer implements GeneratedSerializer {

    public static final ActivateResponse$$serializer INSTANCE;
    private static final PluginGeneratedSerialDescriptor descriptor;

    static {
        ActivateResponse$$serializer activateResponse$$serializer = new ActivateResponse$$serializer();
        INSTANCE = activateResponse$$serializer;
        // The count 4 must match the four addElement calls below, so that indices 0 to 3 resolve
        // to names.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("vpn.beluga.core.api.ActivateResponse", activateResponse$$serializer, 4);
        pluginGeneratedSerialDescriptor.addElement("config", false);
        pluginGeneratedSerialDescriptor.addElement("expires_at", false);
        pluginGeneratedSerialDescriptor.addElement("device_name", false);
        // All flags are false, so the descriptor lists every element as required.
        pluginGeneratedSerialDescriptor.addElement("status", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    private ActivateResponse$$serializer() {
    }

    @Override
    public KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // There is one plain StringSerializer per index and none is nullable, matching the
        // decodeStringElement calls below.
        return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer};
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public ActivateResponse deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        SerialDescriptor serialDesc = getDescriptor();
        CompositeDecoder beginStructure = decoder.beginStructure(serialDesc);
        boolean decoding = true;
        // bit n is set once element n has been read
        int mask = 0;
        String config = null;
        String expiresAt = null;
        String deviceName = null;
        String status = null;
        while (decoding) {
            int decodeElementIndex = beginStructure.decodeElementIndex(serialDesc);
            // The loop ends on -1. The other branches dispatch on the index, so the order of
            // fields in the input does not matter.
            if (decodeElementIndex == -1) {
                decoding = false;
            } else if (decodeElementIndex == 0) {
                config = beginStructure.decodeStringElement(serialDesc, 0);
                mask |= 1;
            } else if (decodeElementIndex == 1) {
                expiresAt = beginStructure.decodeStringElement(serialDesc, 1);
                mask |= 2;
            } else if (decodeElementIndex == 2) {
                deviceName = beginStructure.decodeStringElement(serialDesc, 2);
                mask |= 4;
            } else {
                // Any index outside 0..3 raises UnknownFieldException and stops decoding before
                // endStructure is reached.
                if (decodeElementIndex != 3) {
                    throw new UnknownFieldException(decodeElementIndex);
                }
                status = beginStructure.decodeStringElement(serialDesc, 3);
                mask |= 8;
            }
        }
        beginStructure.endStructure(serialDesc);
        // Absent fields keep their null locals and clear bits. A response carrying only config and
        // status gives mask 1 | 8 = 9, with expiresAt and deviceName null.
        return new ActivateResponse(mask, config, expiresAt, deviceName, status);
    }

    @Override
    public KSerializer[] typeParametersSerializers() {
        return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    public void serialize(Encoder encoder, ActivateResponse activateResponse) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(activateResponse, "value");
        SerialDescriptor serialDesc = getDescriptor();
        CompositeEncoder beginStructure = encoder.beginStructure(serialDesc);
        // The format's composite encoder must extend AbstractEncoder for this cast to succeed.
        AbstractEncoder elementEncoder = (AbstractEncoder) beginStructure;
        // All four elements are written without any default check, because none of them is
        // optional.
        elementEncoder.encodeStringElement(serialDesc, 0, activateResponse.config);
        elementEncoder.encodeStringElement(serialDesc, 1, activateResponse.expiresAt);
        elementEncoder.encodeStringElement(serialDesc, 2, activateResponse.deviceName);
        elementEncoder.encodeStringElement(serialDesc, 3, activateResponse.status);
        beginStructure.endStructure(serialDesc);
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        // Bridge for Object-typed callers; a value of another type fails the cast.
        serialize(encoder, (ActivateResponse) value);
    }
}
