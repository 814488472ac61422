/*
 * Computes a Version's ordering value (kind 1): major, minor and patch packed into one
 * BigInteger, 32 bits each, so larger parts win in that order.
 */
package unnamed;

import java.math.BigInteger;

import kotlin.jvm.functions.Function0;

public final class DispatchFunction implements Function0<Object> {
    public final Version owner;

    /**
     * kind 1 is the version ordering value, the one kind it computes.
     */
    public DispatchFunction(int kind, Version owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return BigInteger.valueOf(owner.major).shiftLeft(32)
            .or(BigInteger.valueOf(owner.minor)).shiftLeft(32)
            .or(BigInteger.valueOf(owner.patch));
    }
}
