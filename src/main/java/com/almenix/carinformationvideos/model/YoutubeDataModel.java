/*
 * An immutable value that the adapter and the favorites table pass around. It does not override
 * equals, so two objects with the same fields are still different, and the adapter's indexOf finds
 * only the very instance it was bound with.
 */
package com.almenix.carinformationvideos.model;

/**
 * One video of a playlist or of the favourites: its title, description, thumbnail url and
 * YouTube video id.
 */
public class YoutubeDataModel {
    private final String title, description, thumbnail, videoId;

    public YoutubeDataModel(String title, String description, String thumbnail, String videoId) {
        this.title = title;
        this.description = description;
        this.thumbnail = thumbnail;
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getVideoId() {
        return videoId;
    }
}
