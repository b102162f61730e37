/*
 * Hides the fragment's loading indicator when a feature request answers, then hands the response
 * string and this callback to a FeatureFetchThread for parsing.
 */
package news;

class FeatureRequestCallback extends KeyedListener {
    final NewsContentFragment2 fragment;

    FeatureRequestCallback(NewsContentFragment2 fragment, int requestCode) {
        super(requestCode);
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        this.fragment.setLoadingVisibility(false);
        FeatureFetchThread thread = new FeatureFetchThread(this, (String) response);
        thread.start();
    }
}
