package com.elnomex.cloudsync;

/**
 * A Drive file's id and name, as DriveServiceHelper answers them.
 */
public class GoogleDriveFileHolder {
    private final String id;
    private final String name;

    public GoogleDriveFileHolder(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
