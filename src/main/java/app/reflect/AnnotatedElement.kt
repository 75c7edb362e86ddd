package app.reflect

import java.lang.annotation.Annotation

/**
 * An element that carries annotations.
 */
interface AnnotatedElement {
    /**
     * The annotations on this element.
     */
    public val annotations: List<Annotation>
}
