// Stand-in for firebase-perf (not served): opens the URL without measuring it. An IOException comes out
// unchecked, as the caller declares only MalformedURLException.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {
    public static InputStream openStream(URL url) {
        try {
            return url.openStream();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
