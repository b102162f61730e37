/*
 * Wraps a session id and an instruction sequence for an algo-order cancel request.
 */
package app.session;

import gateway.BaseGatewayParams;

public class CancelAlgoOrderParams extends BaseGatewayParams {
    private String sessionId;
    private String instructionSeq;

    public CancelAlgoOrderParams(String sessionId, String instructionSeq) {
        this.sessionId = sessionId;
        this.instructionSeq = instructionSeq;
    }

    public String getInstructionSeq() {
        return instructionSeq;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String[] toRequestParameterArray() {
        // The receiver reads by position: timestamp, session id, instruction sequence.
        // getTimestamp() is called each time the array is built and is not stored in the object.
        return new String[] { BaseGatewayParams.getTimestamp(), getSessionId(), getInstructionSeq() };
    }
}
