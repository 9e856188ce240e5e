/*
 * Defines the callback contract for network results, plus the request codes that callers pass
 * along to tell replies apart; interface fields are implicitly public static final constants.
 */
package com.dordadex.network;

public interface NetworkListeners {


    /**
     * Receives the raw reply body; it is called from onPostExecute, so it runs on the main thread.
     */
    void onResultSuccess(String result, int requestCode);

    /**
     * Receives a readable reason, or for NetworkHttprequest exceptions the raw "Exception: ..."
     * text.
     */
    void onResultFailure(String result, int requestCode);

    int login = 941003;
    /**
     * Derived codes are fixed at compile time: loadSuppliers is 941004, itemLookup1 941006 and
     * itemLookup2 941007.
     */
    int loadSuppliers = login + 1;
    int item_lookup_param = 941002;
    int itemLookup1 = loadSuppliers + 2;
    int itemLookup2 = itemLookup1 + 1;

    int changeOwnership1 = 941023;
    int changeOwnership2 = 941024;
    int addItem = 941005;
    int LoadAdderessFromGooglemap = 941001;
    int itemcopy = 941008;
    /**
     * itemUpdate through itemticket count up from itemcopy: 941009, 941010, 941011, 941012 and
     * 941013.
     */
    int itemUpdate = itemcopy + 1;
    int compliancechecks = itemUpdate + 1;
    int compliancechecks_submit = compliancechecks + 1;
    int itempat = compliancechecks_submit + 1;
    int itemticket = itempat + 1;
    int itemownership = 941014;
    int locationbyid = 941016;
    int locationAudit = 941017;
    int vehiclelookup = 941018;
    int vehicleownership = 941019;
    int vehicleTicket = 941020;
    int ServiceHistory = 941022;
    int ServiceDue = 941025;
    int CheckCondition_2 = 941028;
    int ItemHistory = 941029;
    int SafetyCheckDue = 941030;
    int CurrentFault_2 = 941031;
    int FIXFAULT = 941032;
    int ServiceReport = 941033;

    int GetBaseUrl = 941035;
    int SCANASSETFORLOCATION = 941036;

    int FcmToken = 941034;
    int itemLookup3 = 941037;
    int uploadDocument = 941034;
    int itemfound = 941021;
    int itemLookupCount = 941034;
    int locationSearch = 941026;
    int logout = 941027;

}
