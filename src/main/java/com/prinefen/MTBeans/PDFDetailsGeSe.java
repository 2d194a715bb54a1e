package com.prinefen.MTBeans;

import java.util.ArrayList;

/**
 * Static holder for the names and paths of the PDF files found on external storage.
 */
public class PDFDetailsGeSe {

    static ArrayList<String> pdfNames = new ArrayList<>();
    static ArrayList<String> pdfPaths = new ArrayList<>();

    public static void setPDFNames(ArrayList<String> names) {
        pdfNames = names;
    }

    public static void setPDFPaths(ArrayList<String> paths) {
        pdfPaths = paths;
    }
}
