package news.readerapp.base;

/**
 * An action to be performed.
 */
public interface Action {
    /**
     * No arguments or result; implementations carry any state they need.
     */
    void perform();
}
