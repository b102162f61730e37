/*
 * Callback that receives an array of time strings or reports failure.
 */
package app.talrotia.request;

public interface TimeResponseListener {
    public void handleTime(String[] times);

    public void errorResponse();
}
