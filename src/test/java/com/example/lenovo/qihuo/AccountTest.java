/*
 * Robolectric tests of login, registration, the setting tab, messages and feedback. Requests go to
 * the TestBackend rule, which the tests give answers per path and whose received list they read
 * back. Network calls finish on other threads, so each test waits with waitFor for the toast or
 * state it expects. Clicks that make no request are checked at once. TestBackend.click finds
 * buttons by their visible text.
 */
package com.example.lenovo.qihuo;

import static com.example.lenovo.qihuo.TestBackend.click;
import static com.example.lenovo.qihuo.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lenovo.qihuo.activity.LoginActivity;
import com.example.lenovo.qihuo.activity.MainActivity;
import com.example.lenovo.qihuo.activity.MessageActivity;
import com.example.lenovo.qihuo.activity.ProblemActivity;
import com.example.lenovo.qihuo.activity.RegisterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own rule. Index-based
     * checks such as received.get(0) rely on its list starting empty.
     */
    @Rule
    public final TestBackend backend = new TestBackend();

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds MainActivity through its full lifecycle, switches to the setting tab and drains the
     * main looper, so the tab's views are filled before the caller reads them.
     */
    private static MainActivity settingTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_setting_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Sets the /login answer before the activity exists, fills in both fields and presses the
     * login button. It then waits until the screen closes on success or a toast appears on refusal
     * or error.
     */
    private LoginActivity logIn(String answer) throws InterruptedException {
        backend.answer("/login", answer);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_user_edit, "13800138000");
        type(login, R.id.login_password_edit, "secret");
        click(login.getWindow().getDecorView(), "登录");
        waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    @Test
    public void loginKeepsTheUserAndTheSettingTabShowsIt() throws Exception {
        LoginActivity login = logIn("{\"code\":200,\"user_user\":\"tom\",\"user_phone\":\"13800138000\"}");
        assertTrue(login.isFinishing());
        // The lookaheads accept the two form fields in either order, because doPost writes them in
        // the map's iteration order.
        assertTrue(backend.received.get(0).matches("/login (?=.*phone=13800138000)(?=.*password=secret).*"));
        // Checks that no stored preference value equals the typed password.
        assertFalse(login.getSharedPreferences("login", Context.MODE_PRIVATE).getAll().containsValue("secret"));

        MainActivity main = settingTab();
        assertEquals("tom", text(main, R.id.username_tv));
        assertEquals("13800138000", text(main, R.id.phone_tv));
        assertEquals(R.drawable.person2, shadowOf(((ImageView) main.findViewById(R.id.login_img)).getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.go_login_layout).performClick();
        // Once a user is logged in, the login row starts nothing, so the next started activity is
        // null.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aRefusedLoginToastsAndStays() throws Exception {
        // The 401 body makes the screen toast and stay open, and its register link still opens
        // RegisterActivity.
        LoginActivity login = logIn("{\"code\":401,\"msg\":\"wrong password\"}");
        assertEquals("用户名密码错误!", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        click(login.getWindow().getDecorView(), "没有账号？立即注册");
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aConnectionThatFailsToastsNetworkError() throws Exception {
        // The rule's after() is called before any request, and no fields are typed. The test
        // expects the login call to fail and the network-error toast to appear.
        backend.after();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.getWindow().getDecorView(), "登录");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络异常!", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerRefusesEachWrongFieldThenPostsAndShowsTheAnswer() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row holds password, repeat, phone and code, followed by the toast expected. The
        // rows follow the order of the checks, each getting one field further. For example, the
        // fourth row's phone has 10 digits and the fifth has 11 but starts with 12. Only the sixth
        // passes the phone check, leaving its empty code to be refused.
        String[][] cases = {
                {"", "", "", "", "请输入密码!"},
                {"a1", "b2", "", "", "密码输入不一致!"},
                {"a1", "a1", "", "", "请输入手机号!"},
                {"a1", "a1", "1380013800", "", "手机号应为11位数"},
                {"a1", "a1", "12800138000", "", "请填入正确的手机号"},
                {"a1", "a1", "13800138000", "", "请输入验证码!"},
        };
        for (String[] c : cases) {
            type(register, R.id.password_edit, c[0]);
            type(register, R.id.repassword_edit, c[1]);
            type(register, R.id.phone_edit, c[2]);
            type(register, R.id.check_code_edit, c[3]);
            click(register.getWindow().getDecorView(), "注册");
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused forms was sent.
        assertTrue(backend.received.isEmpty());

        // The two answers serve the two registrations in turn: the first succeeds, and the second,
        // with the same fields, gets 409, whose msg text becomes the toast.
        backend.answer("/register", "{\"code\":200}", "{\"code\":409,\"msg\":\"该手机号已注册\"}");
        // Only the username and code are added; password, repeat and phone keep the sixth row's
        // values.
        type(register, R.id.username_edit, "tom");
        type(register, R.id.check_code_edit, "123456");
        click(register.getWindow().getDecorView(), "注册");
        waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        // Lookaheads again, since the four fields may be posted in any order.
        assertTrue(backend.received.get(0).matches("/register (?=.*phone=13800138000)(?=.*code=123456)(?=.*password=a1)(?=.*user=tom).*"));
        click(register.getWindow().getDecorView(), "注册");
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void checkCodeNeedsAPhoneThenCountsDown() throws Exception {
        backend.answer("/check_code", "{\"code\":400,\"msg\":\"发送太频繁\"}");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView button = register.findViewById(R.id.check_code_bt);
        button.performClick();
        // With no phone, the click only toasts the hint; no request is made and the label does not
        // change.
        assertEquals(register.getString(R.string.login_phone_hint), ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", button.getText().toString());

        type(register, R.id.phone_edit, "13800138000");
        button.performClick();
        waitFor(() -> "发送太频繁".equals(ShadowToast.getTextOfLatestToast()));
        // A body with one field has no '&', so the recorded request is exactly the path, a space
        // and the body.
        assertEquals("/check_code phone=13800138000", backend.received.get(0));
        // idleFor moves the main looper's clock forward, so the countdown's delayed steps run
        // without real waiting. The countdown still starts even though the server refused the
        // send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒", button.getText().toString());
        assertFalse(button.isClickable());
        // After 60 more seconds the countdown has ended and the button shows its label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void settingRowsOpenTheirScreensAndLogoutClearsTheUser() {
        SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
        // commit writes synchronously, so the values are stored before MainActivity reads them.
        login.edit().putBoolean("logined", true).putString("username", "tom").putString("phone", "13800138000").commit();
        MainActivity main = settingTab();
        assertEquals("tom", text(main, R.id.username_tv));

        main.findViewById(R.id.loginout_layout).performClick();
        // Logout empties the whole login preference file, not just the logined flag.
        assertTrue(login.getAll().isEmpty());
        assertEquals(main.getString(R.string.setting_login_title), text(main, R.id.username_tv));
        assertEquals(R.drawable.unlogin, shadowOf(((ImageView) main.findViewById(R.id.login_img)).getDrawable()).getCreatedFromResId());
        // Each getNextStartedActivity call takes one started intent off the queue, so the three
        // checks read the three clicks in order.
        main.findViewById(R.id.go_login_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.problem_layout).performClick();
        assertEquals(ProblemActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.message_layout).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        messages.findViewById(R.id.message_reback_btn).performClick();
        assertTrue(messages.isFinishing());
    }

    @Test
    public void feedbackClearsBothFieldsAndConfirms() {
        ProblemActivity problem = Robolectric.buildActivity(ProblemActivity.class).setup().get();
        type(problem, R.id.problem_edit, "行情不刷新");
        type(problem, R.id.problem_phone_edit, "13800138000");
        click(problem.getWindow().getDecorView(), "提交");
        // The checks follow the click directly, with no waitFor: the fields clear and the toast
        // shows before the click returns.
        assertEquals("", text(problem, R.id.problem_edit));
        assertEquals("", text(problem, R.id.problem_phone_edit));
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }
}
