package app.trade;

/**
 * Something shown differently by quote package: HK real-time snapshot or streaming, US delayed or
 * real-time snapshot or streaming. QuoteTypes answers these from the app's configuration.
 */
public interface QuoteType {
    boolean isHkRtss();

    boolean isHkStreaming();

    boolean isUsDlss();

    boolean isUsRtss();

    boolean isUsStreaming();
}
