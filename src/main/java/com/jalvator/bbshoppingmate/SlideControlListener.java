/*
 * Declares one callback that receives an int state, a change flag and an int value.
 */
package com.jalvator.bbshoppingmate;

public interface SlideControlListener {
    public void actionPerformed (int state, boolean change, int value);
}
