package app.textstore

/**
 * Keeps one text value for a screen (the revolving change screen keeps its remaining amount here).
 */
interface TextHolder {
    var value: String?
}
