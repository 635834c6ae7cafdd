package com.cyletec.framework.ui.adapters;

import com.pedrogomez.renderers.Renderer;

/**
 * A Renderer that knows the adapter position it was last bound to.
 */
public abstract class PositionableRenderer<T> extends Renderer<T> {

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
