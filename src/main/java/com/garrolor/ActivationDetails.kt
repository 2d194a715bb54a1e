/*
 * Plain holder of nullable name and id pairs for a connection, a box and a languange, all null
 * until set.
 */
package com.garrolor

class ActivationDetails {
    var connection_name: String? = null
    var connection_id: String? = null
    var box_name: String? = null
    var box_id: String? = null
    var languange_name: String? = null
    var languange_id: String? = null
}
