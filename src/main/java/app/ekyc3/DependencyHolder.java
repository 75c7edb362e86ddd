/*
 * Wraps a single FlowController2 reference fixed at construction.
 */
package app.ekyc3;

public final class DependencyHolder {
    public final FlowController2 dependency;

    public DependencyHolder(FlowController2 dependency) {
        this.dependency = dependency;
    }
}
