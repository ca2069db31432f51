/*
 * Stand-in for com.github.barteksc.pdfviewer.PDFView of AndroidPdfViewer, which is not served
 * (and whose rendering needs pdfium, which the host has not). Only what the app calls, plus
 * getPageCount(). It renders no pages: load() reads the file it was given and shows its name and
 * page count, or that it could not open it.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {

    /**
     * A page object of the document ("/Type /Page", not "/Type /Pages").
     */
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final TextView summaryText;
    private boolean renderDuringScale;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        summaryText = new TextView(context);
        summaryText.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(summaryText, params);
    }

    public void enableRenderDuringScale(boolean renderDuringScale) {
        this.renderDuringScale = renderDuringScale;
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public int getPageCount() {
        return pageCount;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private void show(Uri uri, int defaultPage, DefaultScrollHandle scrollHandle) {
        String name = uri.getLastPathSegment();
        pageCount = 0;
        try {
            InputStream in = "file".equals(uri.getScheme())
                    ? new FileInputStream(uri.getPath())
                    : getContext().getContentResolver().openInputStream(uri);
            String document = new String(readAll(in), "ISO-8859-1");
            if (document.startsWith("%PDF")) {
                Matcher matcher = PAGE_OBJECT.matcher(document);
                while (matcher.find()) {
                    pageCount++;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (pageCount == 0) {
            summaryText.setText("Cannot open " + name);
            return;
        }
        summaryText.setText(name + "\n" + pageCount + (pageCount == 1 ? " page" : " pages"));
        if (scrollHandle != null) {
            scrollHandle.setupLayout(this);
            scrollHandle.setPageNum(Math.min(defaultPage, pageCount - 1) + 1);
        }
    }

    public class Configurator {
        private final Uri uri;
        private int defaultPage;
        private DefaultScrollHandle scrollHandle;

        Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public void load() {
            show(uri, defaultPage, scrollHandle);
        }
    }
}
