/*
 * Exercises NetworkManager over HTTP against a StubServer that TestServer starts from a class-path
 * data file before each test and stops after it. Requests go out through sendRequest and image
 * loads through loadImage. Volley delivers results on the main looper, so every check on a result
 * goes through TestServer.waitFor, which idles that looper until the condition holds or ten
 * seconds pass. The first test also stops the server partway, so its second request meets a closed
 * port.
 */
package com.android.applibrary.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageSizeMode;
import com.valvavo.ucarselfdrive.TestServer;
import com.valvavo.ucarselfdrive.bean.request.UserInfoRequest;
import com.valvavo.ucarselfdrive.bean.response.UserInfoResponse;
import com.valvavo.ucarselfdrive.utils.ApiConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Failure answers and a stopped server reach the caller; loadImage shows a served image, or the
 * error image for a missing one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkManagerTest {
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Starting the server writes its URL into the server setting and runs NetworkManager.init,
        // so every request in these tests goes to this instance.
        server = TestServer.start("/server/data.json");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void failureAnswerAndStoppedServerReachTheCaller() throws Exception {
        // The callback runs on the looper, and these holders carry its results back to the
        // assertions; answer stays null until onDataReturn runs.
        final AtomicReference<UserInfoResponse> answer = new AtomicReference<>();
        final AtomicReference<VolleyError> error = new AtomicReference<>();
        ResultCallBack<UserInfoResponse> callBack = new ResultCallBack<UserInfoResponse>() {
            @Override
            public void onDataReturn(UserInfoResponse response) {
                answer.set(response);
            }

            @Override
            public void onError(VolleyError volleyError, String errorInfo) {
                // The base handling runs first, then the error is kept for the check after the
                // server is stopped.
                super.onError(volleyError, errorInfo);
                error.set(volleyError);
            }
        };
        UserInfoRequest request = new UserInfoRequest();
        request.setUserId("99999");
        request.setPhone("13900000009");

        // The request is answered with a failure body, not with an error: the assertions below
        // find a message and no data in what onDataReturn received.
        NetworkManager.getInstance().sendRequest(request, ApiConstants.USER_INFO_URL, UserInfoResponse.class, callBack);
        assertTrue(TestServer.waitFor(() -> answer.get() != null));
        // isSuccess judges that body false, and it judges null false as well.
        assertFalse(NetworkManager.getInstance().isSuccess(answer.get()));
        assertEquals("用户不存在", answer.get().getMessage());
        assertNull(answer.get().getData());
        assertFalse(NetworkManager.getInstance().isSuccess(null));

        // With the server down, the same request cannot connect, and onError receives a
        // NoConnectionError. answer is cleared first, so the final null check proves that
        // onDataReturn was not called again.
        server.stop();
        answer.set(null);
        NetworkManager.getInstance().sendRequest(request, ApiConstants.USER_INFO_URL, UserInfoResponse.class, callBack);
        assertTrue(TestServer.waitFor(() -> error.get() != null));
        assertTrue(error.get() instanceof NoConnectionError);
        assertNull(answer.get());
    }

    @Test
    public void loadImageShowsServedImageOrErrorImage() throws Exception {
        final int placeholder = android.R.drawable.ic_menu_gallery;
        final int errorImage = android.R.drawable.ic_delete;

        final ImageView served = new ImageView(RuntimeEnvironment.getApplication());
        // The placeholder is set at once, before any response, which is why it can be checked
        // right after the call.
        NetworkManager.getInstance().loadImage("/images/red.png", served, placeholder, errorImage, ImageSizeMode.ORIGINAL);
        assertEquals(placeholder, createdFrom(served.getDrawable()));
        // The served image is 7 by 5 pixels, so a width of 7 shows that the loaded bitmap has
        // replaced the placeholder.
        assertTrue(TestServer.waitFor(() -> ((BitmapDrawable) served.getDrawable()).getBitmap().getWidth() == 7));
        Bitmap bitmap = ((BitmapDrawable) served.getDrawable()).getBitmap();
        assertEquals(5, bitmap.getHeight());
        // Pure red survives Volley's RGB_565 decoding unchanged.
        assertEquals(Color.RED, bitmap.getPixel(3, 2));

        final ImageView missing = new ImageView(RuntimeEnvironment.getApplication());
        // A path the server has no image for ends with the error drawable in the view.
        NetworkManager.getInstance().loadImage("/images/missing.png", missing, placeholder, errorImage, ImageSizeMode.ORIGINAL);
        assertTrue(TestServer.waitFor(() -> createdFrom(missing.getDrawable()) == errorImage));
    }

    /**
     * Robolectric's shadow records the resource id a drawable was created from, which tells the
     * placeholder and the error image apart.
     */
    private static int createdFrom(Drawable drawable) {
        assertNotNull(drawable);
        return shadowOf(drawable).getCreatedFromResId();
    }
}
