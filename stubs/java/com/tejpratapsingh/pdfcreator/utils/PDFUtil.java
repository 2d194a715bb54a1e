// Stand-in for com.tejpratapsingh.pdfcreator.utils.PDFUtil (PDF Creator), which no registry here
// serves. Written from this app's caller: it prints the WebView's loaded page into the given file
// as an A4 PDF through the WebView's own print adapter, then reports to the listener.
package com.tejpratapsingh.pdfcreator.utils;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PDFPrint;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;

public class PDFUtil {

    public static void generatePDFFromWebView(final File file, WebView webView, final PDFPrint.OnPDFPrintListener listener) {
        final PrintDocumentAdapter adapter = webView.createPrintDocumentAdapter(file.getName());
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        adapter.onStart();
        adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                final ParcelFileDescriptor out;
                try {
                    out = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_WRITE_ONLY
                            | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
                } catch (IOException e) {
                    listener.onError(e);
                    return;
                }
                adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, out, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                finish(null);
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                finish(new Exception(String.valueOf(error)));
                            }

                            private void finish(Exception error) {
                                adapter.onFinish();
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    error = error != null ? error : e;
                                }
                                if (error == null) {
                                    listener.onSuccess(file);
                                } else {
                                    listener.onError(error);
                                }
                            }
                        });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                listener.onError(new Exception(String.valueOf(error)));
            }
        }, null);
    }
}
