/*
 * Holds one self-promotion ad entry parsed from the remote JSON feed.
 */
package com.evvirio.nova.go.adw.holo.launcher.theme.dogoargentino.models;

public class Advertizement {

    public String image;
    public String link;

}
