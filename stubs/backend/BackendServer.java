// Stands in for the app's servers: one small HTTP server on the loopback address (the JDK's
// com.sun.net.httpserver) that the config asset src/main/assets/as_1833774588.json points at.
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves, on http://127.0.0.1:PORT/ (8686 unless told otherwise):
 * <ul>
 * <li>/catalogue/ - the catalogue API (baseUrl of the config asset), {@link Catalogue};</li>
 * <li>/cdn/ - the picture-pack CDN (online config cdn-xjp / cdn-hz), {@link Cdn};</li>
 * <li>/adsapi/ - the self-hosted ad API (online config adsapi_url), no fill, {@link AdsApi};</li>
 * <li>/api/ and /uploads/ - the community API (baseUrl_FY) and the files uploaded to it, {@link Community}.</li>
 * </ul>
 * Its data folder (stubs/backend/data/) holds server.properties (the AES keys), catalogue.json,
 * community.json and cdn/. Start it after a build with {@code java -cp target/classes backend.BackendServer [port] [dataDir]}
 * from the project folder; tests use {@link #start(int)} and {@link #stop()}.
 */
public class BackendServer {
    public static final int DEFAULT_PORT = 8686;
    public static final String DEFAULT_DATA_DIR = "stubs/backend/data";

    private final File dataDir;
    private HttpServer server;
    private ExecutorService executor;
    private Catalogue catalogue;
    private AdsApi adsApi;
    private Community community;

    public BackendServer() {
        this(new File(DEFAULT_DATA_DIR));
    }

    public BackendServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public void start() throws IOException {
        start(DEFAULT_PORT);
    }

    /** Port 0 takes a free port; {@link #getPort()} tells which. */
    public void start(int port) throws IOException {
        if (!new File(dataDir, "catalogue.json").isFile()) {
            throw new IOException("no backend data in " + dataDir.getAbsolutePath() + " (run from the project folder or pass the data folder)");
        }
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(new File(dataDir, "server.properties"))) {
            settings.load(in);
        }
        catalogue = new Catalogue(new File(dataDir, "catalogue.json"), settings.getProperty("catalogue.aesKey"));
        Cdn cdn = new Cdn("/cdn/", new File(dataDir, "cdn"));

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/catalogue/", catalogue);
        server.createContext("/cdn/", cdn);
        adsApi = new AdsApi("/adsapi/");
        server.createContext("/adsapi/", adsApi);
        community = new Community(new File(dataDir, "community.json"), settings.getProperty("community.aesKey"),
                "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        server.createContext("/api/", community);
        server.createContext("/uploads/", community);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The catalogue requests served so far: "endpoint {request json}", oldest first. */
    public List<String> catalogueRequests() {
        return catalogue.requests();
    }

    /** The ad API requests served so far: "ad QUERY" or "track QUERY", oldest first. */
    public List<String> adsApiRequests() {
        return adsApi.requests();
    }

    /** The community API requests served so far: "path {request json}", oldest first. */
    public List<String> communityRequests() {
        return community.requests();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dataDir = new File(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        BackendServer backend = new BackendServer(dataDir);
        backend.start(port);
        System.out.println("backend on http://127.0.0.1:" + backend.getPort() + "/ (catalogue/, cdn/, adsapi/, api/, uploads/), data "
                + dataDir.getAbsolutePath() + "; stop with Ctrl-C");
    }
}
