package app.trade2;

/**
 * Per-price statistics, ordered by auto-match volume so that sorting ranks levels by that volume.
 * The volumes start at 0 and the price statistics at 0.0. The price stays null until setPrice is
 * called.
 */
public class PriceLevel implements Comparable {

    private Integer price;
    private Long allVolume;
    private Long autoMatchVolume;
    private Long lastAutoMatchVolume;
    private Double vwap;
    private Double high;
    private Double low;
    private Double open;
    private Double close;

    public PriceLevel(){
        // The chained assignment sets autoMatchVolume and allVolume to the same 0L.
        // lastAutoMatchVolume then copies that zero.
        this.autoMatchVolume = this.allVolume = 0L;
        this.lastAutoMatchVolume = this.autoMatchVolume;
        this.vwap = this.high = this.low = this.open = this.close = 0.0;
    }

    @Override
    public int compareTo(Object other){
        return getAutoMatchVolume().compareTo(((PriceLevel)other).getAutoMatchVolume());
    }


    public Long getAutoMatchVolume() {
        return autoMatchVolume;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    /**
     * Treats a null total as 0, then adds the signed delta.
     */
    public void updateAllVolume(Long delta){
        if(this.allVolume == null) this.allVolume = 0L;
        this.allVolume += delta;
    }

}
