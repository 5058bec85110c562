/*
 * Declares an empty public class with no fields or methods.
 */
package com.valretix.room.alliance.platform.video;

public class AAV {
}
