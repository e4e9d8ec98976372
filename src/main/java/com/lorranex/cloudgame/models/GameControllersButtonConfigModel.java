/*
 * Describes a whole gamepad layout: buttons keyed by type, plus a frame whose working size starts
 * equal to its 667 by 375 default.
 */
package com.lorranex.cloudgame.models;

import java.util.Map;

public class GameControllersButtonConfigModel {
  public Map<String, ButtonConfig> buttonKeyMap;
  public int defaultWidth = 667;
  public int defaultHeight = 375;
  public int width = 667;
  public int height = 375;
}
