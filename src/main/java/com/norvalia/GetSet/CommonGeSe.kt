/*
 * Groups mutable state in three holders: CommonGeSe instances with their own fields, and two
 * nested singleton objects, GeSe and bannergese, whose fields every caller shares. Nothing here
 * validates or copies values, since callers assign and read fields directly, and defaults are
 * empty strings, zero, false or null unless set.
 */
package com.norvalia.GetSet

class CommonGeSe {
    var MemberType: Int = 0
    var CTCStatus: Boolean = false
    var Location: Int = 0
    private var bannerImagesGeSe: List<BannerImagesGeSe>? = null
    var OTPStatus = 0
    var app_url: String = ""
    var app_version: String = ""
    var app_verncode: String = ""
    var db_name: String = ""
    var db_path: String = ""
    var stmsg: String = ""
    var stcode: String = ""
    var bankstrinf: String = ""
    var MemberCode: String = ""
    var birthDate: String = ""
    var firmEmail: String = ""
    var pattern: String = ""
    var smsto: String = ""
    var MemberId: String = ""
    var CUsite: String = ""
    var CUstate: String = ""
    var parentId: String = ""
    var parentFirm: String = ""
    var RTLevel: String = ""
    var chatTimeInterval: String = ""
    var Path: String = ""
    var PGAvailable: String = ""
    var Pincode: String = ""
    var NotifyKey = ""

    /**
     * Created once on first access and shared by the whole process, so a value set anywhere is
     * seen everywhere, and the fields carry no synchronization.
     */
    object GeSe {
        var app_name: String = ""
        var versionName: String = ""
        var db_version: Int = 36
        var db_name: String = ""
        var mobno: String = ""
        var path: String = ""
        var smspwd: String = ""
        var SPTP: String = ""
        var loginId: String = ""
        var loginPassword: String = ""
        var requiredSmsPin: Boolean = true
        var ATS: Boolean = true
        var commision: String = ""
        var membertype: String = ""
        var RTLevel: String = ""
        @JvmField var isDMR: Int = 0
        fun isDMR() = isDMR
        var version: String = ""
        var MVersion: String = ""
        var stmsg: String = ""
        var channelID: Int = 1
        var loginLogId: String = ""
        var fromdate: String = ""
        var todate: String = ""
        var memberId: String = ""
        var firm: String = ""
        var firstName: String = ""
        var lastName: String = ""
        var firmAddress: String = ""
        var aadharNo: String = ""
        var panCardNo: String = ""
        var pincode: String = ""
        var CUmobile: String = ""
        var CUemail: String = ""
        var CUadd1: String = ""
        var CUadd2: String = ""
        var CUadd3: String = ""
        var db_path: String = ""
        var CUcity: String = ""
        var applicationId: String = ""
        var whatsAppNumber: String = ""
        var firmCity: String = ""
        var outstanding: String = ""
        var DMROutstanding: String = ""
        var KYCM: String = ""
        var CUkey: String = ""
        var notifyKey: String = ""
        /**
         * Reading rights before any assignment throws UninitializedPropertyAccessException.
         */
        lateinit var rights: Array<String>
        var cartItemCount: Int = 0
        var memberCode: String = ""
        var bal: String = ""
        var latitude: String = ""
        var longitude: String = ""
        var accuracy: String = ""
        var stateID: Int = 0
        var KYCS: Int = 0
        /**
         * Read once when GeSe initializes: the backend.url system property if set, else the
         * built-in default.
         */
        var app_url: String = System.getProperty("backend.url") ?: "https://www.service-host.example/mrechargewsa/"
        var STCode: String = ""
    }

    object bannergese {
        /**
         * Defaults to a one-element list holding null, so size is 1, not 0, before any assignment.
         */
        var menuright: List<String?> = listOf(null)
        /**
         * Null until a caller assigns a list.
         */
        var bannerImagesGeSe: ArrayList<BannerImagesGeSe>? = null
    }
}
