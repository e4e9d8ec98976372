/*
 * Displays an editable on-screen gamepad and keeps the per-button layout model in step with the
 * views. The model is a GameControllersButtonConfigModel parsed from the JSON that PrefAppStore
 * holds, and updateView scales each button's stored size and position from the model's reference
 * width and height to the game area. Tapping a button selects it for the size and alpha seek bars.
 * The delete, grid cell and reset controls hide, restore or reset buttons, and save writes the
 * model back to preferences and uploads it. The click listeners and seek bar listeners all share
 * selectViewId and selectViewType, the default* maps and the model. A button's config string
 * "visible" is both its shown or hidden flag ("0") and its opacity.
 */
package com.lorranex.cloudgame.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.lorranex.cloudgame.R;
import com.lorranex.cloudgame.api.BaseApiCallback;
import com.lorranex.cloudgame.models.Account;
import com.lorranex.cloudgame.models.ButtonConfig;
import com.lorranex.cloudgame.models.GameControllersButtonConfigModel;
import com.lorranex.cloudgame.pre.PrefAppStore;
import com.lorranex.cloudgame.utils.ConstantUtils;
import com.lorranex.cloudgame.utils.MyLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The view registers itself as a global layout listener while attached to a window, and the host
 * is told to close through IGamePadDialog.
 */
public class CustomJoystickPadView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    private int screen_H;//屏幕高度
    private int screen_W;//屏幕宽度
    private GameControllersButtonConfigModel gameControllersButtonConfig;//所有按键的配置
    private Activity mContext;
    private RelativeLayout userDefineRelativeLayout;//编辑界面那个面板RelativeLayout
    /**
     * Button view ids in a fixed order; updateView, resetParams and getBtnType's index modes walk
     * or index this list, so its order ties each position to one config key and one grid cell.
     */
    private LinkedList<Integer> listView; //所有按键id
    private int isIntoChoice = -1; //编辑canvas时，是否点击过自定义面板中的九宫格，判断用户没有点击九宫格，不让他保存刷新
    private TextView close_btn, userDefine, closeUserDefine, btnDelete, btnReset, btnSave, seekBarSizeValue, seekBarAlphaValue;
    private SeekBar seekBarSize, seekBarAlpha;
    /**
     * Config key of the selected button, or empty before any selection; every editing control
     * reads it, and only ButtonClickListener sets it.
     */
    private String selectViewType = "";
    /**
     * View id of the selected button; 0 means nothing is selected, and the delete and seek bar
     * handlers then do nothing to any button.
     */
    private int selectViewId = 0;
    private RelativeLayout settings;
    /**
     * Maps a grid cell name to its view id; getBtnType mode 2 and setUserDefine look grid cells up
     * through it.
     */
    private Map<String, Integer> viewsMap;//按键ID关联Map
    /**
     * gamepad
     */
    private Map<String, Integer> defaultWidth;  //所有按键的默认宽
    /**
     * The default size maps hold in game area pixels the size a button has at seek bar progress
     * 50; updateView(0) fills them.
     */
    private Map<String, Integer> defaultHeight; //所有按键的默认高
    /**
     * The default position maps hold in game area pixels the top-left corner from which the size
     * seek bar grows or shrinks a button; updateView and setViewLayoutParams refresh them.
     */
    private Map<String, Integer> defaultX; //所有按键的默认X坐标
    private Map<String, Integer> defaultY; //所有按键的默认Y坐标

    /**
     * Needs an Activity because mContext is used for inflation, preferences, toasts and the error
     * alert.
     */
    public CustomJoystickPadView(Activity _context) {
        super(_context);
        mContext = _context;
        initView();
    }

    public CustomJoystickPadView(Activity _context, GamePadLeftInDialog dialog) {
        super(_context);
        mContext = _context;
        initView();
    }

    public CustomJoystickPadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The XML constructors cast the context, so inflating this view from a non-Activity
        // context throws ClassCastException.
        mContext = (Activity) context;
        initView();
    }

    public CustomJoystickPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = (Activity) context;
        initView();
    }

    //----------公开方法----------
    private IGamePadDialog gamePadDialog;

    /**
     * The dialog receiver is called by the close button, by save when no edit was made, and after
     * a successful upload; each of these checks it for null except the upload callback.
     */
    public IGamePadDialog getGamePadDialog() {
        return gamePadDialog;
    }

    public void setGamePadDialog(IGamePadDialog gamePadDialog) {
        this.gamePadDialog = gamePadDialog;
    }

    /**
     * The order is required. initData creates the maps and loads the config, findView inflates the
     * layout, addView fills the id lists used by initForViewById, and updateView(0) needs all of
     * these.
     */
    private void initView() {
        initData();
        findView();
        addView();
        initForViewById();
        setOnListener();
        updateView(0);
    }

    //获取视图
    private void findView() {
        // Inflates with this view as parent and attaches the result, so every later findViewById
        // call resolves ids inside the inflated layout.
        LayoutInflater.from(mContext).inflate(R.layout.custom_gamejoystick_gamepad, this, true);
        close_btn = findViewById(R.id.close);
        settings = findViewById(R.id.settings);
        userDefineRelativeLayout = findViewById(R.id.userDefineRelativeLayout);
        userDefine = findViewById(R.id.userDefine);
        closeUserDefine = findViewById(R.id.closeUserDefine);
        btnDelete = findViewById(R.id.delete);
        btnReset = findViewById(R.id.reset);
        btnSave = findViewById(R.id.save);
        seekBarSize = findViewById(R.id.seekBarSize);
        seekBarAlpha = findViewById(R.id.seekBarAlpha);
        seekBarSizeValue = findViewById(R.id.seekBarSizeValue);
        seekBarAlphaValue = findViewById(R.id.seekBarAlphaValue);
    }

    //初始化数据
    private void initData() {
        // The game area size, not the physical screen, is the target every stored position is
        // scaled to.
        screen_H = PrefAppStore.getGameHeight(mContext);
        screen_W = PrefAppStore.getGameWidth(mContext);
        listView = new LinkedList<>();
        viewsMap = new HashMap<>();
        defaultWidth = new HashMap<>();
        defaultHeight = new HashMap<>();
        defaultX = new HashMap<>();
        defaultY = new HashMap<>();
        String gameKeySet = PrefAppStore.getGameKeySet(getContext());
        Gson gson = new Gson();
        // The JSON saved under the game key set is deserialized into the model that all later
        // methods mutate in place.
        gameControllersButtonConfig = gson.fromJson(gameKeySet,GameControllersButtonConfigModel.class);

    }

    @SuppressLint("ClickableViewAccessibility")
    private void addView() {
        // Fifteen button ids; the same fifteen appear in each if-chain below, so a new button must
        // be added here and in getBtnType, resetParams, setBtnViewType and setUserDefine.
        listView.add(R.id.button_START);
        listView.add(R.id.button_X);
        listView.add(R.id.button_B);
        listView.add(R.id.button_Y);
        listView.add(R.id.button_A);
        listView.add(R.id.button_SELECT);
        listView.add(R.id.button_LB);
        listView.add(R.id.button_RB);
        listView.add(R.id.button_LT);
        listView.add(R.id.button_RT);
        listView.add(R.id.button_left_yaogan);
        listView.add(R.id.button_right_yaogan);
        listView.add(R.id.button_shizi);
        listView.add(R.id.button_LS);
        listView.add(R.id.button_RS);
        // Cleared before filling so a repeated call does not rely on earlier entries.
        viewsMap.clear();
        viewsMap.put("button_back_", R.id.button_back_);
        viewsMap.put("button_start_", R.id.button_start_);
        viewsMap.put("button_lt_", R.id.button_lt_);
        viewsMap.put("button_rt_", R.id.button_rt_);
        viewsMap.put("button_lb_", R.id.button_lb_);
        viewsMap.put("button_rb_", R.id.button_rb_);
        viewsMap.put("button_ls_", R.id.button_ls_);
        viewsMap.put("button_rs_", R.id.button_rs_);
        viewsMap.put("button_a_", R.id.button_a_);
        viewsMap.put("button_b_", R.id.button_b_);
        viewsMap.put("button_x_", R.id.button_x_);
        viewsMap.put("button_y_", R.id.button_y_);
        viewsMap.put("button_r_yaogan_", R.id.button_r_yaogan_);
        viewsMap.put("button_l_jyaogan_", R.id.button_l_jyaogan_);
        viewsMap.put("button_shizi_bg_", R.id.button_shizi_bg_);
    }

    private void initForViewById() {
        // For each index, pairs the button with its grid cell: the button gets a selection
        // listener and the grid cell gets a restore listener, both bound to the same config key.
        for (int i = 0; i < listView.size(); i++) {
            String finalType = (String) getBtnType(i, 0);
            View view = findViewById(listView.get(i));
            View btnView = findViewById((Integer) getBtnType(i, 2));
            view.setOnClickListener(new ButtonClickListener(finalType, listView.get(i), view));
            btnView.setOnClickListener(new GridCellClickListener(listView.get(i), finalType, view));
        }
    }

    //点击事件
    private void setOnListener() {
        // Returning true while the editor panel is shown consumes every touch on it, so taps in
        // the panel never reach the buttons beneath.
        userDefineRelativeLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return userDefineRelativeLayout.getVisibility() != GONE;//点击 userDefineRelativeLayout 位置触摸事件，在显示的时候不往下传递，将down，up，move 全部不传递，不会导致后面canvas响应事件

            }
        });

        //关闭
        close_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving, so edits that are only held in the model are lost unless
                // save ran first.
                if (getGamePadDialog() != null) {
                    getGamePadDialog().closeDialog();
                }
            }
        });
        //打开编辑界面
        userDefine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the editor panel and recolours every grid cell from the current visible
                // values.
                userDefineRelativeLayout.setVisibility(View.VISIBLE);
                setUserDefine();
            }
        });
        //按键隐藏
        btnDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the selected button and stores visible "0", which makes updateView keep it
                // GONE and lets its grid cell restore it.
                if (selectViewId != 0) {
                    findViewById(selectViewId).setVisibility(View.GONE);
                    if (!selectViewType.isEmpty()) {
                        gameControllersButtonConfig.buttonKeyMap.get(selectViewType).visible = "0";
                    }
                }
            }
        });
        //重置
        btnReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset counts as an edit, so a following save uploads the defaults.
                isIntoChoice = 0;
                resetParams();
                updateView(0);
            }
        });
        //保存
        btnSave.setOnClickListener(new OnClickListener() {
            @RequiresApi(api = 23)
            @Override
            public void onClick(View v) {
                // isIntoChoice is 0 only after a button, a grid cell or reset was tapped; with no
                // edit, save just closes the dialog.
                if (isIntoChoice == 0) {
                    // The model is written to preferences first, then updateView(1) applies its
                    // stored pixel values as they are, since the last updateView already scaled
                    // them to the game area.
                    saveParams();
                    updateView(1);
                    // The upload carries the model after updateView(1) rebuilt the map; the dialog
                    // is closed in baseApiCallBack only when the upload succeeds.
                    String mconfig = new Gson().toJson(gameControllersButtonConfig);
                    String uuid = PrefAppStore.getGamePadUuid(CustomJoystickPadView.this.getContext());

                    GamePadUtils.updateGamePad(mconfig,
                            Account.getGameId(),uuid,baseApiCallBack);
                } else {
                    if (getGamePadDialog() != null) {
                        getGamePadDialog().closeDialog();
                    }
                }
            }
        });
        //关闭编辑界面
        closeUserDefine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                userDefineRelativeLayout.setVisibility(View.GONE);
            }
        });
        // Shows the bar's starting progress before any change event arrives.
        seekBarSizeValue.setText(seekBarSize.getProgress() + "%");
        seekBarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                MyLog.e("seekbar", progress + "");
                // Progress above 100 is treated as 100, so sizes stop growing past double the
                // default.
                progress = progress > 100 ? 100 : progress;
                seekBarSizeValue.setText(progress + "%");
                if (selectViewId != 0) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(selectViewId).getLayoutParams();
                    int mW = defaultWidth.get(selectViewType);
                    int mH = defaultHeight.get(selectViewType);
                    // Progress 50 gives the default size, 0 gives d_value = -mW and 100 gives +mW.
                    // With mW 100 and progress 75: 25 * 100 / 50 = 50, so the width becomes 150
                    // and the height mH + 50.
                    int d_value = (progress - 50) * mW / 50;
                    layoutParams.width = mW + d_value;
                    layoutParams.height = mH + d_value;
                    // The button grows or shrinks about its centre by moving top and left back by
                    // half the change, clamped at 0. With defaultY 200 and d_value 50 the top
                    // margin becomes 175.
                    layoutParams.topMargin = defaultY.get(selectViewType) - d_value / 2 > 0 ? defaultY.get(selectViewType) - d_value / 2 : 0;
                    layoutParams.leftMargin = defaultX.get(selectViewType) - d_value / 2 > 0 ? defaultX.get(selectViewType) - d_value / 2 : 0;
                    // The right and bottom margins are what is left of the game area beside the
                    // default box. With screen_W 1334, defaultX 100 and mW 100 the right space is
                    // 1134, and at d_value 50 the right margin is 1109.
                    int tmpRightMargin = screen_W - defaultX.get(selectViewType) - mW;
                    int tmpBottomMargin = screen_H - defaultY.get(selectViewType) - mH;
                    layoutParams.rightMargin = tmpRightMargin - d_value / 2 > 0 ? tmpRightMargin - d_value / 2 : 0;
                    layoutParams.bottomMargin = tmpBottomMargin - d_value / 2 > 0 ? tmpBottomMargin - d_value / 2 : 0;
                    findViewById(selectViewId).setLayoutParams(layoutParams);
                    // The config is updated on every progress change, so the model always matches
                    // what is drawn and save needs no extra step.
                    gameControllersButtonConfig.buttonKeyMap.get(selectViewType).width = layoutParams.width + "";
                    gameControllersButtonConfig.buttonKeyMap.get(selectViewType).height = layoutParams.height + "";
                    gameControllersButtonConfig.buttonKeyMap.get(selectViewType).positionX = layoutParams.leftMargin + "";
                    gameControllersButtonConfig.buttonKeyMap.get(selectViewType).positionY = layoutParams.topMargin + "";
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekBarAlpha.setOnSeekBarChangeListener(new AlphaSeekBarListener());
    }

    //跟点击完一个button有关
    private void setViewLayoutParams(View view, String finalType) {
        // Keyed by selectViewType, which ButtonClickListener sets to finalType before calling, so
        // the laid-out corner becomes the base the size seek bar works from.
        defaultX.put(selectViewType, view.getLeft());
        defaultY.put(selectViewType, view.getTop());
        gameControllersButtonConfig.buttonKeyMap.get(finalType).width = String.valueOf(view.getWidth());
        gameControllersButtonConfig.buttonKeyMap.get(finalType).height = String.valueOf(view.getHeight());
        gameControllersButtonConfig.buttonKeyMap.get(finalType).positionX = String.valueOf(view.getLeft());
        gameControllersButtonConfig.buttonKeyMap.get(finalType).positionY = String.valueOf(view.getTop());
        // Pins the view to its laid-out bounds with explicit size and margins so later seek bar
        // changes start from what is on screen.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = view.getWidth();
        layoutParams.height = view.getHeight();
        layoutParams.leftMargin = view.getLeft();
        layoutParams.topMargin = view.getTop();
        view.setLayoutParams(layoutParams);
    }

    public void saveParams() {
        // Persists the whole model as JSON under the same key that initData reads.
        PrefAppStore.setGameKeySet(getContext(),new Gson().toJson(gameControllersButtonConfig));
    }

    public void resetParams() {
        // A new map is built keyed by each config's type, replacing the model's map at the end.
        Map<String,ButtonConfig> resetGamePadMap = new HashMap<>();
        for (int i = 0; i < listView.size(); i++) {
            int pId = listView.get(i);
            RelativeLayout.LayoutParams public_layoutParams = (RelativeLayout.LayoutParams) findViewById(pId).getLayoutParams();
            ButtonConfig config = null;
            // Same id-to-key mapping as getBtnType mode 1, repeated here.
            if (pId == R.id.button_START) {
                config = gameControllersButtonConfig.buttonKeyMap.get("btn_START");
            } else if (pId == R.id.button_SELECT) {
                config = gameControllersButtonConfig.buttonKeyMap.get("btn_BACK");
            } else if (pId == R.id.button_X) {
                config = gameControllersButtonConfig.buttonKeyMap.get("btn_X");
            } else if (pId == R.id.button_B) {
                config = gameControllersButtonConfig.buttonKeyMap.get("btn_B");
            } else if (pId == R.id.button_Y) {
                config = gameControllersButtonConfig.buttonKeyMap.get("btn_Y");
            } else if (pId == R.id.button_A) {
                config = gameControllersButtonConfig.buttonKeyMap.get("btn_A");
            } else if (pId == R.id.button_LB) {
                config = gameControllersButtonConfig.buttonKeyMap.get("btn_LB");
            } else if (pId == R.id.button_RB) {
                config = gameControllersButtonConfig.buttonKeyMap.get("btn_RB");
            } else if (pId == R.id.button_LT) {
                config = gameControllersButtonConfig.buttonKeyMap.get("btn_LT");
            } else if (pId == R.id.button_RT) {
                config = gameControllersButtonConfig.buttonKeyMap.get("btn_RT");
            } else if (pId == R.id.button_left_yaogan) {
                config = gameControllersButtonConfig.buttonKeyMap.get("buttonYaogan");
            } else if (pId == R.id.button_right_yaogan) {
                config = gameControllersButtonConfig.buttonKeyMap.get("buttonRightYaogan");
            } else if (pId == R.id.button_shizi) {
                config = gameControllersButtonConfig.buttonKeyMap.get("btnShiZi");
            } else if (pId == R.id.button_LS) {
                config = gameControllersButtonConfig.buttonKeyMap.get("btn_LS");
            } else if (pId == R.id.button_RS) {
                config = gameControllersButtonConfig.buttonKeyMap.get("btn_RS");
            }
            // On an unmatched id the method returns before the map and reference size are
            // replaced, and buttons after this one are not reset.
            if (config == null) {
                MyLog.e("==>>", "id" + pId + "没有找到");
                return;
            }
            // Copies the stored defaults over the current values, including visible, so hidden or
            // faded buttons come back at their default opacity.
            config.width = config.defaultWidth;
            config.height = config.defaultHeight;
            config.positionX = config.defaultX;
            config.positionY = config.defaultY;
            config.visible = config.defaultVisible;
            // Only the layout params object is changed here; the following updateView(0) in the
            // reset handler calls setLayoutParams to apply it.
            public_layoutParams.width = Integer.valueOf(config.width);
            public_layoutParams.height = Integer.valueOf(config.height);
            public_layoutParams.leftMargin = Integer.valueOf(config.positionX);
            public_layoutParams.topMargin = Integer.valueOf(config.positionY);
            // After this line the config is unhidden on screen even though visible came from
            // defaultVisible; updateView(0) hides it again if that default is "0".
            resetGamePadMap.put(config.type, config);
            findViewById(pId).setVisibility(View.VISIBLE);
        }
        // The defaults are treated as coordinates in a 667 by 375 reference area; setting the
        // model's reference size to it makes the following updateView(0) scale them to the game
        // area.
        gameControllersButtonConfig.width = 667;
        gameControllersButtonConfig.height = 375;
        // Clearing the old map does not touch the configs, which are now held by resetGamePadMap.
        gameControllersButtonConfig.buttonKeyMap.clear();
        this.gameControllersButtonConfig.buttonKeyMap = resetGamePadMap;
    }


    @Override
    public void onGlobalLayout() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow so the listener is only registered while
        // the view is attached to a window.
        getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener on detach keeps the view tree observer from holding this view
        // after it leaves the window.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);

    }

    /**
     * @param updateFlag (0：界面刚创建时候或点击ok适配宽、高、position(分辨率对象时)；1：ok点击后适配坐标（分辨率等同于手机分辨率时）)
     */
    public void updateView(int updateFlag) {
        // The game area size is both the target of the scaling and, at the end, the model's new
        // reference size.
        int mH = screen_H;
        int mW = screen_W;
        // Rebuilt from the configs found for each listed button and keyed by config.type, so
        // entries for keys not in listView are dropped.
        Map<String, ButtonConfig> updateGamePadMap = new HashMap<String, ButtonConfig>();
        for (int i = 0; i < listView.size(); i++) {
            int pId = listView.get(i);
            RelativeLayout.LayoutParams public_layoutParams = (RelativeLayout.LayoutParams) findViewById(pId).getLayoutParams();
            ButtonConfig config = gameControllersButtonConfig.buttonKeyMap.get(getBtnType(i, 0));
            // Mode 0 scales from the model's reference size to the game area; mode 1 trusts the
            // stored values as game area pixels.
            switch (updateFlag) {
                case 0:
                    // A missing config stops the whole update before the map and reference size
                    // are replaced, leaving the buttons after it unchanged.
                    if (config == null) {
                        MyLog.e("==>>", "id" + pId + "没有找到");
                        return;
                    }
                    // positionY holds the vertical position and positionX the horizontal
                    // one. Each is scaled by its own axis ratio.
                    double positionY = Double.valueOf(config.positionY);
                    double positionX = Double.valueOf(config.positionX);
                    // With a saved width of 667 and a game width of 1334, rate_W = 2, so a
                    // positionX of 50 becomes a left margin of 100; floor keeps margins from
                    // rounding past the scaled value.
                    float rate_H = mH / Float.valueOf(gameControllersButtonConfig.height);
                    float rate_W = mW / Float.valueOf(gameControllersButtonConfig.width);
                    positionX = positionX * rate_W;
                    positionY = positionY * rate_H;
                    public_layoutParams.leftMargin = (int) Math.floor(positionX);
                    public_layoutParams.topMargin = (int) Math.floor(positionY);
                    float mw = Float.valueOf(config.width);
                    float mh = Float.valueOf(config.height);
                    // Width and height are both scaled by the horizontal factor rate_W, so a button
                    // keeps its aspect ratio when the game area's aspect ratio differs from the
                    // saved one.
                    public_layoutParams.width = (int) (mw * rate_W);
                    public_layoutParams.height = (int) (mh * rate_W);

                    // The default size maps are scaled from the model's defaultWidth to the game
                    // width; the defaults in the config stay unscaled, unlike the current size and
                    // position.
                    defaultWidth.put((String) getBtnType(i, 0), (int) ((Float.valueOf(config.defaultWidth) * mW) / Float.valueOf(gameControllersButtonConfig.defaultWidth)));
                    defaultHeight.put((String) getBtnType(i, 0), (int) ((Float.valueOf(config.defaultHeight) * mW) / Float.valueOf(gameControllersButtonConfig.defaultWidth)));
                    // The scaled position becomes the base the size seek bar grows from.
                    defaultX.put((String) getBtnType(i, 0), public_layoutParams.leftMargin);
                    defaultY.put((String) getBtnType(i, 0), public_layoutParams.topMargin);
                    // The config is rewritten in game area pixels, so after this method a second
                    // updateView(0) works at ratio 1 apart from rounding.
                    config.width = public_layoutParams.width + "";
                    config.height = public_layoutParams.height + "";
                    config.positionX = (int) Math.floor(positionX) + "";
                    config.positionY = (int) Math.floor(positionY) + "";
                    // Only hides; buttons are made visible again by resetParams or
                    // GridCellClickListener.
                    if (config.visible != null && config.visible.equals("0")) {
                        findViewById(pId).setVisibility(GONE);
                    }
                    updateGamePadMap.put(config.type, config);
                    break;
                case 1:
                    if (config == null) {
                        MyLog.e("==>>", "id" + pId + "没有找到");
                        return;
                    }
                    // Mode 1 copies the stored strings straight to the layout, as used after save
                    // when the model already holds game area pixels.
                    public_layoutParams.leftMargin = Integer.valueOf(config.positionX);
                    public_layoutParams.topMargin = Integer.valueOf(config.positionY);
                    public_layoutParams.width = Integer.valueOf(config.width);
                    public_layoutParams.height = Integer.valueOf(config.height);
                    defaultX.put((String) getBtnType(i, 0), public_layoutParams.leftMargin);
                    defaultY.put((String) getBtnType(i, 0), public_layoutParams.topMargin);
                    if (config.visible != null && config.visible.equals("0")) {
                        findViewById(pId).setVisibility(GONE);
                    }
                    updateGamePadMap.put(config.type, config);
                    break;
            }
            // The visible string doubles as opacity: "1" is opaque, "0" transparent and hidden,
            // and a fraction such as "0.5" half transparent.
            findViewById(pId).setAlpha(Float.valueOf(config.visible));
            findViewById(pId).setLayoutParams(public_layoutParams);
        }
        // The reference size now equals the game area, matching the pixel values just written,
        // which is what later scaling in mode 0 assumes.
        gameControllersButtonConfig.height = mH;
        gameControllersButtonConfig.width = mW;
        gameControllersButtonConfig.buttonKeyMap.clear();
        this.gameControllersButtonConfig.buttonKeyMap = updateGamePadMap;
    }

    /**
     * Type 0 treats the first argument as an index into listView and returns the config key. Type
     * 1 treats it as a view id and returns the key. Type 2 treats it as an index and returns the
     * grid cell id as an Integer. An unmatched id gives null for types 0 and 1 and 0 for type 2.
     */
    public Object getBtnType(int pId, int type) {
        Object view = null;
        String finalType = null;
        if (type == 0) {
            if (listView.get(pId) == R.id.button_START) {
                finalType = "btn_START";
            } else if (listView.get(pId) == R.id.button_SELECT) {
                finalType = "btn_BACK";
            } else if (listView.get(pId) == R.id.button_X) {
                finalType = "btn_X";
            } else if (listView.get(pId) == R.id.button_B) {
                finalType = "btn_B";
            } else if (listView.get(pId) == R.id.button_Y) {
                finalType = "btn_Y";
            } else if (listView.get(pId) == R.id.button_A) {
                finalType = "btn_A";
            } else if (listView.get(pId) == R.id.button_LB) {
                finalType = "btn_LB";
            } else if (listView.get(pId) == R.id.button_RB) {
                finalType = "btn_RB";
            } else if (listView.get(pId) == R.id.button_LT) {
                finalType = "btn_LT";
            } else if (listView.get(pId) == R.id.button_RT) {
                finalType = "btn_RT";
            } else if (listView.get(pId) == R.id.button_left_yaogan) {
                finalType = "buttonYaogan";
            } else if (listView.get(pId) == R.id.button_right_yaogan) {
                finalType = "buttonRightYaogan";
            } else if (listView.get(pId) == R.id.button_shizi) {
                finalType = "btnShiZi";
            } else if (listView.get(pId) == R.id.button_LS) {
                finalType = "btn_LS";
            } else if (listView.get(pId) == R.id.button_RS) {
                finalType = "btn_RS";
            }
            view = finalType;
        } else if (type == 1) {
            if (pId == R.id.button_START) {
                finalType = "btn_START";
            } else if (pId == R.id.button_SELECT) {
                finalType = "btn_BACK";
            } else if (pId == R.id.button_X) {
                finalType = "btn_X";
            } else if (pId == R.id.button_B) {
                finalType = "btn_B";
            } else if (pId == R.id.button_Y) {
                finalType = "btn_Y";
            } else if (pId == R.id.button_A) {
                finalType = "btn_A";
            } else if (pId == R.id.button_LB) {
                finalType = "btn_LB";
            } else if (pId == R.id.button_RB) {
                finalType = "btn_RB";
            } else if (pId == R.id.button_LT) {
                finalType = "btn_LT";
            } else if (pId == R.id.button_RT) {
                finalType = "btn_RT";
            } else if (pId == R.id.button_left_yaogan) {
                finalType = "buttonYaogan";
            } else if (pId == R.id.button_right_yaogan) {
                finalType = "buttonRightYaogan";
            } else if (pId == R.id.button_shizi) {
                finalType = "btnShiZi";
            } else if (pId == R.id.button_LS) {
                finalType = "btn_LS";
            } else if (pId == R.id.button_RS) {
                finalType = "btn_RS";
            }
            view = finalType;
        } else if (type == 2) {
            // Each button is paired with its grid cell through the viewsMap names.
            int v_id_ = 0;
            if (listView.get(pId) == R.id.button_START) {
                v_id_ = viewsMap.get("button_start_");
            } else if (listView.get(pId) == R.id.button_SELECT) {
                v_id_ = viewsMap.get("button_back_");
            } else if (listView.get(pId) == R.id.button_X) {
                v_id_ = viewsMap.get("button_x_");
            } else if (listView.get(pId) == R.id.button_B) {
                v_id_ = viewsMap.get("button_b_");
            } else if (listView.get(pId) == R.id.button_Y) {
                v_id_ = viewsMap.get("button_y_");
            } else if (listView.get(pId) == R.id.button_A) {
                v_id_ = viewsMap.get("button_a_");
            } else if (listView.get(pId) == R.id.button_LB) {
                v_id_ = viewsMap.get("button_lb_");
            } else if (listView.get(pId) == R.id.button_RB) {
                v_id_ = viewsMap.get("button_rb_");
            } else if (listView.get(pId) == R.id.button_LT) {
                v_id_ = viewsMap.get("button_lt_");
            } else if (listView.get(pId) == R.id.button_RT) {
                v_id_ = viewsMap.get("button_rt_");
            } else if (listView.get(pId) == R.id.button_left_yaogan) {
                v_id_ = viewsMap.get("button_l_jyaogan_");
            } else if (listView.get(pId) == R.id.button_right_yaogan) {
                v_id_ = viewsMap.get("button_r_yaogan_");
            } else if (listView.get(pId) == R.id.button_shizi) {
                v_id_ = viewsMap.get("button_shizi_bg_");
            } else if (listView.get(pId) == R.id.button_LS) {
                v_id_ = viewsMap.get("button_ls_");
            } else if (listView.get(pId) == R.id.button_RS) {
                v_id_ = viewsMap.get("button_rs_");
            }
            // Returned as an Integer; callers cast it for findViewById.
            return v_id_;
        }
        return view;
    }

    //编辑状态下，九宫格Visibility，单击一个图片，该图片变不同的背景图，其他图片变另一种背景图
    private void setBtnViewType(int id) {
        // Gives the selected button its "on" drawable and every other listed button its "edit"
        // drawable, so exactly the selected one looks highlighted.
        for (int i = 0; i < listView.size(); i++) {
            int pId = listView.get(i);
            View view = findViewById(pId);
            if (pId == R.id.button_START) {
                // The string comparison gives the same result as comparing the two ids as numbers.
                if (String.valueOf(id).equals(String.valueOf(pId)))
                    view.setBackgroundResource(R.drawable.button_start_on);
                else
                    view.setBackgroundResource(R.drawable.button_start_edit);
            } else if (pId == R.id.button_SELECT) {
                if (String.valueOf(id).equals(String.valueOf(pId)))
                    view.setBackgroundResource(R.drawable.button_select_on);
                else
                    view.setBackgroundResource(R.drawable.button_select_edit);
            } else if (pId == R.id.button_X) {
                if (String.valueOf(id).equals(String.valueOf(pId)))
                    view.setBackgroundResource(R.drawable.button_x_on);
                else
                    view.setBackgroundResource(R.drawable.button_x_edit);
            } else if (pId == R.id.button_B) {
                if (String.valueOf(id).equals(String.valueOf(pId)))
                    view.setBackgroundResource(R.drawable.button_b_on);
                else
                    view.setBackgroundResource(R.drawable.button_b_edit);
            } else if (pId == R.id.button_Y) {
                if (String.valueOf(id).equals(String.valueOf(pId)))
                    view.setBackgroundResource(R.drawable.button_y_on);
                else
                    view.setBackgroundResource(R.drawable.button_y_edit);
            } else if (pId == R.id.button_A) {
                if (String.valueOf(id).equals(String.valueOf(pId)))
                    view.setBackgroundResource(R.drawable.button_a_on);
                else
                    view.setBackgroundResource(R.drawable.button_a_edit);
            } else if (pId == R.id.button_LB) {
                if (String.valueOf(id).equals(String.valueOf(pId)))
                    view.setBackgroundResource(R.drawable.button_lb_on);
                else
                    view.setBackgroundResource(R.drawable.button_lb_edit);
            } else if (pId == R.id.button_RB) {
                if (String.valueOf(id).equals(String.valueOf(pId)))
                    view.setBackgroundResource(R.drawable.button_rb_on);
                else
                    view.setBackgroundResource(R.drawable.button_rb_edit);
            } else if (pId == R.id.button_LT) {
                if (String.valueOf(id).equals(String.valueOf(pId)))
                    view.setBackgroundResource(R.drawable.button_lt_on);
                else
                    view.setBackgroundResource(R.drawable.button_lt_edit);
            } else if (pId == R.id.button_RT) {
                if (String.valueOf(id).equals(String.valueOf(pId)))
                    view.setBackgroundResource(R.drawable.button_rt_on);
                else
                    view.setBackgroundResource(R.drawable.button_rt_edit);
            } else if (pId == R.id.button_left_yaogan) {
                // The joysticks change their image rather than their background, so these views
                // must be ImageViews or the cast throws.
                if (String.valueOf(id).equals(String.valueOf(pId)))
                    ((ImageView) view).setImageResource(R.drawable.button_l_jyaogan_on);
                else
                    ((ImageView) view).setImageResource(R.drawable.button_l_jyaogan_edit);
            } else if (pId == R.id.button_right_yaogan) {
                if (String.valueOf(id).equals(String.valueOf(pId)))
                    ((ImageView) view).setImageResource(R.drawable.button_r_yaogan_on);
                else
                    ((ImageView) view).setImageResource(R.drawable.button_r_yaogan_edit);
            } else if (pId == R.id.button_shizi) {
                if (String.valueOf(id).equals(String.valueOf(pId)))
                    view.setBackgroundResource(R.drawable.button_shizi_bg_on);
                else
                    view.setBackgroundResource(R.drawable.button_shizi_bg);
            } else if (pId == R.id.button_LS) {
                if (String.valueOf(id).equals(String.valueOf(pId)))
                    view.setBackgroundResource(R.drawable.button_ls_on);
                else
                    view.setBackgroundResource(R.drawable.button_ls_edit);
            } else if (pId == R.id.button_RS) {
                if (String.valueOf(id).equals(String.valueOf(pId)))
                    view.setBackgroundResource(R.drawable.button_rs_on);
                else
                    view.setBackgroundResource(R.drawable.button_rs_edit);
            }
        }
    }

    //编辑状态下，九宫格的颜色，哪些button是可见的，颜色就不同
    private void setUserDefine() {
        // Each grid cell gets one drawable when its button's visible is exactly "1" and the other
        // drawable otherwise, so a partly transparent button such as "0.5" is drawn like a hidden
        // one.
        for (ButtonConfig config : this.gameControllersButtonConfig.buttonKeyMap.values()) {
            String btnType = config.type;
            if (btnType.equals("btn_START")) {
                int v_id_ = viewsMap.get("button_start_");
                if (config.visible.equals("1"))
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_start__);
                else
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_start_);
            } else if (btnType.equals("btn_BACK")) {
                int v_id_ = viewsMap.get("button_back_");
                if (config.visible.equals("1"))
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_select__);
                else
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_select_);
            } else if (btnType.equals("btn_X")) {
                int v_id_ = viewsMap.get("button_x_");
                if (config.visible.equals("1"))
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_x__);
                else
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_x_);
            } else if (btnType.equals("btn_B")) {
                int v_id_ = viewsMap.get("button_b_");
                if (config.visible.equals("1"))
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_b__);
                else
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_b_);
            } else if (btnType.equals("btn_Y")) {
                int v_id_ = viewsMap.get("button_y_");
                if (config.visible.equals("1"))
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_y__);
                else
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_y_);
            } else if (btnType.equals("btn_A")) {
                int v_id_ = viewsMap.get("button_a_");
                if (config.visible.equals("1"))
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_a__);
                else
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_a_);
            } else if (btnType.equals("btn_LB")) {
                int v_id_ = viewsMap.get("button_lb_");
                if (config.visible.equals("1"))
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_lb__);
                else
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_lb_);
            } else if (btnType.equals("btn_RB")) {
                int v_id_ = viewsMap.get("button_rb_");
                if (config.visible.equals("1"))
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_rb__);
                else
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_rb_);
            } else if (btnType.equals("btn_LT")) {
                int v_id_ = viewsMap.get("button_lt_");
                if (config.visible.equals("1"))
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_lt__);
                else
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_lt_);
            } else if (btnType.equals("btn_RT")) {
                int v_id_ = viewsMap.get("button_rt_");
                if (config.visible.equals("1"))
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_rt__);
                else
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_rt_);
            } else if (btnType.equals("buttonYaogan")) {
                int v_id_ = viewsMap.get("button_l_jyaogan_");
                if (config.visible.equals("1"))
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_l_jyaogan__);
                else
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_l_jyaogan_);
            } else if (btnType.equals("buttonRightYaogan")) {
                int v_id_ = viewsMap.get("button_r_yaogan_");
                if (config.visible.equals("1"))
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_r_yaogan__);
                else
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_r_yaogan_);
            } else if (btnType.equals("btnShiZi")) {
                int v_id_ = viewsMap.get("button_shizi_bg_");
                if (config.visible.equals("1"))
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_shizi_bg__);
                else
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_shizi_bg_);
            } else if (btnType.equals("btn_LS")) {
                int v_id_ = viewsMap.get("button_ls_");
                if (config.visible.equals("1"))
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_ls__);
                else
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_ls_);
            } else if (btnType.equals("btn_RS")) {
                int v_id_ = viewsMap.get("button_rs_");
                if (config.visible.equals("1"))
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_rs__);
                else
                    findViewById(v_id_).setBackgroundResource(R.drawable.button_rs_);
            }
        }
    }

    /**
     * Implemented by the host to close the gamepad dialog.
     */
    public interface IGamePadDialog {
        void closeDialog();
    }


    /**
     * Selects a button for editing and loads its current size and opacity into the two seek bars.
     */
    public class ButtonClickListener implements OnClickListener {
        private int viewId;
        private String finalType;
        private View view;

        public ButtonClickListener(String _finalType, int id, View _view) {
            finalType = _finalType;
            viewId = id;
            view = _view;
        }

        @Override
        public void onClick(View v) {
            // Any button tap counts as an edit for save.
            isIntoChoice = 0;
            // When the settings panel is hidden the button is made fully opaque and the layout is
            // rescaled before selection.
            if (settings.getVisibility() == GONE) {
                settings.setVisibility(View.VISIBLE);
                gameControllersButtonConfig.buttonKeyMap.get(finalType).visible = "1";
                updateView(0);
            }
            // Selection is set before the seek bars are moved, so any change events that
            // setProgress fires act on this button.
            selectViewType = finalType;
            selectViewId = viewId;
            // Inverse of the size seek bar formula: with width 150 and default width 100, (150 -
            // 100) * 100 / 200 + 50 = 75.
            int mValue = (Integer.valueOf(gameControllersButtonConfig.buttonKeyMap.get(selectViewType).width) - defaultWidth.get(selectViewType)) * 100 / (defaultWidth.get(selectViewType) * 2) + 50;
            // Opacity as a percent: visible "0.5" gives 50.
            int alphaPercent = (int) (Float.valueOf(gameControllersButtonConfig.buttonKeyMap.get(selectViewType).visible) * 100);
            seekBarAlphaValue.setText(alphaPercent + "%");
            seekBarAlpha.setProgress(alphaPercent);
            seekBarSize.setProgress(mValue);
            seekBarSizeValue.setText(mValue + "%");
            // Highlights the tapped button and unhighlights the rest.
            setBtnViewType(viewId);
            // Runs after the seek bars are set, so the button's laid-out bounds are stored as its
            // config and its new default corner.
            setViewLayoutParams(view, finalType);

        }

    }

    /**
     * Restores a hidden button to its default size and position when its grid cell is tapped.
     */
    public class GridCellClickListener implements OnClickListener {
        private int viewId;
        private String finalType;
        private View view;

        public GridCellClickListener(int id, String _finalType, View _view) {
            viewId = id;
            finalType = _finalType;
            view = _view;
        }

        @Override
        public void onClick(View v) {
            // Grid cells only act on hidden buttons; for visible or partly visible ones the tap
            // does nothing.
            if (!gameControllersButtonConfig.buttonKeyMap.get(finalType).visible.equals("0")) {
                return;
            }
            userDefineRelativeLayout.setVisibility(View.GONE);//点击恢复后，隐藏编辑那个框框
            isIntoChoice = 0;
            // Defaults are stored against the config's defaultWidth and defaultHeight. Size and x
            // scale with width and y scales with height. With defaultWidth 667 and screen_W 1334,
            // rate_W = 2, so a defaultX of 50 becomes 100.
            float rate_H = screen_H / Float.valueOf(gameControllersButtonConfig.defaultHeight);
            float rate_W = screen_W / Float.valueOf(gameControllersButtonConfig.defaultWidth);
            //获取默认的宽高和参数
            int widthAssign = (int) (Integer.valueOf(gameControllersButtonConfig.buttonKeyMap.get(finalType).defaultWidth) * rate_W);
            // Height is scaled by rate_W like the width, so a restored button keeps the shape of
            // its default size.
            int heightAssign = (int) (Integer.valueOf(gameControllersButtonConfig.buttonKeyMap.get(finalType).defaultHeight) * rate_W);
            int defaultX_ = (int) (Integer.valueOf(gameControllersButtonConfig.buttonKeyMap.get(finalType).defaultX) * rate_W);
            int defaultY_ = (int) (Integer.valueOf(gameControllersButtonConfig.buttonKeyMap.get(finalType).defaultY) * rate_H);
            // Restored buttons come back fully opaque.
            gameControllersButtonConfig.buttonKeyMap.get(finalType).visible = "1";
            gameControllersButtonConfig.buttonKeyMap.get(finalType).width = widthAssign + "";
            gameControllersButtonConfig.buttonKeyMap.get(finalType).height = heightAssign + "";
            gameControllersButtonConfig.buttonKeyMap.get(finalType).positionX = defaultX_ + "";
            gameControllersButtonConfig.buttonKeyMap.get(finalType).positionY = defaultY_ + "";
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = Integer.valueOf(gameControllersButtonConfig.buttonKeyMap.get(finalType).width);
            layoutParams.height = Integer.valueOf(gameControllersButtonConfig.buttonKeyMap.get(finalType).height);
            layoutParams.leftMargin = Integer.valueOf(gameControllersButtonConfig.buttonKeyMap.get(finalType).positionX);
            layoutParams.topMargin = Integer.valueOf(gameControllersButtonConfig.buttonKeyMap.get(finalType).positionY);
            // The right and bottom margins take up the remaining space so the RelativeLayout keeps
            // the full size near the edges.
            layoutParams.rightMargin = screen_W - Integer.valueOf(gameControllersButtonConfig.buttonKeyMap.get(finalType).positionX) - layoutParams.width;
            layoutParams.bottomMargin = screen_H - Integer.valueOf(gameControllersButtonConfig.buttonKeyMap.get(finalType).positionY) - layoutParams.height;
            view.setLayoutParams(layoutParams);
            view.setVisibility(View.VISIBLE);
            // Highlights the restored button, and updateView(0) then rescales every button, which
            // keeps these values since the reference size already matches the game area.
            setBtnViewType(viewId);
            updateView(0);
        }

    }

    /**
     * Applies the alpha seek bar to the selected button and stores the opacity in its visible
     * string.
     */
    public class AlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            progress = progress > 100 ? 100 : progress;
            seekBarAlphaValue.setText(progress + "%");
            if (selectViewId != 0) {
                // The integer division comes first, so opacity moves in tenths: progress 57 gives
                // 5 / 10f = 0.5.
                float p = progress / 10 / 10f;
                findViewById(selectViewId).setAlpha(p);
                // Exact 0 and 1 are stored as "0" and "1" so updateView and the grid hide or count
                // them as fully shown; an alpha of 0 marks the button hidden in the model without
                // setting it GONE here.
                gameControllersButtonConfig.buttonKeyMap.get(getBtnType(selectViewId, 1)).visible = p == 0 ? "0" : p == 1 ? "1" : p + "";
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Handles the upload started by save; only the "gamepad_save" success closes the dialog,
     * leaving it open on any other result.
     */
    private BaseApiCallback baseApiCallBack = new BaseApiCallback() {
        @Override
        public void onSuccess(@NotNull String api, @NotNull String message) {

            if (api.equals("gamepad_save")){
                // Uses gamePadDialog without a null check, so setGamePadDialog must be called
                // before a save can succeed.
                gamePadDialog.closeDialog();
            }
        }

        @Override
        public void onFail(@NotNull String api, @NotNull String message) {
            // Failures show the server message and keep the dialog open, so the user can save
            // again.
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(@NotNull String api, @NotNull String message) {
            // Errors show the shared error alert instead of the message.
            ConstantUtils.getErrorAlertView(mContext);
        }
    };


}
