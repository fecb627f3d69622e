/*
 * Gson fills name and link from JSON keys of the same names; nothing else sets them.
 */
package model;

/**
 * One app of a server list: the name shown in a row and the link a tap opens.
 */
public class AdItem {

    private String name;
    private String link;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
