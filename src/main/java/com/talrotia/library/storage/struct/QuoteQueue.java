/*
 * Holds an ordered list of QuoteStruct records as a QuoteItem, with three source flags (snapshot,
 * HS, Sto) that start false and change only through their setters.
 */
package com.talrotia.library.storage.struct;

import androidx.annotation.Keep;

import app.talrotia.storage.QuoteItem;

import java.util.ArrayList;
import java.util.List;

@Keep
public class QuoteQueue implements QuoteItem {
    private List<QuoteStruct> quoteList = new ArrayList<QuoteStruct>();
    private boolean isSnapShot = false;
    private boolean isFromHS = false;
    private boolean isFromSto = false;

    public void addStruct(QuoteStruct q) {
        quoteList.add(q);
    }

    /**
     * Returns the live list, so changes made through it change this queue.
     */
    public List<QuoteStruct> getQueue() {
        return quoteList;
    }

    /**
     * index must be between 0 and size() minus 1, or List.get throws.
     */
    public QuoteStruct getStruct(int index) {
        return quoteList.get(index);
    }

    public boolean isFromHS() {
        return isFromHS;
    }

    public boolean isFromSto() {
        return isFromSto;
    }

    public boolean isSnapShot() {
        return isSnapShot;
    }


    public void setFromHS(boolean fromHS) {
        isFromHS = fromHS;
    }

    public void setFromSto(boolean fromSto) {
        isFromSto = fromSto;
    }

    public void setSnapShot(boolean snapShot) {
        isSnapShot = snapShot;
    }

    public int size() {
        return quoteList.size();
    }
}
