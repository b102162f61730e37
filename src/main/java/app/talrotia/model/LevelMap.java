/*
 * Maps spread-number strings to PriceLevel objects in a HashMap. addToMap replaces any entry under
 * the same key, and getMap returns the live map.
 */
package app.talrotia.model;

import java.util.HashMap;
import java.util.Map;

public class LevelMap {
	private Map<String,PriceLevel> map;

    public LevelMap()
    {
      this.map = new HashMap();
    }

    public void addToMap(String spreadNo, PriceLevel struct)
    {
      this.map.put(spreadNo, struct);
    }

    public Map<String,PriceLevel> getMap()
    {
      return this.map;
    }
}
