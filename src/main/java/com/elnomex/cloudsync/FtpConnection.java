/*
 * Plain holder of the FTP server host, port, user name and password.
 */
package com.elnomex.cloudsync;

public class FtpConnection {
    public String server;
    public int port;
    public String username;
    public String password;
}
