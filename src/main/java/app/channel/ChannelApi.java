package app.channel;

import app.internal.SystemProperties;

public interface ChannelApi extends ChannelSender, ReceiveChannel{

    public static final ChannelApi.Defaults INSTANCE = ChannelApi.Defaults.INSTANCE;

    public static final class Defaults {

        static final ChannelApi.Defaults INSTANCE = new ChannelApi.Defaults();

        private Defaults() {
        }

        /**
         * Buffer size comes from this system property, default 64. The bounds are 1 and
         * Integer.MAX_VALUE - 1.
         */
        private static final int defaultCapacity = SystemProperties.systemProp("kotlinx.coroutines.channels.defaultBuffer",
                64, 1, Integer.MAX_VALUE - 1);

        public  final int getCHANNEL_DEFAULT_CAPACITY$kotlinx_coroutines_core() {
            return defaultCapacity;
        }
    }

}
