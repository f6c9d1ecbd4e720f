/*
 * Converts a TrialRequest to and from a kotlinx.serialization format as a structure with one
 * required string element, "device_id", at index 0. The static block creates INSTANCE and the
 * descriptor that supplies the element's name and index. deserialize reads until the format
 * signals the end and passes the value and a one-bit presence mask to the TrialRequest
 * constructor. serialize writes the single string.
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
import unnamed.TrialRequest;
import kotlinx.serialization.UnknownFieldException;

public final class TrialRequest$$serializer implements GeneratedSerializer {

    public static final TrialRequest$$serializer INSTANCE;
    private static final PluginGeneratedSerialDescriptor descriptor;

    static {
        TrialRequest$$serializer trialRequest$$serializer = new TrialRequest$$serializer();
        INSTANCE = trialRequest$$serializer;
        // The count 1 must match the single addElement call below.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("vpn.beluga.core.api.TrialRequest", trialRequest$$serializer, 1);
        pluginGeneratedSerialDescriptor.addElement("device_id", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    private TrialRequest$$serializer() {
    }

    @Override
    public KSerializer[] childSerializers() {
        // The single entry is a plain string; device_id is not nullable here.
        return new KSerializer[]{StringSerializer.INSTANCE};
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public TrialRequest deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        SerialDescriptor serialDesc = getDescriptor();
        CompositeDecoder beginStructure = decoder.beginStructure(serialDesc);
        // bit 0 is set once the only element has been read
        int mask = 0;
        // deviceId stays null, and mask stays 0, when the input has no device_id.
        String deviceId = null;
        boolean decoding = true;
        while (decoding) {
            int decodeElementIndex = beginStructure.decodeElementIndex(serialDesc);
            // -1 ends the loop; any index other than 0 throws UnknownFieldException.
            if (decodeElementIndex == -1) {
                decoding = false;
            } else {
                if (decodeElementIndex != 0) {
                    throw new UnknownFieldException(decodeElementIndex);
                }
                deviceId = beginStructure.decodeStringElement(serialDesc, 0);
                // A plain assignment works because bit 0 is the only bit; a repeated device_id
                // simply overwrites deviceId.
                mask = 1;
            }
        }
        beginStructure.endStructure(serialDesc);
        // {"device_id":"d"} gives mask 1 and deviceId "d"; an empty object gives mask 0 and null.
        return new TrialRequest(mask, deviceId);
    }

    @Override
    public KSerializer[] typeParametersSerializers() {
        return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    public void serialize(Encoder encoder, TrialRequest trialRequest) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(trialRequest, "value");
        SerialDescriptor serialDesc = getDescriptor();
        // The composite encoder is cast to AbstractEncoder on the next line, so the format must
        // supply one, or the cast throws.
        CompositeEncoder beginStructure = encoder.beginStructure(serialDesc);
        ((AbstractEncoder) beginStructure).encodeStringElement(serialDesc, 0, trialRequest.deviceId);
        beginStructure.endStructure(serialDesc);
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        // Bridge for Object-typed callers; a value of another type fails the cast.
        serialize(encoder, (TrialRequest) value);
    }
}
