/*
 * Builds an on-screen gamepad from an inflated layout and turns touches on its face, shoulder,
 * trigger and stick-click buttons into numbered codes, each passed with a press or release state
 * to a GameBallListioner. Button touches are packed into Messages and handled in order on a
 * private HandlerThread, while the two joysticks and the cross pad report through their own
 * callbacks. The cross pad keeps the direction it holds so it can release it before pressing
 * another. Trigger state and the last left-stick reading are shared across these paths, so a
 * trigger change resends the left stick with the new trigger values. After each attach and first
 * layout, every control is sized and placed from a JSON config in preferences, scaled from the
 * config's design size to this view's size; setListener must supply a listener before input
 * arrives, as every input path calls it directly.
 */
package com.lorranex.cloudgame.view;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.lorranex.cloudgame.R;
import com.lorranex.cloudgame.models.ButtonConfig;
import com.lorranex.cloudgame.models.GameControllersButtonConfigModel;
import com.lorranex.cloudgame.pre.PrefAppStore;
import com.lorranex.cloudgame.utils.GameBallListioner;
import com.lorranex.cloudgame.utils.MyLog;
import com.umeng.commonsdk.statistics.common.MLog;

import java.util.LinkedList;

/**
 * Registers itself as both the touch and the click listener of every button; only onTouch produces
 * output, and the click registration keeps the buttons clickable so they receive the whole
 * gesture.
 */
public class CloudGameButtonView extends RelativeLayout implements View.OnTouchListener, View.OnClickListener {
    public ImageView btn_START;
    public JoystickView buttonYaogan;
    public JoystickView buttonRightYaogan;
    private View rootView;
    /**
     * The background thread and its handler run button messages in arrival order;
     * onDetachedFromWindow quits and clears the thread, and the next attach recreates it.
     */
    private MyHandlerThread          myHandlerThread;
    private Handler                  handler;
    /**
     * Both trigger values are volatile because the handler thread writes them and the joystick
     * callbacks read them.
     */
    private volatile int ltValue = 0;            //LT 状态值，按下 255，抬起 0
    private volatile int rtValue = 0;            //RT 状态值，按下 255，抬起 0
    private GameBallListioner listener;
    private int screen_W;
    private int screen_H;

    /**
     * Replaced on each updateGamePadView call and null when no config is stored.
     */
    GameControllersButtonConfigModel configModel;
    /**
     * Ids of the views that updateGamePadView resizes, filled once in findView.
     */
    private LinkedList<Integer>      listView;               //游戏包控件

    /**
     * The last left-stick reading, written by its move callback and read on the handler thread
     * when LT or RT changes, so the stick state can be resent with the new trigger values.
     */
    public volatile int leftLastangle = 0;
    public volatile int leftPower = 0;
    public volatile int leftDirection = 0;

    public GameBallListioner getListener() {
        return listener;
    }

    /**
     * Also replaces the context that updateGamePadView uses to read the stored config.
     */
    public void setListener(GameBallListioner listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    private Context context;

    /**
     * The cross-pad direction held: -1 for none, otherwise 1, 3, 5 or 7 as passed to
     * sendShiZiDirection.
     */
    private int keynum = -1;
    /**
     * Set on attach and cleared by the first layout after it, so the config is applied once per
     * attach with real sizes.
     */
    private boolean isAttachedToWindow = false;         //控件添加到window上

    public CloudGameButtonView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CloudGameButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CloudGameButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Inflates the layout into this view, records the resizable ids, then wires the listeners;
     * listView must exist before findView fills it.
     */
    private void initView() {
        initHandler();
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.game_pad_button_view, this, true);
        listView = new LinkedList<Integer>();
        findView();
        rootView.findViewById(R.id.button_START).setOnTouchListener(this);
        rootView.findViewById(R.id.button_X).setOnTouchListener(this);
        rootView.findViewById(R.id.button_B).setOnTouchListener(this);
        rootView.findViewById(R.id.button_Y).setOnTouchListener(this);
        rootView.findViewById(R.id.button_A).setOnTouchListener(this);
        rootView.findViewById(R.id.button_SELECT).setOnTouchListener(this);
        rootView.findViewById(R.id.button_LB).setOnTouchListener(this);
        rootView.findViewById(R.id.button_RB).setOnTouchListener(this);
        rootView.findViewById(R.id.button_LT).setOnTouchListener(this);
        rootView.findViewById(R.id.button_RT).setOnTouchListener(this);
        rootView.findViewById(R.id.button_LS).setOnTouchListener(this);
        rootView.findViewById(R.id.button_RS).setOnTouchListener(this);

        rootView.findViewById(R.id.button_START).setOnClickListener(this);
        rootView.findViewById(R.id.button_X).setOnClickListener(this);
        rootView.findViewById(R.id.button_B).setOnClickListener(this);
        rootView.findViewById(R.id.button_Y).setOnClickListener(this);
        rootView.findViewById(R.id.button_A).setOnClickListener(this);
        rootView.findViewById(R.id.button_SELECT).setOnClickListener(this);
        rootView.findViewById(R.id.button_LB).setOnClickListener(this);
        rootView.findViewById(R.id.button_RB).setOnClickListener(this);
        rootView.findViewById(R.id.button_LT).setOnClickListener(this);
        rootView.findViewById(R.id.button_RT).setOnClickListener(this);
        rootView.findViewById(R.id.button_LS).setOnClickListener(this);
        rootView.findViewById(R.id.button_RS).setOnClickListener(this);
        buttonYaogan = rootView.findViewById(R.id.button_left_yaogan);// 摇杆
        buttonYaogan.setOnJoystickMoveListener(new JoystickView.OnJoystickMoveListener() {
            @Override
            public void onValueChanged(int angle, int power, int direction) {
                leftLastangle = angle;
                leftPower = power;
                leftDirection = direction;
                // Forwards each stick reading with the current trigger values, so the receiver
                // always gets stick and trigger state together.
                listener.onValueChanged(angle, power, direction, ltValue, rtValue);
            }

            @Override
            public void onBarClick(int power) {
                // Clicking the left stick reports code 106, the same code that LS button touches
                // send.
                listener.onBarClick(106, power);
            }
        }, 200);
        buttonRightYaogan = rootView.findViewById(R.id.button_right_yaogan);// 摇杆
        buttonRightYaogan.setOnJoystickMoveListener(new JoystickView.OnJoystickMoveListener() {
            @Override
            public void onValueChanged(int angle, int power, int direction) {
                // The right stick's reading is not stored, so trigger changes resend only the left
                // stick.
                listener.onValueChangedRight(angle, power, direction, ltValue, rtValue);
            }

            @Override
            public void onBarClick(int power) {
                listener.onBarClick(107, power);
            }
        }, 200);
        ShiZiView shiZiView = findViewById(R.id.button_shizi);
        shiZiView.setOnJoystickMoveListener(new ShiZiView.OnJoystickMoveListener() {
            @Override
            public void onValueChanged(int angle, int power, int direction) {
                MyLog.d("TAG shizijian==>", "angle = " + angle + " power = " + power + "  direction = " + direction);
                // Direction changes go through sendShiZiDirection, which turns them into release
                // and press codes.
                sendShiZiDirection(direction);
            }
        }, 200);
    }

    /**
     * Called from onLayout once the view's size is known.
     */
    public void initGamePad() {

        updateGamePadView();
    }

    /**
     * Used by the handler thread after a trigger change to resend the stored left-stick reading.
     */
    protected void left_valueChange(int angle, int power, int direction, int ltValue, int rtValue) {
        listener.onValueChanged(angle, power, direction, ltValue, rtValue);
    }

    /**
     * The Handler is bound to the thread's looper with the thread itself as callback, so each sent
     * message runs handleMessage on that thread, one at a time.
     */
    private void initHandler() {
        myHandlerThread = new MyHandlerThread("MyHandlerThread");
        myHandlerThread.start();
        handler = new Handler(myHandlerThread.getLooper(), myHandlerThread);
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        //arg1 为 触摸事件的 action
        //arg2 为 控件编号
        Message m = new Message();
        int action = motionEvent.getAction();
        // Each button gets its own number in arg2; a view not listed leaves arg2 at 0, which
        // handleMessage ignores.
        switch (v.getId()) {
            case R.id.button_START:
                m.arg2 = 5;
                break;
            case R.id.button_X:
                m.arg2 = 6;
                break;
            case R.id.button_B:
                m.arg2 = 7;
                break;
            case R.id.button_Y:
                m.arg2 = 8;
                break;
            case R.id.button_A:
                m.arg2 = 9;
                break;
            case R.id.button_SELECT:
                m.arg2 = 10;
                break;
            case R.id.button_LB:
                m.arg2 = 20;
                break;
            case R.id.button_RB:
                m.arg2 = 30;
                break;
            case R.id.button_LT:
                m.arg2 = 40;
                break;
            case R.id.button_RT:
                m.arg2 = 50;
                break;
            case R.id.button_LS:
                m.arg2 = 60;
                break;
            case R.id.button_RS:
                m.arg2 = 61;
                break;

        }

        m.arg1 = action;

        // Every touch event is queued, moves included, so the UI thread never waits for the
        // listener.
        handler.sendMessage(m);
        // Returning false lets the view's own touch handling run; as a click listener is set the
        // view is clickable, takes the down event and keeps receiving MOVE and UP for the gesture.
        return false;
    }


    /**
     * Serves as both the thread and the Handler.Callback: handleMessage maps a button number and
     * an action to a code and a state, 0 for press and 1 for release, and calls the listener.
     */
    class MyHandlerThread extends HandlerThread implements Handler.Callback {

        public MyHandlerThread(String name) {
            super(name);
        }

        @Override
        public boolean handleMessage(Message msg) {
            // arg1 is the raw MotionEvent action: 0 is down, 1 is up, 2 is move and 3 is cancel,
            // which releases as up does. Any other action matches no case and sends nothing.
            switch (msg.arg1) {
                case MotionEvent.ACTION_DOWN:    // 按下
                    switch (msg.arg2) {
                        case 1:
                            listener.xuni_shoubing(21, 0);
                            break;
                        case 2:
                            listener.xuni_shoubing(22, 0);
                            break;
                        case 3:
                            listener.xuni_shoubing(19, 0);
                            break;
                        case 4:
                            listener.xuni_shoubing(20, 0);
                            break;
                        case 5:
                            listener.xuni_shoubing(108, 0);
                            break;
                        case 6:
                            listener.xuni_shoubing(99, 0);
                            break;
                        case 7:
                            listener.xuni_shoubing(97, 0);
                            break;
                        case 8:
                            listener.xuni_shoubing(100, 0);
                            break;
                        case 9:
                            listener.xuni_shoubing(96, 0);
                            break;
                        case 10:
                            listener.xuni_shoubing(109, 0);
                            break;
                        case 20:
                            listener.xuni_shoubing(102, 0);      //发短的 LB
                            break;
                        case 30:
                            listener.xuni_shoubing(103, 0);      //发短的 RB
                            break;
                        case 40:
                            // The trigger value is set before the resend so the left-stick update
                            // carries 255. Example: with the left stick at angle 90, pressing LT
                            // sends code 104 with 0, then the angle-90 reading with ltValue 255
                            // and the current rtValue.
                            ltValue = 255;
                            listener.xuni_shoubing(104, 0);      //发短的 LT
                            left_valueChange(leftLastangle, leftPower, leftDirection, ltValue, rtValue);
                            break;
                        case 50:
                            rtValue = 255;
                            listener.xuni_shoubing(105, 0);      //发短的 RT
                            left_valueChange(leftLastangle, leftPower, leftDirection, ltValue, rtValue);
                            break;
                        case 60:
                            listener.xuni_shoubing(106, 0);      //发短的 LS
                            break;
                        case 61:
                            listener.xuni_shoubing(107, 0);      //发短的 RS
                            break;


                    }
                    break;
                case MotionEvent.ACTION_UP:         //抬起
                case MotionEvent.ACTION_CANCEL:
                    switch (msg.arg2) {
                        case 1:
                            listener.xuni_shoubing(21, 1);
                            break;
                        case 2:
                            listener.xuni_shoubing(22, 1);
                            break;
                        case 3:
                            listener.xuni_shoubing(19, 1);
                            break;
                        case 4:
                            listener.xuni_shoubing(20, 1);
                            break;
                        case 5:
                            listener.xuni_shoubing(108, 1);
                            break;
                        case 6:
                            listener.xuni_shoubing(99, 1);
                            break;
                        case 7:
                            listener.xuni_shoubing(97, 1);
                            break;
                        case 8:
                            listener.xuni_shoubing(100, 1);
                            break;
                        case 9:
                            listener.xuni_shoubing(96, 1);
                            break;
                        case 10:
                            listener.xuni_shoubing(109, 1);
                            break;
                        case 20:
                            listener.xuni_shoubing(102, 1);      //LB
                            break;
                        case 30:
                            listener.xuni_shoubing(103, 1);      //RB
                            break;
                        case 40:
                            // Releasing resets the value to 0 and resends the stick, so the
                            // receiver sees the trigger drop even when the stick has not moved.
                            ltValue = 0;
                            listener.xuni_shoubing(104, 1);      //LT
                            left_valueChange(leftLastangle, leftPower, leftDirection, ltValue, rtValue);
                            break;
                        case 50:
                            rtValue = 0;
                            listener.xuni_shoubing(105, 1);      //RT
                            left_valueChange(leftLastangle, leftPower, leftDirection, ltValue, rtValue);
                            break;
                        case 60:
                            listener.xuni_shoubing(106, 1);      //LS
                            break;
                        case 61:
                            listener.xuni_shoubing(107, 1);      //RS
                            break;
                    }
                    break;
                // While a finger moves on LS or RS the press code is sent again for each move
                // event; every other button ignores moves.
                case MotionEvent.ACTION_MOVE:         //移动
                    switch (msg.arg2) {
                        case 60:
                            listener.xuni_shoubing(106, 0);      //发短的 LS
                            break;
                        case 61:
                            listener.xuni_shoubing(107, 0);      //发短的 RS
                            break;
                    }
                    break;
            }
            // Returning false only lets the plain Handler's own empty handleMessage run as well.
            return false;
        }
    }

    /**
     * Reads the stored JSON config, then for each id in listView looks up its entry by name and
     * sets margins, size, visibility and alpha, scaled to this view's size.
     */
    public void updateGamePadView() {
        // Gson returns null for a null or empty string, which leaves every view as it is.
        String gameKeySet = PrefAppStore.getGameKeySet(context);
        MyLog.e("gameKeySet==>", "" + gameKeySet);
        Gson gson = new Gson();
        // Parsed again on each call, so a changed preference takes effect at the next update.
        configModel = gson.fromJson(gameKeySet, GameControllersButtonConfigModel.class);
        for (int i = 0; i < listView.size(); i++) {
            ButtonConfig buttonConfig = null;
            int id = listView.get(i);
            // The cast needs each listed view's parent to use RelativeLayout params.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(listView.get(i)).getLayoutParams();
            if (id == R.id.button_START) {
                buttonConfig = getButtonConfig(configModel, "btn_START");
            } else if (id == R.id.button_SELECT) {
                // SELECT is looked up under the name btn_BACK.
                buttonConfig = getButtonConfig(configModel, "btn_BACK");
            } else if (id == R.id.button_X) {
                buttonConfig = getButtonConfig(configModel, "btn_X");
            } else if (id == R.id.button_B) {
                buttonConfig = getButtonConfig(configModel, "btn_B");
            } else if (id == R.id.button_Y) {
                buttonConfig = getButtonConfig(configModel, "btn_Y");
            } else if (id == R.id.button_A) {
                buttonConfig = getButtonConfig(configModel, "btn_A");
            } else if (id == R.id.button_LB) {
                buttonConfig = getButtonConfig(configModel, "btn_LB");
            } else if (id == R.id.button_RB) {
                buttonConfig = getButtonConfig(configModel, "btn_RB");
            } else if (id == R.id.button_LT) {
                buttonConfig = getButtonConfig(configModel, "btn_LT");
            } else if (id == R.id.button_RT) {
                buttonConfig = getButtonConfig(configModel, "btn_RT");
            } else if (id == R.id.button_left_yaogan) {
                buttonConfig = getButtonConfig(configModel, "buttonYaogan");
            } else if (id == R.id.button_right_yaogan) {
                buttonConfig = getButtonConfig(configModel, "buttonRightYaogan");
            } else if (id == R.id.button_shizi) {
                buttonConfig = getButtonConfig(configModel, "btnShiZi");
            } else if (id == R.id.button_LS) {
                buttonConfig = getButtonConfig(configModel, "btn_LS");
            } else if (id == R.id.button_RS) {
                buttonConfig = getButtonConfig(configModel, "btn_RS");
            }
            // A view without a config keeps its previous size and place; the views after it are
            // still applied. A null or unparsable model gives a null config here, so configModel
            // is never dereferenced below unless it is non-null.
            if (buttonConfig == null) {
                MyLog.e("==>>", "id" + id + "没有找到");
                continue;
            } else {
                //计算屏幕的缩放
                if (configModel.width == 0 || configModel.height == 0) {
                    configModel.width = 667;
                    configModel.height = 375;
                }
                // Scales from the design size to this view's size. Example: a 1334 by 750 view
                // with a 667 by 375 design gives rate_W and rate_H of 2.0. Before the first
                // flagged layout screen_W and screen_H are 0, so every rate and size comes out 0.
                float rate_H = screen_H / Float.valueOf(configModel.height);
                float rate_W = screen_W / Float.valueOf(configModel.width);

                double positionY = Double.valueOf(buttonConfig.positionY);
                double positionX = Double.valueOf(buttonConfig.positionX);
                // Example: positionX 33.3 at rate 2.0 gives 66.6, floored to a left margin of 66.
                layoutParams.leftMargin = (int) Math.floor(rate_W * positionX);
                layoutParams.topMargin = (int) Math.floor(rate_H * positionY);

                float fw = Float.valueOf(buttonConfig.width);
                float fh = Float.valueOf(buttonConfig.height);
                layoutParams.width = (int) (fw * rate_W);
                // Height is scaled by the width rate too, keeping the configured aspect; with
                // rate_W 2.0 a 60 by 60 entry becomes 120 by 120 whatever rate_H is.
                layoutParams.height = (int) (fh * rate_W);
                // Only a visible value of exactly "0" hides the view; null or any other string
                // shows it.
                if (buttonConfig.visible == null || (buttonConfig.visible != null && !buttonConfig.visible.equals("0"))) {
                    findViewById(id).setVisibility(View.VISIBLE);
                } else {
                    findViewById(id).setVisibility(View.GONE);
                }

                // The same string sets the alpha, so "0" gives GONE with alpha 0 and "0.5" a
                // half-transparent visible view; Float.valueOf throws NumberFormatException when
                // the string is not a number.
                if (buttonConfig.visible != null) {
                    findViewById(id).setAlpha(Float.valueOf(buttonConfig.visible));
                }
                // Setting the params requests a new layout; isAttachedToWindow is cleared by then,
                // so that layout does not apply the config again.
                findViewById(id).setLayoutParams(layoutParams);
            }
        }
    }


    /**
     * Public entry to reapply the stored config; sizes come from the last flagged layout.
     */
    public void updateView() {
        updateGamePadView();
    }

    /**
     * Left empty: output comes from onTouch, and the registration only makes the buttons
     * clickable.
     */
    @Override
    public void onClick(View v) {

    }

    //十字键：先松开原方向（1），再按下新方向（0）
    protected String sendShiZiDirection(int direction) {
        // Each new direction releases the held one before pressing the new one; the same direction
        // again, or a value other than 0, 1, 3, 5 or 7, matches no case and sends nothing.
        // Example: with up held (keynum 3), direction 1 sends code 19 with 1, then 22 with 0, and
        // sets keynum to 1.
        String keyStr = "";
        switch (direction) {
            // Releases whichever direction is held; with none held it sends nothing but still
            // resets keynum to -1.
            case 0: //松开
                switch (keynum) {
                    case 1:
                        listener.xuni_shoubing(22, 1);
                        break;
                    case 3:
                        listener.xuni_shoubing(19, 1);
                        break;
                    case 5:
                        listener.xuni_shoubing(21, 1);
                        break;
                    case 7:
                        listener.xuni_shoubing(20, 1);
                        break;
                }
                keynum = -1;
                break;
            case 1: // 右
                switch (keynum) {
                    // With nothing held only the press is sent.
                    case -1:
                        keynum = 1;
                        listener.xuni_shoubing(22, 0);
                        break;
                    case 3:
                        keynum = 1;
                        listener.xuni_shoubing(19, 1);
                        listener.xuni_shoubing(22, 0);
                        break;
                    case 5:
                        keynum = 1;
                        listener.xuni_shoubing(21, 1);
                        listener.xuni_shoubing(22, 0);
                        break;
                    case 7:
                        keynum = 1;
                        listener.xuni_shoubing(20, 1);
                        listener.xuni_shoubing(22, 0);

                        break;
                }
                break;
            case 3: // 上
                switch (keynum) {
                    case -1:
                        keynum = 3;
                        listener.xuni_shoubing(19, 0);
                        break;
                    case 1:
                        keynum = 3;
                        listener.xuni_shoubing(22, 1);
                        listener.xuni_shoubing(19, 0);
                        break;
                    case 5:
                        keynum = 3;
                        listener.xuni_shoubing(21, 1);
                        listener.xuni_shoubing(19, 0);
                        break;
                    case 7:
                        keynum = 3;
                        listener.xuni_shoubing(20, 1);
                        listener.xuni_shoubing(19, 0);
                        break;
                }
                break;
            case 5: // 左
                switch (keynum) {
                    case -1:
                        keynum = 5;
                        listener.xuni_shoubing(21, 0);
                        break;
                    case 1:
                        keynum = 5;
                        listener.xuni_shoubing(22, 1);
                        listener.xuni_shoubing(21, 0);
                        break;
                    case 3:
                        keynum = 5;
                        listener.xuni_shoubing(19, 1);
                        listener.xuni_shoubing(21, 0);
                        break;
                    case 7:
                        keynum = 5;
                        listener.xuni_shoubing(20, 1);
                        listener.xuni_shoubing(21, 0);
                        break;
                }
                break;
            case 7: //下
                switch (keynum) {
                    case -1:
                        keynum = 7;
                        listener.xuni_shoubing(20, 0);
                        break;
                    case 1:
                        keynum = 7;
                        listener.xuni_shoubing(22, 1);
                        listener.xuni_shoubing(20, 0);
                        break;
                    case 3:
                        keynum = 7;
                        listener.xuni_shoubing(19, 1);
                        listener.xuni_shoubing(20, 0);
                        break;
                    case 5:
                        keynum = 7;
                        listener.xuni_shoubing(21, 1);
                        listener.xuni_shoubing(20, 0);

                        break;
                }
                break;
        }
        return keyStr;
    }

    /**
     * The order of listView is the order in which updateGamePadView applies configs.
     */
    private void findView() {
        // Runs after inflation in initView, so these ids resolve to the inflated children.
        btn_START = findViewById(R.id.button_START);
        buttonYaogan = findViewById(R.id.button_left_yaogan);
        buttonRightYaogan = findViewById(R.id.button_right_yaogan);
        listView.add(R.id.button_START);
        listView.add(R.id.button_SELECT);
        listView.add(R.id.button_X);
        listView.add(R.id.button_B);
        listView.add(R.id.button_Y);
        listView.add(R.id.button_A);
        listView.add(R.id.button_LB);
        listView.add(R.id.button_RB);
        listView.add(R.id.button_LT);
        listView.add(R.id.button_RT);
        listView.add(R.id.button_left_yaogan);
        listView.add(R.id.button_right_yaogan);
        listView.add(R.id.button_shizi);
        listView.add(R.id.button_LS);
        listView.add(R.id.button_RS);

    }

    /**
     * Applies the config only on the first layout after attach, once getWidth and getHeight hold
     * the real size; the flag is cleared after initGamePad so the relayouts it triggers skip this.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isAttachedToWindow) {
            MLog.e("isAttachedToWindow", "------------------start--------------");
            screen_H = this.getHeight();
            screen_W = this.getWidth();

            initGamePad();
            isAttachedToWindow = false;
        }
    }

    /**
     * Marks the next layout to apply the config and rebuilds the handler thread when a detach has
     * cleared it; on first attach the thread made in initView is kept.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
        if (myHandlerThread == null) {
            initHandler();
        }
    }

    /**
     * quitSafely lets messages already due run and then stops the looper; clearing the field makes
     * the next attach start a new thread and handler.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        myHandlerThread.quitSafely();
        myHandlerThread = null;
    }

    /**
     * Returns null when the model or its buttonKeyMap is null or empty; otherwise the entry stored
     * under idName.
     */
    public ButtonConfig getButtonConfig(GameControllersButtonConfigModel configModel, String idName) {
        ButtonConfig buttonConfig = null;
        if (configModel != null && configModel.buttonKeyMap != null && configModel.buttonKeyMap.size() != 0) {
            buttonConfig = configModel.buttonKeyMap.get(idName);
        }
        return buttonConfig;
    }

}
