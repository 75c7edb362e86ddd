package app.pelvevo;

/** Document type codes sent with a signature verification request (driver's licence "11", card "13"). */
public final class Constants {
    public static final String[] VALUES = {"12"};
}
