package com.evvarel.game.platformer.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * Horizontal strip of pages. When a pan, drag or fling ends, it scrolls so that the page nearest
 * to the middle of the view is centered.
 */
public class PagedScrollPane extends ScrollPane {

    private Table content;
    private boolean wasMoving = false;

    public PagedScrollPane() {
        super(null);
        content = new Table();
        setActor(content);
        setScrollingDisabled(false, true);
    }

    public void addPage(Actor page) {
        content.add(page).expandY().fillY();
    }

    /**
     * Removes the pages and their cells; the page spacing stays.
     */
    public void removeAllPages() {
        content.clearChildren();
    }

    public void setPageSpacing(float spacing) {
        content.defaults().space(spacing);
        for (Cell cell : content.getCells())
            cell.space(spacing);
        content.invalidate();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isPanning() || isDragging() || isFlinging()) {
            wasMoving = true;
        } else if (wasMoving) {
            wasMoving = false;
            scrollToNearestPage();
        }
    }

    private void scrollToNearestPage() {
        float viewCenter = getScrollX() + getWidth() * 0.5f;
        float target = getScrollX();
        float bestDistance = Float.MAX_VALUE;
        for (Actor page : content.getChildren()) {
            float pageCenter = page.getX() + page.getWidth() * 0.5f;
            if (Math.abs(pageCenter - viewCenter) < bestDistance) {
                bestDistance = Math.abs(pageCenter - viewCenter);
                target = pageCenter - getWidth() * 0.5f;
            }
        }
        setScrollX(target);
    }
}
