/*
 * Cloud requests to list, add, rename and delete the user's rooms; each builds a small string map
 * from the room id and/or name and posts it through ApiRequestHelper with the caller's callback.
 */
package com.calsalio.open.lib.api2;

import com.calsalio.open.lib.callback.IHetCallback;

import java.util.TreeMap;

/**
 * 用户的房间
 */
public class RoomDelegate {

    public static void getRoomList(IHetCallback callback) {
        // Listing needs no parameters, so an empty map is posted.
        ApiRequestHelper.post("/v1/user/room/list", new TreeMap<String, String>(), callback);
    }

    public static void addRoom(IHetCallback callback, String name) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomName", name);
        ApiRequestHelper.post("/v1/user/room/add", params, callback);
    }

    /**
     * @param code 房间id
     * @param name 新名称
     */
    public static void updateRoom(IHetCallback callback, String code, String name) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", code);
        params.put("roomName", name);
        ApiRequestHelper.post("/v1/user/room/update", params, callback);
    }

    public static void delRoom(IHetCallback callback, String code) {
        TreeMap<String, String> params = new TreeMap<>();
        // The room is chosen by id only; its name is not sent.
        params.put("roomId", code);
        ApiRequestHelper.post("/v1/user/room/delete", params, callback);
    }
}
