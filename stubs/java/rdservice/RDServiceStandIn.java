// Stand-in for the UIDAI RD service capture apps (in.gov.uidai.rdservice.fp.INFO, .fp.CAPTURE,
// .face.CAPTURE) that the eKYC screens (DMRCMNBMTSend, com.sybevo.SendMoney) start by Intent for a
// PID XML; no biometric device can be had. Written from those callers: it answers with the extras
// they read (RD_SERVICE_INFO, DEVICE_INFO, PID_DATA, response); the sample in the PID block is random.
// Not in the app's manifest: the host (the test base, AppTest) installs it under a device's RD service
// package and under in.gov.uidai.facerd, as those outside apps would be installed on a phone.
package rdservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

public class RDServiceStandIn extends Activity {
    static final String DEVICE_CODE = UUID.randomUUID().toString();
    static final SecureRandom RANDOM = new SecureRandom();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String action = request.getAction();
        Intent result = new Intent();
        if ("in.gov.uidai.rdservice.fp.INFO".equals(action)) {
            result.putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Stand-in RD service\">"
                    + "<Interface id=\"CAPTURE\" path=\"in.gov.uidai.rdservice.fp.CAPTURE\"/>"
                    + "<Interface id=\"DEVICEINFO\" path=\"in.gov.uidai.rdservice.fp.INFO\"/></RDService>");
            result.putExtra("DEVICE_INFO", deviceInfo());
        } else if ("in.gov.uidai.rdservice.fp.CAPTURE".equals(action)) {
            result.putExtra("PID_DATA", capture(request.getStringExtra("PID_OPTIONS"), "FMR"));
        } else if ("in.gov.uidai.rdservice.face.CAPTURE".equals(action)) {
            result.putExtra("response", capture(request.getStringExtra("request"), "FID"));
        } else {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, result);
        finish();
    }

    static String deviceInfo() {
        return "<DeviceInfo dpId=\"STANDIN\" rdsId=\"STANDIN.RD\" rdsVer=\"1.0\" dc=\"" + DEVICE_CODE
                + "\" mi=\"STANDIN\" mc=\"\"><additional_info><Param name=\"srno\" value=\"" + DEVICE_CODE
                + "\"/></additional_info></DeviceInfo>";
    }

    /** The PID XML for the PidOptions asked; a Resp with a non-zero errCode when they do not parse. */
    static String capture(String pidOptions, String bioType) {
        Element opts;
        try {
            NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(pidOptions))).getElementsByTagName("Opts");
            opts = list.getLength() == 0 ? null : (Element) list.item(0);
        } catch (Exception e) {
            opts = null;
        }
        if (opts == null) return "<PidData><Resp errCode=\"710\" errInfo=\"Invalid PidOptions\"/></PidData>";

        byte[] sample = new byte[64];
        RANDOM.nextBytes(sample);
        String pid = "<Pid ts=\"" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date())
                + "\" ver=\"" + opts.getAttribute("pidVer") + "\" wadh=\"" + opts.getAttribute("wadh") + "\"><Bios><Bio type=\""
                + bioType + "\" posh=\"" + opts.getAttribute("posh") + "\">" + Base64.encodeToString(sample, Base64.NO_WRAP)
                + "</Bio></Bios></Pid>";
        byte[] pidBytes = pid.getBytes(StandardCharsets.UTF_8);
        byte[] skey = new byte[32];
        RANDOM.nextBytes(skey);
        String hmac;
        try {
            hmac = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(pidBytes), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        String fCount = "FMR".equals(bioType) ? opts.getAttribute("fCount") : "0";
        return "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"" + fCount + "\" fType=\""
                + opts.getAttribute("fType") + "\" iCount=\"0\" pCount=\"" + ("FID".equals(bioType) ? "1" : "0")
                + "\" nmPoints=\"\" qScore=\"\"/>" + deviceInfo()
                + "<Skey ci=\"STANDIN\">" + Base64.encodeToString(skey, Base64.NO_WRAP) + "</Skey>"
                + "<Hmac>" + hmac + "</Hmac><Data type=\"X\">" + Base64.encodeToString(pidBytes, Base64.NO_WRAP)
                + "</Data></PidData>";
    }
}
