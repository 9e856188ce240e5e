/*
 * Holds a user as id and name strings; UsersAdapter displays usersName.
 */
package com.dordadex.itemlookupparam.collection;

public class Users {
    public String usersId;
    public String usersName;
    public Users(String usersId,String usersName){
        this.usersId = usersId;
        this.usersName = usersName;
    }
}
