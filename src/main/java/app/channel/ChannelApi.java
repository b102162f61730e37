/*
 * Joins the send and receive channel interfaces and carries a Defaults singleton that holds the
 * default buffer capacity.
 */
package app.channel;

import kotlinx.coroutines.channels.SendChannel;
import kotlinx.coroutines.internal.SystemPropsKt;

public interface ChannelApi extends SendChannel, ReceiveChannel{

    public static final ChannelApi.Defaults INSTANCE = ChannelApi.Defaults.INSTANCE;

    public static final class Defaults {

        static final ChannelApi.Defaults INSTANCE = new ChannelApi.Defaults();

        private Defaults() {
        }

        /**
         * Read once at class load from the system property, defaulting to 64, and the value must
         * lie between 1 and Integer.MAX_VALUE - 1.
         */
        private static final int defaultCapacity = SystemPropsKt.systemProp("kotlinx.coroutines.channels.defaultBuffer",
                64, 1, Integer.MAX_VALUE - 1);

        public  final int getCHANNEL_DEFAULT_CAPACITY$kotlinx_coroutines_core() {
            return defaultCapacity;
        }
    }

}
