package com.garrolor.fragment

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.Interface.Websercall
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garrolor.KYCUploadActivity
import com.garrolor.RazorPayPGActivity
import com.garrolor.R
import com.garrolor.TopupRequest

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Arrays

import okio.ByteString
import okio.ByteString.Companion.decodeBase64

import org.json.JSONException
import org.json.JSONObject

class AddMoneyFragment : Fragment() {
    var sharefile: File? = null
    var strupi = ""
    var base64 = ""
    var layout: LinearLayout? = null
    var baseActivity: BaseActivity? = null
    var comdialog: Dialog? = null
    var btn_onlinetopup: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.activity_iciciupi, container, false)
        baseActivity = BaseActivity()

        btn_onlinetopup = view.findViewById(R.id.btn_onlinetopup)
        if (CommonGeSe.GeSe.membertype == CommonGeSe.GeSe.RTLevel) {
            if (checkArray(CommonGeSe.GeSe.rights, "438")) {
                btn_onlinetopup!!.visibility = View.VISIBLE
            } else {
                btn_onlinetopup!!.visibility = View.GONE
            }
        } else if (Integer.parseInt(CommonGeSe.GeSe.membertype) == Integer.parseInt(CommonGeSe.GeSe.RTLevel) - 1) {
            if (checkArray(CommonGeSe.GeSe.rights, "320")) {
                btn_onlinetopup!!.visibility = View.VISIBLE
            } else {
                btn_onlinetopup!!.visibility = View.GONE
            }
        } else if (Integer.parseInt(CommonGeSe.GeSe.membertype) == Integer.parseInt(CommonGeSe.GeSe.RTLevel) - 2) {
            if (checkArray(CommonGeSe.GeSe.rights, "220")) {
                btn_onlinetopup!!.visibility = View.VISIBLE
            } else {
                btn_onlinetopup!!.visibility = View.GONE
            }
        } else {
            btn_onlinetopup!!.visibility = View.GONE
        }
        btn_onlinetopup!!.setOnClickListener { v: View? ->
            val intent = Intent(requireContext(), RazorPayPGActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }

        if (CommonGeSe.GeSe.membertype == CommonGeSe.GeSe.RTLevel) {
            view.findViewById<Button>(R.id.btn_topup).visibility = View.VISIBLE
        } else {
            view.findViewById<Button>(R.id.btn_topup).visibility = View.GONE
        }
        val buttonAdd = view.findViewById<Button>(R.id.btn_topup)
        buttonAdd.setOnClickListener {
            val i = Intent(requireContext(), TopupRequest::class.java)
            i.putExtra("pagenm", "addmoney")
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(i)
        }

        layout = view.findViewById(R.id.layout)
        if (CommonGeSe.GeSe.KYCS == 0) {
            layout!!.visibility = View.GONE
            comdialog = BottomSheetDialog(requireActivity(), R.style.AppBottomSheetDialogTheme)
            comdialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            comdialog?.setContentView(R.layout.bottom_sheet_dialog)
            val button = comdialog!!.findViewById<Button>(R.id.btn_ok)!!
            val textView = comdialog!!.findViewById<TextView>(R.id.tv_text)!!
            textView.text = CommonGeSe.GeSe.KYCM
            button.setOnClickListener {
                val intent = Intent(requireContext(), KYCUploadActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
            comdialog!!.show()
        }
        if (CommonGeSe.GeSe.KYCS == 1) {
            layout!!.visibility = View.VISIBLE
            Getqrcode()
        }
        val requiredPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
        view.findViewById<Button>(R.id.btnupipayment).setOnClickListener {
            if (!baseActivity!!.hasPermissions(
                    requireContext(), *requiredPermissions
                )
            ) {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    requiredPermissions,
                    1
                )
            } else {
                val intent = Intent()
                if (strupi != "") {
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(strupi)
                    startActivity(Intent.createChooser(intent, "Pay with..."))
                }
            }
        }
        view.findViewById<Button>(R.id.btndownload).setOnClickListener {
            try{
                val requiredPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                } else {
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                }
                if (!baseActivity!!.hasPermissions(
                        requireContext(), *requiredPermissions
                    )
                ) {
                    ActivityCompat.requestPermissions(
                        requireActivity(),
                        requiredPermissions,
                        1
                    )
                }else if(strupi!="") {
                    try {
                        baseActivity!!.convertBase64ToBitmap(base64)
                        sharefile = saveToFileAndUri(base64, "QRCode.jpeg", ".jpeg")
                        if (sharefile!!.exists() || sharefile != null) {
                            baseActivity!!.toastValidationMessage(
                                requireContext(),
                                "Download Completed Please Check IN Filemeanger",
                                R.drawable.succes
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(requireContext(), "Download failed", Toast.LENGTH_LONG).show()
                    }
                }
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }
        view.findViewById<ImageView>(R.id.btnshare).setOnClickListener {
            try {
                if(base64!="") {
                    baseActivity!!.convertBase64ToBitmap(base64)
                    sharefile = saveToFileAndUri(base64, "QRCode.jpeg", ".jpeg")
                    if (sharefile!!.exists() || sharefile != null) {
                        val intentShareFile = Intent(Intent.ACTION_SEND)
                        intentShareFile.type = "image/*"
                        // A content URI from the app's FileProvider: other apps cannot open a raw file path.
                        intentShareFile.putExtra(
                            Intent.EXTRA_STREAM,
                            FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".provider", sharefile!!)
                        )
                        intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivity(Intent.createChooser(intentShareFile, "Share with..."))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return view
    }
    private fun Getqrcode() {
        try {
            baseActivity!!.CommonWebservice(requireContext(),"<REQTYPE>GPYUQC</REQTYPE>","GetPYUQRCode","OtherService.asmx",object :Websercall{
                override fun websercallback(jsonObject: JSONObject) {
                    setQRCodeResponse(jsonObject)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    @Throws(JSONException::class)
    private fun setQRCodeResponse(jsonObject: JSONObject) {
        if (view == null) return
        if(jsonObject.getString("STCODE")=="0"){
            val objMsg=jsonObject.getJSONObject("STMSG")
            strupi=objMsg.getString("UPI")
            if(strupi!="")
                strupi = strupi.replace("$\$", "&")

            base64 = objMsg.getString("QRC")
            if(base64!=""){
                var bitmaps: Bitmap?=baseActivity!!.convertBase64ToBitmap(base64)
                if (bitmaps!=null)
                    requireView().findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(bitmaps)
                else
                    requireView().findViewById<ImageView>(R.id.iv_qrcode).setImageResource(R.drawable.imagenotavailable)
            }
        }else{
            Toast.makeText(requireContext(), jsonObject.getString("STMSG"), Toast.LENGTH_LONG).show()
        }
    }
    @Throws(IOException::class)
    fun saveToFileAndUri(baseString: String?,fileName :String,fileType:String):File{
        // Decoded to a Bitmap, whose compress writes the image (the ByteString extension below writes nothing).
        val bitMapData = baseActivity!!.decodeBase64(baseString)
        val root: File =
            if (baseActivity!!.checkExternalStorage()) {
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            } else {
                requireContext().filesDir
            }

        var myDir = File(root.absoluteFile.toString() + "/" +resources.getString(R.string.app_name)+"QRCODE")
        if (!myDir.exists() && !myDir.mkdirs()) {
            myDir.mkdirs()
        }
        var files = File(root.absoluteFile.toString() + "/" +resources.getString(R.string.app_name)+"QRCODE/"+fileName)
        if(files.exists()){
            files.delete()
        }
        val fname="${myDir.absolutePath}/"+fileName
        FileOutputStream(fname).use { out ->
            if(fileType.equals(".jpeg",true)||fileType.equals(".jpg",true)){
                bitMapData!!.compress(Bitmap.CompressFormat.JPEG,90,out)
            }else if(fileType.equals(".png",true)){
                bitMapData!!.compress(Bitmap.CompressFormat.PNG,90,out)
            }
            out.flush()
        }
        return files
    }
    fun checkArray(arr: Array<String>, targetValue: String): Boolean {
        return Arrays.asList<String>(*arr).contains(targetValue)
    }
    private fun ByteString.compress(format: Bitmap.CompressFormat, quality: Int, out: FileOutputStream) {}
}
