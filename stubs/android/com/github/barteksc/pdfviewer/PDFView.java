/*
 * Stand-in for com.github.barteksc.pdfviewer.PDFView of AndroidPdfViewer, which is not served
 * (and whose rendering needs pdfium, which the host has not). Only what the app calls. It renders
 * no pages: load() shows the path of the file it was given.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

public class PDFView extends RelativeLayout {

    private final TextView pathText;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathText = new TextView(context);
        pathText.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(pathText, params);
    }

    public void enableRenderDuringScale(boolean renderDuringScale) {
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public class Configurator {
        private final Uri uri;

        Configurator(Uri uri) {
            this.uri = uri;
        }

        /**
         * Ignored; the library opens the document at this page.
         */
        public Configurator defaultPage(int defaultPage) {
            return this;
        }

        /**
         * Ignored; the library attaches this handle to the view.
         */
        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            return this;
        }

        public void load() {
            pathText.setText(uri.getPath());
        }
    }
}
