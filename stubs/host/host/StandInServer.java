// Stand-in for the two servers these machines can't reach: the sign-in server (sso.example: token
// endpoint and user-profile API) and the app's backend (backend.example: anonymous user ids,
// account links, status check, files). One MockWebServer on 127.0.0.1 serves both as an HTTPS
// tunnelling proxy with a certificate for those host names, trusted in-process, so the app's
// URLs stay as they are.
package host;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import org.json.JSONObject;

public final class StandInServer extends Dispatcher {
    private static final String[] PROPERTIES = {"https.proxyHost", "https.proxyPort", "javax.net.ssl.trustStore",
            "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};

    private final MockWebServer server = new MockWebServer();
    private final File files;
    private final SecureRandom random = new SecureRandom();
    /** Seconds a new access token lives. */
    public volatile long ttlSeconds = 3600;
    /** Accounts: username to password, and username to profile. */
    public final Map<String, String> passwords = Collections.synchronizedMap(new HashMap<>());
    public final Map<String, JSONObject> profiles = Collections.synchronizedMap(new HashMap<>());
    /** Access token to {user, expiresAt ms}; refresh token to user; user to linked user id. */
    private final Map<String, Object[]> accessTokens = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String> refreshTokens = Collections.synchronizedMap(new HashMap<>());
    public final Map<String, String> links = Collections.synchronizedMap(new HashMap<>());
    public final Set<String> userIds = Collections.synchronizedSet(new HashSet<>());

    public StandInServer(File files) {
        this.files = files;
        addAccount("alice", "secret");
    }

    public void addAccount(String username, String password) {
        passwords.put(username, password);
        profiles.put(username, json("id", "id-" + username, "username", username, "email", username + "@example.com",
                "phone", "", "nickname", username, "photo", ""));
    }

    public StandInServer start() throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("sso.example")
                .addSubjectAlternativeName("backend.example").build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("stand-in", certificate.certificate());
        File trustFile = File.createTempFile("stand-in", ".p12");
        trustFile.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, "changeit".toCharArray());
        }
        String[] values = {"127.0.0.1", String.valueOf(server.getPort()), trustFile.getPath(), "changeit", "PKCS12"};
        for (int i = 0; i < PROPERTIES.length; i++) {
            System.setProperty(PROPERTIES[i], values[i]);
        }
        return this;
    }

    public void stop() throws Exception {
        for (String property : PROPERTIES) {
            System.clearProperty(property);
        }
        server.shutdown();
    }

    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        try {
            String route = request.getMethod() + " " + request.getHeader("Host") + request.getRequestUrl().encodedPath();
            switch (route) {
                case "POST sso.example/oidc/token":
                    return token(form(request.getBody().readUtf8()));
                case "GET sso.example/api/users/me":
                case "PUT sso.example/api/users/me":
                    return profile(request);
                case "POST backend.example/api/me/new":
                    String userId = "u-" + secret().substring(0, 12);
                    userIds.add(userId);
                    return answer(201, json("success", true, "data", json("user_id", userId)));
                case "POST backend.example/api/me/link":
                    return link(request);
                case "GET backend.example/api/me/status":
                    String user = user(request);
                    if (user == null) {
                        return answer(401, json("success", false, "message", "invalid token"));
                    }
                    String linked = links.get(user);
                    return linked != null ? answer(200, json("success", true, "data", json("user_id", linked)))
                            : answer(404, json("success", false, "message", "account not linked"));
                default:
                    if (route.startsWith("GET backend.example/files/")) {
                        return file(request.getRequestUrl().pathSegments().get(1));
                    }
                    return answer(404, json("error", "not_found", "path", route));
            }
        } catch (Exception e) {
            return answer(400, json("error", "invalid_request", "error_description", String.valueOf(e.getMessage())));
        }
    }

    public MockResponse token(Map<String, String> form) {
        String user;
        String grant = String.valueOf(form.get("grant_type"));
        if (grant.equals("password")) {
            user = form.get("username");
            String password = user != null ? passwords.get(user) : null;
            if (password == null || !password.equals(form.get("password"))) {
                return answer(400, json("error", "invalid_grant", "error_description", "wrong username or password"));
            }
        } else if (grant.equals("refresh_token")) {
            user = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
            if (user == null) {
                return answer(400, json("error", "invalid_grant", "error_description", "refresh token is not valid"));
            }
        } else {
            return answer(400, json("error", "unsupported_grant_type"));
        }
        String access = secret();
        String refresh = secret();
        long ttl = ttlSeconds;
        accessTokens.put(access, new Object[]{user, System.currentTimeMillis() + ttl * 1000});
        refreshTokens.put(refresh, user);
        return answer(200, json("access_token", access, "refresh_token", refresh, "token_type", "Bearer",
                "expires_in", ttl, "scope", "openid profile"));
    }

    private MockResponse profile(RecordedRequest request) throws Exception {
        String user = user(request);
        if (user == null) {
            return answer(401, json("statusCode", 401, "message", "Unauthorized"));
        }
        JSONObject profile = profiles.get(user);
        if (request.getMethod().equals("PUT")) {
            JSONObject update = new JSONObject(request.getBody().readUtf8());
            for (String key : new String[]{"username", "email", "phone", "nickname", "photo"}) {
                if (update.has(key)) {
                    profile.put(key, update.get(key));
                }
            }
        }
        return answer(200, json("statusCode", 200, "message", "ok", "data", profile));
    }

    private MockResponse link(RecordedRequest request) throws Exception {
        String user = user(request);
        if (user == null) {
            return answer(401, json("success", false, "message", "invalid token"));
        }
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        String userId = body.isNull("user_id") ? "" : body.getString("user_id");
        if (!userId.isEmpty() && !userIds.contains(userId)) {
            return answer(404, json("success", false, "message", "unknown user id " + userId));
        }
        if (!userId.isEmpty()) {
            links.put(user, userId);
        }
        return answer(200, json("success", true, "data", json("linked", !userId.isEmpty())));
    }

    private MockResponse file(String name) throws Exception {
        File file = new File(files, name);
        if (files == null || !file.isFile()) {
            return answer(404, json("error", "not_found", "file", name));
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
    }

    /** The account a valid, unexpired Bearer token belongs to, else null. */
    private String user(RecordedRequest request) {
        String authorization = String.valueOf(request.getHeader("Authorization"));
        Object[] token = accessTokens.get(authorization.replaceFirst("^Bearer ", ""));
        return token != null && System.currentTimeMillis() < (Long) token[1] ? (String) token[0] : null;
    }

    private String secret() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static MockResponse answer(int code, JSONObject body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
                .setBody(new Buffer().writeString(body.toString(), StandardCharsets.UTF_8));
    }

    static JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
