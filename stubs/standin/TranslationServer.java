// Stand-in for the translation web services that TranslationFetcher calls, which can't be reached
// here: translate.googleapis.com /translate_a/single, clients5.google.com /translate_a/t and
// mymemory.translated.net /api/get. A small HTTPS server on 127.0.0.1 (port 443; the host names
// reach it through -Djdk.net.hosts.file) that answers each path in its service's form, translating
// the decoded q word by word with the English-Pashto word list words.tsv beside it; words it lacks
// come back as they are. A caller may fix the answer of a path with answer().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TranslationServer {
    /**
     * A relative path, so it is resolved against the working directory of the JVM.
     */
    public static final String KEY_STORE = "target/ssl/server.p12";
    /**
     * The same password opens the PKCS12 file and the key inside it.
     */
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final HttpsServer server;
    /**
     * Keys are looked up after lowercasing each word, so only lowercase English keys ever match.
     */
    private final Map<String, String> words = new HashMap<>();
    /**
     * Both fixed maps are filled together by answer() and keyed by the exact request path.
     */
    private final Map<String, Integer> fixedStatus = new HashMap<>();
    private final Map<String, String> fixedBody = new HashMap<>();

    private TranslationServer(HttpsServer server) throws IOException {
        this.server = server;
        // words.tsv is read from this class's package on the classpath. Each line is split on tabs
        // into key and value, a later duplicate key overwrites an earlier one, and a line with no
        // tab makes pair[1] throw, so construction fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                TranslationServer.class.getResourceAsStream("words.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] pair = line.split("\t");
                this.words.put(pair[0], pair[1]);
            }
        }
        // A single context at "/" receives every path, so handle() does the routing itself.
        server.createContext("/", this::handle);
    }

    // Starts the server on 127.0.0.1:443 with the TLS key the build made (see prepare-android.sh).
    public static TranslationServer start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source make the JDK use its defaults, and the
        // server asks clients for no certificate.
        tls.init(keys.getKeyManagers(), null, null);
        // A backlog of 0 lets the system choose the queue length.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // The context is registered in the constructor before start(), so no request can arrive
        // without a handler.
        TranslationServer translationServer = new TranslationServer(server);
        server.start();
        return translationServer;
    }

    // From now on the path answers with this status and body instead of its translation.
    public void answer(String path, int status, String body) {
        this.fixedStatus.put(path, status);
        this.fixedBody.put(path, body);
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for open exchanges to finish.
        this.server.stop(0);
    }

    private String translate(String text, String source, String target) {
        // Only English to Pashto is translated; any other pair echoes the text. A missing sl or tl
        // makes equals throw, which handle() turns into a 400.
        if (!source.equals("en") || !target.equals("ps")) {
            return text;
        }
        StringBuilder translation = new StringBuilder();
        // The text is trimmed and then split on whitespace runs. For "Good  day", if only "good"
        // is listed, the result is its Pashto word, a space, then "day" unchanged.
        for (String word : text.trim().split("\\s+")) {
            if (translation.length() > 0) {
                translation.append(' ');
            }
            translation.append(this.words.getOrDefault(word.toLowerCase(Locale.ROOT), word));
        }
        return translation.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        // Values are URL-decoded, but names are not. A parameter with no "=" or an empty name is
        // skipped, and a repeated name keeps its last value.
        for (String parameter : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = parameter.indexOf('=');
            if (equals > 0) {
                query.put(parameter.substring(0, equals), URLDecoder.decode(parameter.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        String text = query.getOrDefault("q", "");
        int status = 200;
        String body;
        try {
            // A fixed answer wins over all routing, even for a path that would otherwise give 404.
            if (this.fixedStatus.containsKey(path)) {
                status = this.fixedStatus.get(path);
                body = this.fixedBody.get(path);
            } else if (path.equals("/translate_a/single") && "1".equals(query.get("dj"))) {
                body = sentences(translate(text, query.get("sl"), query.get("tl")), text);
            } else if (path.equals("/translate_a/single")) {
                JSONArray piece = new JSONArray().put(translate(text, query.get("sl"), query.get("tl"))).put(text);
                // Without dj=1 the body is the nested array form, for example
                // [[["translation","hello"]],null,"en"].
                body = new JSONArray().put(new JSONArray().put(piece)).put(JSONObject.NULL).put(query.get("sl")).toString();
            } else if (path.equals("/translate_a/t")) {
                body = sentences(translate(text, query.get("sl"), query.get("tl")), text);
            } else if (path.equals("/api/get")) {
                // langpair like "en|ps" is split on a literal pipe. A missing langpair, or one
                // with no pipe, throws and ends as a 400.
                String[] pair = query.get("langpair").split("\\|");
                JSONObject data = new JSONObject().put("translatedText", translate(text, pair[0], pair[1]));
                body = new JSONObject().put("responseData", data).put("responseStatus", 200).toString();
            } else {
                status = 404;
                body = "Not Found";
            }
        } catch (Exception e) {
            status = 400;
            body = "Bad Request";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        // For HttpServer, -1 means no body follows, while 0 would mean a chunked body of unknown
        // length.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String sentences(String translation, String text) throws Exception {
        JSONObject sentence = new JSONObject().put("trans", translation).put("orig", text);
        // src is always "en", whatever sl the request gave.
        return new JSONObject().put("sentences", new JSONArray().put(sentence)).put("src", "en").toString();
    }
}
