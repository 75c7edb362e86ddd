/*
 * Declares no methods, so implementing it adds only a type.
 */
package app.ekyc3;

public interface ChipCallback
{
}
