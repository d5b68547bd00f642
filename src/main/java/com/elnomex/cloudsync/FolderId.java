/*
 * Holds one folder identifier string with package-private access.
 */
package com.elnomex.cloudsync;

public class FolderId {
    String folderId;
}
