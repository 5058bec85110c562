// Stand-in for the ad and stat server: aggregation config, ADX ads with their files, and report posts, on loopback.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Serves, under one base url that is both CONFIG_HOST and STAT_HOST:
 * GET / (time probe, answered with its Date header), POST adx/v2/intergration (aggregation config
 * from the data file), POST adx/v2/dsp (one ADX ad for the request's adType), GET files/... (the
 * ad's image, video, page and APK; any other file is 404); any other request is a report or tracking hit and is printed.
 */
public class StubServer {
    public static final String DEFAULT_DATA_FILE = "stubs/stubserver/blocks.json";

    private static HttpServer sServer;
    private static String sBaseUrl;
    private static JSONArray sBlocks;
    private static final Map<String, byte[]> sFiles = new HashMap<>();

    public static String start() throws IOException {
        return start(null);
    }

    /** Starts on a free loopback port and returns the base url, ending with "/". */
    public static String start(String dataFile) throws IOException {
        try {
            sBlocks = new JSONArray(new String(Files.readAllBytes(Paths.get(dataFile == null ? DEFAULT_DATA_FILE : dataFile)), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad data file " + dataFile, e);
        }
        // The placeholder files are generated once per start, as solid-colour images, a page and a
        // minimal APK, rather than fetched creatives.
        sFiles.put("/files/portrait.png", png(360, 640, new Color(0x2E7D32)));
        sFiles.put("/files/landscape.png", png(640, 320, new Color(0x1565C0)));
        sFiles.put("/files/icon.png", png(128, 128, new Color(0xF2CA0B)));
        // An MP4 "ftyp" box only: a tiny placeholder file that nothing here decodes.
        sFiles.put("/files/video.mp4", new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'});
        sFiles.put("/files/landing.html", ("<html><body><h1>Placeholder ad</h1>"
                + "<button onclick=\"ValretixNativeObject.onDownloadClick()\">Download</button>"
                + "<button onclick=\"ValretixNativeObject.onVideoReplay()\">Replay</button>"
                + "<button onclick=\"ValretixNativeObject.onAdClose()\">Close</button></body></html>").getBytes(StandardCharsets.UTF_8));
        sFiles.put("/files/landing.zip", zip("index.html", sFiles.get("/files/landing.html")));
        sFiles.put("/files/app.apk", apk());
        InetAddress loopback = InetAddress.getLoopbackAddress();
        sServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        sServer.createContext("/", StubServer::handle);
        sServer.start();
        sBaseUrl = "http://" + loopback.getHostAddress() + ":" + sServer.getAddress().getPort() + "/";
        return sBaseUrl;
    }

    public static void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        try {
            if (path.equals("/adx/v2/intergration")) {
                send(exchange, "application/json", config(new JSONObject(body)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/adx/v2/dsp")) {
                send(exchange, "application/json", ad(new JSONObject(body)).getBytes(StandardCharsets.UTF_8));
            } else if (sFiles.containsKey(path)) {
                send(exchange, type(path), sFiles.get(path));
            } else if (path.startsWith("/files/")) {
                exchange.sendResponseHeaders(404, -1);
            } else if (path.equals("/") && method.equals("GET")) {
                // The JDK server adds the Date header the time probe reads.
                send(exchange, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else {
                // Reports and tracking hits are only printed and answered with ret 0; nothing is
                // stored or checked.
                System.out.println("[stubserver] " + method + " " + exchange.getRequestURI() + " " + body.replace('\n', ' '));
                send(exchange, "application/json", "{\"ret\":0}".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
        }
        exchange.close();
    }

    /** Every block of the requested adType; an unknown block id gets ret 4004 (the SDK's 5002). */
    private static String config(JSONObject request) throws JSONException {
        // Only adType and the first imp's blockId are read from the request, and all else in it is
        // ignored. Every block gets the same fixed rate, limits and show counts, and every network
        // gets app keys made from its name.
        int adType = request.optInt("adType");
        JSONArray imp = request.optJSONArray("imp");
        String blockId = imp != null && imp.length() > 0 ? imp.getJSONObject(0).optString("blockId") : "";
        boolean known = blockId.isEmpty();
        JSONArray appBlocks = new JSONArray();
        JSONArray thirdBlocks = new JSONArray();
        JSONArray appInfos = new JSONArray();
        JSONObject offsets = new JSONObject();
        for (int i = 0; i < sBlocks.length(); i++) {
            JSONObject block = sBlocks.getJSONObject(i);
            known |= blockId.equals(block.getString("blockId"));
            if (block.getInt("adType") != adType) {
                continue;
            }
            appBlocks.put(new JSONObject().put("ourBlockId", block.getString("blockId")).put("blockIdName", block.getString("blockId"))
                    .put("rate", 1.0).put("showLimit", block.optString("showLimit", "0")).put("showLimitNumber", 0));
            JSONArray networks = block.getJSONArray("networks");
            JSONArray prior = new JSONArray();
            for (int j = 0; j < networks.length(); j++) {
                String name = networks.getJSONObject(j).getString("name");
                prior.put(new JSONObject().put("thirdPartyName", name)
                        .put("thirdPartyBlockId", networks.getJSONObject(j).getString("thirdBlockId"))
                        .put("index", j).put("rate", 1.0).put("showNumber", 0).put("adsVersion", networks.getJSONObject(j).optInt("adsVersion", 1))
                        .put("limitTime", 30).put("reqNumber", 1).put("extraInfos", ""));
                if (!offsets.has(name)) {
                    offsets.put(name, 0);
                    appInfos.put(new JSONObject().put("thirdPartyName", name)
                            .put("thirdPartyAppkey", name + "-appkey").put("thirdPartyAppsecret", name + "-secret"));
                }
            }
            thirdBlocks.put(new JSONObject().put("blockId", block.getString("blockId"))
                    .put("prioritConfig", prior).put("generalConfigs", new JSONArray()));
        }
        if (!known) {
            return new JSONObject().put("ret", 4004).put("msg", "unknown block id " + blockId).toString();
        }
        JSONObject data = new JSONObject()
                .put("serverInfo", new JSONObject().put("configId", "stub-config-" + adType).put("bidId", "stub-bid").put("userType", 1))
                .put("globalConfig", new JSONObject().put("supportNetworkType", 1).put("icon", sBaseUrl + "files/icon.png")
                        .put("appName", "Placeholder app").put("appDesc", "Placeholder description"))
                .put("appBlockIdList", appBlocks)
                .put("thirdBlockList", thirdBlocks)
                .put("thirdPartyAppInfo", appInfos)
                .put("priorityOffsets", offsets);
        return new JSONObject().put("ret", 0).put("msg", "ok").put("data", data).toString();
    }

    /**
     * One ad; a video click downloads the APK, other clicks open the landing page in the browser.
     * A block id that is neither a block nor a network's block of the data file gets no ad (an
     * empty adInfos list).
     */
    private static String ad(JSONObject request) throws JSONException {
        // A known block id gets the same ad, built from fixed values, for its adType. Only adType
        // 1 is treated as video, with the APK as its target, and only adType 4 gets the portrait
        // image.
        int adType = request.optInt("adType");
        JSONArray imp = request.optJSONArray("imp");
        String blockId = imp != null && imp.length() > 0 ? imp.getJSONObject(0).optString("blockId") : "";
        boolean known = blockId.isEmpty();
        for (int i = 0; i < sBlocks.length(); i++) {
            JSONArray networks = sBlocks.getJSONObject(i).getJSONArray("networks");
            known |= blockId.equals(sBlocks.getJSONObject(i).getString("blockId"));
            for (int j = 0; j < networks.length(); j++) {
                known |= blockId.equals(networks.getJSONObject(j).getString("thirdBlockId"));
            }
        }
        if (!known) {
            return new JSONObject().put("ret", 0).put("data", new JSONObject().put("adInfos", new JSONArray())).toString();
        }
        boolean video = adType == 1;
        JSONObject basic = new JSONObject().put("adId", "stub-ad-" + adType).put("adUnitId", "stub-unit-" + adType)
                .put("originalityId", "stub-creative-" + adType).put("adName", "Placeholder ad " + adType)
                .put("adDesc", "Placeholder ad description").put("iconUrl", sBaseUrl + "files/icon.png")
                .put("targetUrl", sBaseUrl + (video ? "files/app.apk" : "files/landing.html"))
                .put("deepLink", "").put("packageName", video ? "com.example.placeholder" : "")
                .put("fileSum", video ? md5(sFiles.get("/files/app.apk")) : "")
                .put("jumpType", video ? 0 : 2).put("installDirectType", 0)
                .put("chargeType", 1).put("currency", 1).put("price", 0.0);
        JSONObject extra = new JSONObject()
                .put("imgUrls", new JSONArray().put(sBaseUrl + (adType == 4 ? "files/portrait.png" : "files/landscape.png")))
                .put("htmlUrl", sBaseUrl + "files/landing.zip").put("videoUrl", sBaseUrl + "files/video.mp4")
                .put("actionText", "Open").put("adSubType", "51").put("showTime", 5).put("waitTime", 5)
                .put("showMuteButton", true).put("showCloseButton", true)
                .put("showDownloadButton", true).put("showProgressButton", true);
        JSONObject tracking = new JSONObject()
                .put("reportDataShowUrls", new JSONArray().put(sBaseUrl + "track/show?ad=" + adType))
                .put("reportDataClickUrls", new JSONArray().put(sBaseUrl + "track/click?ad=" + adType));
        JSONObject info = new JSONObject().put("bidId", "stub-bid").put("dspId", "stub-dsp").put("outBidId", "stub-out-bid")
                .put("basicInfo", basic).put("extraInfo", extra).put("eventTraking", tracking);
        return new JSONObject().put("ret", 0).put("devMode", "NO")
                .put("data", new JSONObject().put("adInfos", new JSONArray().put(info))).toString();
    }

    private static void send(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(200, head ? -1 : bytes.length);
        if (!head) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static String type(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4"
                : path.endsWith(".html") ? "text/html" : "application/vnd.android.package-archive";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] png(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * An APK the package manager can read and nothing else: a zip holding only the binary form of
     * {@code <manifest package="com.example.placeholder"/>} (string pool, start and end element).
     */
    private static byte[] apk() throws IOException {
        String[] strings = {"manifest", "package", "com.example.placeholder"};
        ByteBuffer data = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        for (String s : strings) {
            data.putShort((short) s.length());
            for (char c : s.toCharArray()) {
                data.putChar(c);
            }
            data.putShort((short) 0);
        }
        int dataSize = (data.position() + 3) & ~3;
        int poolSize = 28 + 4 * strings.length + dataSize;
        ByteBuffer xml = ByteBuffer.allocate(8 + poolSize + 56 + 24).order(ByteOrder.LITTLE_ENDIAN);
        xml.putShort((short) 3).putShort((short) 8).putInt(xml.capacity());
        xml.putShort((short) 1).putShort((short) 28).putInt(poolSize).putInt(strings.length).putInt(0).putInt(0)
                .putInt(28 + 4 * strings.length).putInt(0);
        for (int i = 0, offset = 0; i < strings.length; offset += 4 + 2 * strings[i].length(), i++) {
            xml.putInt(offset);
        }
        xml.put(data.array(), 0, dataSize);
        // <manifest package="..."> with one string attribute, then </manifest>.
        xml.putShort((short) 0x102).putShort((short) 16).putInt(56).putInt(1).putInt(-1).putInt(-1).putInt(0)
                .putShort((short) 20).putShort((short) 20).putShort((short) 1).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putInt(-1).putInt(1).putInt(2).putShort((short) 8).put((byte) 0).put((byte) 3).putInt(2);
        xml.putShort((short) 0x103).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(-1).putInt(0);
        return zip("AndroidManifest.xml", xml.array());
    }

    /** A zip with one entry, such as the video's landing page archive (index.html). */
    private static byte[] zip(String name, byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry(name));
        zip.write(bytes);
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
