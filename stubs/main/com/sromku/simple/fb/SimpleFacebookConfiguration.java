/** Stand-in for Simple Facebook's configuration: holds the app id, namespace and permissions. */
package com.sromku.simple.fb;

/**
 * Unlike Simple Facebook's configuration, this stub has no getters, so the Builder's values are
 * never read.
 */
public class SimpleFacebookConfiguration {
    private String appId;
    private String namespace;
    private Permission[] permissions = new Permission[0];

    public static class Builder {
        private final SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration();

        public Builder setAppId(String appId) {
            configuration.appId = appId;
            return this;
        }

        public Builder setNamespace(String namespace) {
            configuration.namespace = namespace;
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            configuration.permissions = permissions.clone();
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return configuration;
        }
    }
}
