package com.torletec.iot.ehome.zone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged onto another row: a long press picks a row up, and
 * lifting the finger over another row reports both positions to the DropListener.
 */
public class DragListView extends ListView {

    public interface DropListener {
        void drop(int dragPosition, int dropPosition);
    }

    private DropListener mDropListener;
    private int mDragPosition = INVALID_POSITION;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mDragPosition = position;
                view.setPressed(true);
                return true;
            }
        });
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int dragPosition = mDragPosition;
            int dropPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            mDragPosition = INVALID_POSITION;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setPressed(false);
            }
            if (action == MotionEvent.ACTION_UP && dropPosition != INVALID_POSITION && dropPosition != dragPosition
                    && mDropListener != null) {
                mDropListener.drop(dragPosition, dropPosition);
            }
        }
        // while a row is held, the list does not scroll
        return true;
    }
}
