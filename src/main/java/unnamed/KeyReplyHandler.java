/*
 * Turns the framework's reply buffer for a key event into a handled flag and reports it to the
 * callback exactly once, including when the reply is null.
 */
package unnamed;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class KeyReplyHandler implements ReplyCallback {

    public final KeyEventResultCallback callback;

    public KeyReplyHandler(KeyEventResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void handleReply(ByteBuffer reply) {
        Boolean handled = Boolean.FALSE;
        if (reply != null) {
            ((Buffer) reply).rewind();
            // Rewinding makes the flag come from byte 0. An empty buffer, like a null reply,
            // reports false, and any nonzero first byte reports true.
            if (reply.capacity() != 0) {
                handled = reply.get() != 0;
            }
        } else {
            Log.w("KeyEmbedderResponder", "A null reply was received when sending a key event to the framework.");
        }
        this.callback.onResult(handled);
    }
}
