/*
 * Robolectric tests that drive the splash screen, the queue screen and the game screen against a
 * stub server, covering the permission prompts, update offers, signed login, queue ranks over a
 * WebSocket, token expiry, payment pushes and an unreachable server. Each test grants or answers
 * permissions, builds an activity, then polls through Host.idleUntil until the expected dialog,
 * text, started intent or server request appears. The dialog, click, started and gameIntent
 * helpers find dialogs by their shown text and consume started intents in order. After each test,
 * the device leaves game 39's line and the client is destroyed, so the next test starts with this
 * device out of the stub's queue.
 */
package com.lorranex.cloudgame;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorranex.cloudgame.activitis.SingleGameActivity;
import com.lorranex.cloudgame.activitis.SplashActivity;
import com.lorranex.cloudgame.api.OkHttpClientUtils;
import com.lorranex.cloudgame.main.MainApp;
import com.lorranex.cloudgame.models.Account;
import com.lorranex.cloudgame.pre.PrefAppStore;
import com.lorranex.cloudgame.utils.DESUtils;
import com.lorranex.cloudgame.utils.MD5Utils;
import com.lorranex.cloudgame.utils.Params;
import com.lorranex.cloudgame.view.DownloadApkDialogView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SingleGameJobsTest {
    /**
     * The three permissions the queue screen needs before it goes on; queueScreen grants all of
     * them, and one test grants only the first two.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The stub server's recorded requests (by name, with their parameters), its queue per game and
     * its settings are what the assertions read.
     */
    private final StubServer server = TestServer.get();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Quitting by token keeps a test that left this device waiting from putting it ahead of, or
     * beside, the next test's device in game 39's line.
     */
    @After
    public void leaveQueueAndCloseSocket() {
        if (Account.getToken() != null) {
            quitQueue(Account.getToken());
        }
        MainApp.Companion.getClient().onDestroy();
    }

    @Test
    public void splashAsksAgainAfterADenialAndPointsToSettingsAfterNeverAsk() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // No names granted: every permission is denied, and askAgain true leads to the first,
        // asking-again dialog.
        int firstRequest = Host.answer(splash, true);
        click(dialog("请您允许开启相关权限，否则将会影响您的使用"), "确认");
        // A differing request code proves that confirming made a fresh permission request rather
        // than leaving the old one.
        assertNotEquals(firstRequest, shadow.getLastRequestedPermission().requestCode);

        // Denying with askAgain false models "never ask", which switches the splash to the dialog
        // pointing to the settings screen.
        Host.answer(splash, false);
        click(dialog("请您在<设置>中开启相关权限，否则将会影响您的使用。"), "去设置");
        Intent settings = started(splash, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        shadow.receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Three seconds of looper time let the splash's delayed step run before the test looks for
        // the SingleGameActivity it starts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(SingleGameActivity.class.getName(), started(splash, null).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAndQueueScreenGoOnOnlyWithEveryPermission() throws Exception {
        // Free slots for game 39 let the queue screen lead straight to the game once it is allowed
        // to go on.
        server.setSlots("39", 1000);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Host.answer(splash, true, PERMISSIONS[0], PERMISSIONS[1]);
        click(dialog("请您允许开启相关权限，否则将会影响您的使用"), "确认");
        Host.answer(splash, false);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Even after the three-second wait, nothing with a component has started, because a
        // permission is still missing and the settings dialog is up.
        assertNull(started(splash, null));
        click(dialog("请您在<设置>中开启相关权限，否则将会影响您的使用。"), "去设置");
        shadowOf(splash).receiveResult(started(splash, Settings.ACTION_APPLICATION_DETAILS_SETTINGS), Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The config request count taken here is compared after the queue screen has been denied,
        // to show it sent no config request without every permission.
        int configs = server.requests("config").size();
        SingleGameActivity queue = Robolectric.buildActivity(SingleGameActivity.class, started(splash, null)).setup().get();
        Host.answer(queue, false);
        click(dialog("请您在<设置>中开启相关权限，否则将会影响您的使用。"), "去设置");
        Thread.sleep(1000); // time enough for a request to reach the stand-in
        assertEquals(configs, server.requests("config").size());
        // Granting before the settings result arrives lets the queue screen find every permission
        // when it checks again and go on to the game.
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf(queue).receiveResult(started(queue, Settings.ACTION_APPLICATION_DETAILS_SETTINGS), Activity.RESULT_OK, null);
        gameIntent(queue);
    }

    @Test
    public void newerClientVersionOffersTheUpdateAndInstallsTheDownload() {
        try {
            // A newer version marked forced: the offer must have no dismiss button, and confirming
            // downloads and installs.
            server.setClientVersion("19112800", true);
            SingleGameActivity forced = queueScreen();
            Dialog offer = dialog("发现新版本");
            assertNull(find(offer.getWindow().getDecorView(), "知道了"));
            click(offer, "确认");
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof DownloadApkDialogView);
            // The progress dialog hides and an activity starts only after the download finishes,
            // which can take real time, hence the polling.
            Host.idleUntil(() -> !progress.isShowing() && shadowOf(app).peekNextStartedActivity() != null);
            assertEquals("100%", find(progress.getWindow().getDecorView(), "100%").getText().toString());
            Intent install = started(forced, Intent.ACTION_VIEW);
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content://com.lorranex.cloudgame.dde.fileProvider/external/app.apk", install.getDataString());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

            server.setClientVersion("19112800", false);
            server.setSlots("39", 1000);
            // With the update optional, dismissing the offer must still continue to login and the
            // game; the device login count goes up by exactly one.
            SingleGameActivity optional = queueScreen();
            int logins = server.requests("devicelogin").size();
            click(dialog("发现新版本"), "知道了");
            gameIntent(optional);
            assertEquals(logins + 1, server.requests("devicelogin").size());

            server.setClientVersion(null, false);
            queueScreen();
            // With no newer version there is no dialog to answer, so a second extra login shows
            // that the screen goes on unprompted.
            Host.idleUntil(() -> server.requests("devicelogin").size() == logins + 2);
        } finally {
            // The old version is restored even if an assertion fails, since the login test expects
            // ver to be 19112700.
            server.setClientVersion("19112700", false);
        }
    }

    @Test
    public void deviceLoginSignsItsRequestsStoresTheAccountAndTheSavesLeadToTheGame() throws Exception {
        server.setSlots("39", 1000);
        gameIntent(queueScreen());
        Map<String, String> login = last(server.requests("devicelogin"));
        assertEquals(Account.getDeviceId(), login.get("deviceid"));
        assertEquals("39", login.get("game_id"));
        assertEquals("19112700", login.get("ver"));
        assertEquals(Account.getToken(), PrefAppStore.getGameToken(app));
        assertEquals(Account.getToken(), last(server.requests("get_save")).get("token"));
        // The startgame message sent over the socket carries the logged-in account's id as
        // user_id.
        assertEquals(String.valueOf(Account.getUserAccount().getAccount_id()), startgame().get("user_id"));
        assertEquals(Integer.valueOf(server.getPort()), Account.getGsmPort());
        // The app's latest save, fetched with the same signed call the app makes, must match the
        // serial id the game screen was given; save_id is -1.
        JsonObject lastSave = api("last_save", "Main", "deviceid", Account.getDeviceId(), "token", Account.getToken(), "gameid", "39");
        assertEquals(lastSave.getAsJsonObject("ret").get("id").getAsInt(), GameActivity.Companion.getMGameInfo().serial_id);
        assertEquals(-1, GameActivity.Companion.getMGameInfo().save_id);

        SingleGameActivity again = queueScreen();
        // A second queue screen for the same device reports the unfinished game in a dialog, and
        // confirming it still reaches the game.
        click(dialog("上一局游戏尚未结束，存档稍后可用"), "确定");
        gameIntent(again);
    }

    @Test
    public void queueTextFollowsRankPushesAndTheConnectionThenEntersTheGame() throws Exception {
        // Zero slots keep this device in the line, and another device queued first means this one
        // is not at the head.
        server.setSlots("39", 0);
        String ahead = otherDeviceQueues();
        SingleGameActivity queue = queueScreen();
        Host.idleUntil(() -> text(queue, R.id.lineCountInfo).contains("位置"));
        List<String> line = server.queue("39");
        // The position is 1-based, from the stub's line; for example, the line [other, this] gives
        // size 2 and place 2.
        int place = line.indexOf(Account.getDeviceId()) + 1;
        assertEquals("排队人数：" + line.size() + "人  位置： 第" + place + "位", text(queue, R.id.lineCountInfo));
        assertEquals("客服QQ群：100000001（点击复制）", text(queue, R.id.groupNumber));
        Host.idleUntil(() -> text(queue, R.id.SocketConnectionState).equals("后台连接状态： 已连接"));

        quitQueue(ahead);
        // Rank pushes format the text without the space before the place, unlike the first text;
        // with the example above it reads one person and place 1 once the other device quits.
        String moved = "排队人数：" + (line.size() - 1) + "人  位置：第" + (place - 1) + "位";
        Host.idleUntil(() -> text(queue, R.id.lineCountInfo).equals(moved));

        // A watcher records every text set, because the connecting state may be replaced by the
        // connected state before the next poll sees it.
        List<String> states = new java.util.ArrayList<>();
        ((TextView) queue.findViewById(R.id.SocketConnectionState)).addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                states.add(s.toString());
            }

            public void afterTextChanged(android.text.Editable s) {
            }
        });
        // Cancelling the client's socket forces a reconnect, which should show the connecting
        // state and then the connected state again.
        MainApp.Companion.getClient().getWebSocket().cancel();
        Host.idleUntil(() -> {
            // A second of looper time per check lets delayed reconnect work run.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            return states.contains("后台连接状态：正在连接");
        });
        Host.idleUntil(() -> text(queue, R.id.SocketConnectionState).equals("后台连接状态： 已连接"));

        // Opening slots while the device waits lets the queue push it into the game.
        server.setSlots("39", 1000);
        gameIntent(queue);
        Map<String, String> start = startgame();
        assertEquals("39", start.get("game_id"));
        assertEquals("1", start.get("startgame"));
    }

    @Test
    public void tokenFailureDialogClosesTheGameScreenInFront() {
        server.setSlots("39", 1000);
        ActivityController<SingleGameActivity> queue = Robolectric.buildActivity(SingleGameActivity.class);
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The queue screen is paused and stopped so that the game screen built from its intent is
        // the one in front when the token expires.
        Intent intent = gameIntent(queue.setup().get());
        queue.pause().stop();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).setup();
        assertTrue(server.expireToken(Account.getDeviceId()));
        // Confirming the server-failure dialog must finish the game screen; the test then destroys
        // it itself.
        click(dialog("糟糕！服务器罢工啦，请您稍后重新连接！"), "确定");
        assertTrue(game.get().isFinishing());
        game.pause().stop().destroy();
    }

    @Test
    public void pushedPaymentsRunAlipayUnpaidAndFindNoWeChat() throws Exception {
        server.setSlots("39", 1000);
        gameIntent(queueScreen());
        // No WeChat app is installed under Robolectric, so a WeChat payment push ends in a toast.
        assertTrue(server.pushPayment(Account.getDeviceId(), "wechatpay"));
        Host.idleUntil(() -> ShadowToast.showedToast("请下载并安装微信"));
        assertTrue(server.pushPayment(Account.getDeviceId(), "alipay"));
        Host.idleUntil(() -> !ShadowLog.getLogsForTag("TAG").isEmpty());
        // The Alipay push logs its result on tag TAG; the first message must be 6001.
        assertEquals("6001", ShadowLog.getLogsForTag("TAG").get(0).msg);
    }

    @Test
    public void unreachableServerShowsTheBusyDialog() throws Exception {
        int closed = Host.closedPort();
        // A port nothing listens on makes every request fail; the finally block restores the
        // property to the stub's address for later tests.
        System.setProperty("cloudgame.server", "127.0.0.1:" + closed);
        try {
            queueScreen();
            dialog("服务器繁忙，请稍后重新尝试！");
        } finally {
            System.setProperty("cloudgame.server", server.address());
        }
    }

    private SingleGameActivity queueScreen() {
        // All three permissions are granted before setup, so no prompt interrupts the queue
        // screen.
        shadowOf(app).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(SingleGameActivity.class).setup().get();
    }

    /** The GameActivity the queue screen opened for a result, once it has. */
    private static Intent gameIntent(SingleGameActivity queue) {
        // A one-element array lets the lambda keep its finding across polls.
        ShadowActivity.IntentForResult[] game = new ShadowActivity.IntentForResult[1];
        Host.idleUntil(() -> {
            // Started intents are consumed in order; those with another request code are dropped,
            // and the loop stops at the first match, leaving later intents unread.
            for (ShadowActivity.IntentForResult next; game[0] == null
                    && (next = shadowOf(queue).getNextStartedActivityForResult()) != null; ) {
                game[0] = next.requestCode == SingleGameActivity.REQUEST_START_GAME ? next : null;
            }
            return game[0] != null;
        });
        assertEquals(GameActivity.class.getName(), game[0].intent.getComponent().getClassName());
        return game[0].intent;
    }

    /** The latest dialog, once it shows this text. */
    private static Dialog dialog(String shown) {
        Host.idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog must both show and contain the text, since an older dialog may
            // still be the latest while the wanted one is pending.
            return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), shown) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, String label) {
        // performClick returns true only if a click listener handled it; a missing label fails
        // with a NullPointerException instead.
        assertTrue(find(dialog.getWindow().getDecorView(), label).performClick());
        // Idling runs whatever the click posted before the test goes on.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Depth-first search from the given view for a TextView whose whole text equals the wanted
     * text; the first match in child order wins, otherwise null.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The started activity with this action (null: with a component), dropping the others. */
    private static Intent started(Activity activity, String action) {
        // Each call consumes intents up to and including the match, so a later call cannot see
        // intents skipped here; a null action matches any intent with an explicit component.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (action == null ? next.getComponent() != null : action.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    /** The startgame message the stand-in got from this device, once it has. */
    private Map<String, String> startgame() {
        // Only this device's startgame message counts, since other devices in the same test also
        // send one.
        Supplier<Optional<Map<String, String>>> mine = () -> server.requests("ws:startgame").stream()
                .filter(start -> Account.getDeviceId().equals(start.get("device_id"))).findFirst();
        Host.idleUntil(() -> mine.get().isPresent());
        return mine.get().get();
    }

    private static <T> T last(List<T> list) {
        // Throws on an empty list, so callers must already have made the request.
        return list.get(list.size() - 1);
    }

    /** A REST call to the stand-in as the app signs it (Params, DESUtils, MD5Utils). */
    private JsonObject api(String action, String module, String... pairs) throws Exception {
        Params params = new Params();
        // The pairs alternate key and value; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        // auth is the DES-encrypted parameter string, and verify is its MD5, as the server checks;
        // a null module leaves out the m parameter.
        String auth = DESUtils.encrypt(params.toParamsString());
        String url = "http://" + server.address() + "/api.php?a=" + action + "&c=Client"
                + (module == null ? "" : "&m=" + module) + "&auth=" + auth + "&verify=" + MD5Utils.md5(auth);
        return JsonParser.parseString(OkHttpClientUtils.getInstance().getSync(url)).getAsJsonObject();
    }

    /** Another device logs in and waits for game 39; returns its token. */
    private String otherDeviceQueues() throws Exception {
        // nanoTime makes the device id new on each call, so the stub sees a separate device each
        // time.
        String token = api("devicelogin", null, "deviceid", "other-" + System.nanoTime())
                .getAsJsonObject("ret").get("token").getAsString();
        api("getrank", "Main", "token", token, "game_id", "39");
        return token;
    }

    /**
     * Asynchronous: the quit message is sent only once the socket opens, after this returns, so
     * callers poll for its effect.
     */
    private void quitQueue(String token) {
        Request request = new Request.Builder().url("ws://" + server.address() + "/?token=" + token).build();
        new OkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                socket.send("{\"type\":\"quitqueue\",\"game_id\":\"39\"}");
                // Code 1000 is a normal closure, sent right after the quit message.
                socket.close(1000, null);
            }
        });
    }
}
