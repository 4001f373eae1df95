package app.device

/**
 * Agreement page URLs fetched from the server: privacyUrl is the privacy policy (protocolType 1),
 * agreementUrl the user agreement (protocolType 2).
 */
object AgreementUrls {
    /**
     * Both stay empty until assigned, so readers may see an empty URL.
     */
    var privacyUrl: String = ""
    var agreementUrl: String = ""
}
