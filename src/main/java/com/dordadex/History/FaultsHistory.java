/*
 * Serializable holder for one fault record and its note trail, read by the history detail page
 * when status is "3". The constructor copies every argument into the matching public field, except
 * that itemid is stored in _itemid. ticket_id is not set by the constructor and stays null until
 * setTicket_id is called. photo_details entries carry the image path as their second
 * comma-separated field. In notesDatalist, an empty fix_code marks a reason-code update.
 * Serializing an instance also serializes the NotesData entries, so that type must be Serializable
 * too.
 */
package com.dordadex.History;

import java.io.Serializable;
import java.util.ArrayList;

public class FaultsHistory implements Serializable {

    public String id, photoid, severity, jobnote, order_no, fix_code, reason_code, ticket_action, user_id,
            date, fix_date, statusname, _itemid, username, firstname, lastname, dt;
    public ArrayList<String> photo_details;
    public ArrayList<History.NotesData> notesDatalist;
    private String ticket_id;

    public FaultsHistory(String id, String photoid, String severity, String jobnote, String order_no,
            String fix_code, String reason_code, String ticket_action, String user_id, String date,
            String fix_date, String statusname, String itemid, String username, String firstname,
            String lastname, String dt, ArrayList<String> photo_details,
            ArrayList<History.NotesData> notesDatalist) {
        this.id = id;
        this.photoid = photoid;
        this.severity = severity;
        this.jobnote = jobnote;
        this.order_no = order_no;
        this.fix_code = fix_code;
        this.reason_code = reason_code;
        this.ticket_action = ticket_action;
        this.user_id = user_id;
        this.date = date;
        this.fix_date = fix_date;
        this.statusname = statusname;
        this._itemid = itemid;
        this.username = username;
        this.firstname = firstname;
        this.lastname = lastname;
        this.dt = dt;
        this.photo_details = photo_details;
        this.notesDatalist = notesDatalist;
    }

    public String getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }
}
