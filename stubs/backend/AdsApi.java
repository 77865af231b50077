// Stands in for the maker's self-hosted ad API (app.ads2.AdRequester, adsdk.AdUrlBuilder; online config
// adsapi_url): it has no ads, so every ad request is answered "no fill".
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * GET &lt;prefix&gt;ad?type=&amp;api=&amp;app=&amp;pid=&amp;cfgVer=&amp;pkg= answers, as AdRequester reads it, Base64 of
 * {"status":"nofill","msg":"no ad"}; GET &lt;prefix&gt;track?event=... (a tracking url) answers 200 and an empty
 * body. Anything else answers 404. Each request is recorded as "ad type=...&amp;pid=..." / "track ...".
 */
final class AdsApi implements HttpHandler {
    static final String NO_FILL = "{\"status\":\"nofill\",\"msg\":\"no ad\"}";

    private final String prefix;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    AdsApi(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(prefix.length());
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body;
            if (!"GET".equals(exchange.getRequestMethod()) || !("ad".equals(path) || "track".equals(path))) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            requests.add(path + " " + (query == null ? "" : query));
            body = "ad".equals(path)
                    ? Base64.getEncoder().encode(NO_FILL.getBytes(StandardCharsets.UTF_8)) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }
}
