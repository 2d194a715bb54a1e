/*
 * Holds one complaint's fields as empty-default strings, plus a shared singleton with nullable
 * copies of them.
 */
package com.garrolor.fragment

class ComplaintStatusGeSe
{
    var cid:String=""
    var cdate:String=""
    var description:String=""
    var ctype:String=""
    var cstatus:String=""
    var reply:String=""

    object comgese
    {
        var cid: String? = null
        var cdate: String? = null
        var cstatus: String? = null
        var ctype: String? = null
        var description: String? = null
        var reply: String? = null
    }
}
