package news.readerapp;

/**
 * The view ids that the feed rows look up, as the generated R holds them.
 */
public final class ViewId {
    public static final int container_branding = R.id.container_branding;
    public static final int container_image = R.id.container_image;
    public static final int container_title = R.id.container_title;
    public static final int fr_container_branding = R.id.fr_container_branding;
    public static final int fr_container_image = R.id.fr_container_image;
    public static final int fr_container_title = R.id.fr_container_title;
    public static final int ll_container_attribution = R.id.ll_container_attribution;
    public static final int tv_time = R.id.tv_time;

    private ViewId() {
    }
}
