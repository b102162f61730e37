/*
 * Keeps trade records together with running totals, a block-trade summary, filter settings and
 * index and ratio fields that start at fixed defaults. Incoming batches go through
 * updateHTTPRecords or updateSSRecords, and both append to allRecords. The first also re-sorts by
 * transaction number, while the second keeps arrival order. Getters return the held lists and
 * block-trade object themselves, so changes callers make to them change this summary.
 */
package app.trade2;

import app.talrotia.model.PercentQuote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TradeSummary {
    /**
     * The list both update methods append to. It starts empty.
     */
    List allRecords;

    public List<TradeRecord> getAllRecords() {
        return allRecords;
    }

    public BlockTradeSummary getBlockTrade() {
        return blockTrade;
    }

    public List<TradeRecord> getFilteredRecords() {
        return filteredRecords;
    }
    /**
     * Starts empty, and only setFilteredRecords replaces it. The update methods never touch it.
     */
    List filteredRecords;

    List recordsCache;
    List recordsBackup;
    BlockTradeSummary blockTrade;
    FilterConfig filter;
    private Integer initialCount;

    private Long allTurnover;
    private Long allVolume;
    private Integer blockTradeVWAP;
    PercentQuote blockTradeRatioPrev;
    PercentQuote blockTradeRatio;
    private Integer[] levels;
    private RecordBuffer recordList;
    PriceLevel autoMatch;
    private Integer minCount;
    private Integer maxCount;
    private Integer defaultCount;
    private Long sumA;
    private Long sumB;
    private Long sumC;
    private Double ratioA;
    private Double ratioB;
    private Long sumD;
    private Long sumE;
    private Long sumF;
    PercentQuote blockTradeSource;
    Long turnoverTotal;
    Long volumeTotal;
    Integer firstIndex;
    Integer lastIndex;
    Integer maxIndex;
    Integer minIndex;
    Integer currentIndex;
    Integer previousIndex;
    boolean loaded;
    private boolean containAllRecord;

    /**
     * firstIndex, lastIndex and maxIndex start at 0. minIndex, currentIndex and previousIndex
     * start at -1, and levels starts null.
     */
    public TradeSummary()
    {
        this.allRecords = new ArrayList();
        this.filteredRecords = new ArrayList();
        this.recordsCache = new ArrayList();
        this.recordsBackup = new ArrayList();
        this.blockTrade = new BlockTradeSummary();
        this.filter = new FilterConfig();
        this.initialCount = 0;
        this.allTurnover = 0L;
        this.allVolume = 0L;
        this.blockTradeVWAP = 0;
        this.blockTradeRatioPrev = new PercentQuote();
        this.blockTradeRatio = new PercentQuote();
        this.levels = null;
        this.recordList = new RecordBuffer();
        this.autoMatch = new PriceLevel();
        this.minCount = 0;
        this.maxCount = 0;
        this.defaultCount = 0;
        this.sumA = 0L;
        this.sumB = 0L;
        this.sumC = 0L;
        this.ratioA = 0.0;
        this.ratioB = 0.0;
        this.sumD = 0L;
        this.sumE = 0L;
        this.sumF = 0L;
        this.blockTradeSource = new PercentQuote();
        this.turnoverTotal = 0L;
        this.volumeTotal = 0L;
        this.firstIndex = 0;
        this.lastIndex = 0;
        this.maxIndex = 0;
        this.minIndex = -1;
        this.currentIndex = -1;
        this.previousIndex = -1;
        this.loaded = false;
        this.containAllRecord = false;
    }

    public void setAllTurnover(Long allTurnover) {
        this.allTurnover = allTurnover;
    }



    public void setAllVolume(Long allVolume) {
        this.allVolume = allVolume;
    }



    public void setBlockTrade(BlockTradeSummary blockTrade) {
        this.blockTrade = blockTrade;
    }

    public void setBlockTradeRatio(PercentQuote blockTradeRatio) {
        this.blockTradeRatio = blockTradeRatio;
    }



    public void setBlockTradeVWAP(Integer blockTradeVWAP) {
        this.blockTradeVWAP = blockTradeVWAP;
    }



    public void setContainAllRecord(boolean containAllRecord) {
        this.containAllRecord = containAllRecord;
    }

    public void setFilteredRecords(List<TradeRecord> filteredRecords) {
        this.filteredRecords = filteredRecords;
    }

    /**
     * A null total counts as 0. A null delta throws NullPointerException on unboxing.
     */
    public void updateAllTurnover(Long delta){
        if(this.allTurnover == null) this.allTurnover = 0L;
        this.allTurnover += delta;
    }

    public void updateAllVolume(Long delta){
        if(this.allVolume == null) this.allVolume = 0L;
        this.allVolume += delta;
    }

    /**
     * Keeps only transaction numbers outside the held range. Example: if 10 through 20 are held
     * and 8, 15 and 22 arrive, 8 and 22 are appended and sorting gives 8, 10 through 20, 22. A
     * null or empty batch changes nothing.
     */
    public void updateHTTPRecords(List<TradeRecord> records){
        if(records!= null && records.size() != 0){
            if(allRecords == null || allRecords.size() == 0){
                allRecords.addAll(records);
            }else{
                // The bounds are read once, so records appended in the loop don't move them.
                TradeRecord firstIndex = (TradeRecord)allRecords.get(0);
                int lastIndex = allRecords.size()-1;
                TradeRecord last = (TradeRecord)allRecords.get(lastIndex);

                // keep only records outside the range already held
                for(int i=0; i < records.size(); i++){
                    if ((records.get(i)).getTransNo() > last.getTransNo()) {
                        allRecords.add(records.get(i));
                    }else if(records.get(i).getTransNo() < firstIndex.getTransNo()){
                        allRecords.add(records.get(i));
                    }

                }
                // Appends go to the end whatever their number, so sorting restores ascending
                // order.
                Collections.sort(this.allRecords);

            }
        }

    }

    /**
     * Compares only against the last held record and never sorts. Example: if the last held number
     * is 20 and 19, 21 and 22 arrive, 21 and 22 are appended in batch order and 19 is dropped.
     */
    public void updateSSRecords(List<TradeRecord> records){
        if(records!= null && records.size() != 0){
            if(allRecords.size() == 0){
                allRecords.addAll(records);
            }else{
                //remove record(s) which already exists in allRecord
                int index = allRecords.size() - 1;
                TradeRecord lastRecord = ((TradeRecord)this.allRecords.get(index));

                for(int i=0; i < records.size(); i++) {

                    // A null last record, a last record with no transNo, or a null incoming record
                    // skips the comparison and is appended.
                    if(lastRecord == null || lastRecord.getTransNo() == null || records.get(i) == null
                            || records.get(i).getTransNo() > lastRecord.getTransNo()){
                        allRecords.add(records.get(i));
                    }


                }
            }
        }

    }
}
