package com.tortatix.show.sdk.model;

/** Answer of the artist request; data is null when the room has no artist on air. */
public class Artist {
    private ArtistData data;

    /**
     * Null when no artist is on air; check it before calling its getters.
     */
    public ArtistData getData() {
        return data;
    }
}
