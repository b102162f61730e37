/*
 * Caches one SpreadQuote per spread number in a HashMap and merges partial updates into it. The
 * first update for a number creates an empty quote. Each update copies only the incoming non-null
 * fields through the stored quote's setters, so its change flags are raised as values differ.
 */
package app.talrotia.model;

import java.util.HashMap;
import java.util.Map;

public class SpreadStructCache {
	private Map structs;

	public SpreadStructCache() {
		super();

		structs = new HashMap();
	}

	public boolean containKey(Integer spreadNo) {
		return structs.containsKey(spreadNo);
	}

	public Map<Integer,SpreadQuote> getMap() {
		return structs;
	}

	public SpreadQuote getStruct(Integer spreadNo) {
		return (SpreadQuote) structs.get(spreadNo);
	}

	/**
	 * 更新价格深度缓存
	 */
	public void updateMap(Integer spreadNo, SpreadQuote quote) {
		// The stored quote is mutated in place. The incoming quote object never enters the map, so
		// later changes to it don't reach the cache.
		SpreadQuote oldquote = (SpreadQuote) structs.get(spreadNo);

		if (oldquote == null) {
			oldquote = new SpreadQuote();
			structs.put(spreadNo, oldquote);
		}

		// A null field leaves the stored value alone, but an empty string is copied and overwrites
		// it.
		if (quote.getSpreadNo() != null)
			oldquote.setSpreadNo(quote.getSpreadNo());

		if (quote.getAskVolume() != null)
			oldquote.setAskVolume(quote.getAskVolume());

		if (quote.getAskNumber() != null)
			oldquote.setAskNumber(quote.getAskNumber());

		if (quote.getBidVolume() != null)
			oldquote.setBidVolume(quote.getBidVolume());

		if (quote.getBidNumber() != null)
			oldquote.setBidNumber(quote.getBidNumber());

		if (quote.getBidPrice() != null)
			oldquote.setBidPrice(quote.getBidPrice());
		if (quote.getAskPrice() != null)
			oldquote.setAskPrice(quote.getAskPrice());
	}

}
