/*
 * Builds the default virtual gamepad layout and prints it as JSON. main prints whatever
 * getButtonPosition returns. That method creates one ButtonConfig for each loop index from 0 to 14
 * and fills its type, position and default size from the matching branch. It then copies those
 * values into the working size, default position and visibility fields, prints that single
 * button's JSON and stores the button in the model's buttonKeyMap under its type. The finished
 * model is serialized whole, so the output also carries the model's own frame fields, 667 by 375
 * unless changed.
 */
package com.lorranex.cloudgame.java;

import com.google.gson.Gson;
import com.lorranex.cloudgame.models.ButtonConfig;
import com.lorranex.cloudgame.models.GameControllersButtonConfigModel;

import java.util.HashMap;

public class Test {

    public static void main(String[] argv){
      System.out.println(getButtonPosition());
    }

  // 生成默认的虚拟手柄按钮配置
  public static String getButtonPosition() {
    // One Gson instance serves both the per-button prints and the final serialization of the whole
    // model.
    Gson gson = new Gson();
    GameControllersButtonConfigModel gameControllersButtonConfigModel = new GameControllersButtonConfigModel();
    ButtonConfig buttonConfig;
    // The model declares buttonKeyMap without an initializer, so it stays null until assigned
    // here, and the put calls in the loop would throw NullPointerException without this line.
    gameControllersButtonConfigModel.buttonKeyMap = new HashMap<>();
    // The bound 15 matches the branches exactly, since each i from 0 to 14 hits one branch.
    // Raising it without adding a branch would leave the extra ButtonConfig with a null type,
    // which a HashMap still accepts as a key.
    for (int i = 0; i < 15; i++) {
      buttonConfig = new ButtonConfig();
      // Positions and sizes are decimal strings. Shoulder buttons mirror across x, with LT and LB
      // at 83 and RT and RB at 1934. A, B, X and Y form a diamond around (1775, 731): A is 159
      // below it and Y 160 above, while B is 159 to the right and X 160 to the left.
      if(i == 0){
        buttonConfig.type = "btn_LT";
        buttonConfig.positionX = "83";
        buttonConfig.positionY = "157";
        buttonConfig.defaultWidth = "143";
        buttonConfig.defaultHeight = "143";
      }else if(i == 1){
        buttonConfig.type = "btn_RT";
        buttonConfig.positionX = "1934";
        buttonConfig.positionY = "157";
        buttonConfig.defaultWidth = "143";
        buttonConfig.defaultHeight = "143";
      }else if(i == 2){
        buttonConfig.type = "btn_LB";
        buttonConfig.positionX = "83";
        buttonConfig.positionY = "341";
        buttonConfig.defaultWidth = "143";
        buttonConfig.defaultHeight = "143";
      }else if(i == 3){
        buttonConfig.type = "btn_RB";
        buttonConfig.positionX = "1934";
        buttonConfig.positionY = "341";
        buttonConfig.defaultWidth = "143";
        buttonConfig.defaultHeight = "143";
      }else if(i == 4){
        buttonConfig.type = "btn_BACK";
        buttonConfig.positionX = "264";
        buttonConfig.positionY = "88";
        buttonConfig.defaultWidth = "193";
        buttonConfig.defaultHeight = "66";
      }else if(i == 5){
        buttonConfig.type = "btn_START";
        buttonConfig.positionX = "1703";
        buttonConfig.positionY = "88";
        buttonConfig.defaultWidth = "193";
        buttonConfig.defaultHeight = "66";
      }else if(i == 6){
        buttonConfig.type = "buttonYaogan";
        buttonConfig.positionX = "83";
        buttonConfig.positionY = "667";
        buttonConfig.defaultWidth = "330";
        buttonConfig.defaultHeight = "330";
      }else if(i == 7){
        buttonConfig.type = "buttonRightYaogan";
        buttonConfig.positionX = "1263";
        buttonConfig.positionY = "667";
        buttonConfig.defaultWidth = "330";
        buttonConfig.defaultHeight = "330";
      }else if(i == 8){
        buttonConfig.type = "btnShiZi";
        buttonConfig.positionX = "454";
        buttonConfig.positionY = "653";
        buttonConfig.defaultWidth = "340";
        buttonConfig.defaultHeight = "340";
      }else if(i == 9){
        buttonConfig.type = "btn_A";
        buttonConfig.positionX = "1775";
        buttonConfig.positionY = "890";
        buttonConfig.defaultWidth = "143";
        buttonConfig.defaultHeight = "143";
      }else if(i == 10){
        buttonConfig.type = "btn_B";
        buttonConfig.positionX = "1934";
        buttonConfig.positionY = "731";
        buttonConfig.defaultWidth = "143";
        buttonConfig.defaultHeight = "143";
      }else if(i == 11){
        buttonConfig.type = "btn_X";
        buttonConfig.positionX = "1615";
        buttonConfig.positionY = "731";
        buttonConfig.defaultWidth = "143";
        buttonConfig.defaultHeight = "143";
      }else if(i == 12){
        buttonConfig.type = "btn_Y";
        buttonConfig.positionX = "1775";
        buttonConfig.positionY = "571";
        buttonConfig.defaultWidth = "143";
        buttonConfig.defaultHeight = "143";
      }else if(i == 13){
        buttonConfig.type = "btn_LS";
        buttonConfig.positionX = "795";
        buttonConfig.positionY = "923";
        buttonConfig.defaultWidth = "116";
        buttonConfig.defaultHeight = "116";
      }else if(i == 14){
        buttonConfig.type = "btn_RS";
        buttonConfig.positionX = "1629";
        buttonConfig.positionY = "923";
        buttonConfig.defaultWidth = "116";
        buttonConfig.defaultHeight = "116";
      }
      // These lines run for every index after whichever branch matched, so the working size and
      // default position start as copies of the values set above; for btn_LT, width and
      // defaultWidth are both "143" and defaultX is "83".
      buttonConfig.height = buttonConfig.defaultHeight;
      buttonConfig.width = buttonConfig.defaultWidth;
      buttonConfig.defaultX = buttonConfig.positionX;
      buttonConfig.defaultY = buttonConfig.positionY;
      buttonConfig.visible = "1";//初始化所有按钮都显示
      buttonConfig.defaultVisible = "1";//默认按钮都显示
      System.out.println(gson.toJson(buttonConfig));
      // Keys are the type strings, and all 15 are distinct, so the map ends with 15 entries; a
      // repeated type would overwrite the earlier button.
      gameControllersButtonConfigModel.buttonKeyMap.put(buttonConfig.type,buttonConfig);
    }
    return gson.toJson(gameControllersButtonConfigModel);
  }
}
