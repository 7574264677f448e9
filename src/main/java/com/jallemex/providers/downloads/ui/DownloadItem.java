/*
 * List row view for a download that lets a tap near its left edge toggle its checkbox and report
 * the new state for its download id to a DownloadSelectListener. The width of that left strip is
 * read once from R.dimen.checkmark_area and shared by all rows. A toggle needs both the press and
 * the release to land inside the strip, and other touches go to the normal RelativeLayout
 * handling.
 */
package com.jallemex.providers.downloads.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.jallemex.downloadprovider.R;

public class DownloadItem extends RelativeLayout {

    /**
     * Static, so the first row built loads the value and later rows reuse it; -1 means it has not
     * been loaded yet.
     */
    private static float checkmarkAreaWidth = -1;

    private boolean checkmarkPressed = false;

    private DownloadSelectListener selectListener;

    private long downloadId;

    private CheckBox checkBox;

    public DownloadItem(Context context) {
        super(context);
        initCheckmarkArea();
    }

    public DownloadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCheckmarkArea();
    }

    public DownloadItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCheckmarkArea();
    }

    private void initCheckmarkArea() {
        if (checkmarkAreaWidth == -1) {
            checkmarkAreaWidth = getResources().getDimensionPixelSize(R.dimen.checkmark_area);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkBox = (CheckBox) findViewById(R.id.download_checkbox);
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public void setSelectListener(DownloadSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * With a 48-pixel strip, a down at x=20 and then an up at x=30 toggles the checkbox; an up at
     * x=60 does nothing here, and that up goes on to super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean eventHandled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() < checkmarkAreaWidth) {
                    checkmarkPressed = true;
                    eventHandled = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (checkmarkPressed && event.getX() < checkmarkAreaWidth) {
                    toggleSelection();
                    eventHandled = true;
                }
                checkmarkPressed = false;
                break;

            // A cancelled gesture clears the press, so the next up cannot toggle.
            case MotionEvent.ACTION_CANCEL:
                checkmarkPressed = false;
                break;
        }

        if (eventHandled) {
            postInvalidate();
        } else {
            eventHandled = super.onTouchEvent(event);
        }

        return eventHandled;
    }

    /**
     * Needs onFinishInflate to have found the checkbox and setSelectListener to have been called;
     * the listener receives the state after the toggle.
     */
    private void toggleSelection() {
        checkBox.toggle();
        selectListener.onSelectionChanged(downloadId, checkBox.isChecked());
    }

    interface DownloadSelectListener {
        void onSelectionChanged(long id, boolean checked);
    }
}
