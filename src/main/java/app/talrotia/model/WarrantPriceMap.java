/*
 * Keeps AutoVolumeInfo entries per Double price in a LinkedHashMap. Iteration follows first
 * insertion, and putting a repeated price replaces its value without moving it.
 */
package app.talrotia.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class WarrantPriceMap {
	Map warrantMap = null;
	
	public WarrantPriceMap(){
		warrantMap = new LinkedHashMap();
	}
	
	public void addToMap(Double price, AutoVolumeInfo struct){
		warrantMap.put(price, struct);
	}
}
