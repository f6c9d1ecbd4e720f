/*
 * Converts a CreateOrderResponse to and from a kotlinx.serialization format as two required string
 * elements: label at index 0 and pay_url at index 1. The static block sets up INSTANCE and the
 * descriptor, whose addElement order defines those indices for every method below. deserialize
 * reads elements in whatever order the format reports them, records each one in a two-bit mask,
 * and passes the values and the mask to the CreateOrderResponse constructor. serialize writes both
 * strings unconditionally.
 */
package vpn.beluga.core.api;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import unnamed.CreateOrderResponse;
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

public final class CreateOrderResponse$$serializer implements GeneratedSerializer {

    public static final CreateOrderResponse$$serializer INSTANCE;
    private static final PluginGeneratedSerialDescriptor descriptor;

    static {
        CreateOrderResponse$$serializer createOrderResponse$$serializer = new CreateOrderResponse$$serializer();
        INSTANCE = createOrderResponse$$serializer;
        // The element count 2 must match the two addElement calls below.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("vpn.beluga.core.api.CreateOrderResponse", createOrderResponse$$serializer, 2);
        pluginGeneratedSerialDescriptor.addElement("label", false);
        pluginGeneratedSerialDescriptor.addElement("pay_url", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    private CreateOrderResponse$$serializer() {
    }

    @Override
    public KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // The same StringSerializer serves both indices; neither is nullable.
        return new KSerializer[]{stringSerializer, stringSerializer};
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public CreateOrderResponse deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        SerialDescriptor serialDesc = getDescriptor();
        CompositeDecoder beginStructure = decoder.beginStructure(serialDesc);
        // label and payUrl start as null and stay null for any element absent from the input.
        String label = null;
        boolean decoding = true;
        // bit n is set once element n has been read
        int mask = 0;
        String payUrl = null;
        while (decoding) {
            int decodeElementIndex = beginStructure.decodeElementIndex(serialDesc);
            // -1 marks the end of the structure and stops the loop.
            if (decodeElementIndex == -1) {
                decoding = false;
            } else if (decodeElementIndex == 0) {
                label = beginStructure.decodeStringElement(serialDesc, 0);
                mask |= 1;
            } else {
                if (decodeElementIndex != 1) {
                    // Any index other than 0 or 1 throws UnknownFieldException.
                    throw new UnknownFieldException(decodeElementIndex);
                }
                payUrl = beginStructure.decodeStringElement(serialDesc, 1);
                mask |= 2;
            }
        }
        beginStructure.endStructure(serialDesc);
        // The mask is 1 when only label was read, 2 when only pay_url was read, 3 when both were
        // read, and 0 for an empty object.
        return new CreateOrderResponse(mask, label, payUrl);
    }

    @Override
    public KSerializer[] typeParametersSerializers() {
        return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    public void serialize(Encoder encoder, CreateOrderResponse createOrderResponse) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(createOrderResponse, "value");
        SerialDescriptor serialDesc = getDescriptor();
        CompositeEncoder beginStructure = encoder.beginStructure(serialDesc);
        // The format's composite encoder must extend AbstractEncoder, or the cast throws.
        AbstractEncoder elementEncoder = (AbstractEncoder) beginStructure;
        elementEncoder.encodeStringElement(serialDesc, 0, createOrderResponse.label);
        // pay_url is written after label, so the output follows index order.
        elementEncoder.encodeStringElement(serialDesc, 1, createOrderResponse.payUrl);
        beginStructure.endStructure(serialDesc);
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        // Bridge for Object-typed callers; a value of another type fails the cast.
        serialize(encoder, (CreateOrderResponse) value);
    }
}
