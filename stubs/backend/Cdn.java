// Stands in for the app's picture-pack CDN (SdkHelper.getGameCdnDomain(): online config cdn-xjp / cdn-hz, and
// DownloadHelper.resolveUrl, which puts a material's sourceUrl / sourceImg after it): the files of data/cdn/.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GET &lt;prefix&gt;path answers the file data/cdn/path. Each folder data/cdn/packs/NAME/ is a picture
 * pack: at start its pack files are zipped, at the archive root as FileUtils.unzipAndRenameSvg
 * expects, and served as packs/NAME/data.zip; its other files (thumb.png) are served as they are.
 */
final class Cdn implements HttpHandler {
    /** The files of a pack's data.zip. */
    static final String[] PACK_FILES = {"mask.png", "org.png", "line.png", "position.json", "group.json"};

    private final String prefix;
    private final File root;
    private final Map<String, byte[]> zips = new HashMap<>();

    Cdn(String prefix, File root) throws IOException {
        this.prefix = prefix;
        this.root = root.getCanonicalFile();
        File[] packs = new File(root, "packs").listFiles(File::isDirectory);
        if (packs != null) {
            for (File pack : packs) {
                zips.put("packs/" + pack.getName() + "/data.zip", zip(pack));
            }
        }
    }

    private static byte[] zip(File pack) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : PACK_FILES) {
                File file = new File(pack, name);
                if (!file.isFile()) {
                    throw new IllegalStateException("pack " + pack + " lacks " + name);
                }
                zip.putNextEntry(new ZipEntry(name));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                Catalogue.send(exchange, 405, "GET only");
                return;
            }
            String path = exchange.getRequestURI().getPath().substring(prefix.length());
            byte[] zip = zips.get(path);
            if (zip != null) {
                Catalogue.send(exchange, 200, "application/zip", zip);
                return;
            }
            File file = new File(root, path).getCanonicalFile();
            if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
                Catalogue.send(exchange, 404, "not found: " + path);
                return;
            }
            Catalogue.send(exchange, 200, type(file.getName()), Files.readAllBytes(file.toPath()));
        } finally {
            exchange.close();
        }
    }

    private static String type(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".json")) {
            return "application/json";
        } else if (name.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }
}
