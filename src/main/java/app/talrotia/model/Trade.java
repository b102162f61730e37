/*
 * Mutable holder for one trade's fields, set and read through plain getters and setters that do no
 * checks.
 */
package app.talrotia.model;

public class Trade {
    private String time;
    private String bidAskFlag;
    /**
     * Volume and price are boxed, so they stay null until set; unboxing an unset value throws
     * NullPointerException.
     */
    private Long volume;
    private Double price;
    private String transType;
    private String transNo;
    /**
     * This is a separate text form of the volume; neither setter updates the other, so the two can
     * disagree.
     */
    private String volumeStr;
    /**
     * Starts false, and only setLasted changes it.
     */
    private boolean lasted = false;

    public String getBidAskFlag() {
        return bidAskFlag;
    }

    public Double getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getTransType() {
        return transType;
    }

    public Long getVolume() {
        return volume;
    }

    public String getVolumeStr() {
        return volumeStr;
    }

    public boolean isLasted() {
        return lasted;
    }

    public void setBidAskFlag(String bidAskFlag) {
        this.bidAskFlag = bidAskFlag;
    }

    public void setLasted(boolean lasted) {
        this.lasted = lasted;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public void setVolume(Long volume) {
        this.volume = volume;
    }

    public void setVolumeStr(String volumeStr) {
        this.volumeStr = volumeStr;
    }
}
