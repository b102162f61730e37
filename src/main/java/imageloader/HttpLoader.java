/*
 * Contract for running an OkHttp Request that yields a Response or throws IOException.
 */
package imageloader;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface HttpLoader {
    public Response load(Request request) throws IOException;
}
