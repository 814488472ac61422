/*
 * Sizes of protocol buffer wire values: varint-encoded tags and integers, and length-delimited
 * bytes.
 */
package unnamed;

public final class OutputSizes {
    public static int tagSize(int fieldNumber) {
        return uint32Size(fieldNumber << 3);
    }

    /**
     * One byte for every seven bits that the unsigned value needs, at least one.
     */
    public static int uint32Size(int value) {
        int size = 1;
        while ((value & ~0x7F) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    public static int bytesSize(int fieldNumber, ByteChunk bytes) {
        return tagSize(fieldNumber) + uint32Size(bytes.size()) + bytes.size();
    }
}
