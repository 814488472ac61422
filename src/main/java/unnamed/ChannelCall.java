/*
 * One call received over the method channel: the method's name and its named arguments.
 */
package unnamed;

import java.util.Map;

public final class ChannelCall {
    public final String method;
    public final Map<String, Object> arguments;

    public ChannelCall(String method, Map<String, Object> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * The named argument, or null when it or the whole map is absent.
     */
    public Object argument(String key) {
        return arguments == null ? null : arguments.get(key);
    }
}
