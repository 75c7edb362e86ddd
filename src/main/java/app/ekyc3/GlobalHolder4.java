/*
 * Holds one static Repository that is shared process-wide and stays null until assigned.
 */
package app.ekyc3;

public abstract class GlobalHolder4 {

    public static Repository sharedLogger;
}
