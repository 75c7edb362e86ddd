package app.ekyc3;

/**
 * Four callbacks, each receiving a StatusCode: NFC, card, timeout and general failure.
 */
public interface ErrorListener {

    void onNfcError(StatusCode code);

    void onCardError(StatusCode code);

    void onTimeout(StatusCode code);

    void onFailure(StatusCode code);
}
