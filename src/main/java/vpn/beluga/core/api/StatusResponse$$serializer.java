/*
 * Converts a StatusResponse to and from a kotlinx.serialization format as two required string
 * elements: expires_at at index 0 and status at index 1. The static block creates INSTANCE and the
 * descriptor, and every method looks up element names and indices there. deserialize reads
 * elements in the order the format reports them and passes both values and a two-bit presence mask
 * to the StatusResponse constructor. serialize writes both strings in index order with no default
 * check.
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptor;
import unnamed.StatusResponse;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.UnknownFieldException;

public final class StatusResponse$$serializer implements GeneratedSerializer {

    public static final StatusResponse$$serializer INSTANCE;
    private static final PluginGeneratedSerialDescriptor descriptor;

    static {
        StatusResponse$$serializer statusResponse$$serializer = new StatusResponse$$serializer();
        INSTANCE = statusResponse$$serializer;
        // The count 2 must match the two addElement calls that follow.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("vpn.beluga.core.api.StatusResponse", statusResponse$$serializer, 2);
        pluginGeneratedSerialDescriptor.addElement("expires_at", false);
        // Both flags are false, so the descriptor lists both elements as required.
        pluginGeneratedSerialDescriptor.addElement("status", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    private StatusResponse$$serializer() {
    }

    @Override
    public KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // One shared, non-nullable StringSerializer is used for both indices.
        return new KSerializer[]{stringSerializer, stringSerializer};
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public StatusResponse deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        SerialDescriptor serialDesc = getDescriptor();
        CompositeDecoder beginStructure = decoder.beginStructure(serialDesc);
        // expiresAt and status stay null for any element the input lacks.
        String expiresAt = null;
        boolean decoding = true;
        // bit n is set once element n has been read
        int mask = 0;
        String status = null;
        while (decoding) {
            int decodeElementIndex = beginStructure.decodeElementIndex(serialDesc);
            // The library returns -1 once no elements remain, which ends the loop.
            if (decodeElementIndex == -1) {
                decoding = false;
            } else if (decodeElementIndex == 0) {
                expiresAt = beginStructure.decodeStringElement(serialDesc, 0);
                mask |= 1;
            } else {
                if (decodeElementIndex != 1) {
                    // An index other than 0 or 1 throws UnknownFieldException and stops decoding.
                    throw new UnknownFieldException(decodeElementIndex);
                }
                status = beginStructure.decodeStringElement(serialDesc, 1);
                mask |= 2;
            }
        }
        beginStructure.endStructure(serialDesc);
        // Example: input with only status sets mask to 2 and leaves expiresAt null; an empty
        // object gives mask 0.
        return new StatusResponse(mask, expiresAt, status);
    }

    @Override
    public KSerializer[] typeParametersSerializers() {
        return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    public void serialize(Encoder encoder, StatusResponse statusResponse) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(statusResponse, "value");
        SerialDescriptor serialDesc = getDescriptor();
        CompositeEncoder beginStructure = encoder.beginStructure(serialDesc);
        // The composite encoder must extend AbstractEncoder, or this cast throws
        // ClassCastException.
        AbstractEncoder elementEncoder = (AbstractEncoder) beginStructure;
        elementEncoder.encodeStringElement(serialDesc, 0, statusResponse.expiresAt);
        elementEncoder.encodeStringElement(serialDesc, 1, statusResponse.status);
        beginStructure.endStructure(serialDesc);
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        // Bridge for Object-typed callers; a value of another type fails the cast.
        serialize(encoder, (StatusResponse) value);
    }
}
