// Stand-in for Play Games v1's SnapshotMetadataChange (play-services-games): the cover and
// description committed with a saved game.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

/**
 * Holds the cover and description that commitAndClose stores; either left null keeps its stored
 * file unchanged.
 */
public class SnapshotMetadataChange {
    private final Bitmap coverImage;
    private final String description;

    SnapshotMetadataChange(Bitmap coverImage, String description) {
        this.coverImage = coverImage;
        this.description = description;
    }

    public Bitmap getCoverImage() {
        return coverImage;
    }

    public String getDescription() {
        return description;
    }

    public static final class Builder {
        private Bitmap coverImage;
        private String description;

        public Builder setCoverImage(Bitmap coverImage) {
            this.coverImage = coverImage;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(coverImage, description);
        }
    }
}
