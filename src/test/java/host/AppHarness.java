/*
 * Gives each test a fresh Robolectric Application, a started StandInServer serving examples/files,
 * and a Host whose printed report goes to a null stream. After the test, the server stops and the
 * static TokenManager, UserIdStore and ResultWriter instances are cleared, so nothing built in one
 * test carries into the next. signIn calls the server's token handler directly, with no HTTP, then
 * saves the tokens in the app's TokenStore; call plays a bridge message through the Host and looks
 * up the page's answer by callback id.
 */
package host;

import android.app.Application;

import com.lorririx.toutiao.auth.TokenManager;
import com.lorririx.toutiao.auth.UserIdStore;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import report.ResultWriter;

/** The app against the stand-in servers, driven by the host driver; singletons reset per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * A relative path, so it resolves against the JVM's working directory.
     */
    protected static final File FILES = new File("examples/files");
    protected Application app;
    protected StandInServer server;
    protected Host host;
    /**
     * Numbers callback ids t1, t2 and so on; JUnit builds a new instance for each test, so the
     * numbering restarts per test.
     */
    private int calls;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StandInServer(FILES).start();
        host = new Host(new PrintStream(OutputStream.nullOutputStream()), FILES);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        TokenManager.instance = null;
        UserIdStore.instance = null;
        ResultWriter.instance = null;
    }

    protected TokenManager auth() {
        return TokenManager.Companion.getInstance(app);
    }

    /** Signs alice in at the token endpoint with tokens that live ttl seconds, and stores them. */
    protected JSONObject signIn(long ttl) throws Exception {
        // Set before the token request so that the issued tokens carry this lifetime.
        server.ttlSeconds = ttl;
        JSONObject token = new JSONObject(server.token(Map.of("grant_type", "password", "username", "alice", "password", "secret")).getBody().readUtf8());
        auth().tokenStore.saveToken(new TokenManager.TokenInfo(token.getString("access_token"), token.getString("refresh_token"), "Bearer", ttl, 0L, ""));
        return token;
    }

    /** Sends a bridge message as the page does and returns what the page's callback received. */
    protected JSONObject call(String method, String params) throws Exception {
        String id = "t" + (++calls);
        host.play("{\"method\":\"" + method + "\",\"params\":" + params + ",\"callbackId\":\"" + id + "\"}");
        // Null when the page got no answer for this id while play settled.
        return host.received.get(id);
    }

    /** A callback that records its last arguments. */
    protected static final class Answer extends Lambda implements Function1, Function2 {
        public Object first;
        public Object second;
        public int count;

        public Answer() {
            super(1);
        }

        public Object invoke(Object first) {
            return invoke(first, null);
        }

        public Object invoke(Object first, Object second) {
            this.first = first;
            this.second = second;
            count++;
            return Unit.INSTANCE;
        }
    }
}
