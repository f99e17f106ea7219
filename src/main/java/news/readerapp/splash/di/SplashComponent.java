package news.readerapp.splash.di;

import news.readerapp.view.splash.view.SplashActivity;

/**
 * <p>This component denotes a splash screen component. It is used to build dependencies for
 * {@link #inject(SplashActivity)}
 */
public interface SplashComponent {

    /**
     * Injects the presenter, prefs, settings, resources and init-service launcher into the
     * activity.
     */
    public void inject(SplashActivity splashActivity);

}
