// Stand-in replacement for the app's API server, which can't be had: one HTTPS server on port 443 for all the app's hosts.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

    /** Every host name the app's code calls; all of them resolve to this server. */
    public static final String HOSTS = "www.appserver.example www.server.example www.app-server.example api.example www.api-host.example";
    /** Where served files live: the terms page and every upload. */
    public static final String FILES_URL = "https://www.appserver.example/monetor/";
    private static final char[] PASS = "changeit".toCharArray();
    private static ApiServer running;

    final Api api = new Api();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger uploads = new AtomicInteger();

    public static synchronized ApiServer start() {
        if (running == null) {
            try {
                ApiServer server = new ApiServer();
                server.open(System.getProperty("stub.address", "127.0.0.1"), Paths.get(System.getProperty("stub.dir", "target/stub")));
                running = server;
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server listening on " + System.getProperty("stub.address", "127.0.0.1") + ":443");
        Thread.currentThread().join();
    }

    /** The last one-time code sent to this mobile number or email (used or not), or null. */
    public static String lastCode(String mobileOrEmail) {
        ApiServer s = start();
        synchronized (s.api) {
            return s.api.sent.get(Api.norm(mobileOrEmail));
        }
    }

    /** A copy of the user found by UserCode, mobile or email (FcmToken included), or null. */
    public static Map<String, String> user(String codeMobileOrEmail) {
        ApiServer s = start();
        synchronized (s.api) {
            Map<String, String> u = s.api.users.get(codeMobileOrEmail);
            if (u == null) u = s.api.byLogin(codeMobileOrEmail);
            return u == null ? null : new HashMap<>(u);
        }
    }

    /** The minimum VersionCode that checkApplication accepts for com.example.xtext. */
    public static void setMinimumVersion(int code) {
        ApiServer s = start();
        synchronized (s.api) {
            s.api.app.put("Code", String.valueOf(code));
        }
    }

    /** Feedback kept so far, each {UserID, Feedback, Created}. */
    public static List<Map<String, String>> feedback() {
        ApiServer s = start();
        synchronized (s.api) {
            return new ArrayList<>(s.api.feedback);
        }
    }

    /** Serves data at FILES_URL + "uploads/" + name (e.g. chat media) and returns that URL. */
    public static String putFile(String name, byte[] data) {
        return start().store(name, data);
    }

    private String store(String name, byte[] data) {
        files.put("/monetor/uploads/" + name, data);
        return FILES_URL + "uploads/" + name;
    }

    /** Calls an API as another device would, e.g. call("welcomeUser", "Mobile", "9876543210"); returns the JSON answer. */
    public static String call(String name, String... keyValues) {
        ApiServer s = start();
        Map<String, String> fields = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) fields.put(keyValues[i], keyValues[i + 1]);
        synchronized (s.api) {
            return s.api.call(name, fields);
        }
    }

    private void open(String address, Path dir) throws Exception {
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("hosts"), "127.0.0.1 localhost\n" + address + " " + HOSTS + "\n");
        Path keystore = dir.resolve("keystore.p12"), truststore = dir.resolve("truststore.p12"), cert = dir.resolve("stub.cer");
        if (!Files.exists(keystore)) {
            Files.deleteIfExists(truststore);
            keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=stub",
                    "-ext", "SAN=dns:" + HOSTS.replace(" ", ",dns:") + ",dns:localhost,ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", keystore.toString(), "-storepass", "changeit");
        }
        if (!Files.exists(truststore)) {
            keytool("-exportcert", "-alias", "stub", "-storetype", "PKCS12", "-keystore", keystore.toString(), "-storepass", "changeit", "-file", cert.toString());
            keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cert.toString(),
                    "-storetype", "PKCS12", "-keystore", truststore.toString(), "-storepass", "changeit");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        files.put("/monetor/terms.html", ("<html><body><h1>Terms of use</h1>"
                + "<p>Terms page served by the stand-in API server.</p></body></html>").getBytes(UTF_8));
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        // Started from a daemon thread so the dispatcher thread is a daemon too: the server never keeps a JVM alive.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        command.addAll(List.of(args));
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed: " + output);
    }

    private void handle(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
            if (path.endsWith("/index.php") && query != null && query.contains("/Api/")) {
                // The API name travels in the query string: index.php?/Api/<name>
                String name = query.substring(query.indexOf("/Api/") + 5);
                Map<String, String> fields = new HashMap<>();
                if (name.contains("&")) {
                    form(name.substring(name.indexOf('&') + 1), fields);
                    name = name.substring(0, name.indexOf('&'));
                }
                byte[] body = ex.getRequestBody().readAllBytes();
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/form-data")) multipart(body, type, fields);
                else form(new String(body, UTF_8), fields);
                String json;
                synchronized (api) {
                    json = api.call(name, fields);
                }
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(UTF_8));
            } else {
                byte[] data = files.get(path);
                if (data == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
                else send(ex, 200, mime(path), data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String mime(String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        if (type == null) return "application/octet-stream";
        return type.startsWith("text/") ? type + "; charset=utf-8" : type;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
    }

    private static void form(String text, Map<String, String> fields) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
        }
    }

    /** Text parts become fields; a file part is kept as a served file and its field holds that file's URL. */
    private void multipart(byte[] body, String type, Map<String, String> fields) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        String text = new String(body, ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split), content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attribute(headers, "name"), filename = attribute(headers, "filename");
            if (name == null) continue;
            if (filename == null) {
                fields.put(name, new String(content.getBytes(ISO_8859_1), UTF_8));
            } else {
                String stored = uploads.incrementAndGet() + "_" + filename.replaceAll("[^A-Za-z0-9._-]", "_");
                fields.put(name, store(stored, content.getBytes(ISO_8859_1)));
            }
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? new String(m.group(1).getBytes(ISO_8859_1), UTF_8) : null;
    }
}
