/** Stand-in for a Facebook feed post: the text and links of one post, made by its Builder. */
package com.sromku.simple.fb.entities;

public class Feed {
    private final String message;
    private final String name;
    private final String caption;
    private final String description;
    private final String picture;
    private final String link;

    private Feed(Builder b) {
        this.message = b.message;
        this.name = b.name;
        this.caption = b.caption;
        this.description = b.description;
        this.picture = b.picture;
        this.link = b.link;
    }

    public static class Builder {
        private String message;
        private String name;
        private String caption;
        private String description;
        private String picture;
        private String link;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setPicture(String picture) {
            this.picture = picture;
            return this;
        }

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        public Feed build() {
            return new Feed(this);
        }
    }
}
