/*
 * Computes five moving-average lines from the closing prices and passes them to TiIndicator.Format
 * for formatting. GetTIdata first rewrites the parameter's "Sma" labels for the chosen average
 * type. It then runs TiCalculator.calculateMA and places the five outputs in a fixed five-slot
 * array that is reused across calls. getSubTiName and getBasicPara supply the line names and the
 * parameter that Format pairs with those slots.
 */
package app.chart.data;

import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.MaParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MaIndicator extends TiIndicator{
    /**
     * Reused on every call and returned by reference, so a caller holding an earlier result sees
     * its slots change on the next GetTIdata.
     */
    private List[] tiLists;
    /**
     * Default line names, one per slot, replaced by the parameter's own names once those are
     * non-empty.
     */
    private String[] subNames;
    public MaParameter para;
    
    public MaIndicator(MaParameter para) {
        this.tiLists = new ArrayList[5];
        this.subNames = new String[]{"Sma1", "Sma2", "Sma3", "Sma4", "Sma5"};
        this.para = para;
    }
    
    public List[] GetTIdata() {
        // Returns null without touching the labels when the parameter, the price data or its close
        // list is missing.
        if(para == null || this.originalData == null || this.originalData.getCloseList() == null) {
            return null;
        } else {
            // Clears the old labels first so switching type does not leave stale ones; a type
            // other than 0, 1 or 2 sets no labels again. Example: type 0 with getDay1() of 5 gives
            // "5-SMA" under key "Sma1".
            this.para.RemovePara("Sma");
            if(para.getType() == 0) {
                this.para.setPara("Sma", this.para.getDay1() + "-SMA", "Sma1");
                this.para.setPara("Sma", this.para.getDay2() + "-SMA", "Sma2");
                this.para.setPara("Sma", this.para.getDay3() + "-SMA", "Sma3");
                this.para.setPara("Sma", this.para.getDay4() + "-SMA", "Sma4");
                this.para.setPara("Sma", this.para.getDay5() + "-SMA", "Sma5");
            } else if(para.getType() == 1) {
                this.para.setPara("Sma", this.para.getDay1() + "-EMA", "Sma1");
                this.para.setPara("Sma", this.para.getDay2() + "-EMA", "Sma2");
                this.para.setPara("Sma", this.para.getDay3() + "-EMA", "Sma3");
                this.para.setPara("Sma", this.para.getDay4() + "-EMA", "Sma4");
                this.para.setPara("Sma", this.para.getDay5() + "-EMA", "Sma5");
            } else if(para.getType() == 2) {
                this.para.setPara("Sma", this.para.getDay1() + "-WMA", "Sma1");
                this.para.setPara("Sma", this.para.getDay2() + "-WMA", "Sma2");
                this.para.setPara("Sma", this.para.getDay3() + "-WMA", "Sma3");
                this.para.setPara("Sma", this.para.getDay4() + "-WMA", "Sma4");
                this.para.setPara("Sma", this.para.getDay5() + "-WMA", "Sma5");
            }

            List<Double> closeList = this.originalData.getCloseList();
            // Fresh output lists are made on each call, so lists handed out by an earlier pass are
            // not refilled by later ones.
            ArrayList<Double> sma1Out = new ArrayList();
            ArrayList<Double> sma2Out = new ArrayList();
            ArrayList<Double> sma3Out = new ArrayList();
            ArrayList<Double> sma4Out = new ArrayList();
            ArrayList<Double> sma5Out = new ArrayList();
            // If calculateMA returns false, the slots are left cleared.
            Arrays.fill(this.tiLists, null);
            if(TiCalculator.calculateMA(closeList, sma1Out, sma2Out, sma3Out, sma4Out, sma5Out, this.para.getDay1(), this.para.getDay2(), this.para.getDay3(), this.para.getDay4(), this.para.getDay5(), this.para.getType(), this.para.getSma1(), this.para.getSma2(), this.para.getSma3(), this.para.getSma4(), this.para.getSma5())) {
                this.tiLists[0] = sma1Out;
                this.tiLists[1] = sma2Out;
                this.tiLists[2] = sma3Out;
                this.tiLists[3] = sma4Out;
                this.tiLists[4] = sma5Out;
            }

            return this.tiLists;
        }
    }

    public String[] getSubTiName() {
        // Once replaced, the parameter's names persist: a later null or empty result returns the
        // last names kept, not the defaults.
        String[] names = this.para.getSubTiName();
        if(names != null && names.length > 0) {
            this.subNames = names;
        }

        return this.subNames;
    }

    public TiParameter getBasicPara() {
        return this.para;
    }
}
