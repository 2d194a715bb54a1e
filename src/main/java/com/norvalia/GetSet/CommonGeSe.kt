package com.norvalia.GetSet

/**
 * Instance fields here are separate from the same-named fields in GeSe; setting one never updates
 * the other.
 */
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
    var Stmsg: String = ""
    var Stcode: String = ""
    var bankstrinf: String = ""
    var MemberCode: String = ""
    var BirthDate: String = ""
    var FirmEmail: String = ""
    var Pattern: String = ""
    var Smsto: String = ""
    var MemberId: String = ""
    var CUsite: String = ""
    var CUstate: String = ""
    var ParentId: String = ""
    var ParentFirm: String = ""
    var RTLevel: String = ""
    var chatTimeInterval: String = ""
    var Path: String = ""
    var PGAvailable: String = ""
    var Pincode: String = ""
    var NotifyKey = ""

    /**
     * Singleton with one copy per process, so a value written anywhere is seen by every reader
     * until overwritten.
     */
    object GeSe {
        var app_name: String = ""
        var versionName: String = ""
        var db_version: Int = 36
        var db_name: String = ""
        var mobno: String = ""
        var Path: String = ""
        var smspwd: String = ""
        var SPTP: String = ""
        var loginId: String = ""
        var loginPassword: String = ""
        /**
         * Both flags start true until code sets them otherwise.
         */
        var RequiredSmsPin: Boolean = true
        var ATS: Boolean = true
        var Commision: String = ""
        var Membertype: String = ""
        var RTLevel: String = ""
        var isDMR: Int = 0
        var Version: String = ""
        var MVersion: String = ""
        var Stmsg: String = ""
        var ChannelID: Int = 1
        var LoginLogId: String = ""
        var fromdate: String = ""
        var todate: String = ""
        var MemberId: String = ""
        var Firm: String = ""
        var FirstName: String = ""
        var LastName: String = ""
        var FirmAddress: String = ""
        var AadharNo: String = ""
        var PanCardNo: String = ""
        var Pincode: String = ""
        var CUmobile: String = ""
        var CUemail: String = ""
        var CUadd1: String = ""
        var CUadd2: String = ""
        var CUadd3: String = ""
        var db_path: String = ""
        var CUcity: String = ""
        var applicationId: String = ""
        var ChatTitle: String = ""
        var FirmCity: String = ""
        var Outstanding: String = ""
        var DMROutstanding: String = ""
        var KYCM: String = ""
        var CUkey: String = ""
        var NotifyKey: String = ""
        /**
         * Reading Rights before it is assigned throws UninitializedPropertyAccessException; it has
         * no empty default.
         */
        lateinit var Rights: Array<String>
        var CartItemCount: Int = 0
        var MemberCode: String = ""
        var Bal: String = ""
        var latitude: String = ""
        var longitude: String = ""
        var accuracy: String = ""
        var StateID: Int = 0
        var KYCS: Int = 0
        var app_url: String = ""
        var STCode: String = ""
    }

    object bannergese {
        /**
         * Starts as a one-element list holding null, so it is never empty by default and readers
         * must allow a null entry.
         */
        var menuright: List<String?> = listOf(null)
        var bannerImagesGeSe: ArrayList<BannerImagesGeSe>? = null
    }
}
