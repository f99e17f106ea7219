/*
 * One country the user can pick, parsed from the config's country list as a label plus ISO country
 * and ISO language codes.
 */
package news.readerapp.data.config.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Country implements Serializable {
    @Expose
    @SerializedName("label")
    private String label;

    @Expose
    @SerializedName("isoCountry")
    private String isoCountry;

    @Expose
    @SerializedName("isoLanguage")
    private String isoLanguage;

    public String getIsoCountry() {
        return isoCountry;
    }

    public String getIsoLanguage() {
        return isoLanguage;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Country)) {
            return false;
        }

        Country toCompare = (Country) obj;
        return label.equals(toCompare.label) && isoCountry.equals(toCompare.isoCountry) &&
                    isoLanguage.equals(toCompare.isoLanguage);
    }
}
