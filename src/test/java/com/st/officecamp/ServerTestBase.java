package com.st.officecamp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.st.officecamp.api.manager.EnterpriseManager;
import com.st.officecamp.api.manager.MemberManager;
import com.st.officecamp.api.manager.SystemManager;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.common.AppManager;
import com.st.officecamp.model.User;
import com.st.officecamp.util.AccountUtil;
import com.st.officecamp.util.AsyncHttpClientUtil;
import com.st.officecamp.util.JsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;

import stubserver.StubServer;

/**
 * Runs each test against a fresh stand-in server on a free port, with the app's static state
 * (login, cookies, activity stack) cleared, as on a new install.
 */
@RunWith(AppTestRunner.class)
public abstract class ServerTestBase {

    public static final String ADMIN_PHONE = "13800000000";
    public static final String EMPLOYEE_PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("officecamp.baseUrl", server.getBaseUrl());
        System.setProperty("officecamp.protocolUrl", server.getBaseUrl() + "/protocol.html");
        clearStatic(AsyncHttpClientUtil.class, "client", "postClient", "cookieStore");
        clearStatic(AccountUtil.class, "loginUser");
        ((Collection<?>) staticField(AccountUtil.class, "listeners")).clear();
        AppManager.getAppManager().finishAllActivity();
    }

    /** Lets the requests still under way (LoginActivity's bind is not awaited) end against this server. */
    @After
    public void stopServer() throws Exception {
        waitForRequests();
        server.stop();
    }

    /** Waits until every request sent so far has been answered and its reply handled. */
    public static void waitForRequests() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return done("client") && done("postClient");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean done(String client) throws Exception {
        AsyncHttpClient c = (AsyncHttpClient) staticField(AsyncHttpClientUtil.class, client);
        ThreadPoolExecutor pool = c == null ? null : (ThreadPoolExecutor) c.getThreadPool();
        return pool == null || pool.getCompletedTaskCount() == pool.getTaskCount();
    }

    /** Idles the main looper until the condition holds, as loopj answers on a worker thread. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the toast with this text shows. */
    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until the activity starts the screen of this class, and returns its intent. */
    public static Intent waitForStarted(final Activity activity, final Class<?> screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(activity).peekNextStartedActivity();
                while (next != null && (next.getComponent() == null
                        || !screen.getName().equals(next.getComponent().getClassName()))) {
                    // an earlier screen's intent that the test did not wait for
                    shadowOf(activity).getNextStartedActivity();
                    next = shadowOf(activity).peekNextStartedActivity();
                }
                return next != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Sends one request through the app's managers and returns the reply's body, or the error's. */
    public static String reply(Consumer<HttpRequestHandler> call) throws Exception {
        final String[] body = new String[1];
        call.accept(new HttpRequestHandler() {
            @Override
            public void onSuccess(String response) {
                body[0] = response;
            }

            @Override
            public void onFailure(String error) {
                body[0] = error;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return body[0] != null;
            }
        });
        return body[0];
    }

    /** Logs in through the app's own login call, as LoginActivity does, and keeps the user. */
    public static User login(final String phone) throws Exception {
        User user = JsonUtil.paseJaveBean(reply(h -> SystemManager.login(h, phone, PASSWORD)), "user", User.class);
        AccountUtil.login(user);
        return user;
    }

    /** Logs in and enters the seed enterprise with the calls ChooseEnterpriseAdapter makes. */
    public static User enterEnterprise(String phone) throws Exception {
        login(phone);
        final String eid = JSON.parseObject(reply(h -> EnterpriseManager.getMyEnterpriseList(h)))
                .getJSONArray("enterprises").getJSONObject(0).getString("id");
        User user = JsonUtil.paseJaveBean(reply(h -> MemberManager.changeenterprise(h, eid)), "user", User.class);
        AccountUtil.updateUser(user);
        return user;
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(screen)
                : Robolectric.buildActivity(screen, intent);
        return controller.setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Types into a search field and presses the keyboard's search key. */
    public static void search(Activity activity, String text) {
        TextView field = (TextView) activity.findViewById(R.id.search);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    private static Object staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void clearStatic(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
