/*
 * Gson fills these fields from the artist reply's data object; ShowHelper.start reads only uuid,
 * an empty one meaning nobody is on air.
 */
package com.tortatix.show.sdk.model;

/** The artist on air in a room. */
public class ArtistData {
    private String nick;
    private String roomid;
    private String roomname;
    private String uuid;

    public String getNick() {
        return nick;
    }

    public String getRoomid() {
        return roomid;
    }

    public String getRoomname() {
        return roomname;
    }

    public String getUuid() {
        return uuid;
    }
}
