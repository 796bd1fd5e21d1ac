/** Stand-in for Simple Facebook's permissions: just the names, plus the read/publish kinds. */
package com.sromku.simple.fb;

public enum Permission {
    EMAIL,
    PUBLISH_ACTION;

    public enum Type {
        READ,
        PUBLISH
    }
}
