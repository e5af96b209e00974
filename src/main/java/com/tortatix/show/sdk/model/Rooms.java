/*
 * Gson result of the room list; the list starts empty, so a reply without a rooms field gives "0
 * rooms".
 */
package com.tortatix.show.sdk.model;

import java.util.ArrayList;
import java.util.List;

/** The game's live rooms. */
public class Rooms {
    private List<RoomData> rooms = new ArrayList<>();

    public List<RoomData> getRooms() {
        return rooms;
    }

    @Override
    public String toString() {
        return rooms.size() + " rooms";
    }
}
