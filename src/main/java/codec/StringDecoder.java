package codec;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Decodes the "Content" field of the BS (account opening) server's replies: a JSON text that the
 * server sends URL-encoded (UTF-8) inside the reply's own JSON. A bare null from the server stays
 * the text "null", which the submit reply checks for before decoding.
 */
public class StringDecoder {

    public static String decode(String content) throws UnsupportedEncodingException {
        return URLDecoder.decode(content, "UTF-8");
    }
}
