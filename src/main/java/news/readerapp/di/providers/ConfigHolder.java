/*
 * Holds one RemoteConfig given at construction and exposes it, and the AppConfig taken from it, to
 * code in this package.
 */
package news.readerapp.di.providers;

import androidx.annotation.NonNull;

import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.RemoteConfig;

public class ConfigHolder {
    @NonNull
    private RemoteConfig config;

    public ConfigHolder(@NonNull RemoteConfig config) {
        this.config = config;
    }

    AppConfig getAppConfig() {
        return config.getAppConfig();
    }

    RemoteConfig getConfig() {
        return config;
    }
}
