/*
 * Collects every file under external storage whose name ends in ".pdf" on a background thread and
 * hands the lists to PDFDetailsGeSe. onPreExecute creates fresh static lists and shows a progress
 * dialog. doInBackground walks the tree recursively and publishes the lists only if something was
 * found. onPostExecute then passes "success" or "fail" to the callback before closing the dialog.
 */
package com.prinefen.MTAsync;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.norvalia.BaseActivity;
import com.prinefen.MTBeans.PDFDetailsGeSe;
import com.prinefen.callback;

import java.io.File;
import java.util.ArrayList;

public class AsyncSearchPDF extends AsyncTask<String, Void, String> {
    BaseActivity activity;
    Context context;
    callback call;
    /**
     * Static and recreated in each onPreExecute; PDFDetailsGeSe receives these same list objects.
     */
    static ArrayList<String> pdf_paths;
    static ArrayList<String> pdf_names;

    public AsyncSearchPDF(Context context, callback call) {
        this.context=context;
        this.call=call;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity = new BaseActivity();
        pdf_paths=new ArrayList<String>();
        pdf_names=new ArrayList<String>();
        activity.showProgressDialog(context);
    }

    @Override
    protected String doInBackground(String... param) {
        Search_Dir(Environment
                .getExternalStorageDirectory());
        // On "fail", PDFDetailsGeSe keeps whatever lists it held before.
        if(pdf_names.size()>0&&pdf_paths.size()>0){
            PDFDetailsGeSe.setPDFNames(pdf_names);
            PDFDetailsGeSe.setPDFPaths(pdf_paths);
            return "success";
        }else
            return "fail";

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            call.run(result);
        }catch (Exception e){
            e.printStackTrace();
        }
        activity.closeProgressDialog();

    }
    /**
     * Depth-first walk. The match is case-sensitive, so "a.PDF" is skipped. listFiles returns null
     * for a directory it cannot read, and such a directory is passed over.
     */
    void Search_Dir(File dir) {
        try {

        String pattern = ".pdf";

        if (dir != null && dir.listFiles() != null) {
            File listFile[] = dir.listFiles();
            for (File file : listFile) {
                if (file.isFile()) {

                    if (file.getName().endsWith(
                            pattern)) {

                        pdf_names.add(file.getName());
                        pdf_paths.add(file.getAbsolutePath());

                    }
                } else if (file.isDirectory()) {
                    Search_Dir(file);
                }
            }

        }
        }catch(NullPointerException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
