/*
 * Holds one player's name and number with a line and column slot.
 */
package com.mivaro.football.match.entity;

public class LineUpTempResult {
    public String name;
    public String number;
    public int line;//位于守门员的line为0，后卫为1，以此类推
    public int column;//位于第一个位置为0，第二个为1，以此类推
}
