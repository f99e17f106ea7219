package news.readerapp.injection.fragment.contract;

import androidx.annotation.NonNull;

import news.readerapp.base.Action;

/**
 * Extends Action. In the implementation, perform() detaches the view.
 */
public interface StoriesPresenter extends Action {

    /**
     * Call when loading stories for feed
     *
     * @param categoryId Current category
     */
    void loadCategory(String categoryId);

    /**
     * Call when a story has been clicked
     *
     * @param storyId The ID of the story
     */
    void onStoryClick(@NonNull String storyId);


    /**
     * Call when a story been viewed
     *
     * @param storyId The ID of the story
     * @param title   Story title
     * @param isPaid  Is it a sponsored story
     */
    void trackStoryView(@NonNull String storyId, @NonNull String title, boolean isPaid);

    /**
     * Call when requesting feed refresh
     */
    void refresh();

    /**
     * Must be called before showStories(). Without it, showStories() shows no feed.
     */
    void enableStories();

    void showStories();
}
