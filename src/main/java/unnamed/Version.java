/*
 * Version triple with an optional pre-release label. Ordering compares a BigInteger held per
 * instance in a Kotlin Lazy, while equality and hashing use only major, minor and patch.
 */
package unnamed;

import java.math.BigInteger;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class Version implements Comparable
{
    public final String preRelease;
    public final Lazy bigIntValue;
    public static final Version DEFAULT;

    static
    {
        DEFAULT = new Version(0, 1, 0, "");
    }

    public Version(int major, int minor, int patch, String preRelease)
    {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.preRelease = preRelease;
        DispatchFunction bigIntFactory = new DispatchFunction(1, this);
        bigIntValue = LazyKt.lazy(bigIntFactory);
    }
    public final int major;
    public final int minor;
    public final int patch;

    @Override
    public final int compareTo(Object obj)
    {
        Version version = (Version)obj;
        return ((BigInteger)bigIntValue.getValue()).compareTo((BigInteger)version.bigIntValue.getValue());
    }

    @Override
    public final boolean equals(Object obj)
    {
        if(!(obj instanceof Version))
            return false;
        obj = (Version)obj;
        // preRelease is ignored, so 1.0.0-beta equals 1.0.0.
        if(major == ((Version) (obj)).major && minor == ((Version) (obj)).minor && patch == ((Version) (obj)).patch)
            return true;
        else
            return false;
    }

    @Override
    public final int hashCode()
    {
        // For example, 1.2.3 gives ((527+1)*31+2)*31+3 = 507473. preRelease is left out so the
        // hash stays consistent with equals.
        return ((527 + major) * 31 + minor) * 31 + patch;
    }

    @Override
    public final String toString()
    {
        String s;
        // A null or empty preRelease adds no suffix; otherwise 1.2.3 with beta prints 1.2.3-beta.
        if(preRelease != null && !preRelease.isEmpty())
            s = "-" + preRelease;
        else
            s = "";
        return major + "." + minor + "." + patch + s;
    }

}
