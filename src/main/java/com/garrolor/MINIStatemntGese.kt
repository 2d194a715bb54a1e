/*
 * Holds one mini-statement entry as four string fields, each starting empty.
 */
package com.garrolor

class MINIStatemntGese {
    var date = ""
    var amount = ""
    var txntyp = ""
    var narration = ""
}
