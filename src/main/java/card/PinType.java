package card;

/** Which of a request's PINs is meant: the first, or the second of a two-PIN read. */
public enum PinType {
    PIN1,
    PIN2
}
