/*
 * Enquiry screen that only inflates newenquiry_activity; onCreate binds no views, so the declared
 * fields keep their initial values.
 */
package com.garrolor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.BaseActivity;

public class EnquiryActivity extends Activity {

    BaseActivity ba;
    EditText editFname,editLname,editRefmob,editMobile,editEmail,editFirm,editCity;
    String fname="",lname="",mobile="",email="",firm="",mtype="",city="",refmob="";
    /**
     * Static, so these are shared by every instance and reachable from other classes without one.
     */
    public static TextView txtMtype;
    public static String mtypeNo="";
    Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newenquiry_activity);
    }

}
