package com.talrotia.android.iq;

import com.talrotia.android.iq.msg.ResponseMsg;

/**
 * A default implementation of {@link ResponseMsg}.
 */
public class DefaultResponseMsg extends ResponseMsg {

}
