/*
 * Holds one permission name as a string constant, nested like the platform's permission constants.
 */
package com.aldarix.match3puzzle;

/**
 * 该类是用来读取AndroidManifest.xml文件中的常量
 */
public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE= "com.aldarix.match3puzzle.permission.C2D_MESSAGE";
    }
}
