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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorranex.cloudgame.activitis.HomeActivity;
import com.lorranex.cloudgame.activitis.MainActivity;
import com.lorranex.cloudgame.activitis.QuestActivity;
import com.lorranex.cloudgame.api.BaseApiCallback;
import com.lorranex.cloudgame.api.GameApiObserve;
import com.lorranex.cloudgame.api.SingleGameApiObserve;
import com.lorranex.cloudgame.fragments.HomePageFragment;
import com.lorranex.cloudgame.main.MainApp;
import com.lorranex.cloudgame.models.Account;
import com.lorranex.cloudgame.pre.PrefAppStore;
import com.lorranex.cloudgame.service.FloatingService;
import com.lorranex.cloudgame.service.HeartBeatService;
import com.lorranex.cloudgame.service.HeartFloatService;
import com.lorranex.cloudgame.utils.GeneralUtils;
import com.lorranex.cloudgame.utils.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private static final BaseApiCallback NONE = new BaseApiCallback() {
        public void onSuccess(String t, String r) { }
        public void onFail(String t, String e) { }
        public void onError(String t, String e) { }
    };
    private StubServer server;
    private Application app;
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        forgetActivities();
        Account.setToken(null);
        Account.setUserId(null);
        Account.setEndGameTime(0L);
        MainApp.Companion.getClient().onDestory();
        HeartFloatService.Companion.setServieflg(2);
        HomeActivity.Companion.setGAME_ID(-1);
        HomeActivity.Companion.setGAME_IDED(-1);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Process-wide references to activities of earlier tests (MemoryPermission caches its first one). */
    private static void forgetActivities() throws Exception {
        for (String name : new String[]{"rxPermissionsInstance", "activity", "allPermissionsGranted", "permissionPosition"}) {
            java.lang.reflect.Field field = com.lorranex.cloudgame.permission.MemoryPermission.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? (Object) false : field.getType() == int.class ? (Object) 0 : null);
        }
        HomeActivity.Companion.setActivity(null);
    }

    @After
    public void tearDown() throws Exception {
        for (ServiceController<?> s : services) s.destroy();
        MainApp.Companion.getClient().onDestory();
        Account.setGameId(39);
        forgetActivities();
    }

    private void login() {
        Account.setDeviceId(Utility.getGenerateUUID(app));
        GeneralUtils.INSTANCE.getUserInfo(app, NONE, null, null, null, null, "demobrand");
        Host.idleUntil(() -> PrefAppStore.getGameUserId(app) != null);
    }

    /** What GameActivity holds while a game runs. */
    private static void inGame(int gameId) {
        GameActivity.Companion.getMGameInfo().game_id = gameId;
        GameActivity.Companion.setGAMECODE(java.util.UUID.randomUUID().toString());
    }

    private HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        Host.idleUntil(() -> cards(home).getAdapter().getItemCount() > 0);
        return home;
    }

    private static RecyclerView cards(HomeActivity home) {
        return home.findViewById(R.id.swipeRefreshLayout).findViewById(R.id.recyclerView);
    }

    /** Taps a card's start button; waits out the button's one-second guard against double taps. */
    private static void startCard(HomeActivity home, int position) throws InterruptedException {
        RecyclerView list = cards(home);
        list.scrollToPosition(position);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.start_game).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView tabText(TabLayout tabs, int i) {
        return tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_menu_item);
    }

    /** The next start of this service the app asked for, skipping others. */
    private Intent started(Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
            assertNotNull("no start of " + type.getSimpleName(), intent);
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    /** Runs the next started service of this class as Android would. */
    private <T extends android.app.Service> ServiceController<T> run(Class<T> type) {
        ServiceController<T> c = Robolectric.buildService(type, started(type)).create().startCommand(0, 1);
        services.add(c);
        return c;
    }

    private static TextView find(View view, String text, boolean whole) {
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (whole ? shown.equals(text) : shown.contains(text)) return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text, whole);
            if (found != null) return found;
        }
        return null;
    }

    private static TextView dialogText(String text, boolean whole) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), text, whole);
    }

    private static TextView dialogText(String text) {
        return dialogText(text, false);
    }

    /** Taps a button of the dialog shown last. */
    private static void tap(String button) {
        TextView b = dialogText(button, true);
        assertNotNull("no " + button, b);
        b.performClick();
    }

    private static void press(String button) {
        tap(button);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static void pull(View layout, float dy) {
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 400 + dy / 4, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
        assertTrue(Math.signum(layout.getScrollY()) == -Math.signum(dy));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
        assertEquals(0, layout.getScrollY());
    }

    private java.util.Map<String, String> last(String action) {
        List<java.util.Map<String, String>> list = server.requests(action);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private static boolean mine(java.util.Map<String, String> request) {
        return request != null && Account.getDeviceId().equals(request.get("deviceid"));
    }

    private ServiceController<FloatingService> queue(HomeActivity home, int card) throws Exception {
        startCard(home, card);
        ServiceController<FloatingService> bubble = run(FloatingService.class);
        assertTrue(FloatingService.Companion.getFloatView().isAttachedToWindow());
        return bubble;
    }

    private static boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(start));
    }

    private static void awaitCountdown() {
        Host.idleUntil(() -> dialogText("轮到您了") != null);
    }

    @Test
    public void homeTabsOverlayPermissionUpdateDialogAndHeartbeatStart() {
        ShadowSettings.setCanDrawOverlays(false);
        HomeActivity home = home();
        TabLayout tabs = home.findViewById(R.id.mTabLayout);
        assertEquals("首页", tabText(tabs, 0).getText().toString());
        assertEquals("我的", tabText(tabs, 1).getText().toString());
        assertEquals(home.getColor(R.color.color_44D2FF), tabText(tabs, 0).getCurrentTextColor());
        assertEquals(home.getColor(R.color.color_999999), tabText(tabs, 1).getCurrentTextColor());
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getColor(R.color.color_999999), tabText(tabs, 0).getCurrentTextColor());
        assertEquals(home.getColor(R.color.color_44D2FF), tabText(tabs, 1).getCurrentTextColor());
        assertNotNull(((android.widget.ImageView) tabs.getTabAt(1).getCustomView().findViewById(R.id.iv_menu_item)).getDrawable());

        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        shadowOf(home).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(home).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertNull("no update dialog without extras", dialogText("发现新版本"));

        login();
        Intent update = new Intent(app, HomeActivity.class).putExtra("isDownload", "0")
                .putExtra("downEds", "修复了已知问题").putExtra("downUrl", "http://" + server.address() + "/download/app.apk");
        Robolectric.buildActivity(HomeActivity.class, update).setup();
        assertNotNull(dialogText("修复了已知问题"));
        press("知道了");
        started(HeartFloatService.class);
    }

    @Test
    public void gameListRefreshesAndStartsCards() throws Exception {
        HomeActivity home = home();
        RecyclerView list = cards(home);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("星海远征", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        View layout = home.findViewById(R.id.swipeRefreshLayout);
        pull(layout, 1200);
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        pull(layout, -1200);

        startCard(home, 1);
        assertEquals(40, HomeActivity.Companion.getGAME_ID());
        assertEquals("像素赛车", HomeActivity.Companion.getGAME_NAME_TITLE());
        startCard(home, 2);
        assertNotNull(dialogText("《山谷农场》暂时无法开始"));
        press("知道了");
        startCard(home, 3);
        assertEquals("游戏暂时出现问题，请联系客服", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void queueingAsksForLoginThenStartsTheBubble() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.loginLinear).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        startCard(home, 0);
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        login();
        shadowOf(home).receiveResult(login, LoginActivity.REQUEST_LOGIN, null);
        started(HeartFloatService.class);
        assertEquals(PrefAppStore.getGameNickName(app), ((TextView) home.findViewById(R.id.itemNick)).getText().toString());
        assertNotNull(MainApp.Companion.getClient().getWebSocket());

        startCard(home, 0);
        started(FloatingService.class);
    }

    @Test
    public void mineTabShowsAccountGroupQuestionnaireAndRecentGames() throws Exception {
        PrefAppStore.setGameQqGroup(app, "100000001");
        PrefAppStore.setGameQuestionUrl(app, "http://" + server.address() + "/questionnaire");
        login();
        inGame(40);
        GameApiObserve.INSTANCE.sendSeverMessage(NONE);
        Host.idleUntil(() -> mine(last("gamestart")));
        HomeActivity home = home();
        Host.idleUntil(() -> home.findViewById(R.id.player).getVisibility() == View.VISIBLE);
        assertEquals(PrefAppStore.getGameNickName(app), ((TextView) home.findViewById(R.id.itemNick)).getText().toString());
        assertNotNull(((android.widget.ImageView) home.findViewById(R.id.itemLogo)).getDrawable());

        home.findViewById(R.id.group).performClick();
        assertEquals("100000001", ((ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        home.findViewById(R.id.loginLinear).performClick();
        assertEquals("已经登录账号", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.questImg).performClick();
        Intent quest = shadowOf(home).getNextStartedActivity();
        QuestActivity questActivity = Robolectric.buildActivity(QuestActivity.class, quest).setup().get();
        WebView web = questActivity.findViewById(R.id.quest_webview);
        assertEquals("http://" + server.address() + "/questionnaire", shadowOf(web).getLastLoadedUrl());
        questActivity.findViewById(R.id.backLinear).performClick();
        assertTrue(questActivity.isFinishing());

        RecyclerView recent = (RecyclerView) home.findViewById(R.id.player).findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        View item = recent.getChildAt(0);
        assertEquals("像素赛车", ((TextView) item.findViewById(R.id.item_name)).getText().toString());
        Thread.sleep(1000);
        item.findViewById(R.id.bg_item).performClick();
        assertEquals(40, HomeActivity.Companion.getGAME_ID());
        started(FloatingService.class);
    }

    @Test
    public void homePageShowsRecommendedGames() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomePageFragment()).commitNow();
        TabLayout tabs = host.findViewById(R.id.tabHomePage);
        assertEquals(6, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        Host.idleUntil(() -> {
            RecyclerView list = host.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null && list.getChildCount() > 0;
        });
        RecyclerView list = host.findViewById(R.id.recyclerView);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("星海远征", ((TextView) list.getChildAt(0).findViewById(R.id.label_value)).getText().toString());
    }

    @Test
    public void heartbeatsPingThroughTheAlarmAndTrackTheGame() {
        login();
        home();
        ServiceController<HeartFloatService> heart = run(HeartFloatService.class);
        assertNotNull(MainApp.Companion.getClient().getWebSocket());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        int pings = server.requests("ws:ping").size();
        heart.withIntent(started(HeartFloatService.class)).startCommand(0, 2);
        Host.idleUntil(() -> server.requests("ws:ping").size() > pings);
        assertNotNull(alarms.peekNextScheduledAlarm());

        inGame(39);
        Robolectric.buildService(HeartBeatService.class).create().startCommand(0, 1);
        Host.idleUntil(() -> mine(last("gametrack")));
        assertEquals("0", last("gametrack").get("status"));
        assertEquals("39", last("gametrack").get("gameid"));
    }

    @Test
    public void bubbleFollowsRankPushesAndEntersTheGame() throws Exception {
        login();
        HomeActivity home = home();
        run(HeartFloatService.class);
        queue(home, 1);
        awaitCountdown();
        assertEquals("40", last("gameinfo").get("gameid"));
        assertEquals("像素赛车", GameActivity.Companion.getMGameInfo().gameName);
        Dialog countdown = ShadowDialog.getLatestDialog();
        try {
            server.setSlots("40", 100);
            SingleGameApiObserve.INSTANCE.getRank(NONE);
            Host.idleUntil(() -> server.queue("40").contains(Account.getDeviceId()));
            server.setSlots("40", 0);
            Host.idleUntil(() -> FloatingService.Companion.getTextV().getText().toString().contains("前方排队1人"));
            server.setSlots("40", 100);
            Host.idleUntil(() -> ShadowDialog.getLatestDialog() != countdown && dialogText("进入游戏", true) != null);
        } finally {
            server.setSlots("40", 2);
        }
        press("进入游戏");
        Host.idleUntil(() -> last("ws:startgame") != null && Account.getDeviceId().equals(last("ws:startgame").get("device_id")));
        assertEquals("1", last("ws:startgame").get("startgame"));
        assertFalse(server.queue("40").contains(Account.getDeviceId()));
        assertEquals(GameActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void bubbleDragsClosesSwitchesAndLeaves() throws Exception {
        login();
        HomeActivity home = home();
        ServiceController<FloatingService> bubble = queue(home, 0);
        View body = FloatingService.Companion.getRelativeL();
        drag(body, 500, 800, -500, 900);
        assertEquals(-350, FloatingService.Companion.getLayoutParams().x);
        assertEquals(750, FloatingService.Companion.getLayoutParams().y);
        drag(body, 500, 800, 503, 805);
        View close = FloatingService.Companion.getImageV();
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        tap("继续排队");
        assertEquals(View.GONE, close.getVisibility());
        drag(body, 500, 800, 503, 805);
        close.performClick();
        tap("离开排队");
        assertTrue(shadowOf(bubble.get()).isStoppedBySelf());
        services.remove(bubble);
        bubble.destroy();

        bubble = queue(home, 0);
        awaitCountdown();
        startCard(home, 0);
        assertEquals("当前游戏已在排队", ShadowToast.getTextOfLatestToast());
        int infos = server.requests("gameinfo").size();
        startCard(home, 1);
        assertNotNull(dialogText("切换到《像素赛车》"));
        press("切换");
        assertEquals(40, HomeActivity.Companion.getGAME_IDED());
        Host.idleUntil(() -> server.requests("gameinfo").size() > infos && dialogText("轮到您了") != null);
        assertEquals("40", last("gameinfo").get("gameid"));
        press("离开");
        assertTrue(shadowOf(bubble.get()).isStoppedBySelf());
    }

    @Test
    public void bubbleOffersTryLaterTakesPaymentsAndEndsOnTokenFailure() throws Exception {
        login();
        HomeActivity home = home();
        run(HeartFloatService.class);
        ServiceController<FloatingService> bubble = queue(home, 0);
        awaitCountdown();
        int saves = server.requests("last_save").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertNotNull(dialogText("120秒内未进入游戏"));
        press("稍后体验");
        Host.idleUntil(() -> server.requests("last_save").size() > saves && dialogText("轮到您了") != null);

        assertTrue(server.pushPayment(Account.getDeviceId(), "alipay"));
        Host.idleUntil(() -> logged("TAG", "6001"));
        assertTrue(server.pushPayment(Account.getDeviceId(), "wechatpay"));
        Host.idleUntil(() -> logged("MicroMsg.SDK.WXApiImplV10", "sendReq"));

        server.expireToken(Account.getDeviceId());
        Host.idleUntil(() -> shadowOf(bubble.get()).isStoppedBySelf());
        assertNull(PrefAppStore.getGameUserId(app));
        assertNull(MainApp.Companion.getClient().getWebSocket());
    }

    @Test
    public void bubbleWithoutTokenAsksForLoginOverOtherApps() throws Exception {
        login();
        HomeActivity home = home();
        Account.setToken("");
        queue(home, 0);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, alert.getWindow().getAttributes().type);
        press("确定");
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void tileOpensTheGameScreen() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.game_id4).performClick();
        assertNotNull(dialogText("轮到您了"));
        press("进入游戏");
        Host.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(GameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(39, GameActivity.Companion.getMGameInfo().game_id);
        assertEquals("39", last("gameinfo").get("gameid"));
    }
}
