package app.quote.model;

import app.talrotia.storage.QuoteItem;

import java.util.List;

/**
 * One sort/rank push from the quote server: the request's sequence number, the size of the whole
 * sorted list and the codes of the page that was sent.
 */
public class QuoteMessage implements QuoteItem {
    private List<String> codeList;
    private int seqNo;
    private int listSize;

    public List<String> getList() {
        return codeList;
    }

    public void setCodeList(List<String> codeList) {
        this.codeList = codeList;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public void setListSize(int listSize) {
        this.listSize = listSize;
    }
}
