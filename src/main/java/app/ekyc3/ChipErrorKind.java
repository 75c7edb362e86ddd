/*
 * Error kinds for the chip flow, covering network and webview failures, maintenance, expired
 * tokens, version mismatch and unsupported multi-window.
 */
package app.ekyc3;

public enum ChipErrorKind implements ChipDelegate {
    NETWORK_ERROR_INIT,
    WEBVIEW_ERROR,
    ALREADY_AGREED,
    SERVICE_UNAVAILABLE,
    MAINTENANCE,
    TOKEN_EXPIRED,
    UNEXPECTED,
    NO_API_INFO,
    SERVER_INVALID_REQUEST,
    MAINTENANCE_INVALID_BODY,
    VERSION_MISMATCH,
    INVALID_ARGUMENT,
    MULTI_WINDOW_UNSUPPORTED
}
