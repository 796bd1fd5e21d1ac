/** Stand-in for a Facebook user profile: an id and a name. */
package com.sromku.simple.fb.entities;

public class Profile {
    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
