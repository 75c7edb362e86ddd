/*
 * Marker interface with no methods of its own.
 */
package app.ekyc3;

public interface ResultCallback3 
{
}
