/*
 * The fields of a message that its schema does not know, as tags and values in arrival order.
 * cachedSize is the serialized size once computed, -1 until then and after a change.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

public final class UnknownFields {
    public int count;
    public int[] tags = new int[8];
    public Object[] values = new Object[8];
    public boolean mutable = true;
    public int cachedSize = -1;

    public final void add(int tag, Object value) {
        if (count == tags.length) {
            tags = Arrays.copyOf(tags, count * 2);
            values = Arrays.copyOf(values, count * 2);
        }
        tags[count] = tag;
        values[count] = value;
        count++;
        cachedSize = -1;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof UnknownFields)) {
            return false;
        }
        UnknownFields that = (UnknownFields) other;
        return count == that.count
            && Arrays.equals(tags, 0, count, that.tags, 0, count)
            && Arrays.equals(values, 0, count, that.values, 0, count);
    }

    @Override
    public final int hashCode() {
        int result = 17 * 31 + count;
        for (int index = 0; index < count; index++) {
            result = (result * 31 + tags[index]) * 31 + Objects.hashCode(values[index]);
        }
        return result;
    }
}
