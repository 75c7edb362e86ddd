package idcard;

/** Outcome of a card signature: code and message, and on success the signature and the card's data. */
public class AuthResult {
    private final int statusCode;
    private final String message;
    private final CertificateResult certificateResult;
    private final CardInfo cardInfo;

    public AuthResult(int statusCode, String message, CertificateResult certificateResult, CardInfo cardInfo) {
        this.statusCode = statusCode;
        this.message = message;
        this.certificateResult = certificateResult;
        this.cardInfo = cardInfo;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public CertificateResult getCertificateResult() {
        return certificateResult;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }
}
