package com.valvavo.ucarselfdrive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.applibrary.http.NetworkManager;
import com.valvavo.ucarselfdrive.manager.LoginManager;
import com.valvavo.ucarselfdrive.server.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the server stand-in in-process on a free loopback port with a data file
 * from the test class path, points the app at it (the server setting, then NetworkManager.init),
 * and signs a user in (the sign-in settings, then LoginManager.init).
 */
public final class TestServer {
    private static final long WAIT_MS = 10000;

    private final StubServer server;

    private TestServer(StubServer server) {
        this.server = server;
    }

    /** @param dataResource class path resource of the data file, e.g. "/server/data.json" */
    public static TestServer start(String dataResource) throws Exception {
        File dataFile = new File(TestServer.class.getResource(dataResource).toURI());
        StubServer server = new StubServer(dataFile.getPath(), 0);
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(NetworkManager.KEY_SERVER_URL, server.getUrl()).commit();
        NetworkManager.getInstance().init(app);
        return new TestServer(server);
    }

    /** Makes the user with this id and phone the signed-in one. */
    public void signIn(String userId, String phone) {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(LoginManager.KEY_USER_ID, userId)
                .putString(LoginManager.KEY_PHONE, phone).commit();
        LoginManager.getInstance().init(app);
    }

    public void stop() {
        server.stop();
    }

    /**
     * Runs the main looper (where Volley delivers) until the condition holds, for up to 10 s.
     *
     * @return whether the condition held in time
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
