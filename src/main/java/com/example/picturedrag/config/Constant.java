/*
 * Holds the FileProvider authority string in a nested annotation type.
 */
package com.example.picturedrag.config;

public class Constant {

    public @interface FileProvider {
        String AUTHORITIES = "com.example.picturedrag.fileprovider";
    }

}
