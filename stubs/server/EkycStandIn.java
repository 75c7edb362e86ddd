// Stand-in for the identity-verification SDK's own server (the base URL that the app hands to
// VerificationSdk.verifyRetention), which can't be reached from here. It answers the SDK's plain JSON requests
// over HTTPS, as the SDK's client only speaks HTTPS: the face and document step starts, the terms-of-use
// agreement, the verification results and the applicant's confirmation. Each request needs the applicant's request
// token, the confirmation the app's API key (401 without); per token it keeps the steps started and the agreement
// given. Photos and IC-chip data reach the server only with a one-time key encrypted for the server's own key,
// which this stand-in doesn't hold: it receives none,
// so a verification result is asked for with no photo, and an applicant is confirmed with none verified: both are
// answered with the server's error.
// Run: java stubs/server/EkycStandIn.java [port (0 = free)] [ekyc.properties]; it makes a self-signed
// certificate for localhost with the JDK's keytool and prints
// "EkycStandIn listening on https://localhost:<port> certificate <PEM file>". Point the app at it with
// -Dekyc.sdk.url=<that URL>, and let the client trust that certificate.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class EkycStandIn {
    private static final String PASSWORD = "stand-in";
    /** The applicant's confirmation, the one request authorised by the app's API key. */
    private static final Pattern CONFIRM = Pattern.compile("PUT /applicants/([^/]+)/confirm");

    private final Properties settings = new Properties();
    /** Steps started ("face", "document") and agreements given ("agreed"), by request token. */
    private final Map<String, Set<String>> applicants = new ConcurrentHashMap<>();

    private EkycStandIn(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            settings.load(r);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path file = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs", "server", "ekyc.properties");
        EkycStandIn standIn = new EkycStandIn(file);

        Path dir = Files.createTempDirectory("ekyc-stand-in");
        Path keys = dir.resolve("server.p12");
        Path pem = dir.resolve("server.pem");
        keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-storetype", "PKCS12",
                "-keystore", keys.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-rfc", "-alias", "server", "-keystore", keys.toString(), "-storepass", PASSWORD,
                "-file", pem.toString());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", standIn::handle);
        server.start();
        System.out.println("EkycStandIn listening on https://localhost:" + server.getAddress().getPort()
                + " certificate " + pem);
        System.out.flush();
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        String[] command = new String[args.length + 1];
        command[0] = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        System.arraycopy(args, 0, command, 1, args.length);
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status;
        String json;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
            Matcher confirm = CONFIRM.matcher(route);
            String token = ex.getRequestHeaders().getFirst(confirm.matches() ? "X-Ekyc-Api-Key" : "X-Ekyc-Request-Token");
            if (token == null || token.isEmpty()) {
                status = 401;
                json = error("1001", "request token or API key missing");
            } else if (confirm.matches()) {
                status = 400;
                json = error("6001", "applicant " + confirm.group(1) + " has no verified photo");
            } else {
                Set<String> applicant = applicants.computeIfAbsent(token, t -> ConcurrentHashMap.newKeySet());
                String[] answer = answer(route, body, applicant);
                status = Integer.parseInt(answer[0]);
                json = answer[1];
            }
        } catch (Exception e) {
            status = 500;
            json = error("9999", String.valueOf(e));
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Status and JSON body for one request of an applicant. */
    private String[] answer(String route, String body, Set<String> applicant) {
        switch (route) {
            case "POST /face_photos/init": {
                String type = field(body, "faceVerificationType");
                if (!list("faceVerificationTypes").contains(type)) {
                    return new String[] {"400", error("2001", "unknown faceVerificationType: " + type)};
                }
                applicant.add("face");
                return new String[] {"201", "{}"};
            }
            case "POST /id_doc_photos/init": {
                String type = field(body, "idDocType");
                if (!list("idDocTypes").contains(type)) {
                    return new String[] {"400", error("3001", "unknown idDocType: " + type)};
                }
                applicant.add("document");
                return new String[] {"201", "{}"};
            }
            case "GET /face_photos/verification":
            case "GET /id_doc_photos/verification": {
                String step = route.contains("face") ? "face" : "document";
                if (!applicant.contains(step)) {
                    return new String[] {"400", error("4001", step + " step not started")};
                }
                return new String[] {"400", error("4002", "no " + step + " photo received")};
            }
            case "POST /applicant_agreements":
                return new String[] {"200", "{\"termsAndPrivacyURLs\":" + byLanguage("terms.")
                        + ",\"alreadyAgreed\":" + applicant.contains("agreed")
                        + ",\"agreementRequired\":true"
                        + ",\"termsOfServiceVersion\":" + settings.getProperty("termsOfServiceVersion")
                        + ",\"privacyPolicyVersion\":" + settings.getProperty("privacyPolicyVersion")
                        + ",\"organizationNames\":" + byLanguage("organization.") + "}"};
            case "PUT /applicant_agreements/agree":
                if (!settings.getProperty("termsOfServiceVersion").equals(field(body, "termsOfServiceVersion"))
                        || !settings.getProperty("privacyPolicyVersion").equals(field(body, "privacyPolicyVersion"))) {
                    return new String[] {"400", error("5001", "not the current terms or privacy policy version")};
                }
                applicant.add("agreed");
                return new String[] {"204", ""};
            default:
                return new String[] {"404", error("9404", "no such API: " + route)};
        }
    }

    private List<String> list(String key) {
        return Arrays.asList(settings.getProperty(key, "").split(","));
    }

    /** {"ja": "...", ...} from the settings under prefix. */
    private String byLanguage(String prefix) {
        StringBuilder json = new StringBuilder("{");
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                json.append(json.length() > 1 ? "," : "").append(quote(key.substring(prefix.length())))
                        .append(':').append(quote(settings.getProperty(key)));
            }
        }
        return json.append('}').toString();
    }

    /** A top-level string or number field of the request's flat JSON body, or null. */
    private static String field(String body, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[0-9]+))")
                .matcher(body);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    private static String error(String code, String message) {
        return "{\"error_code\":" + quote(code) + ",\"error_message\":" + quote(message) + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
