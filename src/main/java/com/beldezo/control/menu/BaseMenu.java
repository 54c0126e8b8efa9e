/*
 * Routes the two window callbacks into attach and detach, which are both empty here, so a tile
 * overrides only the hook it needs; meetConditions and requireConditions are left to subclasses.
 */
package com.beldezo.control.menu;

/**
 * Base of the panel tiles: the control center calls onAttachToWindow when the panel is fully
 * shown and onDetachToWindow when it goes; subclasses hook attach and detach.
 */
public abstract class BaseMenu implements Menu {

    @Override
    public void onAttachToWindow() {
        attach();
    }

    @Override
    public void onDetachToWindow() {
        detach();
    }

    protected void attach() {
    }

    protected void detach() {
    }
}
