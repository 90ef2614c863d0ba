package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

public class SearchTags extends BaseNet {

    @c_2(a = "imageUri")
    public String imageUri;
    @c_2(a = "imageUrl")
    public String imageUrl;
    @c_2(a = "name")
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
