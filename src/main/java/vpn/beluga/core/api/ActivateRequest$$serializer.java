/*
 * Converts an ActivateRequest to and from any kotlinx.serialization format as a two-element
 * structure: a required string "key" at index 0 and an optional, nullable string "device_id" at
 * index 1. The static block creates the single INSTANCE and the shared descriptor. Every method
 * takes element names, indices and optional flags from that descriptor, so the indices in
 * childSerializers, deserialize and serialize must follow the addElement order. Decoding accepts
 * elements in any order and passes the values, together with a presence mask, to the
 * ActivateRequest constructor.
 */
package vpn.beluga.core.api;

import unnamed.ActivateRequest;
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
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.UnknownFieldException;

public final class ActivateRequest$$serializer implements GeneratedSerializer {

    public static final ActivateRequest$$serializer INSTANCE;
    private static final PluginGeneratedSerialDescriptor descriptor;

    static {
        ActivateRequest$$serializer activateRequest$$serializer = new ActivateRequest$$serializer();
        INSTANCE = activateRequest$$serializer;
        // The count 2 must equal the number of addElement calls that follow, or the element
        // indices would not line up.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("vpn.beluga.core.api.ActivateRequest", activateRequest$$serializer, 2);
        pluginGeneratedSerialDescriptor.addElement("key", false);
        // The true flag marks device_id optional, so input that omits it still decodes, with
        // deviceId left null and bit 1 of the mask clear.
        pluginGeneratedSerialDescriptor.addElement("device_id", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    private ActivateRequest$$serializer() {
    }

    @Override
    public KSerializer[] childSerializers() {
        // Entries are in index order; getNullable lets device_id carry an explicit null.
        return new KSerializer[]{StringSerializer.INSTANCE, BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public ActivateRequest deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        SerialDescriptor serialDesc = getDescriptor();
        CompositeDecoder beginStructure = decoder.beginStructure(serialDesc);
        boolean decoding = true;
        // bit n is set once element n has been read
        int mask = 0;
        String deviceId = null;
        String key = null;
        while (decoding) {
            // A result of -1 is the library's end-of-structure signal; any other value is the
            // index of the next element present in the input.
            int decodeElementIndex = beginStructure.decodeElementIndex(serialDesc);
            if (decodeElementIndex == -1) {
                decoding = false;
            } else if (decodeElementIndex == 0) {
                key = beginStructure.decodeStringElement(serialDesc, 0);
                mask |= 1;
            } else {
                if (decodeElementIndex != 1) {
                    throw new UnknownFieldException(decodeElementIndex);
                }
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                // The current deviceId is passed as the previous value; if device_id appears
                // twice, the later read is what stays.
                deviceId = (String) beginStructure.decodeNullableSerializableElement(serialDesc, 1, stringSerializer, deviceId);
                mask |= 2;
            }
        }
        beginStructure.endStructure(serialDesc);
        // For input {"key":"k"}, only index 0 is read, so mask is 1 and deviceId is null; with
        // both fields present, mask is 3.
        return new ActivateRequest(mask, key, deviceId);
    }

    @Override
    public KSerializer[] typeParametersSerializers() {
        return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    public void serialize(Encoder encoder, ActivateRequest activateRequest) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(activateRequest, "value");
        SerialDescriptor serialDesc = getDescriptor();
        CompositeEncoder beginStructure = encoder.beginStructure(serialDesc);
        // The format's composite encoder must extend AbstractEncoder, or this cast throws
        // ClassCastException.
        AbstractEncoder elementEncoder = (AbstractEncoder) beginStructure;
        elementEncoder.encodeStringElement(serialDesc, 0, activateRequest.key);
        boolean encodeDefaults = elementEncoder.shouldEncodeElementDefault(serialDesc, 1);
        String deviceId = activateRequest.deviceId;
        // device_id is left out when it is null, unless the format asks for default values to be
        // written; a non-null value is always written.
        if (encodeDefaults || deviceId != null) {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            elementEncoder.encodeNullableSerializableElement(serialDesc, 1, stringSerializer, deviceId);
        }
        beginStructure.endStructure(serialDesc);
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        // Bridge for callers that hold the value as Object; a value of any other type fails the
        // cast.
        serialize(encoder, (ActivateRequest) value);
    }
}
