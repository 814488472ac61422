/*
 * Receives the framework's reply to a message sent over a channel; the reply may be null.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface ReplyCallback {
    void handleReply(ByteBuffer reply);
}
