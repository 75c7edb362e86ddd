package card;

/** How a PIN reaches a card read: typed into the PIN dialog, or taken from the stored PINs. */
public enum PinAction {
    showPinDialog,
    setPin
}
