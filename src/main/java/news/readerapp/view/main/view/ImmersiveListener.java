/*
 * Lets other code switch the host screen into or out of immersive full-screen mode.
 */
package news.readerapp.view.main.view;

public interface ImmersiveListener {
    void setImmersiveMode(boolean immersive);
}
