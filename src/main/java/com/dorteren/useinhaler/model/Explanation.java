/*
 * Holder of one private feedback text, which only the one-argument constructor can set.
 */
package com.dorteren.useinhaler.model;

public class Explanation {

    private String feedBackText;

    public Explanation() {
    }

    public Explanation(String feedBackText) {
        this.feedBackText = feedBackText;
    }
}
