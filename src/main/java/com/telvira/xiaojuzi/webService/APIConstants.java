/*
 * Holds server addresses and fixed type labels as static constants: URL and BASE_URL carry the
 * same service root ending in a slash, and IMAGE_URL is that root without its final app segment.
 */
package com.telvira.xiaojuzi.webService;

/*Constants used for api access*/
public class APIConstants {

    public static final String URL = "https://backend.example/eventapp/app/";
    public static final String BASE_URL = "https://backend.example/eventapp/app/";
    public static final String IMAGE_URL = "https://backend.example/eventapp/";


    //FILE TYPES
    public static final String FILE_TYPE_PROMOTIONS = "promotions";
    public static final String FILE_TYPE_EVENTS = "events";
    public static final String FILE_TYPE_FIES = "files";

    /**
     * Display-style labels with spaces and mixed case, unlike the lowercase category keys above.
     */
    public static final String FILE_TYPE_YOUKU = "YouKu";
    public static final String FILE_TYPE_YOUTUBE = "Youtube Link";
    public static final String FILE_TYPE_PDF = "Pdf File";
}
