/*
 * Plain holder of a user name and password, with no accessors.
 */
package com.drasara.fatbird.app.model;

public class user {
    private String userName;
    private String passWord;
}
