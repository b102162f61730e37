package app.talrotia.storage;

/**
 * One item of a quote update handed to the screens: a batch of quote rows (QuoteQueue) or a
 * sort/rank push (QuoteMessage). Screens tell them apart with instanceof.
 */
public interface QuoteItem {
}
