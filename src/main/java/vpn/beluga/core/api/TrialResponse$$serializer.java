/*
 * Converts a TrialResponse to and from a kotlinx.serialization format as five required string
 * elements: key, config, expires_at, device_name and status, at indices 0 to 4. The static block
 * creates INSTANCE and the descriptor, and every method resolves element names and indices through
 * it. deserialize dispatches each reported index to one local and sets the matching bit in a
 * five-bit mask. It then passes the mask and the five values to the TrialResponse constructor.
 * serialize writes all five strings in index order.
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
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import unnamed.TrialResponse;
import kotlinx.serialization.UnknownFieldException;

public final class TrialResponse$$serializer implements GeneratedSerializer {

    public static final TrialResponse$$serializer INSTANCE;
    private static final PluginGeneratedSerialDescriptor descriptor;

    static {
        TrialResponse$$serializer trialResponse$$serializer = new TrialResponse$$serializer();
        INSTANCE = trialResponse$$serializer;
        // The count 5 must equal the number of addElement calls that follow, or the indices below
        // would not match.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("vpn.beluga.core.api.TrialResponse", trialResponse$$serializer, 5);
        pluginGeneratedSerialDescriptor.addElement("key", false);
        pluginGeneratedSerialDescriptor.addElement("config", false);
        pluginGeneratedSerialDescriptor.addElement("expires_at", false);
        pluginGeneratedSerialDescriptor.addElement("device_name", false);
        // Every flag is false, so the descriptor lists all five elements as required.
        pluginGeneratedSerialDescriptor.addElement("status", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    private TrialResponse$$serializer() {
    }

    @Override
    public KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // There is one non-nullable StringSerializer per index, in the same order as the
        // addElement calls.
        return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer};
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public TrialResponse deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        SerialDescriptor serialDesc = getDescriptor();
        CompositeDecoder beginStructure = decoder.beginStructure(serialDesc);
        boolean decoding = true;
        // bit n is set once element n has been read
        int mask = 0;
        String key = null;
        String config = null;
        String expiresAt = null;
        String deviceName = null;
        String status = null;
        while (decoding) {
            int decodeElementIndex = beginStructure.decodeElementIndex(serialDesc);
            // The loop stops on -1. Because branches dispatch on the index, fields may arrive in
            // any order.
            if (decodeElementIndex == -1) {
                decoding = false;
            } else if (decodeElementIndex == 0) {
                key = beginStructure.decodeStringElement(serialDesc, 0);
                mask |= 1;
            } else if (decodeElementIndex == 1) {
                config = beginStructure.decodeStringElement(serialDesc, 1);
                mask |= 2;
            } else if (decodeElementIndex == 2) {
                expiresAt = beginStructure.decodeStringElement(serialDesc, 2);
                mask |= 4;
            } else if (decodeElementIndex == 3) {
                deviceName = beginStructure.decodeStringElement(serialDesc, 3);
                mask |= 8;
            } else {
                if (decodeElementIndex != 4) {
                    // Any index outside 0..4 throws UnknownFieldException and ends decoding.
                    throw new UnknownFieldException(decodeElementIndex);
                }
                status = beginStructure.decodeStringElement(serialDesc, 4);
                // Bit 4 is 16, so a complete input yields 1 + 2 + 4 + 8 + 16 = 31.
                mask |= 16;
            }
        }
        beginStructure.endStructure(serialDesc);
        // An input missing device_name yields mask 31 - 8 = 23 and a null deviceName. The
        // constructor receives the mask and the values unchanged.
        return new TrialResponse(mask, key, config, expiresAt, deviceName, status);
    }

    @Override
    public KSerializer[] typeParametersSerializers() {
        return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    public void serialize(Encoder encoder, TrialResponse trialResponse) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(trialResponse, "value");
        SerialDescriptor serialDesc = getDescriptor();
        CompositeEncoder beginStructure = encoder.beginStructure(serialDesc);
        // The format's composite encoder must extend AbstractEncoder, or the cast throws.
        AbstractEncoder elementEncoder = (AbstractEncoder) beginStructure;
        // All five elements are written unconditionally in index order, since none is optional.
        elementEncoder.encodeStringElement(serialDesc, 0, trialResponse.key);
        elementEncoder.encodeStringElement(serialDesc, 1, trialResponse.config);
        elementEncoder.encodeStringElement(serialDesc, 2, trialResponse.expiresAt);
        elementEncoder.encodeStringElement(serialDesc, 3, trialResponse.deviceName);
        elementEncoder.encodeStringElement(serialDesc, 4, trialResponse.status);
        beginStructure.endStructure(serialDesc);
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        // Bridge for Object-typed callers; a value of another type fails the cast.
        serialize(encoder, (TrialResponse) value);
    }
}
