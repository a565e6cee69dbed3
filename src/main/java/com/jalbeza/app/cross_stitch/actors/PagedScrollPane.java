package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;

/**
 * Horizontal row of pages, each as wide and high as the pane, scrolled one page at a time.
 */
public class PagedScrollPane extends ScrollPane {

    private final Table content = new Table();

    public PagedScrollPane() {
        super(null);
        setActor(content);
    }

    public void addPage(Actor page) {
        content.add(page).width(Value.percentWidth(1f, this)).expandY().fillY();
    }

    /**
     * Scrolls to the page at index with the pane's smooth scrolling.
     */
    public void setPage(int index) {
        validate();
        setScrollX(index * getWidth());
    }

    /**
     * Shows the page at index at once, without scrolling to it.
     */
    public void setPageImmediately(int index) {
        setPage(index);
        updateVisualScroll();
    }
}
