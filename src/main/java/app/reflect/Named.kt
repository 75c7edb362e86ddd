package app.reflect

/**
 * A classifier which has a name.
 */
interface Named<T> : Classifier, AnnotatedElement {
    /**
     * The name of this element.
     */
    public val name: String
}
