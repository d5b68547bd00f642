package com.elnomex.cloudsync;

/**
 * One row of the folder picker: a file or folder's name, its detail text (item count or size),
 * its date, its absolute path and the name of its drawable icon. Items sort by name.
 */
public class Item implements Comparable<Item> {
    private final String name;
    private final String data;
    private final String date;
    private final String path;
    private final String image;

    public Item(String name, String data, String date, String path, String image) {
        this.name = name;
        this.data = data;
        this.date = date;
        this.path = path;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getDate() {
        return date;
    }

    public String getPath() {
        return path;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int compareTo(Item other) {
        return name.compareToIgnoreCase(other.name);
    }
}
