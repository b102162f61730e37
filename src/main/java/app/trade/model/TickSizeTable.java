/*
 * Builds three price-band lists on construction, with group ids 1, 2 and 3, and stores each one as
 * a TickBandGroup in the public tables list in that order. Each band gives a price range and the
 * tick step used inside it, with three display decimals and the exchange SEHK. Only the first band
 * in each list is flagged as starting its group. Within a group the bands are contiguous: each
 * lower bound equals the previous upper bound. The band and group classes are inner classes, so
 * each must be built against an owning TickSizeTable instance.
 */
package app.trade.model;

import java.util.ArrayList;

public class TickSizeTable {
  /**
   * This body relies on the tables field initializer having run already. Java runs instance
   * initializers before the constructor body even though the field is declared further down, so
   * tables.add here never acts on a null list.
   */
  public TickSizeTable() {
    // Group 1 raises the tick as the price rises: 0.001 below 0.25, 0.005 up to 0.50, 0.010 up to
    // 10, 0.020 up to 20, 0.050 up to 100, 0.100 up to 200, 0.200 up to 500, 0.500 up to 1000,
    // 1.000 up to 2000, 2.000 up to 5000 and 5.000 up to 9995.
    ArrayList<TickBand> normalTemplate = new ArrayList<TickBand>();
    // The first band passes startsGroup true and every later band in the same list passes false.
    // Each band's groupId must match the id given to its TickBandGroup below.
    normalTemplate.add(new TickBand(1, 0.01, 0.10, 0.001, 3, "SEHK", true));
    normalTemplate.add(new TickBand(1, 0.10, 0.20, 0.001, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 0.20, 0.25, 0.001, 3, "SEHK", false));
    // At 0.25 the tick widens from 0.001 to 0.005, so one step up from 0.300 is 0.305.
    normalTemplate.add(new TickBand(1, 0.25, 0.40, 0.005, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 0.40, 0.50, 0.005, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 0.50, 0.75, 0.010, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 0.75, 1.00, 0.010, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 1.00, 1.25, 0.010, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 1.25, 1.50, 0.010, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 1.50, 1.75, 0.010, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 1.75, 2.00, 0.010, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 2.00, 2.50, 0.010, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 2.50, 3.00, 0.010, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 3.00, 3.50, 0.010, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 3.50, 4.00, 0.010, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 4.00, 4.50, 0.010, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 4.50, 5.00, 0.010, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 5.00, 10.00, 0.010, 3, "SEHK", false));
    // From 10.00 the tick is 0.020, so one step up from 12.34 is 12.36. A boundary such as 10.00
    // is both the upper bound of the previous band and the lower bound of this one.
    normalTemplate.add(new TickBand(1, 10.00, 15.00, 0.020, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 15.00, 20.00, 0.020, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 20.00, 25.00, 0.050, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 25.00, 30.00, 0.050, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 30.00, 35.00, 0.050, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 35.00, 40.00, 0.050, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 40.00, 45.00, 0.050, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 45.00, 50.00, 0.050, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 50.00, 55.00, 0.050, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 55.00, 60.00, 0.050, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 60.00, 65.00, 0.050, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 65.00, 70.00, 0.050, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 70.00, 75.00, 0.050, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 75.00, 80.00, 0.050, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 80.00, 85.00, 0.050, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 85.00, 90.00, 0.050, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 90.00, 95.00, 0.050, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 95.00, 100.00, 0.050, 3, "SEHK", false));
    // At 100 the tick jumps to 0.100, so one step above 123.40 is 123.50.
    normalTemplate.add(new TickBand(1, 100.00, 150.00, 0.100, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 150.00, 200.00, 0.100, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 200.00, 300.00, 0.200, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 300.00, 400.00, 0.200, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 400.00, 500.00, 0.200, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 500.00, 750.00, 0.500, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 750.00, 1000.00, 0.500, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 1000.00, 1500.00, 1.000, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 1500.00, 2000.00, 1.000, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 2000.00, 3000.00, 2.000, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 3000.00, 4000.00, 2.000, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 4000.00, 5000.00, 2.000, 3, "SEHK", false));
    normalTemplate.add(new TickBand(1, 5000.00, 7500.00, 5.000, 3, "SEHK", false));
    // Group 1 tops out at 9995.00, which is exactly 499 steps of 5.000 above 7500.00, so the upper
    // limit is itself a valid step.
    normalTemplate.add(new TickBand(1, 7500.00, 9995.00, 5.000, 3, "SEHK", false));
    // The list is passed by reference, not copied, so the group holds this same ArrayList from
    // here on.
    TickBandGroup normalTable = new TickBandGroup(1, normalTemplate);
    tables.add(normalTable);
    // Group 2 uses a flat 0.125 tick in every band from 0.50 to 9999.875. All the band splits
    // share the same step, so a price moves by 0.125 wherever it falls; for example, 20.000 steps
    // to 20.125.
    ArrayList<TickBand> cbbcTemplate = new ArrayList<>();
    // Three decimals are exactly enough for a 0.125 step, so a value like 20.125 displays without
    // rounding; the 0.001 ticks of group 1 fit the same width.
    cbbcTemplate.add(new TickBand(2, 0.50, 20.00, 0.125, 3, "SEHK", true));
    cbbcTemplate.add(new TickBand(2, 20.00, 30.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 30.00, 40.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 40.00, 50.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 50.00, 60.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 60.00, 65.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 65.00, 70.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 70.00, 75.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 75.00, 80.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 80.00, 85.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 85.00, 90.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 90.00, 91.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 91.00, 92.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 92.00, 93.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 93.00, 94.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 94.00, 95.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 95.00, 96.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 96.00, 97.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 97.00, 98.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 98.00, 99.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 99.00, 100.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 100.00, 101.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 101.00, 102.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 102.00, 103.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 103.00, 104.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 104.00, 105.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 105.00, 107.50, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 107.50, 110.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 110.00, 112.50, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 112.50, 115.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 115.00, 120.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 120.00, 125.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 125.00, 130.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 130.00, 140.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 140.00, 150.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 150.00, 200.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 200.00, 300.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 300.00, 400.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 400.00, 500.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 500.00, 1000.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 1000.00, 2000.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 2000.00, 3000.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 3000.00, 4000.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 4000.00, 5000.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 5000.00, 6000.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 6000.00, 7000.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 7000.00, 8000.00, 0.125, 3, "SEHK", false));
    cbbcTemplate.add(new TickBand(2, 8000.00, 9000.00, 0.125, 3, "SEHK", false));
    // The cap 9999.875 is 79995 steps of 0.125 above 0.50, so the top of the range lands on the
    // tick grid.
    cbbcTemplate.add(new TickBand(2, 9000.00, 9999.875, 0.125, 3, "SEHK", false));
    TickBandGroup cbbcTable = new TickBandGroup(2, cbbcTemplate);
    tables.add(cbbcTable);
    // Group 3 uses a flat 0.05 tick from 0.50 to 9999.95, so 72.55 steps to 72.60 no matter which
    // band it is read from.
    ArrayList<TickBand> leveragedTemplate = new ArrayList<>();
    leveragedTemplate.add(new TickBand(3, 0.50, 10.00, 0.05, 3, "SEHK", true));
    leveragedTemplate.add(new TickBand(3, 10.00, 20.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 20.00, 30.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 30.00, 40.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 40.00, 50.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 50.00, 55.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 55.00, 60.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 60.00, 65.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 65.00, 70.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 70.00, 72.50, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 72.50, 75.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 75.00, 77.50, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 77.50, 80.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 80.00, 82.50, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 82.50, 85.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 85.00, 87.50, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 87.50, 90.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 90.00, 92.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 92.00, 94.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 94.00, 96.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 96.00, 98.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 98.00, 100.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 100.00, 102.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 102.00, 104.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 104.00, 106.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 106.00, 108.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 108.00, 110.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 110.00, 112.50, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 112.50, 115.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 115.00, 117.50, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 117.50, 120.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 120.00, 122.50, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 122.50, 125.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 125.00, 127.50, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 127.50, 130.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 130.00, 135.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 135.00, 140.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 140.00, 145.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 145.00, 150.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 150.00, 160.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 160.00, 170.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 170.00, 180.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 180.00, 190.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 190.00, 200.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 200.00, 300.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 300.00, 400.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 400.00, 500.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 500.00, 1000.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 1000.00, 2500.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 2500.00, 5000.00, 0.05, 3, "SEHK", false));
    leveragedTemplate.add(new TickBand(3, 5000.00, 9000.00, 0.05, 3, "SEHK", false));
    // The cap 9999.95 is 199989 steps of 0.05 above 0.50, so it also lies on the grid.
    leveragedTemplate.add(new TickBand(3, 9000.00, 9999.95, 0.05, 3, "SEHK", false));
    // This group is added last, so after construction tables holds groups 1, 2 and 3 at indexes 0,
    // 1 and 2.
    TickBandGroup leveragedTable = new TickBandGroup(3, leveragedTemplate);
    tables.add(leveragedTable);
  }

  /**
   * The list is raw, public and reassignable. Its elements are TickBandGroup objects, which must
   * be cast when read back. A subclass constructor runs after this one and can replace the list,
   * discarding the three groups built here.
   */
  public ArrayList tables = new ArrayList();
  /**
   * A non-static inner class, so code outside this class must create an instance as table.new
   * TickBandGroup(...).
   */
  public class TickBandGroup {
    public int groupId;
    /**
     * A raw list of TickBand; it is the same object that was passed to the constructor.
     */
    public ArrayList bands;
    public TickBandGroup(int groupId, ArrayList<TickBand> bands) {
      this.groupId = groupId;
      this.bands = bands;
    }
  }

  /**
   * One price range with its tick step; like TickBandGroup, it is an inner class tied to an
   * enclosing TickSizeTable.
   */
  public class TickBand {
    /**
     * Adjacent bands share a bound value, so which band a price equal to a bound belongs to is
     * decided by the code that reads these fields.
     */
    public double lowerBound;
    public double upperBound;
    public double tickSize;
    /**
     * These four fields are package-private and visible only within app.trade.model, while the
     * bounds and the tick size are public.
     */
    int groupId, decimals;
    String exchange;
    /**
     * True only for the first band added to each group's list.
     */
    boolean startsGroup;
    /**
     * groupId comes first and the group-start flag last. Each argument is stored unchanged, with
     * no range or ordering checks, so a lower bound above its upper bound would be kept as given.
     */
    public TickBand(int groupId, double lowerBound, double upperBound, double tickSize, int decimals, String exchange, boolean startsGroup) {
      this.groupId = groupId;
      this.lowerBound = lowerBound;
      this.upperBound = upperBound;
      this.tickSize = tickSize;
      this.decimals = decimals;
      this.exchange = exchange;
      this.startsGroup = startsGroup;
    }
  }
}
