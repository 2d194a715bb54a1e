// Stand-in for android.print.PDFPrint of PDF Creator (com.tejpratapsingh.pdfcreator; the library
// puts this class in the android.print package, and the caller imports it from there), which no
// registry here serves. Only its listener is used.
package android.print;

import java.io.File;

public class PDFPrint {

    public interface OnPDFPrintListener {
        void onSuccess(File file);

        void onError(Exception exception);
    }
}
