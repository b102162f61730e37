package app.alerts;

/**
 * One price alert as the message server lists it: the alert id ("aid"), the stock code, the
 * alert type ("38" is the volume alert), the pid and status it was sent with, the time it was set
 * and the threshold value, and for a triggered alert the trigger time and the value at firing.
 */
public class AlertItem {

    private String id;
    private String code;
    private String alerttype;
    private String pid;
    private String status;
    private String time;
    private String value;
    private String triggerTime;
    private String triggerValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAlerttype() {
        return alerttype;
    }

    public void setAlerttype(String alerttype) {
        this.alerttype = alerttype;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(String triggerTime) {
        this.triggerTime = triggerTime;
    }

    public String getTriggerValue() {
        return triggerValue;
    }

    public void setTriggerValue(String triggerValue) {
        this.triggerValue = triggerValue;
    }
}
