/*
 * Aggregates warrants into BULL and BEAR summaries. Each side keeps its highest and lowest call
 * price, running totals of outstanding and equivalent share, and a list of its warrants. update is
 * the only method that changes this state. It routes each Warrant by its exact type string and
 * ignores null warrants and other types. The totals start at 0.0, while the call-price extremes
 * stay null until a warrant with a call price arrives on that side.
 */
package app.talrotia.model;

import java.util.Vector;

public class WarrantSummary {
	private Double highestBullCallPrice; // 最高票面价 牛证
	private Double highestBearCallPrice; // 最高票面价 熊证
	private Double lowestBullCallPrice; // 最低票面价 牛证
	private Double lowestBearCallPrice; // 最低票面价 熊证
	private Double bullOutstanding; // 总发行量 牛证
	private Double bearOutstanding; // 总发行量 熊证

	private Double bullEquivalentShare; // 等值正股股数 牛证
	private Double bearEquivalentShare; // 等值正股股数 熊证

	private Vector bullStructList; // 牛证的Struct集合
	private Vector bearStructList; // 熊证的Struct集合

	public WarrantSummary()
	{
		bullOutstanding = Double.valueOf(0.0D);
		bearOutstanding = Double.valueOf(0.0D);
		bullEquivalentShare = Double.valueOf(0.0D);
		bearEquivalentShare = Double.valueOf(0.0D);
		bullStructList = new Vector();
		bearStructList = new Vector();
	}

	/**
	 * Returns the live Vector, so changes made through it alter this summary's list directly.
	 */
	public Vector<Warrant> getBearStructList()
	{
		return this.bearStructList;
	}

	public Vector<Warrant> getBullStructList()
	{
		return this.bullStructList;
	}

	public Double getHighestBearCallPrice()
	{
		return this.highestBearCallPrice;
	}

	public Double getHighestBullCallPrice()
	{
		return this.highestBullCallPrice;
	}

	public Double getLowestBearCallPrice()
	{
		return this.lowestBearCallPrice;
	}

	public Double getLowestBullCallPrice()
	{
		return this.lowestBullCallPrice;
	}

	public Double getTotalBearEquivalentShare()
	{
		return this.bearEquivalentShare;
	}

	public Double getTotalBullEquivalentShare()
	{
		return this.bullEquivalentShare;
	}

	/**
	 * There is no de-duplication, so passing the same warrant twice adds its outstanding and
	 * equivalent share twice and lists it twice.
	 */
	public void update(Warrant struct)
	{
		if (struct != null) {
			Double callPrice = struct.getCallPrice();
			Double outstanding = struct.getOutstanding();
			Double equivalentShare = struct.getEquivalentShare();

			if ("BULL".equals(struct.getType())) {
				if (callPrice != null) {

					// A null extreme means no call price has been seen yet, so the first one sets
					// both extremes. For example, bull call prices 30, 25 and 40 in turn end with
					// highest 40 and lowest 25.
					if ((this.highestBullCallPrice == null) || (this.highestBullCallPrice.doubleValue() < callPrice.doubleValue())) {
						this.highestBullCallPrice = callPrice;
					}

					if ((this.lowestBullCallPrice == null) || (this.lowestBullCallPrice.doubleValue() > callPrice.doubleValue())) {
						this.lowestBullCallPrice = callPrice;
					}

				}

				// A null outstanding or equivalentShare is skipped rather than counted as zero,
				// and the warrant is still added to the list.
				if (outstanding != null) {
					this.bullOutstanding = Double.valueOf(this.bullOutstanding.doubleValue() + outstanding.doubleValue());
				}

				if (equivalentShare != null) {
					this.bullEquivalentShare = Double.valueOf(this.bullEquivalentShare.doubleValue() + equivalentShare.doubleValue());
				}

				this.bullStructList.add(struct);
			} else {
				
				// A type that is neither "BULL" nor "BEAR" falls through both checks, leaving
				// every total, extreme and list unchanged.
				if ("BEAR".equals(struct.getType())) {
					if (callPrice != null) {

						if ((this.highestBearCallPrice == null) || (this.highestBearCallPrice.doubleValue() < callPrice.doubleValue())) {
							this.highestBearCallPrice = callPrice;
						}

						if ((this.lowestBearCallPrice == null) || (this.lowestBearCallPrice.doubleValue() > callPrice.doubleValue())) {
							this.lowestBearCallPrice = callPrice;
						}

					}

					if (outstanding != null) {
						this.bearOutstanding = Double
								.valueOf(this.bearOutstanding.doubleValue() + outstanding.doubleValue());
					}

					if (equivalentShare != null) {
						this.bearEquivalentShare = Double.valueOf(this.bearEquivalentShare.doubleValue()
								+ equivalentShare.doubleValue());
					}

					this.bearStructList.add(struct);
				}
			}
		}
	}
}
