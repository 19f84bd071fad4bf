/*
 * Stand-in for Material Components' Snackbar, which Maven Central does not serve. It shows its
 * text in a dark bar (a TextView with id snackbar_text) at the bottom of the screen, then takes
 * the bar away again.
 */
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_SHORT = -1;

    private static final int SHORT_MILLIS = 1500;

    private final ViewGroup parent;
    private final FrameLayout view;

    private Snackbar(ViewGroup parent, CharSequence text) {
        this.parent = parent;
        view = new FrameLayout(parent.getContext());
        view.setBackgroundColor(Color.rgb(0x32, 0x32, 0x32));
        TextView textView = new TextView(parent.getContext());
        textView.setId(com.google.android.material.R.id.snackbar_text);
        textView.setText(text);
        textView.setPadding(32, 28, 32, 28);
        view.addView(textView);
    }

    /** Shows on the window's content frame that holds the given view. */
    public static Snackbar make(View view, CharSequence text, int duration) {
        View content = view.getRootView().findViewById(android.R.id.content);
        return new Snackbar((ViewGroup) (content != null ? content : view.getRootView()), text);
    }

    public View getView() {
        return view;
    }

    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(view);
            }
        }, SHORT_MILLIS);
    }
}
