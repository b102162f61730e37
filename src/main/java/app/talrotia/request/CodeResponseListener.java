/*
 * Callback that receives a codes string, returns a string, or reports failure.
 */
package app.talrotia.request;

public interface CodeResponseListener {
    public String handleCodes(String codes);

    public void errorResponse();
}
