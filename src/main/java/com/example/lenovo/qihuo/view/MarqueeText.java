/*
 * Joins the notice titles into one text and scrolls it by moving the view's scroll offset 2 pixels
 * every 30 ms on the view's own queue. run() posts itself again each time, so one call starts a
 * loop that only stopScroll ends.
 */
package com.example.lenovo.qihuo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.lenovo.qihuo.bean.NoticeBean;

import java.util.List;

/**
 * Shows the notices on one line and scrolls them from right to left: run() starts the scroll,
 * stopScroll() stops it.
 */
public class MarqueeText extends TextView implements Runnable {
    private int currentScrollX;

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoticeList(List<NoticeBean.DataBean> noticeList) {
        StringBuilder text = new StringBuilder();
        for (NoticeBean.DataBean notice : noticeList) {
            text.append(notice.getTitle()).append("        ");
        }
        setText(text.toString().trim());
    }

    @Override
    public void run() {
        // Removing pending calls first means calling run() while the text is already scrolling
        // does not start a second, faster loop.
        removeCallbacks(this);
        currentScrollX += 2;
        if (currentScrollX > getPaint().measureText(getText().toString())) {
            // Once the offset passes the text's drawn width, the text has left on the left.
            // Starting again at minus the view width brings it back in from the right edge.
            currentScrollX = -getWidth();
        }
        scrollTo(currentScrollX, 0);
        postDelayed(this, 30);
    }

    public void stopScroll() {
        removeCallbacks(this);
    }
}
