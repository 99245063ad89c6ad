/*
 * Lists, adds, updates and deletes rooms by forwarding to static RoomDelegate methods, which
 * answer through the IHetCallback. Every operation is static, so callers can use them without
 * calling getInstance.
 */
package com.calsalio.open.lib.api;

import com.calsalio.open.lib.api2.RoomDelegate;
import com.calsalio.open.lib.callback.IHetCallback;

/**
 * 房间接口
 */
public class HetRoomApi {

    private HetRoomApi() {

    }

    private static HetRoomApi mInstance = null;

    public static HetRoomApi getInstance() {
        if (mInstance == null) {
            synchronized (HetRoomApi.class) {
                mInstance = new HetRoomApi();
            }
        }
        return mInstance;
    }

    /**
     * 获取群组列表
     *
     * @param mCallback
     */
    public static void getRoomList(IHetCallback mCallback) {
        RoomDelegate.getRoomList( mCallback);
    }

    /**
     * @param mCallback
     * @param name
     */
    public static void addRoom(IHetCallback mCallback, String name) {
        // The room name is not checked here; an empty or duplicate name is left for RoomDelegate
        // to handle.
        RoomDelegate.addRoom(mCallback, name);
    }

    /**
     * @param mCallback
     * @param code
     * @param name
     */
    public static void updateRoom(IHetCallback mCallback, String code, String name) {
        // code and name reach RoomDelegate.updateRoom unchecked, so empty values are the
        // delegate's to handle.
        RoomDelegate.updateRoom(mCallback, code, name);
    }


    /**
     * @param mCallback
     * @param code
     */
    public static void delRoom(IHetCallback mCallback, String code) {
        // code is forwarded unchanged; an unknown code is reported, if at all, only through the
        // callback.
        RoomDelegate.delRoom(mCallback, code);
    }


}
