/*
 * Holds a snapshot of one stock's quote. The no-arg constructor and clear() both go through
 * resetFields, so a new quote and a cleared quote start from the same blanks. The copy constructor
 * duplicates every field, including currency, into a separate instance whose setters leave the
 * source unchanged.
 */
package app.trade.model;

public class StockQuote {
  private double askPrice;
  private double bidPrice;
  private int quoteFlags;
  private String quoteStatus;
  private String stockCode;
  private String stockName;
  private int spreadType;
  private int lotSize;
  private String currency;
  private double nominalPrice;

  public StockQuote() {
    resetFields();
  }

  /**
   * Sets the text fields to empty and the numbers to zero but leaves currency alone. clear()
   * therefore keeps the last currency set, and a new instance's currency stays null until
   * setCurrency is called.
   */
  private void resetFields() {
    stockCode = "";
    stockName = "";
    nominalPrice = 0.0;
    lotSize = 0;
    spreadType = 0;
    askPrice = 0.0;
    bidPrice = 0.0;
    quoteFlags = 0;
    quoteStatus = "";
  }

  public void clear() {
    resetFields();
  }

  public double getAskPrice() { return askPrice; }

  public double getBidPrice() { return bidPrice; }

  /**
   * Returns at most three characters: null gives an empty string, a longer value is cut so HKD-X
   * gives HKD, and a shorter value passes through unchanged.
   */
  public String getCurrency() {
    if (currency == null) {
      return "";
    }
    if (currency.length() > 3) {
      return currency.substring(0, 3);
    }
    return currency;
  }

  public int getLotSize() {
    return lotSize;
  }

  public double getNominalPrice() {
    return nominalPrice;
  }

  public int getSpreadType() {
    return spreadType;
  }

  public String getStockCode() {
    return stockCode;
  }

  public String getStockName() {
    return stockName;
  }

  public void setAskPrice(double askPrice) {
    this.askPrice = askPrice;
  }

  public void setBidPrice(double bidPrice) {
    this.bidPrice = bidPrice;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public void setLotSize(int lotSize) {
    this.lotSize = lotSize;
  }

  public void setNominalPrice(double nominalPrice) {
    this.nominalPrice = nominalPrice;
  }

  public void setSpreadType(int spreadType) {
    this.spreadType = spreadType;
  }

  public void setStockCode(String stockCode) {
    this.stockCode = stockCode;
  }

  public void setStockName(String stockName) {
    this.stockName = stockName;
  }

  /**
   * Copies the raw currency field rather than the trimmed getCurrency value, so the copy trims the
   * same way the source does; the String fields are shared, but strings are immutable.
   */
  public StockQuote(StockQuote s) {
    this.stockCode = s.stockCode;
    this.stockName = s.stockName;
    this.nominalPrice = s.nominalPrice;
    this.lotSize = s.lotSize;
    this.spreadType = s.spreadType;
    this.currency = s.currency;
    this.bidPrice = s.bidPrice;
    this.askPrice = s.askPrice;
    this.quoteFlags = s.quoteFlags;
    this.quoteStatus = s.quoteStatus;
  }
}
