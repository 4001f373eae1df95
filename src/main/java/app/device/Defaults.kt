package app.device

/**
 * Agreement page URLs fetched from the server: cachedValue is the privacy policy (protocolType 1),
 * cachedLabel the user agreement (protocolType 2).
 */
object Defaults {
    var cachedValue: String = ""
    var cachedLabel: String = ""
}
