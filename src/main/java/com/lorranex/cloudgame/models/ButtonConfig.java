/*
 * Holds one gamepad button's layout; every value is a string, including coordinates, sizes and the
 * visible flags.
 */
package com.lorranex.cloudgame.models;

public class ButtonConfig {
  public String type;
  public String height;
  public String width;
  public String defaultX;
  public String defaultY;
  public String positionX;
  public String positionY;
  public String defaultWidth;
  public String defaultHeight;
  public String visible;
  public String defaultVisible;
}
