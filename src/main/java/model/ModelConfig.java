package model;

/**
 * Flag part of a chip reading result: whether the chip reported the flagged read state.
 */
public final class ModelConfig {
    public final boolean value;

    public ModelConfig(boolean value) {
        this.value = value;
    }
}
