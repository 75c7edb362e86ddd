/*
 * Keeps one static, mutable ClientLogSender, which is null until assigned.
 */
package app.ekyc3;

public abstract class ClientLogSenderHolder {
   public static ClientLogSender instance;
}
