/*
 * Holds an enabled flag fixed at construction; isApplicable reports false.
 */
package app.api.trace;

public class TraceBase {
    protected final boolean enabled;
    public TraceBase(boolean enabled){
        this.enabled = enabled;
    }

    public boolean isApplicable(){
        return false;
    }
}
