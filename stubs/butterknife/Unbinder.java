// Stand-in for the butterknife runtime: Unbinder, what a binding returns.
package butterknife;

public interface Unbinder {
    void unbind();

    Unbinder EMPTY = () -> { };
}
