package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.protobuf.ByteString;

import org.junit.Test;

public class ValuePiecesTest {
    /**
     * A generated message as callers hand it in.
     */
    private static final class Message extends GeneratedProto {
        Message(int... tagsAndSizes) {
            for (int index = 0; index < tagsAndSizes.length; index += 2) {
                unknownFields.add(tagsAndSizes[index], ByteString.copyFrom(new byte[tagsAndSizes[index + 1]]));
            }
        }

        @Override
        public GeneratedProto newMutableInstance() {
            return new Message();
        }

        @Override
        public Object dynamicMethod(int method) {
            throw new UnsupportedOperationException();
        }
    }

    private final UnknownFieldsSchema schema =
        new UnknownFieldsSchema(new UnknownFieldsHandler(), new ExtensionsHandler() { }, new Message());

    @Test
    public void sourceSpecificationsCompareByTypeAndCamera() {
        SourceSpecification rear = new SourceSpecification(SourceType.CAMERA, CameraSpec.REAR);
        assertEquals(new SourceSpecification(SourceType.CAMERA, CameraSpec.REAR), rear);
        assertEquals(new SourceSpecification(SourceType.CAMERA, CameraSpec.REAR).hashCode(), rear.hashCode());
        assertNotEquals(new SourceSpecification(SourceType.CAMERA, CameraSpec.FRONT), rear);
        assertNotEquals(new SourceSpecification(SourceType.GALLERY, CameraSpec.REAR), rear);
        assertEquals("SourceSpecification(type=CAMERA, camera=REAR)", rear.toString());
    }

    @Test
    public void serializedSizeIsComputedFromWireSizesThenCached() {
        Message message = new Message(26, 5);
        assertEquals(11, schema.getSerializedSize(message));
        assertEquals(11, message.unknownFields.cachedSize);
        message.unknownFields.cachedSize = 99;
        assertEquals(99, schema.getSerializedSize(message));

        assertEquals(208, schema.getSerializedSize(new Message(300 << 3 | 2, 200)));
    }

    @Test
    public void unknownFieldsCompareMergeAndMakeNewInstances() {
        Message message = new Message(26, 5);
        assertTrue(schema.unknownFieldsEqual(message, new Message(26, 5)));
        assertEquals(schema.hashUnknownFields(new Message(26, 5)), schema.hashUnknownFields(message));
        assertFalse(schema.unknownFieldsEqual(message, new Message(26, 6)));

        schema.mergeFrom(message, new Message(34, 1));
        assertTrue(schema.unknownFieldsEqual(new Message(26, 5, 34, 1), message));

        GeneratedProto created = schema.newInstance();
        assertTrue(created instanceof Message);
        assertEquals(0, created.unknownFields.count);

        try {
            schema.makeImmutable(message);
            fail();
        } catch (ClassCastException expected) {
            assertFalse(message.unknownFields.mutable);
        }
    }
}
