/*
 * Plain data holder for one server entry; toString returns only the Hostname field, so its text
 * form is just the host name.
 */
package com.prirovio.securevpn.activities;

class ServerHeroku {
    public String _id;

    @Override
    public String toString() {
        return Hostname;
    }

    public String message;
    public String CountryLong;
    public String CountryShort;
    public String Hostname;
    public String img;
    public String Operator;
    public String LogType;
}
