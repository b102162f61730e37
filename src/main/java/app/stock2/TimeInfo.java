package app.stock2;

/**
 * One market's trading session times from the 108 trading-time table, each as an "HHmm" string
 * (for example "930" or "1600"); an empty string means the session has no such bound.
 */
public class TimeInfo {

    private String amOpen = "";
    private String amClose = "";
    private String cutOff = "";
    private String pmOpen = "";
    private String pmClose = "";

    public String getAmOpen() {
        return amOpen;
    }

    public void setAmOpen(String amOpen) {
        this.amOpen = amOpen;
    }

    public String getAmClose() {
        return amClose;
    }

    public void setAmClose(String amClose) {
        this.amClose = amClose;
    }

    public String getCutOff() {
        return cutOff;
    }

    public void setCutOff(String cutOff) {
        this.cutOff = cutOff;
    }

    public String getPmOpen() {
        return pmOpen;
    }

    public void setPmOpen(String pmOpen) {
        this.pmOpen = pmOpen;
    }

    public String getPmClose() {
        return pmClose;
    }

    public void setPmClose(String pmClose) {
        this.pmClose = pmClose;
    }
}
