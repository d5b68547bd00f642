/*
 * One FTP job: its connection, remote file name and outcome flag.
 */
package com.elnomex.cloudsync;

public class FtpAction {
    public boolean success = false;
    public FtpConnection connection;
    public String remoteFilename;
}
