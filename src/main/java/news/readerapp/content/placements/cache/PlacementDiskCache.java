/*
 * Stores placements as JSON files in the app's cache and files directories. Batch entries go to
 * placementsCache2/<base name>/<full name>, where the base name drops the trailing batch index, so
 * clearCategory can remove all batches of one placement at once. load accepts an entry only if its
 * stored time is not older than the caller's watermark. A separate lastUsedPlacements directory in
 * the files directory holds one placement per category, written by saveLastUsed and read by
 * loadLastUsed. File read and write failures are printed and become skipped writes or null
 * results.
 */
package news.readerapp.content.placements.cache;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBPlacementTypeAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

import news.readerapp.data.content.model.CachedPlacementContainer;

@WorkerThread
public class PlacementDiskCache {

    @NonNull
    private Context context;

    public PlacementDiskCache(@NonNull Context context) {
        this.context = context;
    }

    // Deletes all files below the given path; directories are kept
    private void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursively(child);
        else
            fileOrDirectory.delete();
    }

    /**
     * Strips the trailing batch index (the part after the last space) from a placement name.
     */
    private String stripBatchIndex(String placementName) {
        // For example, "feed-sports 3" gives "feed-sports", and a name with no space is returned
        // unchanged, so batched and unbatched names share one directory.
        int lastSpace = placementName.lastIndexOf(" ");

        if (lastSpace == -1) {
            return placementName;
        } else {
            return placementName.substring(0, lastSpace);
        }
    }

    public void save(Map<String, TBLPlacement> placements) {
        for (Map.Entry<String, TBLPlacement> placement : placements.entrySet()) {
            // Each entry is stamped with the current time, which load later compares with the
            // watermark.
            CachedPlacementContainer cachedPlacementContainer = new CachedPlacementContainer(System.currentTimeMillis(), placement.getValue());
            String placementJsonObject = new Gson().toJson(cachedPlacementContainer);
            // For example, key "feed-sports 3" is written to
            // placementsCache2/feed-sports/feed-sports 3, replacing any earlier file with that
            // key.
            String relativePath = "placementsCache2" + File.separator + stripBatchIndex(placement.getKey()) + File.separator + placement.getKey();
            File targetFile = new File(context.getCacheDir(), relativePath);
            // Creates the per-name directory on the first save.
            targetFile.getParentFile().mkdirs();

            try (FileOutputStream outputStream = new FileOutputStream(targetFile)) {
                outputStream.write(placementJsonObject.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @WorkerThread
    public void clearAll() {
        deleteRecursively(new File(context.getCacheDir(), "placementsCache2"));
    }

    @WorkerThread
    public void clearCategory(String placementName) {
        // Removes every batch file sharing the name's base; e.g. both "feed 1" and "feed 2" go for
        // either of them.
        deleteRecursively(new File(context.getCacheDir(), "placementsCache2" + File.separator + stripBatchIndex(placementName)));
    }

    /**
     * @return null if not found or out of date, else a deserialized cached object
     */
    public CachedPlacementContainer load(String placementName, long invalidationWatermark) {
        // The path is built the same way as in save, so a key that was saved is found again by the
        // same string.
        String relativePath = "placementsCache2" + File.separator + stripBatchIndex(placementName) + File.separator + placementName;
        File cacheFile = new File(context.getCacheDir(), relativePath);

        if (cacheFile.exists()) {
            // read the placement as json from file and convert it to a placement object
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(TBLPlacement.class, new TBPlacementTypeAdapter())
                    .create();
            // Reads use a Gson instance that registers the library's type adapter for
            // TBLPlacement.
            CachedPlacementContainer cachedPlacementContainer;

            try (FileReader fileReader = new FileReader(cacheFile)) {
                JsonReader reader = new JsonReader(fileReader);
                cachedPlacementContainer = gson.fromJson(reader, CachedPlacementContainer.class);
            } catch (IOException | JsonIOException | JsonSyntaxException e) {
                e.printStackTrace();
                return null; // unreadable or corrupted json
            }

            if (cachedPlacementContainer == null) {
                return null; // the file was empty
            }

            // An entry stamped exactly at the watermark still counts as fresh; e.g. watermark
            // 400,000 keeps an entry stamped 400,000.
            if (cachedPlacementContainer.getPlacementId() < invalidationWatermark) {
                return null; // out of date
            }

            return cachedPlacementContainer;
        } else {
            return null; // file doesn't exist
        }
    }

    //load the previously fetched category from <category> file, if not found return null
    //parse the json content of <category> file into TblPlacement
    public TBLPlacement loadLastUsed(String category) {
        String lastUsedPlacementDirectoryName = "lastUsedPlacements";
        String relativePath = lastUsedPlacementDirectoryName + File.separator + category;
        // Kept in the files directory rather than the cache directory, so clearAll and
        // clearCategory never touch it.
        File lastUsedPlacementFile = new File(context.getFilesDir(), relativePath);

        // read the placement as json from file and convert it to a placement object
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(TBLPlacement.class, new TBPlacementTypeAdapter())
                .create();
        TBLPlacement lastUsedPlacement = null;

        try (FileReader fileReader = new FileReader(lastUsedPlacementFile)) {
            JsonReader reader = new JsonReader(fileReader);
            lastUsedPlacement = gson.fromJson(reader, TBLPlacement.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lastUsedPlacement;
    }

    public void saveLastUsed(String category, TBLPlacement lastUsedPlacement) {
        String placementJsonObject = new Gson().toJson(lastUsedPlacement);
        String lastUsedPlacementDirectoryName = "lastUsedPlacements";
        String relativePath = lastUsedPlacementDirectoryName + File.separator + category;
        File lastUsedPlacementFile = new File(context.getFilesDir(), relativePath);
        // Creates the lastUsedPlacements directory on first use.
        lastUsedPlacementFile.getParentFile().mkdirs();

        try (FileOutputStream outputStream = new FileOutputStream(lastUsedPlacementFile)) {
            outputStream.write(placementJsonObject.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
