package app.moneyflow;

import java.util.ArrayList;

/**
 * The industries' fund-flow rows, with the industry count the server's list gives (its line count
 * less the header line).
 */
public class IndustryFlowList extends ArrayList<IndustryFlowItem> {

    private int industryCount;

    public void setIndustryCount(int industryCount) {
        this.industryCount = industryCount;
    }
}
