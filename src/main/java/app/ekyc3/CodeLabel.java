/*
 * Pairs a title with a token. Equality checks only the exact class and the token, so two labels
 * with different titles but the same token are equal.
 */
package app.ekyc3;

public final class CodeLabel {
    public final String token;

    public final String title;

    /**
     * Arguments come title first and token second, the reverse of the field order.
     */
    public CodeLabel(String title, String token) {
        this.token = token;
        this.title = title;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else {
            CodeLabel other = (CodeLabel)obj;
            if (!token.equals(other.token)) {
                return false;
            }
        }
        return true;
    }
}
