/*
 * Stand-in for com.joanzapata.pdfview.PDFView of the joanzapata android-pdfview library.
 * It renders nothing: load() reads the page count from the PDF file and calls the listeners
 * as the library does once a document is loaded.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    private static int countPages(File file) {
        String content;
        try {
            content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Matcher matcher = PAGE.matcher(content);
        int pages = 0;
        while (matcher.find()) {
            pages++;
        }
        if (pages == 0) {
            throw new IllegalArgumentException("No page found in " + file);
        }
        return pages;
    }

    public class Configurator {

        private final File file;
        private int defaultPage = 1;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator swipeVertical(boolean swipeVertical) {
            return this;
        }

        /** Counts from 1. */
        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        /**
         * The draw listener is dropped in this stub and never called, unlike the library, which
         * calls it as it draws.
         */
        public Configurator onDraw(OnDrawListener onDrawListener) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        /**
         * This stub reads the file and calls both listeners on the calling thread before
         * returning, unlike the library, which decodes in the background and reports later.
         */
        public void load() {
            int nbPages = countPages(file);
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(nbPages);
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(Math.max(1, Math.min(defaultPage, nbPages)), nbPages);
            }
        }
    }
}
