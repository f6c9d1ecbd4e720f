/*
 * Converts a CreateOrderRequest to and from a kotlinx.serialization format as three elements: a
 * required int tariff_id, an optional string source and an optional, nullable string device_id.
 * The static block creates INSTANCE and the descriptor; its addElement order fixes the indices 0,
 * 1 and 2 used by every method. Decoding gathers whichever elements appear into locals and a
 * presence mask for the CreateOrderRequest constructor. Encoding always writes tariff_id. It
 * leaves source out when it equals "app" and device_id out when it is null, unless the format asks
 * for default values to be written.
 */
package vpn.beluga.core.api;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import unnamed.CreateOrderRequest;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.AbstractEncoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.UnknownFieldException;

public final class CreateOrderRequest$$serializer implements GeneratedSerializer {

    public static final CreateOrderRequest$$serializer INSTANCE;
    private static final PluginGeneratedSerialDescriptor descriptor;

    static {
        CreateOrderRequest$$serializer createOrderRequest$$serializer = new CreateOrderRequest$$serializer();
        INSTANCE = createOrderRequest$$serializer;
        // The count 3 must match the addElement calls that follow.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("vpn.beluga.core.api.CreateOrderRequest", createOrderRequest$$serializer, 3);
        pluginGeneratedSerialDescriptor.addElement("tariff_id", false);
        // source and device_id are optional, so input may omit them; their mask bits then stay
        // clear.
        pluginGeneratedSerialDescriptor.addElement("source", true);
        pluginGeneratedSerialDescriptor.addElement("device_id", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    private CreateOrderRequest$$serializer() {
    }

    @Override
    public KSerializer[] childSerializers() {
        // Index order is IntSerializer for tariff_id, a plain string for source, and a nullable
        // string for device_id.
        return new KSerializer[]{IntSerializer.INSTANCE, StringSerializer.INSTANCE, BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public CreateOrderRequest deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        SerialDescriptor serialDesc = getDescriptor();
        CompositeDecoder beginStructure = decoder.beginStructure(serialDesc);
        boolean decoding = true;
        // bit n is set once element n has been read
        int mask = 0;
        // tariffId stays 0 if tariff_id never appears; only mask bit 0 tells that case apart from
        // a received 0.
        int tariffId = 0;
        String deviceId = null;
        String source = null;
        while (decoding) {
            int decodeElementIndex = beginStructure.decodeElementIndex(serialDesc);
            if (decodeElementIndex == -1) {
                decoding = false;
            } else if (decodeElementIndex == 0) {
                tariffId = beginStructure.decodeIntElement(serialDesc, 0);
                mask |= 1;
            } else if (decodeElementIndex == 1) {
                // source is read as a non-null string, unlike device_id below, which accepts an
                // explicit null.
                source = beginStructure.decodeStringElement(serialDesc, 1);
                mask |= 2;
            } else {
                if (decodeElementIndex != 2) {
                    throw new UnknownFieldException(decodeElementIndex);
                }
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                // deviceId's current value is passed as the previous value, and the assignment
                // keeps whatever this read returns.
                deviceId = (String) beginStructure.decodeNullableSerializableElement(serialDesc, 2, stringSerializer, deviceId);
                mask |= 4;
            }
        }
        beginStructure.endStructure(serialDesc);
        // Example: {"tariff_id":3} decodes to tariffId 3, source null, deviceId null and mask 1.
        // Adding "source":"web" makes mask 3, and adding device_id as well makes it 7.
        return new CreateOrderRequest(mask, tariffId, source, deviceId);
    }

    @Override
    public KSerializer[] typeParametersSerializers() {
        return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    public void serialize(Encoder encoder, CreateOrderRequest createOrderRequest) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(createOrderRequest, "value");
        SerialDescriptor serialDesc = getDescriptor();
        CompositeEncoder beginStructure = encoder.beginStructure(serialDesc);
        AbstractEncoder elementEncoder = (AbstractEncoder) beginStructure;
        // tariff_id is written in two steps: element 0 is marked, then the int is encoded.
        elementEncoder.encodeElement(serialDesc, 0);
        elementEncoder.encodeInt(createOrderRequest.tariffId);
        boolean encodeDefaults = elementEncoder.shouldEncodeElementDefault(serialDesc, 1);
        String source = createOrderRequest.source;
        // The comparison with "app" is by value. A source of "app" is dropped from the output
        // unless defaults are requested, while any other value, such as "web", is written.
        if (encodeDefaults || !Intrinsics.areEqual(source, "app")) {
            elementEncoder.encodeStringElement(serialDesc, 1, source);
        }
        boolean encodeDefaultDeviceId = elementEncoder.shouldEncodeElementDefault(serialDesc, 2);
        String deviceId = createOrderRequest.deviceId;
        // device_id follows the same rule, with null as the value that is skipped.
        if (encodeDefaultDeviceId || deviceId != null) {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            elementEncoder.encodeNullableSerializableElement(serialDesc, 2, stringSerializer, deviceId);
        }
        beginStructure.endStructure(serialDesc);
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        // Bridge for Object-typed callers; a value of another type fails the cast.
        serialize(encoder, (CreateOrderRequest) value);
    }
}
