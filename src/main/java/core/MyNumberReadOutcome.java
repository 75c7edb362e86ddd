package core;

/**
 * Outcome of the My Number card read kept for the result: kind 11 marks the card as read, and the
 * six parts become the result's ModelInfo.
 */
public final class MyNumberReadOutcome {
    public final int kind;
    public final String part1;
    public final String part2;
    public final String part3;
    public final String part4;
    public final String part5;
    public final String part6;

    public MyNumberReadOutcome(int kind, String part1, String part2, String part3, String part4, String part5, String part6) {
        this.kind = kind;
        this.part1 = part1;
        this.part2 = part2;
        this.part3 = part3;
        this.part4 = part4;
        this.part5 = part5;
        this.part6 = part6;
    }
}
