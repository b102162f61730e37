/*
 * Keeps PutCallValues per Double price in a TreeMap, so entries iterate in ascending price order.
 * addToMap replaces the entry for a price outright, while updateMap merges into it.
 */
package app.talrotia.model;

import java.util.Map;
import java.util.TreeMap;

public class PutCallPriceMap {
	private Map map;

    public PutCallPriceMap()
    {
      this.map = new TreeMap();
    }

    public void addToMap(Double price, PutCallValues struct)
    {
      this.map.put(price, struct);
    }

    public PutCallValues getStruct(Double totalPrice)
    {
      return (PutCallValues)this.map.get(totalPrice);
    }

    /**
     * Creates an empty entry for a new price, then copies only non-null, non-empty strings. For
     * example, put "1.2" with call "" updates the put value and keeps the stored call value.
     */
    public void updateMap(Double price, PutCallValues values)
    {
      PutCallValues old = (PutCallValues)this.map.get(price);

      if (old == null) {
        old = new PutCallValues();
        this.map.put(price, old);
      }

      String putValue = values.getPutValue();
      String callValue = values.getCallValue();

      if ((putValue != null) && (!putValue.equals(""))) {
        old.setPutValue(putValue);
      }

      if ((callValue != null) && (!callValue.equals("")))
        old.setCallValue(callValue);
    }
}
