package com.prirovio;

/**
 * One server of the list, as the locations screen shows it. The constructor takes the whole record;
 * the screen reads the country, its state and its flag.
 */
public class Country {

    private final String countryLong;
    private final String countryShort;
    private final String log_type;
    private final int flag_int;

    public Country(String id, String hostname, String countryLong, String countryShort, String img,
                   String message, String operator, String log_type, int flag_int, int operator_int,
                   int message_int) {
        this.countryLong = countryLong;
        this.countryShort = countryShort;
        this.log_type = log_type;
        this.flag_int = flag_int;
    }

    public String getCountryLong() {
        return countryLong;
    }

    public String getCountryShort() {
        return countryShort;
    }

    /** The state of a USA server, empty for the others. */
    public String getLog_type() {
        return log_type;
    }

    public int getFlag_int() {
        return flag_int;
    }
}
