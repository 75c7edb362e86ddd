/*
 * Empty Serializable base letting DocumentRecord, EncryptedPayload, KeyedPayload and RawRecord be
 * handled as one type.
 */
package app.model;

import java.io.Serializable;

public abstract class Payload implements Serializable {
}
