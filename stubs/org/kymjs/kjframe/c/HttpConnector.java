// Stand-in for the connection step of the KJFrame HTTP library: the one place where the app's HTTP
// stand-ins (and their image loaders) open a connection. System property "backend" (e.g. http://127.0.0.1:PORT)
// sends every http/https URL there with the original path+query and the original host in the Host header.
package org.kymjs.kjframe.c;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpConnector {
    static {
        // the JDK drops a set Host header unless this is on before its first HTTP connection
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    }

    private HttpConnector() {
    }

    public static HttpURLConnection open(String url) throws IOException {
        URL u = new URL(url);
        String backend = System.getProperty("backend");
        if (backend == null || backend.isEmpty()) {
            return (HttpURLConnection) u.openConnection();
        }
        String file = u.getFile().isEmpty() ? "/" : u.getFile();
        if (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(backend + file).openConnection();
        conn.setRequestProperty("Host", u.getPort() == -1 ? u.getHost() : u.getHost() + ":" + u.getPort());
        return conn;
    }
}
