/*
 * Holds the server base address that endpoint file names, such as cluster_fetch.php, are appended
 * to.
 */
package com.lorrator.adt.tejasapp.extra;

public class URLs {

    public static final String remoteUrl = "https://www.service-host.example/tejas/tejas_api/";

}
