package com.garrolor

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import com.norvalia.BaseActivity
import com.norvalia.Interface.Websercall

import java.io.File
import java.io.FileOutputStream

import org.json.JSONException
import org.json.JSONObject

class IcIcUPI : BaseActivity() {
    var sharefile: File?=null
    var strupi = ""
    var base64 = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iciciupi)
        val strTitle: String = resources.getString(R.string.txt_addmoney)
        useToolbar(strTitle)
        imgbackarrow = findViewById<View>(R.id.img_backarrow) as ImageView
        imgbackarrow!!.setOnClickListener { onBackPressed() }
        intent
        val permission = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        if (hasPermissions(this@IcIcUPI, *permission)) {
            Getqrcode()
        } else {
            ActivityCompat.requestPermissions(this@IcIcUPI, permission, 1)
        }

        var btnupipayment: Button? = null
        btnupipayment = findViewById(R.id.btnupipayment)
        btnupipayment.setOnClickListener(View.OnClickListener {
            val intent = Intent()
            if (strupi != "") {
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(strupi)
                startActivity(Intent.createChooser(intent, "Pay with..."))
            }
        })

        var btndownload: Button? = null
        btndownload = findViewById(R.id.btndownload)
        btndownload.setOnClickListener(View.OnClickListener {
            try {
                if (strupi != "") {
                    try {
                        convertBase64ToBitmap(base64)
                        sharefile = saveToFileAndUri(base64, "QRCode.jpeg", ".jpeg")

                        if (sharefile!!.exists() || sharefile != null)
                            toastValidationMessage(
                                this, "Download Completed Please Check IN Filemeanger", R.drawable.error

                            )

                    } catch (e: Exception) {
                        e.printStackTrace()
                        toastValidationMessage(this, "Download Failed", R.drawable.error)
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

        var btnshare: ImageView? = null
        btnshare = findViewById(R.id.btnshare)
        btnshare.setOnClickListener(View.OnClickListener {
            try {
                if (base64 != "") {
                    convertBase64ToBitmap(base64)
                    sharefile = saveToFileAndUri(base64, "QRCode.jpeg", ".jpeg")

                    if (sharefile!!.exists() || sharefile != null) {

                        val share = Intent(Intent.ACTION_SEND)
                        share.type = "image/*"
                        // A content URI from the app's FileProvider: other apps cannot open a raw file path.
                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, packageName + ".provider", sharefile!!))
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                        share.setPackage("com.whatsapp")

                        if (share.resolveActivity(packageManager) != null) {
                            startActivity(share)
                        } else {
                            toastValidationMessage(this, "No  App Found", R.drawable.error)

                        }
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })


    }


    private fun Getqrcode() {
        try {

            CommonWebservice(this, "<REQTYPE>GQC</REQTYPE>", "GetQRCode", "OtherService.asmx", object :
                Websercall {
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
        if (jsonObject.getString("STCODE") == "0") {

            val OperatorInfo = jsonObject.getJSONObject("STMSG")
            strupi = OperatorInfo.getString("UPI")
            if (strupi != "") {

                strupi = strupi.replace("\$\$", "&")

            }
            base64 = OperatorInfo.getString("QRC")

            if (base64 != "") {

                val decodedString: Bitmap? = convertBase64ToBitmap(base64)
                if (decodedString != null) {
                    val imageView: ImageView = findViewById(R.id.iv_qrcode)
                    imageView.setImageBitmap(decodedString)
                } else {
                    val imageView: ImageView = findViewById(R.id.iv_qrcode)
                    imageView.setImageResource(R.drawable.imagenotavailable)
                }

            }
        } else {
            Toast.makeText(
                this, jsonObject.getString("STMSG"),
                Toast.LENGTH_LONG
            ).show()
        }
    }


    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            Getqrcode()
        }
    }

    @Throws(Exception::class)
    override fun saveToFileAndUri(baseString: String?, fileName: String, fileType: String): File {


        val filetobe = decodeBase64(baseString)

        val file = if (checkExternalStorage()) {
            Environment.getExternalStorageDirectory()
        } else {
            filesDir
        }

        val directory =
            File(file.absoluteFile.toString() + "/" + resources.getString(R.string.app_name) + "QRCODE")

        if (!directory.exists()) {

            if (!directory.mkdirs()) {
                directory.mkdirs()
            }
        }

        val pfile =
            File(file.absoluteFile.toString() + "/" + resources.getString(R.string.app_name) + "QRCODE/" + fileName)

        if (pfile.exists()) {
            pfile.delete()
        }
        val pprofilepath: String = directory.absolutePath + "/" + fileName
        val fos = FileOutputStream(pprofilepath)

        try {
            when {
                fileType.equals(".jpeg", true)
                        || fileType.equals(".jpg", true)
                -> {
                    filetobe!!.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                }
                fileType.equals(".png", true) -> {
                    filetobe!!.compress(Bitmap.CompressFormat.PNG, 90, fos)
                }

            }
            fos.flush()
        } finally {
            fos.close()
        }

        return pfile


    }


}
