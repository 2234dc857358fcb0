/*
 * Tracks one picture for a house: its house id, a download state and three path strings, all
 * public fields that callers read and write directly.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

public class PictureInfo implements Serializable {
    public enum EOperationStatus {
        noAction,
        waitOperatting,
        operatting,
        operateSuccess,
        operateFailed,
    }

    public String HouseId = null;
    public EOperationStatus downloadStatus = EOperationStatus.noAction;
    public String path = null;
    public String scaledPath = null;
    public String netPath = null;

    /**
     * The no-argument constructor is private, so callers must pass a house id, and downloadStatus
     * always starts at noAction.
     */
    @SuppressWarnings("unused")
    private PictureInfo() {
    }

    public PictureInfo(String houseId) {
        HouseId = houseId;
    }
}
