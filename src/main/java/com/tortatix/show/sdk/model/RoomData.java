package com.tortatix.show.sdk.model;

/** One live room; uuid is the artist on air, empty when nobody is. */
public class RoomData {
    private String roomid;
    private String roomname;
    private String nick;
    private String uuid;

    public String getRoomid() {
        return roomid;
    }

    public String getRoomname() {
        return roomname;
    }

    public String getNick() {
        return nick;
    }

    /**
     * Empty when nobody is on air, so a null check alone doesn't find an empty room.
     */
    public String getUuid() {
        return uuid;
    }
}
