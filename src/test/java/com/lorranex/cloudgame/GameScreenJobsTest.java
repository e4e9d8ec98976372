/*
 * Drives GameActivity end to end under Robolectric against the server from TestServer.get(). Most
 * tests take the launch intent from SingleGameActivity's queue and open the game screen, often
 * with a surface so the game can run. They then check what the server recorded and the figures
 * that figure reads from getDetecMsg's statistics text. Pad, keyboard, touch and mouse input is
 * checked through those figures rather than through views. The @After close exits whatever game is
 * left open, so each test begins with the game stopped.
 */
package com.lorranex.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.input.InputManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorranex.cloudgame.activitis.SingleGameActivity;
import com.lorranex.cloudgame.service.HeartBeatService;
import com.lorranex.cloudgame.models.GameControllersButtonConfigModel;
import com.lorranex.cloudgame.pre.PrefAppStore;
import com.lorranex.cloudgame.view.CloudGameButtonView;
import com.lorranex.cloudgame.view.GamePadLeftInDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured, so the menu's items wrap as on a device
public class GameScreenJobsTest {
    /**
     * One server serves every test and its recorded requests pile up, so the tests compare counts
     * taken beforehand or look at the last request.
     */
    private final StubServer server = TestServer.get();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * open sets this and close clears it; close does nothing while it is null.
     */
    private ActivityController<GameActivity> game;

    /** The queue of SingleGameActivity against the stand-in server, up to its intent for GameActivity. */
    private Intent queue() {
        // The permissions are granted before SingleGameActivity is built, so its setup already
        // runs with them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SingleGameActivity single = Robolectric.buildActivity(SingleGameActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The lambda stores each polled intent in next[0] because a lambda can write to an array
        // cell but not to a local variable.
        Host.idleUntil(() -> (next[0] = shadowOf(single).getNextStartedActivity()) != null);
        assertEquals(GameActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Starts GameActivity; with surface, the window's surface is then created as Android does after the first layout. */
    private GameActivity open(Intent intent, boolean surface) {
        // setup() takes the activity through create, start, post-create, resume and visible in
        // turn.
        game = Robolectric.buildActivity(GameActivity.class, intent).setup();
        if (surface) {
            // The tests that pass false look at the loading phase, failure dialogs or teardown,
            // and do not wait for play.
            Host.createSurface(game.get().findViewById(R.id.surface));
        }
        return game.get();
    }

    private GameActivity play(Intent intent) {
        GameActivity a = open(intent, true);
        // play returns only once the loading view is GONE, which the first test ties to the first
        // frame.
        Host.pass(() -> a.getLoadingView().getVisibility() == View.GONE);
        return a;
    }

    @After
    public void close() {
        if (game == null) {
            return;
        }
        SurfaceView view = game.get().findViewById(R.id.surface);
        // Looping over a copy keeps the loop valid if a callback unregisters itself during
        // surfaceDestroyed.
        for (SurfaceHolder.Callback callback : new ArrayList<>(((ShadowSurfaceView.FakeSurfaceHolder) view.getHolder()).getCallbacks())) {
            callback.surfaceDestroyed(view.getHolder());
        }
        // running is read before exitGame, because only a game that was neither stopped nor
        // stopping produces a new end report. Only then does the wait below also need stops() to
        // grow.
        boolean running = !GameActivity.Companion.getGame_stoped() && !GameActivity.Companion.getStopping_game();
        long stops = stops();
        game.get().exitGame();
        // the server frees the game's slot when the stop reaches it; the next queue asks it for the save state
        Host.idleUntil(() -> GameActivity.Companion.getGame_stoped() && !GameActivity.Companion.getStopping_game() && (!running || stops() > stops));
        // The activity is paused, stopped and destroyed only after the game has stopped. Clearing
        // game lets a test call close itself and then open another screen, which the @After call
        // closes in turn.
        game.pause().stop().destroy();
        game = null;
    }

    /** The game ends that the server has been told of (gametrack with a status other than the 0 heartbeat). */
    private long stops() {
        return server.requests("gametrack").stream().filter(r -> !"0".equals(r.get("status"))).count();
    }

    /** A figure of the native stand-in's statistics text, e.g. PAD = "user,buttons,L2,R2,LX,LY,RX,RY". */
    private static String figure(GameActivity a, String key) {
        // Tokens are split on single spaces and matched at their start. figure(a, "M") therefore
        // gives "7,8" from the token "M:7,8" and not from a PAD token. It returns null when no
        // token has the key.
        for (String token : a.getDetecMsg().split(" ")) {
            if (token.startsWith(key + ":")) {
                return token.substring(key.length() + 1);
            }
        }
        return null;
    }

    private static Map<String, String> last(List<Map<String, String>> requests) {
        return requests.get(requests.size() - 1);
    }

    private static String texts(View v) {
        // Collects, depth first, the text of every TextView under v, one per line.
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    private static Dialog dialogShowing(String text) {
        Dialog[] d = new Dialog[1];
        // Only the latest dialog is checked, and it must be showing and contain the text somewhere
        // in its decor view. An older dialog still showing that text does not match.
        Host.pass(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing()
                && texts(d[0].getWindow().getDecorView()).contains(text));
        return d[0];
    }

    private static void click(Dialog d, String label) {
        ArrayList<View> found = new ArrayList<>();
        d.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // The last view found is clicked, which favours the view added last when a title or
        // message shares the label. The main looper is then idled so work posted by the click
        // runs.
        found.get(found.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are equal and the meta state is 0. The event goes straight to
        // v, not through the activity.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void press(GameActivity a, int deviceId, int source, int... codes) {
        // Every code goes down before any goes up, so press(a, id, src, A, B) sends A down, B
        // down, A up, B up.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            for (int code : codes) {
                key(a, deviceId, source, action, code);
            }
        }
    }

    /** A key of the device (the host hands the event its InputDevice). */
    private static void key(GameActivity a, int deviceId, int source, int action, int code) {
        key(a, deviceId, source, action, code, 0);
    }

    private static void key(GameActivity a, int deviceId, int source, int action, int code, int scanCode) {
        long t = SystemClock.uptimeMillis();
        // The constructor takes repeat 0, meta 0, the device id, the scan code, flags 0 and the
        // source. setDevice then attaches the InputDevice that getDevice finds for the id.
        KeyEvent event = new KeyEvent(t, t, action, code, 0, 0, deviceId, scanCode, 0, source);
        ((ShadowInputEvent) Shadow.extract(event)).setDevice(InputDevice.getDevice(deviceId));
        a.dispatchKeyEvent(event);
    }

    private InputDevice pad(int id, String name, int... axes) {
        InputDevice.Builder b = new InputDevice.Builder().setId(id).setName(name)
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
        for (int axis : axes) {
            b.addMotionRange(axis, InputDevice.SOURCE_JOYSTICK, -1, 1, 0.01f, 0, 0);
        }
        InputDevice device = b.build();
        shadowOf(app.getSystemService(InputManager.class)).addInputDevice(device);
        return device;
    }

    /** One joystick sample: axis, value, axis, value... */
    private static void move(GameActivity a, InputDevice device, float... axisValues) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        for (int i = 0; i < axisValues.length; i += 2) {
            // axisValues alternate axis and value, so the axis id is cast back from the float. A
            // single pointer carries every value.
            coords[0].setAxisValue((int) axisValues[i], axisValues[i + 1]);
        }
        long t = SystemClock.uptimeMillis();
        // This form of obtain sets the device id and SOURCE_JOYSTICK. The event is then delivered
        // through dispatchGenericMotionEvent, as Android does for joystick motion.
        MotionEvent event = MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1, props, coords, 0, 0, 1, 1,
                device.getId(), 0, InputDevice.SOURCE_JOYSTICK, 0);
        ((ShadowInputEvent) Shadow.extract(event)).setDevice(device);
        a.dispatchGenericMotionEvent(event);
    }

    /**
     * Follows one full start. The loading screen's group number can be copied, the download prompt
     * opens, the game is reported to the server, the heartbeat service reports in, and an install
     * intent follows the download click.
     */
    @Test
    public void opensAllocatesStartsAndTheFirstFrameHidesTheLoadingView() {
        GameActivity a = open(queue(), true);
        View loading = a.getLoadingView();
        TextView qq = loading.findViewById(R.id.groupNumber);
        assertEquals("客服QQ群：100000001（点击复制）", qq.getText().toString());
        qq.performClick();
        // Only the digits inside the label reach the clipboard.
        assertEquals("100000001", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        View download = loading.findViewById(R.id.downloadPage);
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals("下载客户端，畅玩更多游戏", ((TextView) loading.findViewById(R.id.textloading)).getText().toString());
        assertEquals("立即下载", ((TextView) loading.findViewById(R.id.buttonloading)).getText().toString());
        download.performClick();
        assertTrue(a.getDownloaderDialogView().isShowing());

        // The condition needs both the loading view and the download dialog to be gone.
        Host.pass(() -> loading.getVisibility() == View.GONE && !a.getDownloaderDialogView().isShowing());
        assertEquals("获取游戏数据", ((TextView) loading.findViewById(R.id.contentTitle)).getText().toString());
        // The seek bar has moved off 0, and the title names the last loading phase, the one the
        // timeout test waits on.
        assertTrue(((SeekBar) loading.findViewById(R.id.gameLoading)).getProgress() > 0);
        Map<String, String> start = last(server.requests("gamestart"));
        assertEquals("39", start.get("gameid"));
        assertEquals("127.0.0.1", start.get("gsip"));
        // gsid must match the id held in the companion's MGameInfo, tying the report to the server
        // that was allocated.
        assertEquals(String.valueOf(GameActivity.Companion.getMGameInfo().gs_id), start.get("gsid"));
        Intent heartbeat = shadowOf(app).getNextStartedService();
        assertEquals(HeartBeatService.class.getName(), heartbeat.getComponent().getClassName());
        int tracks = server.requests("gametrack").size();
        // The service is built from the intent the activity started. startCommand(0, 1) passes
        // flags 0 and start id 1, and a heartbeat has status 0 and game id 39.
        HeartBeatService beat = Robolectric.buildService(HeartBeatService.class, heartbeat).create().startCommand(0, 1).get();
        Host.pass(() -> server.requests("gametrack").size() > tracks);
        assertEquals("0", last(server.requests("gametrack")).get("status"));
        assertEquals("39", last(server.requests("gametrack")).get("gameid"));
        int beats = server.requests("gametrack").size();
        beat.onStartCommand(null, 0, 2); // the system restarts the sticky service with no intent
        Host.pass(() -> server.requests("gametrack").size() > beats);
        Intent[] started = new Intent[1];
        // An intent to view an APK package archive must eventually be started by the activity.
        Host.idleUntil(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        Intent install = started[0];
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void statisticsLineShowsTheNativeFigures() {
        GameActivity a = play(queue());
        TextView state = a.findViewById(R.id.connection_state);
        // The pattern wants a positive FPS, a whole-millisecond delay and a speed with one
        // decimal, for example FPS：30 延迟：12ms 下行速度：256.0KB/s, with full-width colons.
        Host.pass(() -> state.getText().toString().matches("FPS：[1-9]\\d* 延迟：\\d+ms 下行速度：\\d+\\.\\dKB/s"));
    }

    @Test
    public void aClosedGameScreenLeavesNoPadThreadAndNoStatisticsTimer() {
        // Threads alive before the test are noted, so only a MyHandlerThread started by this test
        // can hold up the check.
        List<Thread> before = new ArrayList<>(Thread.getAllStackTraces().keySet());
        // This screen is opened without a surface and closed at once. Its text is saved so the
        // test can check that nothing updates it later.
        TextView closed = open(queue(), false).findViewById(R.id.connection_state);
        String shown = closed.getText().toString();
        close();
        Host.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !before.contains(t) && t.getName().equals("MyHandlerThread")));
        TextView state = play(queue()).findViewById(R.id.connection_state);
        Host.pass(() -> state.getText().toString().startsWith("FPS"));
        // While a second screen is running, a full second passes, and the closed screen's TextView
        // must still show what it had at close.
        long later = System.currentTimeMillis() + 1000;
        Host.pass(() -> System.currentTimeMillis() > later);
        assertEquals(shown, closed.getText().toString());
    }

    @Test
    public void inGameMenuSwitchesDisplayModeClosesAndExitsAfterConfirmation() {
        GameActivity a = play(queue());
        SurfaceView surface = a.findViewById(R.id.surface);
        a.findViewById(R.id.setting).performClick();
        Dialog menu = dialogShowing("全屏显示");
        assertEquals(View.VISIBLE, menu.findViewById(R.id.settingrein).getVisibility());
        View panel = (View) menu.findViewById(R.id.settingrein).getParent();
        // The panel must be at least 240 dp wide, turned into pixels by the display density; at
        // density 2 that is 480 pixels.
        assertTrue(panel.getWidth() >= 240 * a.getResources().getDisplayMetrics().density);
        for (int item : new int[]{R.id.settingrein, R.id.switchFps, R.id.settingexit}) {
            assertEquals(1, ((TextView) menu.findViewById(item)).getLineCount());
        }
        menu.findViewById(R.id.switchFps).performClick();
        // In full-screen mode the surface is measured to the game width and height stored in
        // PrefAppStore.
        Host.pass(() -> surface.getMeasuredWidth() == PrefAppStore.getGameWidth(a) && surface.getMeasuredHeight() == PrefAppStore.getGameHeight(a));

        // A MENU key up from device -1 reopens the menu, now offering the other display mode.
        key(a, -1, InputDevice.SOURCE_KEYBOARD, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU);
        menu = dialogShowing("原比例显示");
        menu.findViewById(R.id.switchFps).performClick();
        // In the original ratio the width is the height times 1280/720 in integer arithmetic, so a
        // height of 540 gives 960.
        Host.pass(() -> surface.getMeasuredWidth() == surface.getMeasuredHeight() * 1280 / 720);

        // Raw key code 142 opens the same menu as KEYCODE_MENU.
        key(a, -1, InputDevice.SOURCE_KEYBOARD, KeyEvent.ACTION_UP, 142);
        menu = dialogShowing("全屏显示");
        menu.findViewById(R.id.settingclose).performClick();
        assertFalse(menu.isShowing());

        key(a, -1, InputDevice.SOURCE_KEYBOARD, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU);
        dialogShowing("全屏显示").findViewById(R.id.settingexit).performClick();
        click(dialogShowing("退出游戏"), "确定");
        // Confirming the exit must reach the server as a gametrack with status 17. The isEmpty
        // check keeps last from failing before any request has arrived.
        Host.pass(() -> "17".equals(server.requests("gametrack").isEmpty() ? null : last(server.requests("gametrack")).get("status")));
        assertTrue(a.isFinishing());
    }

    @Test
    public void virtualGamepadSendsButtonsSticksAndDpad() {
        GameActivity a = play(queue());
        CloudGameButtonView pad = a.findViewById(R.id.gameJoystick);
        assertEquals(View.VISIBLE, pad.getVisibility());
        View buttonA = pad.findViewById(R.id.button_A);
        Host.pass(() -> buttonA.getWidth() > 0);
        // button_A's left margin scales position 555 of 667 to the pad's width and floors it; a
        // 1334 pixel pad gives 1110.
        assertEquals((int) Math.floor(pad.getWidth() / 667f * 555), ((RelativeLayout.LayoutParams) buttonA.getLayoutParams()).leftMargin);

        touch(buttonA, MotionEvent.ACTION_DOWN, 1, 1);
        // A alone sets buttons to 4096, and releasing it returns every figure to 0.
        Host.idleUntil(() -> "0,4096,0,0,0,0,0,0".equals(figure(a, "PAD")));
        touch(buttonA, MotionEvent.ACTION_UP, 1, 1);
        Host.idleUntil(() -> "0,0,0,0,0,0,0,0".equals(figure(a, "PAD")));

        View left = pad.buttonYaogan, right = pad.buttonRightYaogan;
        // Touching the top centre of the left stick gives LY 32767 without idling, since up is
        // positive.
        touch(left, MotionEvent.ACTION_DOWN, left.getWidth() / 2f, 0);
        assertEquals("0,0,0,0,0,32767,0,0", figure(a, "PAD"));
        // The right edge of the right stick gives RX 32767.
        touch(right, MotionEvent.ACTION_DOWN, right.getWidth(), right.getHeight() / 2f);
        assertEquals("0,0,0,0,0,0,32767,0", figure(a, "PAD"));
        touch(buttonA, MotionEvent.ACTION_DOWN, 1, 1);
        Host.idleUntil(() -> "0,4096,0,0,0,32767,0,0".equals(figure(a, "PAD")));
        touch(buttonA, MotionEvent.ACTION_UP, 1, 1);
        touch(right, MotionEvent.ACTION_UP, 0, 0);
        touch(left, MotionEvent.ACTION_UP, 0, 0);

        View dpad = pad.findViewById(R.id.button_shizi);
        // At 11/12 of the width and half the height, the touch is 5/12 of the width right of
        // centre, past the centre cell in the right arm, and buttons becomes 8.
        touch(dpad, MotionEvent.ACTION_DOWN, dpad.getWidth() * 11 / 12f, dpad.getHeight() / 2f);
        Host.idleUntil(() -> "0,8,0,0,0,0,0,0".equals(figure(a, "PAD")));
        touch(dpad, MotionEvent.ACTION_UP, 0, 0);
        Host.idleUntil(() -> "0,0,0,0,0,0,0,0".equals(figure(a, "PAD")));

        touch(a.findViewById(R.id.setting), MotionEvent.ACTION_DOWN, 1, 1);
        // Touching the setting button itself sends buttons 16.
        Host.idleUntil(() -> "0,16,0,0,0,0,0,0".equals(figure(a, "PAD")));
    }

    @Test
    public void gamepadEditorResizesFadesHidesRestoresResetsAndSaves() {
        GameActivity a = play(queue());
        a.findViewById(R.id.setting).performClick();
        dialogShowing("全屏显示").findViewById(R.id.settingrein).performClick();
        Host.pass(() -> ShadowDialog.getLatestDialog() instanceof GamePadLeftInDialog);
        Dialog editor = ShadowDialog.getLatestDialog();
        View buttonA = editor.findViewById(R.id.button_A), buttonB = editor.findViewById(R.id.button_B);
        SeekBar size = editor.findViewById(R.id.seekBarSize), alpha = editor.findViewById(R.id.seekBarAlpha);
        Host.pass(() -> buttonA.getWidth() > 0);
        int width = buttonA.getWidth();

        // Clicking a button selects it for both bars. Size 75 makes it half as wide again, within
        // one pixel, and alpha 50 gives 0.5.
        buttonA.performClick();
        size.setProgress(75);
        alpha.setProgress(50);
        assertEquals(width * 3 / 2, buttonA.getLayoutParams().width, 1);
        assertEquals(0.5f, buttonA.getAlpha(), 0);
        // reset restores the first width and full opacity.
        editor.findViewById(R.id.reset).performClick();
        assertEquals(width, buttonA.getLayoutParams().width, 1);
        assertEquals(1f, buttonA.getAlpha(), 0);
        buttonA.performClick();
        // After alpha is set to 5, choosing A from the userDefine list brings its alpha back to 1.
        alpha.setProgress(5);
        editor.findViewById(R.id.userDefine).performClick();
        editor.findViewById(R.id.button_a_).performClick();
        assertEquals(1f, buttonA.getAlpha(), 0);

        buttonA.performClick();
        alpha.setProgress(50);
        buttonB.performClick();
        // delete hides the selected B, and choosing B from userDefine shows it again.
        editor.findViewById(R.id.delete).performClick();
        assertEquals(View.GONE, buttonB.getVisibility());
        editor.findViewById(R.id.userDefine).performClick();
        editor.findViewById(R.id.button_b_).performClick();
        assertEquals(View.VISIBLE, buttonB.getVisibility());
        editor.findViewById(R.id.save).performClick();

        Host.pass(() -> !editor.isShowing());
        // The layout is saved as Gson JSON in PrefAppStore, with visible holding the alpha as
        // text: 0.5 for A and 1 for B.
        GameControllersButtonConfigModel saved = new Gson().fromJson(PrefAppStore.getGameKeySet(a), GameControllersButtonConfigModel.class);
        assertEquals("0.5", saved.buttonKeyMap.get("btn_A").visible);
        assertEquals("1", saved.buttonKeyMap.get("btn_B").visible);
        Map<String, String> save = last(server.requests("gamepad_save"));
        // The same JSON must go to gamepad_save under the uuid default.
        assertEquals(PrefAppStore.getGameKeySet(a), save.get("setting"));
        assertEquals("default", save.get("uuid"));
        View overlayA = a.findViewById(R.id.gameJoystick).findViewById(R.id.button_A);
        // The in-game pad's A must take on the saved 0.5 alpha.
        Host.pass(() -> overlayA.getAlpha() == 0.5f);
    }

    @Test
    public void physicalPadsKeyboardMouseVolumeAndBack() {
        // Game 39's controller field is 0 only while queueing, and finally restores 1 for the
        // later tests. With 0 the virtual pad stays hidden.
        server.setGameField("39", "controller", "0");
        GameActivity a;
        try {
            a = play(queue());
        } finally {
            server.setGameField("39", "controller", "1");
        }
        assertEquals(View.GONE, a.findViewById(R.id.gameJoystick).getVisibility());
        InputDevice first = pad(11, "Test Gamepad", MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z,
                MotionEvent.AXIS_RZ, MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y);
        key(a, 11, InputDevice.SOURCE_GAMEPAD, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        // Pad keys apply without idling: A is buttons 4096, and L2 as a key is a full 255.
        assertEquals("0,4096,0,0,0,0,0,0", figure(a, "PAD"));
        key(a, 11, InputDevice.SOURCE_GAMEPAD, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
        key(a, 11, InputDevice.SOURCE_GAMEPAD, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L2);
        assertEquals("0,0,255,0,0,0,0,0", figure(a, "PAD"));
        key(a, 11, InputDevice.SOURCE_GAMEPAD, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_L2);
        move(a, first, MotionEvent.AXIS_X, 0.5f, MotionEvent.AXIS_Y, -1, MotionEvent.AXIS_Z, 1, MotionEvent.AXIS_RZ, 0.5f,
                MotionEvent.AXIS_HAT_X, 1);
        // Axis values are scaled by 32767 and truncated, with Y inverted so up is positive. X 0.5
        // gives 16383 and Y -1 gives 32767. With no RX or RY axis, Z 1 gives RX 32767 and RZ 0.5
        // gives RY -16383. HAT_X 1 sets buttons 8.
        assertEquals("0,8,0,0,16383,32767,32767,-16383", figure(a, "PAD"));

        InputDevice wheel = pad(12, "Racing Wheel", MotionEvent.AXIS_X, MotionEvent.AXIS_GAS, MotionEvent.AXIS_BRAKE);
        move(a, wheel, MotionEvent.AXIS_GAS, 0.5f, MotionEvent.AXIS_BRAKE, 1);
        // The wheel takes slot 1. Brake 1 gives L2 255, and gas 0.5 gives R2 127, which is 0.5
        // times 255 truncated.
        assertEquals("1,0,255,127,0,0,0,0", figure(a, "PAD"));
        pad(13, "Pad 3");
        pad(14, "Pad 4");
        pad(15, "Pad 5");
        press(a, 13, InputDevice.SOURCE_GAMEPAD, KeyEvent.KEYCODE_BUTTON_B);
        press(a, 14, InputDevice.SOURCE_GAMEPAD, KeyEvent.KEYCODE_BUTTON_B);
        // Pads 13 and 14 take slots 2 and 3, and each B press and release leaves the other figures
        // at 0.
        assertEquals("3,0,0,0,0,0,0,0", figure(a, "PAD"));
        key(a, 15, InputDevice.SOURCE_GAMEPAD, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B);
        // A fifth pad gets no slot, so its B down changes nothing and the figure still names user
        // 3.
        assertEquals("3,0,0,0,0,0,0,0", figure(a, "PAD"));

        key(a, KeyCharacterMap.VIRTUAL_KEYBOARD, InputDevice.SOURCE_KEYBOARD, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_W);
        // W from the virtual keyboard is sent as code 51 with state 1.
        assertEquals("51,1", figure(a, "KEY"));
        shadowOf(app.getSystemService(InputManager.class)).addInputDevice(new InputDevice.Builder().setId(17)
                .setName("Test Keyboard").setSources(InputDevice.SOURCE_KEYBOARD).build());
        key(a, 17, InputDevice.SOURCE_KEYBOARD, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN, 1); // Escape by its scan code
        assertEquals(KeyEvent.KEYCODE_ESCAPE + ",1", figure(a, "KEY"));
        Point screen = new Point();
        app.getSystemService(WindowManager.class).getDefaultDisplay().getRealSize(screen);
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        // A touch on the activity maps screen pixels into a 1280 by 720 space, truncated. On a
        // 1080 by 1920 screen, (100, 200) becomes 118,75.
        assertEquals((int) (100 / (screen.x / 1280f)) + "," + (int) (200 / (screen.y / 720f)), figure(a, "M"));

        press(a, KeyCharacterMap.VIRTUAL_KEYBOARD, InputDevice.SOURCE_KEYBOARD, KeyEvent.KEYCODE_VOLUME_DOWN);
        int volume = GameActivity.Companion.getMGameInfo().sound_volume;
        // Volume down lowers sound_volume below 100 and stores it as text under
        // perf_key_sound_volume.
        assertTrue(volume < 100);
        assertEquals(String.valueOf(volume), a.getSharedPreferences("yunwan_set_xml", Context.MODE_PRIVATE).getString("perf_key_sound_volume", null));

        // L1 held on pad 11 and then SELECT opens the in-game menu.
        key(a, 11, InputDevice.SOURCE_GAMEPAD, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1);
        key(a, 11, InputDevice.SOURCE_GAMEPAD, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_SELECT);
        dialogShowing("全屏显示").findViewById(R.id.settingclose).performClick();
        // Back from the virtual keyboard must ask to confirm the exit.
        press(a, KeyCharacterMap.VIRTUAL_KEYBOARD, InputDevice.SOURCE_KEYBOARD, KeyEvent.KEYCODE_BACK);
        dialogShowing("退出游戏");

        // After a close and a new queue, a new pad gets slot 0 and B gives buttons 8192, so the
        // old screen's slots do not carry over.
        close();
        GameActivity next = play(queue());
        pad(16, "Pad 6");
        key(next, 16, InputDevice.SOURCE_GAMEPAD, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B);
        assertEquals("0,8192,0,0,0,0,0,0", figure(next, "PAD"));
    }

    @Test
    public void leavingWarnsOnMobileDataShowsMaintenanceAndExitsWhenTheServerIsLost() {
        GameActivity a = play(queue());
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A connected mobile network and a CONNECTIVITY_CHANGE broadcast must raise the no-Wi-Fi
        // warning, which the confirm button dismisses.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        click(dialogShowing(a.getString(R.string.nowifinetinfo)), "确认");

        // type_flag 2, this server's address in WEIHUFUWUQI and a time 600 seconds ahead raise a
        // notice that ok_btn closes.
        Intent notice = new Intent("com.cloudgame.mobile.activities.systemgamebrodecaserecever").setPackage(app.getPackageName())
                .putExtra("type_flag", 2).putExtra("WEIHUFUWUQI", new String[]{"127.0.0.1"})
                .putExtra("system_announcent", "服务器即将维护").putExtra("system_announcent_time", "" + (System.currentTimeMillis() / 1000 + 600));
        app.sendBroadcast(notice);
        Dialog maintenance = dialogShowing("服务器即将维护");
        maintenance.findViewById(R.id.ok_btn).performClick();
        assertFalse(maintenance.isShowing());

        // MsgFromC is called off the main thread with 0x1, 0x43 and an empty string. Confirming
        // the dialog it brings ends the game with status 17.
        new Thread(() -> a.MsgFromC(0x1, 0x43, "")).start();
        click(dialogShowing("服务器走丢了，请稍后重新尝试"), "确定");
        Host.pass(() -> !server.requests("gametrack").isEmpty() && "17".equals(last(server.requests("gametrack")).get("status")));
        assertTrue(a.isFinishing());
    }

    @Test
    public void expiredAnnouncementEndsTheGameAsTheBackgroundTimerDoes() {
        GameActivity a = play(queue());
        int tracks = server.requests("gametrack").size();
        // type_flag 1 with a time one second in the past must end the game on arrival: the
        // activity finishes and a new gametrack is sent.
        app.sendBroadcast(new Intent("com.cloudgame.mobile.activities.systemgamebrodecaserecever").setPackage(app.getPackageName())
                .putExtra("type_flag", 1).putExtra("system_announcent", "停服公告")
                .putExtra("system_announcent_time", "" + (System.currentTimeMillis() / 1000 - 1)));
        Host.pass(() -> a.isFinishing() && server.requests("gametrack").size() > tracks);
        assertTrue(GameActivity.Companion.getGame_stoped());
    }

    @Test
    public void gameBridgeCallsReachTheNativeLibrary() {
        // Loads the native library directly and drives GameBridge with no activity.
        System.loadLibrary("cloudgame_arm");
        GameBridge bridge = new GameBridge();
        // initClient gets the server URL with a trailing slash, game 39 and 1, and must return 0.
        assertEquals(0, bridge.initClient("http://" + server.address() + "/", 39, 1));
        GlobalInfo info = new GlobalInfo();
        info.gs_ip = "127.0.0.1";
        info.gs_tcp_port = 8100;
        info.login_token = "token";
        info.game_id = 39;
        assertEquals(0, bridge.startGame(info));
        // Waits until the statistics text no longer begins with F:0 and a space.
        Host.idleUntil(() -> !bridge.getDetecMsg().startsWith("F:0 "));
        bridge.onGamePadEvent(4096, 1, 2, 3, 4, 5, 6, 0);
        bridge.onKeyEvent(51, 1);
        bridge.onMouseMove(7, 8);
        String stats = bridge.getDetecMsg();
        // onGamePadEvent(4096, 1, 2, 3, 4, 5, 6, 0) shows as PAD:0,4096,5,6,1,2,3,4. The call
        // takes buttons, the four stick values, L2, R2 and then the user, while the figure lists
        // user, buttons, triggers and sticks.
        assertTrue(stats, stats.contains(" PAD:0,4096,5,6,1,2,3,4 KEY:51,1 M:7,8"));
        assertEquals(0, bridge.stopGame());
    }

    @Test
    public void unreachableGameServerManagerShowsItsDialog() throws Exception {
        // The game server manager port is pointed at a port with nothing listening, and finally
        // sets it back to 0.
        int closed = Host.closedPort();
        server.setGsmPort(closed);
        try {
            GameActivity a = open(queue(), false);
            click(dialogShowing(a.getString(R.string.connect_gsm_error)), "确定");
            assertTrue(a.isFinishing());
        } finally {
            server.setGsmPort(0);
        }
    }

    @Test
    public void loadingTimesOutAfterThirtySecondsInTheLastPhase() {
        GameActivity a = open(queue(), false);
        TextView title = a.getLoadingView().findViewById(R.id.contentTitle);
        Host.pass(() -> "获取游戏数据".equals(title.getText().toString()));
        // 29 seconds of looper time after the last phase bring no dialog, and two more pass 30
        // seconds and raise the failure dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(dialogShowing("获取游戏数据失败，请稍后尝试！"), "确定");
        assertTrue(a.isFinishing());
    }

    @Test
    public void matchModeTakesOnlyTheExitKeysAndReportsNoStart() {
        int starts = server.requests("gamestart").size();
        GameActivity a = play(queue().putExtra("isMatch", true));
        String before = figure(a, "PAD");
        // In match mode, keyboard A changes no figure and does not leave; B down stops the game,
        // and no gamestart is sent.
        press(a, KeyCharacterMap.VIRTUAL_KEYBOARD, InputDevice.SOURCE_KEYBOARD, KeyEvent.KEYCODE_BUTTON_A);
        assertEquals(before, figure(a, "PAD"));
        assertFalse(a.isFinishing());
        key(a, KeyCharacterMap.VIRTUAL_KEYBOARD, InputDevice.SOURCE_KEYBOARD, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B);
        Host.pass(() -> GameActivity.Companion.getGame_stoped());
        assertEquals(starts, server.requests("gamestart").size());
    }

    @Test
    public void failedGameStartReportShowsTheServerBusyDialog() {
        Intent intent = queue();
        // cloudgame.server is pointed at port 1 on localhost after queueing, so the game start
        // report cannot reach the server. finally restores the test server's address.
        System.setProperty("cloudgame.server", "127.0.0.1:1");
        try {
            open(intent, true);
            dialogShowing("服务器繁忙，请稍后重新尝试！");
        } finally {
            System.setProperty("cloudgame.server", server.address());
        }
    }
}
