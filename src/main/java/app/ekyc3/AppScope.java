/*
 * Adds no members of its own, so an implementer only has to meet the chip-reader listener
 * contract.
 */
package app.ekyc3;

public interface AppScope extends ChipReaderListener {

}
