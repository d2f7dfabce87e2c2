/*
 * Custom view that hands its size, drawing and paging to its PageLoader, and turns taps into page
 * turns or menu calls on a TouchListener.
 */
package com.daldevel.readbook.view.page;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.daldevel.readbook.bean.BookBaseInfo;

public class PageView extends View {
    /**
     * When true, every tap goes to center instead of turning a page.
     */
    public boolean _isSpeakMode;
    private TouchListener listener;
    private PageLoader loader;

    public interface TouchListener {
        boolean onTouch();
        void prePage();
        void nextPage();
        void cancel();
        boolean allowPrePage();
        boolean allowNextPage();
        void center();
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchListener(TouchListener listener) {
        this.listener = listener;
    }

    /**
     * Creates a new loader and keeps it. Both this and setTouchListener must happen before the
     * first tap.
     */
    public PageLoader getPageLoader(BookBaseInfo book, long chapterId) {
        return loader = new PageLoader(this, book, chapterId);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Gives the loader its size so pagination can begin.
        if (loader != null) loader.setSize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (loader != null) loader.draw(canvas);
    }

    /** Thirds of the width: back, menus, on. A false onTouch() on down drops the gesture. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return listener.onTouch();
        // Claiming the moves keeps the UP event coming to this view.
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        float third = getWidth() / 3f;
        if (_isSpeakMode || (event.getX() > third && event.getX() < 2 * third)) {
            listener.center();
        } else if (event.getX() <= third) {
            if (listener.allowPrePage()) {
                // The host hears prePage only when the loader actually turned; otherwise it hears
                // cancel.
                if (loader.prePage()) listener.prePage();
                else listener.cancel();
            }
        } else if (listener.allowNextPage()) {
            if (loader.nextPage(false)) listener.nextPage();
            else listener.cancel();
        }
        return true;
    }
}
