package com.solmetec.turningpoint.views.richeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view that shows an HTML fragment. setHtml loads the fragment as the page itself, so it
 * shows whatever page or web view client was set before.
 */
public class RichEditor extends WebView {
    private String contents;

    public RichEditor(Context context) {
        super(context);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getHtml() {
        return contents;
    }

    /**
     * Relative links and images resolve against the app's assets.
     */
    public void setHtml(String contents) {
        this.contents = contents == null ? "" : contents;
        loadDataWithBaseURL("file:///android_asset/", this.contents, "text/html", "UTF-8", null);
    }
}
