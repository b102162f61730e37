/*
 * Attaches a log tag to the enabled flag; the one-argument constructor supplies a fixed default
 * tag, and the other takes the caller's tag.
 */
package app.api.trace;

public class TaggedTrace extends TraceBase{
    public String logTag;
    public TaggedTrace(boolean enabled) {
        super(enabled);
        this.logTag = "Jordan-2023_02_27";
    }

    public TaggedTrace(boolean enabled, String tag) {
        super(enabled);
        this.logTag = tag;
    }

    public String getLogTag(){
        return logTag;
    }


}
