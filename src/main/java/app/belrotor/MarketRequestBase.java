/*
 * Abstract request base whose sortType and sortOrder fields are static, so every subclass shares
 * one value of each.
 */
package app.belrotor;

public abstract class MarketRequestBase extends CodeDiffRequest {
    public static int sortType;
    public static int sortOrder;

}
