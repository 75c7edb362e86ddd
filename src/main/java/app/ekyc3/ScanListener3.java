/*
 * Interface that declares no methods of its own.
 */
package app.ekyc3;

public interface ScanListener3 
{
}
