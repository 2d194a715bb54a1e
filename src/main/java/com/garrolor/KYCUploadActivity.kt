/*
 * Collects identity document numbers and images for a member and uploads them in one request. The
 * member is either the user's own code or, when membertype and RTLevel differ, one picked from a
 * suggestion dropdown. Tapping an image slot stores that slot's key in tempvalue and offers camera
 * or gallery. Either source goes through the cropper into handleImage, which shows the bitmap and
 * stores its Base64 text and extension in that slot's fields. On submit, the listener checks the
 * required numbers and the PAN and shop images, then SubmitData concatenates every field into an
 * XML request, posts it as SOAP and reads a JSON status from the reply. tempvalue and
 * cameraImageUri are written to the saved-state bundle and restored in onCreate, because the
 * result callbacks read them instead of receiving them.
 */
package com.garrolor

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import com.norvalia.BaseActivity
import com.norvalia.GetSet.AutocompletetextviewGeSe
import com.norvalia.GetSet.CommonGeSe
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.garrolor.Adapter.AutoCompleteAdapter2
import com.squareup.picasso.Picasso
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import org.json.JSONObject

class KYCUploadActivity : BaseActivity() {
    /**
     * View fields are nullable and only filled by findViewById in onCreate. Listeners and
     * callbacks dereference them with !!, so none of them may run before onCreate has bound the
     * views.
     */
    var radioGroup: RadioGroup? = null
    var rdbSelf: RadioButton? = null
    var rdbRTL: RadioButton? = null
    var memberLayout: LinearLayout? = null
    var memberView: AutoCompleteTextView? = null
    /**
     * Number inputs read by the submit listener. pancard_no must be non-empty, and at least one of
     * the other four must be non-empty too.
     */
    var pancard_no: EditText? = null
    var aadhaarcard_no: EditText? = null
    var driving_no: EditText? = null
    var election_no: EditText? = null
    var gst_no: EditText? = null
    /**
     * Each ImageView is both the tap target that opens the picker for its slot and the preview of
     * the image picked for it.
     */
    var pancard_image: ImageView? = null
    var aadhaarcard_image: ImageView? = null
    var aadhaarcardback_image: ImageView? = null
    var driving_image: ImageView? = null
    var election_image: ImageView? = null
    var gst_image: ImageView? = null
    var proof_shop_image: ImageView? = null
    var submitBtn: Button? = null
    /**
     * Suggestion source for memberView. It is loaded only when the member dropdown is shown and
     * stays null otherwise.
     */
    private var memberArray: ArrayList<AutocompletetextviewGeSe>? = null
    /**
     * Both arrays are assigned in onCreate. requestCameraPermission and requestStoragePermission
     * read them, so calling either earlier would throw UninitializedPropertyAccessException from
     * the lateinit access.
     */
    lateinit var cameraPermission: Array<String>
    lateinit var storagePermission: Array<String>

    /**
     * Request codes that onRequestPermissionsResult tells apart. CAMERA_REQUEST is also the code
     * matched by the camera branch of onActivityResult.
     */
    private val CAMERA_REQUEST = 100
    private val STORAGE_REQUEST = 200
    /**
     * Slot key of the image being picked: "pancard", "shop", "aadhar", "aadharback", "driving",
     * "election" or "gst". handleImage and onActivityResult route results by it. An empty or
     * unknown value makes both store nothing.
     */
    private var tempvalue = ""

    // Output URI for the camera capture
    private var cameraImageUri: Uri? = null

    // Base64 data
    var panExt = ""
    /**
     * Each Ext field is "png" or "jpg" once its slot has an image, and it is sent next to that
     * image's text. An empty string means no image yet and is sent as an empty element.
     */
    var aadharExt = ""
    var aadharbackExt = ""
    var drivingExt = ""
    var electionExt = ""
    var gstExt = ""
    var shopExt = ""
    /**
     * Base64 text of each slot's image. The submit check reads only panBase64Str and
     * shopBase64Str. The other five are optional and go out as empty elements when unset.
     */
    var panBase64Str = ""
    var aadharBase64Str = ""
    var aadharbackBase64Str = ""
    var drivingBase64Str = ""
    var electionBase64Str = ""
    var gstBase64Str = ""
    var shopBase64Str = ""
    /**
     * This value is sent as <MCODE>. It starts as the own member code and changes only through the
     * Self radio button, a dropdown pick or an edit of the member name.
     */
    var selectedMcode: String = ""

    // --- Gallery launcher ---
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK && result.data != null) {
            // For ACTION_PICK, result.data.data is the content URI of the chosen image. A
            // cancelled pick or a missing URI skips the cropper and leaves every slot unchanged.
            result.data?.data?.let { uri ->
                startCrop(uri)
            }
        }
    }

    // --- Camera launcher ---
    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        if (success && cameraImageUri != null) {
            // TakePicture writes the full-size image to the URI it was launched with and reports
            // only a Boolean. The URI is therefore read back from the field, which
            // onSaveInstanceState keeps across recreation.
            startCrop(cameraImageUri!!)
        }
    }


    // --- Cropper launcher ---
    private val cropImageLauncher = registerForActivityResult(CropImageContract()) { result ->
        if (result.isSuccessful) {
            // uriContent points at the cropper's output image. handleImage stores it in whichever
            // slot tempvalue names at the moment the crop returns.
            result.uriContent?.let { handleImage(it) }
        } else {
            // Any result that is not successful shows this toast and leaves the slot's earlier
            // preview, Base64 text and extension in place.
            Toast.makeText(this,
                "Crop failed: ${result.error?.message}",
                Toast.LENGTH_SHORT).show()
        }
    }

    // Open camera
    private fun openCamera() {
        // Without CAMERA granted, this asks with request code 10 and stops.
        // onRequestPermissionsResult has no branch for 10, so after granting, the user taps the
        // image and picks Camera again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
            PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 10)
            return
        }

        // A new path is made per capture, so each launch gets its own output URI.
        val imageFile = createImageFile()
        // The authority must equal the manifest's provider authorities, for example
        // "com.garrolor.provider" when packageName is com.garrolor. The provider's path config
        // must also cover cacheDir, or getUriForFile throws IllegalArgumentException.
        cameraImageUri = FileProvider.getUriForFile(
            this,
            "${packageName}.provider", // must match <provider android:authorities>
            imageFile
        )
        // The field must be set before launch because the camera callback reads cameraImageUri and
        // does not receive the URI as an argument.
        cameraLauncher.launch(cameraImageUri!!)
    }

    // Open gallery
    private fun openGallery() {
        // ACTION_PICK on the external images collection lets the user choose one image. Its URI
        // comes back through galleryLauncher.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        galleryLauncher.launch(intent)
    }

    // Start crop
    private fun startCrop(imageUri: Uri) {
        // Guidelines ON draws the grid over the crop window. Every other crop setting keeps the
        // library default.
        val cropOptions = CropImageOptions().apply {
            guidelines = CropImageView.Guidelines.ON
        }
        // Both the camera and gallery paths call this, so every image reaches handleImage only
        // after the cropper returns it.
        val cropContractOptions = CropImageContractOptions(imageUri, cropOptions)
        cropImageLauncher.launch(cropContractOptions)
    }

    // Handle final cropped image
    private fun handleImage(imageUri: Uri) {
        // Any exception while opening or decoding, such as a URI that can no longer be read, goes
        // to the catch below. The catch prints the trace and shows a toast, and the slot keeps its
        // earlier values.
        try {
            val inputStream = contentResolver.openInputStream(imageUri)
            // The whole image is decoded at full size with no sampling. decodeStream returns null
            // for data it cannot decode, and the null check below then skips every slot without a
            // message.
            val bitmap = BitmapFactory.decodeStream(inputStream)
            // The stream is closed right after decoding. openInputStream may return null, hence
            // the safe call.
            inputStream?.close()

            if (bitmap != null) {
                // Every branch does the same three steps for one slot: set the preview, pick the
                // extension, encode the bitmap. A tempvalue that matches no branch drops the
                // bitmap.
                when (tempvalue) {
                    "aadhar" -> {
                        aadhaarcard_image!!.setImageBitmap(bitmap)
                        aadharExt = if (imageUri.toString().contains(".png")) "png" else "jpg"
                        aadharBase64Str = if (aadharExt == "png") bitmapToBase64PNG(bitmap)
                        else bitmapToBase64(bitmap)
                    }
                    "pancard" -> {
                        // The PAN slot fills the fields the submit check requires first: without
                        // panBase64Str, submit stops with the PAN image message.
                        pancard_image!!.setImageBitmap(bitmap)
                        panExt = if (imageUri.toString().contains(".png")) "png" else "jpg"
                        panBase64Str = if (panExt == "png") bitmapToBase64PNG(bitmap)
                        else bitmapToBase64(bitmap)
                    }
                    "election" -> {
                        election_image!!.setImageBitmap(bitmap)
                        electionExt = if (imageUri.toString().contains(".png")) "png" else "jpg"
                        electionBase64Str = if (electionExt == "png") bitmapToBase64PNG(bitmap)
                        else bitmapToBase64(bitmap)
                    }
                    "gst" -> {
                        gst_image!!.setImageBitmap(bitmap)
                        gstExt = if (imageUri.toString().contains(".png")) "png" else "jpg"
                        gstBase64Str = if (gstExt == "png") bitmapToBase64PNG(bitmap)
                        else bitmapToBase64(bitmap)
                    }
                    "driving" -> {
                        driving_image!!.setImageBitmap(bitmap)
                        drivingExt = if (imageUri.toString().contains(".png")) "png" else "jpg"
                        drivingBase64Str = if (drivingExt == "png") bitmapToBase64PNG(bitmap)
                        else bitmapToBase64(bitmap)
                    }
                    "aadharback" -> {
                        aadhaarcardback_image!!.setImageBitmap(bitmap)
                        aadharbackExt = if (imageUri.toString().contains(".png")) "png" else "jpg"
                        aadharbackBase64Str = if (aadharbackExt == "png") bitmapToBase64PNG(bitmap)
                        else bitmapToBase64(bitmap)
                    }
                    "shop" -> {
                        // The shop slot fills the second required image. SubmitData runs only when
                        // shopBase64Str is non-empty as well as panBase64Str.
                        proof_shop_image!!.setImageBitmap(bitmap)
                        shopExt = if (imageUri.toString().contains(".png")) "png" else "jpg"
                        shopBase64Str = if (shopExt == "png") bitmapToBase64PNG(bitmap)
                        else bitmapToBase64(bitmap)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The toast is the only signal of failure. The preview and stored strings for the slot
            // stay as they were before this pick.
            Toast.makeText(this, "Error loading image", Toast.LENGTH_SHORT).show()
        }
    }

    // PNG (lossless)
    private fun bitmapToBase64PNG(bitmap: Bitmap): String {
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so Bitmap.compress ignores the quality value 40 for this format. The
        // output size depends only on the pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 40, stream)
        // Base64.DEFAULT inserts a line break every 76 characters. Neither the Base64 alphabet nor
        // the breaks include "<", ">" or "&", so the text goes into the XML elements unchanged.
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
    }

    // JPEG (compressed)
    private fun bitmapToBase64(bitmap: Bitmap): String {
        val stream = ByteArrayOutputStream()
        // Quality 40 out of 100 gives a smaller string at the cost of detail. This matters because
        // up to seven encoded images travel inline in one request body.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream)
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
    }

    // Create a temp file for camera
    private fun createImageFile(): File {
        // The name comes from the current time in milliseconds, giving "IMG_<millis>.jpg".
        val imageFileName = "IMG_${System.currentTimeMillis()}.jpg"
        val storageDir: File? = cacheDir
        // Only the File object is built here and nothing is written. The camera app creates the
        // file when it writes through the provider URI made from this path.
        return File(storageDir, imageFileName)
    }

    /**
     * Restores the two saved values, binds the views, sets up the member selector, then attaches
     * one listener per image slot and the submit check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restoring happens before any view work. A crop or camera result can be delivered right
        // after recreation, and those callbacks read tempvalue and cameraImageUri.
        savedInstanceState?.let {
            tempvalue = it.getString("tempvalue") ?: ""
            cameraImageUri = it.getParcelable("cameraImageUri")
        }
        setContentView(R.layout.new_kyc_upload)

        // Set up the toolbar
        val getTitle = resources.getString(R.string.txt_kyc)
        useToolbar(getTitle)
        // The toolbar arrow reuses onBackPressed, so the arrow and the system back key both return
        // to HomeActivity in the same way.
        imgbackarrow= findViewById(R.id.img_backarrow)
        imgbackarrow!!.setOnClickListener {
            onBackPressed()
        }
        val baseActivity = BaseActivity()
        //  PERMISSIONS
        val PERMISSIONS = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 on, image access is asked as READ_MEDIA_IMAGES. The older storage pair
            // is asked only below that level.
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.CAMERA
            )
        } else {
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        }

        // Asked once at start with request code 1. onRequestPermissionsResult has no branch for
        // code 1, so the answer only takes effect through the later permission checks.
        if (!hasPermissions(this, *PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1)
        }

        // The order of cameraPermission matters. For CAMERA_REQUEST, onRequestPermissionsResult
        // reads grantResults[0] as CAMERA and grantResults[1] as WRITE_EXTERNAL_STORAGE.
        cameraPermission = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        storagePermission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        radioGroup = findViewById(R.id.radioGroup)
        rdbSelf = findViewById(R.id.rdbSelf)
        rdbRTL = findViewById(R.id.rdbRTL)
        memberLayout = findViewById(R.id.memberLayou)
        memberView = findViewById(R.id.autoCompleteMember)

        pancard_no = findViewById(R.id.pancard_no)
        aadhaarcard_no = findViewById(R.id.aadharno)
        driving_no = findViewById(R.id.driving_no)
        election_no = findViewById(R.id.election_card)
        gst_no = findViewById(R.id.gst_card)
        pancard_image = findViewById(R.id.proof_pancard_image)
        aadhaarcard_image = findViewById(R.id.proof_aadhaarcard_image)
        driving_image = findViewById(R.id.driving_image)
        aadhaarcardback_image = findViewById(R.id.proof_aadhaarcardback_image)
        election_image = findViewById(R.id.proof_election_image)
        gst_image = findViewById(R.id.proof_gst_image)
        proof_shop_image = findViewById(R.id.proof_shop_image)
        submitBtn = findViewById(R.id.submit_button)

        // Set initial selected member to own member code
        selectedMcode = CommonGeSe.GeSe.memberCode

        // Handle visibility based on CommonGeSe.GeSe.getMembertype() and CommonGeSe.GeSe.getRTLevel() values
        if (CommonGeSe.GeSe.membertype.toInt() == CommonGeSe.GeSe.RTLevel.toInt()) {
            memberLayout!!.visibility = View.GONE
        } else {
            // Show the members dropdown if CommonGeSe.GeSe.getMembertype() != CommonGeSe.GeSe.getRTLevel()
            memberLayout!!.visibility = View.VISIBLE

            // Logic to initialize the memberView
            memberArray = GetList(this, "")

            // Make sure memberArray is not null
            if (memberArray != null) {
                val memberViewAdapter = AutoCompleteAdapter2(
                    this,
                    R.layout.autocompletetextview_layout,
                    memberArray!!
                )

                memberView!!.threshold = 3 // Show suggestions after 3 characters
                memberView!!.setAdapter(memberViewAdapter)

                // Checking Self restores the own code. Unchecking shows the search box and clears
                // the code, so an empty MCODE is sent until a suggestion is picked.
                rdbSelf!!.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        memberView!!.visibility = View.GONE // Self selected
                        selectedMcode = CommonGeSe.GeSe.memberCode // Use own member code
                    } else {
                        memberView!!.visibility = View.VISIBLE // Member selected
                        selectedMcode = "" // Will be set when member is selected
                    }
                }

                memberView!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // Use the member code of the picked entry
                        val selectedMember = memberViewAdapter.getItem(position)
                        // A null item or a null amcode gives an empty code rather than keeping the
                        // previous pick.
                        selectedMcode = selectedMember?.amcode ?: ""
                    }
                })
                // Editing the name drops the code of the earlier pick until a new pick sets it.
                memberView!!.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    // Picking a suggestion also replaces the text, and AutoCompleteTextView does
                    // that before it calls the item-click listener. The cleared code is then set
                    // again by the pick. With Self checked, edits leave the code alone.
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { if (!rdbSelf!!.isChecked) selectedMcode = "" }
                })
            }
        }

        // PermissionData asks again for any missing permission on every tap. show() does not
        // block, so tempvalue is set right after the dialog opens and before any camera or gallery
        // result can arrive.
        pancard_image!!.setOnClickListener {

            PermissionData()
            showImagePicDialog()
            tempvalue = "pancard"
        }
        // The shop slot. Its image is one of the two the submit check requires.
        proof_shop_image!!.setOnClickListener {

            PermissionData()


            showImagePicDialog()
            tempvalue = "shop"
        }
        // The Aadhaar front slot. It is optional for submit, but its number can satisfy the
        // second-number rule.
        aadhaarcard_image!!.setOnClickListener {
            PermissionData()

            showImagePicDialog()
            tempvalue = "aadhar"
        }
        // The Aadhaar back slot has no number field of its own. It fills only aadharbackBase64Str
        // and aadharbackExt.
        aadhaarcardback_image!!.setOnClickListener {
            PermissionData()
            showImagePicDialog()
            tempvalue = "aadharback"
        }
        driving_image!!.setOnClickListener {
            PermissionData()
            showImagePicDialog()
            tempvalue = "driving"
        }

        election_image!!.setOnClickListener {
            PermissionData()
            showImagePicDialog()
            tempvalue = "election"
        }

        gst_image!!.setOnClickListener {
            PermissionData()
            showImagePicDialog()
            tempvalue = "gst"
        }

        submitBtn!!.setOnClickListener {
            try {
                val panNo = pancard_no!!.text.toString()
                val aadharNo = aadhaarcard_no!!.text.toString()
                val electionNo = election_no!!.text.toString()
                val gstNo = gst_no!!.text.toString()
                val drivinNo=driving_no!!.text.toString()
                // First rule: a PAN number plus at least one of the Aadhaar, election, GST or
                // driving numbers. For example, PAN "X1" with only driving "D2" passes, while PAN
                // "X1" alone falls to the last else.
                if (panNo.isNotEmpty() && (aadharNo.isNotEmpty() || electionNo.isNotEmpty() || gstNo.isNotEmpty() || drivinNo.isNotEmpty())) {
                    // Images are checked only after the numbers pass: the PAN image first, then
                    // the shop image. The other five images are optional and go out empty if not
                    // picked.
                    if (panBase64Str != "") {


                        if (shopBase64Str != "") {
                            SubmitData(panNo, aadharNo, electionNo, gstNo, drivinNo)
                        } else {
                            toastValidationMessage(
                                this,
                                "Please Select Shop Image",
                                R.drawable.error
                            )
                        }
                    } else {
                        toastValidationMessage(
                            this,
                            "Please Select Pan Card Image",
                            R.drawable.error
                        )
                        pancard_image!!.requestFocus()
                    }
                } else if (panNo.isEmpty()) {
                    toastValidationMessage(
                        this,
                        "Enter Pan Number",
                        R.drawable.error
                    )
                    pancard_no!!.requestFocus()
                } else {
                    toastValidationMessage(
                        this,
                        "Please Enter Details Of Aadhaar Card OR Driving License OR Election Card OR GST No.",
                        R.drawable.error
                    )
                    aadhaarcard_no!!.requestFocus()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds the same permission set as onCreate and asks with code 1 when anything is missing. It
     * does not wait for the answer, so the picker dialog that follows opens at once.
     */
    private fun PermissionData() {
        val PERMISSIONS =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.CAMERA
                )
            } else {
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
            }

        if (!hasPermissions(this, *PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1)
        }
    }

    /**
     * Runs only after the submit listener's checks. It checks connectivity, builds the request
     * from the current field values, posts it and handles the reply.
     */
    private fun SubmitData(panNo: String, aadharNo: String, electionNo: String, gstNo: String,drivinNo: String) {
        try {
            // When offline, it shows a toast and sends nothing. The form keeps every value for
            // another attempt.
            if (!isInternetConnected(this)) {
                toastValidationMessage(
                    this,
                    resources.getString(R.string.checkinternet),
                    R.drawable.error
                )
                return
            }
            // Values are joined in a fixed element order. Each unset image slot yields empty
            // elements; for example, no election image gives "<ECI></ECI><ECE></ECE>". mobno and
            // smspwd are trimmed, but the typed numbers are sent as entered.
            val requestEntity = "<MRREQ>" +
                    "<REQTYPE>MKU</REQTYPE>" +
                    "<MOBILENO>" + CommonGeSe.GeSe.mobno.trim() + "</MOBILENO>" +
                    "<SMSPWD>" + CommonGeSe.GeSe.smspwd.trim() + "</SMSPWD>" +
                    "<MCODE>" + selectedMcode + "</MCODE>" +
                    "<PAN>" + panNo + "</PAN>" +
                    "<PANI>" + panBase64Str + "</PANI>" +
                    "<PANE>" + panExt + "</PANE>" +
                    "<ACN>" + aadharNo + "</ACN>" +
                    "<ACI>" + aadharBase64Str + "</ACI>" +
                    "<ACE>" + aadharExt + "</ACE>" +
                    "<ACBI>" + aadharbackBase64Str + "</ACBI>" +
                    "<ACBE>" + aadharbackExt + "</ACBE>" +
                    "<DLN>" + drivinNo + "</DLN>" +
                    "<DLI>" + drivingBase64Str + "</DLI>" +
                    "<DLE>" + drivingExt + "</DLE>" +
                    "<ECN>" + electionNo + "</ECN>" +
                    "<ECI>" + electionBase64Str + "</ECI>" +
                    "<ECE>" + electionExt + "</ECE>" +
                    "<GST>" + gstNo + "</GST>" +
                    "<GSTI>" + gstBase64Str + "</GSTI>" +
                    "<GSTE>" + gstExt + "</GSTE>" +
                    "<SHI>" + shopBase64Str + "</SHI>" +
                    "<SHE>" + shopExt + "</SHE>" +
                    "</MRREQ>"


            // soapRequestdata receives the inner request and the method name. The !! turns a null
            // return into an exception that ends in the outer catch, so no request is sent and no
            // toast shows.
            val soapRequestdata = soapRequestdata(requestEntity, "MemberKYCUpload")!!
            // The tag names this request inside AndroidNetworking, which can cancel requests by
            // tag.
            val tag = "MemberKYCUpload"
            // The request is posted to MAINURL plus "service.asmx" with the SOAP 1.2 content type
            // application/soap+xml, and the reply is read as a plain string.
            AndroidNetworking.post(MAINURL + "service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapRequestdata.toByteArray())
                .setTag(tag)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String?) {
                        try {
                            // The reply carries a JSON object inside other text, so the slice runs
                            // from the first "{" to the last "}". For example,
                            // "<r>{"MRRESP":{"STCODE":"0"}}</r>" yields the inner JSON. With no
                            // brace, indexOf returns -1, substring throws, and the catch below
                            // shows a bare "error" toast.
                            val vjson = response!!.substring(
                                response.indexOf("{"),
                                response.lastIndexOf("}") + 1
                            )
                            val obj = JSONObject(vjson)
                            // A reply without an MRRESP object, STCODE or STMSG throws
                            // JSONException here or below, and the catch shows the generic "error"
                            // toast.
                            val jsonObject = obj.getJSONObject("MRRESP")
                            val statusCode = jsonObject.getString("STCODE")
                            // STCODE "0" takes the branch that shows STMSG and clears the form for
                            // the next upload. Any other code only shows STMSG and leaves every
                            // field as entered.
                            if (statusCode == "0") {
                                toastValidationMessage(
                                    this@KYCUploadActivity,
                                    jsonObject.getString("STMSG"),
                                    R.drawable.error
                                )
                                // Clearing the number fields does not touch memberView, so the
                                // member pick and selectedMcode carry over to the next upload.
                                pancard_no!!.setText("")
                                aadhaarcard_no!!.setText("")
                                driving_no!!.setText("")
                                election_no!!.setText("")
                                gst_no!!.setText("")
                                // Previews go back to the system gallery icon. Resetting the
                                // Base64 and Ext strings below matters more, because the submit
                                // check reads panBase64Str, so another submit needs a new PAN
                                // image.
                                pancard_image!!.setImageDrawable(resources.getDrawable(android.R.drawable.ic_menu_gallery))
                                aadhaarcard_image!!.setImageDrawable(resources.getDrawable(android.R.drawable.ic_menu_gallery))
                                aadhaarcardback_image!!.setImageDrawable(resources.getDrawable(android.R.drawable.ic_menu_gallery))
                                driving_image!!.setImageDrawable(resources.getDrawable(android.R.drawable.ic_menu_gallery))
                                election_image!!.setImageDrawable(resources.getDrawable(android.R.drawable.ic_menu_gallery))
                                gst_image!!.setImageDrawable(resources.getDrawable(android.R.drawable.ic_menu_gallery))
                                panBase64Str = ""
                                aadharBase64Str = ""
                                aadharbackBase64Str = ""
                                drivingBase64Str = ""
                                electionBase64Str = ""
                                gstBase64Str = ""
                                panExt = ""
                                aadharExt = ""
                                aadharbackExt = ""
                                drivingExt = ""
                                electionExt = ""
                                gstExt = ""
                            } else {
                                toastValidationMessage(
                                    this@KYCUploadActivity,
                                    jsonObject.getString("STMSG"),
                                    R.drawable.error
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            toastValidationMessage(this@KYCUploadActivity, "error", R.drawable.error)
                        }
                    }

                    override fun onError(anError: ANError) {
                        // Transport failures and non-success HTTP replies arrive here with a
                        // generic toast. The form keeps its values, so the user can submit again
                        // unchanged.
                        toastValidationMessage(this@KYCUploadActivity, "error", R.drawable.error)
                    }
                })
        } catch (e: Exception) {
        }
    }


    private fun showImagePicDialog() {
        val options = arrayOf<CharSequence>("Camera", "Gallery")
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Pick Image From")
        // which is the index into options, so 0 is Camera and 1 is Gallery. Reordering the options
        // array swaps the branches.
        builder.setItems(options) { dialog: DialogInterface?, which: Int ->
            if (which == 0) { // Camera
                // The camera path goes straight to openCamera, which runs its own CAMERA check.
                openCamera()
            } else if (which == 1) { // Gallery
                // A missing storage permission is requested first. The answer arrives in
                // onRequestPermissionsResult under STORAGE_REQUEST, and a grant there opens the
                // gallery without another tap.
                if (!checkStoragePermission()) {
                    requestStoragePermission()
                } else {
                    pickFromGallery()
                }
            }
        }
        builder.create().show()
    }

    private fun checkStoragePermission(): Boolean {
        // From API 33 on, only READ_MEDIA_IMAGES is needed. Below that, both READ and WRITE
        // external storage must be granted, and either one missing sends the user through
        // requestStoragePermission.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_MEDIA_IMAGES
            ) ==
                    PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) ==
                    PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) ==
                    PackageManager.PERMISSION_GRANTED
        }
    }

    private fun requestStoragePermission() {
        // Each request here holds a single permission, so grantResults for STORAGE_REQUEST
        // has a single entry.
        val perms = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            // Below API 33 this is storagePermission, which onCreate must already have assigned.
            storagePermission
        }
        requestPermissions(perms, STORAGE_REQUEST)
    }

    private fun checkCameraPermission(): Boolean {
        // True only when CAMERA and WRITE_EXTERNAL_STORAGE are both granted, the same pair that
        // requestCameraPermission asks for.
        val result = (ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        )
                == PackageManager.PERMISSION_GRANTED)
        val result1 = (ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
                == PackageManager.PERMISSION_GRANTED)
        return result && result1
    }

    private fun requestCameraPermission() {
        // Asks for the two-entry cameraPermission array, so the matching result carries two grant
        // results in that order.
        requestPermissions(cameraPermission, CAMERA_REQUEST)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only CAMERA_REQUEST and STORAGE_REQUEST are handled. Results for codes 1 and 10 pass
        // through both checks and change nothing.
        if (requestCode == CAMERA_REQUEST) {
            // grantResults is empty when the permission dialog is interrupted. This guard then
            // skips the branch without a toast.
            if (grantResults.isNotEmpty()) {
                // The indexes follow the cameraPermission order: [0] is CAMERA and [1] is
                // WRITE_EXTERNAL_STORAGE.
                val camera_accepted = (grantResults[0]
                        == PackageManager.PERMISSION_GRANTED)
                val storage_accepted = (grantResults[1]
                        == PackageManager.PERMISSION_GRANTED)
                if (camera_accepted && storage_accepted) {
                    pickFromGallery()
                } else {
                    Toast.makeText(
                        this,
                        "Please Enable Camera and Storage Permissions",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        } else if (requestCode == STORAGE_REQUEST) {
            if (grantResults.isNotEmpty()) {
                // With one permission per STORAGE_REQUEST, index 0 is the only answer. A grant
                // continues straight into the gallery picker.
                val storage_accepted = (grantResults[0]
                        == PackageManager.PERMISSION_GRANTED)
                if (storage_accepted) {
                    pickFromGallery()
                } else {
                    Toast.makeText(
                        this,
                        "Please Enable Storage Permissions",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * Used by the picker dialog and the permission results. It forwards to openGallery, whose
     * result goes through the cropper.
     */
    private fun pickFromGallery() {
        openGallery()
    }

    /**
     * Handles results that arrive by request code. Code 1 reads an image URI from data.data, and
     * CAMERA_REQUEST reads a Bitmap from the "data" extra. Each routes by tempvalue to one slot
     * and fills its preview, Base64 text and extension, at quality 60 or 40 rather than
     * handleImage's 40.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each slot block below is a separate if, but only one can match tempvalue, so at most one
        // slot changes per result.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            var bitmap: Bitmap
            if (tempvalue == "pancard") {

                try {
                    val uri = data!!.data
                    // The preview is set twice: Picasso loads it from the URI here, and
                    // setImageBitmap below sets the decoded bitmap.
                    Picasso.get().load(uri).into(pancard_image)
                    val f = getFileName(uri!!, this)
                    // The name from getFileName must contain ".jpg", ".jpeg" or ".png". For
                    // example, "scan.jpeg" passes, while "scan.heic" shows the format toast and
                    // leaves the slot's strings unchanged.
                    if (!(f.toString().contains(".jpg") || f.toString().contains(".jpeg") || f.toString()
                            .contains(".png"))
                    ) {
                        toastValidationMessage(
                            this,
                            "Support Only Image Formats(JPG,PNG)",
                            R.drawable.error
                        )
                    } else {
                        try {
                            // bitmap is a non-null Bitmap, so a null decode fails at this
                            // assignment with an exception. The outer catch prints it, and the
                            // slot is left unchanged.
                            bitmap = BitmapFactory.decodeStream(
                                contentResolver.openInputStream(
                                    uri
                                )
                            )
                            val baos = ByteArrayOutputStream()
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos)
                            pancard_image!!.setImageBitmap(bitmap)
                            // setimagesize(200, 150, ...) sets the height to 200 and the width to
                            // 150 in pixels and stretches the image with FIT_XY.
                            setimagesize(200, 150, pancard_image!!)


                            // As in handleImage, the extension depends on whether the URI text
                            // contains ".png", not on the name checked above. Both formats use
                            // quality 60 here, which PNG ignores.
                            if (uri.toString().contains(".png")) {
                                panExt = "png"
                                panBase64Str =
                                    bitmapToBase64(
                                        bitmap,
                                        Bitmap.CompressFormat.PNG,
                                        60
                                    )
                            } else {
                                panExt = "jpg"
                                panBase64Str =
                                    bitmapToBase64(
                                        bitmap,
                                        Bitmap.CompressFormat.JPEG,
                                        60
                                    )
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Shop slot for code 1, with the same steps. It fills the second image the submit
            // check requires.
            if (tempvalue == "shop") {

                try {
                    val uri: Uri?
                    uri = data!!.data
                    Picasso.get().load(uri).into(proof_shop_image)
                    val f = getFileName(uri!!, this)
                    if (!(f.toString().contains(".jpg") || f.toString().contains(".jpeg") || f.toString()
                            .contains(".png"))
                    ) {
                        toastValidationMessage(
                            this,
                            "Support Only Image Formats(JPG,PNG)",
                            R.drawable.error
                        )
                    } else {
                        try {
                            val bitmap: Bitmap = BitmapFactory.decodeStream(
                                contentResolver.openInputStream(
                                    uri
                                )
                            )
                            val baos = ByteArrayOutputStream()
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos)
                            proof_shop_image!!.setImageBitmap(bitmap)
                            setimagesize(200, 150, proof_shop_image!!)


                            if (uri.toString().contains(".png")) {
                                shopExt = "png"
                                shopBase64Str =
                                    bitmapToBase64(
                                        bitmap,
                                        Bitmap.CompressFormat.PNG,
                                        60
                                    )
                            } else {
                                shopExt = "jpg"
                                shopBase64Str =
                                    bitmapToBase64(
                                        bitmap,
                                        Bitmap.CompressFormat.JPEG,
                                        60
                                    )
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Aadhaar front slot for code 1, with the same steps and quality 60.
            if (tempvalue == "aadhar") {

                try {
                    val uri: Uri?
                    uri = data!!.data
                    Picasso.get().load(uri).into(aadhaarcard_image)
                    val f = getFileName(uri!!, this)
                    if (!(f.toString().contains(".jpg") || f.toString().contains(".jpeg") || f.toString()
                            .contains(".png"))
                    ) {
                        toastValidationMessage(
                            this,
                            "Support Only Image Formats(JPG,PNG)",
                            R.drawable.error
                        )
                    } else {
                        try {
                            val bitmap: Bitmap = BitmapFactory.decodeStream(
                                contentResolver.openInputStream(
                                    uri
                                )
                            )
                            val baos = ByteArrayOutputStream()
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos)
                            aadhaarcard_image!!.setImageBitmap(bitmap)
                            setimagesize(200, 150, aadhaarcard_image!!)


                            if (uri.toString().contains(".png")) {
                                aadharExt = "png"
                                aadharBase64Str =
                                    bitmapToBase64(
                                        bitmap,
                                        Bitmap.CompressFormat.PNG,
                                        60
                                    )
                            } else {
                                aadharExt = "jpg"
                                aadharBase64Str =
                                    bitmapToBase64(
                                        bitmap,
                                        Bitmap.CompressFormat.JPEG,
                                        60
                                    )
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Aadhaar back slot for code 1, with the same steps and quality 60.
            if (tempvalue == "aadharback") {

                try {
                    val uri: Uri?
                    uri = data!!.data
                    Picasso.get().load(uri).into(aadhaarcardback_image)
                    val f = getFileName(uri!!, this)
                    if (!(f.toString().contains(".jpg") || f.toString().contains(".jpeg") || f.toString()
                            .contains(".png"))
                    ) {
                        toastValidationMessage(
                            this,
                            "Support Only Image Formats(JPG,PNG)",
                            R.drawable.error
                        )
                    } else {
                        try {
                            val bitmap: Bitmap = BitmapFactory.decodeStream(
                                contentResolver.openInputStream(
                                    uri
                                )
                            )
                            val baos = ByteArrayOutputStream()
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos)
                            aadhaarcardback_image!!.setImageBitmap(bitmap)
                            setimagesize(200, 150, aadhaarcardback_image!!)


                            if (uri.toString().contains(".png")) {
                                aadharbackExt = "png"
                                aadharbackBase64Str =
                                    bitmapToBase64(
                                        bitmap,
                                        Bitmap.CompressFormat.PNG,
                                        60
                                    )
                            } else {
                                aadharbackExt = "jpg"
                                aadharbackBase64Str =
                                    bitmapToBase64(
                                        bitmap,
                                        Bitmap.CompressFormat.JPEG,
                                        60
                                    )
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Driving slot for code 1, with the same steps and quality 60.
            if (tempvalue == "driving") {

                try {
                    val uri: Uri?
                    uri = data!!.data
                    Picasso.get().load(uri).into(driving_image)
                    val f = getFileName(uri!!, this)
                    if (!(f.toString().contains(".jpg") || f.toString().contains(".jpeg") || f.toString()
                            .contains(".png"))
                    ) {
                        toastValidationMessage(
                            this,
                            "Support Only Image Formats(JPG,PNG)",
                            R.drawable.error
                        )
                    } else {
                        try {
                            val bitmap: Bitmap = BitmapFactory.decodeStream(
                                contentResolver.openInputStream(
                                    uri
                                )
                            )
                            val baos = ByteArrayOutputStream()
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos)
                            driving_image!!.setImageBitmap(bitmap)
                            setimagesize(200, 150, driving_image!!)


                            if (uri.toString().contains(".png")) {
                                drivingExt = "png"
                                drivingBase64Str =
                                    bitmapToBase64(
                                        bitmap,
                                        Bitmap.CompressFormat.PNG,
                                        60
                                    )
                            } else {
                                drivingExt = "jpg"
                                drivingBase64Str =
                                    bitmapToBase64(
                                        bitmap,
                                        Bitmap.CompressFormat.JPEG,
                                        60
                                    )
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Election slot for code 1, with the same steps and quality 60.
            if (tempvalue == "election") {

                try {
                    val uri: Uri?
                    uri = data!!.data
                    Picasso.get().load(uri).into(election_image)
                    val f = getFileName(uri!!, this)
                    if (!(f.toString().contains(".jpg") || f.toString().contains(".jpeg") || f.toString()
                            .contains(".png"))
                    ) {
                        toastValidationMessage(
                            this,
                            "Support Only Image Formats(JPG,PNG)",
                            R.drawable.error
                        )
                    } else {
                        try {
                            val bitmap: Bitmap = BitmapFactory.decodeStream(
                                contentResolver.openInputStream(
                                    uri
                                )
                            )
                            val baos = ByteArrayOutputStream()
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos)
                            election_image!!.setImageBitmap(bitmap)
                            setimagesize(200, 150, election_image!!)


                            if (uri.toString().contains(".png")) {
                                electionExt = "png"
                                electionBase64Str =
                                    bitmapToBase64(
                                        bitmap,
                                        Bitmap.CompressFormat.PNG,
                                        60
                                    )
                            } else {
                                electionExt = "jpg"
                                electionBase64Str =
                                    bitmapToBase64(
                                        bitmap,
                                        Bitmap.CompressFormat.JPEG,
                                        60
                                    )
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // GST slot for code 1, with the same steps and quality 60.
            if (tempvalue == "gst") {
                try {
                    val uri: Uri?
                    uri = data!!.data
                    Picasso.get().load(uri).into(gst_image)
                    val f = getFileName(uri!!, this)
                    if (!(f.toString().contains(".jpg") || f.toString().contains(".jpeg") || f.toString()
                            .contains(".png"))
                    ) {
                        toastValidationMessage(
                            this,
                            "Support Only Image Formats(JPG,PNG)",
                            R.drawable.error
                        )
                    } else {
                        try {
                            val bitmap: Bitmap = BitmapFactory.decodeStream(
                                contentResolver.openInputStream(
                                    uri
                                )
                            )
                            val baos = ByteArrayOutputStream()
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos)
                            gst_image!!.setImageBitmap(bitmap)
                            setimagesize(200, 150, gst_image!!)


                            if (uri.toString().contains(".png")) {
                                gstExt = "png"
                                gstBase64Str =
                                    bitmapToBase64(
                                        bitmap,
                                        Bitmap.CompressFormat.PNG,
                                        60
                                    )
                            } else {
                                gstExt = "jpg"
                                gstBase64Str =
                                    bitmapToBase64(
                                        bitmap,
                                        Bitmap.CompressFormat.JPEG,
                                        60
                                    )
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Camera result by request code. The bitmap from the "data" extra is written as JPEG 100
        // to a temp file under the public DCIM ".temp" folder, read back through the file URI,
        // then encoded into the slot.
        if (requestCode == CAMERA_REQUEST) {
            if (tempvalue == "pancard") {

                try {
                    // In the PAN block, a missing data or extras returns from onActivityResult at
                    // once. In the other camera blocks the same failure ends in their own empty
                    // catch, with the same effect.
                    var bitmap: Bitmap?
                    try {
                        val extras = data!!.extras
                        bitmap = extras!!["data"] as Bitmap?
                    } catch (e: Exception) {
                        return
                    }
                    val f: File
                    val path: String
                    try {
                        // The ".temp" folder under DCIM is created when absent. mkdir returns
                        // false when the folder already exists, and that return value is not
                        // checked.
                        path = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM
                        ).absolutePath + "/.temp/"
                        f = File(path)
                        f.mkdir()
                    } catch (e: Exception) {
                        return
                    }
                    var out: FileOutputStream? = null
                    var file: File? = null
                    try {
                        // createTempFile puts a random number between prefix and suffix, giving
                        // "topup<number>.jpg". If it throws, file stays null and a later step
                        // throws into the enclosing catch.
                        file = File.createTempFile("topup", ".jpg", f)
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }
                    val bytes = ByteArrayOutputStream()
                    // JPEG at 100 keeps the temp copy close to the bitmap from the extra before
                    // the final encode at 40.
                    bitmap!!.compress(
                        Bitmap.CompressFormat.JPEG,
                        100,
                        bytes
                    )
                    val bb = bytes.toByteArray()
                    try {
                        out = FileOutputStream(file)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }
                    try {
                        out!!.write(bb)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        out!!.flush()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        out!!.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    val uri  = file!!.toUri()
                    val f1 = getFileName(uri, this)
                    if (!(uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString()
                            .contains(".png"))
                    ) {
                        toastValidationMessage(
                            this,
                            "Support Only Image Formats(JPG,PNG)",
                            R.drawable.error
                        )
                    } else {
                        try {
                            bitmap = BitmapFactory.decodeStream(
                                contentResolver.openInputStream(
                                    uri
                                )
                            )
                            val baos = ByteArrayOutputStream()
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                            pancard_image!!.setImageBitmap(bitmap)
                            setimagesize(200, 150, pancard_image!!)


                            // The camera path uses 60 for PNG, which ignores quality, and 40 for
                            // JPEG, the same JPEG quality handleImage uses.
                            if (uri.toString().contains(".png")) {
                                panExt = "png"
                                panBase64Str =
                                    bitmapToBase64(
                                        bitmap!!,
                                        Bitmap.CompressFormat.PNG,
                                        60
                                    )
                            } else {
                                panExt = "jpg"
                                panBase64Str =
                                    bitmapToBase64(
                                        bitmap!!,
                                        Bitmap.CompressFormat.JPEG,
                                        40
                                    )
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                }
            }

            // Shop slot for the camera result, with the same steps. A missing extra or a failed
            // write ends in the block's empty catch.
            if (tempvalue == "shop") {

                try {
                    val extras = data!!.extras
                    val bitmap: Bitmap? = extras!!["data"] as Bitmap?
                    val f: File
                    val path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM
                    ).absolutePath +
                            "/.temp/"
                    f = File(path)
                    f.mkdir()
                    var out: FileOutputStream? = null
                    var file: File? = null
                    try {
                        file = File.createTempFile("topup", ".jpg", f)
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }
                    val bytes = ByteArrayOutputStream()
                    bitmap!!.compress(
                        Bitmap.CompressFormat.JPEG,
                        100,
                        bytes
                    )
                    val bb = bytes.toByteArray()
                    try {
                        out = FileOutputStream(file)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }
                    try {
                        out!!.write(bb)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        out!!.flush()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        out!!.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    val uri  = file!!.toUri()
                    val f1 = getFileName(uri, this)
                    if (!(uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString()
                            .contains(".png"))
                    ) {
                        toastValidationMessage(
                            this,
                            "Support Only Image Formats(JPG,PNG)",
                            R.drawable.error
                        )
                    } else {
                        try {
                            val bitmap1: Bitmap = BitmapFactory.decodeStream(
                                contentResolver.openInputStream(
                                    uri
                                )
                            )
                            val baos = ByteArrayOutputStream()
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                            proof_shop_image!!.setImageBitmap(bitmap1)
                            setimagesize(200, 150, proof_shop_image!!)


                            if (uri.toString().contains(".png")) {
                                shopExt = "png"
                                shopBase64Str = bitmapToBase64(bitmap1, Bitmap.CompressFormat.PNG, 60)
                            } else {
                                shopExt = "jpg"
                                shopBase64Str =
                                    bitmapToBase64(bitmap1, Bitmap.CompressFormat.JPEG, 40)
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                }
            }

            // Aadhaar front slot for the camera result, with the same write, read-back and encode
            // steps.
            if (tempvalue == "aadhar") {

                try {
                    val extras = data!!.extras
                    val bitmap: Bitmap? = extras!!["data"] as Bitmap?
                    val f: File
                    val path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM
                    ).absolutePath +
                            "/.temp/"
                    f = File(path)
                    f.mkdir()
                    var out: FileOutputStream? = null
                    var file: File? = null
                    try {
                        file = File.createTempFile("topup", ".jpg", f)
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }
                    val bytes = ByteArrayOutputStream()
                    bitmap!!.compress(
                        Bitmap.CompressFormat.JPEG,
                        100,
                        bytes
                    )
                    val bb = bytes.toByteArray()
                    try {
                        out = FileOutputStream(file)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }
                    try {
                        out!!.write(bb)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        out!!.flush()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        out!!.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    val uri  = file!!.toUri()
                    val f1 = getFileName(uri, this)
                    if (!(uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString()
                            .contains(".png"))
                    ) {
                        toastValidationMessage(
                            this,
                            "Support Only Image Formats(JPG,PNG)",
                            R.drawable.error
                        )
                    } else {
                        try {
                            val bitmap1: Bitmap = BitmapFactory.decodeStream(
                                contentResolver.openInputStream(
                                    uri
                                )
                            )
                            val baos = ByteArrayOutputStream()
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                            aadhaarcard_image!!.setImageBitmap(bitmap1)
                            setimagesize(200, 150, aadhaarcard_image!!)


                            if (uri.toString().contains(".png")) {
                                aadharExt = "png"
                                aadharBase64Str = bitmapToBase64(bitmap1, Bitmap.CompressFormat.PNG, 60)
                            } else {
                                aadharExt = "jpg"
                                aadharBase64Str =
                                    bitmapToBase64(bitmap1, Bitmap.CompressFormat.JPEG, 40)
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                }
            }

            // Aadhaar back slot for the camera result, with the same write, read-back and encode
            // steps.
            if (tempvalue == "aadharback") {

                try {
                    val extras = data!!.extras
                    val bitmap: Bitmap? = extras!!["data"] as Bitmap?
                    val f: File
                    val path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM
                    ).absolutePath +
                            "/.temp/"
                    f = File(path)
                    f.mkdir()
                    var out: FileOutputStream? = null
                    var file: File? = null
                    try {
                        file = File.createTempFile("topup", ".jpg", f)
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }
                    val bytes = ByteArrayOutputStream()
                    bitmap!!.compress(
                        Bitmap.CompressFormat.JPEG,
                        100,
                        bytes
                    )
                    val bb = bytes.toByteArray()
                    try {
                        out = FileOutputStream(file)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }
                    try {
                        out!!.write(bb)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        out!!.flush()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        out!!.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    val uri  = file!!.toUri()
                    val f1 = getFileName(uri, this)
                    if (!(uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString()
                            .contains(".png"))
                    ) {
                        toastValidationMessage(
                            this,
                            "Support Only Image Formats(JPG,PNG)",
                            R.drawable.error
                        )
                    } else {
                        try {
                            val bitmap1: Bitmap = BitmapFactory.decodeStream(
                                contentResolver.openInputStream(
                                    uri
                                )
                            )
                            val baos = ByteArrayOutputStream()
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                            aadhaarcardback_image!!.setImageBitmap(bitmap1)
                            setimagesize(200, 150, aadhaarcardback_image!!)


                            if (uri.toString().contains(".png")) {
                                aadharbackExt = "png"
                                aadharbackBase64Str =
                                    bitmapToBase64(bitmap1, Bitmap.CompressFormat.PNG, 60)
                            } else {
                                aadharbackExt = "jpg"
                                aadharbackBase64Str =
                                    bitmapToBase64(bitmap1, Bitmap.CompressFormat.JPEG, 40)
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                }
            }

            // Driving slot for the camera result, with the same write, read-back and encode steps.
            if (tempvalue == "driving") {

                try {
                    val extras = data!!.extras
                    val bitmap: Bitmap? = extras!!["data"] as Bitmap?
                    val f: File
                    val path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM
                    ).absolutePath +
                            "/.temp/"
                    f = File(path)
                    f.mkdir()
                    var out: FileOutputStream? = null
                    var file: File? = null
                    try {
                        file = File.createTempFile("topup", ".jpg", f)
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }
                    val bytes = ByteArrayOutputStream()
                    bitmap!!.compress(
                        Bitmap.CompressFormat.JPEG,
                        100,
                        bytes
                    )
                    val bb = bytes.toByteArray()
                    try {
                        out = FileOutputStream(file)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }
                    try {
                        out!!.write(bb)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        out!!.flush()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        out!!.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    val uri  = file!!.toUri()
                    val f1 = getFileName(uri, this)
                    if (!(uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString()
                            .contains(".png"))
                    ) {
                        toastValidationMessage(
                            this,
                            "Support Only Image Formats(JPG,PNG)",
                            R.drawable.error
                        )
                    } else {
                        try {
                            val bitmap1: Bitmap = BitmapFactory.decodeStream(
                                contentResolver.openInputStream(
                                    uri
                                )
                            )
                            val baos = ByteArrayOutputStream()
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                            driving_image!!.setImageBitmap(bitmap1)
                            setimagesize(200, 150, driving_image!!)


                            if (uri.toString().contains(".png")) {
                                drivingExt = "png"
                                drivingBase64Str =
                                    bitmapToBase64(bitmap1, Bitmap.CompressFormat.PNG, 60)
                            } else {
                                drivingExt = "jpg"
                                drivingBase64Str =
                                    bitmapToBase64(bitmap1, Bitmap.CompressFormat.JPEG, 40)
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                }
            }

            // Election slot for the camera result, with the same write, read-back and encode
            // steps.
            if (tempvalue == "election") {

                try {
                    val extras = data!!.extras
                    val bitmap: Bitmap? = extras!!["data"] as Bitmap?
                    val f: File
                    val path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM
                    ).absolutePath +
                            "/.temp/"
                    f = File(path)
                    f.mkdir()
                    var out: FileOutputStream? = null
                    var file: File? = null
                    try {
                        file = File.createTempFile("topup", ".jpg", f)
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }
                    val bytes = ByteArrayOutputStream()
                    bitmap!!.compress(
                        Bitmap.CompressFormat.JPEG,
                        100,
                        bytes
                    )
                    val bb = bytes.toByteArray()
                    try {
                        out = FileOutputStream(file)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }
                    try {
                        out!!.write(bb)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        out!!.flush()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        out!!.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    val uri  = file!!.toUri()
                    val f1 = getFileName(uri, this)
                    if (!(uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString()
                            .contains(".png"))
                    ) {
                        toastValidationMessage(
                            this,
                            "Support Only Image Formats(JPG,PNG)",
                            R.drawable.error
                        )
                    } else {
                        try {
                            val bitmap1: Bitmap = BitmapFactory.decodeStream(
                                contentResolver.openInputStream(
                                    uri
                                )
                            )
                            val baos = ByteArrayOutputStream()
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                            election_image!!.setImageBitmap(bitmap1)
                            setimagesize(200, 150, election_image!!)


                            if (uri.toString().contains(".png")) {
                                electionExt = "png"
                                electionBase64Str =
                                    bitmapToBase64(bitmap1, Bitmap.CompressFormat.PNG, 60)
                            } else {
                                electionExt = "jpg"
                                electionBase64Str =
                                    bitmapToBase64(bitmap1, Bitmap.CompressFormat.JPEG, 40)

                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                }
            }

            // GST slot for the camera result, with the same write, read-back and encode steps.
            if (tempvalue == "gst") {

                try {
                    val extras = data!!.extras
                    val bitmap: Bitmap? = extras!!["data"] as Bitmap?
                    val f: File
                    val path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM
                    ).absolutePath +
                            "/.temp/"
                    f = File(path)
                    f.mkdir()
                    var out: FileOutputStream? = null
                    var file: File? = null
                    try {
                        file = File.createTempFile("topup", ".jpg", f)
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }
                    val bytes = ByteArrayOutputStream()
                    bitmap!!.compress(
                        Bitmap.CompressFormat.JPEG,
                        100,
                        bytes
                    )
                    val bb = bytes.toByteArray()
                    try {
                        out = FileOutputStream(file)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }
                    try {
                        out!!.write(bb)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        out!!.flush()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        out!!.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    val uri  = file!!.toUri()
                    val f1 = getFileName(uri, this)
                    if (!(uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString()
                            .contains(".png"))
                    ) {
                        toastValidationMessage(
                            this,
                            "Support Only Image Formats(JPG,PNG)",
                            R.drawable.error
                        )
                    } else {
                        try {
                            val bitmap1: Bitmap = BitmapFactory.decodeStream(
                                contentResolver.openInputStream(
                                    uri
                                )
                            )
                            val baos = ByteArrayOutputStream()
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                            gst_image!!.setImageBitmap(bitmap1)
                            setimagesize(200, 150, gst_image!!)


                            if (uri.toString().contains(".png")) {
                                gstExt = "png"
                                gstBase64Str = bitmapToBase64(bitmap1, Bitmap.CompressFormat.PNG, 60)
                            } else {
                                gstExt = "jpg"
                                gstBase64Str =
                                    bitmapToBase64(bitmap1, Bitmap.CompressFormat.JPEG, 40)
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    // Convert bitmap to Base64 with support for PNG and JPEG formats
    override fun bitmapToBase64(image: Bitmap, compressFormat: Bitmap.CompressFormat?, quality: Int): String {
        // Shared by the onActivityResult paths with an explicit format and quality. JPEG uses
        // quality from 0 to 100; PNG ignores it. The output is wrapped by Base64.DEFAULT like the
        // two private encoders.
        val stream = ByteArrayOutputStream()
        image.compress(compressFormat, quality, stream)
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
    }

    /**
     * Writes pixel sizes straight into the view's existing LayoutParams, so the view must already
     * have params, as inflated views do. The first argument is the height; for example, (200, 150)
     * gives 200 tall by 150 wide.
     */
    private fun setimagesize(newHeight: Int, newWidth: Int, imgShop: ImageView) {
        imgShop.layoutParams.height = newHeight
        imgShop.layoutParams.width = newWidth
        imgShop.scaleType = ImageView.ScaleType.FIT_XY
    }
    /**
     * Saves the two values the result callbacks read. onCreate puts them back before any view is
     * built.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("tempvalue", tempvalue)
        outState.putParcelable("cameraImageUri", cameraImageUri)
    }

    override fun onBackPressed() {
        val intent = Intent(this, HomeActivity::class.java)
        // CLEAR_TOP finishes the activities above an existing HomeActivity in this task instead of
        // stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("backpage", "home")
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        // finish() removes this screen after the transition is set, so back from HomeActivity does
        // not return here.
        finish()
    }
}
