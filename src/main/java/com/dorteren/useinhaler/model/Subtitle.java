/*
 * Holds a single private subtitle string with no accessors.
 */
package com.dorteren.useinhaler.model;

public class Subtitle {
    private String subTitle;
}
