/*
 * Contract for menus that set one integer value between getMin and getMax.
 */
package com.beldezo.control.menu;

public interface ValSeekMenu extends Menu {
    int getValue();

    int getMin();

    int getMax();

    int getStep();

    void seekValue(int value);
}
