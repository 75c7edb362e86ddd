package app.reflect

/**
 * A classifier which has a name.
 */
interface Named<T> : kotlin.reflect.KClassifier, AnnotatedElement {
    /**
     * The name of this element.
     */
    public val name: String
}
