/*
 * Robolectric tests drive the app's home screen, login screen, queue bubble service, heartbeat
 * service and tile screen against the server from TestServer.get(), and assert both on views and
 * on the requests that server recorded. The abstract base holds the shared helpers: permission
 * grants before each test, builders for the home and queue screens, taps paced by the wall clock,
 * touch gestures, dialog lookups by text, and lookups of recorded requests by action. Each nested
 * subclass is one scenario that chains these helpers in a fixed order: queue needs a home already
 * passed through login, and login drives the heartbeat start that the login produced. Most helpers
 * idle the main looper after acting, so that posted work has run before the next assertion.
 */
package com.lorranex.cloudgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorranex.cloudgame.activitis.HomeActivity;
import com.lorranex.cloudgame.activitis.MainActivity;
import com.lorranex.cloudgame.activitis.QuestActivity;
import com.lorranex.cloudgame.activitis.SingleGameActivity;
import com.lorranex.cloudgame.main.MainApp;
import com.lorranex.cloudgame.models.Account;
import com.lorranex.cloudgame.pre.PrefAppStore;
import com.lorranex.cloudgame.service.FloatingService;
import com.lorranex.cloudgame.service.HeartFloatService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The jobs of HomeActivity (entered by an explicit intent), its queue bubble, heartbeats and MainActivity. Each
 * nested class is a test class of its own, which surefire runs in a process of its own: the app keeps its state
 * in statics for the life of the process, so each job starts from a cold start, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeJobsTest {
    /**
     * The tests read back from this server the requests the app sent, grouped by action name, and
     * the login codes it issued for each number.
     */
    final StubServer server = TestServer.get();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Static, so the pacing in tap spans every view and activity of the process; its starting
     * value of 0 lets the first tap go through with no wait.
     */
    private static long lastTap;

    /** What the user granted before: the app's permissions and drawing over other apps. */
    @Before
    public void granted() {
        // Granted before any activity is built, so home() reaches the card list; PermissionsTest
        // takes storage back in its own body, which runs after this method.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // On by default; TabsTest and PermissionsTest switch it off to reach the overlay request
        // path.
        ShadowSettings.setCanDrawOverlays(true);
    }

    HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        // Blocks until the card list has items, since startCard and the card assertions index into
        // that list.
        Host.idleUntil(() -> cards(home).getAdapter().getItemCount() > 0);
        return home;
    }

    /** The queue screen, as the launcher path opens it once permissions are granted: it logs the device in. */
    SingleGameActivity queueScreen() {
        SingleGameActivity queue = Robolectric.buildActivity(SingleGameActivity.class).setup().get();
        // A stored game user id is what these tests take as the device having logged in.
        Host.idleUntil(() -> PrefAppStore.getGameUserId(app) != null);
        return queue;
    }

    /** Taps the Mine tab's login row; returns the LoginActivity it asks for. */
    static Intent loginScreen(HomeActivity home) {
        // A plain performClick, not the paced tap, so this never waits on lastTap.
        home.findViewById(R.id.loginLinear).performClick();
        // Consumes the next for-result start and fails unless it is LoginActivity; the returned
        // intent is reused to build LoginActivity and to route its result back to home.
        return startedForResult(home, LoginActivity.class);
    }

    /** Logs in from the Mine tab with the code the stand-in sent, hands the result back and runs the heartbeat. */
    ServiceController<HeartFloatService> login(HomeActivity home) throws InterruptedException {
        Intent intent = loginScreen(home);
        // Built from home's own request intent, so that receiveResult below matches the pending
        // request.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // A fresh number on each call, so lastCode(mobile) sees only the code sent for this login.
        String mobile = phone();
        ((EditText) login.findViewById(R.id.phoneNumber)).setText(mobile);
        tap(login.findViewById(R.id.verifyCode));
        // Sending is asynchronous; the code is only typed once the server has recorded one for
        // this number.
        Host.idleUntil(() -> server.lastCode(mobile) != null);
        ((EditText) login.findViewById(R.id.password)).setText(server.lastCode(mobile));
        tap(login.findViewById(R.id.login));
        // The activity finishing is the signal that the login went through and a result was set.
        Host.idleUntil(login::isFinishing);
        // Delivers the login activity's own result code to home with no data, as Android would on
        // return.
        shadowOf(home).receiveResult(intent, shadowOf(login).getResultCode(), null);
        // The login is expected to have started HeartFloatService; run fails through started() if
        // no such start was queued.
        return run(HeartFloatService.class);
    }

    static String phone() {
        // Yields an 11-digit number from 13000000000 up to 13999999999, taking the low nine digits
        // from the nanosecond clock.
        return String.valueOf(13000000000L + System.nanoTime() % 1000000000L);
    }

    static Intent startedForResult(Activity activity, Class<?> type) {
        // Consumes the entry, so a second call looks at the next start; it throws if nothing was
        // started for a result.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static RecyclerView cards(HomeActivity home) {
        // Scoped to the swipe layout because the Mine tab's player section holds another view with
        // the same recyclerView id.
        return home.findViewById(R.id.swipeRefreshLayout).findViewById(R.id.recyclerView);
    }

    /** Taps a card's start button; waits out the button's one-second guard against double taps. */
    static void startCard(HomeActivity home, int position) throws InterruptedException {
        RecyclerView list = cards(home);
        // Scrolling first makes sure a view holder exists for positions that are off screen.
        list.scrollToPosition(position);
        // A real sleep, not idleFor, because the guard is measured on the wall clock, which the
        // looper's fake time does not move.
        Thread.sleep(1000);
        // Runs the scroll's layout pass; without it findViewHolderForAdapterPosition returns null
        // and the click throws.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.start_game).performClick();
        // Lets the click's posted work run, so dialogs, toasts and started services are in place
        // for the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's tap, a second after the last one: the app ignores quicker repeats (by the wall clock). */
    static void tap(View view) throws InterruptedException {
        // Example: last tap at 5000 ms and now 5300 ms sleeps 700 ms; at 6200 ms the difference is
        // negative and max turns it into no wait.
        Thread.sleep(Math.max(0, lastTap + 1000 - System.currentTimeMillis()));
        // checkedPerformClick refuses a view that is not shown or not enabled, so a disabled
        // button fails the test instead of being clicked anyway.
        assertTrue(shadowOf(view).checkedPerformClick());
        // Stamped after the click, so the next tap is timed from this one.
        lastTap = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static TextView tabText(TabLayout tabs, int i) {
        // The tabs use custom views; the label lives in tv_menu_item inside each one.
        return tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_menu_item);
    }

    /** The next start of this service the app asked for, skipping others. */
    Intent started(Class<?> type) {
        Intent intent;
        // Each pass consumes one queued start. Example: with starts queued as FloatingService then
        // HeartFloatService, started(HeartFloatService) discards the first, so a later
        // started(FloatingService) fails.
        do {
            intent = shadowOf(app).getNextStartedService();
            assertNotNull("no start of " + type.getSimpleName(), intent);
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    /** Runs the next started service of this class as Android would. */
    <T extends android.app.Service> ServiceController<T> run(Class<T> type) {
        // Builds the service from the app's own start intent, then creates it and delivers one
        // start command with flags 0 and start id 1.
        return Robolectric.buildService(type, started(type)).create().startCommand(0, 1);
    }

    /**
     * Depth-first search in pre-order that returns the first TextView whose text equals the given
     * text (whole) or contains it; null if none does.
     */
    static TextView find(View view, String text, boolean whole) {
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (whole ? shown.equals(text) : shown.contains(text)) return (TextView) view;
        }
        // The loop condition checks for a ViewGroup on every pass, so a leaf view ends the loop at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text, whole);
            if (found != null) return found;
        }
        return null;
    }

    static TextView dialogText(String text, boolean whole) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, and a dismissed one counts as none; the null result
        // lets callers poll with idleUntil.
        return d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), text, whole);
    }

    static TextView dialogText(String text) {
        return dialogText(text, false);
    }

    /** Taps a button of the dialog shown last. */
    static void tap(String button) {
        // Matches the label whole; a partial match would let "离开" hit a button labelled "离开排队",
        // and both labels appear in these tests.
        TextView b = dialogText(button, true);
        assertNotNull("no " + button, b);
        // Neither paced nor idled; press adds the idle for callers that assert right after.
        b.performClick();
    }

    static void press(String button) {
        tap(button);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void drag(View view, float x0, float y0, float x1, float y1) {
        // A single move from the down point straight to the end point, at event times 0, 10 and 20
        // ms.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Pulls the list past its end and lets go; the app's refresh or load-more has finished when it is back in place. */
    static void pull(View layout, float dy) {
        // Two moves, a quarter of the way and then the full distance. With dy 1200 the y values go
        // 400, 700, 1600; with dy -1200 they go 400, 100, -800. Positive pulls down from the top
        // to refresh and negative pulls up at the end of the list.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 400 + dy / 4, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
        assertEquals(0, layout.getScrollY());
    }

    Map<String, String> last(String action) {
        List<Map<String, String>> list = server.requests(action);
        // The newest recorded request of this action, or null when there is none yet, which lets
        // pollers wait for the first one.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    static boolean mine(Map<String, String> request) {
        // Null-safe, so it can be polled before any request of that action exists; it matches on
        // the deviceid field only.
        return request != null && Account.getDeviceId().equals(request.get("deviceid"));
    }

    /** Starts a card's game while logged in: the queue bubble. */
    ServiceController<FloatingService> queue(HomeActivity home, int card) throws Exception {
        // The caller must have logged in; a start while logged out asks for login instead and
        // starts no bubble, as TabsTest shows.
        startCard(home, card);
        ServiceController<FloatingService> bubble = run(FloatingService.class);
        // The bubble's view must be on the window after the service's first start command.
        assertTrue(FloatingService.Companion.getFloatView().isAttachedToWindow());
        return bubble;
    }

    static void awaitCountdown() {
        // Polls until the latest showing dialog contains this text; the bubble tests treat it as
        // the queue reaching the user.
        Host.idleUntil(() -> dialogText("轮到您了") != null);
    }

    public static class TabsTest extends HomeJobsTest {
        @Test
        public void tabsAskForTheOverlayListTheGamesAndSendAPlayableCardToLogin() throws Exception {
            // With overlays off, home asks for the permission through the system settings screen
            // that is checked below.
            ShadowSettings.setCanDrawOverlays(false);
            HomeActivity home = home();
            TabLayout tabs = home.findViewById(R.id.mTabLayout);
            assertEquals("首页", tabText(tabs, 0).getText().toString());
            assertEquals("我的", tabText(tabs, 1).getText().toString());
            // The selected tab takes one colour and the others the second; selecting tab 1 below
            // swaps them.
            assertEquals(home.getColor(R.color.color_44D2FF), tabText(tabs, 0).getCurrentTextColor());
            assertEquals(home.getColor(R.color.color_999999), tabText(tabs, 1).getCurrentTextColor());
            tabs.getTabAt(1).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(home.getColor(R.color.color_999999), tabText(tabs, 0).getCurrentTextColor());
            assertEquals(home.getColor(R.color.color_44D2FF), tabText(tabs, 1).getCurrentTextColor());
            assertNotNull(((android.widget.ImageView) tabs.getTabAt(1).getCustomView().findViewById(R.id.iv_menu_item)).getDrawable());

            // The first activity home started is the overlay permission request.
            Intent ask = shadowOf(home).getNextStartedActivity();
            assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
            // A cancelled result and then an OK result after the setting is switched on each end
            // in their own toast.
            shadowOf(home).receiveResult(ask, Activity.RESULT_CANCELED, null);
            assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
            ShadowSettings.setCanDrawOverlays(true);
            shadowOf(home).receiveResult(ask, Activity.RESULT_OK, null);
            assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
            tabs.getTabAt(0).select();

            RecyclerView list = cards(home);
            // The server lists four cards; cards 2 and 3 are set up to fail in two different ways
            // below.
            assertEquals(4, list.getAdapter().getItemCount());
            assertEquals("星海远征", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
            View layout = home.findViewById(R.id.swipeRefreshLayout);
            pull(layout, 1200);
            // Scrolls to the last card before pulling upward, so that the pull happens past the
            // end of the list.
            list.scrollToPosition(3);
            shadowOf(Looper.getMainLooper()).idle();
            pull(layout, -1200);

            // Card 2 answers with a dialog that must be dismissed; card 3 with a toast only.
            startCard(home, 2);
            assertNotNull(dialogText("《山谷农场》暂时无法开始"));
            press("知道了");
            startCard(home, 3);
            assertEquals("游戏暂时出现问题，请联系客服", ShadowToast.getTextOfLatestToast());
            // Logged out, card 1 still records game id 40 and its name, then asks for login and
            // starts no bubble.
            startCard(home, 1);
            assertEquals(40, HomeActivity.Companion.getGAME_ID());
            assertEquals("像素赛车", HomeActivity.Companion.getGAME_NAME_TITLE());
            startedForResult(home, LoginActivity.class);
            assertFalse(FloatingService.Companion.isStartedService());
        }
    }

    public static class PermissionsTest extends HomeJobsTest {
        @Test
        public void homeAsksAgainWhileStorageIsDeniedAlsoWhenTurned() throws Exception {
            // Taken back after the grant in granted(), so home starts with storage denied.
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ShadowSettings.setCanDrawOverlays(false);
            ActivityController<HomeActivity> turning = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
            Host.answer(turning.get(), true);
            assertNotNull(dialogText("请您允许开启相关权限"));
            // Turning to landscape recreates the activity through configurationChange.
            RuntimeEnvironment.setQualifiers("+land");
            HomeActivity home = turning.configurationChange().get();
            // Drains every started activity and checks that none of them is the overlay settings
            // request.
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
                assertNotEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next.getAction());
            }
            // Once storage is granted, the card list loads and the Mine tab's login row works.
            Host.answer(home, true, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Host.idleUntil(() -> cards(home).getAdapter().getItemCount() > 0);
            loginScreen(home);
        }
    }

    public static class PhoneLoginTest extends HomeJobsTest {
        @Test
        public void loginChecksTheNumberCountsDownShowsServerErrorsAndLogsIn() throws Exception {
            HomeActivity home = home();
            LoginActivity back = Robolectric.buildActivity(LoginActivity.class, loginScreen(home)).setup().get();
            // The back button finishes the login screen without a result.
            tap(back.findViewById(R.id.backlogin));
            assertTrue(back.isFinishing());

            Intent intent = loginScreen(home);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
            EditText phone = login.findViewById(R.id.phoneNumber);
            EditText code = login.findViewById(R.id.password);
            TextView send = login.findViewById(R.id.verifyCode);
            TextView title = login.findViewById(R.id.alertTitle);
            TextView enter = login.findViewById(R.id.login);

            // Ten digits are rejected with a toast before anything is sent.
            phone.setText("1380013800");
            tap(send);
            assertTrue(ShadowToast.showedToast("请检查手机号"));
            // Eleven digits that do not start with 1 get their error in the title, which arrives
            // later, hence the polling.
            phone.setText("23800138000");
            tap(send);
            Host.idleUntil(() -> title.getText().toString().equals("手机号码不存在"));

            String mobile = phone();
            phone.setText(mobile);
            tap(send);
            // After a good send the button counts down and stays disabled.
            Host.idleUntil(() -> send.getText().toString().endsWith("秒后重试"));
            assertTrue(ShadowToast.showedToast("验证码已发送至" + mobile));
            assertFalse(send.isEnabled());
            // Sixty seconds on the looper clock run the countdown out and restore the button
            // label.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertEquals("获取验证码", send.getText().toString());
            // A send right after the reset is refused with the too-frequent message in the title.
            tap(send);
            Host.idleUntil(() -> title.getText().toString().equals("发送过于频繁，请过60秒后再试"));

            // A five-digit code is refused with a toast before any request.
            code.setText("12345");
            tap(enter);
            assertTrue(ShadowToast.showedToast("请检查手机号和验证码"));
            // A six-digit code that surely differs from the one issued: if "000000" was sent,
            // "111111" is typed instead.
            code.setText(server.lastCode(mobile).equals("000000") ? "111111" : "000000");
            tap(enter);
            Host.idleUntil(() -> title.getText().toString().equals("验证码错误"));
            // Points the app at a port with nothing listening, so the login request fails and the
            // busy-server dialog shows.
            int closed = Host.closedPort();
            System.setProperty("cloudgame.server", "127.0.0.1:" + closed);
            try {
                tap(enter);
                Host.idleUntil(() -> dialogText("服务器繁忙，请稍后重新尝试！") != null);
                ShadowDialog.getLatestDialog().dismiss();
            } finally {
                // Restored in finally, so the later steps and the other helpers reach the server
                // again even if the wait fails.
                System.setProperty("cloudgame.server", server.address());
            }

            TextView licence = login.findViewById(R.id.userLicence);
            WebView page = login.findViewById(R.id.webView);
            ((Spanned) licence.getText()).getSpans(0, licence.length(), ClickableSpan.class)[0].onClick(licence);
            assertEquals(View.VISIBLE, page.getVisibility());
            assertEquals("http://dl.cloudgame.example/static/UserAgreement.html", shadowOf(page).getLastLoadedUrl());
            tap(login.findViewById(R.id.closeWebView));
            assertEquals(View.GONE, page.getVisibility());

            code.setText(server.lastCode(mobile));
            tap(enter);
            Host.idleUntil(login::isFinishing);
            // The activity uses LoginActivity.REQUEST_LOGIN as its result code, and home receives
            // that same value.
            assertEquals(LoginActivity.REQUEST_LOGIN, shadowOf(login).getResultCode());
            assertEquals(mobile, Account.getUserAccount().getBind_phone());
            shadowOf(home).receiveResult(intent, LoginActivity.REQUEST_LOGIN, null);
            // A successful login hands off to home, which starts the heartbeat service and opens
            // the client's web socket.
            started(HeartFloatService.class);
            assertEquals(PrefAppStore.getGameNickName(app), ((TextView) home.findViewById(R.id.itemNick)).getText().toString());
            assertNotNull(MainApp.Companion.getClient().getWebSocket());
            // Once logged in, the login row only shows a toast and starts no login screen.
            home.findViewById(R.id.loginLinear).performClick();
            assertEquals("已经登录账号", ShadowToast.getTextOfLatestToast());

            startCard(home, 0);
            // Logged in now, a card start launches the bubble service.
            started(FloatingService.class);
        }
    }

    public static class MineTabTest extends HomeJobsTest {
        @Test
        public void mineTabShowsTheConfigsGroupAndQuestionnaireAndTheGamePlayedLast() throws Exception {
            // The queue screen logs the device in, so later screens see a stored user id.
            SingleGameActivity queue = queueScreen();
            // One-element array because the lambda below can only write through an effectively
            // final reference.
            Intent[] game = new Intent[1];
            Host.idleUntil(() -> (game[0] = shadowOf(queue).getNextStartedActivity()) != null);
            GameActivity playing = Robolectric.buildActivity(GameActivity.class, game[0]).setup().get();
            Host.createSurface(playing.findViewById(R.id.surface));
            // After the game screen's surface exists, the newest gamestart request must carry this
            // device's id.
            Host.pass(() -> mine(last("gamestart")));

            HomeActivity home = home();
            // Already logged in from the queue screen, home starts the heartbeat with no login
            // step.
            started(HeartFloatService.class);
            ((TabLayout) home.findViewById(R.id.mTabLayout)).getTabAt(1).select();
            // The recently played section appears only once its data has loaded.
            Host.idleUntil(() -> home.findViewById(R.id.player).getVisibility() == View.VISIBLE);
            assertEquals("100000001", ((TextView) home.findViewById(R.id.groupNumber)).getText().toString());
            home.findViewById(R.id.group).performClick();
            // Tapping the group row copies the group number to the clipboard.
            assertEquals("100000001", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

            home.findViewById(R.id.questImg).performClick();
            QuestActivity quest = Robolectric.buildActivity(QuestActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            WebView web = quest.findViewById(R.id.quest_webview);
            // The questionnaire page is loaded from the configured server address.
            assertEquals("http://" + server.address() + "/questionnaire", shadowOf(web).getLastLoadedUrl());
            quest.findViewById(R.id.backLinear).performClick();
            assertTrue(quest.isFinishing());

            RecyclerView recent = home.findViewById(R.id.player).findViewById(R.id.recyclerView);
            shadowOf(Looper.getMainLooper()).idle();
            View item = recent.getChildAt(0);
            assertEquals("星海远征", ((TextView) item.findViewById(R.id.item_name)).getText().toString());
            // Tapping the recent game records its id and starts the bubble, as a card start does.
            item.findViewById(R.id.bg_item).performClick();
            assertEquals(39, HomeActivity.Companion.getGAME_ID());
            started(FloatingService.class);
        }
    }

    public static class BubbleEntryTest extends HomeJobsTest {
        @Test
        public void bubbleAsksForTheGameAndEntersIt() throws Exception {
            HomeActivity home = home();
            login(home);
            // Card 1 is game 40, which the gameinfo request and the game info checked below must
            // carry.
            ServiceController<FloatingService> bubble = queue(home, 1);
            awaitCountdown();
            assertEquals("40", last("gameinfo").get("gameid"));
            assertEquals("像素赛车", GameActivity.Companion.getMGameInfo().gameName);
            // The bubble's label switches to the mine_item_float_s1 string once the turn arrives.
            Host.idleUntil(() -> FloatingService.Companion.getTextV().getText().toString().equals(app.getString(R.string.mine_item_float_s1)));
            press("进入游戏");
            // Entering sends a web socket startgame message with the device id, game 40 and a flag
            // of 1.
            Host.idleUntil(() -> last("ws:startgame") != null);
            assertEquals(Account.getDeviceId(), last("ws:startgame").get("device_id"));
            assertEquals("40", last("ws:startgame").get("game_id"));
            assertEquals("1", last("ws:startgame").get("startgame"));
            startedForResult(home, GameActivity.class);
            // The bubble stops itself once the game screen is requested.
            assertTrue(shadowOf(bubble.get()).isStoppedBySelf());
        }
    }

    public static class BubbleMovesTest extends HomeJobsTest {
        @Test
        public void bubbleDragsClosesSwitchesAndLeaves() throws Exception {
            HomeActivity home = home();
            login(home);
            ServiceController<FloatingService> bubble = queue(home, 0);
            View body = FloatingService.Companion.getRelativeL();
            // A long drag that ends beyond the left edge still leaves the bubble at x -350, y 750.
            drag(body, 500, 800, -500, 900);
            assertEquals(-350, FloatingService.Companion.getLayoutParams().x);
            assertEquals(750, FloatingService.Companion.getLayoutParams().y);
            // A move of 3 by 5 pixels counts as a tap and shows the close icon.
            drag(body, 500, 800, 503, 805);
            View close = FloatingService.Companion.getImageV();
            assertEquals(View.VISIBLE, close.getVisibility());
            close.performClick();
            // Continuing to queue hides the close icon; leaving the queue stops the service.
            tap("继续排队");
            assertEquals(View.GONE, close.getVisibility());
            drag(body, 500, 800, 503, 805);
            close.performClick();
            tap("离开排队");
            assertTrue(shadowOf(bubble.get()).isStoppedBySelf());
            // Destroyed by hand so that the next queue() builds a fresh service.
            bubble.destroy();

            bubble = queue(home, 0);
            awaitCountdown();
            startCard(home, 0);
            // Starting the game already queued only shows a toast.
            assertEquals("当前游戏已在排队", ShadowToast.getTextOfLatestToast());
            // Counting first lets the wait below see a gameinfo request that is new after the
            // switch.
            int infos = server.requests("gameinfo").size();
            startCard(home, 1);
            assertNotNull(dialogText("切换到《像素赛车》"));
            press("切换");
            // Switching records game 40 as the queued game and then asks for its info.
            assertEquals(40, HomeActivity.Companion.getQUEUED_GAME_ID());
            Host.idleUntil(() -> server.requests("gameinfo").size() > infos && dialogText("轮到您了") != null);
            assertEquals("40", last("gameinfo").get("gameid"));
            press("离开");
            assertTrue(shadowOf(bubble.get()).isStoppedBySelf());
        }
    }

    public static class BubbleLaterTest extends HomeJobsTest {
        @Test
        public void bubbleOffersTryLaterTakesPaymentsAndEndsOnTokenFailure() throws Exception {
            HomeActivity home = home();
            login(home);
            ServiceController<FloatingService> bubble = queue(home, 0);
            awaitCountdown();
            // Counted before the timeout, so the wait can tell a new last_save request from the
            // earlier ones.
            int saves = server.requests("last_save").size();
            // 121 seconds on the looper clock, one past the 120-second window for entering.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
            assertNotNull(dialogText("120秒内未进入游戏"));
            press("稍后体验");
            // Trying later sends a new last_save request and brings the turn dialog back.
            Host.idleUntil(() -> server.requests("last_save").size() > saves && dialogText("轮到您了") != null);

            // Each pushed payment kind is followed until its payment library writes its first log
            // line.
            assertTrue(server.pushPayment(Account.getDeviceId(), "alipay"));
            Host.idleUntil(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(item -> item.msg.startsWith("6001")));
            assertTrue(server.pushPayment(Account.getDeviceId(), "wechatpay"));
            Host.idleUntil(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(item -> item.msg.startsWith("sendReq")));

            // An expired token stops the bubble, clears the stored user id and closes the web
            // socket.
            server.expireToken(Account.getDeviceId());
            Host.idleUntil(() -> shadowOf(bubble.get()).isStoppedBySelf());
            assertNull(PrefAppStore.getGameUserId(app));
            assertNull(MainApp.Companion.getClient().getWebSocket());
        }
    }

    public static class HeartbeatTest extends HomeJobsTest {
        @Test
        public void heartbeatPingsThroughTheAlarm() throws Exception {
            HomeActivity home = home();
            ServiceController<HeartFloatService> heart = login(home);
            // The first ping comes from the service's own start, before any alarm has fired.
            Host.idleUntil(() -> !server.requests("ws:ping").isEmpty());
            int pings = server.requests("ws:ping").size();
            ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
            // Firing the scheduled alarm makes the app start the heartbeat service again; that
            // start is delivered as start id 2.
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            shadowOf(Looper.getMainLooper()).idle();
            heart.withIntent(started(HeartFloatService.class)).startCommand(0, 2);
            Host.idleUntil(() -> server.requests("ws:ping").size() > pings);
            // Each ping run schedules the next alarm.
            assertNotNull(alarms.peekNextScheduledAlarm());
            int pinged = server.requests("ws:ping").size();
            heart.get().onStartCommand(null, 0, 3); // the system restarts the sticky service with no intent
            Host.idleUntil(() -> server.requests("ws:ping").size() > pinged);
        }
    }

    public static class TilesTest extends HomeJobsTest {
        @Test
        public void tileOpensTheGameScreen() {
            // Set before the queue screen opens, so the queue for game 39 is set up this way from
            // the start.
            server.setSlots("39", 0);
            SingleGameActivity queue = queueScreen();
            // The queue line shows its position text once the queue state has arrived.
            Host.idleUntil(() -> ((TextView) queue.findViewById(R.id.lineCountInfo)).getText().toString().contains("位置"));
            int infos = server.requests("gameinfo").size();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The tile shows the turn dialog at once, with no looper idle in between.
            main.findViewById(R.id.game_id4).performClick();
            assertNotNull(dialogText("轮到您了"));
            press("进入游戏");
            Host.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals(GameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // Exactly one more gameinfo request, for game 39, is sent before the game screen
            // starts.
            assertEquals(infos + 1, server.requests("gameinfo").size());
            assertEquals(39, GameActivity.Companion.getMGameInfo().game_id);
        }
    }
}
