/*
 * A Renderers-library adapter that gives each renderer its bind position before the library binds
 * it, so a renderer can read getPosition while rendering.
 */
package com.cyletec.framework.ui.adapters;

import com.pedrogomez.renderers.AdapteeCollection;
import com.pedrogomez.renderers.RVRendererAdapter;
import com.pedrogomez.renderers.RendererBuilder;
import com.pedrogomez.renderers.RendererViewHolder;

/**
 * Gives each PositionableRenderer its position before it renders.
 */
public class PositionableRVRendererAdapter<T> extends RVRendererAdapter<T> {

    public PositionableRVRendererAdapter(RendererBuilder<T> rendererBuilder, AdapteeCollection<T> collection) {
        super(rendererBuilder, collection);
    }

    /**
     * Every renderer the builder creates must extend PositionableRenderer, or this cast throws
     * ClassCastException.
     */
    @Override
    public void onBindViewHolder(RendererViewHolder viewHolder, int position) {
        ((PositionableRenderer) viewHolder.getRenderer()).setPosition(position);
        super.onBindViewHolder(viewHolder, position);
    }
}
