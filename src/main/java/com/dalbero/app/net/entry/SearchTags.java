package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class SearchTags extends BaseNet {

    @SerializedName("imageUri")
    public String imageUri;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("name")
    public String name;

    @Override
    public void set(Object o) {
        // o must be a SearchTags; all three strings are copied from it.
        SearchTags searchTags = (SearchTags) o;
        imageUri = searchTags.imageUri;
        imageUrl = searchTags.imageUrl;
        name = searchTags.name;
    }

    @Override
    public void dealNull() {
        // Each String field has its own dealNull call, so a new String field needs one too.
        imageUri = dealNull(imageUri);
        imageUrl = dealNull(imageUrl);
        name = dealNull(name);
    }
}
