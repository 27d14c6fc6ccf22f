// Starts the stand-ins for the three servers the app talks to, on 127.0.0.1 (a free port), and
// points the app at them through the system properties NetworkServices and NewsActivity read:
// the forecast backend (ForecastBackend), the IP lookup (IpLookup) and the news service
// (NewsService). Data files live beside this folder, in stubs/server.
package weatherstubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

public class StubServers {
    static final File DATA = new File("stubs/server");
    private static String baseUrl;

    /** Starts the servers once for this JVM and returns their base URL. */
    public static synchronized String start() throws IOException {
        if (baseUrl != null) return baseUrl;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        Gazetteer gazetteer = new Gazetteer(new File(DATA, "gazetteer.csv"));
        ForecastBackend backend = new ForecastBackend(gazetteer);
        server.createContext("/api.php", backend);
        server.createContext("/ipfind/me", new IpLookup(gazetteer, backend, new File(DATA, "iptable.csv")));
        server.createContext("/news/", new NewsService(baseUrl, new File(DATA, "news.json")));
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        server.start();
        System.setProperty("weather.endpoint", baseUrl + "/api.php?param=");
        System.setProperty("weather.ipfind", baseUrl + "/ipfind/me?auth=");
        System.setProperty("weather.news", baseUrl + "/news/v1/articles?source=local&sortBy=top");
        return baseUrl;
    }
}
