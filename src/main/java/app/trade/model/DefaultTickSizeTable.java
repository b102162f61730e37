package app.trade.model;

import java.util.ArrayList;

public class DefaultTickSizeTable extends TickSizeTable {
  /**
   * The base constructor runs first and fills tables with three groups before this body replaces
   * them.
   */
  public DefaultTickSizeTable() {
    // replaces the tables built by the base constructor with a single flat band
    tables = new ArrayList();
    ArrayList<TickBand> defaultTemplate = new ArrayList<>();
    // One band covers 0.01 to 9999.99 with a 0.01 tick, so 12.34 is valid and 12.345 is not.
    defaultTemplate.add(new TickBand(1, 0.01, 9999.99, 0.01, 3, "SEHK", true));
    TickBandGroup defaultTable = new TickBandGroup(1, defaultTemplate);
    tables.add(defaultTable);
  }
}
