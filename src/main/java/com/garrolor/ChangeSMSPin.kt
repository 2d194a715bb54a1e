package com.garrolor

/**
 * Change SMS pin, started by the drawer's implicit action "<package>.ChangeSMSPin": the change
 * password screen for the pin (ChangeSMSPin, CHPIN).
 */
class ChangeSMSPin : ChangePassword() {
    override val pin = true
}
