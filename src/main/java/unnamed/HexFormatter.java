/*
 * Formats one byte as lowercase hex, zero-padded to the given number of digits.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class HexFormatter implements Function1<Byte, CharSequence> {
    public final int digits;

    public HexFormatter(int digits) {
        this.digits = digits;
    }

    @Override
    public final CharSequence invoke(Byte value) {
        return String.format("%0" + digits + "x", value);
    }
}
