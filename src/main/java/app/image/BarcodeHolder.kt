/*
 * Holds a single mutable barcode string for other code to read and set.
 */
package app.image

class BarcodeHolder {
    var barcode:String = ""
}
