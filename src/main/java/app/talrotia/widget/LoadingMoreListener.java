/*
 * Callback through onLoadingMore, which takes no arguments and returns nothing.
 */
package app.talrotia.widget;

public interface LoadingMoreListener {
    void onLoadingMore();
}
