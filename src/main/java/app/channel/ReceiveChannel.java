/*
 * Offers two receive calls: one returns its result directly, and the other takes a continuation
 * typed for a ChannelResult.
 */
package app.channel;

import app.continuation.Continuation;
import kotlinx.coroutines.channels.ChannelResult;

public interface ReceiveChannel {

    Object tryReceive_PtdJZtk();

    Object receiveCatching_JP2dKIU(Continuation<? super ChannelResult> _continuation);
}
